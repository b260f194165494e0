/*
 * Shows the result screen after a payment password reset: initData fills the icon, the success
 * label and an HTML-formatted description carrying the unlock time from the fragment arguments,
 * and leaves at once when there are no arguments. Back, the home button and the confirm button all
 * finish the host activity.
 */
package org.sydetix.dao.mall.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.lite.R;

public class ResetPsdLockedFragment extends BaseFragment {

    @BindView(R.id.icon_status)
    ImageView icon;
    @BindView(R.id.tv_top_des)
    TextView tvDes;
    @BindView(R.id.tv_reset_success)
    TextView tvRestSuccess;

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.resetPayPassword));
        Bundle extras = getArguments();
        // Arguments are required; a null bundle goes straight to onBackPressed, which finishes the
        // activity.
        if (extras != null) {
            String unlockTime = extras.getString("PayPasswordParams.unlockTime");
            tvRestSuccess.setVisibility(View.VISIBLE);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_reset_success));
            // The unlock time is placed into pay_psd_reset_success_des and Html.fromHtml renders
            // the resulting markup.
            tvDes.setText(Html.fromHtml(getString(R.string.pay_psd_reset_success_des, unlockTime)));
        } else {
            onBackPressed();
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_account_locked, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the whole host activity instead of popping the fragment, and returns true to mark
     * back as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @OnClick(R.id.btn_confirm)
    public void onClick() {
        onBackPressed();
    }
}
