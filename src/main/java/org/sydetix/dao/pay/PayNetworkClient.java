/*
 * Sends pay-service requests over HTTP to a base URL read from shared preferences under
 * "opay.url". Results come back either as an RxJava Observable (send, payMerchantOrder) or through
 * a PayCallback (sendAsync). Each request is stamped with endpoint and user fields and serialised
 * to JSON with fastjson. The JSON is dispatched through RetrofitClient together with the request's
 * constructor id. The reply's numeric cmdId then picks the response class in
 * SGOpayResponseRegistry. When the URL preference is empty, neither path sends anything.
 */
package org.sydetix.dao.pay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import app.net.endpoint.MsgFactory;
import app.net.endpoint.NettyEndpoint;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.http.RetrofitClient;
import org.sydetix.foundation.net.http.bean.EncryptResponseBean;
import org.sydetix.foundation.net.interceptor.ObserverWrapper;
import org.telegram.sgnet.ErrorCode;

public class PayNetworkClient {
    /**
     * Returns null when no server URL is stored, exactly as send does, so callers must null-check
     * before subscribing.
     */
    @Nullable
    public static Observable<SGOpayNetworkResponse.PayMerchantOrderResp> payMerchantOrder(SGOpayNetworkRequest.PayMerchantOrderReq req) {
        return send(SGApplication.appContext, req);
    }

    /**
     * The result type T is not checked: the registry picks the class from the reply's cmdId, and
     * the map step casts it unchecked, so a mismatched T only fails where the caller uses the
     * value.
     */
    @Nullable
    public static <T extends SGOpayNetworkResponse> Observable<T> send(Context context, SGOpayNetworkRequest req) {

        String url = getServerUrl(context);
        if (TextUtils.isEmpty(url)) return null;

        // These fields are stamped on every call, overwriting any values the caller set;
        // messageSeq takes a fresh sequence number from MsgFactory each time.
        req.deviceId = NettyEndpoint.getInstance().getSessionId();
        req.sessionId = NettyEndpoint.getInstance().getRequestTimeout();
        req.uin = CurrentUserManager.getInstance().getUin();
        req.messageSeq = MsgFactory.nextSeq();
        req.timestamp = System.currentTimeMillis();

        int uri = req.getConstructor();
        // Serialisation happens after stamping, so the stamped fields are part of the JSON body.
        String parms = JSON.toJSONString(req);

        return RetrofitClient.getInstance().createConverterService(url, String.valueOf(uri))
                .dispatch(parms).retry(3, new io.reactivex.functions.Predicate<Throwable>() {
            @Override
            public boolean test(Throwable throwable) throws Exception {
                return true;
            }
        }).compose(RetrofitClient.getInstance().createRxTransformer()).map(new Function<EncryptResponseBean, T>() {
            @Override
            public T apply(EncryptResponseBean encryptResponseBean) throws Exception {
                // A non-numeric cmdId makes parseInt throw, which surfaces as onError on the
                // returned Observable.
                int cmdId = Integer.parseInt(encryptResponseBean.getCmdId());
                // The registry returns null for an unregistered cmdId; under RxJava 2 a null from
                // map is turned into a NullPointerException error.
                SGOpayNetworkResponse resp = SGOpayResponseRegistry.getInstance().parseResponse(cmdId, encryptResponseBean.getResponse(), false);
                LogUtils.error("Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 回包内容：" + (resp == null ? "" : resp.toString()));
                return (T) resp;
            }
        });
    }

    /**
     * Unlike send, this stamps only deviceId, sessionId and uin, does not retry, and returns
     * without ever calling the callback when no URL is stored.
     */
    public static void sendAsync(SGOpayNetworkRequest req, final PayCallback callback) {
        req.deviceId = NettyEndpoint.getInstance().getSessionId();
        req.sessionId = NettyEndpoint.getInstance().getRequestTimeout();
        req.uin = CurrentUserManager.getInstance().getUin();
        String url = SharedPrefs.getString(SGApplication.appContext, "opay.url", "");
        if (TextUtils.isEmpty(url)) return;

        int uri = req.getConstructor();
        String parms = JSON.toJSONString(req);
        RetrofitClient.getInstance().createConverterService(url, String.valueOf(uri))
                .dispatch(parms).compose(RetrofitClient.getInstance().createRxTransformer()).subscribe(new ObserverWrapper<EncryptResponseBean>() {
            @Override
            protected void handleError(Throwable e, boolean b) throws Exception {
                // A local response with constructor 0 carries the failure, so the callback always
                // receives a response object instead of an exception.
                SGOpayNetworkResponse resp = new SGOpayNetworkResponse() {
                    @Override
                    public int getConstructor() {
                        return 0;
                    }
                };
                resp.errorCode = ErrorCode.SEND_ERR.getErrorCode();
                // Fixed user-facing message shown for any transport failure, paired with the
                // SEND_ERR code above.
                resp.errorMessage = "网络异常,请稍后再试";
                callback.onResponse(resp);
            }

            @Override
            protected void handleResult(EncryptResponseBean result) throws Exception {
                int cmdId = Integer.parseInt(result.getCmdId());
                // For an unregistered cmdId this is null, and the null is passed to the callback
                // unchanged.
                SGOpayNetworkResponse resp = SGOpayResponseRegistry.getInstance().parseResponse(cmdId, result.getResponse(), false);
                LogUtils.error("Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 回包内容：" + (resp == null ? "" : resp.toString()));

                callback.onResponse(resp);
            }
        });
    }

    private static String getServerUrl(Context context) {
        return SharedPrefs.getString(context, "opay.url", "");

    }


}
