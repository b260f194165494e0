/*
 * Shows the address list by placing an AddressListFragment in the layout_address container, with
 * back-swipe turned off.
 */
package org.sydetix.dao.mall;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.mall.fragment.AddressListFragment;
import org.sydetix.lite.R;

public class OrderAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_order_address);
        // Runs after setContentView so the container exists. The fragment's simple class name is
        // used as its tag.
        initFragmentContainer(R.id.layout_address, new AddressListFragment(), AddressListFragment.class.getSimpleName());
    }
}
