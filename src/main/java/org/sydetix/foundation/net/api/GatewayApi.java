/*
 * Retrofit service for gateway discovery: it lists proxy gateways, posts a body to get a gateway
 * configuration, and fetches any address as a raw string.
 */
package org.sydetix.foundation.net.api;

import io.reactivex.Observable;

import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.ConfigGatewayBean;
import org.sydetix.foundation.net.http.bean.GatewayBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GatewayApi {
    /**
     * 获取代理网关列表
     */
    @GET("/api/gateway/list")
    Observable<BaseBean<GatewayBean>> getGatewayList();


    @POST("/jfdshs4q4whvt0cvspvjngawavacbegv")
    Observable<BaseBean<ConfigGatewayBean>> getConfigGateway(@Body String body);

    @GET
    Observable<String> fetchUrl(@Url String url);

}
