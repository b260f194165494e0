/*
 * Shows a screen for an account that is already registered: it displays the username and avatar
 * passed in the fragment arguments and offers two links, one to log in and one to reset the
 * password. initView inflates the layout and binds the views, and initData then uses those bound
 * fields to set up the toolbar, the click listeners and the user info. The toolbar's home button
 * pops this fragment off the host BaseActivity's stack.
 */
package org.sydetix.dao.login.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.display.MessageUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.lite.R;

public class RegisterAlreadyFragment extends BaseFragment {

    @BindView(R.id.iv_register_already_avatar)
    ImageView ivAvatar;

    @BindView(R.id.tv_register_already_name)
    TextView tvName;

    @BindView(R.id.tv_register_already_login)
    TextView tvLogin;

    @BindView(R.id.tv_register_already_forgetPwd)
    TextView tvForgetPwd;


    private void setupUserInfo() {
        // setFlags replaces every paint flag with the underline flag, which also clears
        // anti-aliasing, so the next line turns anti-aliasing back on.
        tvForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgetPwd.getPaint().setAntiAlias(true);
        Bundle data = getArguments();
        // With no arguments, the name and avatar keep whatever the layout shows by default.
        if(data != null){
            String username = data.getString("login.KEY_USERNAME");
            tvName.setText(username);
            String avatarUrl = data.getString("login.KEY_AVATAR");
            // default_user_icon is the drawable shown when the URL is missing or cannot be loaded.
            MessageUtils.loadImageInto(ivAvatar, avatarUrl, R.drawable.default_user_icon);
        }
    }

    private void setupHeader(){
        // The back icon is used as the navigation icon, so a tap on it reaches
        // onOptionsItemSelected as android.R.id.home.
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView title = mHeaderView.findViewById(R.id.tv_header_title);
        title.setVisibility(View.GONE);
        // The options menu is enabled so this fragment receives the home item; the casts that
        // follow require the host to be an AppCompatActivity.
        setHasOptionsMenu(true);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupClickListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvLogin) {
                    // The host activity finishes after LoginActivity starts, so pressing back from
                    // login does not return to this screen.
                    startActivity(new PackageIntent("org.sydetix.dao.login.LoginActivity"));
                    getActivity().finish();
                } else if (v == tvForgetPwd) {
                    // Forgot-password is opened on top of this activity, which is not finished.
                    startActivity(new PackageIntent("org.sydetix.dao.login.ForgetPasswordActivity"));
                }
            }
        };
        tvLogin.setOnClickListener(listener);
        tvForgetPwd.setOnClickListener(listener);
    }

    @Override
    public void initData() {
        setupHeader();
        setupClickListeners();
        setupUserInfo();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View root = inflater.inflate(R.layout.fragment_register_already, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home pops this fragment, while every other item goes to the default handling.
        if (id == android.R.id.home) {
            ((BaseActivity)getActivity()).popFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
