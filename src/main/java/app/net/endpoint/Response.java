/*
 * Wraps a protobuf reply with an error code; when a reply is present, the code is read from the
 * reply's getErrorCode method by reflection and replaces the one passed in.
 */
package app.net.endpoint;

import com.google.protobuf.Message;

import java.lang.reflect.Method;

import org.sydetix.foundation.log.LogCache;

public class Response<T extends Message> {
    public int errorCode;

    public String errorMsg;

    public T resp;

    public Response(int errorCode, T resp) {
        this.errorCode = errorCode;
        this.resp = resp;

        if (resp != null) {
            try {
                // The lookup is cached per reply class in MethodCache, so getMethod reflection
                // runs once per class.
                Method method = MethodCache.getInstance().getMethod(resp.getClass());
                if (method == null) {
                    method = resp.getClass().getMethod("getErrorCode");
                    method.setAccessible(true);
                    MethodCache.getInstance().putMethod(resp.getClass(), method);
                }
                // invoke returns Object and the cast unboxes it. Any failure here or above is
                // caught, leaving the constructor's errorCode.
                this.errorCode = (int) method.invoke(resp);
            } catch (Exception e) {
                LogCache.getInstance().logWithTag("Response", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public T getResp() {
        return resp;
    }

    @Override
    public String toString() {
        return "errorCode:" + this.errorCode + "\n msg: " + this.errorMsg + "\n resp: " + this.resp;
    }
}
