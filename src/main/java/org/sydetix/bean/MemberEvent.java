package org.sydetix.bean;

/**
 * EventBus event about a member: the member's uid and the change type (1: remark changed).
 */
public class MemberEvent {
    private final long memberUid;
    private final int type;

    public MemberEvent(long memberUid, int type) {
        this.memberUid = memberUid;
        this.type = type;
    }

    public long getMemberUid() {
        return memberUid;
    }

    public int getType() {
        return type;
    }
}
