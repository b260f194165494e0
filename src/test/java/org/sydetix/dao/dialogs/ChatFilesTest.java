package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.account.MessageStore;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.dao.dialogs.view.fragment.ChatFileFileFragment;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGPrivateChatRpc;

/** A file received in a chat is listed on the chat's files screen. */
public class ChatFilesTest extends ChatTestBase {

    @Test
    public void receivedFileIsListedAmongTheChatFiles() throws Exception {
        SGMediaObject.File file = new SGMediaObject.File();
        file.title = "report.pdf";
        file.size = 2048;
        file.extension = "pdf";
        file.fileKey = "chat/report";
        String[] key = bobKey();
        bob.send(CmdId.SendPrivateChatMessageReqCmdId, SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(me)
                .setLocalId(System.nanoTime()).setMediaFlag(true).setMediaConstructor(SGMediaObject.File.constructor)
                .setMediaAttribute(AesUtil.encrypt(file.toJSONString(), key[0], key[1])).build());
        await(() -> !MessageStore.getInstance().getFileMessages(bob.uid).isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatFileActivity.class).putExtra("dialogId", bob.uid)
                .putExtra(ChatFileActivity.initSelectedPageKey, 2);
        ChatFileActivity files = Robolectric.buildActivity(ChatFileActivity.class, intent).setup().get();
        await(() -> shows(files.getSupportFragmentManager().findFragmentByTag(ChatFileFileFragment.class.getSimpleName()).getView(), "report.pdf"));
        assertFalse(files.getSupportFragmentManager().findFragmentByTag(ChatFileFileFragment.class.getSimpleName()).getView()
                .findViewById(R.id.tv_chat_files_empty).isShown());
    }
}
