/*
 * Holds one message as a CRC, a command id and a byte payload, with getters, setters and a
 * toString that prints every payload byte through Arrays.toString.
 */
package org.telegram.sgnet;

import java.util.Arrays;

public class SGSecureMessage {
    public int crc;
    public int cmdId;
    public byte[] byteArray; // payload

    public byte[] getByteArray() {
        return byteArray;
    }

    public int getCmdId() {
        return cmdId;
    }

    public int getCrc() {
        return crc;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    /**
     * Stores the given array reference itself, so later changes to the caller's array show up in
     * this message.
     */
    public SGSecureMessage(int crc, int cmdId, byte[] byteArray) {
        this.crc = crc;
        this.cmdId = cmdId;
        this.byteArray = byteArray;
    }

    public SGSecureMessage() {
    }

    @Override
    public String toString() {
        return "SGSecureMessage{" +
                "crc=" + crc +
                ", cmdId=" + cmdId +
                ", byteArray=" + Arrays.toString(byteArray) +
                '}';
    }
}
