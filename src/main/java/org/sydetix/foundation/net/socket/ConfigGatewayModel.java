/*
 * Builds RxJava requests that fetch gateway configuration through RetrofitClient services.
 * getNewGateway takes its URL from shared preferences, trying the plain key first and then the
 * https key. getGatewayList and getRemoteGateway take the URL from the caller. Every chain retries
 * on any error, moves delivery to the Android main thread, applies the client's shared
 * transformer, then maps the response into the type the caller receives.
 */
package org.sydetix.foundation.net.socket;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.http.RetrofitClient;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.ConfigGatewayBean;
import org.sydetix.foundation.net.http.bean.ConfigNetworkRequest;
import org.sydetix.foundation.net.http.bean.GatewayBean;

public class ConfigGatewayModel {
    /**
     * Shared-preference key read first for the config gateway URL.
     */
    public static final String ConfigUrl = "config.url";
    /**
     * Fallback key, read only when the ConfigUrl entry is empty.
     */
    public static final String ConfigUrlHttps = "config.url.https";

    private static final String TAG = "ConfigGatewayModel";

    /**
     * Returns null, without building any request, when neither preference key holds a URL, so
     * callers must null-check before subscribing. The request body is
     * configNetworkRequest.toString(), so a null request throws NullPointerException here.
     */
    @Nullable
    public static Observable<BaseBean<ConfigGatewayBean>> getNewGateway(final Context context, final ConfigNetworkRequest configNetworkRequest) {
        String url = getConfigGatewayUrl(context);
        LogUtils.errorToLogger(TAG, " 查询网关状态， ur: " + url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return RetrofitClient.getInstance()
                .createSecondConverterService(url)
                .getConfigGateway(configNetworkRequest.toString())
                .retry(3, new io.reactivex.functions.Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RetrofitClient.getInstance().createRxTransformer())
                .map(new io.reactivex.functions.Function<BaseBean<ConfigGatewayBean>, BaseBean<ConfigGatewayBean>>() {
                    @Override
                    public BaseBean<ConfigGatewayBean> apply(@NonNull BaseBean<ConfigGatewayBean> tBaseBean) throws Exception {
                        // Serializes the bean to JSON and parses it back with a TypeReference that
                        // carries the full generic type, yielding a fresh BaseBean whose data is
                        // built as ConfigGatewayBean.
                        String jsonString = JSON.toJSONString(tBaseBean);
                        return JSON.parseObject(jsonString, new TypeReference<BaseBean<ConfigGatewayBean>>() {
                        });
                    }
                });
    }

    private static String getConfigGatewayUrl(Context context) {
        return getUrl(context, ConfigUrl, ConfigUrlHttps);
    }

    /**
     * Returns the configUrl value when it is non-empty, otherwise the configUrlHttps value, which
     * may itself be empty. For example, with both keys unset the result is "", and getNewGateway
     * then returns null.
     */
    private static String getUrl(Context context, String configUrl, String configUrlHttps) {
        String urls = SharedPrefs.getString(context, configUrl, "");
        if (!TextUtils.isEmpty(urls)) {
            return urls;
        } else {
            urls = SharedPrefs.getString(context, configUrlHttps, "");
            return urls;
        }
    }

    /**
     * Uses the first converter service, and retry(1) gives two attempts in total. The map unwraps
     * data, and RxJava 2 turns a null from map into a NullPointerException error, so a response
     * without data fails the stream.
     */
    @Nullable
    public static Observable<GatewayBean> getGatewayList(String url) {
        return RetrofitClient.getInstance()
                .createFirstConverterService(url)
                .getGatewayList()
                .retry(1, new io.reactivex.functions.Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RetrofitClient.getInstance().createRxTransformer())
                .map(new io.reactivex.functions.Function<BaseBean<GatewayBean>, GatewayBean>() {
                    @Override
                    public GatewayBean apply(BaseBean<GatewayBean> addressListBeanBaseBean) throws Exception {
                        return addressListBeanBaseBean.data;
                    }
                });
    }

    /**
     * The fetchUrl response is passed through unchanged by the identity map, with the same
     * single-retry policy as getGatewayList.
     */
    @Nullable
    public static Observable<String> getRemoteGateway(String url, final String params) {
        return RetrofitClient.getInstance()
                .createFirstConverterService(url)
                .fetchUrl(params)
                .retry(1, new io.reactivex.functions.Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RetrofitClient.getInstance().createRxTransformer())
                .map(new io.reactivex.functions.Function<String, String>() {
                    @Override
                    public String apply(String baseBean) throws Exception {
                        return baseBean;
                    }
                });
    }
}
