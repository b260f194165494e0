/*
 * Shows FriendConfirmChooseFragment inside a plain fragment container. onCreate sets the container
 * layout first, and the fragment's class simple name serves as its tag.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.fragment.privacy.FriendConfirmChooseFragment;
import org.sydetix.lite.R;

public class FriendConfirmActivity extends BaseActivity {

    private void showChooseFragment() {
        FriendConfirmChooseFragment fragment = new FriendConfirmChooseFragment();
        initFragmentContainer(R.id.layout_fragment_container, fragment, fragment.getClass().getSimpleName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showChooseFragment();
    }
}
