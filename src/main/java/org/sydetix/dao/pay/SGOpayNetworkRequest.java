package org.sydetix.dao.pay;

/**
 * Requests of the pay gateway. Every public field is sent as JSON by PayNetworkClient under the
 * cmdId that getConstructor returns; the reply comes back under that id + 0x7000.
 */
public abstract class SGOpayNetworkRequest {
    public long deviceId;
    public long sessionId;
    public long uin;
    public long messageSeq;
    public long timestamp;

    public abstract int getConstructor();

    public static class GetCashAmountReq extends SGOpayNetworkRequest {
        public int getConstructor() { return 0x71011003; }
    }

    public static class IsPayPasswdSetReq extends SGOpayNetworkRequest {
        public int getConstructor() { return 0x71011004; }
    }

    public static class SetPaymentPasswordReq extends SGOpayNetworkRequest {
        public String targetPaymentPassword;
        public String validStr;
        public int getConstructor() { return 0x71011005; }
    }

    public static class ResetPaymentPasswordReq extends SGOpayNetworkRequest {
        public String targetPaymentPassword;
        public String validStr;
        public int getConstructor() { return 0x71011006; }
    }

    public static class UpdatePayPasswdReq extends SGOpayNetworkRequest {
        public String oldPasswd;
        public String targetPasswd;
        public int getConstructor() { return 0x71011007; }
    }

    public static class ValidatePayPasswdReq extends SGOpayNetworkRequest {
        public String oldPasswd;
        public int getConstructor() { return 0x71011008; }
    }

    public static class GetAccountDetailListReq extends SGOpayNetworkRequest {
        public long endTime;
        public int pageNo;
        public int pageSize;
        public int getConstructor() { return 0x71011009; }
    }

    public static class GetAccountDetailReq extends SGOpayNetworkRequest {
        public long detailId;
        public int getConstructor() { return 0x71011010; }
    }

    public static class SendSmsCodeReq extends SGOpayNetworkRequest {
        public int getConstructor() { return 0x71021001; }
    }

    public static class ValidateSmsCodeReq extends SGOpayNetworkRequest {
        public String smsCode;
        public int getConstructor() { return 0x71021002; }
    }

    public static class EnterDepositMainReq extends SGOpayNetworkRequest {
        public int getConstructor() { return 0x71051001; }
    }

    public static class WxDepositReq extends SGOpayNetworkRequest {
        public int getConstructor() { return 0x71051002; }
    }

    public static class ReportWxPayResultReq extends SGOpayNetworkRequest {
        public int getConstructor() { return 0x71051003; }
    }

    public static class GetXmallPaymentChannelConfigReq extends SGOpayNetworkRequest {
        public int getConstructor() { return 0x71071001; }
    }

    public static class PayXmallOrderReq extends SGOpayNetworkRequest {
        public String orderNo;
        public long orderAmount;
        public String payPasswd;
        public int getConstructor() { return 0x71071002; }
    }

    public static class PayXmallOrderByWxReq extends SGOpayNetworkRequest {
        public int getConstructor() { return 0x71071003; }
    }

    public static class PayMerchantOrderReq extends SGOpayNetworkRequest {
        public String merchantId;
        public String orderNo;
        public String orderTitle;
        public String payAmount;
        public String notifyUrl;
        public String extraParam;
        public String sign;
        public String payPasswd;
        public int getConstructor() { return 0x71091001; }
    }
}
