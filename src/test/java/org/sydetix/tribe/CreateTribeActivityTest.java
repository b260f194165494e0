package org.sydetix.tribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;
import org.sydetix.tribe.activity.CreateTribeActivity;

/**
 * Managers are picked in the contact picker (action 34) and shown as avatars.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTribeActivityTest {

    @Test
    public void pickedManagersShowAsAvatars() {
        CreateTribeActivity activity = Robolectric.buildActivity(CreateTribeActivity.class).setup().get();
        activity.findViewById(R.id.addManageLl).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(34, picker.getByteExtra("CONTACT_SELECT.KEY_ACTION", (byte) 0));

        ArrayList<User> users = new ArrayList<>();
        for (String avatar : new String[]{"avatar-1", "avatar-2"}) {
            User user = new User();
            user.smallAvatarUrl = avatar;
            users.add(user);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result", users));

        assertEquals(View.GONE, activity.findViewById(R.id.addManageLl1).getVisibility());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.addManageImageLl1)).getChildCount());
    }
}
