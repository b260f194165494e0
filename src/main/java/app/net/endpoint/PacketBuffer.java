/*
 * Serializes and parses little-endian packet fields: ints and longs as 4 and 8 bytes low byte
 * first, booleans as one of two fixed 32-bit markers, and strings as a 4-byte length followed by
 * UTF-8 bytes. Writes go into the in-memory byte stream created by the constructor, and reads come
 * from dataIn. In counting mode the numeric and boolean setters only add to bytesCounted, so
 * getLength can report a size without producing any bytes.
 */
package app.net.endpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PacketBuffer extends SettingsAccessor {
    private ByteArrayInputStream input;
    private DataInputStream dataIn;

    private ByteArrayOutputStream output;
    private DataOutputStream dataOut;

    /**
     * Incremented once per byte by getInt and getLong, and by 4 or 8 per numeric or boolean setter
     * call in counting mode; getLength returns it only in counting mode.
     */
    private int bytesCounted;

    /**
     * Selects what getLength measures outside counting mode: bytes written so far when true, bytes
     * still unread from input when false.
     */
    protected boolean writing = true;
    private boolean countingOnly = false;


    public PacketBuffer() {
        output = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(output);
    }

    /**
     * Writes the int low byte first, because DataOutputStream.write keeps only the low 8 bits of
     * its argument; 0x01020304 goes out as 04 03 02 01. A failed write stops the loop, leaving a
     * partial value in the stream.
     */
    private void writeInt32(int value, DataOutputStream stream) {
        for (int i = 0; i < 4; i++) {
            try {
                stream.write(value >> i * 8);
            } catch (Exception e) {
                break;
            }
        }
    }

    /**
     * Same little-endian layout as writeInt32 over 8 bytes; the cast to int after shifting still
     * leaves the wanted byte in the low 8 bits.
     */
    private void writeInt64(long value, DataOutputStream stream) {
        for (int i = 0; i < 8; i++) {
            try {
                stream.write((int) (value >> i * 8));
            } catch (Exception e) {
                break;
            }
        }
    }


    @Override
    public boolean getBoolean(boolean exception) {
        // Any value other than the two markers written by setBoolean is rejected when exception is
        // true and read as false otherwise.
        int value = getInt(exception);
        if (value == 0x997275b5) {
            return true;
        } else if (value == 0xbc799737) {
            return false;
        } else if (exception) {
            throw new RuntimeException("Not bool value!");
        }
        return false;
    }

    @Override
    public int getInt(boolean exception) {
        try {
            int i = 0;
            int value = 0;
            while (i < 4) {
                // Reassembles the value low byte first, mirroring writeInt32. Any exception,
                // including one from a null dataIn, is either rethrown wrapped or turned into a
                // return value of 0.
                value |= (dataIn.read() << i * 8);
                bytesCounted++;
                i++;
            }
            return value;
        } catch (Exception e) {
            if (exception) {
                throw new RuntimeException("read int32 error", e);
            }
        }
        return 0;
    }

    @Override
    public long getLong(boolean exception) {
        try {
            int i = 0;
            long value = 0;
            while (i < 8) {
                // The cast to long must come before the shift, because an int shift wraps its
                // distance at 32 and would put the upper four bytes in the wrong positions.
                value |= ((long) dataIn.read() << i * 8);
                bytesCounted++;
                i++;
            }
            return value;
        } catch (Exception e) {
            if (exception) {
                throw new RuntimeException("read int64 error", e);
            }
        }
        return 0;
    }

    @Override
    public String getString(boolean exception) {
        try {
            int b;
            b = dataIn.read();
            int ch1 = dataIn.read();
            int ch2 = dataIn.read();
            int ch3 = dataIn.read();
            // The length prefix is little-endian, matching writeBytes: bytes 05 00 00 00 give a
            // length of 5.
            int length = ((ch3 << 24) + (ch2 << 16) + (ch1 << 8) + (b << 0));
            // Rejects a negative length or one larger than the bytes left, so a corrupt prefix
            // cannot trigger a huge allocation; with exception false the method then returns null.
            if (length < 0 || length > dataIn.available()) {
                throw new RuntimeException("invalid string length: " + length);
            }
            byte[] data = new byte[length];
            dataIn.read(data);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            if (exception) {
                throw new RuntimeException("read string error", e);
            }
        }
        return null;
    }

    @Override
    public void setBoolean(boolean value) {
        if (!countingOnly) {
            if (value) {
                setInt(0x997275b5);
            } else {
                setInt(0xbc799737);
            }
        } else {
            // Counting mode only tallies the 4 bytes either marker would take.
            bytesCounted += 4;
        }
    }

    @Override
    public void setInt(int value) {
        if (!countingOnly) {
            writeInt32(value, dataOut);
        } else {
            bytesCounted += 4;
        }
    }

    @Override
    public void setLong(long value) {
        if (!countingOnly) {
            writeInt64(value, dataOut);
        } else {
            bytesCounted += 8;
        }
    }

    @Override
    public void setString(String text) {
        try {
            if (text == null) {
                // Null is written as an empty string, so it reads back as an empty string rather
                // than null; encoding errors are dropped silently.
                text = "";
            }
            writeBytes(text.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }


    /**
     * Each stream is closed in its own try so one failure does not skip the rest, and nulling the
     * fields makes a second close a no-op.
     */
    public void close() {
        try {
            if (input != null) {
                input.close();
                input = null;
            }
        } catch (Exception e) {

        }
        try {
            if (dataIn != null) {
                dataIn.close();
                dataIn = null;
            }
        } catch (Exception e) {

        }

        try {
            if (output != null) {
                output.close();
                output = null;
            }
        } catch (Exception e) {

        }
        try {
            if (dataOut != null) {
                dataOut.close();
                dataOut = null;
            }
        } catch (Exception e) {
        }
    }

    public int getLength() {
        if (!countingOnly) {
            // Outside counting mode this reads the live streams, so it must not be called after
            // close has nulled them.
            return writing ? output.size() : input.available();
        } else {
            return bytesCounted;
        }
    }

    public void writeBytes(byte[] b) {
        try {
            int len = b.length;
            // The length goes out as 4 bytes, low byte first, ahead of the payload; a 300-byte
            // array gets the prefix 2C 01 00 00, which getString decodes back to 300.
            dataOut.write((byte) ((len >>> 0) & 0xFF));
            dataOut.write((byte) ((len >>> 8) & 0xFF));
            dataOut.write((byte) ((len >>> 16) & 0xFF));
            dataOut.write((byte) ((len >>> 24) & 0xFF));
            dataOut.write(b);
        } catch (Exception e) {
        }
    }
}
