package org.sydetix.foundation.net.socket.address;

import android.util.AndroidException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.sydetix.foundation.http.RetrofitClient;
import org.sydetix.foundation.event.LogUtils;

public class EscapeDoorModel {
    private static final String TAG = "EscapeDoorModel";

    /**
     * Fetches each URL in turn and scrapes addresses from the page body. Each URL gets two
     * attempts before it is dropped. The result emits at most one non-empty list and then
     * completes; with no URLs it completes at once.
     */
    public static Flowable<List<SocketAddress>> getEscapeSocketAddressList(List<String> urls) {
        return Flowable.create(new FlowableOnSubscribe<List<SocketAddress>>() {
            // These fields live in the one FlowableOnSubscribe instance, which retry subscribes
            // again. That is why the fail count and the remaining URLs carry over between
            // attempts.
            List<String> allUrls = new ArrayList<>(urls);
            String curUrl;
            int curUrlFailTime;

            @Override
            public void subscribe(final FlowableEmitter<List<SocketAddress>> emitter) throws Exception {
                Request.Builder builder = new Request.Builder();
                if (curUrlFailTime == 0) {
                    if (allUrls.size() <= 0) {
                        emitter.onComplete();
                        return;
                    }
                    curUrl = allUrls.get(0);
                }
                builder.url(curUrl);
                RetrofitClient.getInstance().getClient().newCall(builder.build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // 如果 同一个 URL 失败 2次，换下一个
                                if (++curUrlFailTime == 2) {
                                    allUrls.remove(curUrl);
                                    curUrlFailTime = 0;
                                }
                                // Wrapped in AndroidException so the retry predicate below retries
                                // it. Any other error ends the stream.
                                emitter.onError(new AndroidException("请求: " + curUrl + " 异常", e));
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String content = response.body().string();
                                // Matches six HTML-escaped "<" characters, seven colon-separated
                                // numbers, then six escaped ">" characters.
                                Pattern pattern = Pattern.compile("(&lt;){6}\\s*\\d+:\\d+:\\d+:\\d+:\\d+:\\d+:\\d+\\s*(&gt;){6}");
                                Matcher matcher = pattern.matcher(content);
                                List<SocketAddress> addressList = new ArrayList<>();
                                while (matcher.find()) {
                                    String find = matcher.group();
                                    Pattern pattern1 = Pattern.compile(":\\d+:\\d+:\\d+:\\d+:\\d+:");
                                    Matcher matcher1 = pattern1.matcher(find);
                                    if (matcher1.find()) {
                                        String[] part = matcher1.group().split(":");
                                        if (part.length == 6) {
                                            String ip = part[1] + "." + part[2] + "." + part[3] + "." + part[4];
                                            SmartAddress address = new SmartAddress(ip, Integer.valueOf(part[5]));
                                            LogUtils.error(address.toString());
                                            if (address.isValid()) addressList.add(address);
                                        }
                                    }
                                }
                                if (addressList.size() > 0) emitter.onNext(addressList);
                                emitter.onComplete();
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())  // 执行操作在 IO 线程中
                .retry(urls.size() * 2, new Predicate<Throwable>() {  // 找到所有的逃生 门总共尝试次数，依次尝试，
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        if (throwable instanceof AndroidException) {
                            LogUtils.errorWithTrace(TAG, throwable.getMessage(), throwable);
                            return true;
                        }
                        return false;
                    }
                });
    }

}
