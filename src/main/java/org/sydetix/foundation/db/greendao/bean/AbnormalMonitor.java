package org.sydetix.foundation.db.greendao.bean;

/**
 * One row of the ABNORMAL_MONITOR table (see wcdb.dao.AbnormalMonitorDao for the columns).
 */
public class AbnormalMonitor {
    public Long id;
    public int type;
    public String onlyKey;
    public int verCode;
    public long createTime;
    public long data0;
    public long data1;
    public long data2;
    public long data3;
    public long data4;
    public String txt0;
    public String txt1;
    public String txt2;
}
