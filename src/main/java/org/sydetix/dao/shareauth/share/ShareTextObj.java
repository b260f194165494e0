/*
 * Text share request wrapping one SGMediaObject.ShareText given at construction; toString appends
 * it after the base fields.
 */
package org.sydetix.dao.shareauth.share;

import org.telegram.sgnet.SGMediaObject;

public class ShareTextObj extends ShareBaseObj {
    public SGMediaObject.ShareText text;

    public ShareTextObj(String thirdPackageName, String appId, String transaction, SGMediaObject.ShareText text) {
        super(thirdPackageName, appId, transaction);
        this.text = text;
    }

    @Override
    public String toString() {
        return super.toString() + " text:" + text;
    }
}
