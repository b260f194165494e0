/*
 * Holds a keyed, named log entry whose text accumulates in a pooled StringBuilder that recycle
 * hands back.
 */
package org.sydetix.foundation.log;

public abstract class BaseLogItem implements LogItem {
    protected String key;
    protected StringBuilder buffer;
    protected String name;

    public BaseLogItem(String k, String n, StringBuilder b) {
        key = k;
        buffer = b;
        name = n;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public LogItem append(String s) {
        // Once more than 60000 characters are held, the buffer is emptied before appending, e.g.
        // at 60001 only s remains.
        if (buffer.length() > 60000) {
            buffer.setLength(0);
        }
        buffer.append(s);
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getContent() {
        if (buffer != null) {
            return buffer.toString();
        }
        return "";
    }

    @Override
    public StringBuilder recycle() {
        return buffer;
    }
}
