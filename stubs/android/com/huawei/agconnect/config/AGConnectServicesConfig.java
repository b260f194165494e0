// Stand-in for Huawei AGConnect core (com.huawei.agconnect.config), which is not on any public registry:
// reads a path such as "client/app_id" from assets/agconnect-services.json; null when absent.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class AGConnectServicesConfig {
    private JSONObject root;

    private AGConnectServicesConfig(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            root = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            root = new JSONObject();
        }
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        JSONObject node = root;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1 && node != null; i++) {
            node = node.optJSONObject(parts[i]);
        }
        return node == null ? null : node.optString(parts[parts.length - 1], null);
    }
}
