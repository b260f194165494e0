package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.channel.nio.NioEventLoopGroup;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.endpoint.NettyEndpoint;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

import standin.StandInClient;
import standin.StandInTests;

/** Chat tests: the app logged in on the stand-in server as one user, StandInClient as the other. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class ChatTestBase {
    static final Path DIR;

    static {
        DIR = StandInTests.start("standin-chat");
    }

    static StandInClient bob;
    static long me, offset;
    /** Inbox offsets of users other than Bob, whose offset is offset. */
    static final Map<StandInClient, Long> OFFSETS = new HashMap<>();

    @Before
    public void logInBoth() throws Exception {
        StandInTests.allowDnsTaskAgain();
        RuntimeEnvironment.getApplication();
        await(() -> NettyEndpoint.getInstance().isConnected());
        if (me != 0) {
            return;
        }
        String phone = "13900" + (System.nanoTime() % 1000000);
        LoginManager.sendSmsCode(phone, "86").blockingFirst();
        String code = new String(Files.readAllBytes(DIR.resolve("sms/86-" + phone + ".txt"))).trim();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginBySmsCode(activity, phone, "86", code).subscribe(result::set);
        await(() -> result.get() != null);
        LoginManager.saveUserSession(CurrentUserManager.getInstance().getUser());
        me = CurrentUserManager.getInstance().getUser().getUin();
        bob = newUser();
    }

    /** Another user, logged in through a protocol client. */
    static StandInClient newUser() throws Exception {
        StandInClient user = new StandInClient(new NioEventLoopGroup(1), new Gson().fromJson(Files.readString(DIR.resolve("standin.json")), JsonObject.class));
        user.login(DIR, "15" + (System.nanoTime() % 100000000));
        return user;
    }

    String[] bobKey() throws Exception {
        return key(bob);
    }

    /** The AES key and IV of the user's dialog with the app user. */
    static String[] key(StandInClient user) throws Exception {
        SGRpcStructure.AesKeyAndIV key = SGPrivateChatRpc.GetDialogKeyResp.parseFrom(user.send(CmdId.GetDialogKeyReqCmdId,
                SGPrivateChatRpc.GetDialogKeyReq.newBuilder().addDestId(me).build())).getEntryOrThrow(String.valueOf(me));
        return new String[]{key.getAesKey(), key.getAesIV()};
    }

    long bobSends(String text) throws Exception {
        return sends(bob, text);
    }

    /** The user's text message to the app user, encrypted with the pair's key. */
    static long sends(StandInClient user, String text) throws Exception {
        String[] key = key(user);
        return SGPrivateChatRpc.SendPrivateChatMessageResp.parseFrom(user.send(CmdId.SendPrivateChatMessageReqCmdId,
                SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(me).setLocalId(System.nanoTime())
                        .setMsgPostContent(AesUtil.encrypt(text, key[0], key[1])).build())).getMsgId();
    }

    /** Bob's newest inbox message. */
    SGRpcStructure.DialogMessage bobReceives() throws Exception {
        return receives(bob, -1);
    }

    SGRpcStructure.DialogMessage bobReceives(int category) throws Exception {
        return receives(bob, category);
    }

    /** The user's newest message from the app user of the sender category (0 user, 1 system; -1 any), waiting for pushes until one comes. */
    static SGRpcStructure.DialogMessage receives(StandInClient user, int category) throws Exception {
        while (true) {
            FutureTask<Object> push = new FutureTask<>(() -> user.push(CmdId.NewMessageNotificationRespCmdId));
            new Thread(push).start();
            await(push::isDone);
            push.get();
            SGPrivateChatRpc.GetNewMessageResp inbox = SGPrivateChatRpc.GetNewMessageResp.parseFrom(user.send(CmdId.GetNewMessageReqCmdId,
                    SGPrivateChatRpc.GetNewMessageReq.newBuilder().setOffset(user == bob ? offset : OFFSETS.getOrDefault(user, 0L)).setRows(50).build()));
            if (user == bob) {
                offset = inbox.getSeqno();
            } else {
                OFFSETS.put(user, inbox.getSeqno());
            }
            var list = inbox.getMsgOrDefault(String.valueOf(me), SGPrivateChatRpc.DialogMessageList.getDefaultInstance());
            for (int i = list.getDialogMessageCount() - 1; i >= 0; i--) {
                if (category < 0 || list.getDialogMessage(i).getSenderCategory() == category) {
                    return list.getDialogMessage(i);
                }
            }
        }
    }

    String decrypt(String content) throws Exception {
        return decrypt(bob, content);
    }

    static String decrypt(StandInClient user, String content) throws Exception {
        String[] key = key(user);
        return new String(AesUtil.decrypt(Base64Util.decode(content), key[0], key[1]), StandardCharsets.UTF_8);
    }

    SGChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SGChatActivity.class).putExtra("dialogId", bob.uid);
        return Robolectric.buildActivity(SGChatActivity.class, intent).setup().get();
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<LMessage> messages(SGChatActivity chat) {
        try {
            Field field = SGChatActivity.class.getDeclaredField("messages");
            field.setAccessible(true);
            return (List<LMessage>) field.get(chat);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static LMessage message(SGChatActivity chat, String text) {
        for (LMessage m : messages(chat)) {
            if (text.equals(m.msgPostContent)) {
                return m;
            }
        }
        return null;
    }

    /** The message's text on screen, its list scrolled to it. */
    static View cellText(SGChatActivity chat, String text) throws Exception {
        RecyclerView list = chat.findViewById(R.id.chat_list);
        list.scrollToPosition(messages(chat).indexOf(message(chat, text)));
        shadowOf(Looper.getMainLooper()).idle();
        return find(list, text);
    }

    /** The message's row in the list. */
    static View row(SGChatActivity chat, String text) throws Exception {
        View view = cellText(chat, text);
        while (view.getParent().getParent() != chat.findViewById(R.id.chat_list)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Long-presses the message and taps label in its menu. */
    static void menu(SGChatActivity chat, String text, String label) throws Exception {
        View view = cellText(chat, text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        tapInDialog(label);
    }

    /** Taps label in the newest dialog, once it shows. */
    static void tapInDialog(String label) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null);
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
