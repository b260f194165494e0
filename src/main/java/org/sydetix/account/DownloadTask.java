/*
 * Downloads one remote object to a local file on whatever thread runs this Runnable, choosing the
 * chat-file stream or the base stream from AliyunManager by the chatFile flag. Bytes are copied
 * into a sibling file with a _temp suffix, which is then renamed onto the path MediaFileManager
 * gives for the url, so the target path is never filled a chunk at a time. Outcomes are reported
 * to MessageStore and EventBus when a message is attached and is not a group invitation. A failed
 * rename of a non-chat download submits a fresh task for the same url to DialogCenter.
 */
package org.sydetix.account;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.chat.display.MediaFileManager;
import org.greenrobot.eventbus.EventBus;
import org.sydetix.bean.ChatEvent;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.oss.AliyunManager;
import org.telegram.sgnet.SGMediaObject;

public class DownloadTask implements Runnable {

    /**
     * Every use of this message sits behind a null check and is skipped for group-invitation
     * media; when present, it gets receive and send state 1 or 2 in memory, and the same value
     * goes to the store.
     */
    private LMessage message;
    private String filePath;
    private boolean chatFile = false;
    private String url;

    /**
     * chatFile picks openChatStream when true and openBaseStream when false. It also decides what
     * a failed rename does: a chat download marks its message, while any other download submits a
     * new task.
     */
    public DownloadTask(String url, boolean chatFile) {
        this.url = url;
        this.chatFile = chatFile;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        // filePath is resolved from url for both download kinds; the temp name below is built from it.
        filePath = MediaFileManager.getInstance().getFilePath(url);
        if (chatFile) {
            LogUtils.error("=== 下载 === ", " 开始  本次下载类型 : " + "聊天文件 ");
            inputStream = AliyunManager.getInstance().openChatStream(url);
        } else {
            LogUtils.error("=== 下载 === ", " 开始  本次下载类型 : " + "用户头像 ");
            inputStream = AliyunManager.getInstance().openBaseStream(url);
        }
        // A null stream ends the task before any file is created, for both download kinds; only an
        // attached non-invitation message hears about it, through state 2 and a ChatEvent.
        if (inputStream == null) {
            if (message != null && message.mediaConstructor != SGMediaObject.GroupInvitation.constructor) {
                message.receiveState = 2;
                message.sendState = 2;
                MessageStore.getInstance().updateReceiveAndSendState(message.localId, 2);
                EventBus.getDefault().post(new ChatEvent(message.dialogId, 2, message));
            }
            return;
        }

        FileOutputStream out = null;
        // For a filePath such as /x/a.jpg the bytes go to /x/a.jpg_temp; the false append flag
        // truncates anything left there by an earlier run.
        File tempFile = new File(filePath + "_temp");
        try {
            out = new FileOutputStream(tempFile, false);
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            // read returns -1 at end of stream; writing only bytesRead bytes keeps a short final
            // chunk, for example 300 of the 1024, from being padded.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

            out.flush();
            // renameTo reports failure by returning false rather than throwing, so the else branch
            // below handles that case.
            boolean success = tempFile.renameTo(new File(filePath));
            LogUtils.error("=== 下载 === ", " 完成 是否成功 " + success + " 路径 " + filePath);

            if (success) {
                if (chatFile) {
                    if (message != null && message.mediaConstructor != SGMediaObject.GroupInvitation.constructor) {
                        message.receiveState = 1;
                        message.sendState = 1;
                        MessageStore.getInstance().updateReceiveAndSendState(message.localId, 1);
                        EventBus.getDefault().post(new ChatEvent(message.dialogId, 2, message));
                    }
                }
            } else {
                LogUtils.error("=== 下载 === ", " 失败  ");
                // The partial temp file is removed before the outcome is reported.
                FileUtils.deleteFile(tempFile.getAbsolutePath());
                // A chat download reports state 2 for its message; the other branch hands the
                // retry to DialogCenter instead.
                if (chatFile) {
                    if (message != null && message.mediaConstructor != SGMediaObject.GroupInvitation.constructor) {
                        message.receiveState = 2;
                        message.sendState = 2;
                        MessageStore.getInstance().updateReceiveAndSendState(message.localId, 2);
                        EventBus.getDefault().post(new ChatEvent(message.dialogId, 2, message));
                    }
                } else {
                    // 头像下载失败时重新提交下载任务
                    DialogCenter.getInstance().submit(new DownloadTask(url, false));
                }
            }
        } catch (Exception e) {
            // Failures while opening, reading or writing land here. Both the temp file and any
            // file already at filePath are deleted, and unlike the failed-rename path, no new task
            // is submitted for non-chat downloads.
            LogUtils.error("=== 下载 === ", " 异常 " + e.getMessage());
            FileUtils.deleteFile(tempFile.getAbsolutePath());
            e.printStackTrace();
            FileUtils.deleteFile(filePath);
            if (chatFile) {
                if (message != null && message.mediaConstructor != SGMediaObject.GroupInvitation.constructor) {
                    message.receiveState = 2;
                    message.sendState = 2;
                    MessageStore.getInstance().updateReceiveAndSendState(message.localId, 2);
                    EventBus.getDefault().post(new ChatEvent(message.dialogId, 2, message));
                }
            }
        } finally {
            // inputStream cannot be null here because that case returned before the try. Each
            // close has its own try, so an error closing the input still lets out be closed.
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
