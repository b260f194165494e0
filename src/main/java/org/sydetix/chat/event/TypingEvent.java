package org.sydetix.chat.event;

/**
 * EventBus event of a typing push: the peer or group id, the typing member's nickname (empty in
 * private chats and when typing ends) and whether typing started.
 */
public class TypingEvent {
    public final long dialogId;
    public final String nickName;
    public final boolean typing;

    public TypingEvent(long dialogId, String nickName, boolean typing) {
        this.dialogId = dialogId;
        this.nickName = nickName;
        this.typing = typing;
    }
}
