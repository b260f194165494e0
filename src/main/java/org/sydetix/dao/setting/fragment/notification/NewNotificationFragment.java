/*
 * Shows the notification settings screen and sends each switch change to the server through
 * NettyEndpoint RPCs. Switches start from the stored user config in initData. Tapping a row sends
 * a request on the IO scheduler; the reply is handled on the main thread, and only an errorCode of
 * 0 updates both the stored config and the switch. Each request wraps the callback in an
 * Observable, so the progress dialog stays up until the reply arrives. The sender-name row is
 * local only, and the sound row opens a picker whose result comes back through onActivityResult.
 */
package org.sydetix.dao.setting.fragment.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.setting.util.SoundUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.ui.Components.Switch;

public class NewNotificationFragment extends BaseFragment {
    @BindView(R.id.switch_notify)
    Switch switchNotification;

    @BindView(R.id.tic_notification_sound)
    TextItemCell mTicSound;

    @BindView(R.id.switch_sound)
    Switch switchSound;

    @BindView(R.id.switch_vibrate)
    Switch switchVibrate;

    @BindView(R.id.layout_notification_sound_detail)
    View mLayoutSoundDetail;

    @BindView(R.id.switch_voicechat)
    Switch switchVoiceChat;

    @BindView(R.id.switch_sendername)
    Switch switchDisplaySenderName;

    /**
     * The parameter is a mute flag, not the new switch state. Example: with the switch on, true is
     * sent to mute, and on success the stored notice switch and the UI both become false.
     */
    private void updateNotificationSwitch(final boolean newUser) {
        showLoadingProgressDialog("");

        // The endpoint reports through a callback, so it is bridged into an Observable: sending
        // starts on an IO thread, and the reply is emitted to the main thread where the views are
        // touched.
        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UpdateGlobalMuteConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGUserRpc.UpdateGlobalMuteConfigResp>> emitter) throws Exception {
                SGUserRpc.UpdateGlobalMuteConfigReq.Builder req = SGUserRpc.UpdateGlobalMuteConfigReq.newBuilder();
                req.setGlobalMuteFlag(newUser);

                NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response p) {
                        // Each network reply is pushed as one item; the consumer below handles it
                        // on the main thread.
                        emitter.onNext(p);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UpdateGlobalMuteConfigResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UpdateGlobalMuteConfigResp> response) throws Exception {
                        hideLoadingProgressDialog();
                        // A null response leaves the switch and the config as they were, though
                        // the dialog is already hidden.
                        if (response != null) {
                            if (response.errorCode == 0) {
                                // Success stores and shows the opposite of the mute flag, which
                                // keeps the switch meaning "notifications on".
                                CurrentUserManager.getInstance().setNoticeSwitch(!newUser);
                                switchNotification.setChecked(!newUser);
                            } else if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same mute-flag convention as updateNotificationSwitch: the current checked state is
     * sent as the audio call mute flag, and success stores its inverse.
     */
    private void updateVoiceChatMute(final boolean newUser) {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                SGUserRpc.UpdateAudioCallMuteConfigReq.Builder req = SGUserRpc.UpdateAudioCallMuteConfigReq.newBuilder();
                req.setAudioCallMuteFlag(newUser);
                NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response p) {
                        emitter.onNext(p);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response response) throws Exception {
                // A reply that arrives after the activity is gone or finishing is dropped before
                // the dialog and views are touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                hideLoadingProgressDialog();

                // A non-zero code goes to MessageUtils.handleTimeoutError, and the switch keeps
                // its old state.
                if (response.errorCode == 0) {
                    CurrentUserManager.getInstance().setVoiceChatNotice(!newUser);
                    switchVoiceChat.setChecked(!newUser);
                } else if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                }
            }
        });
    }

    /**
     * Unlike the mute requests, the flag here is the new "sound on" state: onClick passes the
     * inverse of the switch, and success stores and shows that same value.
     */
    private void updateSoundAlert(final boolean newUser) {
        showLoadingProgressDialog("");

        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UpdateGlobalMuteConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGUserRpc.UpdateGlobalMuteConfigResp>> emitter) throws Exception {
                SGUserRpc.UpdateSoundAlertConfigReq.Builder req = SGUserRpc.UpdateSoundAlertConfigReq.newBuilder();
                req.setSoundAlertFlag(newUser);

                NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response p) {
                        emitter.onNext(p);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UpdateGlobalMuteConfigResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UpdateGlobalMuteConfigResp> response) throws Exception {
                        hideLoadingProgressDialog();

                        if (response.errorCode == 0) {
                            CurrentUserManager.getInstance().setNoticeSound(newUser);
                            // Guards against a reply that arrives after the view fields have been
                            // cleared.
                            if (switchSound != null) {
                                switchSound.setChecked(newUser);
                            }
                        } else if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                        }
                    }
                });
    }
    /**
     * Follows the same direct-flag convention as updateSoundAlert, for vibration: the requested
     * new state is sent, then stored and shown on success.
     */
    private void updateVibrationAlert(final boolean newUser) {
        showLoadingProgressDialog("");

        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UpdateGlobalMuteConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGUserRpc.UpdateGlobalMuteConfigResp>> emitter) throws Exception {
                SGUserRpc.UpdateVibrationAlertConfigReq.Builder req = SGUserRpc.UpdateVibrationAlertConfigReq.newBuilder();
                req.setVibrationAlertFlag(newUser);

                NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response p) {
                        emitter.onNext(p);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UpdateGlobalMuteConfigResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UpdateGlobalMuteConfigResp> response) throws Exception {
                        hideLoadingProgressDialog();

                        if (response.errorCode == 0) {
                            CurrentUserManager.getInstance().setNoticeVibrate(newUser);
                            if (switchVibrate != null) {
                                switchVibrate.setChecked(newUser);
                            }
                        } else if (MessageUtils.handleTimeoutError(getActivity(), response.errorCode)) {
                        }
                    }
                });
    }

    /**
     * SoundUtils turns the chosen sound index into the title shown on the sound row.
     */
    private void updateSoundName(int result) {
        mTicSound.setTitleText(SoundUtils.getSoundName(result));
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getString("Notifications", R.string.Notifications));

        // Every switch starts from the stored user config, and the RPC handlers keep that config
        // and these switches in step afterwards.
        switchNotification.setChecked(CurrentUserManager.getInstance().getUserConfig().noticeSwitch);
        switchDisplaySenderName.setChecked(CurrentUserManager.getInstance().getUserConfig().senderName);

        switchVoiceChat.setChecked(CurrentUserManager.getInstance().getUserConfig().voiceChatNotice);

        boolean noticeSound = CurrentUserManager.getInstance().getUserConfig().noticeSound;
        switchSound.setChecked(noticeSound);

        boolean noticeVibrate = CurrentUserManager.getInstance().getUserConfig().noticeVibrate;
        switchVibrate.setChecked(noticeVibrate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 10000, the code used when launching the sound
        // picker, with data is handled; a missing "result" extra reads as -1 and is ignored.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK && data != null) {
            int result = data.getIntExtra("result", -1);
            if (result != -1) {
                updateSoundName(result);
            }
        }
    }

    @OnClick({R.id.tic_notification_sound, R.id.lv_notify, R.id.lv_voicechat, R.id.lv_sound, R.id.lv_vibrate, R.id.lv_sendername})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tic_notification_sound:
                // Started for a result so the chosen sound can update the row title when the user
                // comes back.
                PackageIntent intent = new PackageIntent(".dao.setting.NotificationSoundActivity");
                startActivityForResult(intent, 10000);
                break;
            case R.id.lv_notify:
                // the current "on" state is sent as the mute flag
                updateNotificationSwitch(switchNotification.isChecked());
                break;
            case R.id.lv_sound:
                // The switch is not toggled here; it changes only after the server confirms the
                // new state.
                updateSoundAlert(!switchSound.isChecked());
                break;
            case R.id.lv_vibrate:
                updateVibrationAlert(!switchVibrate.isChecked());
                break;
            case R.id.lv_voicechat:
                // Sends the current state as the mute flag, so a checked switch asks the server to
                // mute audio calls.
                updateVoiceChatMute(switchVoiceChat.isChecked());
                break;
            case R.id.lv_sendername:
                // Sender-name display is local: the config and the switch are flipped at once,
                // with no server request.
                boolean displaySenderName = !switchDisplaySenderName.isChecked();
                CurrentUserManager.getInstance().setSenderName(displaySenderName);
                switchDisplaySenderName.setChecked(displaySenderName);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem opt) {
        if (opt.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(opt);
    }

}
