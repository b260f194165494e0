/*
 * Shows the signed-in user's current phone number and starts the phone-number change flow.
 * initView inflates the layout and binds the views, and initData then fills the header and the
 * number text from the current user's config. Tapping the change button does one of two things. If
 * the config's login-password flag is true, it pushes the password step onto the hosting
 * BaseActivity. Otherwise it asks the user to set a password first. The Up button closes the whole
 * activity.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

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

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ConfirmDialog.ConfirmCallback;
import org.sydetix.lite.R;

public class ChangePhoneNumberInfoFragment extends BaseFragment {

    @BindView(R.id.tv_changephonenumber_info_mobile)
    TextView tvPhoneNumber;
    @BindView(R.id.btn_changephonenumber_info_change)
    Button mBtnChange;

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("ChangePhoneNumber", R.string.ChangePhoneNumber));

        // The number is shown as plus, language code, space, phone: a config with code 44 and
        // phone 12345678 gives "+44 12345678".
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        StringBuffer phoneNumber = new StringBuffer();
        phoneNumber.append("+").append(userConfig.getLangCode()).append(" ").append(userConfig.getPhone());
        tvPhoneNumber.setText(phoneNumber.toString());
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_changephonenumber_info, container, false);
        // Binding fills tvPhoneNumber and mBtnChange and wires clickBtnChange to the button;
        // initData reads tvPhoneNumber, so it relies on this having run first.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_changephonenumber_info_change)
    public void clickBtnChange() {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();

        // The flag picks the route: true pushes the password check step, false shows a dialog
        // whose confirm action opens the password settings screen.
        if (userConfig.getLoginPwd()) {
            ((BaseActivity) getActivity()).addFragment(new ChangePhoneNumberLoginFragment(), ChangePhoneNumberLoginFragment.class.getSimpleName());
        } else {
            showDialog("", LocaleManager.getLocalizedString("SetLoginPwdBeforeChangeMobile", R.string.SetLoginPwdBeforeChangeMobile),
                    LocaleManager.getLocalizedString("GoSetting", R.string.GoSetting),
                    LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            dismissDialog();
                            // The password settings screen is addressed by its class name
                            startActivity(new PackageIntent("org.sydetix.dao.setting.SetPassWordActivity"));
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the first screen of the flow, so Up finishes the host activity rather than
        // popping a fragment as the later steps do.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
