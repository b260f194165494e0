/*
 * Lets the user edit their email address in a layout shared with the gender and nickname screens,
 * showing only the email row. The header's Save item runs checkAndSave, which rejects blank input
 * or opens a progress dialog and calls saveEmail. saveEmail sends the text through
 * UserSettingRepository and handles the reply on the main thread: it closes the dialog, then on a
 * zero result stores the email in CurrentUserManager, asks the hosting GeneralActivity to refresh
 * and leaves the screen. While the user types, onTextChanged cuts inserted text so the field stays
 * within 64 GBK bytes, and it shows or hides the clear button. The keyboard is raised on resume
 * and hidden when the view is destroyed.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.GeneralActivity;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.lite.R;

public class ModifyEmailFragment extends BaseFragment {

    @BindView(R.id.lv_nick_email)
    LinearLayout lv_nick_email;
    @BindView(R.id.et_nick_email)
    EditText editText;
    @BindView(R.id.iv_clear)
    ImageView imgClear;
    @BindView(R.id.tv_empty_notify)
    TextView tvEmpty;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_nick_gender_email, container, false);
        ButterKnife.bind(this, view);
        // Only the email row is made visible here; the gender section of the same layout is left
        // as inflated.
        lv_nick_email.setVisibility(View.VISIBLE);
        return view;
    }

    private void initMenu() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem menuItem = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        // The right-hand menu item appears as a text Save button because its icon is cleared and
        // its title is set to the localized label.
        menuItem.setIcon(null);
        menuItem.setTitle(LocaleManager.getLocalizedString("Save", R.string.Save));
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.toolbar_right_icon) {
                    checkAndSave();
                }
                // Returning false leaves the click unconsumed for the toolbar; the save itself has
                // already been started by checkAndSave.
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

    private void saveEmail() {
        // The text is sent as typed, without trimming; checkAndSave only uses the trimmed form to
        // reject blank input.
        String email = editText.getText().toString();
        // The reply is observed on the main thread because both consumers touch the dialog, views
        // and activity.
        UserSettingRepository.getInstance().updateEmail(email).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) throws Exception {
                // The progress dialog opened in checkAndSave is closed on every reply, whether it
                // succeeds or fails.
                hideLoadingProgressDialog();
                // Zero is the only result treated as success; any other value shows the setFail
                // toast and keeps the screen open.
                if (result  == 0) {
                    // The local user is updated first. Then the hosting activity is told to
                    // refresh personal info, and that activity must be a GeneralActivity for the
                    // cast to work.
                    CurrentUserManager.getInstance().setEmail(email);
                    ((GeneralActivity)getActivity()).refreshPersonalInfo();
                    onBackPressed();
                }else{
                    ((BaseActivity) getActivity()).showToast(getString(R.string.setFail));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadingProgressDialog();
                // The error path shows its toast only while the fragment is still attached to an
                // activity.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showToast(getString(R.string.setFail));
                }
            }
        });
    }

    /**
     * Empty or whitespace-only text shows the EmailEmpty notice under the field and sends nothing.
     * Otherwise the progress dialog opens before saveEmail, so both of saveEmail's callbacks have
     * a dialog to close.
     */
    private void checkAndSave(){
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            tvEmpty.setVisibility(View.VISIBLE);
            String empty = LocaleManager.getLocalizedString("EmailEmpty",R.string.EmailEmpty);
            tvEmpty.setText(empty);
            return;
        }

        showLoadingProgressDialog(LocaleManager.getLocalizedString("Saving", R.string.Saving));
        saveEmail();
    }

    /**
     * start is where the insertion starts and count is its length. GBK uses 1 byte per ASCII char and 2
     * per Chinese char. With 60 bytes present and "abcdef" pasted, end drops from 6 to 4, so
     * "abcd" is kept and the caret lands after it. setText runs this method again; that pass sees
     * no change and stops.
     */
    @OnTextChanged(R.id.et_nick_email)
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // count is zero for a pure deletion, so only insertions and replacements are checked
        // against the limit.
        if (s != null && count > 0) {
            // Shorten the inserted text until the GBK-encoded content fits in 64 bytes
            int end = count;
            try {
                while (true) {
                    // sub keeps the first end characters of the insertion plus everything after
                    // the inserted span; when end equals count, sub is the text unchanged.
                    String sub = s.toString().substring(0, start + end) + s.toString().substring(start + count);
                    if (sub.getBytes("GBK").length > 64) {
                        if (end > 0) {
                            end--;
                            continue;
                        }
                        end--;
                    }
                    if (!sub.equals(s.toString())) {
                        editText.setText(sub);
                        // The caret is placed right after the part of the insertion that was kept.
                        editText.setSelection(start + end);
                    }
                    break;
                }
            } catch (UnsupportedEncodingException e) {
                // If the text cannot be encoded as GBK, it is left uncut and only the stack trace
                // is printed.
                e.printStackTrace();
            }
        }
        // The clear button is shown whenever the field holds any character, even if it holds only
        // spaces.
        if (TextUtils.isEmpty(s)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_clear)
    public void clearInput() {
        // setText fires onTextChanged with count zero, so no cutting runs, and that pass already
        // hides the button as well.
        editText.setText("");
        imgClear.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // This sets the localized title and builds the Save menu; no current email is loaded into
        // the field.
        updateTitle(LocaleManager.getLocalizedString("Email", R.string.Email));
        initMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard that onResume opened, so it does not stay up after the screen
        // goes away.
        MainThread.hideKeyboard(editText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested first so that the keyboard opens for this field.
        editText.requestFocus();
        MainThread.showKeyboard(editText);
    }
}
