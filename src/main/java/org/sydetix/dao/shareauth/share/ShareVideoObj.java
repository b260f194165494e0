/*
 * Video share request that adds a single video URL, set in the constructor and shown only by
 * toString, since no getter exposes it.
 */
package org.sydetix.dao.shareauth.share;

public class ShareVideoObj extends ShareBaseObj{
    private String videoUrl;

    public ShareVideoObj(String thirdPackageName, String appId, String transaction, String videoUrl) {
        super(thirdPackageName, appId, transaction);
        this.videoUrl = videoUrl;
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        return super.toString() + " videoUrl: " + videoUrl;
    }
}
