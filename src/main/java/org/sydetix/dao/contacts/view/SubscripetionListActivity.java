/*
 * Hosts the subscription list. After inflating its layout, it places a new
 * SubscriptionListFragment into rootLayout, tagged with that class's canonical name.
 */
package org.sydetix.dao.contacts.view;

import android.os.Bundle;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;

public class SubscripetionListActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribetion_list);
        SubscriptionListFragment fragment = new SubscriptionListFragment();
        initFragmentContainer(R.id.rootLayout, fragment, SubscriptionListFragment.class.getCanonicalName());
    }
}
