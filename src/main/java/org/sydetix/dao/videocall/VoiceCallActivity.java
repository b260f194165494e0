package org.sydetix.dao.videocall;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.bean.GroupEvent;
import org.sydetix.dao.videocall.fragment.OnCallFragment;
import org.sydetix.dao.videocall.fragment.ReceiveCallFragment;
import org.sydetix.lite.R;

/**
 * Call screen bound to VoiceCallService: the answer layout for a ringing incoming call, the
 * in-call controls otherwise. It closes when the service ends the call.
 */
public class VoiceCallActivity extends BaseActivity {
    private VoiceCallService service;
    private boolean bound;
    private long userId;
    private OnCallFragment onCallFragment;
    private TextView stateView;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((VoiceCallService.LocalBinder) binder).getService();
            service.clearCallState();
            // Rings for an incoming call and plays the ringback for an outgoing one.
            if (!VoiceCallService.isCallAnswered()) {
                service.notifyCallBackground();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call);
        stateView = findViewById(R.id.tv_call_state);
        userId = getIntent().getLongExtra("userId", 0L);
        ((TextView) findViewById(R.id.tv_call_name)).setText(DialogCenter.getInstance().resolveDisplayName(0L, userId, false));
        setOnCallMode(getIntent().getBooleanExtra("isOnCallView", false));
        bound = bindService(new Intent(this, VoiceCallService.class), connection, 0);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isOnCallView", false) && onCallFragment == null) {
            setOnCallMode(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (service != null) {
            service.clearCallState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving a live call shows the floating duration view and the ongoing notification.
        if (!isFinishing() && service != null && (VoiceCallService.isCallAnswered() || service.isOutgoingCall())) {
            service.startCallTimers();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    public VoiceCallService getService() {
        return service;
    }

    public void unbindCallService() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        service = null;
        finish();
    }

    public void setOnCallMode(boolean onCall) {
        onCallFragment = onCall ? new OnCallFragment() : null;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_voice_call, onCall ? onCallFragment : new ReceiveCallFragment())
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEvent event) {
        if (event.getDialogId() != userId) {
            return;
        }
        int type = event.getEventType();
        if (type <= 4) {
            // cancelled, timed out, rejected or finished: the service is stopping
            finish();
        } else if (type == 7) {
            if (onCallFragment == null) {
                setOnCallMode(true);
            } else if (onCallFragment.getView() != null) {
                onCallFragment.enableVoiceMute();
            }
        } else if (type == 9 && service != null) {
            stateView.setText(service.getCallDurationText());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEvent(CallEvent event) {
        if (event.getType() == CallEvent.AUDIO_ROUTE_CHANGE && onCallFragment != null && onCallFragment.getView() != null) {
            onCallFragment.showAudioRouteToast((Integer) event.getData());
        }
    }
}
