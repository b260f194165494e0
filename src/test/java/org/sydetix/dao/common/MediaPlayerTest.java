package org.sydetix.dao.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVideoView;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

import app.chat.display.MediaFileManager;
import standin.StandInTests;

/** A received video plays from its decrypted copy; a received file opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MediaPlayerTest {

    @Before
    public void allowDnsTaskAgain() throws Exception {
        StandInTests.allowDnsTaskAgain();
    }

    @Test
    public void videoPlaysDecryptedAndThePlainCopyLastsOnlyWhileShown() throws Exception {
        byte[] clip = "ftyp video frames".getBytes();
        String key = IsaacCipher.Companion.generateKey();
        File clear = File.createTempFile("clip", ".mp4");
        File stored = File.createTempFile("stored", ".mp4");
        Files.write(clear.toPath(), clip);
        IsaacCipher.encrypt(key, clear, stored);
        LMessage message = new LMessage();
        message.localId = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("videoPath", stored.getPath())
                .putExtra("videoEncryptKey", key).putExtra("videoObjectKey", "ai_chat_v").putExtra("extra", message);
        ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.videoView));
        for (int i = 0; i < 150 && video.getCurrentVideoState() != ShadowVideoView.START; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        File plain = new File(stored.getPath() + "_dt");
        assertEquals(plain.getPath(), video.getVideoPath());
        assertArrayEquals(clip, Files.readAllBytes(plain.toPath()));

        controller.pause().stop().destroy();
        assertFalse(plain.exists());
        assertTrue(stored.exists());

        // Closed while the decrypt still runs (held on a pipe at the copy's path): the copy goes too.
        assertEquals(0, new ProcessBuilder("mkfifo", plain.getPath()).start().waitFor());
        ActivityController<PlayVideoActivity> closed = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        for (int i = 0; i < 100 && Thread.getAllStackTraces().values().stream().noneMatch(trace -> Arrays.stream(trace).anyMatch(f -> f.getClassName().equals(IsaacCipher.class.getName()))); i++) {
            Thread.sleep(50);
        }
        closed.get().finish();
        closed.pause().stop().destroy();
        try (FileInputStream in = new FileInputStream(plain)) {
            while (in.read() != -1) {
            }
        }
        for (int i = 0; i < 100 && plain.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(plain.exists());
    }

    @Test
    public void downloadedFileOpensThroughTheChooser() throws Exception {
        SGMediaObject.File file = new SGMediaObject.File();
        file.title = "notes.txt";
        file.extension = "txt";
        file.fileKey = "ai_chat_f";
        file.size = 5;
        RuntimeEnvironment.getApplication();
        File local = new File(MediaFileManager.getInstance().getDialogFilePath(42, 4, "notes.txt"));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "notes".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileInfoActivity.class).putExtra("dialogId", 42L).putExtra("result", file);
        FileInfoActivity activity = Robolectric.buildActivity(FileInfoActivity.class, intent).setup().get();
        View open = activity.findViewById(R.id.btn_fileinfo_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_fileinfo_download).getVisibility());

        open.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals("notes".getBytes(), activity.getContentResolver().openInputStream(stream).readAllBytes());
    }
}
