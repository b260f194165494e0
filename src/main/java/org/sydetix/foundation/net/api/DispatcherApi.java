/*
 * Retrofit service that posts a request string to one of two dispatcher endpoints and receives an
 * EncryptResponseBean as an RxJava Observable.
 */
package org.sydetix.foundation.net.api;

import io.reactivex.Observable;

import org.sydetix.foundation.net.http.bean.EncryptResponseBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DispatcherApi {

    /**
     * 提交加密请求
     */
    @POST("xmallgw/dispatcher")
    Observable<EncryptResponseBean> dispatchXmall(@Body String key);

    /**
     * 提交加密请求
     */
    @POST("ogw/dispatcher")
    Observable<EncryptResponseBean> dispatch(@Body String key);

}
