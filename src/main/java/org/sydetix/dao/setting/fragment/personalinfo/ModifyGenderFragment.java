/*
 * Lets the user pick male or female in the layout shared with the nickname and email screens,
 * revealing only the gender section. initData reads the current gender, shows the matching check
 * mark and fixes the working value. Taps on either row update the marks and the byte field. Save
 * opens a progress dialog, and sendGender posts the field to UserSettingRepository. On a zero
 * result the gender is stored in CurrentUserManager, the hosting GeneralActivity refreshes and the
 * screen closes; any other result shows a failure toast.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.GeneralActivity;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.lite.R;

public class ModifyGenderFragment extends BaseFragment {
    @BindView(R.id.lv_gender)
    LinearLayout lv_gender;
    @BindView(R.id.iv_male)
    ImageView imgMale;
    @BindView(R.id.iv_female)
    ImageView imgFemale;

    /**
     * The working choice sent on Save: onClick sets 1 for male and 2 for female, while initData
     * keeps any stored value other than 0 or 1 as it is.
     */
    private byte gender;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_nick_gender_email, container, false);
        ButterKnife.bind(this, view);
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

    private void sendGender(){
        // The reply is observed on the main thread because the consumer hides the dialog and
        // touches the activity.
        UserSettingRepository.getInstance().updateGender(gender).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) throws Exception {
                hideLoadingProgressDialog();
                // Zero is the only success code, and the fragment must be hosted in a
                // GeneralActivity for the refresh cast to work.
                if (result  == 0) {
                    CurrentUserManager.getInstance().setGender(gender);
                    ((GeneralActivity)getActivity()).refreshPersonalInfo();
                    onBackPressed();
                }else{
                    ((BaseActivity) getActivity()).showToast(getString(R.string.setFail));
                }
            }
        });
    }

    private void checkAndSave() {
        // There is no input to validate here, so Save always opens the dialog and sends the
        // current field.
        showLoadingProgressDialog(LocaleManager.getLocalizedString("Saving", R.string.Saving));
        sendGender();
    }

    @Override
    public void initData() {
        updateTitle(LocaleManager.getLocalizedString("Gender", R.string.Gender));
        initMenu();
        // The gender section is revealed in initData, which uses the views bound in initView.
        lv_gender.setVisibility(View.VISIBLE);
        gender = CurrentUserManager.getInstance().getUser().gender;
        // Any value other than 0 or 1 is shown as female; otherwise male is the default
        if(gender != 0 && gender != 1){
            imgFemale.setVisibility(View.VISIBLE);
        }else{
            // A stored 0 and a stored 1 both become 1, so a gender of 0 is saved as male if the
            // user presses Save without choosing; a stored 2 stays 2 and shows the female mark.
            gender = 1;
            imgMale.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.lv_male, R.id.lv_female})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lv_male:
                // Both marks are set each time, so only the tapped row shows a check.
                imgMale.setVisibility(View.VISIBLE);
                imgFemale.setVisibility(View.GONE);
                gender = 1;
                break;
            case R.id.lv_female:
                imgMale.setVisibility(View.GONE);
                imgFemale.setVisibility(View.VISIBLE);
                gender = 2;
                break;
            default:
                break;
        }
    }
}
