package org.sydetix.applog;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.db.greendao.bean.LMessage;

/**
 * Decrypts a received message's contents (and those of the message it quotes) with the dialog's
 * AES key and IV, the reverse of the sender's MediaFileUtils.encryptContent; on failure the
 * message is flagged decryptFailFlag.
 */
class MessageDecryptor {

    static void decryptMessage(LMessage msg, String key, String iv) {
        msg.undisposedFlag = false;
        msg.msgPreContent = decrypt(msg, msg.msgPreContent, key, iv);
        msg.msgPostContent = decrypt(msg, msg.msgPostContent, key, iv);
        msg.mediaAttribute = decrypt(msg, msg.mediaAttribute, key, iv);
        if (msg.referenceMsg != null) {
            msg.referenceMsg.msgPreContent = decrypt(msg, msg.referenceMsg.msgPreContent, key, iv);
            msg.referenceMsg.msgPostContent = decrypt(msg, msg.referenceMsg.msgPostContent, key, iv);
            msg.referenceMsg.mediaAttribute = decrypt(msg, msg.referenceMsg.mediaAttribute, key, iv);
        }
    }

    private static String decrypt(LMessage msg, String text, String key, String iv) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        byte[] clear;
        try {
            clear = AesUtil.decrypt(Base64Util.decode(text), key, iv);
        } catch (IllegalArgumentException e) {
            clear = null;
        }
        if (clear == null) {
            msg.decryptFailFlag = true;
            return text;
        }
        return new String(clear, StandardCharsets.UTF_8);
    }
}
