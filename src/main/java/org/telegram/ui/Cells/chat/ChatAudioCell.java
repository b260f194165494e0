/*
 * Chat bubble for a voice message. bindData deserializes the audio media, shows its rounded length
 * and sizes the bubble by duration. It also resolves a local file path and, when this message is
 * the one VoiceManager is playing, re-registers the cell and resumes the icon animation. A content
 * click builds a PlayItem from the message and hands it, with this cell, to the VoiceManager
 * singleton. Its callbacks mark unread incoming audio as read and may chain to the next unread
 * clip. createView must run before bindData, because bindData writes to the views it looks up.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.ChatEvent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.voice.PlayCallback;
import org.sydetix.dao.dialogs.voice.PlayError;
import org.sydetix.dao.dialogs.voice.PlayItem;
import org.sydetix.dao.dialogs.voice.VoiceManager;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

public class ChatAudioCell extends BaseChatCell {

    private TextView lengthText;
    private ImageView audioIcon;
    private LinearLayout audioLayout;
    private ImageView stateIcon;
    private String audioPath;
    private AnimationDrawable voiceAnimation;
    /**
     * pendingRead and playingMessage are always set together on each click, and the PlayCallback
     * of that playback reads them, so they describe the latest click on this cell.
     */
    private boolean pendingRead = false;
    private LMessage playingMessage = null;
    /**
     * Assigned in createView and used for the "audio_mode" preference and the SGChatActivity
     * casts; it stays null until the view is created.
     */
    private Context chatContext;

    public ChatAudioCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    /**
     * Returns null when mediaFlag is false. Otherwise it wraps the deserialized audio with the
     * message's local id and dialog id; onContentClick reads only audio.encryptKey from the
     * result.
     */
    private SGLocalRPC.LAudio buildLAudio(LMessage message) {

        if (!message.mediaFlag) {
            return null;
        }

        SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute,
                false);
        SGLocalRPC.LAudio LAudio = new SGLocalRPC.LAudio();
        LAudio.msgLocalId = message.localId;
        LAudio.audio = audio;
        LAudio.dialogId = message.dialogId;
        return LAudio;
    }

    @Override
    public void onContentClick(final Context activity, int index, final LMessage message) {

        // Playback is refused while a voice call service runs; the user sees a centered short
        // toast, and no playback state changes.
        if (VoiceCallService.isServiceRunning()) {
            Toast toast = Toast.makeText(activity, LocaleManager.getString2(R.string.voice_chat_running_try_later),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        if (!FileUtils.isEmpty(audioPath)) {
            return;
        }

        // Works as a toggle: a tap while VoiceManager reports playback in this dialog resets the
        // player instead of starting another clip.
        if (VoiceManager.getInstance().isPlaying(message.dialogId)) {
            VoiceManager.getInstance().reset();
            return;
        }

        // When the "audio_mode" preference is true, an SGChatActivity shows its popup and output
        // switches to speaker unless audioMode already equals 3. When it is false, resetAudio runs
        // only when audioMode is 0.
        if (SharedPrefs.getBoolean(chatContext, "audio_mode", false)) {
            if (chatContext instanceof SGChatActivity) {
                ((SGChatActivity) chatContext).showPopup(true);
            }
            if (3 != VoiceManager.getInstance().audioMode) {
                VoiceManager.getInstance().switchToSpeaker();
            }
        } else if (VoiceManager.getInstance().audioMode == 0) {
            VoiceManager.getInstance().resetAudio();
        }

        SGLocalRPC.LAudio LAudio = buildLAudio(message);
        if (LAudio == null) {
            return;
        }

        // Only incoming messages whose readState is 2 are flagged. Outgoing or other-state
        // messages clear both fields, so onPrepared does nothing and shouldContinue returns false.
        if (!message.isOut && message.readState == 2) {
            pendingRead = true;
            playingMessage = message;
        } else {
            pendingRead = false;
            playingMessage = null;
        }

        PlayItem item = new PlayItem();
        item.setChatId(message.dialogId);
        item.setMsgId(message.localId);
        item.setFilePath(audioPath);
        item.setCipherKey(LAudio.audio.encryptKey);
        // The adapter index is carried as the media type so shouldContinue can pass it back to
        // playNextUnreadAudio as the starting point.
        item.setMediaType(index);
        item.setListener(new PlayCallback() {
            @Override
            public void onPrepared(PlayItem item) {
                // On prepare, a flagged message gets readState 1 in memory and in MessageStore,
                // and a ChatEvent of type 2 carrying the message is posted for its dialog.
                if (playingMessage != null) {
                    playingMessage.readState = 1;
                    MessageStore.getInstance().updateReadState(playingMessage.localId,
                            1);

                    EventBus.getDefault().post(
                            new ChatEvent(playingMessage.dialogId, 2, playingMessage));
                }
            }

            @Override
            public void onError(PlayItem item, PlayError error) {
                VoiceManager.getInstance().release();
            }

            // Releases the player first, then reports whether to continue. It returns true only
            // for a flagged unread clip whose context is an SGChatActivity that found another
            // unread audio to play.
            @Override
            public boolean shouldContinue(PlayItem item) {
                VoiceManager.getInstance().release();
                return pendingRead && chatContext instanceof SGChatActivity && ((SGChatActivity) chatContext).playNextUnreadAudio(item.getMediaType());
            }
        });
        VoiceManager.getInstance().start(item, this);
    }

    @Override
    public boolean populateMenu(Context activity, int index, LMessage message, MessageMenuBuilder builder) {
        if (!FileUtils.isEmpty(audioPath)) {
            return true;
        }

        // The play-mode entry mirrors the current "audio_mode" preference: B when it is true, A
        // otherwise.
        if (SharedPrefs.getBoolean(chatContext, "audio_mode", false)) {
            builder.addAudioPlayModeB();
        } else {
            builder.addAudioPlayModeA();
        }

        // Reply and collect appear only for non-burn messages with sendState or receiveState 1.
        // Recall needs an outgoing message with sendState 1. Delete is always offered.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addReply();
            builder.addCollection(null);
        }

        if (message.isOut && message.sendState == 1) {
            builder.addRecall();
            if (canForward()) {
                builder.addPlaceholder();
            }
        }

        builder.addDelete();

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addMultiple();
        }

        builder.show();
        return true;
    }

    public void startAnimation() {
        voiceAnimation.start();
    }

    public void stopAnimation() {
        voiceAnimation.stop();
        // Stopping leaves the current frame visible, so frame 0 is selected to return the icon to
        // its first frame.
        voiceAnimation.selectDrawable(0);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        chatContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.cell_chat_audio, parent, false);
        lengthText = (TextView) v.findViewById(R.id.tv_chat_audio_length);
        audioIcon = (ImageView) v.findViewById(R.id.iv_chat_audio_icon);
        audioLayout = (LinearLayout) v.findViewById(R.id.layout_audio);
        stateIcon = (ImageView) v.findViewById(R.id.img_msg_state);
        return v;
    }

    @Override
    public void bindData(int index, LMessage message) {
        SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute,
                false);
        if (audio == null) {
            return;
        }

        // Milliseconds are rounded to whole seconds, e.g. 2499 ms gives 2. Anything under 500 ms
        // rounds to 0 and is shown as 1".
        int audioLength = Math.round(audio.length / 1000.0f);
        if (audioLength < 1) {
            lengthText.setText("1\"");
        } else {
            lengthText.setText(String.valueOf(audioLength) + "\"");
        }

        MessageStatusIcons.setDialogStatusIcon(message, stateIcon);
        // The background is cleared before the direction-specific drawable is set. The cast below
        // requires both drawables to be AnimationDrawable, or bindData throws.
        audioIcon.setBackground(null);
        if (message.isOut) {
            audioIcon.setBackgroundResource(R.drawable.icon_audio_left);
        } else {
            audioIcon.setBackgroundResource(R.drawable.icon_audio_right);
        }

        voiceAnimation = (AnimationDrawable) audioIcon.getBackground();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) audioLayout.getLayoutParams();
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // Width starts at 20% of screen width and adds 5dp for each second beyond the first. A 10
        // s clip on a 1080 px screen gets 216 px plus nine 5dp steps.
        int maxWidth = (int) (DensityUtil.getScreenWidth(getContext()) * 0.2);
        for (int i = 1; i < audioLength; i++) {
            maxWidth += DensityUtil.dpToPx(getContext(), 5.0f);
        }
        params.width = maxWidth;
        audioLayout.setLayoutParams(params);

        audioPath = MediaFileManager.getInstance().getFilePath(message.dialogId, 2, audio.audioObjectKey);
        if (!FileUtils.isEmpty(audioPath)) {
            String audioObjectKey = audio.audioObjectKey;
            CryptoImage ImageTodown = CryptoImageFactory
                    .createFull(audioPath, audio.encryptKey, audioObjectKey, false);
            // Both callbacks set receiveState and sendState to the same value, update the visible
            // state and persist it with updateFileState, so bubble and database agree.
            ImageTodown.setListener(new CryptoImage.EmptyCryptoListener() {

                @Override
                public void onFailure(Exception e) {
                    message.receiveState = 2;
                    message.sendState = 2;
                    setMessageState(2);
                    MessageStore.getInstance().updateFileState(message.localId, 2);
                }

                @Override
                public void onSuccess() {
                    message.receiveState = 1;
                    message.sendState = 1;
                    setMessageState(1);
                    MessageStore.getInstance().updateFileState(message.localId, 1);
                }
            });
            ImageLoader2.getInstance().clearModuleCache(getContext(), ImageTodown);
        }
        // Double tap is turned off for every audio bubble on each bind.
        setDoubleTabEnabled(false);
        // Recycled cells must not keep animating from another message. Only the cell bound to the
        // currently playing item re-registers with VoiceManager and animates; all others are
        // stopped and reset.
        if (VoiceManager.getInstance().isPlayingItem(message.dialogId, message.localId)) {
            VoiceManager.getInstance().setChatCell(this);
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
