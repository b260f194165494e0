/*
 * Shows five on/off settings for the current user (phone number, user name, group chat, QR code,
 * contact card) and keeps them in step with the server. Each row tap computes the opposite of its
 * switch's state, sends one update request through NettyEndpoint on an io thread, and handles the
 * reply on the main thread. Only a reply with errorCode 0 writes the new value into
 * CurrentUserManager and onto the switch. On open, the switches are filled from the cached
 * UserConfig, then two StartupConfig fetches run and re-fill them when either returns 0. Every
 * subscription is bound to the activity until DESTROY.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.helper.StartupConfig;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Components.Switch;

//添加我的方式设置
public class AddMeWayActivity extends BaseActivity {

    /**
     * Each switch shows the last confirmed state of one setting. The toggle methods read it only
     * to compute the value to request, and this class sets it only after a successful reply or a
     * refresh, so a failed request leaves it unchanged. The fields are assigned in
     * AddMeWayActivity_ViewBinding.
     */
    @BindView(R.id.switch_addmeway_phone)
    Switch mSwitchPhone;
    @BindView(R.id.switch_addmeway_groupchat)
    Switch mSwitchGroupChat;
    @BindView(R.id.switch_addmeway_qrcode)
    Switch mSwitchQrcode;
    @BindView(R.id.switch_addmeway_contactcard)
    Switch mSwitchContactCard;
    @BindView(R.id.switch_addmeway_username)
    Switch mSwitchUserName;

    /**
     * Requests the opposite of the contact-card switch's current state, so a checked switch sends
     * false. The value is captured in a final local before sending, so the result handler applies
     * exactly what was sent. The loading dialog opened here stays up until
     * handleContactCardFlagResult dismisses it.
     */
    private void toggleContactCardFlag() {
        final boolean flag = !mSwitchContactCard.isChecked();
        showLoadingProgressDefault("");
        // The request is built and sent on Schedulers.io, and the NetCallback forwards the reply
        // as the stream's item. bindUntilEvent(DESTROY) drops the subscription once the activity
        // is destroyed, so a late reply does not reach the handler.
        Observable.create((ObservableOnSubscribe<Response<SGUserRpc.UpdateAddMeByContactCardFlagResp>>) emitter -> {
            SGUserRpc.UpdateAddMeByContactCardFlagReq.Builder builder = SGUserRpc.UpdateAddMeByContactCardFlagReq.newBuilder();
            builder.setAddMeByContactCardFlag(flag);
            SGUserRpc.UpdateAddMeByContactCardFlagReq addMeByPhoneNumberReq = builder.build();
            NettyEndpoint.getInstance().sendMessage(addMeByPhoneNumberReq, new NetCallback() {
                @Override
                public void callback(Response resp) {
                    // Whatever thread the callback runs on, the observeOn below moves handling to
                    // the main thread, where the switch and toasts are touched.
                    emitter.onNext(resp);
                }
            });
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Response<SGUserRpc.UpdateAddMeByContactCardFlagResp>>() {
                    @Override
                    public void onNext(Response<SGUserRpc.UpdateAddMeByContactCardFlagResp> response) {
                        handleContactCardFlagResult(response, flag);
                    }
                });
    }

    /**
     * Dismisses the loading dialog first, so it closes on every outcome. errorCode 0 stores the
     * flag in CurrentUserManager and then checks the switch. A code that
     * MessageUtils.handleTimeoutError reports as handled ends here with no toast. Any other code
     * shows the server's error message, or the NetworkBusy string when resp is null or its message
     * is empty.
     */
    private void handleContactCardFlagResult(Response<SGUserRpc.UpdateAddMeByContactCardFlagResp> response, boolean flag) {
        dismissProgressOnMainThread();
        if (response.errorCode == 0) {
            CurrentUserManager.getInstance().setAddMeByContactCardFlag(flag);
            mSwitchContactCard.setChecked(flag);
        } else if (MessageUtils.handleTimeoutError(this, response.errorCode)) {
            return;
        } else {
            if (response.resp != null && !TextUtils.isEmpty(response.resp.getErrorMessage())) {
                Toast.makeText(AddMeWayActivity.this, response.resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddMeWayActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as toggleContactCardFlag, for the group-chat flag: the request carries the negated
     * switch state and the reply goes to handleGroupChatFlagResult.
     */
    private void toggleGroupChatFlag() {
        final boolean flag = !mSwitchGroupChat.isChecked();
        showLoadingProgressDefault("");
        Observable.create((ObservableOnSubscribe<Response<SGUserRpc.UpdateAddMeByGroupFlagResp>>) emitter -> {
            SGUserRpc.UpdateAddMeByGroupFlagReq.Builder builder = SGUserRpc.UpdateAddMeByGroupFlagReq.newBuilder();
            builder.setAddMeByGroupFlag(flag);
            SGUserRpc.UpdateAddMeByGroupFlagReq addMeByPhoneNumberReq = builder.build();
            NettyEndpoint.getInstance().sendMessage(addMeByPhoneNumberReq, new NetCallback() {
                @Override
                public void callback(Response resp) {
                    emitter.onNext(resp);
                }
            });
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Response<SGUserRpc.UpdateAddMeByGroupFlagResp>>() {
                    @Override
                    public void onNext(Response<SGUserRpc.UpdateAddMeByGroupFlagResp> response) {
                        handleGroupChatFlagResult(response, flag);
                    }
                });
    }

    /**
     * Same outcome rules as handleContactCardFlagResult, applied to the group-chat setting and
     * switch.
     */
    private void handleGroupChatFlagResult(Response<SGUserRpc.UpdateAddMeByGroupFlagResp> response, boolean flag) {
        dismissProgressOnMainThread();
        if (response.errorCode == 0) {
            CurrentUserManager.getInstance().setAddMeByGroupFlag(flag);
            mSwitchGroupChat.setChecked(flag);
        } else if (MessageUtils.handleTimeoutError(this, response.errorCode)) {
            return;
        } else {
            if (response.resp != null && !TextUtils.isEmpty(response.resp.getErrorMessage())) {
                Toast.makeText(AddMeWayActivity.this, response.resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddMeWayActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as toggleContactCardFlag, for the QR-code flag, with the reply handled by
     * handleQrcodeFlagResult.
     */
    private void toggleQrcodeFlag() {
        final boolean flag = !mSwitchQrcode.isChecked();
        showLoadingProgressDefault("");
        Observable.create((ObservableOnSubscribe<Response<SGUserRpc.UpdateAddMeByQrcodeFlagResp>>) emitter -> {
            SGUserRpc.UpdateAddMeByQrcodeFlagReq.Builder builder = SGUserRpc.UpdateAddMeByQrcodeFlagReq.newBuilder();
            builder.setAddMeByQrcodeFlag(flag);
            SGUserRpc.UpdateAddMeByQrcodeFlagReq addMeByPhoneNumberReq = builder.build();
            NettyEndpoint.getInstance().sendMessage(addMeByPhoneNumberReq, new NetCallback() {
                @Override
                public void callback(Response resp) {
                    emitter.onNext(resp);
                }
            });
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Response<SGUserRpc.UpdateAddMeByQrcodeFlagResp>>() {
                    @Override
                    public void onNext(Response<SGUserRpc.UpdateAddMeByQrcodeFlagResp> response) {
                        handleQrcodeFlagResult(response, flag);
                    }
                });
    }

    /**
     * Same outcome rules as handleContactCardFlagResult, applied to the QR-code setting.
     */
    private void handleQrcodeFlagResult(Response<SGUserRpc.UpdateAddMeByQrcodeFlagResp> response, boolean flag) {
        dismissProgressOnMainThread();
        if (response.errorCode == 0) {
            CurrentUserManager.getInstance().setAddMeByQrcodeFlag(flag);
            mSwitchQrcode.setChecked(flag);
        } else if (MessageUtils.handleTimeoutError(this, response.errorCode)) {
            return;
        } else {
            if (response.resp != null && !TextUtils.isEmpty(response.resp.getErrorMessage())) {
                Toast.makeText(AddMeWayActivity.this, response.resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddMeWayActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as the other toggles, but it uses UpdateFindMeByPhoneNumberConfigReq, and the
     * reply goes to handlePhoneFindResult, which is defined further down.
     */
    private void togglePhoneFindFlag() {
        final boolean enable = !mSwitchPhone.isChecked();
        showLoadingProgressDefault("");
        Observable.create((ObservableOnSubscribe<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>>) emitter -> {
            SGUserRpc.UpdateFindMeByPhoneNumberConfigReq.Builder builder = SGUserRpc.UpdateFindMeByPhoneNumberConfigReq.newBuilder();
            builder.setFindMeByPhoneNumberFlag(enable);
            SGUserRpc.UpdateFindMeByPhoneNumberConfigReq addMeByPhoneNumberReq = builder.build();
            NettyEndpoint.getInstance().sendMessage(addMeByPhoneNumberReq, new NetCallback() {
                @Override
                public void callback(Response resp) {
                    emitter.onNext(resp);
                }
            });
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
                    @Override
                    public void onNext(Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp> response) {
                        handlePhoneFindResult(response, enable);
                    }
                });
    }

    /**
     * Unlike the other toggles, this sends the generic UserSettingReq keyed by the code
     * "findMeByName", with the value as a string. An unchecked switch gives enable true and sends
     * "1"; a checked one gives false and sends "0".
     */
    private void toggleUserNameFlag() {
        final boolean enable = !mSwitchUserName.isChecked();
        showLoadingProgressDefault("");
        Observable.create((ObservableOnSubscribe<Response<SGUserRpc.UserSettingResp>>) emitter -> {
            SGUserRpc.UserSettingReq.Builder builder = SGUserRpc.UserSettingReq.newBuilder();
            builder.setCode("findMeByName");
            String v = enable ? "1" : "0";
            builder.setValue(v);
            SGUserRpc.UserSettingReq req = builder.build();
            NettyEndpoint.getInstance().sendMessage(req, new NetCallback() {
                @Override
                public void callback(Response resp) {
                    emitter.onNext(resp);
                }
            });
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Response<SGUserRpc.UserSettingResp>>() {
                    @Override
                    public void onNext(Response<SGUserRpc.UserSettingResp> response) {
                        handleUserNameResult(response, enable);
                    }
                });
    }

    /**
     * Opens no loading dialog of its own but dismisses one on reply. Whichever of this and
     * requestSettingsRefresh replies first closes the dialog that requestSettingsRefresh opened. A
     * result of 0 re-fills all five switches from the cached UserConfig; any other result leaves
     * them as they are.
     */
    private void requestSettingsQuery() {
        StartupConfig.fetchFindMeByPhoneConfig()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Integer>() {
                    @Override
                    public void onNext(Integer value) {
                        dismissProgressOnMainThread();
                        if (value == 0) {
                            refreshSwitchStates();
                        }
                    }
                });
    }

    /**
     * Shows the loading dialog and fetches the user-setting values. On reply it dismisses the
     * dialog and, when the result is 0, re-fills the switches.
     */
    private void requestSettingsRefresh() {
        showLoadingProgressDefault();
        StartupConfig.fetchFindMeByUserSetting()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Integer>() {
                    @Override
                    public void onNext(Integer value) {
                        dismissProgressOnMainThread();
                        if (value == 0) {
                            refreshSwitchStates();
                        }
                    }
                });
    }

    /**
     * Fills the switches from the cached UserConfig right away so the screen shows the last-known
     * values, then starts both server fetches, whose replies may overwrite them. It must run after
     * ButterKnife.bind, since every step touches the bound switches.
     */
    private void initViews() {
        setupHeader(getString(R.string.AddMeWay), true);
        refreshSwitchStates();

        requestSettingsQuery();
        requestSettingsRefresh();
    }

    /**
     * Same outcome rules as handleContactCardFlagResult, storing the value through
     * setEnableFindByPhone.
     */
    private void handlePhoneFindResult(Response<SGUserRpc.UpdateFindMeByPhoneNumberConfigResp> response, boolean enable) {
        dismissProgressOnMainThread();
        if (response.errorCode == 0) {
            CurrentUserManager.getInstance().setEnableFindByPhone(enable);
            mSwitchPhone.setChecked(enable);
        } else if (MessageUtils.handleTimeoutError(this, response.errorCode)) {
            return;
        } else {
            if (response.resp != null && !TextUtils.isEmpty(response.resp.getErrorMessage())) {
                Toast.makeText(AddMeWayActivity.this, response.resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddMeWayActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same outcome rules as handleContactCardFlagResult, storing the value through
     * setUserNameState.
     */
    private void handleUserNameResult(Response<SGUserRpc.UserSettingResp> response, boolean enable) {
        dismissProgressOnMainThread();
        if (response.errorCode == 0) {
            CurrentUserManager.getInstance().setUserNameState(enable);
            mSwitchUserName.setChecked(enable);
        } else if (MessageUtils.handleTimeoutError(this, response.errorCode)) {
            return;
        } else {
            if (response.resp != null && !TextUtils.isEmpty(response.resp.getErrorMessage())) {
                Toast.makeText(AddMeWayActivity.this, response.resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddMeWayActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies all five values from CurrentUserManager's UserConfig onto the switches. With no
     * UserConfig it does nothing, and the switches keep whatever state they already have.
     */
    private void refreshSwitchStates() {
        if (CurrentUserManager.getInstance().getUserConfig() != null) {
            UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
            boolean enableFindByPhone = userConfig.getMEnableFindByPhone();
            mSwitchPhone.setChecked(enableFindByPhone);

            boolean addMeByGroupChatFlag = userConfig.getAddMeByGroupFlag();
            mSwitchGroupChat.setChecked(addMeByGroupChatFlag);

            boolean addMeByQrcodeFlag = userConfig.getAddMeByQrcodeFlag();
            mSwitchQrcode.setChecked(addMeByQrcodeFlag);

            boolean addMeByContactCardFlag = userConfig.getAddMeByContactCardFlag();
            mSwitchContactCard.setChecked(addMeByContactCardFlag);

            boolean userNameState = userConfig.getUserNameState();
            mSwitchUserName.setChecked(userNameState);
        }
    }

    /**
     * Handles taps on the five rows, whose ids differ from the switch ids, and dispatches by view
     * id to the matching toggle. Any other id is ignored. The listeners are attached by
     * AddMeWayActivity_ViewBinding.
     */
    @OnClick({R.id.lv_addmeway_phone, R.id.lv_addmeway_username, R.id.lv_addmeway_groupchat,
            R.id.lv_addmeway_qrcode, R.id.lv_addmeway_contactcard})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.lv_addmeway_phone:
                togglePhoneFindFlag();
                break;
            case R.id.lv_addmeway_username:
                toggleUserNameFlag();
                break;
            case R.id.lv_addmeway_groupchat:
                toggleGroupChatFlag();
                break;
            case R.id.lv_addmeway_qrcode:
                toggleQrcodeFlag();
                break;
            case R.id.lv_addmeway_contactcard:
                toggleContactCardFlag();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: the layout must be set before ButterKnife.bind can find the switches,
     * and bind must come before initViews, which reads and writes them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_me_way);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * The home (up) item closes the screen, and every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
