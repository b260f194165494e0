package org.sydetix.foundation.net.http.bean;

/**
 * The third-party app asking for authorization, and whether the user already granted it.
 */
public class AuthAppInfo {
    public String appId;
    public String appName;
    public String appIconUrl;
    public boolean isAuthorized;
    public String authCode;
}
