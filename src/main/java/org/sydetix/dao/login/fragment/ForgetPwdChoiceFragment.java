/*
 * Offers two ways to recover a password: SMS verification or confirmation by friends. Each option
 * pushes its next screen and passes this fragment's arguments on unchanged. The SMS option is
 * refused with a dialog when a user is logged in and their config's switch1 flag is set. The
 * fragment registers on the default EventBus in initData and unregisters in onDestroy. While
 * registered, a CountHolder event with count 2 pops it off the back stack.
 */
package org.sydetix.dao.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.bean.CountHolder;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.TextItemCell;

import app.chat.display.LocaleManager;

/**
 * 找回密码选择方式，短信验证或好友验证
 */
public class ForgetPwdChoiceFragment extends BaseFragment {
    /**
     * Both cells are bound by ButterKnife in initView and serve as the click targets for the two
     * options.
     */
    @BindView(R.id.tic_forgetpwd_choice_phonesms)
    TextItemCell mTicPhoneSmsConfirm;
    @BindView(R.id.tic_forgetpwd_choice_friend)
    TextItemCell mTicFriendConfirm;

    @Override
    public void initData() {
        // The header's back icon routes to onBackPressed, and the title is set to the
        // find-password string.
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        ((TextView) mHeaderView.findViewById(R.id.tv_header_title)).setText(R.string.FindPassword);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registering here is paired with the isRegistered check in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_forgetpwd_choice, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.tic_forgetpwd_choice_friend)
    public void clickFriendConfirm() {
        ForgetPwdFriendConfirmFragment fragment = new ForgetPwdFriendConfirmFragment();
        // The same arguments Bundle goes to the next screen, whichever option is chosen.
        fragment.setArguments(getArguments());
        ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdFriendConfirmFragment.class.getSimpleName());
    }

    @OnClick(R.id.tic_forgetpwd_choice_phonesms)
    public void clickPhoneSmsConfirm() {
        // Both conditions must hold to block the SMS path. Otherwise FindPasswordFragment is added
        // with the forwarded arguments.
        if (CurrentUserManager.isLoggedIn() && CurrentUserManager.getInstance().getUserConfig().switch1) {
            ((BaseActivity) getActivity()).showOkDialog(LocaleManager.getLocalizedString("", R.string.not_allow_smsCode_login));
        } else {
            FindPasswordFragment findPassword = new FindPasswordFragment();
            findPassword.setArguments(getArguments());
            ((BaseActivity) getActivity()).addFragment(findPassword, FindPasswordFragment.class.getSimpleName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popStack(CountHolder countHolder) {
        // Only a count of exactly 2 pops this fragment, and any other count is ignored.
        // ThreadMode.MAIN delivers the event on the UI thread, where fragment changes are made.
        if (countHolder.getCount() == 2) {
            ((BaseActivity) getActivity()).handleFragmentBack(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens only when registration actually took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
