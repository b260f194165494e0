package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;

/** With web3 on, the market tab lists the user's favourite coins with their prices. */
public class MarketTabTest extends MainScreenTestBase {

    @Override
    void beforeMain() {
        SharedPrefs.putString(SGApplication.appContext, "web3.pro.switch", "true");
    }

    @Test
    public void marketTabListsFavourites() throws Exception {
        ((ViewPager) main.findViewById(R.id.vp_main_view)).setCurrentItem(2);
        await(() -> favourites().getAdapter().getItemCount() == 2);
        RecyclerView list = favourites();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("$43125.5", ((TextView) list.getChildAt(0).findViewById(R.id.biPriceTv)).getText().toString());

        // The hot page fills the header: ETH, second of the hot coins, fell by 0.64%.
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        TextView ethRate = main.findViewById(R.id.secondUpDownTv);
        await(() -> ethRate.getText().toString().endsWith("0.64%"));
        assertEquals("-0.64%", ethRate.getText().toString());

        // Rebuilt as after a rotation, the restored favourites page lists the favourites again.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        main = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream().filter(a -> a instanceof MainActivity).findFirst().get();
        await(() -> favourites() != null && favourites().getAdapter().getItemCount() == 2);
    }
}
