/*
 * Builds a signed GIF search request and returns it as an Observable. The text, a fixed image
 * type, page number and size, the current time and a fixed scope go into a parameter map. The sign
 * field is the MD5 of the text, the scope, that same timestamp and an appended constant. Results
 * are delivered on the main thread through the client's shared transformer.
 */
package org.sydetix.dao.expression.gifsearch;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.http.RetrofitClient;
import org.sydetix.foundation.net.http.bean.gifbean.BaseGifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgListBean;
import org.sydetix.helper.StartupConfig;

public class GifSearchRequest {


    public static Observable<BaseGifImgBean<GifImgListBean>> search(String text, int pageNum, int pageSize) {

        long timestamp = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        params.put("type", "Z_400x200");
        params.put("pageNumber", pageNum);
        params.put("pageSize", pageSize);
        params.put("timestamp", timestamp);
        params.put("scope", "demo_scope");
        params.put("sign", CryptUtils.md5(text + "demo_scope" + timestamp + "YOUR_SOOGIF_SECRET"));

        return RetrofitClient.getInstance().createApiService(StartupConfig.getGifUrl())
                .searchImages(params)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RetrofitClient.getInstance().createRxTransformer());
    }


}
