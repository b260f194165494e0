package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.contacts.view.AddFriendActivity;
import org.sydetix.lite.R;

/** The add-friend hub shows my card with my name and a QR code of my own code. */
public class MyQrCardTest extends ContactsTestBase {

    @Test
    public void qrCardShowsMyNameAndCode() throws Exception {
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        activity.findViewById(R.id.tv_qrCode).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Me", ((TextView) card.findViewById(R.id.tv_qrcode_info_name)).getText().toString());
        String text = qrText(card.findViewById(R.id.iv_qrcode_info_qrcode));
        assertTrue(text.startsWith("http://standin/p/"));
        assertEquals(CurrentUserManager.getInstance().getUser().qrcodeString, text);
    }
}
