package org.sydetix.foundation.net.http.bean.gifbean;

/**
 * GIF search reply; the payload is in data.
 */
public class BaseGifImgBean<T> {
    public T data;
}
