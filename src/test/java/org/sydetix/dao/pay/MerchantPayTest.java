package org.sydetix.dao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.dao.mall.AccountLockActivity;
import org.sydetix.dao.mall.MallTestBase;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

/**
 * A merchant's SDK pay intent is paid with the pay password and its result goes back to
 * the merchant app, as does the refusal of the same order paid twice; on another order, wrong
 * passwords count down the tries and then lock the wallet.
 */
public class MerchantPayTest extends MallTestBase {

    @Test
    public void merchantOrderIsPaidAndWrongPasswordsLeadToTheLockScreen() throws Exception {
        awaitGateways();
        setPayPassword("123456");
        PaymentActivity pay = order("1001");
        assertEquals("12.50", ((TextView) pay.findViewById(R.id.coupon_num)).getText().toString());
        enter(pay, "123456");
        await(() -> pay.getSupportFragmentManager().findFragmentByTag("PayResultFragment") != null);
        pay.findViewById(R.id.back).performClick();
        Intent result = started(pay, "com.example.shop.sgapi.SGEntryActivity");
        assertEquals(0, result.getIntExtra("sgapi_baseresp_errcode", -1));
        assertTrue(result.getStringExtra("pay_trade_no").startsWith("T"));
        assertEquals("cart=7", result.getStringExtra("pay_extra_param"));
        assertTrue(mallPay().contains("\"balance\": 87500"));

        PaymentActivity again = order("1001");
        enter(again, "123456");
        await(() -> again.getSupportFragmentManager().findFragmentByTag("PayResultFragment") != null);
        again.findViewById(R.id.back).performClick();
        assertEquals(ErrorCode.ERR_MERCHANT_ORDER_EXIST.getErrorCode(),
                started(again, "com.example.shop.sgapi.SGEntryActivity").getIntExtra("sgapi_baseresp_errcode", 0));

        PaymentActivity locked = order("1002");
        for (int left = 2; left > 0; left--) {
            TextView error = enter(locked, "000000").findViewById(R.id.tv_dialog_input_pay_pwd_error);
            String tip = String.format(locked.getString(R.string.PayPwdErrorTips), left);
            await(() -> tip.contentEquals(error.getText()));
        }
        enter(locked, "000000");
        Intent lock = started(locked, "org.sydetix.dao.money.account.AccountLockActivity");
        assertTrue(locked.isFinishing());
        AccountLockActivity screen = Robolectric.buildActivity(AccountLockActivity.class, lock).setup().get();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("InputPsdWrongLockedFragment"));
    }

    /** The merchant app's pay intent, as its SDK sends it. */
    private static PaymentActivity order(String orderNo) {
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra("action_pay_third", "third_pay")
                .putExtra("third_packageName", "com.example.shop").putExtra("appId", "shop-app")
                .putExtra("pay_merchant_id", "m1").putExtra("pay_order_no", orderNo).putExtra("pay_order_title", "Tea")
                .putExtra("pay_amount", "12.50").putExtra("pay_extra_param", "cart=7").putExtra("pay_sign", "s");
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static android.app.Dialog enter(PaymentActivity pay, String password) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof PayPasswordDialog) || !dialog.isShowing()) {
            pay.findViewById(R.id.pay).performClick();
            dialog = ShadowDialog.getLatestDialog();
        }
        ((EditText) dialog.findViewById(R.id.et_dialog_input_pay_pwd)).setText(password);
        return dialog;
    }
}
