/*
 * Static factories for OkHttp interceptors: one forwards requests unchanged, one logs traffic
 * through the project's error log, and one replaces the User-Agent header with a value built from
 * the context. The User-Agent interceptor escapes characters outside printable ASCII before
 * setting the header, since OkHttp rejects header values that contain them. Each interceptor works
 * on its own, and the order in which a client adds them decides which one sees the other's
 * changes.
 */
package org.sydetix.foundation.net.interceptor;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;

public class InterceptorFactory {
    public static Interceptor createPassThroughInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
    }

    ///打印http请求日志
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.error("Http Request  =====  ", "log: " + message);
            }
        });
        // HEADERS level logs the request and response lines and headers but no bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return loggingInterceptor;
    }

    public static Interceptor createUserAgentInterceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Built again on every request, so whatever the context reports at that moment is
                // used without recreating the client.
                String userAgent = DensityUtil.getUserAgentPrefix(context) + DensityUtil.getUserAgentSuffix(context);
                // 非可打印ASCII字符转义为\\uXXXX
                StringBuilder sb = new StringBuilder();
                for (int i = 0, length = userAgent.length(); i < length; i++) {
                    char c = userAgent.charAt(i);
                    if (c <= '\u001f' || c >= '\u007f') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }

                userAgent = sb.toString();

                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                // Removing first leaves exactly one User-Agent header, because addHeader alone
                // would append a second value.
                requestBuilder.removeHeader("User-Agent");
                requestBuilder.addHeader("User-Agent", userAgent);
                return chain.proceed(requestBuilder.build());
            }
        };
    }

}
