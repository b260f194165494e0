package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.channel.nio.NioEventLoopGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.event.DnsResolver;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

import standin.StandInClient;
import standin.StandInServer;

/** Chat tests: the app logged in on the stand-in server as one user, StandInClient as the other. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class ChatTestBase {
    static final Path DIR;

    static {
        try {
            DIR = Files.createTempDirectory("standin-chat");
            new StandInServer().start(0, DIR);
            System.setProperty("sydetix.standin", new File(DIR.toFile(), "standin.json").getAbsolutePath());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static StandInClient bob;
    static long me, offset;

    @Before
    public void logInBoth() throws Exception {
        Field status = AsyncTask.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        status.set(DnsResolver.getInstance(), AsyncTask.Status.PENDING);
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
        bob = new StandInClient(new NioEventLoopGroup(1), new Gson().fromJson(Files.readString(DIR.resolve("standin.json")), JsonObject.class));
        bob.login(DIR, "15" + (System.nanoTime() % 100000000));
    }

    String[] bobKey() throws Exception {
        SGRpcStructure.AesKeyAndIV key = SGPrivateChatRpc.GetDialogKeyResp.parseFrom(bob.send(CmdId.GetDialogKeyReqCmdId,
                SGPrivateChatRpc.GetDialogKeyReq.newBuilder().addDestId(me).build())).getEntryOrThrow(String.valueOf(me));
        return new String[]{key.getAesKey(), key.getAesIV()};
    }

    /** Bob's text message to the app user, encrypted with the pair's key. */
    long bobSends(String text) throws Exception {
        String[] key = bobKey();
        return SGPrivateChatRpc.SendPrivateChatMessageResp.parseFrom(bob.send(CmdId.SendPrivateChatMessageReqCmdId,
                SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(me).setLocalId(System.nanoTime())
                        .setMsgPostContent(AesUtil.encrypt(text, key[0], key[1])).build())).getMsgId();
    }

    /** Bob's newest inbox message, decrypted. */
    SGRpcStructure.DialogMessage bobReceives() throws Exception {
        FutureTask<Object> push = new FutureTask<>(() -> bob.push(CmdId.NewMessageNotificationRespCmdId));
        new Thread(push).start();
        await(push::isDone);
        push.get();
        SGPrivateChatRpc.GetNewMessageResp inbox = SGPrivateChatRpc.GetNewMessageResp.parseFrom(bob.send(CmdId.GetNewMessageReqCmdId,
                SGPrivateChatRpc.GetNewMessageReq.newBuilder().setOffset(offset).setRows(50).build()));
        offset = inbox.getSeqno();
        var list = inbox.getMsgOrThrow(String.valueOf(me));
        return list.getDialogMessage(list.getDialogMessageCount() - 1);
    }

    String decrypt(String content) throws Exception {
        String[] key = bobKey();
        return new String(AesUtil.decrypt(Base64Util.decode(content), key[0], key[1]), StandardCharsets.UTF_8);
    }

    SGChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SGChatActivity.class).putExtra("dialogId", bob.uid);
        return Robolectric.buildActivity(SGChatActivity.class, intent).setup().get();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
