/*
 * Chat row for a voice or video call record. bindData decodes the media object and shows its text
 * with a matching icon, and tapping the content starts a voice call to the same dialog. The tap
 * first asks for the microphone permission. Once it is granted: a running call service goes
 * straight to the launcher, an ongoing phone call shows a toast, and otherwise a confirm dialog
 * appears. The confirm step checks the network before starting the call and sliding the new screen
 * in from the bottom.
 */
package org.telegram.ui.Cells.chat;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.dao.videocall.overlay.VoiceCallLauncher;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ChatVoiceCallCell extends BaseChatCell {
    private TextView contentText;
    private ImageView iconView;

    public ChatVoiceCallCell(Context context, boolean groupChat) {
        super(context, groupChat);
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        super.onContentClick(context, position, message);

        // Casts the context to BaseActivity, so the cell must be hosted in one. The rationale and
        // settings texts are given to the request before it starts.
        PermissionRequest permissionRequest = PermissionRequests.requestFromActivity((BaseActivity) context, Manifest.permission.RECORD_AUDIO);
        permissionRequest.showRationale(LocaleManager.getString2(R.string.PermissionNoAudio), LocaleManager.getString2(R.string.GoSetting));
        // The callback keeps the message and context it needs to start the call.
        permissionRequest.start(new VoiceCallPermissionCallback(this, message, context));
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated without a parent, and the icon and text views are kept for bindData.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_voice_video_chat, null);
        iconView = (ImageView) view.findViewById(R.id.iv_chat_voice_video_icon);
        contentText = (TextView) view.findViewById(R.id.tv_chat_voice_video_content);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        SGMediaObject media = SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        if (media instanceof SGMediaObject.VoiceChat) {
            SGMediaObject.VoiceChat voiceChat = (SGMediaObject.VoiceChat) media;
            // stringId is an index into CallEndReason. A valid index puts that reason's localized
            // text in front of voiceChat.text, an index past the end clears the text, and a
            // negative index shows voiceChat.text alone. Example: with 4 reasons, stringId 2 uses
            // values()[2], while 4 gives an empty string.
            if (voiceChat.stringId >= 0) {
                if (voiceChat.stringId < VoiceCallService.CallEndReason.values().length) {
                    VoiceCallService.CallEndReason speech = VoiceCallService.CallEndReason.values()[voiceChat.stringId];
                    contentText.setText(LocaleManager.getString2(speech.stringId) + voiceChat.text);
                }
                else {
                    contentText.setText("");
                }
            }
            else {
                contentText.setText(voiceChat.text);
            }
            iconView.setImageResource(R.drawable.icon_voice_chat);
        }
        else if (media instanceof SGMediaObject.VideoChat) {
            SGMediaObject.VideoChat videoChat = (SGMediaObject.VideoChat) media;

            contentText.setText(videoChat.text);
            iconView.setImageResource(R.drawable.icon_chat_reply_video);
        }
        // Double tap is turned off for call rows.
        setDoubleTabEnabled(false);
    }

    /**
     * Static nested class, so it holds only the message and context it stores.
     */
    static class VoiceCallPermissionCallback implements PermissionCallback {
        final LMessage message;
        final Context context;

        VoiceCallPermissionCallback(ChatVoiceCallCell outer, LMessage message, Context context) {
            this.message = message;
            this.context = context;
        }

        @Override
        public void onResult(boolean granted, List<String> grantedPermissions, List<String> deniedPermissions) {
            // A denied request does nothing.
            if (granted) {
                // When the call service is already running, it goes straight to
                // VoiceCallLauncher.startVoiceCall with no dialog or network check.
                if (VoiceCallService.isServiceRunning()) {
                    VoiceCallLauncher.startVoiceCall(message.dialogId);
                    return;
                }

                // A new call is refused while the device is on a phone call, with a short toast
                // instead.
                if (DensityUtil.isInCall(context)) {
                    Toast.makeText(context, LocaleManager.getString2(R.string.on_the_phone), Toast.LENGTH_SHORT).show();
                    return;
                }

                ((BaseActivity) context).showConfirmDialog("", LocaleManager.getLocalizedString("is_to_open_voice_phone", R.string.is_to_open_voice_phone),
                    LocaleManager.getLocalizedString("Confirm", R.string.Confirm),
                    LocaleManager.getLocalizedString("Cancel", R.string.Cancel),
                    null, new VoiceCallDialogCallback(this));
            }
        }

        /**
         * Inner class: it reads the enclosing callback's context directly and its message through
         * outer.
         */
        class VoiceCallDialogCallback implements ConfirmDialog.ConfirmCallback {
            final VoiceCallPermissionCallback outer;

            VoiceCallDialogCallback(VoiceCallPermissionCallback outer) {
                this.outer = outer;
            }

            @Override
            public void onConfirm() {
                ((BaseActivity) context).dismissProgressOnMainThread();

                // Without a network the call is not started and a toast explains why.
                if (!DensityUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, LocaleManager.getLocalizedString("NetworkDisableTitle", R.string.NetworkDisableTitle), Toast.LENGTH_SHORT).show();
                    return;
                }

                VoiceCallLauncher.startVoiceCall(outer.message.dialogId);
                ((BaseActivity) context).overridePendingTransition(R.anim.slide_bottom_in, 0);
            }
        }
    }
}
