/*
 * Describes one voice message to play: the chat and message ids that VoiceManager matches against,
 * the file path, an optional cipher key and the callback for playback events.
 */
package org.sydetix.dao.dialogs.voice;

public class PlayItem {
    private long chatId;
    private long msgId;
    /**
     * A null path makes play report NullUrl.
     */
    private String filePath;
    /**
     * Non-empty means the file is decrypted to a temporary copy before playing.
     */
    private String cipherKey;
    private int mediaType;
    private PlayCallback listener;

    public String getCipherKey() {
        return cipherKey;
    }

    public long getChatId() {
        return chatId;
    }

    public PlayCallback getListener() {
        return listener;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setCipherKey(String cipherKey) {
        this.cipherKey = cipherKey;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setListener(PlayCallback listener) {
        this.listener = listener;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
