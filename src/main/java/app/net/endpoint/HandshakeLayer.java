/*
 * Runs a two-round key agreement with the server for one shared instance and tracks heartbeat and
 * gateway-list timing. startHandshake sends a fresh ECDH public key signed through RSA.
 * onHandshakeResp checks the server's EC signature, derives an AES key and IV from the shared
 * secret and sends a confirmation. onConfirmHandshakeResp then marks the layer authenticated. Each
 * step moves the volatile state code and reports through callback: 0 on start, 1 on success, 2
 * with the cause on failure. Callers use needsHandshake and isAuthenticated to decide when to
 * start over.
 */
package app.net.endpoint;

import android.text.TextUtils;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.cryptography.EcdhUtils;
import org.sydetix.foundation.cryptography.RandomStrings;
import org.sydetix.foundation.cryptography.RsaUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.XLConstant;
import org.sydetix.foundation.net.socket.address.SmartAddress;
import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.interfaces.AbstractLayer;
import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGUserRpc;
import app.net.handler.ResponseHandler;

public class HandshakeLayer extends AbstractLayer {
    private static final String TAG = "j";

    //handShake core param
    // 0 init, 1 handshaking, 2 handshake verified, 3 confirming, 4 handshaked, 5 error, 6 timed out
    private volatile int state = 0;
    /**
     * Set only by onHandshakeResp from the shared secret; they sign the confirmation and are
     * exposed through getAuthKey and getAuthKeyIv.
     */
    private String authKey = "";
    private String authKeyIv = "";

    /**
     * This side's ECDH key pair in Base64, replaced on every buildHandshakeReq; the private half
     * is needed later to derive the shared secret.
     */
    private String privateKeyEncoded = "";
    private String publicKeyEncoded = "";
    private String peerPublicKey = "";
    /**
     * nonce is the random 10-character string sent in the handshake request, and peerNonce is the
     * server's; both feed the signed strings of later steps.
     */
    private String nonce = "";
    private String peerNonce = "";
    // chosen once when the instance is created
    private byte pubKeyIndex = (byte) (System.currentTimeMillis() % XLConstant.PUBLICKEYS.size());

    /**
     * Set when a handshake starts; isHandshakeTimedOut measures its 6-second limit from here, and
     * reset does not clear it.
     */
    private long authStartTime = 0;
    private long authEndTime = 0;

    //heartbeat param
    private AtomicLong pingId = new AtomicLong(100);
    /**
     * Set by requestPing and sendPing, cleared by clearPingPending and reset.
     */
    private volatile boolean pingPending = false;
    //user get innerGate timer
    private volatile long lastGateTime = SharedPrefs
            .getLong(SGApplication.appContext, "GETGATETIME", System.currentTimeMillis());
    private volatile AtomicBoolean gateRequested = new AtomicBoolean(false);

    /**
     * The JVM creates INSTANCE when getInstance first touches this class, and class initialization
     * makes that thread-safe without locks.
     */
    static class SingletonHolder {
        static final HandshakeLayer INSTANCE = new HandshakeLayer();
    }

    /**
     * Second round, run from onHandshakeResp once authKey and authKeyIv exist. A send failure sets
     * state 5 and reports 2; success only logs, because authentication completes in
     * onConfirmHandshakeResp.
     */
    private void sendConfirmHandshake() throws InterruptedException {
        state = 3;
        final PendingMessage req = buildConfirmHandshakeReq();
        SecureMessages.send(req, new SecureMessages.SendCallback() {

            @Override
            public void onFailure(Throwable exception) {
                state = 5;
                LogUtils.error(TAG,
                        "[confirmHandshake] snd fail authStartTime:" + authStartTime + " authEndTime:" + authEndTime + " req="
                                + req.toString(), exception);
                callback(2, exception);
            }

            @Override
            public void onSuccess() {
                LogUtils
                        .debug(TAG, "[confirmHandshake] send ok \n authStartTime:" + authStartTime + "\n authEndTime:" + authEndTime
                                + "\n req=" + req.toString());
            }

        });
    }

    public static List<SocketAddress> parseAddresses(List<String> addressesList) {
        List<SocketAddress> list = new ArrayList<SocketAddress>(addressesList.size());
        for (String ipPortStr : addressesList) {
            if (TextUtils.isEmpty(ipPortStr)) {
                continue;
            }

            int colonPos = ipPortStr.indexOf(":");
            if (colonPos < 0) {
                continue;
            }
            SocketAddress address;
            try {
                address = new SmartAddress(ipPortStr.substring(0, colonPos), Integer.parseInt(ipPortStr.substring(colonPos + 1)));
            } catch (NumberFormatException e) {
                continue;
            }

            if (address.isValid()) {
                list.add(address);
            }
        }
        return list;
    }

    public static HandshakeLayer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The heartbeat is sent with no callback, so send failures are not reported here; the request
     * is returned to the caller.
     */
    public PendingMessage sendPing() throws InterruptedException {
        requestPing();
        final PendingMessage req = buildHeartbeatReq();
        LogUtils.debug(TAG, "[sendPing] start ping:" + req.toString());
        SecureMessages.send(req, null);
        return req;
    }

    public void requestPing() {
        pingPending = true;
    }

    /**
     * State and start time are set before the request is built, so the timeout counts from this
     * moment. A send failure sets state 5 and reports 2; the reply is handled by onHandshakeResp.
     */
    public void startHandshake() throws InterruptedException {
        state = 1;
        authStartTime = System.currentTimeMillis();
        callback(0, null);
        final PendingMessage req = buildHandshakeReq();
        SecureMessages.send(req, new SecureMessages.SendCallback() {
            @Override
            public void onFailure(Throwable e) {
                LogUtils.error(TAG, "[startHandshake] fail. req=" + req.toString(), e);
                state = 5;
                callback(2, e);
            }

            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "[startHandshake] send ok for req=" + req.toString());
            }

        });
    }

    /**
     * The fetch time is stamped and persisted before the response is checked, so a null or failed
     * response still restarts the timer. Each non-empty list replaces the manager's matching list,
     * and empty lists keep the old ones. An exception is logged and skips the updates after it.
     */
    public void updateDcSettings(SGUserRpc.GetGatewayIpListResp ipListRsp) {
        clearGateRequested();
        LogUtils.info(TAG, "[updateDCSettings] <============ ipList:" + ipListRsp);
        lastGateTime = System.currentTimeMillis();
        SharedPrefs.putLong(SGApplication.appContext, "GETGATETIME", lastGateTime);
        if (ipListRsp == null || ipListRsp.getErrorCode() != 0) {
            return;
        }

        try {
            if (ipListRsp.getIpListCount() > 0) {
                List<SocketAddress> list = parseAddresses(ipListRsp.getIpListList());
                SocketAddressManager.getInstance(SGApplication.appContext)
                        .updateAddressList(list, 0);
            }

            if (ipListRsp.getAntiDosAttackIpListCount() > 0) {
                List<SocketAddress> list = parseAddresses(ipListRsp.getAntiDosAttackIpListList());
                SocketAddressManager.getInstance(SGApplication.appContext)
                        .updateAntiDosAttackIpList(list);
            }

            if (ipListRsp.getTiebaUrlCount() > 0) {
                SocketAddressManager.getInstance(SGApplication.appContext)
                        .updateEscapeDoorUrl(ipListRsp.getTiebaUrlList());
            }

            if (ipListRsp.getForeignIpListCount() > 0) {
                List<SocketAddress> list = parseAddresses(ipListRsp.getForeignIpListList());
                SocketAddressManager.getInstance(SGApplication.appContext)
                        .updateForeignIpList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogCache.getInstance().log(TAG, e.toString());
        }
    }

    /**
     * Back to state 0, so needsHandshake turns true. Keys, nonces and the pending ping are
     * dropped; pubKeyIndex, the ping counter and the start time are kept.
     */
    public void reset() {
        state = 0;
        authKey = "";
        authKeyIv = "";
        privateKeyEncoded = "";
        publicKeyEncoded = "";
        peerPublicKey = "";
        nonce = "";
        peerNonce = "";
        clearPingPending();
    }

    /**
     * The SHA-256 of the server's public key plus its nonce is AES-encrypted with authKey and
     * authKeyIv, so onHandshakeResp must have run first. The timestamp is sent but not signed.
     */
    public PendingMessage buildConfirmHandshakeReq() {
        SGBaseRpc.ConfirmHandshakeReq.Builder builder = SGBaseRpc.ConfirmHandshakeReq.newBuilder();
        StringBuffer sb = new StringBuffer();
        long timestamp = System.currentTimeMillis();
        builder.setTimestamp(timestamp);

        sb.append(peerPublicKey).append(peerNonce);

        String hashMsg = CryptUtils.sha256(sb.toString());
        builder.setSign(Base64Encoder.encodeBytes(AesUtil.encrypt(hashMsg.getBytes(), authKey, authKeyIv)));
        LogUtils.debug(TAG,
                "[confirmHandshake] genConfirmHandshake: " + builder.toString() + "\n authStartTime:" + authStartTime + "\n authEndTime:"
                        + authEndTime);

        // Both handshake builders mark their requests unencrypted, while buildHeartbeatReq marks
        // its request encrypted; all three use sequence 0 and the current user's uin.
        PendingMessage req = new PendingMessage(MsgFactory.create(builder.build()));
        req.errorCode = 268439556;
        req.setMessageSeq(0L);
        req.reqEncrypted = false;
        req.uin = CurrentUserManager.getInstance().getUin();

        return req;
    }

    /**
     * Each call makes a new key pair. The signed text is public key, timestamp, key index and a
     * new nonce joined together, and the message is nonce, "|" and that text's SHA-256,
     * RSA-encrypted with the server key at pubKeyIndex. If a step throws, the error is logged and
     * the request is still built from whatever fields were set.
     */
    public PendingMessage buildHandshakeReq() {
        SGBaseRpc.HandshakeReq.Builder builder = SGBaseRpc.HandshakeReq.newBuilder();
        StringBuffer sb = new StringBuffer();
        try {
            final KeyPair keyPair = EcdhUtils.generateKeyPair();
            privateKeyEncoded = Base64Util.encode(
                    EcdhUtils.encodePrivateKey(keyPair.getPrivate()));

            publicKeyEncoded = Base64Util.encode(
                    EcdhUtils.encodePublicKey(keyPair.getPublic()));

            builder.setPubKey(publicKeyEncoded);

            long timestamp = System.currentTimeMillis();
            builder.setTimestamp(timestamp);
            builder.setPubkeyIndex(pubKeyIndex);
            // The nonce is assigned inside the append, so the same value is signed here and
            // checked later in onHandshakeResp.
            sb.append(publicKeyEncoded).append(timestamp).append(pubKeyIndex).append(nonce = RandomStrings.randomString(10));

            String digest = CryptUtils.sha256(sb.toString());
            String msg = nonce + "|" + digest;
            builder.setSign(
                    Base64Encoder.encodeBytes(
                            RsaUtils.encrypt(msg.getBytes(),
                                    RsaUtils.parsePublicKey(XLConstant.PUBLICKEYS.get(pubKeyIndex)))));

            LogUtils.debug(TAG,
                    "[startHandshake] genHandshakeReq : \n" + builder.toString() + "\n authStartTime:" + authStartTime + "\n authEndTime:"
                            + authEndTime);
        } catch (Exception e) {
            String msg = LogUtils.error(TAG,
                    "[startHandshake] startHandshake init rsa authKey error.\n[ pubKey: "
                            + publicKeyEncoded + " localKeyPos: " + pubKeyIndex + " nonce: " + nonce + " ]", e);
            LogCache.getInstance().logWithTag("loginMonitor", msg);
        }

        PendingMessage req = new PendingMessage(MsgFactory.create(builder.build()));
        req.errorCode = 268439555;
        req.setMessageSeq(0L);
        req.reqEncrypted = false;
        req.uin = CurrentUserManager.getInstance().getUin();

        return req;
    }

    /**
     * The counter starts at 100 and is incremented before use, so the first heartbeat carries 101;
     * addAndGet keeps ids unique across threads.
     */
    public PendingMessage buildHeartbeatReq() {
        SGBaseRpc.HeartbeatReq.Builder builder = SGBaseRpc.HeartbeatReq.newBuilder();
        long id = pingId.addAndGet(1);
        builder.setPingId(id);
        builder.setDisconnectDelay(60L);

        PendingMessage req = new PendingMessage(MsgFactory.create(builder.build()));
        req.errorCode = 268439553;
        req.setMessageSeq(0L);
        req.reqEncrypted = true;
        req.uin = CurrentUserManager.getInstance().getUin();

        return req;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthKeyIv() {
        return authKeyIv;
    }

    /**
     * Only a non-null reply with error code 0 reaches state 4 and reports 1; anything else sets
     * state 5 and reports 2 with the reply.
     */
    public void onConfirmHandshakeResp(SGBaseRpc.ConfirmHandshakeResp rsp) throws InterruptedException {
        if (rsp != null && rsp.getErrorCode() == 0) {
            state = 4;
            LogUtils.debug(TAG,
                    "[confirmHandshakeCallback]  check ok resp=" + rsp + "\n authStartTime:" + authStartTime + "\n authEndTime:"
                            + authEndTime + "\n consume time : " + (authEndTime - authStartTime) + "ms");
            callback(1, null);
        } else {
            LogUtils.errorToLogger(TAG, "[confirmHandshakeCallback] check fail resp=" + rsp);
            state = 5;
            callback(2, rsp);
        }
    }

    /**
     * Returns true only when every check passes and the confirmation has been sent. The server
     * must sign its public key, its nonce and this side's nonce, which are checked against the EC
     * key at the same pubKeyIndex that chose the RSA key. Each failed check sets state 5 and
     * reports 2.
     */
    public boolean onHandshakeResp(SGBaseRpc.HandshakeResp resp) throws InterruptedException {
        boolean checkOk = true;
        if (resp == null || resp.getErrorCode() != 0 || TextUtils.isEmpty(resp.getNonce()) || TextUtils.isEmpty(resp.getPubKey())) {
            checkOk = false;
            LogUtils.errorToLogger(TAG, "[handshakeCallback] check fail resp=" + resp);
            state = 5;
            callback(2, resp);

        } else {
            peerPublicKey = resp.getPubKey();
            peerNonce = resp.getNonce();

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(peerPublicKey).append(peerNonce).append(nonce);
            checkOk = EcdhUtils.verifySignature(Base64Util.decode(
                    XLConstant.EC_PUBLICKEYS.get(
                            pubKeyIndex)), stringBuffer.toString().getBytes(), Base64Util.decode(resp.getSign()));
            if (checkOk) {
                state = 2;
                byte[] ecdhKey = EcdhUtils.deriveSharedSecret(
                        Base64Util.decode(privateKeyEncoded), Base64Util.decode(peerPublicKey));
                if (ecdhKey != null && ecdhKey.length > 0) {
                    // A 32-byte secret gives 64 hex characters: characters 0–15 become the key and
                    // 48–63 the IV. A hex string of 16 characters or fewer fails.
                    String s = EcdhUtils.toHex(ecdhKey);
                    if (!TextUtils.isEmpty(s) && s.length() > 16) {
                        int len = s.length();
                        authKey = s.substring(0, 16);
                        authKeyIv = s.substring(len - 16);
                        LogUtils.debug(TAG, "[handshakeCallback] check ok resp=" + resp);
                        // start confirm
                        sendConfirmHandshake();
                    } else {
                        checkOk = false;
                        LogUtils.errorToLogger(TAG, "[handshakeCallback] check fail resp=" + resp);
                        state = 5;
                        callback(2, resp);
                    }
                } else {
                    checkOk = false;
                    LogUtils.errorToLogger(TAG, "[handshakeCallback] check fail resp=" + resp);
                    state = 5;
                    callback(2, resp);
                }
            } else {
                LogUtils.errorToLogger(TAG, "[handshakeCallback] check fail resp=" + resp);
                state = 5;
                callback(2, resp);
            }
        }
        return checkOk;
    }

    public boolean hasAuthKey() {
        return !TextUtils.isEmpty(authKey) && !TextUtils.isEmpty(authKeyIv);
    }

    public boolean isAuthenticated() {
        return state == 4;
    }

    /**
     * Reads state once so every check uses the same value. States 1, 2, 3 and 5 turn into 6 once
     * more than 6000 ms have passed since authStartTime, and 6 then stays timed out until state is
     * changed again.
     */
    public boolean isHandshakeTimedOut() {
        int current = state;
        if (current == 6) {
            return true;
        }

        if (current >= 1 && current != 4) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - authStartTime > 6 * 1000) {
                state = 6;
                return true;
            }
        }
        return false;
    }

    /**
     * True before any handshake, after a failure, or on timeout; the timeout check may itself set
     * state 6.
     */
    public boolean needsHandshake() {
        return state == 0 || state == 5 || isHandshakeTimedOut();
    }

    /**
     * True when the last response activity recorded by ResponseHandler is over 60,000 ms old.
     */
    public boolean isGateStale() {
        return System.currentTimeMillis() - ResponseHandler.lastActivityTime > 1 * 60 * 1000;
    }

    public boolean isPingPending() {
        return pingPending;
    }

    public void clearPingPending() {
        pingPending = false;
    }

    public void clearGateRequested() {
        gateRequested.set(false);
    }

    private HandshakeLayer() {
    }

    @Override
    public int getLayer() {
        return 0;
    }

}
