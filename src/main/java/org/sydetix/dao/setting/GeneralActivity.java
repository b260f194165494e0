/*
 * Opens one settings screen chosen by the int extra named "GeneralActivity": 1 personal info, 2
 * new notifications, 3 privacy, 4 security, 5 gender. Any other value, including the default 0
 * when the extra is missing, only logs an error and leaves the frame empty. The created fragment
 * is kept so that refreshPersonalInfo can reach it later.
 */
package org.sydetix.dao.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.fragment.basicsetting.GenderFragment;
import org.sydetix.dao.setting.fragment.notification.NewNotificationFragment;
import org.sydetix.dao.setting.fragment.personalinfo.PersonalInfoFragment;
import org.sydetix.dao.setting.fragment.privacy.PrivacyFragment;
import org.sydetix.dao.setting.fragment.privacy.SecurityFragment;
import org.sydetix.lite.R;

public class GeneralActivity extends BaseActivity {
    /**
     * Stays null until showFragment matches a known flag.
     */
    private BaseFragment currentFragment;

    /**
     * Each case creates a fresh fragment, records it in currentFragment and installs it under its
     * simple class name as the tag.
     */
    private void showFragment(int flag) {
        switch (flag) {
            case 1: //个人信息
                PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
                initFragmentContainer(R.id.layout_fragment_container, currentFragment = personalInfoFragment, personalInfoFragment.getClass().getSimpleName());
                break;
            case 2: //新通知
                NewNotificationFragment newNotificationFragment = new NewNotificationFragment();
                initFragmentContainer(R.id.layout_fragment_container, currentFragment = newNotificationFragment, newNotificationFragment.getClass().getSimpleName());
                break;
            case 3: //隐私
                PrivacyFragment privacyFragment = new PrivacyFragment();
                initFragmentContainer(R.id.layout_fragment_container, currentFragment = privacyFragment, privacyFragment.getClass().getSimpleName());
                break;
            case 4: //安全
                SecurityFragment securityFragment = new SecurityFragment();
                initFragmentContainer(R.id.layout_fragment_container, currentFragment = securityFragment, securityFragment.getClass().getSimpleName());
                break;
            case 5: //性别
                GenderFragment genderFragment = new GenderFragment();
                initFragmentContainer(R.id.layout_fragment_container, currentFragment = genderFragment, genderFragment.getClass().getSimpleName());
                break;
            default:
                Log.e("GeneralActivity","传的值不在范围内");
        }


    }

    /**
     * Reloads the personal info screen by calling its onResume again. It does nothing when another
     * fragment, or none, is showing.
     */
    public void refreshPersonalInfo() { // 刷新个人信息
        if (currentFragment != null && currentFragment instanceof PersonalInfoFragment) {
            currentFragment.onResume();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        Intent intent = getIntent();
        // A missing extra reads as 0, which falls into the logging default branch.
        int fragFlag = intent.getIntExtra("GeneralActivity", 0);
        showFragment(fragFlag);


    }
}
