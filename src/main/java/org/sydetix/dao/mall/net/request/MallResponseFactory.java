/*
 * Turns reply JSON into a MallResponse subclass chosen by the reply's cmdId, through a map built
 * once in the constructor. MallRequestSender calls getInstance and then parseResponse for each
 * HTTP reply. The constructor also records which request class goes with each request command
 * number, mirroring the getCmdId values in MallRequest.
 */
package org.sydetix.dao.mall.net.request;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class MallResponseFactory {
    private Map<Integer, Class<? extends MallRequest>> requestClasses = new HashMap<>();
    /**
     * Keys must be distinct, since a second put for the same number would replace the earlier
     * class; some keys are read from the response classes' static cmdId fields at construction.
     */
    private Map<Integer, Class<? extends MallResponse>> responseClasses;
    static MallResponseFactory instance;

    public MallResponseFactory() {
        // request
        requestClasses.put(0x50011000, MallRequest.ConfigRequest.class);
        requestClasses.put(0x50011001, MallRequest.CouponRequest.class);
        requestClasses.put(0x50011002, MallRequest.OrderListRequest.class);

        requestClasses.put(0x50021000, MallRequest.DeviceRequest.class);
        requestClasses.put(0x50021001, MallRequest.AddressListRequest.class);
        requestClasses.put(0x50021002, MallRequest.ProductDetailRequest.class);
        requestClasses.put(0x50021003, MallRequest.DeleteAddressRequest.class);
        requestClasses.put(0x50021016, MallRequest.ShopListRequest.class);
        requestClasses.put(0x50021010, MallRequest.RefundRequest.class);
        requestClasses.put(0x50021011, MallRequest.PaymentRequest.class);

        requestClasses.put(0x50021012, MallRequest.CartRequest.class);
        requestClasses.put(0x50021013, MallRequest.OrderRequest.class);
        requestClasses.put(0x50021014, MallRequest.ProductRequest.class);
        requestClasses.put(0x50021015, MallRequest.SaveAddressRequest.class);

        // response
        responseClasses = new HashMap<>();
        responseClasses.put(0x50018000, MallResponse.ShopListResponse.class);
        responseClasses.put(0x50018001, MallResponse.ProductListResponse.class);
        responseClasses.put(0x50018002, MallResponse.ProductDetailResponse.class);
        responseClasses.put(MallResponse.SuccessResponse.cmdId, MallResponse.SuccessResponse.class);
        responseClasses.put(MallResponse.AddressListResponse.cmdId, MallResponse.AddressListResponse.class);

        responseClasses.put(MallResponse.RefundResponse.cmdId, MallResponse.RefundResponse.class);
        responseClasses.put(MallResponse.PaymentResponse.cmdId, MallResponse.PaymentResponse.class);

        responseClasses.put(0x50028016, MallResponse.TokenResponse.class);
        responseClasses.put(MallResponse.CancelResponse.cmdId, MallResponse.CancelResponse.class);
        responseClasses.put(MallResponse.OrderDetailResponse.cmdId, MallResponse.OrderDetailResponse.class);
        responseClasses.put(MallResponse.OrderListResponse.cmdId, MallResponse.OrderListResponse.class);
        responseClasses.put(0x50028013, MallResponse.StatusResponse.class);
        responseClasses.put(0x50028014, MallResponse.ResultResponse.class);
        responseClasses.put(0x50028015, MallResponse.EmptyResponse.class);
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static MallResponseFactory getInstance() {
        if (instance == null) {
            instance = new MallResponseFactory();
        }
        return (instance);
    }

    /**
     * Looks up the class and lets fastjson fill it from the JSON, so the value of
     * AddressListResponse.cmdId yields an AddressListResponse; an unknown cmdId prints a message
     * to standard error and returns null, which MallRequestSender passes on to the caller.
     */
    public MallResponse parseResponse(int cmdId, String response, boolean debug) {
        Class<? extends MallResponse> responseClass = responseClasses.get(cmdId);
        if (responseClass != null) {
            return JSON.parseObject(response, responseClass);
        } else {
            System.err.println("fail to deserialize XLXmallNetworkRequest: unknown cmdId=" + cmdId);
            return null;
        }
    }
}
