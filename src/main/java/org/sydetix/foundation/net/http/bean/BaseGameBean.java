package org.sydetix.foundation.net.http.bean;

/**
 * Game and auth HTTP reply; the payload is in data.
 */
public class BaseGameBean<T> {
    private int errorCode;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
