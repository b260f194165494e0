/*
 * Renders a chat cell for pushed articles and opens an article when it is tapped. bindData
 * deserializes the message's preview content into a notification. When that is an article push, it
 * fills either one large card or a header plus a list of smaller rows. It stores the article list
 * and the current message in fields that the click listeners read later, so clicks act on the most
 * recent bind. Long presses on the card, the image or any row open the message menu for the bound
 * position.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.chat.display.MessageUtils;
import org.sydetix.account.DialogCenter;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.adapter.MessageMenuClickHandler;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class PublicPlatformCell extends NotificationBaseCellImpl {
    private TextView contentView;
    private ImageView contentImage;
    private TextView secondTitleView;
    private TextView titleView;
    private LinearLayout contentContainer;
    private RelativeLayout platformContainer;
    private Context cellContext;
    /**
     * Articles from the last bound article push; CellClickListener.onClick reads the jump URL from
     * here.
     */
    private List<XLNotificationObject.Article> articles;
    private XLNotificationObject notification;
    /**
     * Position and message from the last bindData call, used by the long-press menu and to tag
     * opened pages with the dialog.
     */
    private int currentPosition;
    private LMessage currentMessage;

    public PublicPlatformCell(@NonNull Context context) {
        super(context);
        cellContext = context;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View mMessageView = LayoutInflater.from(context).inflate(R.layout.cell_public_platform, parent, false);

        contentImage = mMessageView.findViewById(R.id.img_publicplatform_content);
        titleView = mMessageView.findViewById(R.id.tv_platform_title);
        secondTitleView = mMessageView.findViewById(R.id.tv_platform_title2);
        contentView = mMessageView.findViewById(R.id.tv_platform_content);

        contentContainer = mMessageView.findViewById(R.id.ll_publicplatform_content);
        platformContainer = mMessageView.findViewById(R.id.rl_publicplatform_content2);
        RelativeLayout content2Container = mMessageView.findViewById(R.id.rl_autor_header);
        // Both listeners use position 0, so tapping the large card or the header image opens the
        // first article.
        platformContainer.setOnClickListener(new CellClickListener());
        contentImage.setOnClickListener(new CellClickListener());
        setMaxWidth(DensityUtil.getScreenWidth(context));
        return mMessageView;
    }

    /**
     * Handles taps and long presses for one article; position is an index into articles and is 0
     * with the no-arg constructor.
     */
    private class CellClickListener implements View.OnClickListener, View.OnLongClickListener {

        private int position;

        public CellClickListener() {

        }

        public CellClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Does nothing until a bind has stored a non-empty article list.
            if (articles != null && articles.size() != 0) {
                String jumpUrl = articles.get(position).jumpUrl;
                try {
                    Intent intent = MessageUtils.buildOpenIntent(jumpUrl);
                    // For platform dialogs the opened page also gets the dialog id and a title:
                    // the contact's nickname, or the dialog title when the user is missing or the
                    // nickname is empty.
                    if (ContactManager.getInstance().isPlatformId(currentMessage.dialogId)) {
                        User user = ContactManager.getInstance().getUserById(currentMessage.dialogId);
                        String name = "";
                        if (user != null)
                            name = user.nickName;
                        intent.putExtra("title", TextUtils.isEmpty(name) ? DialogCenter.getInstance().getOrCreateDialog(currentMessage.dialogId).dialogTitle : name);
                        intent.putExtra("dialogId", currentMessage.dialogId);
                    }
                    cellContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A new menu builder is made on each long press, with its click handler bound to the
            // message from the last bind.
            MessageMenuBuilder messageMenuBuilder = new MessageMenuBuilder(cellContext);
            messageMenuBuilder.setClickListener(new MessageMenuClickHandler(cellContext, currentMessage, messageMenuBuilder));
            showMessageMenu(cellContext, currentPosition, currentMessage, messageMenuBuilder);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }


    /**
     * Ignores the text, so no time label is set on this cell.
     */
    @Override
    public void setTimeText(String text) {

    }

    @Override
    public void bindData(int position, LMessage message) {
        this.currentMessage = message;
        currentPosition = position;
        // Long-press listeners are set on every bind; they read currentMessage and currentPosition
        // when pressed instead of capturing them here.
        platformContainer.setOnLongClickListener(new CellClickListener());
        contentImage.setOnLongClickListener(new CellClickListener());


        String msgPreContent = message.msgPreContent;
        int mediaConstructor = message.mediaConstructor;
        notification = XLNotificationStore.Instance().SGdeserialize(mediaConstructor, msgPreContent);
        // Anything other than an article push returns here without changing any view.
        if (!(notification instanceof XLNotificationObject.ArticlePushNotification))
            return;
        articles = ((XLNotificationObject.ArticlePushNotification) notification).articleList;
        if (articles == null || articles.size() == 0) {
            return;
        }
        LayoutInflater inflater;
        int articleSize = articles.size();
        // One article: only the large card is shown, with its image, title and summary.
        if (articleSize == 1) {
            XLNotificationObject.Article article = articles.get(0);
            titleView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            platformContainer.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadUrlWithTransforms(cellContext, article.articleImage, contentImage, R.color.background_dark, 15, true, true, false, false);
            secondTitleView.setText(article.articleTitle);
            // A null or empty summary hides the summary line instead of showing blank text.
            if (TextUtils.isEmpty(article.articleSummary)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(article.articleSummary);
            }
        } else {
            // Two or more articles: the first fills the header title and image, and each later
            // article gets a row in contentContainer.
            titleView.setVisibility(View.VISIBLE);
            platformContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            XLNotificationObject.Article article = articles.get(0);
            titleView.setText(article.articleTitle);
            ImageLoader2.getInstance().loadUrlWithTransforms(cellContext, article.articleImage, contentImage, R.color.background_dark, 15, true, true, false, false);

            // Hides every existing row first, so rows left over from a bind with more articles
            // stay hidden.
            for (int i = 0; i < contentContainer.getChildCount(); i++) {
                View childAt = contentContainer.getChildAt(i);
                if (null != childAt)
                    childAt.setVisibility(View.GONE);
            }
            // Row i - 1 shows article i because article 0 is in the header; with 3 articles, rows
            // 0 and 1 show articles 1 and 2.
            for (int i = 1; i < articleSize; i++) {
                XLNotificationObject.Article article1 = articles.get(i);
                View itemContainter;
                // These locals shadow the fields of the same name, so the header views are left
                // untouched.
                ImageView contentImage;
                TextView contentView;
                // A row is inflated only when it is missing and is reused after that; a reused row
                // keeps the click listener from its inflation, whose position is this same i.
                if (contentContainer.getChildAt(i - 1) == null) {
                    inflater = LayoutInflater.from(cellContext);
                    View article_item = inflater.inflate(R.layout.item_publicplatform, contentContainer, false);
                    contentContainer.addView(article_item);
                    View itemRoot = article_item.findViewById(R.id.rl_item_root);
                    itemRoot.setOnLongClickListener(new CellClickListener());
                    itemRoot.setOnClickListener(new CellClickListener(i));
                    itemContainter = article_item;
                    itemContainter.setVisibility(View.VISIBLE);
                    contentView = itemContainter.findViewById(R.id.tv_item_title);
                    contentImage = itemContainter.findViewById(R.id.img_item_content);
                } else {
                    itemContainter = contentContainer.getChildAt(i - 1);
                    itemContainter.setVisibility(View.VISIBLE);
                    contentView = itemContainter.findViewById(R.id.tv_item_title);
                    contentImage = itemContainter.findViewById(R.id.img_item_content);
                }
                ImageLoader2.getInstance().loadUrlPlain(cellContext, article1.articleImage, contentImage, R.color.divide_e6e6e6);
                contentView.setText(article1.articleTitle);
                // The divider is hidden only under the last row; with 3 articles that is row 1,
                // when i is 2.
                if (i == articleSize - 1) {
                    itemContainter.findViewById(R.id.v_line).setVisibility(View.GONE);
                } else {
                    itemContainter.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
