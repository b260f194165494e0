/*
 * Shows a link message with its url, an optional title row and optional content, hiding whichever
 * is empty, and picks the bubble background by direction. The link parsed in bindData is kept for
 * onContentClick, which opens a web view screen for that url and shows its menu only for non-burn
 * messages. The context menu follows the delivery and burn-after-reading rules of the other chat
 * cells. Its copy entry reparses the url from the message's JSON attributes at click time.
 */
package org.telegram.ui.Cells.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class LinkCell extends BaseChatCell {
    private TextView urlView;
    private TextView titleView;
    private TextView contentView;
    private View titleLayout;
    private ImageView stateView;

    /**
     * Set by bindData and read by onContentClick, so a click uses the link of the last bound
     * message.
     */
    private SGMediaObject.Link link;

    public LinkCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        // The target screen is named by a class-name string through PackageIntent. showMenu is the
        // negation of the burn flag.
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", "网页");
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", link.url);
        intent.putExtra("dialogId", message.dialogId);
        intent.putExtra("showMenu",!message.burnAfterReadingFlag);
        context.startActivity(intent);
    }

    @Override
    public boolean populateMenu(Context context, int position, final LMessage message, MessageMenuBuilder menuBuilder) {
        // Reply and forward require sendState or receiveState 1 and no burn flag.
        if (message.sendState == 1 ||
                message.receiveState == 1) {
            if(!message.burnAfterReadingFlag) {
                menuBuilder.addReply();
                menuBuilder.addForward();
            }
        }

        if(!message.burnAfterReadingFlag) {
            // Copy reads "url" from mediaAttribute parsed as JSON, not from the link field. Any
            // parse or clipboard exception is only printed, and the clipboard stays unchanged.
            menuBuilder.addCopy(new MessageMenuBuilder.ItemClickListener() {
                @Override
                public void onItemClick(Context context, int position, LMessage message) {
                    try {
                        String attributes = message.mediaAttribute;
                        JSONObject json = new JSONObject(attributes);
                        String link = json.getString("url");
                        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("label", link);
                        manager.setPrimaryClip(clipData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            menuBuilder.addCollection(null);
        }

        // The placeholder sits inside this check, so it is added only when recall is added and
        // canForward() is true.
        if (message.isOut&&message.sendState == 1) {
            menuBuilder.addRecall();
            if(canForward()) {
                menuBuilder.addPlaceholder();
            }
        }

        // Delete is always offered, whatever the state or burn flag.
        menuBuilder.addDelete();
        if(!message.burnAfterReadingFlag) {
            if (message.sendState == 1 ||
                    message.receiveState == 1) {
                menuBuilder.addMultiple();
            }
        }
        menuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup todoCache) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.cell_chat_link_text, null);
        urlView = (TextView) view.findViewById(R.id.tv_chat_link_url);
        titleView = (TextView) view.findViewById(R.id.tv_chat_link_title);
        contentView = (TextView) view.findViewById(R.id.tv_chat_link_content);
        // The underline flag is ORed into the existing paint flags, so the flags already set are
        // kept.
        urlView.getPaint().setFlags(urlView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);//下划线
        stateView = (ImageView) view.findViewById(R.id.img_msg_state);
        titleLayout = view.findViewById(R.id.layout_link_title);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // Title and content visibility are reset on every bind, so a recycled cell never keeps an
        // older link's rows.
        link = (SGMediaObject.Link) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        urlView.setText(link.url);
        if (TextUtils.isEmpty(link.title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(link.title);
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(link.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(link.content);
            contentView.setVisibility(View.VISIBLE);
        }
        // This cell uses setDialogStatusIcon, unlike the other cells, which call
        // setSendStatusIcon.
        MessageStatusIcons.setDialogStatusIcon(message, stateView);
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }
}
