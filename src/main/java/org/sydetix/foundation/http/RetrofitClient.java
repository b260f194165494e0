/*
 * Holds one shared OkHttpClient and builds Retrofit API services on it, each differing only in
 * base URL, API type and the converter factory for request and response bodies. The client gets
 * fixed timeouts, a pass-through and a logging interceptor, any interceptors registered through
 * addInterceptor, and HttpEventListener timing for every call. The client is built once, on the
 * first getInstance, so addInterceptor only has effect if called before that.
 */
package org.sydetix.foundation.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.sydetix.foundation.net.converter.BaseBeanConverterFactory;
import org.sydetix.foundation.net.converter.EncryptConverterFactory;
import org.sydetix.foundation.net.converter.TypedEncryptConverterFactory;
import org.sydetix.foundation.net.interceptor.InterceptorFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP 请求封装类
 */
public class RetrofitClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RetrofitClient instance = null;
    private OkHttpClient httpClient;
    /**
     * Static list read once, by the constructor; its entries run after the two factory
     * interceptors, in the order they were added.
     */
    private static List<Interceptor> interceptors = new ArrayList<>(6);

    /**
     * Connect timeout is 10 s, read and write 30 s each; interceptors run in the order added, so
     * the pass-through comes before logging, then the registered ones.
     */
    private RetrofitClient() {
        // 设置超时时间并添加拦截器与事件监听
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(InterceptorFactory.createPassThroughInterceptor())
                .addInterceptor(InterceptorFactory.createLoggingInterceptor());

        if (interceptors != null && interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Every call made on this client gets its own HttpEventListener.
        builder.eventListenerFactory(HttpEventListener.FACTORY);
        httpClient = builder.build();
    }

    /**
     * Calls made after the first getInstance change the list but not the client that has already
     * been built.
     */
    public static void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * 获取单例引用
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new Retrofit on every call; bodies are parsed with Gson, and the RxJava 2 call
     * adapter lets methods return Observable and related types.
     */
    public org.sydetix.foundation.net.api.GameApi createApiService(String url){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory( GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
        return retrofit.create( org.sydetix.foundation.net.api.GameApi.class);
    }

    /**
     * 使用转换工厂构造接口服务
     */
    public org.sydetix.foundation.net.api.DispatcherApi createConverterService(String url, String cmd) {
        // cmd is passed to EncryptConverterFactory.createDefault, which supplies the converter for
        // every method of the returned service.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(EncryptConverterFactory.createDefault(cmd))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
        return retrofit.create( org.sydetix.foundation.net.api.DispatcherApi.class);
    }

    /**
     * 使用转换工厂构造接口服务
     */
    public org.sydetix.foundation.net.api.GatewayApi createFirstConverterService(String url) {
        // Same as createSecondConverterService except for the converter:
        // TypedEncryptConverterFactory here, BaseBeanConverterFactory there; both produce a
        // GatewayApi.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(TypedEncryptConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
        return retrofit.create( org.sydetix.foundation.net.api.GatewayApi.class);
    }

    /**
     * 使用转换工厂构造接口服务
     */
    public org.sydetix.foundation.net.api.GatewayApi createSecondConverterService(String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(BaseBeanConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
        return retrofit.create( org.sydetix.foundation.net.api.GatewayApi.class);
    }

    /**
     * Exposes the shared client, with its interceptors and event listener, for direct OkHttp use.
     */
    public OkHttpClient getClient() {
        return httpClient;
    }

    /**
     * Returns a new transformer on each call; apply it with compose to run the upstream off the
     * main thread.
     */
    public <T> ObservableTransformer<T, T> createRxTransformer() {
        return new ObservableTransformer<T, T>() {

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Subscription and disposal run on the scheduler from Schedulers.io(), and results
                // are delivered on the Android main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
