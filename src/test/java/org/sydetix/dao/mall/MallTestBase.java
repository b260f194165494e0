package org.sydetix.dao.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntSupplier;

import org.robolectric.Robolectric;
import org.sydetix.base.MainScreenTestBase;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallRequestSender;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;

/** Mall and pay tests: the main screen's logged-in user, with the gateway URLs from the server's config. */
public abstract class MallTestBase extends MainScreenTestBase {

    protected static void awaitGateways() throws InterruptedException {
        await(() -> !SharedPrefs.getString(SGApplication.appContext, "plaza.url", "").isEmpty()
                && !SharedPrefs.getString(SGApplication.appContext, "opay.url", "").isEmpty());
    }

    /** Sets the pay password as the wallet's "set" row does: SMS code first, then the password twice. */
    protected static void setPayPassword(String password) throws Exception {
        withSmsCode((byte) 1, password);
        await(() -> mallPay().contains(CryptUtils.sha256(password)));
    }

    /** The pay password screen in mode 1 (set) or 3 (forgotten): the SMS code, then the password twice. */
    protected static PayPsdActivity withSmsCode(byte mode, String password) throws Exception {
        PayPsdActivity psd = Robolectric.buildActivity(PayPsdActivity.class, new Intent().putExtra("PayPasswordParams.Mode", mode)).setup().get();
        psd.findViewById(R.id.tv_phone_sms_get).performClick();
        Path sms = DIR.resolve("sms/pay-86-13900000001.txt");
        await(() -> Files.exists(sms));
        ((EditText) psd.findViewById(R.id.et_phone_sms_code)).setText(Files.readString(sms).trim());
        Files.delete(sms);
        psd.findViewById(R.id.btn_phone_sms_confirm).performClick();
        typeTwice(psd, password);
        return psd;
    }

    protected static void typeTwice(PayPsdActivity psd, String password) throws InterruptedException {
        await(() -> psd.findViewById(R.id.et_paypassword_pwd1) != null);
        ((EditText) psd.findViewById(R.id.et_paypassword_pwd1)).setText(password);
        ((EditText) psd.findViewById(R.id.et_paypassword_pwd2)).setText(password);
    }

    protected static String mallPay() {
        try {
            return Files.readString(DIR.resolve("mallpay.json"));
        } catch (Exception e) {
            return "";
        }
    }

    /** The next activity of that class that from started, created. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, started(from, type.getName())).setup().get();
    }

    /** The next intent that from started for an action or class of that name. */
    protected static Intent started(Activity from, String name) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName()))) {
                next.set(i);
            }
            return next.get() != null;
        });
        return next.get();
    }

    protected static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown text view that contains text. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds an address with the account's name and phone, as the add-address form sends it, and waits for the reply. */
    protected static void addAddress() throws InterruptedException {
        AtomicReference<MallResponse> added = new AtomicReference<>();
        MallRequest.DeviceRequest request = new MallRequest.DeviceRequest();
        request.name = "Me";
        request.phone = "13900000001";
        request.province = "Guangdong";
        request.city = "Shenzhen";
        request.district = "Futian";
        request.detail = "8 Park Rd";
        MallRequestSender.send(request, added::set);
        await(() -> added.get() != null);
    }

    /** Scrolls down to list's last row, as a user does for the next page, and waits for that page to be the end (footer state 3). */
    @SuppressWarnings("unchecked")
    protected static void loadMore(RecyclerView list, IntSupplier footer) throws Exception {
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (RecyclerView.OnScrollListener l : (List<RecyclerView.OnScrollListener>) listeners.get(laidOut(list))) {
            l.onScrolled(list, 0, 1);
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
        await(() -> footer.getAsInt() == 3);
    }

    protected static <V extends View> V laidOut(V view) {
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
        return view;
    }
}
