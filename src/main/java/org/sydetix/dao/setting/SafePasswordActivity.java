/*
 * Hosts a single SafePasswordFragment in a frame layout and lets callers ask it to refresh its
 * switches.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.fragment.privacy.SafePasswordFragment;
import org.sydetix.lite.R;

public class SafePasswordActivity extends BaseActivity {

    SafePasswordFragment fragment;
    /**
     * Does nothing before onCreate has created the fragment; otherwise it calls refreshSwitches
     * with true.
     */
    public void refreshFragment() {
        if (fragment != null) {
            fragment.refreshSwitches(true);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        // A new fragment is created on every onCreate and added under its simple class name as the
        // tag.
        fragment = new SafePasswordFragment();
        initFragmentContainer(R.id.layout_fragment_container, fragment, SafePasswordFragment.class.getSimpleName());
    }

}
