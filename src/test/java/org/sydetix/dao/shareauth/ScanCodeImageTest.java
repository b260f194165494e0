package org.sydetix.dao.shareauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydetix.dao.shareauth.StandInSession.await;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.common.ScanCodeActivity;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.lite.R;

/** A picked image is decoded by the scanner and routed (user QR code to the profile; no code says so). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanCodeImageTest {
    private static final StandInSession SESSION = new StandInSession();

    @Test
    public void pickedImageWithoutCodeSaysSoAndOwnQrCodeOpensProfile() throws Exception {
        SESSION.login();
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        scan(blank);
        String text = RuntimeEnvironment.getApplication().getString(R.string.QrCodeCanNotRecognized);
        await(() -> shows(text));

        String qrcode = CurrentUserManager.getInstance().getUserConfig().qrCodeString;

        ScanCodeActivity activity = scan(qr(qrcode));
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && "org.sydetix.dao.user.UserInfoActivity".equals(i.getAction())) {
                next.set(i);
            }
            return next.get() != null;
        });
        assertEquals(CurrentUserManager.getInstance().getUin(), next.get().getLongExtra("userId", 0));
        assertTrue(activity.isFinishing());
    }

    /** A 300 by 300 picture of the QR code for the text. */
    static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /** Opens the scanner and hands it the image as the picker would. */
    static ScanCodeActivity scan(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        MediaItem item = new MediaItem();
        item.path = file.getAbsolutePath();
        item.type = 1;
        item.width = bitmap.getWidth();
        item.height = bitmap.getHeight();
        Field callback = ScanCodeActivity.class.getDeclaredField("scanCallback");
        callback.setAccessible(true);
        ((ImagePicker.ImagePickCallback) callback.get(activity)).onImagesPicked(Collections.singletonList(item));
        return activity;
    }

    private static boolean shows(String text) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (contains(WindowManagerGlobal.getInstance().getRootView(name), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
