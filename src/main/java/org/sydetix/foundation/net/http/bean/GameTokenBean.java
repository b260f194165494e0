/*
 * Holds an open id, room id and room token as three private strings behind getters and setters; as
 * a Serializable it can go through Java serialization, which includes all three fields since none
 * is transient.
 */
package org.sydetix.foundation.net.http.bean;

import java.io.Serializable;

public class GameTokenBean implements Serializable {
    private String openId;
    private String roomId; //房间id
    private String roomToken;

    public String getOpenId() {
        return openId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }
}
