/*
 * Shows when a one-to-one message was read and when it arrived. initView inflates the layout and
 * binds the four text views. initData then reads both timestamps from the arguments and fills in a
 * date and a time for each, or a dash placeholder with the time view hidden when a timestamp is 0.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.lite.R;

public class MsgDetailPrivateFragment extends BaseFragment {
    @BindView(R.id.tv_msg_detail_private_read_date)
    TextView mTvReadDate;
    @BindView(R.id.tv_msg_detail_private_read_time)
    TextView mTvReadTime;
    @BindView(R.id.tv_msg_detail_private_arrive_date)
    TextView mTvArriveDate;
    @BindView(R.id.tv_msg_detail_private_arrive_time)
    TextView mTvArriveTime;

    @Override
    public void initData() {
        // Zero stands for an unknown time, both when there are no arguments and when a key is
        // absent, since getLong returns 0 by default.
        long arrivedTime = 0;
        long readTimestamp = 0;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            readTimestamp = bundle.getLong("extra");
            arrivedTime = bundle.getLong("extra2");
        }

        // For an unset read time only the date view stays visible, and it shows the placeholder in
        // place of a date.
        if (readTimestamp == 0) {
            mTvReadTime.setVisibility(View.GONE);
            mTvReadDate.setText("— —");
        } else {
            mTvReadDate.setText(LocaleManager.formatDate(readTimestamp));
            mTvReadTime.setText(LocaleManager.formatHourMinute(readTimestamp));
        }
        if (arrivedTime == 0) {
            mTvArriveTime.setVisibility(View.GONE);
            mTvArriveDate.setText("— —");
        } else {
            mTvArriveDate.setText(LocaleManager.formatDate(arrivedTime));
            mTvArriveTime.setText(LocaleManager.formatHourMinute(arrivedTime));
        }

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.fragment_msg_detail_private, null);
        ButterKnife.bind(this, view);
        return view;
    }
}
