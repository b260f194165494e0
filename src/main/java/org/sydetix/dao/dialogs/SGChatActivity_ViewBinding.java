/*
 * Wires the chat screen's layout into its activity: each view is found by id in the source view
 * and written into a package-visible field of the target, and five buttons also get click
 * listeners that forward to activity methods. A missing view or one of the wrong type throws at
 * once, naming the field in the message, so the layout and these lookups must change together.
 * unbind is empty, so fields and listeners outlive it.
 */
package org.sydetix.dao.dialogs;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.belrovo.libeasyemoji.emojicon.EmojiconEditText;
import org.sydetix.dao.dialogs.audio.AudioRecordButton;
import org.sydetix.lite.R;

public class SGChatActivity_ViewBinding implements Unbinder {
    @UiThread
    public SGChatActivity_ViewBinding(final SGChatActivity target, View source) {
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mHeaderView'", Toolbar.class);
        target.mChatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'mChatList'", RecyclerView.class);
        target.mTitleProgressBar = Utils.findRequiredViewAsType(source, R.id.title_loading_bar, "field 'mTitleProgressBar'", ProgressBar.class);
        target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'mMainTitle'", TextView.class);
        target.mETInputMsg = Utils.findRequiredViewAsType(source, R.id.send_edt, "field 'mETInputMsg'", EmojiconEditText.class);
        // Click-bound views are fetched once as a plain View and then cast to the field type, so
        // one instance receives both the field and the listener; the description names both, so a
        // failure points at either.
        View view = Utils.findRequiredView(source, R.id.plus_iv, "field 'mPlusAdd' and method 'plusAddClick'");
        target.mPlusAdd = Utils.castView(view, R.id.plus_iv, "field 'mPlusAdd'", ImageView.class);
        // The debouncing listener drops further clicks that arrive in quick succession, so a
        // double tap on the plus button calls plusAddClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.plusAddClick();
            }
        });
        // The view variable is reused for each click-bound button; each listener captures target
        // rather than view, so reassigning view does not affect earlier listeners.
        view = Utils.findRequiredView(source, R.id.send_btn, "field 'mSendBtn' and method 'sendTextMsg'");
        target.mSendBtn = Utils.castView(view, R.id.send_btn, "field 'mSendBtn'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendTextMsg();
            }
        });
        view = Utils.findRequiredView(source, R.id.voice_text_switch_iv, "field 'mVoiceBtn' and method 'clickVoiceBtn'");
        target.mVoiceBtn = Utils.castView(view, R.id.voice_text_switch_iv, "field 'mVoiceBtn'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVoiceBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_swap_menu, "field 'mImgSwapInputMenu' and method 'clickSwapMenuBtn'");
        target.mImgSwapInputMenu = Utils.castView(view, R.id.img_swap_menu, "field 'mImgSwapInputMenu'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwapMenuBtn();
            }
        });
        // The hold-to-talk button gets no click binding here; it starts recording from its own
        // long-press handler.
        target.mPressVoiceBtn = Utils.findRequiredViewAsType(source, R.id.send_voice_btn, "field 'mPressVoiceBtn'", AudioRecordButton.class);
        // Bound as a CheckBox, so the emoji toggle flips its checked state as well as calling
        // emojiBtnClick.
        view = Utils.findRequiredView(source, R.id.inputbox_emoji, "field 'mBtnEmoji' and method 'emojiBtnClick'");
        target.mBtnEmoji = Utils.castView(view, R.id.inputbox_emoji, "field 'mBtnEmoji'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.emojiBtnClick();
            }
        });
        target.mLayoutRefer = Utils.findRequiredViewAsType(source, R.id.layout_refer, "field 'mLayoutRefer'", FrameLayout.class);
        target.mChatBg = Utils.findRequiredViewAsType(source, R.id.img_chat_bg, "field 'mChatBg'", ImageView.class);
        // The stubs are stored uninflated; a ViewStub holds no content until it is inflated.
        target.mUnreadMsgStub = Utils.findRequiredViewAsType(source, R.id.new_msg_stub, "field 'mUnreadMsgStub'", ViewStub.class);
        target.mDownMsgStub = Utils.findRequiredViewAsType(source, R.id.down_msg_stub, "field 'mDownMsgStub'", ViewStub.class);
        // No type check here; findRequiredView only requires that a view with this id exists.
        target.mLayoutInput = Utils.findRequiredView(source, R.id.sendMsgLayout, "field 'mLayoutInput'");
        target.mMoreBarStub = Utils.findRequiredViewAsType(source, R.id.stub_more_bar, "field 'mMoreBarStub'", ViewStub.class);
        target.chatTitleStub = Utils.findRequiredViewAsType(source, R.id.viewStub_chat_title, "field 'chatTitleStub'", ViewStub.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.mChatMenu = Utils.findRequiredViewAsType(source, R.id.stub_chat_menu, "field 'mChatMenu'", ViewStub.class);
    }

    /**
     * Nothing is nulled and listeners stay attached, so the activity's fields remain usable after
     * unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
