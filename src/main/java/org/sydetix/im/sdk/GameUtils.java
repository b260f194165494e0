/*
 * Static helpers for the game invitation flow: opening a URL in an external app, asking the game
 * server for a per-game open id or game details, and launching a game through a custom URL scheme.
 * Both server requests build the same parameter map from the current user's uin and two values
 * read from the network endpoint, and send it to the base URL from startup config. requestOpenId
 * wraps its Retrofit call in an Observable that emits an open id or an error. requestGameBean
 * returns the transformed Retrofit Observable itself, or null when a prerequisite is missing. The
 * four log methods have empty bodies.
 */
package org.sydetix.im.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AndroidException;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import app.net.endpoint.NettyEndpoint;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.http.RetrofitClient;
import org.sydetix.foundation.net.interceptor.ObserverWrapper;
import org.sydetix.helper.StartupConfig;
import org.sydetix.lite.R;

public class GameUtils {

    public static void logD(String msg) {

    }

    public static void logE(String msg) {

    }

    public static void logF(String msg) {

    }

    public static void logG(String msg) {

    }

    /**
     * Returns quietly on a null or empty URL. NEW_TASK lets a context that is not an activity
     * start the viewer. Any exception from parsing or starting, such as no app being able to
     * handle the URL, is caught and shown as a download-error toast. gameId is not read.
     */
    public static void openUrl(Context context, long gameId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SGApplication.appContext, R.string.error_download, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the io scheduler. It fails with an AndroidException when the game base URL is empty
     * or there is no user config. Otherwise it posts uin, deviceId, sessionId and gameId to
     * getOpenId. A response with error code 0 and non-empty data emits that open id; any other
     * response, or a transport error, emits an error. This method never calls onComplete.
     */
    public static Observable<String> requestOpenId(final long gameId) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                String baseUrl = StartupConfig.getGameUrl();
                if (TextUtils.isEmpty(baseUrl)) {
                    emitter.onError(new AndroidException("获取openid error"));
                    return;
                }
                UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
                // Without a user config, an error is emitted.
                if (userConfig == null) {
                    emitter.onError(new AndroidException("获取openid error"));
                    return;
                }
                String uin = String.valueOf(userConfig.getUin());

                // deviceId comes from the endpoint's session id and sessionId from its request
                // timeout, both turned into strings; requestGameBean uses the same pairing.
                String deviceId = String.valueOf(NettyEndpoint.getInstance().getSessionId());
                String sessionId = String.valueOf(NettyEndpoint.getInstance().getRequestTimeout());
                Map<String, Object> map = new HashMap<>();
                map.put("uin", uin);
                map.put("deviceId", deviceId);
                map.put("sessionId", sessionId);
                map.put("gameId", gameId);

                RetrofitClient.getInstance().createApiService(baseUrl)
                        .getOpenId(map)
                        .compose(RetrofitClient.getInstance().<BaseGameBean<String>>createRxTransformer())
                        .subscribe(new ObserverWrapper<BaseGameBean<String>>() {
                            @Override
                            protected void onStart() {

                            }

                            @Override
                            protected void handleResult(BaseGameBean<String> baseGameBean) throws Exception {
                                if (baseGameBean.getErrorCode() == 0 && !TextUtils.isEmpty(baseGameBean.getData())) {
                                    String openId = baseGameBean.getData();
                                    emitter.onNext(openId);
                                } else {
                                    emitter.onError(new AndroidException("获取openid error"));
                                }
                            }

                            @Override
                            protected void handleError(Throwable e, boolean isNetWorkError) throws Exception {
                                // Skipping a disposed emitter keeps the error from going to
                                // RxJava's global error handler once the subscriber is gone.
                                if (emitter.isDisposed()) {
                                    return;
                                }
                                emitter.onError(new AndroidException("获取openid error"));
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns null instead of an Observable when there is no user config or no base URL, so
     * callers must check for null before subscribing. The request itself runs only when the
     * returned Observable is subscribed.
     */
    public static Observable<BaseGameBean<GameBean>> requestGameBean(String appId) {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        if (userConfig == null) {
            return null;
        }
        String baseUrl = StartupConfig.getGameUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        String uin = String.valueOf(userConfig.getUin());

        String deviceId = String.valueOf(NettyEndpoint.getInstance().getSessionId());
        String sessionId = String.valueOf(NettyEndpoint.getInstance().getRequestTimeout());
        Map<String, Object> map = new HashMap<>();
        map.put("uin", uin);
        map.put("deviceId", deviceId);
        map.put("sessionId", sessionId);
        map.put("appId", appId);

        return RetrofitClient.getInstance().createApiService(baseUrl)
                .getGameDetail(map)
                .compose(RetrofitClient.getInstance()
                        .<BaseGameBean<GameBean>>createRxTransformer());
    }

    public static boolean launchGame(BaseActivity activity, long gameId, String scheme, String appId, String openId, String roomId, String roomToken) {
        try {
            String schemeUrl = scheme + "sydetix" + appId + "?roomId=" + roomId + "&roomToken=" + roomToken + "&openId=" + openId;
            if(schemeUrl.startsWith("paraches")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                intent.putExtra("sg_token_key", "org.sydetix_im_openapi.token");
                intent.putExtra("sgapi_command_type", 10003);
                intent.putExtra("sgapi_invite_resp_room_id", roomId);
                intent.putExtra("sgapi_invite_resp_room_token", roomToken);
                intent.putExtra("sgapi_baseresp_openid", openId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
