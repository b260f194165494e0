package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.sydetix.dao.common.FileInfoActivity;
import org.sydetix.dao.common.PlayVideoActivity;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.dialogs.view.ChatRecordDetailActivity;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.media.picker.ImagePickerActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.ui.Cells.chat.ChatImageCell;
import org.telegram.ui.Cells.chat.ChatRecordCell;
import org.telegram.ui.Cells.chat.ChatVideoCell;
import org.telegram.ui.Cells.chat.FileChatCell;
import org.telegram.ui.Cells.chat.ImageChatCell;

import app.chat.display.MediaFileManager;

/**
 * The other user's file downloads and is stored decrypted, a merged record opens and lists
 * its messages, a GIF plays in its viewer, the other user's video opens the player and
 * a picked video reaches Bob, and an image or web image whose media does not parse opens nothing, in one
 * app session.
 */
public class ChatMediaMoreTest extends ChatTestBase {

    @Test
    public void peersFileRecordAndGifOpenAndAPickedVideoGoesOut() throws Exception {
        SGChatActivity chat = openChat();
        byte[] text = "the minutes of the meeting".getBytes();
        SGMediaObject.File file = new SGMediaObject.File();
        file.title = "minutes.txt";
        file.extension = "txt";
        file.size = text.length;
        file.fileKey = "ai_chat_file_" + System.nanoTime();
        file.encryptKey = IsaacCipher.Companion.generateKey();
        ChatMediaTest.store(file.fileKey, text, file.encryptKey);
        sendMedia(SGMediaObject.File.constructor, file.toJSONString());
        await(() -> ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof FileChatCell) != null);
        View cell = ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof FileChatCell);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // earlier screens
        }
        ChatMediaTest.container(cell.findViewById(R.id.tv_chat_file_title)).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        FileInfoActivity info = Robolectric.buildActivity(FileInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.btn_fileinfo_download).performClick();
        await(() -> info.findViewById(R.id.btn_fileinfo_open).getVisibility() == View.VISIBLE);
        File local = new File(MediaFileManager.getInstance().getDialogFilePath(bob.uid, 4, "minutes.txt"));
        assertArrayEquals(text, Files.readAllBytes(local.toPath()));

        // A merged chat record from Bob opens and lists its messages
        ArrayList<SGMediaObject.ChatMsgItem> items = new ArrayList<>();
        for (String said : new String[]{"first merged line", "second merged line"}) {
            SGMediaObject.ChatMsgItem item = new SGMediaObject.ChatMsgItem();
            item.srcId = bob.uid;
            item.senderNickname = "Bob";
            item.msgPostContent = said;
            items.add(item);
        }
        SGMediaObject.ChatRecord record = new SGMediaObject.ChatRecord();
        record.chatTitle = "Bob's chat";
        record.msgList = new ArrayList<>();
        record.msgDataFileKey = "ai_chat_rec_" + System.nanoTime();
        record.encryptKey = IsaacCipher.Companion.generateKey();
        ChatMediaTest.store(record.msgDataFileKey, JSON.toJSONString(items).getBytes(), record.encryptKey);
        sendMedia(SGMediaObject.ChatRecord.constructor, record.toJSONString());
        await(() -> ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatRecordCell) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ChatMediaTest.container(ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatRecordCell)
                .findViewById(R.id.tv_chatrecord_title)).performClick();
        ChatRecordDetailActivity detail = Robolectric.buildActivity(ChatRecordDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        await(() -> shows(detail.findViewById(R.id.rv_chatrecord_detail_list), "second merged line"));
        assertTrue(shows(detail.findViewById(R.id.rv_chatrecord_detail_list), "first merged line"));

        // Bob's GIF is fetched and, tapped, plays in the GIF viewer
        SGMediaObject.GifImage gif = new SGMediaObject.GifImage();
        gif.encryptKey = IsaacCipher.Companion.generateKey();
        gif.thumbnailObjectKey = gif.originalObjectKey = "ai_chat_gif_" + System.nanoTime();
        gif.width = gif.height = 40;
        gif.extension = ".gif";
        BufferedImage frame = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(frame, "gif", bytes);
        ChatMediaTest.store(gif.originalObjectKey, bytes.toByteArray(), gif.encryptKey);
        sendMedia(SGMediaObject.GifImage.constructor, gif.toJSONString());
        await(() -> messages(chat).stream().anyMatch(m -> m.mediaConstructor == SGMediaObject.GifImage.constructor && m.receiveState == 1));
        View gifCell = ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatImageCell);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ChatMediaTest.container(gifCell.findViewById(R.id.iv_chat_image_image)).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageGifActivity.class.getName(), chat.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ImageGifActivity viewer = Robolectric.buildActivity(ImageGifActivity.class, view).setup().get();
        await(() -> ((ImageView) viewer.findViewById(R.id.img_gif)).getDrawable() instanceof GifDrawable);

        // The GIF's cell, bound again to a GIF whose media does not parse, shows the default image and a tap opens nothing
        LMessage broken = new LMessage();
        broken.copy(messages(chat).stream().filter(m -> m.mediaConstructor == SGMediaObject.GifImage.constructor).findFirst().get());
        broken.mediaAttribute = "{\"width\":";
        ((ChatImageCell) gifCell).bind(null, broken, 0);
        assertEquals(R.drawable.icon_default, shadowOf(((ImageView) gifCell.findViewById(R.id.iv_chat_image_image)).getDrawable()).getCreatedFromResId());
        ChatMediaTest.container(gifCell.findViewById(R.id.iv_chat_image_image)).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());

        // Bob's video, tapped, opens the player
        SGMediaObject.Video bobsVideo = new SGMediaObject.Video();
        bobsVideo.encryptKey = IsaacCipher.Companion.generateKey();
        bobsVideo.videoObjectKey = "ai_chat_video_" + System.nanoTime();
        bobsVideo.thumbnailObjectKey = "ai_chat_vthumb_" + System.nanoTime();
        bobsVideo.extension = ".mp4";
        bobsVideo.during = "2";
        ChatMediaTest.store(bobsVideo.thumbnailObjectKey, bytes.toByteArray(), bobsVideo.encryptKey);
        sendMedia(SGMediaObject.Video.constructor, bobsVideo.toJSONString());
        await(() -> ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatVideoCell) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // earlier screens
        }
        ChatMediaTest.container(ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof ChatVideoCell)
                .findViewById(R.id.iv_chat_video_image)).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), chat.getPackageManager().resolveActivity(play, 0).activityInfo.name);

        // A video chosen in the picker goes out with its thumbnail and reaches Bob
        byte[] movie = "ftyp movie frames".getBytes();
        clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), movie);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "40");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        Robolectric.setupContentProvider(Videos.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pickVideo(chat);
        SGRpcStructure.DialogMessage got = ChatMediaTest.bobGets(SGMediaObject.Video.constructor);
        SGMediaObject.Video video = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(got.getMediaConstructor(), decrypt(got.getMediaAttribute()), false);
        assertArrayEquals(movie, ChatMediaTest.fetch(video.videoObjectKey, video.encryptKey));
        assertTrue(ChatMediaTest.fetch(video.thumbnailObjectKey, video.encryptKey).length > 0);

        // A high bit rate video that the compressor cannot read is marked failed
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "3000000");
        pickVideo(chat);
        await(() -> messages(chat).stream().anyMatch(m -> m.mediaConstructor == SGMediaObject.Video.constructor && m.sendState == 2));

        // Bob's web image whose media does not parse shows the default image, and a tap opens nothing
        sendMedia(SGMediaObject.ThirdImg.constructor, "{\"url\":");
        await(() -> ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof ImageChatCell) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // earlier screens
        }
        ImageView web = ChatMediaTest.find(chat.findViewById(R.id.chat_list), v -> v instanceof ImageChatCell).findViewById(R.id.iv_chat_image_image);
        assertEquals(R.drawable.icon_default, shadowOf(web.getDrawable()).getCreatedFromResId());
        ChatMediaTest.container(web).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    private static void pickVideo(SGChatActivity chat) throws Exception {
        Predicate<View> photo = v -> "Photo".equals(v.getTag()) && v.isShown();
        if (ChatMediaTest.find(chat.findViewById(R.id.frame_layout), photo) == null) {
            chat.findViewById(R.id.plus_iv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ChatMediaTest.find(chat.findViewById(R.id.frame_layout), photo).performClick();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        await(() -> shows(picker.findViewById(R.id.ll_picker_folders), picker.getString(R.string.AllVideo)));
        find(picker.findViewById(R.id.ll_picker_folders), picker.getString(R.string.AllVideo)).performClick();
        ((GridView) picker.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_picker_done).performClick();
    }

    static File clip;

    /** The device's media store, holding one video. */
    public static class Videos extends ChatMediaTest.Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("video")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = "_data".equals(projection[i]) ? clip.getPath() : 2000;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private void sendMedia(int constructor, String json) throws Exception {
        String[] key = bobKey();
        bob.send(CmdId.SendPrivateChatMessageReqCmdId, SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(me)
                .setLocalId(System.nanoTime()).setMediaFlag(true).setMediaConstructor(constructor)
                .setMediaAttribute(AesUtil.encrypt(json, key[0], key[1])).build());
    }
}
