/*
 * Plain mutable holder for one wallet notification: an amount and unit, the sending and receiving
 * ids with their pk values, a bill number and time, a reference id, a source, a gas value and a
 * target name. Each field is read and written only through its paired getter and setter, which
 * store values exactly as given with no parsing, validation or null checks. A field that was never
 * set stays null, or 0 for billTime.
 */
package org.telegram.response;

public class WalletNotificationResponse  {

    private String amount;
    private String toId;
    private String billNo;
    /**
     * The only numeric field; every other value, including amount and gas, is kept as a String, so
     * any arithmetic on them needs parsing by the caller.
     */
    private long billTime;
    private String refId;
    private String src;
    private String toPk;
    private String fromId;
    private String fromPk;
    private String gas;
    private String targetName;
    private String unit;

    public String getAmount() {
        return amount;
    }

    public String getBillNo() {
        return billNo;
    }

    public long getBillTime() {
        return billTime;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromPk() {
        return fromPk;
    }

    public String getGas() {
        return gas;
    }

    public String getRefId() {
        return refId;
    }

    public String getSrc() {
        return src;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getToId() {
        return toId;
    }

    public String getToPk() {
        return toPk;
    }

    public String getUnit() {
        return unit;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillTime(long billTime) {
        this.billTime = billTime;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromPk(String fromPk) {
        this.fromPk = fromPk;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setToPk(String toPk) {
        this.toPk = toPk;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
