/*
 * Base class for phone-and-password login and registration screens. initData builds the menu, then
 * the views, then the listeners. One text watcher enables the next button only when both fields
 * have text, and clears the error on every edit. The Done key and a granted permission request
 * both go through tryContinue, which checks the phone field and the subclass's isExtraValid before
 * calling the abstract onSubmit. The chosen country comes back either as an activity result or
 * from LoginSession on resume, and either way it updates countryCode and the country label.
 */
package org.sydetix.dao.login.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.login.CountryActivity;
import org.sydetix.dao.login.LoginSession;
import org.sydetix.dao.login.countrydata.CountryRepository;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import app.chat.display.LocaleManager;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLoginRpc;

public abstract class BaseLoginRegisterFragment extends BaseFragment {
    protected EditText phoneEdit;
    protected EditText passwordEdit;
    protected TextView countryCodeText;
    /**
     * Holds a country name, not the dialling code shown in the label: it starts as the repository
     * default, is replaced by the session's country name in initViews, and by a picked country's
     * English name after selection or resume.
     */
    protected String countryCode = CountryRepository.getDefaultCountryName();
    protected TextView errorText;
    protected Button nextButton;

    /**
     * Asks for the four permissions together with a rationale and a settings-button label.
     * tryContinue runs only when the callback reports them granted; a denial leaves the screen
     * unchanged.
     */
    private void requestLoginPermissions() {
        PermissionRequest request = PermissionRequests.requestFromFragment(this,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS);
        request.showRationale(LocaleManager.getString2(R.string.PermissionLogin), LocaleManager.getString2(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean granted, List<String> grantedPermissions, List<String> deniedPermissions) {
                if (granted) {
                    tryContinue();
                }
            }
        });
    }

    /**
     * Dereferences countryCodeText, phoneEdit, passwordEdit and nextButton, so those must be
     * assigned before this runs, which is why initData calls it after initViews.
     */
    private void initListeners() {
        countryCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CountryActivity.class);
                // Request code 1 must match the check in onActivityResult, or the picked country
                // is ignored.
                startActivityForResult(intent, 1);
            }
        });

        // One watcher instance serves both fields, so an edit in either one re-evaluates the
        // button state from both.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank means empty after trim, so a phone of "   " keeps the button disabled just
                // like an empty one.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    nextButton.setEnabled(false);
                } else {
                    // 当输入密码时
                    if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing an empty string hides errorText, so any edit clears a previously shown
                // error.
                showError("");
            }
        };
        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done; other editor actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tryContinue();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Order matters: initListeners reads view fields that must already be set when it runs.
        initMenu();
        initViews();
        initListeners();
    }

    /**
     * Reuses the right toolbar item as a text-only entry, with its icon cleared and a localized
     * title. Tapping it starts the register screen by class name. The listener returns false, so
     * the click is not reported as consumed.
     */
    protected void initMenu() {
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem menuItemSelfChat = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        menuItemSelfChat.setIcon(null);
        menuItemSelfChat.setTitle(LocaleManager.getLocalizedString("NewUserRegister", R.string.NewUserRegister));
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.toolbar_right_icon) {
                    startActivity(new PackageIntent("org.sydetix.dao.login.RegisterActivity"));
                }
                return false;
            }
        });
    }

    protected void ensurePermissions() {
        requestLoginPermissions();
    }

    protected boolean isPhoneInputFilled() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return true;
    }

    /**
     * A silent gate: an empty phone or a false isExtraValid returns without showing any error, and
     * only when both pass does onSubmit run.
     */
    protected void tryContinue() {
        if (!isPhoneInputFilled()) {
            return;
        }
        if (!isExtraValid()) {
            return;
        }
        onSubmit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored. For native "A", English "B" and
        // langCode "86", the label reads "A(B)(+86)".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            SGLoginRpc.GetCountryListResp.Country country = (SGLoginRpc.GetCountryListResp.Country) data.getSerializableExtra("result");
            if (countryCodeText != null) {
                // countryCode changes only when the label view exists, so the stored name and the
                // displayed text stay in step.
                countryCode = country.getEnglishName();
                String nativeName = country.getNativeName();
                String englishName = country.getEnglishName();
                String langCode = country.getLangCode();
                countryCodeText.setText(nativeName + "(" + englishName + ")" + "(+" + langCode + ")");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the session country on every resume. If findCountry returns null for that name,
        // both the label and countryCode keep their previous values.
        if (!TextUtils.isEmpty(LoginSession.getCountryName())) {  // 刷新选择国家
            String countryName = LoginSession.getCountryName();
            SGLoginRpc.GetCountryListResp.Country country = CountryRepository.getInstance().findCountry(countryName);
            if (country != null) {
                countryCode = country.getEnglishName();
                String nativeName = country.getNativeName();
                String englishName = country.getEnglishName();
                String langCode = country.getLangCode();
                countryCodeText.setText(nativeName + "(" + englishName + ")" + "(+" + langCode + ")");
            }
        }
    }

    /**
     * The base implementation only seeds countryCode from the session; subclasses extend it after
     * calling super.
     */
    protected void initViews() {
        if (!TextUtils.isEmpty(LoginSession.getCountryName())) {
            countryCode = LoginSession.getCountryName();
        }
    }

    /**
     * Does nothing when errorText is null. An empty or null tip hides the view; any other text is
     * shown and made visible.
     */
    protected void showError(String tips) {
        if (errorText != null) {
            if (TextUtils.isEmpty(tips)) {
                errorText.setVisibility(View.GONE);
            } else {
                errorText.setText(tips);
                errorText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called only from tryContinue, once the phone field and isExtraValid checks have passed.
     */
    protected abstract void onSubmit();

    /**
     * Hook for extra checks before submission. Returning false stops tryContinue silently, so an
     * override should show its own error.
     */
    protected boolean isExtraValid() {
        return true;
    }
}
