package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.dao.common.browsepic.BrowseDataProvider;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.dialogs.audio.AudioRecordButton;
import org.sydetix.dao.dialogs.audio.AudioRecorder;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.photoViewer.DragViewActivity;
import org.sydetix.lite.R;

import app.chat.display.MediaFileManager;
import standin.StandInTests;

/** Voice notes under a second or slid off are not sent; burn-after-reading pictures are not saved. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MediaRulesTest {

    @Before
    public void allowDnsTaskAgain() throws Exception {
        StandInTests.allowDnsTaskAgain();
    }

    @Test
    public void shortOrSlidOffVoiceNotesAreDiscarded() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecordButton button = new AudioRecordButton(host, null);
        host.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        button.setPeerId(5, false);
        List<String> sent = new ArrayList<>();
        button.setAudioFinishRecorderListener((duration, path, audio) -> sent.add(path));

        File quick = record(button, 200);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        assertEquals(host.getString(R.string.record_too_short),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.recorder_dialogtext)).getText().toString());
        assertFalse(quick.exists());

        File slid = record(button, 1500);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -200));
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -200));
        assertFalse(slid.exists());
        assertTrue(sent.isEmpty());
    }

    private static File record(AudioRecordButton button, long millis) throws Exception {
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        button.performLongClick();
        Field recorder = AudioRecordButton.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        File file = new File(((AudioRecorder) recorder.get(button)).getFilePath());
        Files.write(file.toPath(), "voice".getBytes());
        Field held = AudioRecordButton.class.getDeclaredField("recordDuration");
        held.setAccessible(true);
        for (int i = 0; i < 150 && held.getLong(button) < millis; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return file;
    }

    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    @Test
    public void burnAfterReadingPictureShowsWithoutSaveOrMenu() throws Exception {
        RuntimeEnvironment.getApplication();
        String key = IsaacCipher.Companion.generateKey();
        File clear = File.createTempFile("pic", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", clear);
        File stored = new File(MediaFileManager.getInstance().getFilePath(9, 0, "ai_chat_burn"));
        stored.getParentFile().mkdirs();
        IsaacCipher.encrypt(key, clear, stored);
        BrowseItem item = new BrowseItem();
        item.setDialogId(9);
        item.setOriginalKey("ai_chat_burn");
        item.setPath("ai_chat_burn_thumb");
        item.setUrl(key);
        item.setSaveEnabled(true);
        ArrayList<BrowseItem> items = new ArrayList<>(List.of(item));
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        DragViewActivity.start(chat, 0, new BrowseDataProvider<>(new ArrayList<>(List.of(new View(chat))), items));
        DragViewActivity viewer = Robolectric.buildActivity(DragViewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        View rotate = viewer.findViewById(R.id.iv_rotate_img);
        for (int i = 0; i < 150 && rotate.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, rotate.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_save_img).getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        viewer.findViewById(R.id.drag_view).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
