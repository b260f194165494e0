package org.sydetix.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.account.MessageStore;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

/**
 * A chat's history search finds a word inside a message, says so when nothing matches,
 * and its file entry lists the chat's files.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatRecordSearchActivityTest {

    @Test
    public void findsAWordAndAFileAndSaysWhenNothingMatches() throws Exception {
        MessageStore.getInstance().initialize(RuntimeEnvironment.getApplication(), 702L);
        save(61L, "see you at lunch tomorrow", 0, null);
        save(62L, "", SGMediaObject.File.constructor, "{\"title\":\"report.pdf\",\"size\":2048,\"extension\":\"pdf\",\"fileKey\":\"f1\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRecordSearchActivity.class).putExtra("dialogId", 3003L);
        ChatRecordSearchActivity search = Robolectric.buildActivity(ChatRecordSearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.et_search_input);
        RecyclerView found = list(search.findViewById(R.id.content));
        input.setText("lunch");
        await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        input.setText("dinner");
        await(() -> search.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) search.findViewById(R.id.search_key)).getText().toString().contains("dinner"));

        search.findViewById(R.id.search_file).performClick();
        Intent files = shadowOf(search).getNextStartedActivity();
        assertEquals(2, files.getIntExtra(ChatFileActivity.initSelectedPageKey, 0));
        ChatFileActivity fileScreen = Robolectric.buildActivity(ChatFileActivity.class, files).setup().get();
        await(() -> has(fileScreen.getWindow().getDecorView(), "report.pdf"));
    }

    private static void save(long localId, String text, int constructor, String attribute) {
        LMessage message = new LMessage();
        message.localId = localId;
        message.msgId = localId;
        message.dialogId = 3003L;
        message.msgPostContent = text;
        message.mediaFlag = attribute != null;
        message.mediaConstructor = constructor;
        message.mediaAttribute = attribute;
        message.receiveState = 1;
        MessageStore.getInstance().saveNewMessage(message);
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
