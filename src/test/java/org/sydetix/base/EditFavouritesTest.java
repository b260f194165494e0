package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;
import org.sydetix.market.activity.EditCollectionActivity;
import org.sydetix.market.adapter.EditCollectionAdapter;

/** The favourites are reordered in the edit screen and the new order is saved on the server. */
public class EditFavouritesTest extends MainScreenTestBase {

    @Override
    void beforeMain() {
        SharedPrefs.putString(SGApplication.appContext, "web3.pro.switch", "true");
    }

    @Test
    public void reorderedFavouritesAreSaved() throws Exception {
        ((ViewPager) main.findViewById(R.id.vp_main_view)).setCurrentItem(2);
        await(() -> favourites().getAdapter().getItemCount() == 2);
        main.findViewById(R.id.editIv).performClick();
        Parcel parcel = Parcel.obtain();
        shadowOf(main).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EditCollectionActivity edit = Robolectric.buildActivity(EditCollectionActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ((EditCollectionAdapter) ((RecyclerView) edit.findViewById(R.id.marketRecyclerView)).getAdapter()).moveItem(0, 1);
        edit.findViewById(R.id.tv_header_save).performClick();
        await(() -> store().getAsJsonObject("accounts").getAsJsonObject("86-" + ME).getAsJsonObject("favorites").keySet().iterator().next().equals("2"));
        assertEquals(true, edit.isFinishing());
    }
}
