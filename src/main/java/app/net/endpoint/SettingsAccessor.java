/*
 * Typed setting accessors in get and set pairs; each getter takes a global flag that the setters
 * lack.
 */
package app.net.endpoint;

public abstract class SettingsAccessor {
    
    public abstract String getString(boolean global);
    public abstract void   setString(String val);
    
    public abstract int    getInt(boolean global);
    public abstract void   setInt(int val);
    
    public abstract boolean getBoolean(boolean global);
    public abstract void   setBoolean(boolean val);
    
    public abstract long   getLong(boolean global);
    public abstract void   setLong(long val);
}
