/*
 * A message posted on EventBus by AgoraRtcManager, carrying one of the int type constants. data
 * stays null unless the two-argument constructor is used, as it is for AUDIO_ROUTE_CHANGE with the
 * route number.
 */
package org.sydetix.dao.videocall;

public class CallEvent {

    public static final int NETWORK_QUALITY = 1;
    public static final int LOCAL_JOIN = 2;
    public static final int LEAVE_CHANNEL = 3;
    public static final int REMOTE_JOIN = 4;
    public static final int REMOTE_OFFLINE = 5;

    public static final int DEV_ERROR = 6;

    public static final int AUDIO_ROUTE_CHANGE = 7;

    private int type;
    private Object data;

    public CallEvent(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public CallEvent(int type,Object data){
        this.type = type;
        this.data = data;
    }

}
