/*
 * Retrofit service of GET calls for game authorization, player identity, game details and
 * animated-image search. Each call takes its query parameters as a map, so the caller chooses
 * every key and value, and Retrofit appends each entry to the URL as a query parameter. Results
 * arrive as RxJava Observables wrapping BaseGameBean or BaseGifImgBean payloads.
 */
package org.sydetix.foundation.net.api;

import io.reactivex.Observable;

import java.util.Map;

import org.sydetix.foundation.net.http.bean.AuthAppInfo;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.net.http.bean.gifbean.BaseGifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgListBean;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GameApi {

    /**
     * 获取auth_code
     */
    @GET("oauth2/getAuthCode")
    Observable<BaseGameBean<String>> getAuthCode(@QueryMap Map<String, Object> map);

    /**
     * 获取openId
     */
    @GET("ggw/openId")
    Observable<BaseGameBean<String>> getOpenId(@QueryMap Map<String, Object> map);

    /**
     * 根据gameAppID获取游戏详情
     */
    @GET("ggw/gameDetailByAppId")
    Observable<BaseGameBean<GameBean>> getGameDetail(@QueryMap Map<String, Object> map);

    /**
     * 搜索动图
     */
    @GET("/oapi/backend/image/search")
    Observable<BaseGifImgBean<GifImgListBean>> searchImages(@QueryMap Map<String, Object> map);

    /**
     * 获取授权信息
     */
    @GET("oauth2/checkAppInfo")
    Observable<BaseGameBean<AuthAppInfo>> checkAppInfo(@QueryMap Map<String, Object> map);

}
