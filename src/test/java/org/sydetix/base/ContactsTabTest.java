package org.sydetix.base;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.sydetix.lite.R;

/** The contacts tab lists the user's friends from the server. */
public class ContactsTabTest extends MainScreenTestBase {

    @Test
    public void contactsTabListsFriends() throws Exception {
        ((ViewPager) main.findViewById(R.id.vp_main_view)).setCurrentItem(1);
        await(() -> main.getString(R.string.ContactsCounts, 2).equals(((TextView) main.findViewById(R.id.counts_tv)).getText().toString()));
        assertTrue(main.findViewById(R.id.lv_contact_stickyList).getHeight() > 0);
    }
}
