/*
 * Lazily created singleton that maps pay-service numeric ids to request and response classes.
 * parseResponse uses the response map to deserialize a reply body with fastjson into the class
 * registered for its cmdId. PayNetworkClient relies on it to turn each reply into a typed
 * response.
 */
package org.sydetix.dao.pay;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class SGOpayResponseRegistry {

    /**
     * Created on first getInstance call with no locking.
     */
    static SGOpayResponseRegistry instance;
    /**
     * Keyed by request constructor id; filled once in the constructor.
     */
    private Map<Integer, Class<? extends SGOpayNetworkRequest>> requestClasses = new HashMap<Integer, Class<? extends SGOpayNetworkRequest>>();

    /**
     * Keyed by the cmdId a reply carries; parseResponse reads only this map.
     */
    private Map<Integer, Class<? extends SGOpayNetworkResponse>> responseClasses;

    public static SGOpayResponseRegistry getInstance() {
        if (instance == null) {
            instance = new SGOpayResponseRegistry();
        }
        return instance;
    }

    /**
     * Each put replaces any earlier class under the same id, so ids must be unique to keep every
     * class reachable.
     */
    public SGOpayResponseRegistry() {

        requestClasses.put(1895895043, SGOpayNetworkRequest.GetCashAmountReq.class);
        requestClasses.put(1895895044, SGOpayNetworkRequest.IsPayPasswdSetReq.class);
        requestClasses.put(1895895045, SGOpayNetworkRequest.SetPaymentPasswordReq.class);
        requestClasses.put(1895895046, SGOpayNetworkRequest.ResetPaymentPasswordReq.class);
        requestClasses.put(1895895047, SGOpayNetworkRequest.UpdatePayPasswdReq.class);
        requestClasses.put(1895895048, SGOpayNetworkRequest.ValidatePayPasswdReq.class);
        requestClasses.put(1895895049, SGOpayNetworkRequest.GetAccountDetailListReq.class);
        requestClasses.put(1895895056, SGOpayNetworkRequest.GetAccountDetailReq.class);
        requestClasses.put(1895960577, SGOpayNetworkRequest.SendSmsCodeReq.class);
        requestClasses.put(1895960578, SGOpayNetworkRequest.ValidateSmsCodeReq.class);
        requestClasses.put(1896157185, SGOpayNetworkRequest.EnterDepositMainReq.class);
        requestClasses.put(1896157186, SGOpayNetworkRequest.WxDepositReq.class);
        requestClasses.put(1896157187, SGOpayNetworkRequest.ReportWxPayResultReq.class);
        requestClasses.put(1896288257, SGOpayNetworkRequest.GetXmallPaymentChannelConfigReq.class);
        requestClasses.put(1896288258, SGOpayNetworkRequest.PayXmallOrderReq.class);
        requestClasses.put(1896288259, SGOpayNetworkRequest.PayXmallOrderByWxReq.class);
        requestClasses.put(1896419329, SGOpayNetworkRequest.PayMerchantOrderReq.class);

        responseClasses = new HashMap<Integer, Class<? extends SGOpayNetworkResponse>>();
        // Most response ids come from each response class's own constructor constant.
        responseClasses.put(SGOpayNetworkResponse.GetCashAmountResp.constructor, SGOpayNetworkResponse.GetCashAmountResp.class);
        responseClasses.put(SGOpayNetworkResponse.IsPayPasswdSetResp.constructor, SGOpayNetworkResponse.IsPayPasswdSetResp.class);
        responseClasses.put(SGOpayNetworkResponse.SetPaymentPasswordResp.constructor, SGOpayNetworkResponse.SetPaymentPasswordResp.class);
        responseClasses.put(SGOpayNetworkResponse.ResetPaymentPasswordResp.constructor, SGOpayNetworkResponse.ResetPaymentPasswordResp.class);
        responseClasses.put(SGOpayNetworkResponse.UpdatePayPasswdResp.constructor, SGOpayNetworkResponse.UpdatePayPasswdResp.class);
        responseClasses.put(SGOpayNetworkResponse.ValidatePayPasswdResp.constructor, SGOpayNetworkResponse.ValidatePayPasswdResp.class);
        responseClasses.put(SGOpayNetworkResponse.GetAccountDetailListResp.constructor, SGOpayNetworkResponse.GetAccountDetailListResp.class);
        responseClasses.put(SGOpayNetworkResponse.GetAccountDetailResp.constructor, SGOpayNetworkResponse.GetAccountDetailResp.class);
        responseClasses.put(SGOpayNetworkResponse.SendSmsCodeResp.constructor, SGOpayNetworkResponse.SendSmsCodeResp.class);
        responseClasses.put(SGOpayNetworkResponse.ValidateSmsCodeResp.constructor, SGOpayNetworkResponse.ValidateSmsCodeResp.class);
        responseClasses.put(SGOpayNetworkResponse.EnterDepositMainResp.constructor, SGOpayNetworkResponse.EnterDepositMainResp.class);
        responseClasses.put(SGOpayNetworkResponse.WxDepositResp.constructor, SGOpayNetworkResponse.WxDepositResp.class);
        // Registered under a literal id rather than the class constant; a reply must carry exactly
        // this cmdId to map to ReportWxPayResultResp.
        responseClasses.put(1896185859, SGOpayNetworkResponse.ReportWxPayResultResp.class);
        responseClasses.put(SGOpayNetworkResponse.GetXmallPaymentChannelConfigResp.constructor, SGOpayNetworkResponse.GetXmallPaymentChannelConfigResp.class);
        responseClasses.put(SGOpayNetworkResponse.PayXmallOrderResp.constructor, SGOpayNetworkResponse.PayXmallOrderResp.class);
        responseClasses.put(SGOpayNetworkResponse.PayXmallOrderByWxResp.constructor, SGOpayNetworkResponse.PayXmallOrderByWxResp.class);
        // Also a literal: for example, cmdId 1896448001 yields a PayMerchantOrderResp, the type
        // payMerchantOrder's Observable expects.
        responseClasses.put(1896448001, SGOpayNetworkResponse.PayMerchantOrderResp.class);

    }

    /**
     * Looks up the class for cmdId and lets fastjson build it from the JSON body. For an
     * unregistered id it logs to stderr and returns null, which PayNetworkClient passes on
     * unchanged.
     */
    public SGOpayNetworkResponse parseResponse(int cmdId, String jsonString, boolean isUnSerialized) {
        Class<? extends SGOpayNetworkResponse> clazz = responseClasses.get(cmdId);
        if (clazz != null) {
            return JSON.parseObject(jsonString, clazz);

        } else {
            System.err.println("fail to deserialize SGOpayNetworkResponse: unknown cmdId=" + cmdId);
            return null;
        }
    }
}
