package org.sydetix.dao.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.account.MessageStore;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;

/**
 * A saved message shows in the favourites list and leaves it when deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionListTest {

    @Test
    public void savedMessageIsListedAndDeletedFromTheList() throws Exception {
        SGApplication.appContext = RuntimeEnvironment.getApplication();
        MessageStore.getInstance().initialize(RuntimeEnvironment.getApplication(), 700L);
        LMessage message = new LMessage();
        message.localId = 41L;
        message.dialogId = 2002L;
        message.msgPostContent = "remember the milk";
        MessageStore.getInstance().saveMessageAsCollection(message);

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());

        Collection saved = MessageStore.getInstance().getCollectionsByKey("milk").get(0);
        CollectionActions.deleteCollection(saved);
        waitFor(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, MessageStore.getInstance().getCollectionsByKey("milk").size());
    }

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
