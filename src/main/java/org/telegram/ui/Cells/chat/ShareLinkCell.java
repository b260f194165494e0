/*
 * Shows a shared link card with a title, a description, a preview image, and the source app's name
 * and icon. bindData deserializes the ShareLink into a field. onContentClick opens a web view on
 * that link's url, so a click uses whatever was last bound. The preview image is tried in this
 * order: an encrypted local file when an image key exists, then a remote image URL, then the
 * default icon. The menu offers only recall, delete and multi-select, never forward or copy.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ShareLinkCell extends BaseChatCell {

    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;

    private TextView appNameView;
    private ImageView appIconView;
    private ImageView stateIcon;

    /**
     * Filled by bindData and read by onContentClick. A click needs an earlier bind.
     */
    private SGMediaObject.ShareLink shareLink;

    public ShareLinkCell(Context ctx, boolean drawNameLayout) {
        super(ctx, drawNameLayout);
    }

    @Override
    public boolean populateMenu(Context context, int index, LMessage message, MessageMenuBuilder builder) {
        // Recall is added only for an outgoing message with sendState 1. The placeholder item
        // follows it only when canForward allows.
        if (message.isOut && message.sendState == 1) {
            builder.addRecall();
            if (canForward()) {
                builder.addPlaceholder();
            }
        }
        builder.addDelete();
        // Multi-select needs a message that is not burn-after-reading and has sendState or
        // receiveState 1.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_share, null);
        titleView = (TextView) view.findViewById(R.id.tv_share_title);
        descriptionView = (TextView) view.findViewById(R.id.tv_share_content);
        imageView = (ImageView) view.findViewById(R.id.iv_share_img);
        appNameView = (TextView) view.findViewById(R.id.tv_share_app_name);
        appIconView = (ImageView) view.findViewById(R.id.share_app_icon);
        stateIcon = (ImageView) view.findViewById(R.id.img_msg_state);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // Nothing checks the result before the title lines use it, so the media must deserialize
        // to a ShareLink.
        shareLink = (SGMediaObject.ShareLink) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        // Setting VISIBLE explicitly undoes a GONE left by an earlier bind of these same views.
        // The description below follows the same pattern.
        if (TextUtils.isEmpty(shareLink.title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(shareLink.title);
            titleView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(shareLink.linkDescription)) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setText(shareLink.linkDescription);
            descriptionView.setVisibility(VISIBLE);
        }

        // The path uses type 0 under this dialog. It is computed before the key check and used
        // only in the encrypted branch.
        String url = MediaFileManager.getInstance().getFilePath(message.dialogId, 0, shareLink.originalImageKey);
        if (!TextUtils.isEmpty(shareLink.originalImageKey)) {
            // The encrypted image is built from the local path and encryptKey alone, then drawn
            // with a corner radius of 5.
            CryptoImage cryptoImage = CryptoImageFactory.createWithKey(url, shareLink.encryptKey);
            ImageLoader2.getInstance().loadModuleRounded(imageView.getContext(), cryptoImage, imageView, R.drawable.icon_default, 5);
        } else if (!TextUtils.isEmpty(shareLink.imageUrl)) {
            ImageLoader2.getInstance().loadUrlRounded(imageView.getContext(), shareLink.imageUrl, imageView, R.drawable.icon_default, 5);
        } else {
            imageView.setImageResource(R.drawable.icon_default);
        }

        // The app name and icon are set only when present; otherwise those views are cleared.
        if (!TextUtils.isEmpty(shareLink.gameName)) {
            appNameView.setText(shareLink.gameName);
        } else {
            appNameView.setText("");
        }
        if (!TextUtils.isEmpty(shareLink.iconUrl)) {
            ImageLoader2.getInstance().loadUrlRounded(appIconView.getContext(), shareLink.iconUrl, appIconView, R.drawable.icon_default, 5);
        } else {
            appIconView.setImageDrawable(null);
        }

        // The content background follows direction: the special out selector for sent messages,
        // the in selector for received ones.
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
        MessageStatusIcons.setDialogStatusIcon(message, stateIcon);
    }

    @Override
    public void onContentClick(Context context, int index, LMessage message) {
        // The title is left empty, so the page has to supply its own.
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", "");
        // The cast makes this a byte extra, so the receiving screen has to read it as a byte.
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", shareLink.url);
        // The web view's menu is turned off for burn-after-reading messages.
        intent.putExtra("showMenu", !message.burnAfterReadingFlag);
        context.startActivity(intent);
    }
}
