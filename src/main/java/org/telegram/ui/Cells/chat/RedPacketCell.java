/*
 * Draws a chat bubble for a red packet message, with a title, a status tip, an icon and a
 * background that together reflect the packet's receive status. createView keeps the four views.
 * bindData decodes the packet from the message's media attribute into the redPacket field and
 * chooses the look by receiveStatus. populateMenu adds a feedback entry whose listener reads
 * redPacket when tapped, so it uses the packet from the most recent bindData on this cell. Tapping
 * the content does nothing.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.chat.display.LocaleManager;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.setting.FeedBackActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.lite.R;
import org.sydetix.tier.Level;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class RedPacketCell extends BaseChatCell {

    private FrameLayout redPacketLayout;
    private TextView titleView;
    private TextView tipView;
    private ImageView iconView;
    private SGMediaObject.RedPacket redPacket;
    /**
     * Context from the constructor, used for colors and drawables in bindData.
     */
    private Context cellContext;

    public RedPacketCell(@NonNull Context context, boolean isRight) {
        super(context, isRight);
        cellContext = context;
    }

    @Override
    public boolean populateMenu(Context context, final int position, final LMessage message, MessageMenuBuilder builder) {

        // Feedback is offered for every send state except 3, and the remaining menu entries come
        // from the base cell.
        if (message.sendState != 3)
            builder.addFeedback(new MessageMenuBuilder.ItemClickListener() {
                @Override
                public void onItemClick(Context context, int position, LMessage message) {
                    context.startActivity(FeedBackActivity.createIntent(context, 1, redPacket.sendSign));
                }
            });

        return super.populateMenu(context, position, message, builder);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cell_chat_red_packet, null);
        redPacketLayout = view.findViewById(R.id.redPacketFm);
        titleView = view.findViewById(R.id.redPacketTitle);
        tipView = view.findViewById(R.id.redPacketTip);
        iconView = view.findViewById(R.id.redPacketIv);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {

        // The content background is made transparent so only the packet layout's own background
        // shows.
        setContentBackgroundColor(ContextCompat.getColor(cellContext, R.color.transparent));

        redPacket = (SGMediaObject.RedPacket) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        // When decoding yields null, the views are left untouched.
        if(redPacket == null){
            return;
        }
        titleView.setText(redPacket.title);

        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        // The packet counts as sent by this user only when fromId matches the current uin and
        // nativeType is 2. This flag changes only the text shown in the TWO state.
        boolean isPackageFromMe = redPacket.fromId.equals(userConfig.getUin()) && redPacket.nativeType == 2;

        // Re-shown on each bind because the last branch hides it and the cell's views persist
        // between binds.
        tipView.setVisibility(View.VISIBLE);
        // The statuses ONE, TWO and THREE share the opened icon and the claimed background and
        // differ only in text. Any other status shows the closed icon and the unclaimed background
        // with no tip.
        if (redPacket.receiveStatus == Level.ONE.ordinal()) {
            tipView.setText(LocaleManager.getLocalizedString("hsa_been_taken", R.string.hsa_been_taken));
            iconView.setImageDrawable(ContextCompat.getDrawable(cellContext, R.drawable.redpacket_opened));
            redPacketLayout.setBackground(ContextCompat.getDrawable(cellContext, R.drawable.chat_item_from_claimed));
        } else if (redPacket.receiveStatus == Level.TWO.ordinal()) {
            tipView.setText(isPackageFromMe ? LocaleManager.getLocalizedString("hsa_been_taken", R.string.hsa_been_taken) :
                    LocaleManager.getLocalizedString("claimed", R.string.claimed));
            redPacketLayout.setBackground(ContextCompat.getDrawable(cellContext, R.drawable.chat_item_from_claimed));
            iconView.setImageDrawable(ContextCompat.getDrawable(cellContext, R.drawable.redpacket_opened));
        } else if (redPacket.receiveStatus == Level.THREE.ordinal()) {
            tipView.setText(LocaleManager.getLocalizedString("expired", R.string.expired));
            redPacketLayout.setBackground(ContextCompat.getDrawable(cellContext, R.drawable.chat_item_from_claimed));
            iconView.setImageDrawable(ContextCompat.getDrawable(cellContext, R.drawable.redpacket_opened));
        } else {
            tipView.setVisibility(View.GONE);
            iconView.setImageDrawable(ContextCompat.getDrawable(cellContext, R.drawable.redpacket));
            redPacketLayout.setBackground(ContextCompat.getDrawable(cellContext, R.drawable.chat_item_from_unclaimed));
        }
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {

    }


}
