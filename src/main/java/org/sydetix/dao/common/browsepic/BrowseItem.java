/*
 * Carries one viewer item between components: dialog and local message ids, storage keys and file
 * paths, on-screen bounds, flags for saving, video and load failure, and an optional Parcelable
 * attachment. It is written to and read from a Parcel field by field. clone gives a copy whose
 * bounds are a separate Rect.
 */
package org.sydetix.dao.common.browsepic;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class BrowseItem implements Parcelable {
    private long dialogId;
    private long localMsgId;
    private String path;
    private String originalKey;
    private String extraPath;
    private String url;
    private Rect bounds;
    private boolean saveEnabled;
    private String localPath;
    private String cachePath;
    private boolean loadFailed;
    private boolean video;

    /**
     * Can be any Parcelable; BrowseImageFragment casts it to a chat message item when it is set.
     */
    private Parcelable attachment;

    public Parcelable getAttachment() {
        return attachment;
    }

    public Rect getBounds() {
        return bounds;
    }

    public long getDialogId() {
        return dialogId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is built through the constructor rather than super.clone(), so
        // CloneNotSupportedException is never thrown here.
        BrowseItem o = new BrowseItem();
        o.dialogId = dialogId;
        o.localMsgId = localMsgId;
        o.path = path;
        o.originalKey = originalKey;
        o.extraPath = extraPath;
        o.url = url;
        o.saveEnabled = saveEnabled;
        o.localPath = localPath;
        o.cachePath = cachePath;
        o.loadFailed = loadFailed;
        o.video = video;
        // Bounds are copied into a new Rect, so changing the clone's bounds leaves the original
        // untouched, and null stays null.
        if (bounds != null) {
            o.bounds = new Rect();
            o.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        // The attachment is shared rather than copied, so both items point to the same object.
        if (attachment != null) {
            o.attachment = attachment;
        }
        return o;
    }

    public String getUrl() {
        return url;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public String getOriginalKey() {
        return originalKey;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setAttachment(Parcelable attachment) {
        this.attachment = attachment;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Identifies the item by dialog, local message and original key only; paths and URLs are
        // left out.
        return "dialogId: " + dialogId + " localMsgId: " + localMsgId + " originalKey: " + originalKey;
    }

    public void setExtraPath(String extraPath) {
        this.extraPath = extraPath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        // Zero means nothing in the parcel holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in BrowseItem(Parcel) exactly: two longs, four
        // strings, bounds, saveEnabled, two strings, loadFailed, video, attachment. Reordering
        // either side shifts every later field.
        dest.writeLong(this.dialogId);
        dest.writeLong(this.localMsgId);
        dest.writeString(this.path);
        dest.writeString(this.originalKey);
        dest.writeString(this.extraPath);
        dest.writeString(this.url);
        dest.writeParcelable(this.bounds, 0);
        // Booleans travel as ints, 1 for true and 0 for false, and any nonzero value reads back as
        // true.
        dest.writeInt(this.saveEnabled ? 1 : 0);
        dest.writeString(this.localPath);
        dest.writeString(this.cachePath);
        dest.writeInt(this.loadFailed ? 1 : 0);
        dest.writeInt(this.video ? 1 : 0);
        dest.writeParcelable(this.attachment, 0);
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public void setOriginalKey(String originalKey) {
        this.originalKey = originalKey;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public BrowseItem() {
    }

    private BrowseItem(Parcel in) {
        this.dialogId = in.readLong();
        this.localMsgId = in.readLong();
        this.path = in.readString();
        this.originalKey = in.readString();
        this.extraPath = in.readString();
        this.url = in.readString();
        // Rect is read with its own class loader. The attachment at the end uses this class's
        // loader so that app-defined Parcelable types can be found.
        this.bounds = in.readParcelable(Rect.class.getClassLoader());
        this.saveEnabled = in.readInt() != 0;
        this.localPath = in.readString();
        this.cachePath = in.readString();
        this.loadFailed = in.readInt() != 0;
        this.video = in.readInt() != 0;
        this.attachment = in.readParcelable(BrowseItem.class.getClassLoader());
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the private reading constructor.
     */
    public static final Parcelable.Creator<BrowseItem> CREATOR = new Parcelable.Creator<BrowseItem>() {
        @Override
        public BrowseItem createFromParcel(Parcel source) {
            return new BrowseItem(source);
        }

        @Override
        public BrowseItem[] newArray(int size) {
            return new BrowseItem[size];
        }
    };
}
