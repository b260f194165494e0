/*
 * Shows a success message built from the friend's name and the code, which the send-code screen
 * passes as "name" and "result". The OK button, the up arrow and the back key all finish the
 * hosting activity instead of going back through the earlier screens.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.lite.R;

/**
 * 显示好友验证码发送结果
 */
public class FriendConfirmSendCodeResultFragment extends BaseFragment {

    @BindView(R.id.tv_friendconfirm_sendcode_result_tips)
    TextView mTvTips;
    @BindView(R.id.btn_friendconfirm_sendcode_result_ok)
    Button mBtnOk;

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("send_success", R.string.send_success));
        Bundle bundle = getArguments();
        String name = "";
        String code = "";
        if (bundle != null) {
           name = bundle.getString("name");
           code = bundle.getString("result");
        }

        // The localized format takes the name first and the code second, so its placeholders must
        // accept two strings in that order.
        mTvTips.setText(String.format(LocaleManager.getLocalizedString("FriendConfirmSendCodeSuccessTips", R.string.FriendConfirmSendCodeSuccessTips), name, code));
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_friendconfirm_sendcoderesult, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_friendconfirm_sendcode_result_ok)
    public void clickOk() {
        // Finishing the activity closes the choose and send-code screens along with this one.
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }
}
