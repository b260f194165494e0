/*
 * Shows a transfer message as an amount with its unit and a tip that depends on the message
 * direction, drawn on a transparent background. createView caches the amount and tip views.
 * bindData decodes the media attribute into transfer and fills both views, and clears them when
 * decoding fails. Taps do nothing, and the menu is left entirely to the base class.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.CircleImageView;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class TransferChatCell extends BaseChatCell {
    private TextView amountView;
    private TextView tipView;
    /**
     * Package-private, unlike the other fields, and holds the last decoded transfer.
     */
    SGMediaObject.Transfer transfer;
    private Context context;

    public TransferChatCell(@NonNull Context context, boolean fromGroup) {
        super(context, fromGroup);
        this.context = context;
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        return super.populateMenu(context, position, message, menuBuilder);
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_transfer, null);
        CircleImageView transferIcon = view.findViewById(R.id.transferIcon);
        amountView = view.findViewById(R.id.transferMoney);
        tipView = view.findViewById(R.id.transferTip);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // The colour is resolved from the constructor's context.
        setContentBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        transfer = (SGMediaObject.Transfer) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        // On a null parse the amount and tip are cleared.
        if (transfer == null) {
            amountView.setText("");
            tipView.setText("");
            return;
        }

        // Outgoing messages use the "you transfer" tip and incoming ones the target tip.
        tipView.setText(getResources().getString(message.isOut? R.string.you_transfer_tip : R.string.target_transfer_tip));
        // Amount and unit are joined by a single space; for example, amount 5 with unit "pts"
        // gives "5 pts".
        amountView.setText(transfer.amount+ " " +transfer.unit);

    }
}
