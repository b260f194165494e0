/*
 * Incoming-call screen with reject and answer buttons, hosted by VoiceCallActivity. Both handlers
 * ignore quick repeat taps. When the host activity holds no VoiceCallService, they stop the
 * service and close the activity instead of acting. Reject calls handlePhoneCall and then unbinds
 * the service. Answer switches the host to in-call mode and then calls connectChannel.
 */
package org.sydetix.dao.videocall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.videocall.VoiceCallActivity;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;

public class ReceiveCallFragment extends BaseFragment {

    private VoiceCallService getCallService() {
        VoiceCallActivity hostActivity = (VoiceCallActivity) getActivity();
        if (hostActivity != null) {
            return hostActivity.getService();
        }
        return null;
    }

    @OnClick(R.id.img_reject)
    public void reject() {
        if (DensityUtil.isFastDoubleClick())
            return;

        if (getCallService() == null) {
            getActivity().stopService(new Intent(getActivity(), VoiceCallService.class));
            getActivity().finish();
            return;
        }
        // This passes true, while OnCallFragment's hang-up passes false to the same method.
        getCallService().handlePhoneCall(true);
        ((VoiceCallActivity) getActivity()).unbindCallService();
    }

    @OnClick(R.id.img_answer)
    public void answer() {
        if (DensityUtil.isFastDoubleClick())
            return;

        if (getCallService() == null) {
            getActivity().stopService(new Intent(getActivity(), VoiceCallService.class));
            getActivity().finish();
            return;
        }

        ((VoiceCallActivity) getActivity()).setOnCallMode(true);
        getCallService().connectChannel();
    }

    @Override
    public void initData() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View rootView = inflater.inflate(R.layout.fragment_receive_call, parent, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
