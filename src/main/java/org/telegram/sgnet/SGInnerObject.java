/*
 * Base class for nested records written with a leading int length. serialize writes getObjectSize
 * and then the subclass body, and deserialize reads that int back before handing the rest of the
 * stream to deserializeInner.
 */
package org.telegram.sgnet;

import app.net.endpoint.PacketBuffer;
import app.net.endpoint.SettingsAccessor;

public abstract class SGInnerObject extends SGObject {

    private int size = 0;

    @Override
    public void deserialize(SettingsAccessor s, boolean exception) {
        size = s.getInt(exception);
        this.deserializeInner(s, exception);
    }

    protected abstract void deserializeInner(SettingsAccessor s, boolean exception);

    @Override
    public int getObjectSize() {
        // serialize into a scratch buffer to measure; 4 extra bytes for the size prefix
        PacketBuffer b = new PacketBuffer();
        this.serializeInner(b);
        // Example: a 12-byte body gives 16. The body is serialized once here to measure it and
        // again by serialize.
        int size = 4 + b.getLength();
        b.close();
        return size;
    }

    @Override
    public int getCmdId() {
        return 0;
    }

    @Override
    public void serialize(SettingsAccessor s) {
        s.setInt(this.getObjectSize());
        this.serializeInner(s);
    }

    protected abstract void serializeInner(SettingsAccessor s);
}
