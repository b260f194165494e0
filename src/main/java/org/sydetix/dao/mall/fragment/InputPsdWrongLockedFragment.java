/*
 * Shows the account-locked notice with the unlock time passed under
 * "PayPasswordParams.unlockTime". Back, the toolbar home item and the confirm button all close the
 * whole host activity.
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

public class InputPsdWrongLockedFragment extends BaseFragment {
    @BindView(R.id.icon_status)
    ImageView icon;
    @BindView(R.id.tv_reset_success)
    TextView tvRestSuccess;
    @BindView(R.id.tv_top_des)
    TextView tvDes;


    /**
     * No id is given here; the binding class attaches this handler to the btn_confirm view.
     */
    @OnClick
    public void onClick() {
        onBackPressed();
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_account_locked, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.title_account_locked));

        // Without arguments the screen closes at once rather than showing an empty notice.
        Bundle args = getArguments();
        if (args != null) {
            String unlockTime = args.getString("PayPasswordParams.unlockTime");
            // The reset-success text is hidden and the lock icon set; the unlock time string is
            // put into account_locked and rendered as HTML.
            tvRestSuccess.setVisibility(View.GONE);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_packet_pro));
            tvDes.setText(Html.fromHtml(getString(R.string.account_locked, unlockTime)));
        } else {
            onBackPressed();
        }

    }

    /**
     * Finishes the activity rather than popping one fragment, and returns true so the press counts
     * as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
