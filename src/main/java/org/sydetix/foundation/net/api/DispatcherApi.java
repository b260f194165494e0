package org.sydetix.foundation.net.api;

import f.c.o;

import org.sydetix.foundation.net.http.bean.EncryptResponseBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DispatcherApi {

    /**
     * 提交加密请求
     */
    @POST("xmallgw/dispatcher")
    o<EncryptResponseBean> dispatchXmall(@Body String key);

    /**
     * 提交加密请求
     */
    @POST("ogw/dispatcher")
    o<EncryptResponseBean> dispatch(@Body String key);

}
