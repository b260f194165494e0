/*
 * Holds a download's key, local path and progress counts; done and total start at zero until the
 * code reporting progress sets them.
 */
package org.sydetix.foundation.transfer;

public class DownloadTask {
    private String key;
    private String path;
    private long done;
    private long total;

    public DownloadTask(String key, String path) {
        this.key = key;
        this.path = path;
    }


    public String getPath() {
        return path;
    }

    public long getDone() {
        return done;
    }

    public long getTotal() {
        return total;
    }

    public String getKey() {
        return key;
    }

    public void setDone(long done) {
        this.done = done;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
