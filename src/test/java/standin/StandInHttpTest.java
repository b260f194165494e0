package standin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.MallResponseFactory;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.dao.pay.SGOpayResponseRegistry;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.net.api.DispatcherApi;
import org.sydetix.foundation.net.converter.EncryptConverterFactory;
import org.sydetix.foundation.net.http.bean.EncryptResponseBean;
import org.telegram.sgnet.ErrorCode;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** The mall and pay HTTP gateways through the app's encrypted converter: an order paid with the pay password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInHttpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final StandInServer server = new StandInServer();
    private Path dir;
    private Store.Session session;

    @Before
    public void start() throws Exception {
        dir = folder.getRoot().toPath();
        server.start(0, dir);
        System.setProperty("sydetix.standin", dir.resolve("standin.json").toString());
        session = server.store.openSession(server.store.register("1", "5550100").uid, "imei", "brand", "model");
    }

    @After
    public void stop() {
        System.clearProperty("sydetix.standin");
        server.stop();
    }

    /** The dispatcher service as RetrofitClient.createConverterService builds it. */
    private DispatcherApi api(int cmdId) {
        return new Retrofit.Builder().baseUrl(server.httpBase + "/").addConverterFactory(EncryptConverterFactory.createDefault(String.valueOf(cmdId)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(DispatcherApi.class);
    }

    private MallResponse mall(MallRequest request) {
        request.userId = session.uid;
        request.token = session.sessionId;
        EncryptResponseBean bean = api(request.getCmdId())
                .dispatchXmall(request.toString()).blockingFirst();
        return MallResponseFactory.getInstance().parseResponse(Integer.parseInt(bean.getCmdId()), bean.getResponse(), false);
    }

    @SuppressWarnings("unchecked")
    private <T extends SGOpayNetworkResponse> T pay(SGOpayNetworkRequest request) {
        request.uin = session.uid;
        request.sessionId = session.sessionId;
        EncryptResponseBean bean = api(request.getConstructor())
                .dispatch(JSON.toJSONString(request)).blockingFirst();
        return (T) SGOpayResponseRegistry.getInstance().parseResponse(Integer.parseInt(bean.getCmdId()), bean.getResponse(), false);
    }

    private SGOpayNetworkResponse.PayXmallOrderResp payOrder(String orderNo, long amount, String password) {
        SGOpayNetworkRequest.PayXmallOrderReq req = new SGOpayNetworkRequest.PayXmallOrderReq();
        req.orderNo = orderNo;
        req.orderAmount = amount;
        req.payPasswd = CryptUtils.sha256(password);
        return pay(req);
    }

    @Test
    public void orderPaidWithPayPasswordTakesItsPriceOffTheBalance() throws Exception {
        assertEquals(0, mall(new MallRequest.DeviceRequest()).errorCode);
        MallRequest.OrderRequest order = new MallRequest.OrderRequest();
        order.productId = "p1";
        order.addressId = ((MallResponse.AddressListResponse) mall(new MallRequest.AddressListRequest())).addresses.get(0).id;
        assertEquals(0, mall(order).errorCode);
        MallResponse.OrderDetailResponse detail = (MallResponse.OrderDetailResponse) mall(new MallRequest.PaymentRequest());
        assertEquals(10, detail.status);

        pay(new SGOpayNetworkRequest.SendSmsCodeReq());
        SGOpayNetworkRequest.ValidateSmsCodeReq sms = new SGOpayNetworkRequest.ValidateSmsCodeReq();
        sms.smsCode = Files.readString(dir.resolve("sms/pay-1-5550100.txt"));
        SGOpayNetworkRequest.SetPaymentPasswordReq set = new SGOpayNetworkRequest.SetPaymentPasswordReq();
        set.validStr = ((SGOpayNetworkResponse.ValidateSmsCodeResp) pay(sms)).validStr;
        set.targetPaymentPassword = CryptUtils.sha256("246810");
        assertEquals(0, pay(set).errorCode);

        SGOpayNetworkResponse.PayXmallOrderResp wrong = payOrder(detail.title, detail.freight, "111111");
        assertEquals(ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode(), wrong.errorCode);
        assertEquals(2, wrong.leftPasswdTryTimes);
        assertEquals(0, payOrder(detail.title, detail.freight, "246810").errorCode);
        assertEquals(MallPayStore.OPENING_BALANCE - detail.freight,
                ((SGOpayNetworkResponse.GetCashAmountResp) pay(new SGOpayNetworkRequest.GetCashAmountReq())).cashAmount);
        assertEquals(20, ((MallResponse.OrderDetailResponse) mall(new MallRequest.PaymentRequest())).status);
    }
}
