/*
 * Connects ForgetPwdChoiceFragment's two TextItemCell fields to their views and sets debounced
 * click listeners that call the matching choice methods. The binding keeps no reference to the
 * fragment or the views, so unbind has nothing to clear.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.TextItemCell;

public class ForgetPwdChoiceFragment_ViewBinding implements Unbinder {

    @UiThread
    public ForgetPwdChoiceFragment_ViewBinding(final ForgetPwdChoiceFragment target, View source) {

        View view;
        // Each cell is looked up as a required view, cast into its field, and given a debounced
        // listener. A missing id or a wrong view type throws while binding.
        view = Utils.findRequiredView(source, R.id.tic_forgetpwd_choice_phonesms, "field 'mTicPhoneSmsConfirm' and method 'clickPhoneSmsConfirm'");
        target.mTicPhoneSmsConfirm = Utils.castView(view, R.id.tic_forgetpwd_choice_phonesms, "field 'mTicPhoneSmsConfirm'", TextItemCell.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPhoneSmsConfirm();
            }
        });

        view = Utils.findRequiredView(source, R.id.tic_forgetpwd_choice_friend, "field 'mTicFriendConfirm' and method 'clickFriendConfirm'");
        target.mTicFriendConfirm = Utils.castView(view, R.id.tic_forgetpwd_choice_friend, "field 'mTicFriendConfirm'", TextItemCell.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFriendConfirm();
            }
        });

    }

    /**
     * No references are kept, so the fields and listeners stay as the constructor set them.
     */
    @Override
    public void unbind() {

    }
}
