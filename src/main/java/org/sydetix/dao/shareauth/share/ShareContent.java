/*
 * Parcelable description of one share: title, description, thumbnail URL, web page URL, an image
 * path or bitmap, a keep-bitmap flag and a content type. Only the four text fields have setters;
 * imagePath, bitmap and contentType change only when read from a Parcel, and keepBitmap never
 * changes. WeChatShare reads the getters to pick between a web page message and an image message.
 */
package org.sydetix.dao.shareauth.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContent implements Parcelable {

    private String title; //分享标题
    private String description; //分享描述
    private String thumbUrl; //分享缩略图url
    private String webpageUrl; //分享内容链接地址
    private String imagePath;

    /**
     * Read through isCanShare; when it is false the sender keeps a caller-supplied bitmap instead
     * of recycling it after sending, so the default true lets the sender recycle it.
     */
    private boolean keepBitmap = true;  //用于回收bitmap图片
    private Bitmap bitmap;

    /**
     * Starts as NONE; only LINK forces a web page share, while NONE and PHOTO depend on whether an
     * image path or bitmap is present.
     */
    private ShareContentType contentType = ShareContentType.NONE;

    public ShareContent() {
    }


    public String getDescription() {
        return description;
    }

    public String getThumbPath() {
        return thumbUrl;
    }

    public String getWebUrl() {
        return webpageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isCanShare() {
        return keepBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ShareContentType getShareMode() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbUrl = thumbPath;
    }

    public void setWebUrl(String webUrl) {
        this.webpageUrl = webUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public enum ShareContentType {
        NONE,
        PHOTO,
        LINK
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly, because Parcel reads values back by
     * position; keepBitmap is not written, so an unparcelled copy always has it true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.webpageUrl);
        dest.writeString(this.imagePath);
        dest.writeParcelable(this.bitmap, flags);
        dest.writeSerializable(this.contentType);
    }

    protected ShareContent(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.thumbUrl = in.readString();
        this.webpageUrl = in.readString();
        this.imagePath = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.contentType = (ShareContentType) in.readSerializable();
    }

    public static final Parcelable.Creator<ShareContent> CREATOR = new Parcelable.Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel source) {
            return new ShareContent(source);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
