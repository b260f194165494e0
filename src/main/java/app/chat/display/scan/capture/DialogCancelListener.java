package app.chat.display.scan.capture;

import android.content.DialogInterface;

/**
 * Closes the scanner's camera-error dialog, from its button or by cancelling.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
