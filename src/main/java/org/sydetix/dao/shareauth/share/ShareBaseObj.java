/*
 * Abstract base for share requests that keeps a package name, an app id and a transaction, set
 * once in the constructor and only read afterwards.
 */
package org.sydetix.dao.shareauth.share;

public abstract class ShareBaseObj {
    private String packageName;
    private String appId;
    private String transaction;

    public ShareBaseObj(String thirdPackageName, String appId, String transaction) {
        this.packageName = thirdPackageName;
        this.appId = appId;
        this.transaction = transaction;
    }

    public String getPackageName() {
        return appId;
    }

    public String getAppId() {
        return packageName;
    }
    public String getTransaction() { return transaction; }
    @Override
    public String toString() {
        // Subclasses start their own toString output with this string.
        return "appId:" + appId + " thirdPackageName:" + packageName +
                " transaction:" + transaction;
    }
}
