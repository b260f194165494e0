/*
 * Fills each annotated view field of the activity from the given root view by id, with the
 * required view lookup checking that the view is present and of the stated type.
 */
package org.sydetix.dao.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class JoinGroupActivity_ViewBinding implements Unbinder {
    /**
     * Assigns the toolbar, avatar, labels and join button in one pass; the field names in the
     * strings label lookup errors.
     */
    @UiThread
    public JoinGroupActivity_ViewBinding(JoinGroupActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_join_group_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_join_group_title, "field 'tvTitle'", TextView.class);
        target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_join_group_membercount, "field 'tvMemberCount'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_join_group_tips, "field 'tvTips'", TextView.class);
        target.tvInvitationStatus = Utils.findRequiredViewAsType(source, R.id.tv_join_group_status, "field 'tvInvitationStatus'", TextView.class);
        target.tvGroupAuthFlagTips = Utils.findRequiredViewAsType(source, R.id.tv_join_group_groupauthflag, "field 'tvGroupAuthFlagTips'", TextView.class);
        target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join_group_confirm, "field 'btnJoin'", Button.class);
    }

    /**
     * Has no body, so the fields keep their views after it is called.
     */
    @Override
    public void unbind() {
    }
}
