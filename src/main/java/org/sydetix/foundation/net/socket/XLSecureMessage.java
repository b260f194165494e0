/*
 * Pairs a command id with a byte payload; the array is stored by reference, and toString prints
 * the bytes as signed decimals.
 */
package org.sydetix.foundation.net.socket;

import java.util.Arrays;

public class XLSecureMessage {

    public int cmdId;

    public byte[] byteArray;

    public XLSecureMessage() {
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    @Override
    public String toString() {
        return "XLSecureMessage{" +
                "cmdId=" + cmdId +
                ", byteArray=" + Arrays.toString(byteArray) +
                '}';
    }

    public XLSecureMessage(int cmdId, byte[] b) {
        this.cmdId = cmdId;
        this.byteArray = b;
    }
}
