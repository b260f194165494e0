/*
 * Shows the recording dialog and switches its content between volume, cancel hint,
 * release-to-cancel, too-short and countdown views. show creates a fresh dialog each time and
 * caches its three views; every other update returns early unless a dialog is showing, so messages
 * that arrive after dismiss are ignored.
 */
package org.sydetix.dao.dialogs.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.LocaleManager;

import org.sydetix.lite.R;

public class RecordDialog {
    private Context context;
    private Dialog dialog;
    private ImageView iconView;
    private ImageView voiceView;
    private TextView messageText;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public void showCountdown(int remainingSeconds) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // The seconds go into the localized pattern as a string argument.
        messageText.setText(String.format(LocaleManager.getLocalizedString("YouCanTalk", R.string.YouCanTalk), String.valueOf(remainingSeconds)));
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Dropping the reference makes later updates no-ops until the next show.
            dialog = null;
        }
    }

    public void showCancelHint() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.diglog_audio_icon);
        messageText.setText(R.string.UpglideCancelSend);
    }

    public void show() {
        dialog = new Dialog(context, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audiorecord, null);
        dialog.setContentView(view);
        iconView = (ImageView) dialog.findViewById(R.id.dialog_icon);
        voiceView = (ImageView) dialog.findViewById(R.id.dialog_voice);
        messageText = (TextView) dialog.findViewById(R.id.recorder_dialogtext);
        // Not cancelable, so back presses and outside taps can't close it; only dismiss ends it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showTooShort() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        // The volume image is hidden while the too-short message shows.
        voiceView.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.dialog_audio_short);
        messageText.setText(R.string.record_too_short);
    }

    public void setVolumeLevel(int level) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Looks the image up by name at runtime: level 4 resolves dialog_audio_v4, so one drawable
        // must exist for each level from 1 to 7 that the recorder can report.
        int voiceResId = context.getResources().getIdentifier("dialog_audio_v" + level, "drawable", context.getPackageName());
        voiceView.setImageResource(voiceResId);
    }

    public void showReleaseToCancel() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.dialog_audio_cancel);
        messageText.setText(R.string.LoosenCancelSend);
    }
}
