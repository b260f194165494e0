package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.lite.R;

/**
 * The settings screens for the notification sound, setting a first password and
 * feedback pictures.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingScreensTest {

    @Before
    public void allowAppStart() throws Exception {
        SettingTestBase.allowAppStart();
    }

    @Test
    public void pickedNotificationSoundGoesBackToTheCaller() {
        NotificationSoundActivity activity = Robolectric.buildActivity(NotificationSoundActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_notification_sound);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("result", -1));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_item_notification_sound_check).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_item_notification_sound_check).getVisibility());
    }

    @Test
    public void setPasswordRejectsShortOrDifferentEntriesBeforeSending() {
        SetPassWordActivity activity = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
        EditText first = activity.findViewById(R.id.et_modify_password_newpwd);
        EditText second = activity.findViewById(R.id.et_modify_password_newpwd2);
        TextView error = activity.findViewById(R.id.tv_modify_password_error);
        View confirm = activity.findViewById(R.id.btn_modify_password_confirm);

        first.setText("12345");
        second.setText("12345");
        confirm.performClick();
        assertEquals(activity.getString(R.string.PasswordLengthError), error.getText().toString());

        first.setText("secret1");
        second.setText("secret2");
        confirm.performClick();
        assertEquals(activity.getString(R.string.two_new_psd_diff), error.getText().toString());
        assertFalse(activity.isProgressShowing());
    }

    @Test
    public void feedbackPictureGridEndsWithAnAddTileThatOpensThePicker() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, new Intent()).setup().get();
        RecyclerView grid = activity.findViewById(R.id.feedBackRecycleView);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);

        grid.getChildAt(0).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.sydetix.foundation.media.picker.ImagePickerActivity", next.getComponent().getClassName());
    }
}
