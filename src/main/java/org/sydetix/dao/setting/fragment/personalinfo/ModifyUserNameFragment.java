/*
 * Lets the user edit their user name and save it from the toolbar. initData fills the field from
 * CurrentUserManager; the Save item runs saveUserName, which checks the trimmed text with
 * MessageUtils.isValidIdentifier and either shows an error line or a progress dialog before
 * submitUserName sends it through UserSettingRepository. On a 0 result the name is stored locally,
 * the contact record and GeneralActivity's personal info are refreshed and the fragment closes;
 * any other result shows a failure dialog. onTextChanged and clearInput keep the clear icon and
 * the error line in step with the text.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MessageUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.GeneralActivity;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.lite.R;

public class ModifyUserNameFragment extends BaseFragment {
    @BindView(R.id.et_nick_email)
    EditText editText;

    @BindView(R.id.iv_clear)
    ImageView imgClear;

    @BindView(R.id.tv_empty_notify)
    TextView tvEmpty;

    @BindView(R.id.lv_nick_email)
    LinearLayout lv_nick_email;

    /**
     * Reuses the header_right_btn menu item as a text button: its icon is removed and its title
     * becomes Save.
     */
    private void initMenu() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem item = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        item.setIcon(null);
        item.setTitle(LocaleManager.getLocalizedString("Save", R.string.Save));
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuId = item.getItemId();
                if (menuId == R.id.toolbar_right_icon) {
                    saveUserName();
                }
                return false;
            }
        });

        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    /**
     * Emptying the text also fires onTextChanged, which hides the icon as well, so both paths
     * leave it hidden.
     */
    @OnClick({R.id.iv_clear})
    public void clearInput() {
        editText.setText("");
        imgClear.setVisibility(View.GONE);
    }

    /**
     * Reads and trims the field again instead of taking the value checked in saveUserName; both
     * read the same text, so they match.
     */
    private void submitUserName() {
        final String newUserName = editText.getText().toString().trim();
        UserSettingRepository.getInstance().updateUserName(newUserName).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                hideLoadingProgressDialog();
                // 0 is the only result treated as success.
                if (integer == 0) {
                    // The local user is changed only after the server accepts, then copied into
                    // the contact record; the cast below requires the host to be a
                    // GeneralActivity.
                    CurrentUserManager.getInstance().setUserName(newUserName);
                    DialogCenter.getInstance().updateUserFromContact(CurrentUserManager.getInstance().getUser());
                    ((GeneralActivity) getActivity()).refreshPersonalInfo();
                    onBackPressed();
                } else {
                    ((BaseActivity) getActivity()).showOkDialog(getString(R.string.setFail));
                }
            }
        });
    }

    private void saveUserName() {
        String newUserName = editText.getText().toString().trim();

        // Invalid names stop here with the error line shown and no request sent; trimming first
        // means leading or trailing spaces are not checked.
        if (!MessageUtils.isValidIdentifier(newUserName)) {
            showNameError(LocaleManager.getLocalizedString("UserNameError", R.string.UserNameError));
            return;
        }

        // The dialog is closed in submitUserName's callback whatever the result.
        showLoadingProgressDialog(LocaleManager.getLocalizedString("Saving", R.string.Saving));
        submitUserName();
    }

    @Override
    public void initData() {

        updateTitle(LocaleManager.getLocalizedString("UserName", R.string.UserName));
        initMenu();

        // Setting the text fires onTextChanged, which shows or hides the clear icon for the loaded
        // name.
        editText.setText(CurrentUserManager.getInstance().getUser().userName);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_nick_gender_email, container, false);
        ButterKnife.bind(this, view);

        lv_nick_email.setVisibility(View.VISIBLE);
        // Shown by default; onTextChanged hides it whenever the text becomes empty.
        imgClear.setVisibility(View.VISIBLE);

        return view;
    }

    @OnTextChanged(value = R.id.et_nick_email, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides an error line left by showNameError.
        tvEmpty.setVisibility(View.GONE);

        if (TextUtils.isEmpty(s)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and keyboard are requested on each resume so the user can type at once;
        // onDestroyView hides the keyboard again.
        editText.requestFocus();
        MainThread.showSoftInput(editText);
    }

    private void showNameError(String message) {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(message);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainThread.hideSoftInput(editText);
    }
}
