/*
 * Base record holding the string key and an end flag; isEnd and setEnd are kept out of fastjson
 * output, and recycle resets both so that MsgLifeMonitor can pool the instance.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class AbstractRecord implements Record {
    protected String key;
    protected transient boolean isEnd;

    public AbstractRecord(String key) {
        this.key = key;
    }

    @JSONField(serialize = false)
    @Override
    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public void recycle() {
        key = "";
        isEnd = false;
    }

    @JSONField(serialize = false)
    @Override
    public void setEnd() {
        isEnd = true;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
