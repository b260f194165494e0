package org.sydetix.foundation.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;
import standin.StandInTests;

/** ConfirmDialog and ListDialog as BaseActivity shows them: confirm, cancel and a picked item. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DialogsTest {

    /** SGApplication is created again for each test in one process; its DNS task may run once per process. */
    @Before
    public void allowDnsTaskAgain() throws Exception {
        StandInTests.allowDnsTaskAgain();
    }

    @Test
    public void confirmDialogCallsBackConfirmOrCancel() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        int[] calls = new int[2];
        activity.showConfirmDialog("Title", "Message", "Yes", "No", () -> calls[0]++, () -> calls[1]++);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[1]);

        activity.showConfirmDialog("", "Again", "Yes", "No", () -> calls[0]++, () -> calls[1]++);
        ConfirmDialog second = (ConfirmDialog) ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isShowing());
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);

        activity.showOkDialog("Only");
        ConfirmDialog ok = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(ok.isShowing());
        assertEquals(View.GONE, ok.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void listDialogReportsThePickedItemAndCloses() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ListDialog dialog = new ListDialog(activity, Arrays.asList("Copy", "Forward", "Delete"));
        String[] picked = new String[1];
        dialog.setOnItemClickListener((position, text) -> picked[0] = position + ":" + text);
        dialog.show();
        ViewGroup items = (ViewGroup) ((ScrollView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        TextView forward = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && "Forward".contentEquals(((TextView) items.getChildAt(i)).getText())) {
                forward = (TextView) items.getChildAt(i);
            }
        }
        forward.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1:Forward", picked[0]);
        assertFalse(dialog.isShowing());
    }
}
