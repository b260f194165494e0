/*
 * Provides the shared frame for every collection list row: a header with sender avatar, nickname,
 * time and an optional selection mark, plus a content area each subclass fills. The constructor
 * inflates the frame, binds header views through ButterKnife and asks the subclass for its content
 * view once; bind then stores the row's data and fills header and content, in that order, on each
 * reuse. Taps and long presses are routed by two modes: CollectionActivity's forward-only flag,
 * and each item's moreModeState, whose selection changes also update the shared
 * SelectionSummary.selectCount.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.CollectionActivity;
import org.sydetix.dao.collection.event.CollectionEvent;
import org.sydetix.dao.collection.menu.CollectionMenu;
import org.sydetix.dao.collection.menu.MenuClickListener;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.selection.SelectionSummary;
import org.sydetix.account.DialogCenter;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.sydetix.foundation.ui.widget.ConfirmDialog.CancelListener;
import org.sydetix.foundation.ui.widget.ConfirmDialog.ConfirmCallback;
import org.greenrobot.eventbus.EventBus;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Components.WidthLimitFrameLayout;
import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import android.content.Intent;

public abstract class CollectionBaseCell extends FrameLayout implements CollectionCell, View.OnClickListener,
        View.OnLongClickListener {

    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.layout_collection_container)
    WidthLimitFrameLayout container;
    @BindView(R.id.stub_selected)
    ViewStub moreStub;

    /**
     * Created lazily from moreStub by getMoreView; stays null for rows that have never shown a
     * selection mark.
     */
    ImageView moreView;

    private int position;
    private Context context;
    private Collection collection;
    private LinearLayout itemView;

    public CollectionBaseCell(@NonNull Context context) {
        super(context);
        this.context = context;
        // Inflated with attachToRoot false and then added by hand, so itemView is the layout's
        // root and is what ButterKnife searches.
        itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_collection_base, this, false);
        addView(itemView);
        ButterKnife.bind(this, itemView);
        // createContentView runs inside this constructor, before the subclass constructor body and
        // field initializers; subclass view fields it sets must have no initializers, or they
        // would be reset afterwards.
        container.addView(createContentView(context, container));
    }

    public void hideMoreView() {
        if (moreView != null) {
            moreView.setVisibility(GONE);
        }
    }

    // 点击事件处理(子类可重写)
    public void openDetail(Context context, int position, Collection data) {
        //此处默认 详情activity的目录为[PackageName].dao.collection
        Intent intent = new PackageIntent(".dao.collection.CollectionDetailActivity");
        // Passes displayType under "type" and the whole Collection as a Parcelable under "data".
        Bundle bundle = new Bundle();
        bundle.putInt("type", data.displayType);
        bundle.putParcelable("data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 长按事件(子类可重写)
    public boolean showLongClickMenu(Context context, int position, Collection data, CollectionMenu menu) {
        menu.addForward(null);
        menu.addDelete(null);
        menu.show();
        return true;
    }

    public ImageView getMoreView() {
        if (moreView == null) {
            // A ViewStub can inflate only once; the null check makes later calls reuse the view it
            // produced.
            moreStub.inflate();
            moreView = itemView.findViewById(R.id.image_select);
        }
        moreView.setVisibility(VISIBLE);
        return moreView;
    }

    // 绑定数据入口
    public void bind(Collection data, int position) {
        this.position = position;
        collection = data;
        itemView.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
        // 公共内容
        bindHeader(data);
        //内容
        bindContent(position, data);
    }

    public void bindHeader(Collection data) {
        // createTime is divided by 1000 before formatting, e.g. 5000 becomes 5.
        tvTime.setText(LocaleManager.formatChatDate(data.createTime / 1000));

        String iconUrl = "";
        String nick = "";
        // A user known to DialogCenter wins over the avatar and nickname stored with the
        // collection; empty results are then normalized to an empty string so null is never passed
        // on.
        SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(data.srcId);
        if (user == null) {
            iconUrl = data.smallIcon;
            nick = data.nick;
        } else {
            iconUrl = user.smallAvatarUrl;
            nick = user.name;
        }
        if(TextUtils.isEmpty(iconUrl)) iconUrl = "";
        if(TextUtils.isEmpty(nick)) nick = "";

        MessageUtils.loadImageInto(icon, iconUrl, R.drawable.default_user_icon);
        tvNick.setText(nick);

        // NO hides the mark; NORMAL, SELECTED and BAN each show it with their own image, inflating
        // the stub on first use.
        switch (data.moreModeState) {
            case NO:
                hideMoreView();
                break;
            case NORMAL:
                getMoreView().setImageResource(R.drawable.ic_chat_select);
                break;
            case SELECTED:
                getMoreView().setImageResource(R.drawable.ic_chat_selected);
                break;
            case BAN:
                getMoreView().setImageResource(R.drawable.ic_chat_select_ban);
                break;
            default:
                hideMoreView();
                break;
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // In forward-only mode a tap never opens or selects: audio is refused with a toast,
        // anything else asks for confirmation and, on OK, posts a CollectionEvent with code 2 and
        // this item to EventBus.
        if (CollectionActivity.getOnlyForward()) {
            if (collection.getMediaConstructor() == SGMediaObject.Audio.constructor) {
                ((BaseActivity)context).showToast(LocaleManager.getString2(R.string.collection_audio_cannot_forward));
                return;
            }

            ((BaseActivity)context).showConfirmDialog("", context.getString(R.string.send_collection), LocaleManager.getString2(R.string.OK), LocaleManager.getString2(R.string.Cancel), new CancelListener() {
                @Override
                public void onCancel() {
                    ((BaseActivity)context).dismissLocationDialog();
                }
            }, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    ((BaseActivity)context).dismissLocationDialog();
                    EventBus.getDefault().post(new CollectionEvent(2, collection));
                }
            });
            return;
        }

        // Outside forward-only mode the item's state decides: NO opens the detail, NORMAL selects
        // unless SelectionSummary reports the limit reached, SELECTED deselects, and BAN matches
        // no branch so the tap does nothing.
        if (collection.moreModeState == MoreMode.NO) {
            openDetail(context, position, collection);
        } else if (collection.moreModeState == MoreMode.NORMAL) {
            if (SelectionSummary.isLimitReached()) {
                ((BaseActivity)context).showOkCancelDialog(null, SelectionSummary.restrictTips(), LocaleManager.getLocalizedString("OK", R.string.OK), null);
            } else {
                collection.moreModeState = MoreMode.SELECTED;
                getMoreView().setImageResource(R.drawable.ic_chat_selected);
                // selectCount is shared by all rows, so each select and deselect must be paired to
                // keep it equal to the number of SELECTED items.
                SelectionSummary.selectCount++;
            }
        } else if (collection.moreModeState == MoreMode.SELECTED) {
            collection.moreModeState = MoreMode.NORMAL;
            getMoreView().setImageResource(R.drawable.ic_chat_select);
            SelectionSummary.selectCount--;
        }
    }

    // 长按事件
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no menu appears while only forwarding is
        // allowed.
        if (CollectionActivity.getOnlyForward()) {
            return true;
        }
        CollectionMenu menu = new CollectionMenu(context);
        // The menu gets a MenuClickListener holding this item, then the subclass decides which
        // entries to add and whether to show it.
        menu.setListener(new MenuClickListener(context, collection, menu));
        return showLongClickMenu(context, position, collection, menu);
    }
}
