package org.sydetix.dao.pay;

import java.util.List;

/**
 * Replies of the pay gateway, filled by fastjson from the reply JSON by public field name.
 * errorCode 0 is success.
 */
public abstract class SGOpayNetworkResponse {
    public int errorCode;
    public String errorMessage;

    public abstract int getConstructor();

    public static class GetCashAmountResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71018003;
        public long cashAmount;
        public int getConstructor() { return constructor; }
    }

    public static class IsPayPasswdSetResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71018004;
        public boolean isPayPasswdSet;
        public int getConstructor() { return constructor; }
    }

    public static class SetPaymentPasswordResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71018005;
        public int getConstructor() { return constructor; }
    }

    public static class ResetPaymentPasswordResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71018006;
        public long unlockTime;
        public int getConstructor() { return constructor; }
    }

    public static class UpdatePayPasswdResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71018007;
        public int getConstructor() { return constructor; }
    }

    public static class ValidatePayPasswdResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71018008;
        public int leftPasswdTryTimes;
        public long unlockTime;
        public int getConstructor() { return constructor; }
    }

    public static class AccountDetailVO {
        public long detailId;
        public String detailTitle;
        public long transactionTime;
        public long transactionAmount;
        public String statusDesc;
    }

    public static class GetAccountDetailListResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71018009;
        public List<AccountDetailVO> detailList;
        public int getConstructor() { return constructor; }
    }

    public static class GetAccountDetailResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71018010;
        public String title;
        public String content;
        public int getConstructor() { return constructor; }
    }

    public static class SendSmsCodeResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71028001;
        public int timeout;
        public int getConstructor() { return constructor; }
    }

    public static class ValidateSmsCodeResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71028002;
        public String validStr;
        public int getConstructor() { return constructor; }
    }

    public static class VoucherPackageVO {
        public long voucherAmount;
        public long price;
        public boolean checkFlag;
    }

    public static class DepositChannelVO {
        public String channelCode;
        public String channelName;
        public long minAmount;
        public long maxAmount;
    }

    public static class EnterDepositMainResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71058001;
        public List<VoucherPackageVO> packageList;
        public List<DepositChannelVO> depositChannelList;
        public String helpUrl;
        public int getConstructor() { return constructor; }
    }

    public static class WxDepositResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71058002;
        public int getConstructor() { return constructor; }
    }

    public static class ReportWxPayResultResp extends SGOpayNetworkResponse {
        public int getConstructor() { return 0x71058003; }
    }

    public static class GetXmallPaymentChannelConfigResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71078001;
        public int getConstructor() { return constructor; }
    }

    public static class PayXmallOrderResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71078002;
        public int leftPasswdTryTimes;
        public long unlockTime;
        public int getConstructor() { return constructor; }
    }

    public static class PayXmallOrderByWxResp extends SGOpayNetworkResponse {
        public static final int constructor = 0x71078003;
        public int getConstructor() { return constructor; }
    }

    public static class PayMerchantOrderResp extends SGOpayNetworkResponse {
        public int leftPasswdTryTimes;
        public long unlockTime;
        public String tradeNo;
        public int getConstructor() { return 0x71098001; }
    }
}
