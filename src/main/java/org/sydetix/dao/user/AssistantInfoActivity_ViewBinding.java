/*
 * Wires AssistantInfoActivity's view fields from a root view: each required view is looked up by
 * id and cast to its field type, failing if it is missing or of the wrong type. The follow-state
 * view also gets a debounced click listener that calls followSubscription. unbind does nothing, so
 * the fields and the listener stay set.
 */
package org.sydetix.dao.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AssistantInfoActivity_ViewBinding implements Unbinder {

    @UiThread
    public AssistantInfoActivity_ViewBinding(final AssistantInfoActivity target, View source) {
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_assistant_info_nickname, "field 'tvNickName'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_assistant_info_avatar, "field 'ivAvatar'", ImageView.class);
        target.mType = Utils.findRequiredViewAsType(source, R.id.tv_ass_type, "field 'mType'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.tv_ass_desc, "field 'mDesc'", TextView.class);

        View followStateView = Utils.findRequiredView(source, R.id.tv_follow_state, "field 'mTvFollowState' and method 'followSubscription'");
        target.mTvFollowState = Utils.castView(followStateView, R.id.tv_follow_state, "field 'mTvFollowState'", TextView.class);
        // DebouncingOnClickListener drops taps in quick succession, so a fast double tap sends one
        // follow request.
        followStateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.followSubscription();
            }
        });

        target.mTvBlock = Utils.findRequiredViewAsType(source, R.id.tv_block, "field 'mTvBlock'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
