package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.LaunchActivity;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.common.ForwardActivity;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGRpcStructure;

/**
 * Text, a link and an image shared by another app, and an SDK link card, reach the
 * chat picked in the forward list; a deep link opens its page in the web view.
 */
public class ShareIntoChatTest extends ChatTestBase {

    @Test
    public void sharesReachThePickedChatAndADeepLinkOpensItsPage() throws Exception {
        bobSends("hi");
        await(() -> DialogCenter.getInstance().getDialogList().stream().anyMatch(d -> d.dialogId == bob.uid));
        SharedPrefs.putBoolean(RuntimeEnvironment.getApplication(), "privacyDialog", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);

        SGRpcStructure.DialogMessage got = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.com/a").putExtra(Intent.EXTRA_SUBJECT, "Page A"));
        assertEquals(SGMediaObject.Link.constructor, got.getMediaConstructor());
        assertTrue(decrypt(got.getMediaAttribute()).contains("https://example.com/a"));

        File png = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        got = share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));
        assertEquals(new SGMediaObject.Image().getConstructor(), got.getMediaConstructor());

        got = share(new Intent(Intent.ACTION_SEND).putExtra("share_type", "t_link").putExtra("appId", "demo-app")
                .putExtra("third_packageName", "com.example.caller").putExtra("link_url_path", "https://example.com/card")
                .putExtra("sg_object_title", "Card").putExtra("sg_object_desc", "A card"));
        assertEquals(SGMediaObject.ShareLink.constructor, got.getMediaConstructor());
        assertTrue(decrypt(got.getMediaAttribute()).contains("Demo App"));

        Intent page = started(main(new Intent(Intent.ACTION_VIEW, Uri.parse("chatlogin://open.messenger-app.example/news?id=3"))),
                "org.sydetix.dao.common.WebViewActivity");
        assertEquals("https://open.messenger-app.example/news?id=3", page.getStringExtra("key.url"));
    }

    /** Opens the shared intent as the launcher does, picks Bob in the forward list, sends, and returns what Bob gets. */
    static SGRpcStructure.DialogMessage share(Intent intent) throws Exception {
        Intent forward = started(main(intent), ForwardActivity.class.getName());
        ForwardActivity picker = Robolectric.buildActivity(ForwardActivity.class, forward).setup().get();
        ListView list = picker.findViewById(R.id.lv_forward);
        Field shown = ForwardActivity.class.getDeclaredField("shown");
        shown.setAccessible(true);
        List<?> rows = (List<?>) shown.get(picker);
        for (int i = 0; i < rows.size(); i++) {
            if (((LDialog) rows.get(i)).dialogId == bob.uid) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_forward_confirm_send).performClick();
        return receives(bob, -1);
    }

    static MainActivity main(Intent intent) throws Exception {
        Intent main = started(Robolectric.buildActivity(LaunchActivity.class, intent).setup().get(), "org.sydetix.base.MainActivity");
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static Intent started(Activity from, String name) throws Exception {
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
}
