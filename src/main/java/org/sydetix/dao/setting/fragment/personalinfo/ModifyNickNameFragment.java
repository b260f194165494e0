/*
 * Edits the user's display name in the layout shared with the gender and email screens, preloading
 * the current name into the text field. onTextChanged caps the text at 32 GBK bytes, hides the
 * empty-name notice and shows or hides the clear button. Save runs checkAndSave, which either
 * rejects blank input through showEmptyNotify or opens a progress dialog and calls saveNickName.
 * saveNickName sends the trimmed name. On a zero result it updates CurrentUserManager, refreshes
 * the user's dialog in DialogCenter and the hosting GeneralActivity, then closes the screen.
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
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.GeneralActivity;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.lite.R;

public class ModifyNickNameFragment extends BaseFragment {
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
        lv_nick_email.setVisibility(View.VISIBLE);
        // The clear button is shown from the start; onTextChanged then keeps it in step with the
        // text.
        imgClear.setVisibility(View.VISIBLE);
        return view;
    }

    private void initMenu() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem menuItem = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        menuItem.setIcon(null);
        menuItem.setTitle(LocaleManager.getLocalizedString("Save", R.string.Save));
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.toolbar_right_icon) {
                    checkAndSave();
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

    private void saveNickName(){
        // The name is trimmed before sending, and the same trimmed string is what gets stored
        // locally on success.
        String nickName = editText.getText().toString().trim();
        UserSettingRepository.getInstance().updateNickName(nickName).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) throws Exception {
                hideLoadingProgressDialog();
                // Zero is the only success code; any other value leaves the screen open with a
                // failure toast.
                if (result  == 0) {
                    CurrentUserManager.getInstance().setNickName(nickName);
                    // The user's own dialog entry is refreshed by uin after the local name
                    // changes, before the activity refresh and before leaving the screen.
                    DialogCenter.getInstance().refreshDialog(CurrentUserManager.getInstance().getUin());
                    ((GeneralActivity)getActivity()).refreshPersonalInfo();
                    onBackPressed();
                }else{
                    ((BaseActivity) getActivity()).showToast(getString(R.string.setFail));
                }
            }
        });
    }

    private void checkAndSave() {
        // A whitespace-only name counts as empty and shows the UserNameEmpty notice instead of
        // being sent.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            String empty = LocaleManager.getLocalizedString("UserNameEmpty",R.string.UserNameEmpty);
            showEmptyNotify(empty);
            return;
        }

        showLoadingProgressDialog(LocaleManager.getLocalizedString("Saving", R.string.Saving));
        saveNickName();
    }

    @OnTextChanged(R.id.et_nick_email)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit, including a deletion, clears an earlier empty-name notice.
        tvEmpty.setVisibility(View.GONE);
        if (s != null && count > 0) {
            // Shorten the inserted text until the GBK-encoded content fits in 32 bytes
            int end = count;
            try {
                while (true) {
                    String sub = s.toString().substring(0, start + end) + s.toString().substring(start + count);
                    // Example: with 30 bytes already present and two Chinese characters pasted (4
                    // bytes), the first pass gives 34 bytes. end then drops from 2 to 1, which
                    // gives 32 bytes, so one character is kept and the caret sits after it.
                    if (sub.getBytes("GBK").length > 32) {
                        if (end > 0) {
                            end--;
                            continue;
                        }
                        end--;
                    }
                    // The text is rewritten only when something was cut. The setText below fires
                    // this method again with the shorter text, which then fits and changes
                    // nothing.
                    if (!sub.equals(s.toString())) {
                        editText.setText(sub);
                        editText.setSelection(start + end);
                    }
                    break;
                }
            } catch (UnsupportedEncodingException e) {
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
    public void clearInput(){
        // setText fires onTextChanged with count zero, and that pass also hides the notice and the
        // button.
        editText.setText("");
        imgClear.setVisibility(View.GONE);
    }

    /**
     * Shows the given localized message under the field; onTextChanged hides it again on the next
     * edit.
     */
    private void showEmptyNotify(String empty) {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(empty);
    }

    @Override
    public void initData() {
        updateTitle(LocaleManager.getLocalizedString("Name", R.string.Name));
        initMenu();
        // Setting the stored name fires onTextChanged, so a stored name longer than 32 bytes is
        // cut and the clear button follows the text.
        editText.setText(CurrentUserManager.getInstance().getUser().nickName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard that onResume opened, so it does not stay up after the screen
        // goes away.
        MainThread.hideKeyboard(editText);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        editText.requestFocus();
        // Focus is requested first so that the keyboard opens for the name field.
        MainThread.showKeyboard(editText);
    }
}
