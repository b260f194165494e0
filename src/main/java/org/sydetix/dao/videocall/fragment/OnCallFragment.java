/*
 * In-call screen hosted by VoiceCallActivity, with mute, hands-free and hang-up buttons. Each
 * click handler first ignores quick repeat taps through DensityUtil.isFastDoubleClick, then
 * changes the button's selected state and calls the VoiceCallService held by the host activity.
 * The public setters and route methods let the activity push service-side state back into the
 * buttons. initView must run before any other method, because it binds the view fields that every
 * other method uses.
 */
package org.sydetix.dao.videocall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.videocall.VoiceCallActivity;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;

public class OnCallFragment extends BaseFragment {
    @BindView(R.id.img_mute)
    ImageView imgVoiceMute;
    @BindView(R.id.img_handsfree)
    ImageView imgHandFree;
    @BindView(R.id.img_shutdown)
    ImageView mShutDown;
    @BindView(R.id.layout_mute)
    RelativeLayout muteLayout;
    @BindView(R.id.layout_handsfree)
    RelativeLayout handsFreeLayout;

    /**
     * Returns null when the fragment is detached or the activity holds no service. The cast
     * assumes the host is always a VoiceCallActivity.
     */
    private VoiceCallService getCallService() {
        VoiceCallActivity hostActivity = (VoiceCallActivity) getActivity();
        if (hostActivity != null) {
            return hostActivity.getService();
        }
        return null;
    }

    @OnClick(R.id.img_handsfree)
    public void clickHandFree() {
        if (DensityUtil.isFastDoubleClick())
            return;

        // The icon is toggled before the service is checked, so the button changes appearance even
        // when there is no service.
        boolean flag = imgHandFree.isSelected();
        imgHandFree.setSelected(!flag);
        if (getCallService() != null) {
            getCallService().setupCall();
        }
    }

    @OnClick(R.id.img_shutdown)
    public void clickReject() {
        if (DensityUtil.isFastDoubleClick())
            return;

        // With no service there is nothing to hang up, so the service is stopped by class and the
        // screen is closed directly.
        if (getCallService() == null) {
            getActivity().stopService(new Intent(getActivity(), VoiceCallService.class));
            getActivity().finish();
            return;
        }
        // Disabling the button blocks a second hang-up request while the first one is handled.
        mShutDown.setEnabled(false);
        getCallService().handlePhoneCall(false);
        ((VoiceCallActivity) getActivity()).unbindCallService();
        ((VoiceCallActivity) getActivity()).showToast(LocaleManager.getLocalizedString("EndCall", R.string.EndCall));
    }

    @OnClick(R.id.img_mute)
    public void clickVoiceMute() {
        // Unlike hands-free, the mute icon toggles only when a service exists.
        if (!DensityUtil.isFastDoubleClick() && getCallService() != null) {
            boolean flag = imgVoiceMute.isSelected();
            imgVoiceMute.setSelected(!flag);
            getCallService().resumeCall();
        }
    }

    @Override
    public void initData() {
        // Until the call is answered, mute is greyed out and disabled and hands-free starts
        // selected; enableVoiceMute later undoes the mute part.
        if (!VoiceCallService.isCallAnswered()) {
            imgVoiceMute.setEnabled(false);
            imgVoiceMute.setAlpha(0.6f);
            imgHandFree.setSelected(true);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View rootView = inflater.inflate(R.layout.fragment_on_call, parent, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    public void enableVoiceMute() {
        imgVoiceMute.setEnabled(true);
        imgVoiceMute.setAlpha(1.0f);
    }

    // Routes 0, 2 and 5 are headset outputs, where hands-free is not available
    public void updateHandsFreeState(int type)
    {
        // Any other route, for example 1, enables the button at full opacity; type 2, for example,
        // disables it and dims it to 0.6.
        if (type != 5 && type != 0 && type != 2)
        {
            imgHandFree.setEnabled(true);
            imgHandFree.setAlpha(1.0f);
        }
        else
        {
            imgHandFree.setEnabled(false);
            imgHandFree.setAlpha(0.6f);
        }
    }
    public void showAudioRouteToast(int type) {

        // The button state is updated even when there is no service; only the toast needs the
        // service, as its context.
        updateHandsFreeState(type);
        VoiceCallService callService = getCallService();
        if (callService == null) return;
        // Type 1 shows the receiver message, types 0, 2 and 5 show the headphones message, and
        // every other value shows the loudspeaker message.
        if (type != 5 && type != 0 && type != 2)
        {
            if (type == 1) {
                Toast.makeText(callService, LocaleManager.getString(R.string.voice_call_sound_receiver), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(callService, LocaleManager.getString(R.string.voice_call_sound_loudspeaker), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(callService, LocaleManager.getString(R.string.voice_call_sound_headphones), Toast.LENGTH_SHORT).show();
        }
    }

    public void setHandsFreeSelected(boolean isSelected) {
        imgHandFree.setSelected(isSelected);
    }

    public void setVoiceMuteSelected(boolean isSelected) {
        imgVoiceMute.setSelected(isSelected);
    }
}
