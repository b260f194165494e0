package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.Map;

import app.net.endpoint.NettyEndpoint;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.account.DialogCenter;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGPrivateChatRpc;

import standin.ContactPeer;
import standin.StandInTests;

/** Shared setup of the contact and group tests: the stand-in server, the app logged in as "Me", and a peer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class ContactsTestBase {
    protected static final Path DIR;
    protected static String myPhone;
    protected static long myUid;

    static {
        DIR = StandInTests.start("standin-contacts");
    }

    @Before
    public void logIn() throws Exception {
        StandInTests.allowDnsTaskAgain();
        RuntimeEnvironment.getApplication();
        await(() -> NettyEndpoint.getInstance().isConnected());
        if (myPhone != null) {
            return;
        }
        myPhone = newPhone();
        myUid = new ContactPeer(DIR, myPhone, "Me").uid;
        assertEquals(0, LoginManager.sendSmsCode(myPhone, "1").blockingFirst().errorCode);
        String code = Files.readString(DIR.resolve("sms/1-" + myPhone + ".txt")).trim();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginBySmsCode(activity, myPhone, "1", code).subscribe(result::set);
        await(() -> result.get() != null);
        assertEquals("", result.get());
    }

    /** A new user who asks "Me" to be friends, and whom the app adds back, as UserRequestActivity's Add does; returns once the app lists them as a friend. */
    protected static ContactPeer friend(String name) throws Exception {
        ContactPeer peer = new ContactPeer(DIR, newPhone(), name);
        peer.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(myUid).build());
        AtomicReference<Object> added = new AtomicReference<>();
        ContactManager.getInstance().fetchUserWithType(peer.uid, 0).subscribe(added::set, added::set);
        await(() -> added.get() != null);
        assertTrue(added.get() instanceof User);
        // the contact notices reload the app's list apart from the add; wait until it holds the friend
        await(() -> ContactManager.getInstance().getUserByUin(peer.uid) != null && ContactManager.getInstance().getUserByUin(peer.uid).contactStatus == 5);
        return peer;
    }

    /** A new user whom the app asks to be friends, as UserRequestActivity's Add does, and who accepts; returns once the app lists them among its contacts. */
    protected static ContactPeer accepted(String name) throws Exception {
        ContactPeer peer = new ContactPeer(DIR, newPhone(), name);
        AtomicReference<Object> asked = new AtomicReference<>();
        ContactManager.getInstance().fetchUserWithType(peer.uid, 0).subscribe(asked::set, asked::set);
        await(() -> asked.get() != null);
        assertEquals(1, ((User) asked.get()).contactStatus);
        peer.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(myUid).build());
        await(() -> ContactManager.getInstance().getRecentSet().stream().anyMatch(u -> u.uin == peer.uid));
        return peer;
    }

    /** Creates a group of "Me" and the friends by picking them in the contact picker; returns its id. */
    protected static long createGroup(ContactPeer... friends) throws Exception {
        SelectContactActivity picker = pick(1, 0, friends);
        await(picker::isFinishing);
        return shadowOf(picker).getNextStartedActivity().getLongExtra("dialogId", 0);
    }

    /** Opens the group's settings once its members have come from the server. */
    protected static ChatDetailActivity settings(long groupId, int members) throws Exception {
        ChatDetailActivity settings = Robolectric.buildActivity(ChatDetailActivity.class, new Intent().putExtra("dialogId", groupId)).setup().get();
        await(() -> ((SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId)).members.size() == members);
        return settings;
    }

    /** The rows of the group's chat, opened. */
    protected static View chatRows(long groupId) {
        return Robolectric.buildActivity(SGChatActivity.class, new Intent().putExtra("dialogId", groupId)).setup().get().findViewById(R.id.chat_list);
    }

    /** Whether the view or one inside it shows the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the contact picker for the action, ticks the users and confirms. */
    protected static SelectContactActivity pick(int action, long dialogId, ContactPeer... users) throws Exception {
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, new Intent()
                .putExtra("CONTACT_SELECT.KEY_ACTION", (byte) action).putExtra("dialogId", dialogId)).setup().get();
        ListView list = picker.findViewById(R.id.lv_contact_select_list);
        await(() -> list.getCount() >= users.length);
        for (ContactPeer user : users) {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if ((item instanceof User ? ((User) item).uin : item instanceof GroupMember ? ((GroupMember) item).memberUid : 0) == user.uid) {
                    list.performItemClick(null, i, 0);
                }
            }
        }
        ((Toolbar) picker.findViewById(R.id.header_bar)).getMenu().performIdentifierAction(R.id.toolbar_right_icon, 0);
        return picker;
    }

    /** Whether the server put a system message of the kind into the peer's dialog. */
    protected static boolean told(ContactPeer peer, long dialogId, int constructor) {
        try {
            return SGPrivateChatRpc.GetNewMessageResp.parseFrom(peer.send(CmdId.GetNewMessageReqCmdId, SGPrivateChatRpc.GetNewMessageReq.getDefaultInstance()))
                    .getMsgOrDefault(String.valueOf(dialogId), SGPrivateChatRpc.DialogMessageList.getDefaultInstance()).getDialogMessageList().stream()
                    .anyMatch(m -> m.getSenderCategory() == 1 && m.getMediaConstructor() == constructor);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the QR code an image view shows. */
    protected static String qrText(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** The next activity the screen started with the action, waiting for it. */
    protected static Intent started(Activity from, String action) throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && action.equals(intent.getAction())) {
                next.set(intent);
            }
            return next.get() != null;
        });
        return next.get();
    }

    /** Taps a view once the main looper has run, so that ButterKnife's debounce lets the tap through. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Grants READ_CONTACTS and gives the device a phone book of one contact. */
    protected static void phoneBook(String name, String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MatrixCursor rows = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
        rows.addRow(new Object[]{1L, name, phone});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY).rows = rows;
    }

    public static class PhoneBook extends ContentProvider {
        Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
