package org.sydetix.dao.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;

/** The wallet's password rows follow the server when this device has no cached "set" flag. */
public class WalletRowsTest extends MallTestBase {

    @Test
    public void passwordSetElsewhereShowsTheEditAndForgetRows() throws Exception {
        awaitGateways();
        setPayPassword("123456");
        SharedPrefs.putBoolean(SGApplication.appContext, "isPayPwdSet", false);
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        View set = mall.findViewById(R.id.layout_mine_set_pwd);
        await(() -> set.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mall.findViewById(R.id.layout_mine_edit_pwd).getVisibility());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.layout_mine_forget_pwd).getVisibility());
    }
}
