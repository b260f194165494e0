/*
 * Finds a QR code in the owner's image and then hands the menu update to the main thread. It reads
 * the bitmap from loadBitmap and, when that is null, loads it again through the crypto image
 * loader using imageUrl. A decoded result is stored in the owner's qrCodeContent, and
 * UpdateMenuRunnable always runs afterwards, even when decoding failed.
 */
package org.sydetix.dao.common.browsepic;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;

import app.chat.display.MainThread;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.helper.QrCodeDecoder;

class DecodeQrRunnable implements  Runnable {

    final BrowsePicBase owner;
    /**
     * The same list the menu dialog was built from, so UpdateMenuRunnable can tell whether the
     * dialog is still empty.
     */
    final ArrayList list;
    final ListDialog listDialog;

    DecodeQrRunnable(BrowsePicBase owner, ArrayList menu, ListDialog listDialog) {
        this.owner = owner;
        this.list = menu;
        this.listDialog = listDialog;
    }

    @Override
    public void run() {
        Bitmap srcBitmap = owner.loadBitmap();
        if (srcBitmap == null && !TextUtils.isEmpty(owner.imageUrl)) {
            CryptoImage cryptoImage = CryptoImageFactory.createWithKey(owner.imageUrl, owner.item.getUrl());
            srcBitmap = ImageLoader2.getInstance().fetchModuleBitmap(SGApplication.appContext, cryptoImage);
        }
        if (srcBitmap != null) {
            // qrCodeContent is written only when a bitmap was obtained; otherwise it keeps its
            // earlier value.
            owner.qrCodeContent = QrCodeDecoder.decodeQrCode(srcBitmap);
        }
        MainThread.post(new UpdateMenuRunnable(this));
    }
}
