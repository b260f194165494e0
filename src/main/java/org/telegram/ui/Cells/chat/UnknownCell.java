/*
 * Fallback cell for messages it cannot render. It shows a decryption-failure text, or an
 * unknown-type notice whose clickable phrase opens a settings screen. Its menu offers only delete.
 * getSpanClickView hands the bound TextView to BaseSpanCell.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;

public class UnknownCell extends BaseSpanCell {
    private TextView contentView;

    public UnknownCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public boolean populateMenu(final Context context, int position, final LMessage message, MessageMenuBuilder menuBuilder) {
        // Only delete is offered, regardless of delivery state or burn flag.
        menuBuilder.addDelete();
        menuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_unknown, null);
        contentView = view.findViewById(R.id.tv_chat_unknown_content);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // Writes Integer.MAX_VALUE into the shared message object on every bind, before either
        // text is chosen.
        message.displayType = Integer.MAX_VALUE;
        if (message.decryptFailFlag) {
            contentView.setText(LocaleManager.getLocalizedString("DecryptMsgFail", R.string.DecryptMsgFail));
        } else {
            // The localized clickable-text phrase inside the unknown-type notice becomes a span.
            // Clicking it opens the GeneralActivity screen via PackageIntent, with extra value 5.
            SpannableString msg = LinkUtils.linkifyKeyword(LocaleManager.getLocalizedString("UnknownTypeMsg", R.string.UnknownTypeMsg),
                    LocaleManager.getLocalizedString("UnknownTypeMsgClickableText", R.string.UnknownTypeMsgClickableText), new LinkUtils.OnSpanClickListener() {
                        @Override
                        public void onClick(String content, long extraData) {
                            Intent intent = new PackageIntent(".dao.setting.GeneralActivity");
                            intent.putExtra("GeneralActivity", 5);
                            getContext().startActivity(intent);
                        }
                    });
            contentView.setText(msg);
        }
    }

    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }
}
