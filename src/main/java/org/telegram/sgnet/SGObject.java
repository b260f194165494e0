/*
 * Base for objects, each identified by a command id, that write and read themselves through a
 * SettingsAccessor; each carries a sequence number and a timeout that defaults to 10.
 */
package org.telegram.sgnet;

import java.io.Serializable;

import app.net.endpoint.PacketBuffer;
import app.net.endpoint.SettingsAccessor;

public abstract class SGObject implements Serializable {
    public abstract int getCmdId();

    public abstract void serialize(SettingsAccessor s);

    public abstract void deserialize(SettingsAccessor s, boolean isUpdate);

    public long messageSeq = 0;

    private long timeout = 10;

    /**
     * Gets the size by serializing into a new buffer and reading its length, so every call runs
     * the whole serialize again.
     */
    public int getObjectSize() {
        PacketBuffer doutputBuffer = new PacketBuffer();
        this.serialize(doutputBuffer);
        int size = doutputBuffer.getLength();
        doutputBuffer.close();
        return size;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
