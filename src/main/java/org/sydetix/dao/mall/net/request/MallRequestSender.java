/*
 * Sends a MallRequest over HTTP and hands the decoded reply to a ResponseCallback. send stamps the
 * request with session and user values, reads the server base URL from shared preferences, and
 * posts the request's JSON to a service built for that URL and the request's command number. The
 * reply's own cmdId, not the request's, picks the MallResponse class through MallResponseFactory.
 * Each shown path ends in one onResponse call: a made-up SEND_ERR response when no URL is stored
 * or the call errors, otherwise the parsed reply, which can be null.
 */
package org.sydetix.dao.mall.net.request;

import android.text.TextUtils;

import app.net.endpoint.NettyEndpoint;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.http.RetrofitClient;
import org.sydetix.foundation.net.interceptor.ObserverWrapper;
import org.sydetix.foundation.net.http.bean.EncryptResponseBean;
import org.telegram.sgnet.ErrorCode;

public class MallRequestSender {


    public static void send(MallRequest packet, final ResponseCallback callback) {
        packet.accountId = NettyEndpoint.getInstance().getSessionId();
        packet.token = NettyEndpoint.getInstance().getRequestTimeout();
        packet.userId = CurrentUserManager.getInstance().getUin();
        String url = SharedPrefs.getString(SGApplication.appContext,"plaza.url","");
        // With no stored "plaza.url" the request is dropped and the callback receives a send error.
        if(TextUtils.isEmpty(url)){
            // MallResponse is abstract, so an empty anonymous subclass is used to carry just an
            // error code and message.
            MallResponse errorResponse = new MallResponse() {
            };
            errorResponse.errorCode  =  ErrorCode.SEND_ERR.getErrorCode();
            errorResponse.errorMessage  =  "网络异常,请稍后再试";
            callback.onResponse(errorResponse);
            return;
        }

        //Http 获取线上地址
        RetrofitClient.getInstance().createConverterService(url,String.valueOf(packet.getCmdId()))
                .dispatchXmall(packet.toString())
                .compose(RetrofitClient.getInstance().createRxTransformer())
                .subscribe(new ObserverWrapper<EncryptResponseBean>() {
                    @Override
                    protected void handleError(Throwable throwable, boolean isRequestBefore) throws Exception {
                        // Failures reach the caller as a SEND_ERR response rather than as an
                        // exception, so callers only need to check errorCode.
                        MallResponse response = new MallResponse() {
                        };
                        response.errorCode  =  ErrorCode.SEND_ERR.getErrorCode();
                        response.errorMessage  =  "网络异常,请稍后再试";
                        callback.onResponse(response);
                    }

                    @Override
                    protected void handleResult(EncryptResponseBean response) throws Exception {
                        // Integer.parseInt throws NumberFormatException if the reply's cmdId is
                        // not decimal text.
                        Integer cmdId = Integer.parseInt(response.getCmdId());
                        // Null comes back for an unregistered cmdId and is passed to the callback
                        // as is; callers such as AddressListFragment treat it as a failure.
                        MallResponse mallResponse = MallResponseFactory.getInstance().parseResponse(cmdId,response.getResponse(),false);
                        LogUtils.error("Http\u00a0Request\u00a0\u00a0=====","HttpOriginal 回包内容："+(mallResponse == null ? "":mallResponse.toString()));
                        callback.onResponse(mallResponse);
                    }
                });
    }

}
