/*
 * Shows the forgot-password result screen with one button that pushes ForgetPwdResetPwdFragment.
 * initView inflates the layout and binds the button. initData turns the inherited mHeaderView into
 * the activity's support action bar with a back icon and the FindPassword title, then wires the
 * button. The home item pops this fragment through BaseActivity.
 */
package org.sydetix.dao.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.lite.R;

public class ForgetPwdResultFragment extends BaseFragment {

    @BindView(R.id.btn_forgetpwd_result_reset)
    Button mBtnResetPwd;

    @Override
    public void initData() {
        initHeader();
        setupResetButton();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        View root = inflater.inflate(R.layout.fragment_forgetpwd_result, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    private void initHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView title = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        title.setText(LocaleManager.getString(R.string.FindPassword));
        // Needed, along with setSupportActionBar, for onOptionsItemSelected to receive the home
        // click.
        setHasOptionsMenu(true);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupResetButton() {
        mBtnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdResetPwdFragment fragment = new ForgetPwdResetPwdFragment();
                // Passes on this fragment's own arguments Bundle, so the reset screen reads the
                // same phone, langcode, avatar, "result" and "extra" keys.
                fragment.setArguments(getArguments());
                ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdResetPwdFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                ((BaseActivity) getActivity()).popFragment();
                // Returns true to consume the click; ForgetPwdResetPwdFragment instead passes it
                // on to super.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
