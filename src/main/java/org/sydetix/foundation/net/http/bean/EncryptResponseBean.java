/*
 * Holds a command id and a response string as two private fields, set and read only through plain
 * getters and setters.
 */
package org.sydetix.foundation.net.http.bean;

public class EncryptResponseBean {
    private String cmdId;
    private String response;

    public String getCmdId() {
        return cmdId;
    }

    public String getResponse() {
        return response;
    }

    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
