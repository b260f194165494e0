/*
 * Image share request pairing an SGMediaObject.ShareImage with raw image bytes passed to the
 * constructor.
 */
package org.sydetix.dao.shareauth.share;

import org.telegram.sgnet.SGMediaObject;

public class ShareImageObj extends ShareBaseObj {
    public SGMediaObject.ShareImage image;
    public byte[] imageData;

    public ShareImageObj(String thirdPackageName, String appId, String transaction, byte[] imgData) {
        super(thirdPackageName, appId, transaction);
        imageData = imgData;
    }

    @Override
    public String toString() {
        // Both image and imageData must be non-null here, or toString throws NullPointerException.
        return super.toString() + image.toString() + " imageData size:" + imageData.length;
    }
}
