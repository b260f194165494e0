/*
 * Defines the request messages sent to the mall server: each subclass adds its own public fields
 * and returns a fixed command number from getCmdId. MallRequestSender fills the three base fields,
 * uses getCmdId when building the service and sends toString, the object as JSON, as the body. The
 * same numbers appear as keys in MallResponseFactory's request map.
 */
package org.sydetix.dao.mall.net.request;

import com.alibaba.fastjson.JSON;

public abstract class MallRequest {

    /**
     * Filled by MallRequestSender.send just before sending, so any values a caller sets here are
     * overwritten.
     */
    public long userId;
    public long accountId;
    public long token;


    /**
     * MallRequestSender passes this number, as decimal text, to createConverterService together
     * with the base URL.
     */
    public abstract int getCmdId();

    public static class ConfigRequest extends MallRequest {
        @Override
        public int getCmdId() {
            return 0x50011000;
        }
    }

    public static class CouponRequest extends MallRequest {
        public int pageIndex;
        public byte listType;

        @Override
        public int getCmdId() {
            return 0x50011001;
        }
    }

    public static class OrderListRequest extends MallRequest {
        public String productId;

        @Override
        public int getCmdId() {
            return 0x50011002;
        }
    }


    public static class DeviceRequest extends MallRequest {
        public String name;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String detail;

        @Override
        public int getCmdId() {
            return 0x50021000;
        }
    }

    public static class AddressListRequest extends MallRequest {
        @Override
        public int getCmdId() {
            return 0x50021001;
        }
    }

    public static class ProductDetailRequest extends MallRequest {
        public long addressId;
        public String name;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String detail;

        @Override
        public int getCmdId() {
            return 0x50021002;
        }
    }

    public static class DeleteAddressRequest extends MallRequest {
        /**
         * Server id of the address to delete, taken from AddressBean.id by the address list's
         * delete button.
         */
        public long addressId;

        @Override
        public int getCmdId() {
            return 0x50021003;
        }
    }

    public static class ShopListRequest extends MallRequest {
        public int pageIndex;

        @Override
        public int getCmdId() {
            return 0x50021016;
        }
    }

    public static class RefundRequest extends MallRequest {

        @Override
        public int getCmdId() {
            return 0x50021010;
        }
    }

    public static class PaymentRequest extends MallRequest {
        public String orderNo;

        @Override
        public int getCmdId() {
            return 0x50021011;
        }
    }

    public static class CartRequest extends MallRequest {
        public int pageIndex;

        @Override
        public int getCmdId() {
            return 0x50021012;
        }
    }

    public static class OrderRequest extends MallRequest {
        public String productId;
        public long addressId;

        @Override
        public int getCmdId() {
            return 0x50021013;
        }
    }

    public static class ProductRequest extends MallRequest {
        public String orderNo;

        @Override
        public int getCmdId() {
            return 0x50021014;
        }
    }

    public static class SaveAddressRequest extends MallRequest {
        @Override
        public int getCmdId() {
            return 0x50021015;
        }
    }


    /**
     * fastjson writes the runtime subclass's properties, so a DeleteAddressRequest body carries
     * addressId alongside the base fields userId, accountId and token.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
