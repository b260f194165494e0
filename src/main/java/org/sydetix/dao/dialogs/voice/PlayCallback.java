/*
 * AudioPlayer reports preparation and errors here, and after completion asks whether to keep audio
 * focus.
 */
package org.sydetix.dao.dialogs.voice;

public abstract class PlayCallback {

    /**
     * 播放结束之后是否继续执行业务逻辑
     */
    public abstract boolean shouldContinue(PlayItem item);

    /**
     * 准备好了的回调
     */
    public abstract void onPrepared(PlayItem item);

    /**
     * 播放出错
     */
    public abstract void onError(PlayItem item, PlayError e);
}
