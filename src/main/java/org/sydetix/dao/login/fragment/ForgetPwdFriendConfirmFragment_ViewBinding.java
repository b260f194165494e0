/*
 * Binds the fragment's seven @BindView fields to views in the given source view by resource id.
 * Each lookup is a required one, so an id missing from the layout fails at bind time rather than
 * later. unbind drops the reference to the fragment and sets the same fields back to null.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ForgetPwdFriendConfirmFragment_ViewBinding implements Unbinder {
    private ForgetPwdFriendConfirmFragment target;

    @UiThread
    public ForgetPwdFriendConfirmFragment_ViewBinding(ForgetPwdFriendConfirmFragment target, View source) {
        this.target = target;
        // mLayoutContent is found as a plain View, since its field type needs no cast.
        target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_forgetpwd_friendconfirm_content, "field 'mLayoutContent'");
        target.mTvConfirmTips = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_friendconfirm_tip, "field 'mTvConfirmTips'", TextView.class);
        target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_friendconfirm_refresh, "field 'mTvRefresh'", TextView.class);
        target.mTvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_friendconfirm_time, "field 'mTvLeftTime'", TextView.class);
        target.mTvStep2Title = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_friendconfirm_2_title, "field 'mTvStep2Title'", TextView.class);
        target.mTvStep2Content = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_friendconfirm_2_content, "field 'mTvStep2Content'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.rv_forgetpwd_friendconfirm_list, "field 'mListView'", RecyclerView.class);
    }

    /**
     * Clears the bound fields so the view hierarchy can be released.
     */
    @Override
    public void unbind() {
        ForgetPwdFriendConfirmFragment target = this.target;
        // A second call finds target already null and returns, so unbinding twice has no further
        // effect.
        if (target == null) return;
        // The reference is cleared before the fields, so later calls return early.
        this.target = null;

        target.mLayoutContent = null;
        target.mTvConfirmTips = null;
        target.mTvRefresh = null;
        target.mTvLeftTime = null;
        target.mTvStep2Title = null;
        target.mTvStep2Content = null;
        target.mListView = null;
    }
}
