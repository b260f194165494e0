/*
 * Single-method callback through which a network call hands back its Response, typed by the
 * protobuf Message that the Response carries.
 */
package org.telegram.sgnet;

import com.google.protobuf.Message;

import app.net.endpoint.Response;

public interface NetCallback<T extends Message> {
    void callback(Response<T> result);
}
