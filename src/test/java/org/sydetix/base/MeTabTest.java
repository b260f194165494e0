package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.sydetix.lite.R;

/** The me tab shows the user's profile header and its rows open their screens. */
public class MeTabTest extends MainScreenTestBase {

    @Test
    public void meTabShowsProfileAndRowsOpenScreens() throws Exception {
        ((ViewPager) main.findViewById(R.id.vp_main_view)).setCurrentItem(2);
        await(() -> "Me".contentEquals(((TextView) main.findViewById(R.id.tv_nick)).getText()));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.lv_notify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("org.sydetix.dao.setting.GeneralActivity", next.getAction());
        assertEquals(2, next.getIntExtra("GeneralActivity", 0));
        main.findViewById(R.id.lv_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("org.sydetix.dao.collection.CollectionActivity", shadowOf(main).getNextStartedActivity().getAction());
    }
}
