/*
 * Shows an add-friend notification as a cell with the sender's avatar and a name, and opens a user
 * screen when tapped. createView inflates the layout and keeps the avatar and name views. bindData
 * then decodes the message's stored notification into the addFriendNotification field and fills
 * those views. onMessageClick reads that same field, so it relies on bindData having run for this
 * cell first, and it picks the screen by whether ContactManager knows the user. The long-press
 * menu offers only delete.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.chat.display.MessageUtils;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class AddFriendNotifyCell extends NotificationBaseCellImpl {

    private ImageView iconView;
    private TextView nickView;

    XLNotificationObject.AddFriendNotification addFriendNotification;

    public AddFriendNotifyCell(@NonNull Context context) {
        super(context);
    }



    @Override
    public void bindData(final int position, final LMessage message) {
        String data = message.msgPreContent;
        int constructor = message.mediaConstructor;
        // The stored text in msgPreContent is decoded by its mediaConstructor, and the cast
        // assumes that constructor always belongs to an add-friend notification.
        addFriendNotification = (XLNotificationObject.AddFriendNotification) XLNotificationStore.Instance().SGdeserialize(constructor, data);

        MessageUtils.loadImageInto(iconView, addFriendNotification.smallAvatarUrl, R.drawable.default_user_icon);
        // The first entry of params is what the cell shows as the name.
        nickView.setText(addFriendNotification.params.get(0));
    }

    @Override
    public void onMessageTap(Context context, int position, LMessage message) {

    }

    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        super.onMessageClick(context, position, message);
        User user = ContactManager.getInstance().getUserByUin(addFriendNotification.userId);

        PackageIntent intent = new PackageIntent();
        // A user missing from ContactManager gets the request screen with from_where 1. A known
        // user gets the profile screen with only the userId.
        if(user == null){
            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
            intent.putExtra("userId", addFriendNotification.userId);
            intent.putExtra("from_where", (byte) 1);
        } else {
            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
            intent.putExtra("userId", addFriendNotification.userId);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean showMessageMenu(Context context, int position, LMessage message, MessageMenuBuilder builder) {
        builder.addDelete();
        builder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {

        // The cell may grow to the full screen width.
        setMaxWidth(DensityUtil.getScreenWidth(context));

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_add_friend_notify, parent, false);

        iconView = view.findViewById(butterknife.R.id.icon);
        nickView = view.findViewById(R.id.tv_nick);

        TextView detailView = view.findViewById(R.id.tv_detail);
        TextView xianliaoIdView = view.findViewById(R.id.tv_xianliaoId);
        TextView typeView = view.findViewById(R.id.tv_type);

        bindClickListener();
        bindLongClickListener();

        return view;
    }


}
