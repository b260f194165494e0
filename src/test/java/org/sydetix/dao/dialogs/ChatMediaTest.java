package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.dao.dialogs.audio.AudioRecorder;
import org.sydetix.dao.dialogs.voice.VoiceManager;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.media.picker.ImagePickerActivity;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.photoViewer.DragViewActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.ui.Cells.chat.ChatAudioCell;
import org.telegram.ui.Cells.chat.ChatImageCell;

import app.chat.display.MediaFileManager;

/**
 * A gallery photo through the picker and a voice note reach the other user through the media
 * store, the other user's uploaded image is downloaded and shown, opened full screen and
 * saved, and a voice note plays, in one app session.
 */
public class ChatMediaTest extends ChatTestBase {
    public static File galleryImage;

    /** The device's media store, holding one picture. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = switch (projection[i]) {
                        case "_data" -> galleryImage.getPath();
                        case "_display_name" -> galleryImage.getName();
                        case "_size" -> galleryImage.length();
                        case "mime_type" -> "image/png";
                        default -> 40;
                    };
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    @Test
    @SuppressWarnings("unchecked")
    public void photoAndVoiceNoteGoOutAndPeersImageShowsFullScreenAndSavesAndVoiceNotePlays() throws Exception {
        byte[] png = png(0xFF2A7BD6);
        galleryImage = File.createTempFile("gallery", ".png");
        Files.write(galleryImage.toPath(), png);
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        SGChatActivity chat = openChat();
        Field clients = AliyunManager.class.getDeclaredField("clients");
        clients.setAccessible(true);
        await(() -> {
            try {
                return !((java.util.Map<?, ?>) clients.get(AliyunManager.getInstance())).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        // Bob's uploaded picture is downloaded, decrypted and shown in the chat
        byte[] bobsPng = png(0xFFD62A2A);
        SGMediaObject.Image image = new SGMediaObject.Image();
        image.encryptKey = IsaacCipher.Companion.generateKey();
        image.thumbnailObjectKey = "ai_chat_thumb_" + System.nanoTime();
        image.originalObjectKey = "ai_chat_orig_" + System.nanoTime();
        image.width = image.height = 40;
        image.extension = ".png";
        store(image.thumbnailObjectKey, bobsPng, image.encryptKey);
        store(image.originalObjectKey, bobsPng, image.encryptKey);
        String[] key = bobKey();
        bob.send(CmdId.SendPrivateChatMessageReqCmdId, SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(me)
                .setLocalId(System.nanoTime()).setMediaFlag(true).setMediaConstructor(SGMediaObject.Image.constructor)
                .setMediaAttribute(AesUtil.encrypt(image.toJSONString(), key[0], key[1])).build());
        Field field = SGChatActivity.class.getDeclaredField("messages");
        field.setAccessible(true);
        List<LMessage> messages = (List<LMessage>) field.get(chat);
        for (int i = 0; i < 100 && messages.stream().noneMatch(m -> !m.isOut && m.receiveState == 1); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(messages.stream().anyMatch(m -> !m.isOut && m.receiveState == 1 && m.mediaConstructor == SGMediaObject.Image.constructor));
        Predicate<View> bobsShown = v -> v instanceof ChatImageCell && !messageOf(v).isOut
                && ((ImageView) v.findViewById(R.id.iv_chat_image_image)).getDrawable() != null;
        await(() -> find(chat.findViewById(R.id.chat_list), bobsShown) != null);
        View bobsCell = find(chat.findViewById(R.id.chat_list), bobsShown);
        File thumb = File.createTempFile("thumb", ".png");
        IsaacCipher.decrypt(image.encryptKey, new File(MediaFileManager.getInstance().getMediaPath(bob.uid, 1, image.thumbnailObjectKey)), thumb);
        assertArrayEquals(bobsPng, Files.readAllBytes(thumb.toPath()));

        // The picture opens full screen, the original is fetched and saved, decrypted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        container(bobsCell.findViewById(R.id.iv_chat_image_image)).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(DragViewActivity.class.getName(), view.getComponent().getClassName());
        DragViewActivity viewer = Robolectric.buildActivity(DragViewActivity.class, view).setup().get();
        for (int i = 0; i < 100 && find(viewer.getWindow().getDecorView(), v -> v.getId() == R.id.iv_save_img && v.isShown()) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        find(viewer.getWindow().getDecorView(), v -> v.getId() == R.id.iv_save_img && v.isShown()).performClick();
        await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(MediaFileManager.getInstance().getDirectory(7)).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(bobsPng, Files.readAllBytes(saved[0].toPath()));

        // The attach menu's Photo opens the picker; the chosen picture, sent as original, reaches Bob
        chat.findViewById(R.id.plus_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(chat.findViewById(R.id.frame_layout), v -> "Photo".equals(v.getTag())).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.grid);
        await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.cb_picker_original).performClick();
        picker.findViewById(R.id.btn_picker_done).performClick();
        SGRpcStructure.DialogMessage got = bobGets(SGMediaObject.Image.constructor);
        SGMediaObject.Image sent = (SGMediaObject.Image) media(got);
        assertArrayEquals(png, fetch(sent.originalObjectKey, sent.encryptKey));
        await(() -> find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatImageCell && messageOf(v).isOut) != null);

        // A voice note held for over a second reaches Bob, with its length
        chat.findViewById(R.id.voice_text_switch_iv).performClick();
        View press = chat.findViewById(R.id.send_voice_btn);
        press.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        press.performLongClick();
        Field recorder = press.getClass().getDeclaredField("recorder");
        recorder.setAccessible(true);
        byte[] voice = "voice note bytes".getBytes();
        Files.write(new File(((AudioRecorder) recorder.get(press)).getFilePath()).toPath(), voice);
        Field held = press.getClass().getDeclaredField("recordDuration");
        held.setAccessible(true);
        for (int i = 0; i < 150 && held.getLong(press) < 1000; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        press.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        got = bobGets(SGMediaObject.Audio.constructor);
        SGMediaObject.Audio audio = (SGMediaObject.Audio) media(got);
        assertArrayEquals(voice, fetch(audio.audioObjectKey, audio.encryptKey));
        assertTrue(audio.length >= 1000);

        // Tapping the voice note plays it, decrypted
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        await(() -> find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatAudioCell) != null);
        View voiceCell = find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatAudioCell);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        container(voiceCell.findViewById(R.id.layout_audio)).performClick();
        await(() -> VoiceManager.getInstance().isPlaying(bob.uid));

        // A file picked from the attach menu's File reaches Bob
        chat.findViewById(R.id.plus_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(chat.findViewById(R.id.frame_layout), v -> "File".equals(v.getTag())).performClick();
        File doc = new File(chat.getCacheDir(), "notes.txt");
        Files.write(doc.toPath(), "file bytes".getBytes());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        SGMediaObject.File file = (SGMediaObject.File) media(bobGets(SGMediaObject.File.constructor));
        assertEquals("notes.txt", file.title);
        assertArrayEquals("file bytes".getBytes(), fetch(file.fileKey, file.encryptKey));
    }

    private static LMessage messageOf(View cell) {
        try {
            Field field = org.telegram.ui.Cells.chat.BaseChatCell.class.getDeclaredField("message");
            field.setAccessible(true);
            return (LMessage) field.get(cell);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Bob's first new inbox message with this media constructor. */
    static SGRpcStructure.DialogMessage bobGets(int constructor) throws Exception {
        for (int i = 0; i < 60; i++) {
            SGPrivateChatRpc.GetNewMessageResp inbox = SGPrivateChatRpc.GetNewMessageResp.parseFrom(bob.send(CmdId.GetNewMessageReqCmdId,
                    SGPrivateChatRpc.GetNewMessageReq.newBuilder().setOffset(offset).setRows(50).build()));
            offset = Math.max(offset, inbox.getSeqno());
            for (SGRpcStructure.DialogMessage m : inbox.getMsgMap().containsKey(String.valueOf(me))
                    ? inbox.getMsgMap().get(String.valueOf(me)).getDialogMessageList() : List.<SGRpcStructure.DialogMessage>of()) {
                if (m.getSrcId() == me && m.getMediaConstructor() == constructor) {
                    return m;
                }
            }
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("nothing arrived");
    }

    private SGMediaObject media(SGRpcStructure.DialogMessage message) throws Exception {
        return SGMediaStore.Instance().SGdeserialize(message.getMediaConstructor(), decrypt(message.getMediaAttribute()), false);
    }

    static String ossBase() throws Exception {
        return SGLoginRpc.OssParamResp.parseFrom(bob.send(CmdId.OssParamReqCmdId, SGLoginRpc.OssParamReq.getDefaultInstance()))
                .getOssObjects(0).getEndPoint() + "/chat/";
    }

    /** Bob's download of a chat object, decrypted with the message's file key. */
    static byte[] fetch(String objectKey, String fileKey) throws Exception {
        File encrypted = File.createTempFile("fetched", ".bin");
        File clear = File.createTempFile("clear", ".bin");
        try (InputStream in = new URL(ossBase() + objectKey).openStream()) {
            Files.write(encrypted.toPath(), in.readAllBytes());
        }
        IsaacCipher.decrypt(fileKey, encrypted, clear);
        return Files.readAllBytes(clear.toPath());
    }

    /** Bob's upload of a chat object, encrypted with the file key. */
    static void store(String objectKey, byte[] data, String fileKey) throws Exception {
        File clear = File.createTempFile("clear", ".bin");
        File encrypted = File.createTempFile("encrypted", ".bin");
        Files.write(clear.toPath(), data);
        IsaacCipher.encrypt(fileKey, clear, encrypted);
        HttpURLConnection put = (HttpURLConnection) new URL(ossBase() + objectKey).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(Files.readAllBytes(encrypted.toPath()));
        }
        assertEquals(200, put.getResponseCode());
    }

    private static byte[] png(int argb) throws Exception {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0);
    }

    /** The clickable bubble around a cell's content. */
    static View container(View content) {
        View v = content;
        while (!v.getClass().getSimpleName().equals("WidthLimitFrameLayout")) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
