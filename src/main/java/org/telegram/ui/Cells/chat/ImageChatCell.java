/*
 * Shows an image message whose media decodes to a third-party image. It sizes the view to fit the
 * image, loads it from its fixed URL and shows a third-party label. bindData clears the bubble
 * background, decodes thirdImg, sets the view size from computeFittedSize, loads the image, and
 * sets the send status icon on both the failure and success paths. A tap opens ImageGifActivity
 * with the image URL, local id, dialog id, burn flag and isThirdImg set to true. The menu adds
 * reply and forward for delivered messages that are not burn-after-reading, recall for own sent
 * messages, delete always, and multiple select.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.chat.display.MessageUtils;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ImageChatCell extends BaseChatCell {

    private ImageView imageView;
    private ImageView stateIcon;

    /**
     * Stays null until a bind succeeds; a click with a null value stops after the base handling.
     */
    private SGMediaObject.ThirdImg thirdImg;

    public ImageChatCell(Context context, boolean fromGroup) {
        super(context, fromGroup);

    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        super.onContentClick(context, position, message);
        // The return comes after the base click, so base behaviour still runs when nothing was
        // decoded.
        if (thirdImg == null) return;
        Intent intent = new Intent(context, ImageGifActivity.class);
        // The viewer receives url, while bindData loads the thumbnail from fixedUrl.
        intent.putExtra("path", thirdImg.url);
        intent.putExtra("localId", message.localId);
        intent.putExtra("dialogId", message.dialogId);
        intent.putExtra("burnAfterReadingFlag", message.burnAfterReadingFlag);
        intent.putExtra("isThirdImg", true);
        context.startActivity(intent);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        // Reply and forward need a message that is not burn-after-reading and that was sent or
        // received with state 1.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addReply();
            menuBuilder.addForward();
        }
        if (message.isOut && message.sendState == 1) {
            menuBuilder.addRecall();
            if (canForward()) {
                menuBuilder.addPlaceholder();
            }
        }
        if (message.mediaConstructor == SGMediaObject.GifImage.constructor) {
        }
        menuBuilder.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addMultiple();
        }
        menuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_image, null);
        imageView = view.findViewById(R.id.iv_chat_image_image);
        stateIcon = view.findViewById(R.id.img_msg_state);
        // The label is made visible once at inflation, and bindData never hides it.
        view.findViewById(R.id.tv_third_label).setVisibility(VISIBLE);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // A transparent background keeps the bubble colour from framing the image.
        setContentBackgroundColor(getResources().getColor(R.color.transparent));

        thirdImg = (SGMediaObject.ThirdImg) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        // On a null parse the default image and this message's status icon are shown; the size
        // keeps the previous bind's value.
        if (thirdImg == null) {
            imageView.setImageResource(R.drawable.icon_default);
            MessageStatusIcons.setSendStatusIcon(message, stateIcon);
            return;
        }

        // The cast relies on the image's parent in cell_chat_image being a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // computeFittedSize maps the source width and height to a display size, and both values
        // are written into the params before setLayoutParams requests a new layout.
        MessageUtils.ImageSize imageSize = MessageUtils.computeFittedSize(thirdImg.width, thirdImg.height);

        layoutParams.width = imageSize.width;
        layoutParams.height = imageSize.height;
        imageView.setLayoutParams(layoutParams);

        // icon_default serves as the placeholder while the URL loads.
        ImageLoader2.getInstance().loadUrlPlain(this.getContext(), thirdImg.fixedUrl, imageView, R.drawable.icon_default);
        MessageStatusIcons.setSendStatusIcon(message, stateIcon);
    }
}
