/*
 * Shows a game invitation message as a card with a large icon, a title, a description, and a small
 * game icon and name. bindData deserializes the AppInvitation from the message's media fields and
 * keeps it in a field. onContentClick later sends that same object to the game join screen, so a
 * click depends on an earlier bind. The title, description and icon prefer invite-specific values
 * and fall back to the game's own values. The long-press menu depends on direction, send and
 * receive state, the burn-after-reading flag and the message's age.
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
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.storage.StorageRouter;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class GameInvitationCell extends BaseChatCell {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView smallIconView;
    private TextView smallNameView;
    /**
     * Set by bindData and read by onContentClick. It always holds the invitation of the most
     * recently bound message.
     */
    private SGMediaObject.AppInvitation invitation;

    public GameInvitationCell(Context ctx, boolean drawNameLayout) {
        super(ctx, drawNameLayout);
    }

    @Override
    public boolean populateMenu(Context context, int index, LMessage message, MessageMenuBuilder builder) {
        // Recall appears only for an outgoing message that is sent (sendState 1) and allowed by
        // canDelete.
        if (message.isOut && canDelete() && message.sendState == 1) {
            builder.addRecall();
        }
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            // only within two hours of sending
            if ((System.currentTimeMillis() - message.msgSendTime) < 7200000L) {
                builder.addForward();
                builder.addCollection(null);
            }

        }
        // Delete is added in every case. The rest of the menu is conditional.
        builder.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addMultiple();
        }
        // The menu is shown only after every item has been added, so the order of the add calls is
        // the order on screen.
        builder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated with a null parent, so the layout's root is not attached here and its layout
        // params are not resolved against a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_game_invitation, null);
        iconView = (ImageView) view.findViewById(R.id.image_invitation_icon);
        titleView = (TextView) view.findViewById(R.id.text_invitation_title);
        descView = (TextView) view.findViewById(R.id.text_invitation_desc);
        smallNameView = (TextView) view.findViewById(R.id.text_invitation_smallname);
        smallIconView = (ImageView) view.findViewById(R.id.image_invitation_smallicon);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // The lines below use invitation without a null check. The media must therefore
        // deserialize to an AppInvitation, or binding fails.
        invitation = (SGMediaObject.AppInvitation) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);

        // The local path uses type 0 under this dialog. It is computed even when the key is empty,
        // but it is only used in the encrypted branch.
        String iconPath = MediaFileManager.getInstance().getFilePath(message.dialogId, 0, invitation.originalImageKey);
        AliyunManager aliyunManager = AliyunManager.getInstance();
        String originalImageKey = invitation.originalImageKey;
        aliyunManager.resolveKey(false, originalImageKey);
        // Icon choice: with an image key, the image is decrypted from the local file with
        // encryptKey. Without one, it is loaded from a URL.
        if (!TextUtils.isEmpty(invitation.originalImageKey)) {
            CryptoImage cryptoImage = CryptoImageFactory.createFull(iconPath, invitation.encryptKey, originalImageKey, false);
            ImageLoader2.getInstance().loadModuleRounded(iconView.getContext(), cryptoImage, iconView, R.drawable.icon_default, 5);
        } else {
            String iconURL;
            // inviteIconUrl wins when set; otherwise the game's iconUrl is used. Both loads use a
            // corner radius of 5 and icon_default as the placeholder.
            if (TextUtils.isEmpty(invitation.inviteIconUrl)) {
                iconURL = invitation.iconUrl;
            } else {
                iconURL = invitation.inviteIconUrl;
            }
            ImageLoader2.getInstance().loadUrlRounded(iconView.getContext(), iconURL, iconView, R.drawable.icon_default, 5);
        }

        String title;
        // An empty inviteTitle falls back to gameName. The view is hidden only when both are
        // empty. The description below uses the same rule.
        if (TextUtils.isEmpty(invitation.inviteTitle)) {
            title = invitation.gameName;
        } else {
            title = invitation.inviteTitle;
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

        String desc;
        if (TextUtils.isEmpty(invitation.inviteDesc)) {
            desc = invitation.gameDescription;
        } else {
            desc = invitation.inviteDesc;
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }

        // The small icon always comes from the game's iconUrl, with a smaller corner radius of 2,
        // whatever the large icon used.
        ImageLoader2.getInstance().loadUrlRounded(smallIconView.getContext(), invitation.iconUrl, smallIconView, R.drawable.icon_default, 2);
        smallNameView.setText(invitation.gameName);

        // Outgoing messages get the special out selector and incoming messages the in selector.
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public void onContentClick(Context context, int index, LMessage message) {
        // The base click handling runs first. Then the join screen receives the dialog, the stored
        // invitation and the send time.
        super.onContentClick(context, index, message);
        Intent intent = new PackageIntent("org.sydetix.im.sdk.GameJoinPartyActivity");
        intent.putExtra("dialogId", message.dialogId);
        intent.putExtra("gameInvitation", invitation);
        intent.putExtra("messageSendTime", message.msgSendTime);
        context.startActivity(intent);
    }
}
