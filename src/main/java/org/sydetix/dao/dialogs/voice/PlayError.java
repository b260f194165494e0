package org.sydetix.dao.dialogs.voice;

/**
 * Why a voice note could not be played, with an optional detail message.
 */
public enum PlayError {
    NullUrl, MediaError;

    private String msg;

    public PlayError setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
