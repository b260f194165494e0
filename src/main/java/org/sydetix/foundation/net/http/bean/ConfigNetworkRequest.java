package org.sydetix.foundation.net.http.bean;

import com.alibaba.fastjson.JSON;

/**
 * Body of the config gateway request, sent as its JSON text.
 */
public class ConfigNetworkRequest {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
