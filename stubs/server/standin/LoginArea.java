// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.android.i18n.phonenumbers.PhoneNumberUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.Function;

import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGLoginRpc.GetCountryListResp.Country;
import org.telegram.sgnet.SGRpcStructure;

/**
 * Stand-in server for tests and local runs: countries, SMS codes and login. There is no SMS
 * gateway: a code is written to the log and to sms/LANGCODE-PHONE.txt in the data folder. An SMS
 * login of an unknown number registers it (with an empty nickname); a new login ends the user's
 * other sessions. A forgotten password is reset once two friends confirm the recovery code.
 * A newer release, if any, is read from release.properties in the data folder.
 */
final class LoginArea {
    static final long CODE_LIFETIME = 10 * 60 * 1000;
    static final int RESEND_SECONDS = 60;
    /** Friends who must confirm a password recovery. */
    static final int HELPERS = 2;
    private static List<Country> countries;

    private LoginArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.GetCountryListReqCmdId, true, call -> SGLoginRpc.GetCountryListResp.newBuilder().addAllCountryList(countries()).build());
        server.on(CmdId.SendCodeWithSignOutStatusReqCmdId, true, LoginArea::sendCode);
        server.on(CmdId.LoginBySmsCode2ReqCmdId, true, LoginArea::loginBySmsCode);
        server.on(CmdId.ValidatePasscodeWithSignOutStatusReqCmdId, true, call -> {
            SGLoginRpc.ValidatePasscodeWithSignOutStatusReq req = call.body(SGLoginRpc.ValidatePasscodeWithSignOutStatusReq.parser());
            int refused = checkCode(call.server.store, req.getLangCode(), req.getPhoneNum(), req.getPasscode());
            Store.Account account = call.server.store.account(req.getLangCode(), req.getPhoneNum());
            return refused != 0 || account == null ? SGLoginRpc.ValidatePasscodeWithSignOutStatusResp.newBuilder().setErrorCode(refused != 0 ? refused : ErrorCode.ERR_LOGIN_ERROR.getErrorCode()).build()
                    : SGLoginRpc.ValidatePasscodeWithSignOutStatusResp.newBuilder().setToken(token(call.server.store, req.getLangCode(), req.getPhoneNum()))
                    .setSmallAvatarUrl(account.smallAvatarUrl).build();
        });
        server.on(CmdId.OverwritePasswdByTokenWithSignOutStatusReqCmdId, true, call -> {
            SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq req = call.body(SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq.parser());
            return setPassword(call.server.store, req.getLangCode(), req.getPhoneNum(), req.getToken(), req.getTargetPasswd());
        });
        server.on(CmdId.ValidateMobileWithForgetPasswordReqCmdId, true, call -> {
            SGLoginRpc.ValidateMobileWithForgetPasswordReq req = call.body(SGLoginRpc.ValidateMobileWithForgetPasswordReq.parser());
            return StandInServer.error(call.server.store.account(req.getLangCode(), req.getMobile()) == null ? ErrorCode.ERR_USER_NOT_EXIST.getErrorCode() : 0);
        });
        server.on(CmdId.GetVerificationCodeToRecoverPasswordReqCmdId, true, call -> {
            SGLoginRpc.GetVerificationCodeToRecoverPasswordReq req = call.body(SGLoginRpc.GetVerificationCodeToRecoverPasswordReq.parser());
            Store.Account account = call.server.store.account(req.getLangCode(), req.getMobile());
            if (account == null) {
                return StandInServer.error(ErrorCode.ERR_LOGIN_ERROR.getErrorCode());
            }
            account.recoverCode = String.format("%06d", Keys.RANDOM.nextInt(1_000_000));
            account.helpers.clear();
            call.server.store.save();
            return SGLoginRpc.GetVerificationCodeToRecoverPasswordResp.newBuilder().setVerificationCode(account.recoverCode)
                    .setTimeoutMillis(CODE_LIFETIME).setSmallAvatarUrl(account.smallAvatarUrl).build();
        });
        server.on(CmdId.GetRecoverPasswordVerificationInfoReqCmdId, true, call -> {
            SGLoginRpc.GetRecoverPasswordVerificationInfoReq req = call.body(SGLoginRpc.GetRecoverPasswordVerificationInfoReq.parser());
            Store.Account account = call.server.store.account(req.getLangCode(), req.getMobile());
            SGLoginRpc.GetRecoverPasswordVerificationInfoResp.Builder resp = SGLoginRpc.GetRecoverPasswordVerificationInfoResp.newBuilder();
            for (long uid : account == null ? List.<Long>of() : account.helpers) {
                Store.Account helper = call.server.store.account(uid);
                resp.addHelper(SGLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper.newBuilder().setNickName(helper.nickName).setSmallAvatarUrl(helper.smallAvatarUrl));
            }
            return resp.build();
        });
        server.on(CmdId.RecoverPasswordReqCmdId, true, call -> {
            SGLoginRpc.RecoverPasswordReq req = call.body(SGLoginRpc.RecoverPasswordReq.parser());
            Store.Account account = call.server.store.account(req.getLangCode(), req.getMobile());
            if (account == null || account.helpers.size() < HELPERS) {
                return StandInServer.error(ErrorCode.ERR_LOGIN_ERROR.getErrorCode());
            }
            account.password = req.getTargetPassword();
            account.recoverCode = "";
            account.helpers.clear();
            call.server.store.save();
            return SGLoginRpc.RecoverPasswordResp.newBuilder().build();
        });
        server.same(CmdId.UserHelpGetVerificationCodeReqCmdId, CmdId.GetVerificationCodeToRecoverPasswordReqCmdId);
        server.same(CmdId.UserHelpGetHelpingUserListReqCmdId, CmdId.GetRecoverPasswordVerificationInfoReqCmdId);
        server.same(CmdId.UserHelpRecoverPasswordReqCmdId, CmdId.RecoverPasswordReqCmdId);
        server.on(CmdId.CheckForNewVersionReqCmdId, true, call -> {
            java.util.Properties release = new java.util.Properties();
            Path file = call.server.dir.resolve("release.properties");
            if (Files.exists(file)) {
                try (java.io.Reader in = Files.newBufferedReader(file)) {
                    release.load(in);
                }
            }
            SGLoginRpc.CheckForNewVersionResp.Builder resp = SGLoginRpc.CheckForNewVersionResp.newBuilder();
            if (Integer.parseInt(release.getProperty("versionCode", "0")) > call.body(SGLoginRpc.CheckForNewVersionReq.parser()).getVersionCode()) {
                resp.setHasNewVersion(true).setUpdateType(Integer.parseInt(release.getProperty("updateType", "0"))).setNewVersionName(release.getProperty("versionName", ""))
                        .setNewVersionUrl(release.getProperty("url", "")).addAllNewVersionFeature(List.of(release.getProperty("features", "").split("\\|")));
            }
            return resp.build();
        });
        server.on(CmdId.AuthSignIn2ReqCmdId, true, call -> {
            SGLoginRpc.AuthSignIn2Req req = call.body(SGLoginRpc.AuthSignIn2Req.parser());
            Store.Account account = call.server.store.account(req.getLangCode(), req.getPhoneNum());
            if (account == null || account.password.isEmpty() || !account.password.equalsIgnoreCase(req.getPassword())) {
                return SGLoginRpc.AuthSignIn2Resp.newBuilder().setErrorCode(ErrorCode.ERR_LOGIN_ERROR.getErrorCode()).build();
            }
            return SGLoginRpc.AuthSignIn2Resp.parseFrom(signIn(call, account, req.getImei(), req.getBrand(), req.getModel()).toByteString());
        });
    }

    private static SGLoginRpc.SendCodeWithSignOutStatusResp sendCode(Call call) throws Exception {
        SGLoginRpc.SendCodeWithSignOutStatusReq req = call.body(SGLoginRpc.SendCodeWithSignOutStatusReq.parser());
        sendCode(call, req.getLangCode(), req.getPhoneNum());
        return SGLoginRpc.SendCodeWithSignOutStatusResp.newBuilder().setTimeout(RESEND_SECONDS).build();
    }

    /** Makes a code for the number and writes it to the log and the sms folder, in place of an SMS. */
    static void sendCode(Call call, String langCode, String phone) throws Exception {
        SGLoginRpc.SendCodeWithSignOutStatusReq req = SGLoginRpc.SendCodeWithSignOutStatusReq.newBuilder().setLangCode(langCode).setPhoneNum(phone).build();
        String code = String.format("%06d", Keys.RANDOM.nextInt(1_000_000));
        call.server.store.putCode(req.getLangCode(), req.getPhoneNum(), code, System.currentTimeMillis() + CODE_LIFETIME);
        Path file = Files.createDirectories(call.server.dir.resolve("sms")).resolve(Store.key(req.getLangCode(), req.getPhoneNum()) + ".txt");
        Files.writeString(file, code);
        StandInServer.log("SMS code for +" + req.getLangCode() + " " + req.getPhoneNum() + ": " + code);
    }

    private static SGLoginRpc.LoginBySmsCode2Resp loginBySmsCode(Call call) throws Exception {
        SGLoginRpc.LoginBySmsCode2Req req = call.body(SGLoginRpc.LoginBySmsCode2Req.parser());
        Store store = call.server.store;
        int refused = checkCode(store, req.getLangCode(), req.getPhoneNum(), req.getPasscode());
        if (refused != 0) {
            return SGLoginRpc.LoginBySmsCode2Resp.newBuilder().setErrorCode(refused).build();
        }
        Store.Account account = store.account(req.getLangCode(), req.getPhoneNum());
        if (account == null) {
            account = store.register(req.getLangCode(), req.getPhoneNum());
            StandInServer.log("registered uid " + account.uid + " for +" + req.getLangCode() + " " + req.getPhoneNum());
        }
        return signIn(call, account, req.getImei(), req.getBrand(), req.getModel());
    }

    /** Checks an SMS code (or, with langCode "t" + code, a token) and uses it up; 0 when it matches. */
    static int checkCode(Store store, String langCode, String phone, String passcode) {
        Store.Code code = store.code(langCode, phone);
        ErrorCode refused = null;
        if (code == null) {
            refused = ErrorCode.ERR_PASSCODE_INVALID;
        } else if (code.expires < System.currentTimeMillis()) {
            store.dropCode(langCode, phone);
            refused = ErrorCode.ERR_VERIFY_CODE_EXPIRED;
        } else if (!code.code.equals(passcode)) {
            refused = ErrorCode.ERR_PASSCODE_NOT_MATCH;
        }
        if (refused != null) {
            return refused.getErrorCode();
        }
        store.dropCode(langCode, phone);
        return 0;
    }

    /** A token that allows one password change of the number, after a checked SMS code. */
    static String token(Store store, String langCode, String phone) {
        String token = Keys.randomText(32);
        store.putCode("t" + langCode, phone, token, System.currentTimeMillis() + CODE_LIFETIME);
        return token;
    }

    /** Sets the number's password when the token from a checked SMS code matches. */
    static com.google.protobuf.MessageLite setPassword(Store store, String langCode, String phone, String token, String password) {
        int refused = checkCode(store, "t" + langCode, phone, token);
        Store.Account account = store.account(langCode, phone);
        if (refused == 0 && account != null) {
            account.password = password;
            store.save();
        }
        return StandInServer.error(refused != 0 ? refused : account == null ? ErrorCode.ERR_LOGIN_ERROR.getErrorCode() : 0);
    }

    /** Opens a session for the account, ends its other sessions and builds the login reply. */
    private static SGLoginRpc.LoginBySmsCode2Resp signIn(Call call, Store.Account account, String imei, String brand, String model) {
        Store.Session session = call.server.store.openSession(account.uid, imei, brand, model);
        for (Store.Session old : call.server.store.closeOthers(session)) {
            call.server.kick(old, session);
        }
        call.uid = account.uid;
        SGLoginRpc.LoginBySmsCode2Resp.Builder resp = SGLoginRpc.LoginBySmsCode2Resp.newBuilder()
                .setDeviceId(session.deviceId).setSessionId(session.sessionId).setUser(account.toUser())
                .setUserFileDomain(call.server.httpBase + "/").setDialogFileDomain(call.server.httpBase + "/");
        account.config.forEach((key, value) -> resp.addConfigItemList(SGRpcStructure.ConfigItem.newBuilder().setKey(key).setValue(value)));
        return resp.build();
    }

    /** Every region with a calling code; names in English (China under the app's default name), Simplified and Hong Kong Chinese. */
    static synchronized List<Country> countries() {
        if (countries == null) {
            PhoneNumberUtil phones = PhoneNumberUtil.getInstance();
            List<Locale> regions = new ArrayList<>();
            for (String region : new TreeSet<>(phones.getSupportedRegions())) {
                regions.add(new Locale("", region));
            }
            Locale hk = Locale.forLanguageTag("zh-HK");
            List<Locale> en = sorted(regions, Locale.ENGLISH, r -> r.getDisplayCountry(Locale.ENGLISH));
            List<Locale> cn = sorted(regions, Locale.SIMPLIFIED_CHINESE, r -> r.getDisplayCountry(Locale.SIMPLIFIED_CHINESE));
            List<Locale> tw = sorted(regions, hk, r -> r.getDisplayCountry(hk));
            countries = new ArrayList<>();
            for (Locale region : regions) {
                countries.add(Country.newBuilder().setCountryId(10001 + countries.size())
                        .setLangCode(String.valueOf(phones.getCountryCodeForRegion(region.getCountry())))
                        .setEnglishName(region.getCountry().equals("CN") ? "China Mainland" : region.getDisplayCountry(Locale.ENGLISH))
                        .setNativeName(region.getDisplayCountry(Locale.SIMPLIFIED_CHINESE)).setHkName(region.getDisplayCountry(hk))
                        .setEnSort(en.indexOf(region) + 1).setCnSort(cn.indexOf(region) + 1).setHkSort(tw.indexOf(region) + 1).build());
            }
        }
        return countries;
    }

    private static List<Locale> sorted(List<Locale> regions, Locale language, Function<Locale, String> name) {
        List<Locale> list = new ArrayList<>(regions);
        list.sort(Comparator.comparing(name, Collator.getInstance(language)));
        return list;
    }
}
