package org.sydetix.dao.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.lite.R;

/**
 * The pay password is changed after the old one is checked (a wrong one says how many tries
 * are left), and a forgotten one is reset with an SMS code, which locks the wallet for a while.
 */
public class PayPasswordTest extends MallTestBase {

    @Test
    public void passwordIsChangedAfterTheOldOneAndResetWithSmsLocksTheWallet() throws Exception {
        awaitGateways();
        setPayPassword("123456");
        PayPsdActivity change = Robolectric.buildActivity(PayPsdActivity.class, new Intent().putExtra("PayPasswordParams.Mode", (byte) 2)).setup().get();
        EditText old = change.findViewById(R.id.et_psd);
        old.setText("000000");
        TextView error = change.findViewById(R.id.tv_error);
        String tip = String.format(change.getString(R.string.OriginalPayPwdErrorTips), "2");
        await(() -> tip.contentEquals(error.getText()));
        old.setText("123456");
        typeTwice(change, "654321");
        await(() -> mallPay().contains(CryptUtils.sha256("654321")));

        PayPsdActivity reset = withSmsCode((byte) 3, "111111");
        Intent lock = started(reset, "org.sydetix.dao.money.account.AccountLockActivity");
        assertEquals(1, lock.getIntExtra("type", 0));
        assertTrue(mallPay().contains(CryptUtils.sha256("111111")));
        AccountLockActivity screen = Robolectric.buildActivity(AccountLockActivity.class, lock).setup().get();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("ResetPsdLockedFragment"));
    }
}
