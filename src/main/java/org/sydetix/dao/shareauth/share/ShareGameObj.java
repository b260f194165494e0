/*
 * Game-link share request whose public fields are filled by the caller after construction.
 */
package org.sydetix.dao.shareauth.share;

public class ShareGameObj extends ShareBaseObj {
    public String shareUrl;
    public String title;
    public String text;
    public String imgUrl;
    public byte[] imgData;

    public ShareGameObj(String thirdPackageName, String appId, String transaction) {
        super(thirdPackageName, appId, transaction);
    }

    @Override
    public String toString(){
        // Reads imgData.length, so imgData must be set before this runs or it throws
        // NullPointerException.
        return  super.toString() + "\nShareGameObj[ " +
                "shareUrl:" + shareUrl + "title:" + title +
                "text:" + text + "imgUrl:" + imgUrl +
                "imgData size:" + imgData.length +
                "]";
    }

}
