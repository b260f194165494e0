/*
 * Runs one voice call with a single contact as a foreground service. onStartCommand reads the
 * start intent: an incoming call takes its channel credentials from the extras, and an outgoing
 * call gets them from the server in requestCallStart before joining the channel. CallEvent
 * messages from callManager and GroupEvent messages for this dialog arrive on the main thread and
 * move the call through ringing, answered and ended. Each ending path reports the result at most
 * once through reportCallEnd and stops the service. One Handler runs three self-rescheduling
 * ticks, and the proximity sensor switches a screen-off wake lock while the speaker is off.
 */
package org.sydetix.dao.videocall;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import app.net.endpoint.Response;
import app.chat.display.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.bean.GroupEvent;
import org.sydetix.base.core.SGApplication;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.videocall.overlay.CallTimer;
import org.sydetix.dao.videocall.bluetooth.HeadsetReceiver;
import org.sydetix.dao.videocall.rpc.PrivateAudioCallRpc;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.ui.Components.ActivityTracker;

public class VoiceCallService extends Service implements SensorEventListener, ActivityTracker.ActivityListener {
    /**
     * Static, so other code can read it through isCallAnswered. It becomes true only in
     * onCallAnswered and is reset to false in both onCreate and onDestroy.
     */
    private static boolean callAnswered;
    /**
     * True from onCreate until onDestroy. The requestCallStart callback checks it so that a server
     * reply arriving after the service is destroyed is dropped.
     */
    private static boolean serviceRunning;
    // true when this side received the call, false when it started it
    public boolean incoming = false;
    /**
     * Counts the duration ticks (what 2) after answering. updateOngoingNotification adds the
     * duration text only once this is above zero.
     */
    private int connectedSeconds = 0;
    /**
     * 0 means not checked yet. The 500 ms check after launching the call screen sets 1 when
     * VoiceCallActivity is in front and 2 when it is not. onActivityResumed sets it back to 0
     * after one relaunch.
     */
    private int activityState = 0;
    /**
     * Set to 1 only when an incoming call is initialised, and to 2 by any CallEvent, any
     * GroupEvent for this dialog, or finishService. onActivityResumed relaunches the call screen
     * only while this is 1.
     */
    private int serviceState = 0;
    private long userId;
    private String contactName;
    public AgoraRtcManager callManager;
    private CallRingtonePlayer callUiController;
    /**
     * channelKey, channelName and encryptionSecret come from the intent extras for an incoming
     * call and from the server reply for an outgoing one. The cancel and reject RPCs are skipped
     * while the key or the name is empty.
     */
    private String channelKey;
    private String channelName;
    private String encryptionSecret;
    private HeadsetReceiver headsetReceiver;
    /**
     * The same id names the notification channel created on Android O and later and is passed to
     * the shared notification builder.
     */
    private String notificationChannelId = "sydetix";
    /**
     * Seconds counted by the what 3 tick while waiting for an answer. It is reset to 0 each time
     * that loop is restarted.
     */
    private int waitSeconds;
    private TelephonyManager telephonyManager;
    private PhoneStateReceiver phoneStateReceiver;
    private RingerModeReceiver ringerModeReceiver;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Stays 0 until onCallAnswered sets it, and getCallDurationText measures from it. onDestroy
     * sets it back to 0.
     */
    private long callStartTime;
    /**
     * While true, the what 1 notification loop stops posting itself again. startCallTimers clears
     * it and clearCallState sets it.
     */
    private boolean ignoreUpdates;
    private CallTimer callTimer;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Volatile one-shot latch used by reportCallEnd. It is never reset, so only the first ending
     * reason in a service instance is sent.
     */
    private volatile boolean callEnding = false;

    // 1: refresh the ongoing notification, 2: call duration tick, 3: waiting-for-answer tick
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Every branch posts its own what code again, which keeps a 1 s or 5 s loop running
            // until something calls removeMessages. Callers remove a code before sending it so
            // that two loops of the same kind never overlap.
            int what = message.what;
            if (what != 1) {
                if (what != 2) {
                    if (what == 3) {
                        VoiceCallService.this.waitSeconds++;
                        VoiceCallService service = VoiceCallService.this;
                        // Only the caller sees this hint, and only on the 15th tick. An incoming
                        // call counts the same ticks without the hint.
                        if (!service.incoming && service.waitSeconds == 15) {
                            VoiceCallService.this.showToast(LocaleManager.getLocalizedString("OtherNotBeArroundTryLater",
                                    R.string.OtherNotBeArroundTryLater));
                        }
                        // The wait loop stops at 60 ticks, about one minute. Only an outgoing call
                        // then ends as OtherNoAnswer; an incoming call just stops counting and
                        // keeps ringing until another event ends it.
                        if (VoiceCallService.this.waitSeconds >= 60) {
                            VoiceCallService.this.timeoutHandler.removeMessages(3);
                            if (!service.incoming) {
                                service.onOtherNoAnswer();
                            }
                        } else {
                            VoiceCallService.this.timeoutHandler.sendEmptyMessageDelayed(3, 1000L);
                        }
                    }
                } else {
                    VoiceCallService.this.connectedSeconds++;
                    // The next tick is posted before the event is sent. As a result, the count
                    // keeps advancing at about 1 s even if a listener takes time.
                    VoiceCallService.this.timeoutHandler.sendEmptyMessageDelayed(2, 1000L);
                    // GroupEvent type 9 carries the running second count for this dialog. After
                    // answering at time T, the first tick at about T+1 s posts 1, the next posts
                    // 2, and so on.
                    EventBus.getDefault().post(new GroupEvent(VoiceCallService.this.userId, 9,
                            Integer.valueOf(VoiceCallService.this.connectedSeconds)));
                    if (VoiceCallService.this.callTimer != null) {
                        VoiceCallService.this.callTimer.setDescription(VoiceCallService.this.getCallDurationText());
                    }
                }
            } else {
                VoiceCallService.this.updateOngoingNotification();
                if (!VoiceCallService.this.ignoreUpdates) {
                    VoiceCallService.this.timeoutHandler.sendEmptyMessageDelayed(1, 5000L);
                }
            }
            // Returning false lets the Handler's own handleMessage also run. That method does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Only affects the ringtone before the call is answered. RingerModeReceiver calls this when
     * the system ringer mode changes.
     */
    public void setRingerSilenced(boolean silenced) {
        if (!isCallAnswered() && callUiController != null) {
            callUiController.adjustVolume(silenced);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // An unhandled incoming call whose screen did not reach the front relaunches the screen
        // when the next activity resumes. Resetting activityState to 0 makes this happen once.
        if (activityState == 2 && serviceState == 1) {
            activityState = 0;
            startCallActivity();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Starts the alarm only before the call is answered. The incoming flag is passed along so the
     * controller can play the sound that fits the side.
     */
    public void notifyCallBackground() {
        if (!isCallAnswered() && callUiController != null) {
            callUiController.startAlarm(this, incoming);
        }
    }

    /**
     * The ongoing notification 666 is cancelled here because the call screen now shows the call
     * status.
     */
    public void startCallActivity() {
        LogUtils.error("dev42", "startVoiceActivity");
        startActivity(buildCallIntent());
        notificationManager.cancel(666);
    }

    /**
     * Refreshes the speakerphone state and takes audio focus on the controller first. It then
     * flips the speaker setting on callManager.
     */
    public void setupCall() {
        if (callUiController != null) {
            callUiController.refreshSpeakerphone();
        }
        if (callUiController != null) {
            callUiController.requestAudioFocus(this);
        }
        callManager.toggleSpeakerphone();
    }

    /**
     * Flips the mute state through callManager. Each call toggles it again.
     */
    public void resumeCall() {
        callManager.toggleMute();
    }

    @Nullable
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Every bind returns a new LocalBinder. A client in the same process casts it and calls
        // getService to reach this instance.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public VoiceCallService getService() {
            return VoiceCallService.this;
        }

        public LocalBinder() {
        }
    }

    public void stopCallUi() {
        if (callUiController != null) {
            callUiController.stopAlarm();
        }
    }

    /**
     * Ends this call when a regular phone call goes off-hook, with the same effect as the off-hook
     * check in onStartCommand.
     */
    private static class PhoneStateReceiver extends BroadcastReceiver {
        private TelephonyManager telephonyManager;
        private VoiceCallService service;

        public PhoneStateReceiver(VoiceCallService service, TelephonyManager telephonyManager) {
            this.service = service;
            this.telephonyManager = telephonyManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The current state is read from TelephonyManager rather than from the broadcast
            // extras. Only OFFHOOK ends the call; a ringing phone does not.
            if (TextUtils.equals("android.intent.action.PHONE_STATE", intent.getAction()) && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                service.handlePhoneCall(service.incoming);
            }
        }
    }

    private static class RingerModeReceiver extends BroadcastReceiver {
        private VoiceCallService service;

        public RingerModeReceiver(VoiceCallService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("android.media.RINGER_MODE_CHANGED", intent.getAction())) {
                int ringerMode = ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                // AudioManager ringer modes are 0 for silent, 1 for vibrate and 2 for normal.
                // Silent and vibrate both silence the ringtone, and normal restores it.
                if (ringerMode == 0 || ringerMode == 1) {
                    service.setRingerSilenced(true);
                } else if (ringerMode == 2) {
                    service.setRingerSilenced(false);
                }
            }
        }
    }

    /**
     * The lock is created on first use. A proximity screen-off lock turns the screen off while
     * something is near the sensor.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "VoiceManager");
        }
        // Each near reading calls acquire again. The lock is reference counted by default, so
        // these acquires stack up.
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // Turning off reference counting lets the single release below free every acquire made
            // by repeated near readings.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            // Cleared so that the next near reading builds and acquires a new lock.
            wakeLock = null;
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O. Older versions ignore the channel id on
        // the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, "语音通话", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.error("dev42", "voiceServiceNew onCreate");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId);
        // A foreground service must post its notification soon after it starts. Id 555 is used
        // here, while the call status uses 666 and the invitation uses 667.
        startForeground(555, notificationBuilder.build());
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        serviceRunning = true;
        callAnswered = false;
        callUiController = new CallRingtonePlayer();
        callManager = new AgoraRtcManager(this);
        sensorManager = (SensorManager) SGApplication.appContext.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) SGApplication.appContext.getSystemService(Context.POWER_SERVICE);
        // The proximity listener stays registered for the whole life of the service.
        // onSensorChanged ignores readings while the speaker is on.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        callTimer = new CallTimer(this);
        // Lets the service learn which activity is resumed and in front, which onActivityResumed
        // and the 500 ms check rely on.
        ActivityTracker.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityTracker.getInstance().removeListener(this);
        stopCallUi();
        // Only releases the wake lock and sensor listener when onCreate got as far as setting up
        // the sensor manager.
        if (sensorManager != null) {
            releaseWakeLock();
            sensorManager.unregisterListener(this);
        }
        clearCallState();
        if (callUiController != null) {
            callUiController.abandonAudioFocus();
        }
        serviceRunning = false;
        callAnswered = false;
        callManager.destroyEngine();
        callStartTime = 0;
        // Removing all three what codes stops every tick loop, so no queued message reaches the
        // destroyed service.
        timeoutHandler.removeMessages(2);
        timeoutHandler.removeMessages(1);
        timeoutHandler.removeMessages(3);
        // The receivers exist only if onStartCommand got past its off-hook check. The null checks
        // avoid unregistering a receiver that was never registered.
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
        if (ringerModeReceiver != null) {
            unregisterReceiver(ringerModeReceiver);
        }
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
        // For a proximity sensor, values[0] is the distance reading.
        float distance = event.values[0];
        if (serviceRunning && !isSpeakerOn()) {
            // Many proximity sensors report only 0 or their maximum range. With a maximum of 5.0,
            // a reading of 5.0 counts as far and releases the lock, while 0.0 or any other value
            // counts as near and acquires it.
            if (distance == proximitySensor.getMaximumRange()) {
                releaseWakeLock();
            } else {
                acquireWakeLock();
            }
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Each reason pairs a numeric id, 0 to 6, with the text resource used for the call-end
     * message. reportCallEnd hands it to sendVoiceCallMessage.
     */
    public enum CallEndReason {
        OtherNoAnswer(0, R.string.OtherNoAnswer),
        AlreadyReject(1, R.string.AlreadyReject),
        AlreadyCancel(2, R.string.AlreadyCancel),
        ChatLength(3, R.string.ChatLength),
        OtherAlreadyReject(4, R.string.OtherAlreadyReject),
        OtherAlreadyCancel(5, R.string.OtherAlreadyCancel),
        DidNotAnswer(6, R.string.DidNotAnswer);

        public int id;
        public int stringId;

        CallEndReason(int id, int stringId) {
            this.id = id;
            this.stringId = stringId;
        }
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only an intent carrying this flag sets the contact, direction and credentials. Later
            // intents, such as one that only shows the screen, reuse the stored fields.
            boolean initService = intent.getBooleanExtra("key_init_voiceCallService", false);
            if (initService) {
                userId = intent.getLongExtra("userId", 0L);
                // The caller starts the service with isOnCallView true, which gives incoming false
                // and leads to requestCallStart at the end of this method. A missing extra counts
                // as incoming.
                incoming = !intent.getBooleanExtra("isOnCallView", false);
                contactName = DialogCenter.getInstance().resolveDisplayName(0L, userId, false);
                if (incoming) {
                    channelKey = intent.getStringExtra("channelKey");
                    channelName = intent.getStringExtra("channelName");
                    encryptionSecret = intent.getStringExtra("encryptionSecret");
                    // The old wait loop is removed before a new one starts. The first tick is
                    // handled later from the queue, after waitSeconds has already been reset.
                    timeoutHandler.removeMessages(3);
                    timeoutHandler.sendEmptyMessage(3);
                    waitSeconds = 0;
                    serviceState = 1;
                }
            }
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // a regular phone call is already in progress
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                // If a phone call is already active, this call ends at once. The method returns
                // before registering receivers or asking the server to start the call.
                handlePhoneCall(incoming);
                return super.onStartCommand(intent, flags, startId);
            }
            // All three receivers are registered together and only once per service instance,
            // because later start intents find phoneStateReceiver already set.
            if (phoneStateReceiver == null) {
                IntentFilter phoneFilter = new IntentFilter();
                phoneFilter.addAction("android.intent.action.PHONE_STATE");
                phoneStateReceiver = new PhoneStateReceiver(this, telephonyManager);
                registerReceiver(phoneStateReceiver, phoneFilter);
                IntentFilter ringerFilter = new IntentFilter();
                ringerFilter.addAction("android.media.RINGER_MODE_CHANGED");
                ringerModeReceiver = new RingerModeReceiver(this);
                registerReceiver(ringerModeReceiver, ringerFilter);
                IntentFilter headsetFilter = new IntentFilter();
                headsetFilter.addAction("android.intent.action.HEADSET_PLUG");
                headsetReceiver = new HeadsetReceiver();
                registerReceiver(headsetReceiver, headsetFilter);
            }
            if (intent.getBooleanExtra("key_show_voiceCallActivity", false)) {
                startCallActivity();
                // check shortly afterwards whether the call screen actually came to the front
                Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long delay) throws Exception {
                        // This runs 500 ms after the call screen was launched and checks which
                        // activity is now in front.
                        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                        // When the screen is not in front, the service rings in the background and
                        // posts the invitation notification 667. onActivityResumed can then
                        // relaunch the screen later.
                        VoiceCallService.this.activityState = activity instanceof VoiceCallActivity ? 1 : 2;
                        LogUtils.error("dev42", "showActivityType = " + VoiceCallService.this.activityState);
                        if (VoiceCallService.this.activityState == 2) {
                            VoiceCallService.this.notifyCallBackground();
                            VoiceCallService.this.showIncomingNotification();
                        }
                    }
                });
            }
            // Runs only for an outgoing call, after the receivers are in place, so that a phone
            // call during setup can still end it.
            if (initService && !incoming) {
                requestCallStart();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void requestCallStart() {
        PrivateAudioCallRpc.startAudioCall(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // A reply that arrives after onDestroy is ignored, leaving the destroyed
                        // service untouched.
                        if (!VoiceCallService.serviceRunning) {
                            return;
                        }
                        // On success the credentials are stored and the channel is joined. The
                        // LOCAL_JOIN event that follows starts the wait tick.
                        if (response.errorCode == 0) {
                            SGPrivateChatRpc.StartPrivateAudioCallResp rsp = (SGPrivateChatRpc.StartPrivateAudioCallResp) response.resp;
                            channelKey = rsp.getChannelKey();
                            channelName = rsp.getChannelName();
                            encryptionSecret = rsp.getEncryKey();
                            joinVoiceChannel();
                        } else {
                            // Three known error codes map to fixed messages. Any other code shows
                            // the server's own message, or a network message when the reply or its
                            // text is empty.
                            if (response.errorCode == ErrorCode.ERR_PRIVATECHAT_NOT_OPPOSITE_FRIEND.getErrorCode()) {
                                VoiceCallService.this.showToast(LocaleManager.getLocalizedString("OtherNotAddYou", R.string.OtherNotAddYou));
                            } else if (response.errorCode == ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode()) {
                                VoiceCallService.this.showToast(LocaleManager.getLocalizedString("InBlackList", R.string.InBlackList));
                            } else if (response.errorCode == ErrorCode.ERR_PRIVATECHAT_BLOCK_FRIEND.getErrorCode()) {
                                VoiceCallService.this.showToast(LocaleManager.getLocalizedString("OtherAlreadyReject", R.string.OtherAlreadyReject));
                            } else {
                                SGPrivateChatRpc.StartPrivateAudioCallResp rsp = (SGPrivateChatRpc.StartPrivateAudioCallResp) response.resp;
                                if (rsp == null || TextUtils.isEmpty(rsp.getErrorMessage())) {
                                    VoiceCallService.this.showToast(LocaleManager.getLocalizedString("NetworkNotAvailable", R.string.NetworkNotAvailable));
                                } else {
                                    VoiceCallService.this.showToast(rsp.getErrorMessage());
                                }
                            }
                            // On any failure the ringtone stops and the service finishes; the
                            // channel was never joined.
                            VoiceCallService.this.stopCallUi();
                            VoiceCallService.this.finishService();
                        }
                    }
                }));
    }

    private Intent buildCallIntent() {
        Intent intent = new Intent(this, VoiceCallActivity.class);
        // SINGLE_TOP reuses a call screen that is already on top. NEW_TASK is required when
        // starting an activity from a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("userId", userId);
        // This is true for an answered call and for every outgoing call, the same meaning
        // onStartCommand reads from the extra.
        intent.putExtra("isOnCallView", callAnswered || !incoming);
        return intent;
    }

    private void updateOngoingNotification() {
        String string;
        // From Android M the PendingIntent is marked immutable. FLAG_UPDATE_CURRENT swaps the
        // extras of an existing one for the current state.
        PendingIntent activity = PendingIntent.getActivity(this, 0, buildCallIntent(), PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // Before the first duration tick, connectedSeconds is 0 and only the on-call text is
        // shown. After answering, the elapsed time is added to it.
        if (connectedSeconds > 0) {
            string = LocaleManager.getString(R.string.on_call) + " " + getCallDurationText();
        } else {
            string = LocaleManager.getString(R.string.on_call);
        }
        // setOnlyAlertOnce keeps the refresh every 5 s from making sound or vibration each time.
        notificationBuilder.setContentText(string).setContentTitle(contactName).setSmallIcon(R.drawable.logo).setOnlyAlertOnce(true).setContentIntent(activity);
        // Reusing id 666 replaces the previous status notification instead of adding a new one.
        notificationManager.notify(666, notificationBuilder.build());
    }

    private void showIncomingNotification() {
        PendingIntent activity = PendingIntent.getActivity(this, 0, buildCallIntent(), PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        String resolveDisplayName = DialogCenter.getInstance().resolveDisplayName(0L, userId, false);
        // No invitation notification is posted when the contact has no display name.
        if (!TextUtils.isEmpty(resolveDisplayName)) {
            // The invitation is auto-cancelled and not ongoing, and it uses id 667 so it stays
            // apart from the status notification.
            notificationBuilder.setContentText(resolveDisplayName + " 邀请你语音聊天").setContentTitle(LocaleManager.getLocalizedString("AppName", R.string.AppName)).setSmallIcon(R.drawable.logo).setAutoCancel(true).setOngoing(false).setContentIntent(activity);
            notificationManager.notify(667, notificationBuilder.build());
        }
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(SGApplication.getInstance(), text, Toast.LENGTH_SHORT);
        // The toast is centred and shifted 100 pixels down.
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();
    }

    public static boolean isCallAnswered() {
        return callAnswered;
    }

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * An answered call ends as ChatLength with its duration. An unanswered one ends as
     * DidNotAnswer, marked as incoming.
     */
    private void finishCall() {
        stopCallUi();
        timeoutHandler.removeMessages(3);
        if (callAnswered) {
            reportCallEnd(userId, incoming, getCallDurationText(), CallEndReason.ChatLength);
        } else {
            reportCallEnd(userId, true, "", CallEndReason.DidNotAnswer);
        }
        finishService();
    }

    // reports the end of the call only once
    private void reportCallEnd(long dialogId, boolean incomingCall, String duration, CallEndReason endReason) {
        // Whichever ending path calls this first sets the latch, and every later call does
        // nothing.
        if (!callEnding) {
            callEnding = true;
            DialogCenter.getInstance().sendVoiceCallMessage(dialogId, incomingCall, duration, endReason);
        }
    }

    private void joinVoiceChannel() {
        callManager.joinChannel(channelKey, channelName, encryptionSecret, 0);
    }

    /**
     * ignoreUpdates must be cleared before what 1 is sent, or the first refresh would not post the
     * next one and the loop would stop after a single update.
     */
    public void startCallTimers() {
        ignoreUpdates = false;
        timeoutHandler.sendEmptyMessage(1);
        callTimer.show();
    }

    private void notifyCallEvent(Object data) {
        // GroupEvent type 4 for this dialog. finishService sends it with null data.
        EventBus.getDefault().post(new GroupEvent(userId, 4, data));
    }

    public void connectChannel() {
        joinVoiceChannel();
    }

    /**
     * Reports the end, tells the server when credentials exist, and then leaves the channel. The
     * LEAVE_CHANNEL event that follows calls finishService.
     */
    private void cancelCall() {
        timeoutHandler.removeMessages(3);
        if (!callAnswered) {
            reportCallEnd(userId, false, "", CallEndReason.AlreadyCancel);
        } else {
            reportCallEnd(userId, incoming, getCallDurationText(), CallEndReason.ChatLength);
        }
        submitCallRecord();
        callManager.leaveChannel();
    }

    private void submitCallRecord() {
        if (!TextUtils.isEmpty(channelKey) && !TextUtils.isEmpty(channelName)) {
            PrivateAudioCallRpc.cancelAudioCall(channelKey, channelName, userId);
        }
    }

    /**
     * Called when this side has joined the channel. It restarts the wait tick from 0 and posts
     * GroupEvent type 6.
     */
    private void startRinging() {
        waitSeconds = 0;
        timeoutHandler.removeMessages(3);
        timeoutHandler.sendEmptyMessage(3);
        EventBus.getDefault().post(new GroupEvent(userId, 6));
    }

    /**
     * Stops the wait tick, records the start time, posts GroupEvent type 7, and starts the
     * duration tick 1 s later. A call answered at T shows 1 s at T+1 s.
     */
    private void onCallAnswered() {
        timeoutHandler.removeMessages(3);
        callAnswered = true;
        callStartTime = System.currentTimeMillis();
        EventBus.getDefault().post(new GroupEvent(userId, 7));
        timeoutHandler.sendEmptyMessageDelayed(2, 1000L);
    }

    public boolean isSpeakerOn() {
        return callManager.isSpeakerOn();
    }

    public boolean isMuted() {
        return callManager.isMuted();
    }

    /**
     * The receiving side of an unanswered call rejects; otherwise the call is cancelled. Both then
     * stop the service.
     */
    public void handlePhoneCall(boolean isIncoming) {
        if (isIncoming && !callAnswered) {
            stopCallUi();
            onRejectCall();
        } else {
            cancelCall();
        }
        // finishService runs right away on both branches, without waiting for the channel-leave
        // event.
        finishService();
    }

    private void onOtherEndedCall() {
        showToast(LocaleManager.getLocalizedString("OtherEndCall", R.string.OtherEndCall));
        callManager.leaveChannel();
    }

    /**
     * Reached only from the 60 s wait tick for an outgoing call. It tells the server about the
     * timeout, reports OtherNoAnswer, and leaves the channel.
     */
    private void onOtherNoAnswer() {
        timeoutHandler.removeMessages(3);
        PrivateAudioCallRpc.timeOutAudioCall(channelKey, channelName, userId);
        reportCallEnd(userId, false, "", CallEndReason.OtherNoAnswer);
        callManager.leaveChannel();
    }

    /**
     * Reports AlreadyReject, marked as incoming. The server is told only when both credentials are
     * set.
     */
    private void onRejectCall() {
        reportCallEnd(userId, true, "", CallEndReason.AlreadyReject);
        if (!TextUtils.isEmpty(channelKey) && !TextUtils.isEmpty(channelName)) {
            PrivateAudioCallRpc.rejectAudioCall(channelKey, channelName, userId);
        }
    }

    public boolean isOutgoingCall() {
        return !incoming;
    }

    /**
     * Posts type 4 before stopSelf so that listeners hear of the end while this instance still
     * runs. onDestroy then does the teardown.
     */
    public void finishService() {
        notifyCallEvent(null);
        stopSelf();
        serviceState = 2;
    }

    public int getCallManagerState() {
        if (callManager != null) {
            return callManager.getAudioRoute();
        }
        // Returns -1 when no callManager exists.
        return -1;
    }

    public String getCallDurationText() {
        // The elapsed time is measured from callStartTime, which is set only when the call is
        // answered. The ending paths call this only for answered calls.
        return LocaleManager.formatDuration(System.currentTimeMillis() - callStartTime);
    }

    public void clearCallState() {
        // Stops only the notification loop. It cancels both the status and invitation
        // notifications and hides the overlay; the duration tick keeps running until onDestroy.
        ignoreUpdates = true;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }
        if (notificationManager != null) {
            notificationManager.cancel(666);
            notificationManager.cancel(667);
        }
        if (callTimer != null) {
            callTimer.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(CallEvent callEvent) {
        // Every CallEvent, including network quality reports, sets serviceState to 2. After that,
        // onActivityResumed no longer relaunches the screen.
        serviceState = 2;
        if (callEvent.getType() == CallEvent.NETWORK_QUALITY) {
            return;
        }
        if (callEvent.getType() == CallEvent.LOCAL_JOIN) {
            startRinging();
        } else if (callEvent.getType() == CallEvent.LEAVE_CHANNEL) {
            stopCallUi();
            finishService();
        } else if (callEvent.getType() == CallEvent.REMOTE_JOIN) {
            stopCallUi();
            onCallAnswered();
        } else if (callEvent.getType() == CallEvent.REMOTE_OFFLINE) {
            onOtherEndedCall();
        } else if (callEvent.getType() != CallEvent.DEV_ERROR) {
            if (callEvent.getType() == CallEvent.AUDIO_ROUTE_CHANGE) {
                if (callUiController != null) {
                    callUiController.setAudioRoute(((Integer) callEvent.getData()).intValue());
                }
            } else if (callEvent.getType() == 8 && activityState == 2) {
                startCallActivity();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(GroupEvent groupEvent) {
        // Events for other dialogs are ignored, so one service reacts only to its own contact.
        if (groupEvent.getDialogId() != this.userId) {
            return;
        }
        serviceState = 2;
        // Type 1 reports ChatLength with the duration when answered, and otherwise
        // OtherAlreadyCancel marked as incoming. The cancel toast shows only on the unanswered
        // receiving side.
        if (1 == groupEvent.getEventType()) {
            if (callAnswered) {
                reportCallEnd(this.userId, this.incoming, getCallDurationText(), CallEndReason.ChatLength);
            } else {
                reportCallEnd(this.userId, true, "", CallEndReason.OtherAlreadyCancel);
            }
            if (!callAnswered && incoming) {
                showToast(LocaleManager.getLocalizedString("OtherCancelEndCall", R.string.OtherCancelEndCall));
            }
            stopCallUi();
            callManager.leaveChannel();
            clearCallState();
            // Stops directly with stopSelf rather than finishService, so no type 4 event is posted
            // on this path.
            stopSelf();
        } else if (groupEvent.getEventType() == 3) {
            showToast(LocaleManager.getLocalizedString("OtherAlreadyReject", R.string.OtherAlreadyReject));
            stopCallUi();
            callManager.leaveChannel();
            clearCallState();
            stopSelf();
        } else if (groupEvent.getEventType() == 10) {
            finishCall();
        } else if (groupEvent.getEventType() == 2) {
            stopCallUi();
            clearCallState();
            finishService();
        }
    }
}
