package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydetix.dao.login.LoginFlowTest.await;
import static org.sydetix.dao.login.LoginFlowTest.idle;
import static org.sydetix.dao.login.LoginFlowTest.newPhone;
import static org.sydetix.dao.login.LoginFlowTest.started;
import static org.sydetix.dao.login.LoginFlowTest.type;
import static org.sydetix.dao.login.LoginFlowTest.view;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.dao.login.countrydata.CountryRepository;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.InputCell;

import standin.ContactPeer;

/**
 * A signed-out user of a +1 number goes from the login screen to the forgotten-password one, picks the country,
 * is told an unknown number has no account, has two friends confirm the recovery code, sets a new password and
 * logs in with phone and password back on the login screen, which takes the picked country.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FriendRecoveryTest {

    @Test
    public void friendsConfirmRecoveryThenPasswordLogsIn() throws Exception {
        LoginFlowTest.connect();
        String phone = newPhone();
        ContactPeer me = new ContactPeer(LoginFlowTest.DIR, phone, "Me");
        ContactPeer[] friends = {new ContactPeer(LoginFlowTest.DIR, newPhone(), "Amy"), new ContactPeer(LoginFlowTest.DIR, newPhone(), "Ben")};
        for (ContactPeer friend : friends) {
            me.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(friend.uid).build());
            friend.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(me.uid).build());
        }

        CountryRepository.getInstance().loadCountryList().blockingFirst();
        await(() -> CountryRepository.getInstance().getState() == 3);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.tv_login_password_forgotpwd).performClick();
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, started("org.sydetix.dao.login.ForgetPasswordActivity")).setup().get();
        login.pause().stop();
        forget.findViewById(R.id.tv_forgetpwd_phone_country).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(forget).getNextStartedActivityForResult();
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick.intent).setup().get();
        ListView list = countries.findViewById(R.id.lv_country_list);
        await(() -> position(list.getAdapter(), "United States") >= 0);
        list.performItemClick(null, position(list.getAdapter(), "United States"), 0);
        shadowOf(forget).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        idle();
        assertTrue(((TextView) forget.findViewById(R.id.tv_forgetpwd_phone_country)).getText().toString().endsWith("(United States)(+1)"));

        EditText phoneField = ((InputCell) forget.findViewById(R.id.ic_forgetpwd_phone_phone)).getWrapEditText();
        phoneField.setText(newPhone());
        forget.findViewById(R.id.btn_forgetpwd_phone_next).performClick();
        TextView error = forget.findViewById(R.id.tv_forgetpwd_phone_error);
        await(() -> forget.getString(R.string.AccountInexist).equals(error.getText().toString()));
        phoneField.setText(phone);
        idle();
        forget.findViewById(R.id.btn_forgetpwd_phone_next).performClick();
        view(forget, "ForgetPwdChoiceFragment", R.id.tic_forgetpwd_choice_friend).performClick();
        TextView step = view(forget, "ForgetPwdFriendConfirmFragment", R.id.tv_forgetpwd_friendconfirm_2_content);
        Matcher code = Pattern.compile("\\d{6}").matcher("");
        await(() -> code.reset(step.getText()).find());
        for (ContactPeer friend : friends) {
            friend.send(CmdId.HelpFriendRecoverPasswordReqCmdId, SGUserRpc.HelpFriendRecoverPasswordReq.newBuilder().setFriendUserId(me.uid).setVerificationCode(code.group()).build());
        }
        forget.findViewById(R.id.tv_forgetpwd_friendconfirm_refresh).performClick();
        view(forget, "ForgetPwdResultFragment", R.id.btn_forgetpwd_result_reset).performClick();
        idle();
        ((InputCell) forget.findViewById(R.id.ic_forgetpwd_resetpwd_newpwd)).getWrapEditText().setText("secret2");
        ((InputCell) forget.findViewById(R.id.ic_forgetpwd_resetpwd_confirmpwd)).getWrapEditText().setText("secret2");
        forget.findViewById(R.id.btn_forgetpwd_resetpwd_next).performClick();
        await(() -> forget.getString(R.string.setPasswordSuccess).equals(ShadowToast.getTextOfLatestToast()));

        // back on the login screen opened before the pick
        login.restart().resume();
        assertTrue(((TextView) login.get().findViewById(R.id.tv_login_password_country)).getText().toString().endsWith("(+1)"));
        type(login.get(), R.id.et_login_password_phone, phone);
        type(login.get(), R.id.et_login_password_code, "secret2");
        login.get().findViewById(R.id.btn_login_password_next).performClick();
        started("org.sydetix.base.MainActivity");
        assertEquals(me.uid, LoginSession.getUin());
    }

    private static int position(ListAdapter adapter, String englishName) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SGLoginRpc.GetCountryListResp.Country && englishName.equals(((SGLoginRpc.GetCountryListResp.Country) item).getEnglishName())) {
                return i;
            }
        }
        return -1;
    }
}
