package org.sydetix.foundation.net.http.bean;

/**
 * Gateway HTTP reply; the payload is in data.
 */
public class BaseBean<T> {
    public T data;
}
