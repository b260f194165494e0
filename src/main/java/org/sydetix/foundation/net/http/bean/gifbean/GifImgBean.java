/*
 * Describes one GIF image: a serial code, title, original and fixed URLs, size, dimensions and a
 * label, plus an optional Long id. It implements Parcelable with a matched write and read of eight
 * values: four strings, three ints, then one more string. The id stays outside that pair, so a
 * bean rebuilt from a Parcel has a null id even if the sender set one; the full constructor and
 * setId are the only ways to set it.
 */
package org.sydetix.foundation.net.http.bean.gifbean;

import android.os.Parcel;
import android.os.Parcelable;

public class GifImgBean implements Parcelable {
    /**
     * A boxed Long so it can be null; the no-arg and Parcel constructors both leave it null, and
     * getId returns that null as is.
     */
    private Long id;

    public String serialCode;
    public String title;
    public String url;
    public String fixedUrl;
    public int size;
    public int height;
    public int width;
    public String label;

    // id is not written to the parcel
    protected GifImgBean(Parcel in) {
        // Order must match writeToParcel exactly: serialCode, title, url, fixedUrl, size, height,
        // width, label; changing either method alone shifts every later value.
        serialCode = in.readString();
        title = in.readString();
        url = in.readString();
        fixedUrl = in.readString();
        size = in.readInt();
        height = in.readInt();
        width = in.readInt();
        label = in.readString();
    }

    public static final Creator<GifImgBean> CREATOR = new Creator<GifImgBean>() {
        @Override
        public GifImgBean createFromParcel(Parcel in) {
            return new GifImgBean(in);
        }

        @Override
        public GifImgBean[] newArray(int size) {
            return new GifImgBean[size];
        }
    };

    public String getFixedUrl() {
        return fixedUrl;
    }

    public int getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getSerialCode() {
        return serialCode;
    }

    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setFixedUrl(String fixedUrl) {
        this.fixedUrl = fixedUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialCode);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(fixedUrl);
        dest.writeInt(size);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor that sets id; the other values are stored as given, with no checks on
     * size, height or width.
     */
    public GifImgBean(Long id, String serialCode, String title, String url, String fixedUrl, int size, int height, int width, String label) {
        this.id = id;
        this.serialCode = serialCode;
        this.title = title;
        this.url = url;
        this.fixedUrl = fixedUrl;
        this.size = size;
        this.height = height;
        this.width = width;
        this.label = label;
    }

    public GifImgBean() {
    }
}
