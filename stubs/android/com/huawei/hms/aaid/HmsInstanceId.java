// Stand-in for Huawei HMS push (com.huawei.hms.aaid.HmsInstanceId), which is not on any public registry:
// the token is this install's own id, kept in preferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null) {
            throw new ApiException("missing client/app_id");
        }
        SharedPreferences prefs = context.getSharedPreferences("hms.standin", Context.MODE_PRIVATE);
        String token = prefs.getString(appId + scope, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(appId + scope, token).apply();
        }
        return token;
    }
}
