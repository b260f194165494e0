/*
 * Wires the user-profile screen's views into a UserInfoActivity: the constructor finds each
 * required view under the given root by resource id, casts it to the field's type and assigns it
 * straight into the target. For the interactive views it then attaches click forwarding, so all
 * tap handling stays in the activity. Every click listener is a DebouncingOnClickListener whose
 * doClick calls exactly one target method. The target fields are written directly, so they must
 * stay non-private and in this package. Binding has to run after the activity's layout exists,
 * since every lookup searches the current view tree.
 */
package org.sydetix.dao.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.TextItemCell;

/**
 * Holds no state of its own; all the work happens in the constructor, so creating an instance is
 * what performs the binding.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        target.mToolbar = Utils
                .findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        // The quoted description string is what ButterKnife reports if the id is absent or the
        // view has the wrong class. This view is fetched once as a plain View so the same instance
        // can be cast into mIvAvatar and also receive the click listener.
        View avatarView = Utils.findRequiredView(source, R.id.iv_userinfo_avatar, "field 'mIvAvatar' and method 'clickAvatar'");
        target.mIvAvatar = Utils
                .castView(avatarView, R.id.iv_userinfo_avatar, "field 'mIvAvatar'",
                        ImageView.class);
        // The debouncing listener filters rapid repeat taps before doClick runs, so one gesture
        // does not call clickAvatar several times.
        avatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAvatar();
            }

        });

        target.mTvName = Utils
                .findRequiredViewAsType(source, R.id.tv_userinfo_name, "field 'mTvName'", TextView.class);

        target.mTvGroupAlias = Utils
                .findRequiredViewAsType(source, R.id.tv_userinfo_groupalias,
                        "field 'mTvGroupAlias'", TextView.class);

        target.mTvNickName = Utils
                .findRequiredViewAsType(source, R.id.tv_userinfo_nickname,
                        "field 'mTvNickName'", TextView.class);

        // The remark cell here and the description layout further down both route to clickRemark,
        // so tapping either runs the same handler.
        View remarkView = Utils.findRequiredView(source, R.id.tic_userinfo_remark, "field 'mRemark' and method 'clickRemark'");
        target.mRemark = Utils.castView(remarkView, R.id.tic_userinfo_remark, "field 'mRemark'", TextItemCell.class);
        remarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRemark();
            }

        });

        View voiceChatView = Utils.findRequiredView(source, R.id.tic_userinfo_voicechat, "field 'mVoiceCall' and method 'clickVoiceChat'");
        target.mVoiceCall = Utils.castView(voiceChatView, R.id.tic_userinfo_voicechat, "field 'mVoiceCall'", TextItemCell.class);
        voiceChatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickVoiceChat();
            }

        });

        View sendMsgView = Utils.findRequiredView(source, R.id.btn_userinfo_sendmsg, "field 'mSendMsg' and method 'clickSendMsg'");
        target.mSendMsg = Utils.castView(sendMsgView, R.id.btn_userinfo_sendmsg, "field 'mSendMsg'", Button.class);
        sendMsgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSendMsg();
            }

        });

        View sendContactCardView = Utils.findRequiredView(source, R.id.tic_userinfo_sendcontactcard,
                "field 'mSendContactCard' and method 'clickSendContactCard'");
        target.mSendContactCard = Utils.castView(sendContactCardView, R.id.tic_userinfo_sendcontactcard,
                "field 'mSendContactCard'", TextItemCell.class);
        sendContactCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSendContactCard();
            }

        });

        View blockView = Utils.findRequiredView(source, R.id.tic_userinfo_block, "field 'mBlock' and method 'clickBlock'");
        target.mBlock = Utils.castView(blockView, R.id.tic_userinfo_block, "field 'mBlock'", TextItemCell.class);
        blockView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBlock();
            }

        });

        View deleteView = Utils.findRequiredView(source, R.id.tic_userinfo_delete, "field 'mDelete' and method 'clickDelete'");
        target.mDelete = Utils.castView(deleteView, R.id.tic_userinfo_delete, "field 'mDelete'", TextItemCell.class);
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDelete();
            }

        });

        // Bound as plain Views with no cast and no listener.
        target.mLayoutPhone = Utils.findRequiredView(source, R.id.layout_userinfo_phone, "field 'mLayoutPhone'");

        target.mLineDescriptionSeperator = Utils.findRequiredView(source, R.id.line_userinfo_description_seperator, "field 'mLineDescriptionSeperator'");

        // The field itself receives the listener because findRequiredView already returns a View
        // and no cast step is needed.
        target.mLayoutDescription = Utils.findRequiredView(source, R.id.layout_userinfo_description, "field 'mLayoutDescription' and method 'clickRemark'");
        target.mLayoutDescription.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRemark();
            }

        });

        target.mTvDescription = Utils
                .findRequiredViewAsType(source, R.id.tv_userinfo_description,
                        "field 'mTvDescription'", TextView.class);

        // Both phone text views share clickPhone and pass the tapped view, which lets the handler
        // tell phone 1 from phone 2.
        View phone1View = Utils.findRequiredView(source, R.id.tv_userinfo_phone1, "field 'mTvPhone1' and method 'clickPhone'");
        target.mTvPhone1 = Utils.castView(phone1View, R.id.tv_userinfo_phone1, "field 'mTvPhone1'", TextView.class);
        phone1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhone(v);
            }

        });

        target.mLinePhone2Seperator = Utils.findRequiredView(source, R.id.line_userinfo_phone2_seperator, "field 'mLinePhone2Seperator'");

        View phone2View = Utils.findRequiredView(source, R.id.tv_userinfo_phone2, "field 'mTvPhone2' and method 'clickPhone'");
        target.mTvPhone2 = Utils.castView(phone2View, R.id.tv_userinfo_phone2, "field 'mTvPhone2'", TextView.class);
        phone2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhone(v);
            }

        });

        target.mLayoutRemarkInfo = Utils.findRequiredView(source, R.id.layout_userinfo_remark, "field 'mLayoutRemarkInfo'");

        // These two fields keep names matching their ids and are bound like the others, without
        // click handling.
        target.ll_userinfo_user_name = Utils
                .findRequiredViewAsType(source, R.id.ll_userinfo_user_name,
                        "field 'll_userinfo_user_name'", LinearLayout.class);

        target.tv_userinfo_user_name = Utils
                .findRequiredViewAsType(source, R.id.tv_userinfo_user_name,
                        "field 'tv_userinfo_user_name'", TextView.class);

    }

    /**
     * Does nothing: the fields and listeners set in the constructor are left in place after
     * unbinding.
     */
    @Override
    public void unbind() {
    }
}
