/*
 * An activity that sets its layout and puts a new SubscriptionChatListFragment into the rootLayout
 * container, tagged with the fragment's canonical class name.
 */
package org.sydetix.dao.dialogs.subscription;

import android.os.Bundle;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;

public class SubscripetionChatListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribetion_list);

        initFragmentContainer(R.id.rootLayout, new SubscriptionChatListFragment(), SubscriptionChatListFragment.class.getCanonicalName());
    }
}
