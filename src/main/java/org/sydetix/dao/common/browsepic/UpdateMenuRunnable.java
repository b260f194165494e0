/*
 * Adds the "scan QR code" item to the menu on the main thread once DecodeQrRunnable has set a
 * non-empty qrCodeContent.
 */
package org.sydetix.dao.common.browsepic;

import android.text.TextUtils;

import app.chat.display.LocaleManager;

import org.sydetix.lite.R;

class UpdateMenuRunnable implements Runnable{

    final DecodeQrRunnable decodeTask;
    UpdateMenuRunnable(DecodeQrRunnable task) {
        decodeTask = task;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(decodeTask.owner.qrCodeContent)) {
            // An empty list means showMenu never showed the dialog, so the items are set and the
            // dialog is shown here; otherwise the item is appended to the dialog that is already
            // open.
            if (decodeTask.list.isEmpty()) {
                decodeTask.list.add(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
                decodeTask.listDialog.setItems(decodeTask.list);
                decodeTask.listDialog.show();
            } else {
                decodeTask.listDialog.addItem(LocaleManager.getLocalizedString("ScanPicQrCode", R.string.ScanPicQrCode));
            }
        }
    }
}
