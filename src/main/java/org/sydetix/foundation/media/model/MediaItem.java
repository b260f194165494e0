/*
 * Describes one image or video file by name, path, size, dimensions, type code, MIME type, date
 * added and duration. It can be carried by Java serialization or by an Android Parcel. Two items
 * are equal when their paths match ignoring case and their dateAdded values are the same.
 */
package org.sydetix.foundation.media.model;

import java.io.Serializable;

public class MediaItem implements Serializable, android.os.Parcelable {
    public String name;//图片名称
    public String path;//图片地址

    public long size;//图片大小
    public int width;//图片的宽
    public int height;//图片的高

    /**
     * VideoLoader sets 2 here for videos.
     */
    public int type;//媒体类型
    public String mimeType;//图片类型
    public long dateAdded;//图片被添加的时间
    public long duration;//视频时长

    public MediaItem() {

    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof MediaItem) {
            MediaItem item = (MediaItem) o;
            return this.path.equalsIgnoreCase(item.path) && this.dateAdded == item.dateAdded;
        }
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, because Parcel values are
     * read back by position. A new field has to be written and read at the same position in both
     * places.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.mimeType);
        dest.writeLong(this.dateAdded);
        dest.writeLong(this.duration);
        dest.writeInt(this.type);
    }

    protected MediaItem(android.os.Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.mimeType = in.readString();
        this.dateAdded = in.readLong();
        this.duration = in.readLong();
        this.type = in.readInt();
    }

    /**
     * The Android framework uses this static factory to rebuild items and arrays of items from a
     * Parcel.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(android.os.Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
