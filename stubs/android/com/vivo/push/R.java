// Stand-in for the resource class of the vivo push library (not on any public registry): a library's R
// ids are the app's own ids, so these point at them.
package com.vivo.push;

public final class R {
    public static final class id {
        public static final int back = org.sydetix.lite.R.id.back;
        public static final int content = org.sydetix.lite.R.id.content;
        public static final int coupon_num = org.sydetix.lite.R.id.coupon_num;
        public static final int image = org.sydetix.lite.R.id.image;
        public static final int pay_txt = org.sydetix.lite.R.id.pay_txt;
        public static final int search_bar = org.sydetix.lite.R.id.search_bar;
        public static final int shop_txt = org.sydetix.lite.R.id.shop_txt;
    }
}
