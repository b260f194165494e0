/*
 * Screen that only hosts ContactsMatchFragment: it inflates its layout and puts a new fragment
 * into the root container.
 */
package org.sydetix.dao.common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.fragment.ContactsMatchFragment;
import org.sydetix.lite.R;

public class ContactMatchActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_match);

        ContactsMatchFragment f = new ContactsMatchFragment();
        // The fragment's canonical class name is passed as the tag argument.
        initFragmentContainer(R.id.root, f, ContactsMatchFragment.class.getCanonicalName());
    }
}
