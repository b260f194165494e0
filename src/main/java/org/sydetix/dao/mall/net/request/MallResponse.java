/*
 * Declares the reply types of the mall protocol and the beans nested inside them. Every reply
 * extends MallResponse, which holds the errorCode and errorMessage that callers test against
 * ErrorCode.SUCCESS. MallResponseFactory picks a subclass by the reply's cmdId, and fastjson fills
 * its public fields by name from the reply JSON. Several subclasses carry their cmdId as a static
 * field that the factory uses as its map key, while others are registered there under literal
 * numbers. toString writes the object back to JSON for logging.
 */
package org.sydetix.dao.mall.net.request;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public abstract class MallResponse {
    /**
     * Set from the server JSON on parsed replies, or to ErrorCode.SEND_ERR by MallRequestSender
     * for replies it builds itself.
     */
    public int errorCode;
    public String errorMessage;

    /**
     * Used by MallRequestSender's log line; a made-up failure reply, for example, renders its
     * errorCode and errorMessage as JSON.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public static class ProductListResponse extends MallResponse {
        public List<ProductBean> products;
    }


    /**
     * Serializable, like AddressBean, so instances can be put into an Intent extra or a Bundle.
     */
    public static class ProductBean implements Serializable{
        public String id;
        public String name;
        public String brand;
        public String price;
        public long createTime;
        public int stock;
        public byte status;
        public String coverUrl;
        public String detailUrl;
        public List<String> images;
        public String description;
        public boolean hot;
        public boolean onSale;
        public boolean freeShipping;
        public String shopName;
        public String category;
    }



    public static class OrderListResponse extends MallResponse {
        /**
         * Static and not final: MallResponseFactory reads it once when it builds its map, so a
         * later change here does not alter the lookup.
         */
        public static int cmdId = 0x50028012;
        public List<OrderItem> items;
    }


    public static class SkuBean {
        public byte type;
        public String name;
        public String value;
    }


    public static class OrderItem {
        public String title;
        public byte type;
        public ShopInfo shop;
        public int count;
        public long price;
        public String imageUrl;
    }

    /**
     * Carries only errorCode and errorMessage; the class still matters because the factory needs a
     * concrete type for fastjson to fill.
     */
    public static class EmptyResponse extends MallResponse {

    }

    public static class ResultResponse extends MallResponse {


    }

    public static class ImageBean {
        public String url;
        public String thumbnailUrl;
    }


    public static class OrderDetailResponse extends MallResponse {
        public static int cmdId = 0x50028011;
        public byte status;
        public String orderNo;
        public AddressBean address;
        public ShopInfo shopInfo;
        public String title;
        public String imageUrl;
        public long totalPrice;
        public long freight;
        public long createTime;
        public long payTime;
        public String remark;
        public boolean paid;
    }

    public static class ShopInfo {
        public String shopName;
        public int shopId;
        public long createTime;
        public String contact;
        public String note;
        public String name;
        public String iconUrl;
        public String serviceUrl;
        public long price;
        public int count;
    }


    /**
     * Serializable so AddressListFragment can put it in an Intent extra and a Bundle under
     * "address"; id is the value sent in DeleteAddressRequest and compared with the cached order's
     * address id.
     */
    public static class AddressBean implements Serializable{
        public long id;
        public String name;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String detail;
    }

    public static class PaymentResponse extends MallResponse {
        public static int cmdId = 0x50028003;
    }


    public static class RefundResponse extends MallResponse {
        public static int cmdId = 0x50028002;
    }


    public static class CancelResponse extends MallResponse {
        public static int cmdId = 0x50028010;
    }

    public static class TokenResponse extends MallResponse {
        public String token;
    }


    public static class AddressListResponse extends MallResponse {
        /**
         * Key under which MallResponseFactory parses the address list; AddressListFragment casts a
         * successful reply to this type.
         */
        public static int cmdId = 0x50028001;

        /**
         * May be null or empty when the server sends no addresses; AddressListFragment shows its
         * empty view in both cases.
         */
        public List<AddressBean> addresses;
    }

    public static class SuccessResponse extends MallResponse {
        public static int cmdId = 0x50028000;
    }


    public static class ProductDetailResponse extends MallResponse {
        public String name;
        public String brand;
        public String category;
        public String description;
        public List<String> images;
        public long price;
        public int stock;
        public byte status;
        public String coverUrl;
        public String detailUrl;
        public boolean freeShipping;
        public boolean onSale;
        public String shopName;

    }

    public static class ShopListResponse extends MallResponse {
        public long total;
        public List<ImageBean> shops;

        public List<SkuBean> addresses;
        public List<ProductBean> products;
    }

    public static class StatusResponse extends MallResponse {

    }


}
