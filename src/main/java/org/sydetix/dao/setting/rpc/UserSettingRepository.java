package org.sydetix.dao.setting.rpc;

import com.google.protobuf.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.display.MediaFileManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.storage.StorageRouter;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;

/**
 * The signed-in user's own profile, password, privacy and cache settings: each call sends its
 * request to the server and hands back the response (or its error code) on the main thread.
 */
public class UserSettingRepository {

    private static final UserSettingRepository INSTANCE = new UserSettingRepository();

    public static UserSettingRepository getInstance() {
        return INSTANCE;
    }

    private Observable<Response> send(final Message req) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) {
                NettyEndpoint.getInstance().sendRequestUrgent(req, new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Integer> sendForCode(Message req) {
        return send(req).map(new Function<Response, Integer>() {
            @Override
            public Integer apply(Response response) {
                return response.errorCode;
            }
        });
    }

    public Observable<Response> updatePassword(String oldPassword, String newPassword) {
        return send(SGUserRpc.UpdateUserPasswordReq.newBuilder().setOldPasswd(oldPassword.isEmpty() ? "" : CryptUtils.sha256(oldPassword))
                .setNewPasswd(CryptUtils.sha256(newPassword)).build());
    }

    public Observable<Response> isPasswordSet() {
        return send(SGUserRpc.IsPasswdSetReq.newBuilder().build());
    }

    public Observable<SGUserRpc.GetUserInfoResp> getUserInfo() {
        return send(SGUserRpc.GetUserInfoReq.newBuilder().build()).map(new Function<Response, SGUserRpc.GetUserInfoResp>() {
            @Override
            public SGUserRpc.GetUserInfoResp apply(Response response) {
                return response.errorCode == 0 && response.resp != null ? (SGUserRpc.GetUserInfoResp) response.resp
                        : SGUserRpc.GetUserInfoResp.getDefaultInstance();
            }
        });
    }

    public Observable<Integer> updateNickName(String nickName) {
        return sendForCode(SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName(nickName).build());
    }

    public Observable<Integer> updateUserName(String userName) {
        return sendForCode(SGUserRpc.UpdateUserNameReq.newBuilder().setUserName(userName).build());
    }

    public Observable<Integer> updateEmail(String email) {
        return sendForCode(SGUserRpc.UpdateUserEmailReq.newBuilder().setEmail(email).build());
    }

    public Observable<Integer> updateGender(byte gender) {
        return sendForCode(SGUserRpc.UpdateUserGenderReq.newBuilder().setGender(gender).build());
    }

    public Observable<Response> sendCode(String langCode, String phone) {
        return send(SGUserRpc.SendCodeWithSignInStatusReq.newBuilder().setLangCode(langCode).setPhoneNum(phone).build());
    }

    public Observable<Response> validatePasscode(String passcode) {
        return send(SGUserRpc.ValidatePasscodeWithSignInStatusReq.newBuilder().setPasscode(passcode).build());
    }

    public Observable<Response> updateOnlineStatusConfig(boolean state) {
        return send(SGUserRpc.UpdateOnlineStatusConfigReq.newBuilder().setOnlineStatusFlag(state).build());
    }

    public Observable<Response> updateReadReceiptConfig(boolean state) {
        return send(SGUserRpc.UpdateReadReceiptConfigReq.newBuilder().setReadReceiptFlag(state).build());
    }

    /**
     * Stores the picture under a new key of the user, then sets that key as the avatar; emits the
     * server's error code, and on success keeps the key in the current user's config.
     */
    public Observable<Integer> updateAvatar(long uin, final String path, final boolean saveToDB) {
        final String key = StorageRouter.createBaseKey(uin);
        return Observable.just(key).observeOn(Schedulers.io()).flatMap(new Function<String, Observable<Integer>>() {
            @Override
            public Observable<Integer> apply(String k) {
                AliyunManager.getInstance().uploadFile(path, key);
                return sendForCode(SGUserRpc.UpdateUserAvatarReq.newBuilder().setSmallAvatarUrl(key).setOriginalAvatarUrl(key).build());
            }
        }).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer code) {
                if (code == 0) {
                    CurrentUserManager.getInstance().setAvatarUrls(key, key, saveToDB);
                }
                return code;
            }
        });
    }

    /**
     * Copies each picture into the user's cache folder; emits the copies' paths, fewer than given
     * when a copy fails.
     */
    public Observable<List<String>> copyImagesToCache(final long uin, final List<String> paths) {
        return Observable.fromCallable(new java.util.concurrent.Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> copies = new ArrayList<>();
                String dir = MediaFileManager.getInstance().getCachePath(uin, 0);
                for (String path : paths) {
                    String copy = dir + new File(path).getName();
                    if (FileUtils.copyFile(new File(path), new File(copy))) {
                        copies.add(copy);
                    }
                }
                return copies;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sizes in bytes of each chat's stored files, by dialog id.
     */
    public Observable<HashMap<Long, Long>> getCachedFileSizes() {
        return Observable.fromCallable(new java.util.concurrent.Callable<HashMap<Long, Long>>() {
            @Override
            public HashMap<Long, Long> call() {
                HashMap<Long, Long> sizes = new HashMap<>();
                File[] dialogs = new File(MediaFileManager.getInstance().getRootPath(), "chat").listFiles();
                if (dialogs != null) {
                    for (File dialog : dialogs) {
                        try {
                            sizes.put(Long.parseLong(dialog.getName()), sizeOf(dialog));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                return sizes;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
