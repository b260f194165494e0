/*
 * Holds the fields of a third-party payment request as filled by ShareIntentParser. toString
 * appends order number and title to the parent's text.
 */
package org.sydetix.im.sdk.pay;

import org.sydetix.dao.shareauth.share.ShareBaseObj;

public class PayRequest extends ShareBaseObj {

    public String merchantId;
    public String orderNo;
    public String orderTitle;
    public String amount;
    public String notifyUrl;
    public String extraParam;
    public long timestamp;
    public String sign;

    public PayRequest(String packageName, String appId, String transaction) {
        super(packageName, appId, transaction);
    }

    @Override
    public String toString() {
        return super.toString() + " orderNo:" + orderNo + " orderTitle:" + orderTitle;
    }
}
