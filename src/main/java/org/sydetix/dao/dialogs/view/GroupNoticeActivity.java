/*
 * Hosts a GroupNoticeShowFragment in the shared fragment-container layout and forwards the
 * launching intent's extras to it as its arguments.
 */
package org.sydetix.dao.dialogs.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.view.fragment.GroupNoticeShowFragment;
import org.sydetix.lite.R;

public class GroupNoticeActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showNoticeFragment();
    }

    /**
     * Arguments are set only when extras exist, so the fragment gets null arguments if the
     * activity was started without any. The fragment's simple class name serves as its tag.
     */
    private void showNoticeFragment() {
        Intent i = getIntent();
        Bundle args = null;
        if (i != null) {
            args = i.getExtras();
        }
        GroupNoticeShowFragment fragment = new GroupNoticeShowFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        initFragmentContainer(R.id.layout_fragment_container, fragment,
                GroupNoticeShowFragment.class.getSimpleName());
    }
}
