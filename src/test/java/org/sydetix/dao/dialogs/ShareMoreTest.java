package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.account.DialogCenter;
import org.sydetix.foundation.event.SharedPrefs;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGRpcStructure;

/** A file shared by another app (a file Uri, and a content Uri copied in, apk named zip), two images by the same name, and SDK shares of text, an image and an app invitation, reach the picked chat as their message types. */
public class ShareMoreTest extends ChatTestBase {

    @Test
    public void sharedFileAndSdkSharesArriveAsTheirTypes() throws Exception {
        bobSends("hi");
        await(() -> DialogCenter.getInstance().getDialogList().stream().anyMatch(d -> d.dialogId == bob.uid));
        SharedPrefs.putBoolean(RuntimeEnvironment.getApplication(), "privacyDialog", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);

        File pdf = File.createTempFile("notes", ".pdf");
        Files.writeString(pdf.toPath(), "%PDF-1.4 shared");
        SGRpcStructure.DialogMessage got = ShareIntoChatTest.share(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf)));
        assertEquals(SGMediaObject.File.constructor, got.getMediaConstructor());
        assertTrue(decrypt(got.getMediaAttribute()).contains(pdf.getName()));

        Robolectric.setupContentProvider(Named.class, "files.example");
        Uri content = Uri.parse("content://files.example/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new ByteArrayInputStream("PK zip".getBytes()));
        got = ShareIntoChatTest.share(new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, content));
        assertEquals(SGMediaObject.File.constructor, got.getMediaConstructor());
        assertTrue(decrypt(got.getMediaAttribute()).contains("tool.zip"));
        for (int side : new int[]{8, 16}) { // two images by the same name: each sends its own
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri image = Uri.parse("content://files.example/" + side);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
            got = ShareIntoChatTest.share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image));
            assertTrue(decrypt(got.getMediaAttribute()).contains("\"width\":" + side));
        }

        got = ShareIntoChatTest.share(sdk("t_text").putExtra("text_content", "from the game"));
        assertEquals(SGMediaObject.ShareText.constructor, got.getMediaConstructor());
        assertTrue(decrypt(got.getMediaAttribute()).contains("from the game"));

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        got = ShareIntoChatTest.share(sdk("t_image").putExtra("image_image_data", jpeg.toByteArray()));
        assertEquals(SGMediaObject.ShareImage.constructor, got.getMediaConstructor());

        got = ShareIntoChatTest.share(sdk("t_invitation").putExtra("invite_room_id", "room-7").putExtra("sg_object_title", "Join"));
        assertEquals(SGMediaObject.AppInvitation.constructor, got.getMediaConstructor());
        assertTrue(decrypt(got.getMediaAttribute()).contains("room-7"));
    }

    /** Another app's file, named with a path and an apk extension. */
    public static class Named extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"../tool.apk", 6});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Intent sdk(String type) {
        return new Intent(Intent.ACTION_SEND).putExtra("share_type", type).putExtra("appId", "demo-app")
                .putExtra("third_packageName", "com.example.caller");
    }
}
