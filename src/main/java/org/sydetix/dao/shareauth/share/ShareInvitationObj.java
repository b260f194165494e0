/*
 * Invitation share request carrying a room id and token, title, text, an image URL and bytes, and
 * download URLs for iOS and Android, all public fields set after construction.
 */
package org.sydetix.dao.shareauth.share;

public class ShareInvitationObj extends ShareBaseObj{
    public String roomId;
    public String roomToken;
    public String title;
    public String text;
    public String imgUrl;
    public byte[] imgData;
    public String iosDownloadUrl;
    public String androidDownloadUrl;

    public ShareInvitationObj(String thirdPackageName, String appId, String transaction) {
        super(thirdPackageName, appId, transaction);
    }

    @Override
    public String toString() {
        // imgData must be set before this runs, since its length is read.
        return super.toString() + "\nShareInvitationObj[ " +
                "roomId: " + roomId + "roomToken:" + roomToken +
                "title:" + title + "text:" + text + "imgUrl:" + imgUrl +
                "iOSDownloadUrl:" + iosDownloadUrl + "androidDownloadUrl:" + androidDownloadUrl +
                "imgData size:" + imgData.length +
                "]";
    }
}
