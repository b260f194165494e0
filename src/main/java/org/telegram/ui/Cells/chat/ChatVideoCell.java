/*
 * Chat row for a video message. It inflates a thumbnail, a duration label and a state icon,
 * decodes the video metadata from the message's media fields on each bind, loads the encrypted
 * thumbnail, and opens a player screen when the content is tapped. For incoming messages the
 * result of the thumbnail load sets the receive state: failure gives 2 and success gives 1, and
 * both are written to MessageStore by localId. The video and videoPath fields set in bindData are
 * what onContentClick sends to the player, so a tap uses the most recently bound message.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.MediaFileManager;

import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.sydetix.account.MessageStore;
import org.sydetix.helper.MessageStatusIcons;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ChatVideoCell extends BaseChatCell {

    private SGMediaObject.Video video;
    private TextView durationText;
    private ImageView thumbView;
    private ImageView stateView;
    private String videoPath;

    public ChatVideoCell(Context context, boolean groupChat) {
        super(context, groupChat);
    }

    /**
     * Sets receive state 1 and refreshes the view. It writes to the store only when the previous
     * state was not 1, so binding the same message again does not repeat the write.
     */
    private void setMsgReceiveSuccess(LMessage message) {
        int receiveStatus = message.receiveState;
        message.receiveState = 1;
        setMessageState(1);
        if (receiveStatus != 1) {
            MessageStore.getInstance().updateFileState(message.localId, 1);
        }
    }

    @Override
    public void onContentClick(Context context, int position, final LMessage message) {
        // Reads video and videoPath from the last bindData, so it depends on bindData having run
        // for this message.
        Intent intent = new PackageIntent("org.sydetix.dao.common.PlayVideoActivity");
        intent.putExtra("videoObjectKey", video.videoObjectKey);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoEncryptKey", video.encryptKey);
        intent.putExtra("localId", message.localId);
        intent.putExtra("dialogId", message.dialogId);
        context.startActivity(intent);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        if (!message.burnAfterReadingFlag
                && (message.sendState == 1
                        || message.receiveState == 1)) {
            menuBuilder.addReply();
            menuBuilder.addForward();
            menuBuilder.addCollection(null);
        }
        if (message.isOut && message.sendState == 1) {
            menuBuilder.addRecall();
            if (canForward()) {
                menuBuilder.addPlaceholder();
            }
        }
        menuBuilder.addDelete();
        if (!message.burnAfterReadingFlag
                && (message.sendState == 1
                        || message.receiveState == 1)) {
            menuBuilder.addMultiple();
        }
        menuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated without a parent. The thumbnail is capped at 36% of the screen width; for
        // example, a 1080-pixel screen gives (int) 388.8 = 388.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_video, null);
        thumbView = (ImageView) view.findViewById(R.id.iv_chat_video_image);
        durationText = (TextView) view.findViewById(R.id.tv_chat_video_duing);
        thumbView.setMaxWidth((int) (DensityUtil.getScreenWidth(getContext()) * 0.36));
        stateView = (ImageView) view.findViewById(R.id.img_msg_state);
        return view;
    }

    @Override
    public void bindData(int position, final LMessage message) {
        // Clears the shell's background so the thumbnail is drawn without a bubble colour.
        this.setContentBackgroundColor(getResources().getColor(R.color.transparent));
        // Decodes the Video object from the stored constructor and attributes. video.during is
        // shown as the duration text without further formatting.
        video = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        durationText.setText(video.during);
        if (message.isOut) {
            setMessageState(message.sendState);
        }
        else {
            setMessageState(message.receiveState);
        }
        // Double tap is turned off for video rows.
        setDoubleTabEnabled(false);
        // The thumbnail path uses type 1 and the video file path below uses type 3; both are keyed
        // by dialog and object key.
        String path = MediaFileManager.getInstance().getFilePath(message.dialogId, 1, video.thumbnailObjectKey);
        CryptoImage req = CryptoImageFactory.createFull(path, video.encryptKey, video.thumbnailObjectKey, false);
        req.setListener(new CryptoImage.EmptyCryptoListener(){
            @Override
            public void onFailure(Exception e) {
                // Only incoming messages are changed here. Both state fields are set to the same
                // value, so whichever one is read shows the result.
                if (!message.isOut) {
                    message.receiveState = 2;
                    message.sendState = 2;
                    setMessageState(2);
                    MessageStore.getInstance().updateFileState(message.localId, 2);
                }
            }

            @Override
            public void onSuccess() {
                if (!message.isOut) {
                    message.receiveState = 1;
                    message.sendState = 1;
                    setMessageState(1);
                    MessageStore.getInstance().updateFileState(message.localId, 1);
                }
            }
        });
        // Two callbacks can mark success: the CryptoImage listener and this load callback. Through
        // setMsgReceiveSuccess, this one skips the store write when the state is already 1.
        ImageLoader2.getInstance().loadModuleBitmap(thumbView.getContext(), req, thumbView, R.drawable.nophotos,
            new ImageLoader2.LoadCallback() {
                @Override
                public void onLoaded(String url, ImageView imageView, Bitmap bitmap) {
                    if (!message.isOut) {
                        setMsgReceiveSuccess(message);
                    }
                }

                @Override
                public void onFailed(String url, ImageView imageView) {

                }
            });
        // Resolved during bind so that onContentClick can pass it to the player directly.
        videoPath = MediaFileManager.getInstance().getFilePath(message.dialogId, 3, video.videoObjectKey);
        //设置发送状态
        MessageStatusIcons.setSendStatusIcon(message, stateView);
    }
}
