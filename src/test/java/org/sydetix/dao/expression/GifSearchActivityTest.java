package org.sydetix.dao.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.sydetix.lite.R;

import standin.StandInTests;

/** A GIF search lists the stand-in host's matching images; a search with no match says so. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class GifSearchActivityTest {
    static {
        try {
            Path dir = Files.createTempDirectory("standin-gif");
            Files.createDirectories(dir.resolve("gifs"));
            Files.write(dir.resolve("gifs/cat-dance.gif"), new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            Files.write(dir.resolve("gifs/cat-sleep.gif"), new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            Files.write(dir.resolve("gifs/dog.gif"), new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            StandInTests.start(dir);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Test
    public void keywordListsMatchingGifsAndNoMatchSaysSo() throws Exception {
        GifSearchActivity activity = Robolectric.buildActivity(GifSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_list);
        View noResult = activity.findViewById(R.id.tv_no_result);
        ((EditText) activity.findViewById(R.id.et_search_friend)).setText("cat");
        activity.findViewById(R.id.img_search_icon).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, noResult.getVisibility());

        ((EditText) activity.findViewById(R.id.et_search_friend)).setText("horse");
        activity.findViewById(R.id.img_search_icon).performClick();
        await(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchingTheSameKeywordAgainKeepsTheResults() throws Exception {
        GifSearchActivity activity = Robolectric.buildActivity(GifSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_list);
        ((EditText) activity.findViewById(R.id.et_search_friend)).setText("cat");
        activity.findViewById(R.id.img_search_icon).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.img_search_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
