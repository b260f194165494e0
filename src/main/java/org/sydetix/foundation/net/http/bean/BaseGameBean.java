package org.sydetix.foundation.net.http.bean;

/**
 * Game and auth HTTP reply; the payload is in data.
 */
public class BaseGameBean<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
