/*
 * Shows a collected app invitation as an icon, title and description, and opens a join screen on
 * tap. bindContent deserializes the stored media into appInvitation, fills the views from it, and
 * keeps the object so openDetail can pass it on, which means openDetail depends on an earlier
 * bind. Each shown value uses the invite-specific field when it is non-empty and otherwise falls
 * back to the general one.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import app.chat.display.MediaFileManager;

/**
 * 收藏-小应用分享
 */
public class AppInvitationCell extends CollectionBaseCell {
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private SGMediaObject.AppInvitation appInvitation;
    /**
     * Assigned only after super() returns, so it is still null while the base constructor calls
     * createContentView; that method uses its own context parameter instead.
     */
    private Context context;

    public AppInvitationCell(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_game_invitation, parent, false);
        iconView = view.findViewById(R.id.img);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_des);
        return view;
    }

    @Override
    public void bindContent(int position, Collection data) {
        appInvitation = (SGMediaObject.AppInvitation) SGMediaStore.Instance().SGdeserialize(data.mediaConstructor, data.mediaAttribute, false);
        if (appInvitation == null) {
            return;
        }

        // An encrypted local image, built from originalImageKey and encryptKey, is used when
        // originalImageKey is set; otherwise the icon loads by URL, preferring inviteIconUrl and
        // falling back to iconUrl.
        String cryptoPath = MediaFileManager.getInstance().getFilePath(0, appInvitation.originalImageKey);
        if (!TextUtils.isEmpty(appInvitation.originalImageKey)) {
            CryptoImage cryptoImage = CryptoImageFactory.createWithKey(cryptoPath, appInvitation.encryptKey);
            ImageLoader2.getInstance().loadModuleRounded(context, cryptoImage, iconView, R.drawable.icon_default, 0);
        } else {
            String aliyunPath = TextUtils.isEmpty(appInvitation.inviteIconUrl) ? appInvitation.iconUrl : appInvitation.inviteIconUrl;
            ImageLoader2.getInstance().loadUrlRounded(context, aliyunPath, iconView, R.drawable.icon_default, 0);
        }

        // Title and description each hide their view when both the invite field and its fallback
        // are empty, e.g. a null inviteTitle with an empty gameName leaves the title GONE.
        String title = TextUtils.isEmpty(appInvitation.inviteTitle) ? appInvitation.gameName : appInvitation.inviteTitle;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String description = TextUtils.isEmpty(appInvitation.inviteDesc) ? appInvitation.gameDescription : appInvitation.inviteDesc;
        if (!TextUtils.isEmpty(description)) {
            descView.setText(description);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection data) {
        // Sends the dialog ID, the invitation object kept from the last bind and the collection's
        // createTime to the join activity.
        Intent intent = new PackageIntent("org.sydetix.im.sdk.GameJoinPartyActivity");
        intent.putExtra("dialogId", data.dialogId);
        intent.putExtra("gameInvitation", appInvitation);
        intent.putExtra("messageSendTime", data.createTime);
        context.startActivity(intent);
    }
}
