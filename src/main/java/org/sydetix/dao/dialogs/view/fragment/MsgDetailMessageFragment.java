/*
 * Shows one chat message on its own as a single cell and reports how far that cell overflows the
 * screen. initView reads the parcelable message from the arguments, picks a BaseChatCell subclass
 * from its display type, and returns that cell as the fragment view. initData then binds the
 * message to the cell with long press off and, if a listener was set, measures the cell and passes
 * on a non-zero overflow height. buildBrowseImages and getThumbnailViews let a caller collect the
 * image entry and the matching ImageView, and setListener must be called before initData for the
 * height to be reported.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.chat.display.MessageUtils;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.ui.Cells.chat.ReplyVideoCell;
import org.telegram.ui.Cells.chat.ShareLinkCell;
import org.telegram.ui.Cells.chat.ShareTextCell;
import org.telegram.ui.Cells.chat.ChatRecordCell;
import org.telegram.ui.Cells.chat.ContactCell;
import org.telegram.ui.Cells.chat.TextChatCell;
import org.telegram.ui.Cells.chat.FileChatCell;
import org.telegram.ui.Cells.chat.ImageChatCell;
import org.telegram.ui.Cells.chat.GroupInvitationChatCell;
import org.telegram.ui.Cells.chat.ChatImageCell;
import org.telegram.ui.Cells.chat.UnknownCell;
import org.telegram.ui.Cells.chat.LinkCell;
import org.telegram.ui.Cells.chat.LocationCell;
import org.telegram.ui.Cells.chat.ChatVideoCell;
import org.telegram.ui.Cells.chat.BaseChatCell;
import org.telegram.ui.Cells.chat.ChatVoiceCallCell;
import org.telegram.ui.Cells.chat.ChatReplyAudioCell;
import org.telegram.ui.Cells.chat.ChatReplyFileCell;
import org.telegram.ui.Cells.chat.ReplyContactCell;
import org.telegram.ui.Cells.chat.ReplyFileCell;
import org.telegram.ui.Cells.chat.ReplyImageCell;
import org.telegram.ui.Cells.chat.ReplyLinkCell;
import org.telegram.ui.Cells.chat.ReplyLocationCell;
import org.telegram.ui.Cells.chat.ReplyTextCell;
import org.telegram.ui.Cells.chat.ReplyImageCell2;

public class MsgDetailMessageFragment extends BaseFragment {
    /**
     * Read from the "extra" argument; it decides which cell class is built and is the data the
     * cell shows.
     */
    private LMessage mMessage;
    /**
     * The cell returned as this fragment's root view; it is null until initView runs, and
     * initData, measureContentHeight and getThumbnailViews all use it.
     */
    private BaseChatCell mContentView;

    /**
     * Optional; while it is null, initData skips measuring altogether.
     */
    private OnHeightMeasuredListener mListener;

    /**
     * Returns 0 when the measured cell fits within the screen height, and otherwise the cell
     * height minus half the screen height. For example, a 3000 px cell on a 2000 px screen gives
     * 3000 - 1000 = 2000, while a 1500 px cell gives 0.
     */
    private int measureContentHeight() {
        // Width is fixed to the screen width so text wraps; height is UNSPECIFIED so the cell
        // reports its natural height without parent limits.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(widthSpec, heightSpec);
        int contentHeight = mContentView.getMeasuredHeight();
        int maxHeight = DensityUtil.getScreenHeight(getContext());
        // The comparison is strict, so a cell exactly as tall as the screen still yields 0.
        if (contentHeight > maxHeight) {
            return contentHeight - maxHeight / 2;
        }
        return 0;
    }

    /**
     * Maps the display type to a cell class. type starts at Integer.MAX_VALUE and keeps that value
     * only when there is no message, which leads to UnknownCell.
     */
    private BaseChatCell createContentView() {
        int type = Integer.MAX_VALUE;
        if (mMessage != null) {
            type = mMessage.displayType;
            // A negative stored type is treated as not yet set, so MessageUtils computes one from
            // the message.
            if (type < 0) {
                type = MessageUtils.computeDisplayType(mMessage);
            }
        }
        FragmentActivity context = this.getActivity();
        // Only dialog ids greater than 10000000000 get an avatar in the cell.
        boolean hasAvatar = mMessage.dialogId > 10000000000L;
        BaseChatCell chatCell;
        // For example, 102 builds ReplyTextCell, both 1500 and 1600 build ChatVoiceCallCell, and a
        // code not listed here, such as 101, falls through to the final else and builds
        // UnknownCell.
        if (type == Integer.MAX_VALUE) {
            chatCell = new UnknownCell(context, hasAvatar);
        } else if (type == 100) {//文字
            chatCell = new TextChatCell(context, hasAvatar);
        } else if (type == 102) {//回复文字
            chatCell = new ReplyTextCell(context, hasAvatar);
        } else if (type == 103) {
            chatCell = new ShareTextCell(context, hasAvatar);
        } else if (type == 200) {//图片
            chatCell = new ChatImageCell(context, hasAvatar);
        } else if (type == 202) {//回复文字+图片
            chatCell = new ReplyImageCell(context, hasAvatar);
        } else if (type == 300) {//语音
            chatCell = new org.telegram.ui.Cells.chat.ChatAudioCell(context, hasAvatar);
        } else if (type == 302) {//回复语音
            chatCell = new ChatReplyAudioCell(context, hasAvatar);
        } else if (type == 700) {//联系人
            chatCell = new ContactCell(context, hasAvatar);
        } else if (type == 702) {//回复文字+联系人
            chatCell = new ReplyContactCell(context, hasAvatar);
        } else if (type == 400) {//视频
            chatCell = new ChatVideoCell(context, hasAvatar);
        } else if (type == 402) {//回复文字+视频
            chatCell = new ReplyVideoCell(context, hasAvatar);
        } else if (type == 502) {//回复文字+地址
            chatCell = new ReplyLocationCell(context, hasAvatar);
        } else if (type == 1000) {//链接
            chatCell = new LinkCell(context, hasAvatar);
        } else if (type == 500) {//地址
            chatCell = new LocationCell(context, hasAvatar);
        } else if (type == 1002) {//回复文字+链接
            chatCell = new ReplyLinkCell(context, hasAvatar);
        } else if (type == 900) {//邀请
            chatCell = new GroupInvitationChatCell(context, hasAvatar);
        } else if (type == 1500 || type == 1600) {//语音通话
            chatCell = new ChatVoiceCallCell(context, hasAvatar);
        } else if (type == 1200) {//分享连接
            chatCell = new ShareLinkCell(context, hasAvatar);
        } else if (type == 600) {//文件
            chatCell = new FileChatCell(context, hasAvatar);
        } else if (type == 602) {//回复文字+文件
            chatCell = new ReplyFileCell(context, hasAvatar);
        } else if (type == 1950) { //聊天记录
            chatCell = new ChatRecordCell(context, hasAvatar);
        } else if (type == 1952) { //聊天记录回复文字
            chatCell = new ChatReplyFileCell(context, hasAvatar);
        } else if (type == 206) {
            chatCell = new ImageChatCell(context, hasAvatar);
        } else if (type == 208) {
            chatCell = new ReplyImageCell2(context, hasAvatar);
        } else {
            chatCell = new UnknownCell(context, hasAvatar);
        }

        // Full width and wrap height, which fits the exact screen width and unbounded height used
        // later in measureContentHeight.
        chatCell.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return chatCell;
    }

    /**
     * Must run before createContentView, because the cell class depends on the loaded message.
     */
    private void loadMessage() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mMessage = bundle.getParcelable("extra");
        }
    }

    @Override
    public void initData() {
        // Reads the same "extra" argument again; the cell class was already fixed in initView from
        // the earlier read.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mMessage = bundle.getParcelable("extra");
        }
        mContentView.setLongClickEnabled(false);
        // Binding has to happen before measuring, so that the measured height reflects the message
        // content.
        mContentView.bind(null, mMessage, 0);
        if (mListener != null) {
            int contentHeight = measureContentHeight();
            // Zero means the cell fits on the screen, so the listener is not called in that case.
            if (contentHeight != 0) {
                mListener.onHeightMeasured(contentHeight);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        loadMessage();
        mContentView = createContentView();
        return mContentView;
    }

    /**
     * 获取消息中的图片（如有）
     */
    public ArrayList<BrowseItem> buildBrowseImages(LMessage mMessage) {
        // Returns a list with at most one entry: an image message counts only when mediaFlag is
        // set, a share-image message counts whatever its flag, and any other message gives an
        // empty list. The parameter shadows the field, so the argument is used, not mMessage.
        ArrayList<BrowseItem> browseItems = new ArrayList<>();
        if ((mMessage.mediaFlag && mMessage.mediaConstructor == SGMediaObject.Image.constructor) || mMessage.mediaConstructor == SGMediaObject.ShareImage.constructor) {
            SGMediaObject.Image image = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(mMessage.mediaConstructor, mMessage.mediaAttribute, false);
            // Returns null rather than an empty list when the stored attributes fail to
            // deserialize, so callers must handle both results.
            if (image == null) return null;
            BrowseItem browseItem = new BrowseItem();
            browseItem.setDialogId(mMessage.dialogId);
            browseItem.setLocalMsgId(mMessage.localId);
            browseItem.setPath(image.thumbnailObjectKey);
            browseItem.setOriginalKey(image.originalObjectKey);
            browseItem.setExtraPath(image.extension);
            browseItem.setUrl(image.encryptKey);
            browseItem.setSaveEnabled(mMessage.burnAfterReadingFlag);
            browseItem.setCachePath(mMessage.filePath);
            browseItems.add(browseItem);
        }
        return browseItems;
    }

    /**
     * Returns null for null or empty input. Otherwise the list holds the cell's image view only
     * when the cell is a ChatImageCell and is empty for every other cell, so its size need not
     * match browseItems.
     */
    public ArrayList<View> getThumbnailViews(ArrayList<BrowseItem> browseItems) {
        ArrayList<View> views = new ArrayList<>();
        if (browseItems == null || browseItems.isEmpty()) return null;

        if (mContentView != null && mContentView instanceof ChatImageCell) {

            Rect rect = new Rect();
            ImageView imageView = mContentView.findViewById(R.id.iv_chat_image_image);
            views.add(imageView);
        }
        return views;
    }

    /**
     * Must be set before initData runs, since that is the only place the height is reported.
     */
    public void setListener(OnHeightMeasuredListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the overflow height in pixels from measureContentHeight, and only when it is
     * non-zero.
     */
    public interface OnHeightMeasuredListener {
        void onHeightMeasured(int height);
    }
}
