/*
 * Lets the user top up a balance: on start it fetches the deposit screen data, fills a
 * single-choice list of payment channels and a three-column grid of packages, and shows a help
 * item when the server sends a help URL. Each edit of the amount field, and each channel tap,
 * re-runs onAfterTextChanged, which enables the confirm button only when the amount lies within
 * the selected channel's limits. The fragment registers on EventBus in onCreate and unregisters in
 * onDestroy, so WeChat payment results reach onWxRechargeCallback while it exists, which closes
 * the activity with RESULT_OK on success or shows a dialog otherwise.
 */
package org.sydetix.dao.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.display.LocaleManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.dao.setting.util.DividerItemDecoration2;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.decoration.GridSpacingItemDecoration;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.helper.TimeUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class RechargeMoneyFragment extends BaseFragment {

    /**
     * Passed both to createWXAPI and to registerApp in onCreate, so the two calls use the same id.
     */
    private static final String WX_APPID = "YOUR_WX_APP_ID";
    @BindView(R.id.et_input)
    EditText mEtInputPrice;

    @BindView(R.id.btn_recharge_money_confirm)
    Button mBtnConfirm;

    @BindView(R.id.keyboard)
    NumKeyBoardView keyBoardView;

    @BindView(R.id.list_recharge_item)
    RecyclerView listRecharge;

    @BindView(R.id.list_package)
    RecyclerView listPackage;

    private IWXAPI wxApi;
    private ChannelAdapter channelAdapter;
    private PackageAdapter packageAdapter;
    private List<RechargeItem> channels;
    /**
     * Replaced wholesale by the response's packageList, which may be null; PackageAdapter then
     * reports zero items.
     */
    private List<SGOpayNetworkResponse.VoucherPackageVO> packages;
    /**
     * Points into channels: set to the first supported channel after a successful load and
     * replaced on each row tap. It stays null until a load yields a supported channel, and
     * onAfterTextChanged keeps the button disabled while it is null.
     */
    private RechargeItem selectedChannel;
    private MenuItem helpMenuItem;
    /**
     * Filled from the deposit response; the help menu item is shown, and opens a page, only when
     * this is non-empty.
     */
    private String helpUrl = null;

    /**
     * Checks run in order and stop at the first failure: no selected channel, empty text, above
     * maxAmount, below minAmount; only input that passes all four enables the button. The text is
     * parsed with TimeUtils.parseSecondsToMillis before being compared with the limits, e.g. with
     * minAmount 1000 and maxAmount 100000, a parsed 500 trips the minimum check and a parsed
     * 200000 the maximum check.
     */
    @OnTextChanged(R.id.et_input)
    public void onAfterTextChanged() {
        showToast("");

        if (selectedChannel == null) {
            showToast(getString(R.string.not_get_recharge_type));
            mBtnConfirm.setEnabled(false);
            return;
        }

        String content = mEtInputPrice.getText().toString();
        if (TextUtils.isEmpty(content)) {
            mBtnConfirm.setEnabled(false);
            return;
        }
        long value = TimeUtils.parseSecondsToMillis(content);
        if (value > selectedChannel.maxAmount) {
            showToast(getString(R.string.recharge_excess_max_limit, selectedChannel.name,
                    LocaleManager.formatSecondsFromMillis(selectedChannel.maxAmount)));
            mBtnConfirm.setEnabled(false);
            return;
        }
        if (value < selectedChannel.minAmount) {
            showToast(getString(R.string.recharge_excess_min_limit, selectedChannel.name,
                    LocaleManager.formatSecondsFromMillis(selectedChannel.minAmount)));
            mBtnConfirm.setEnabled(false);
            return;
        }
        mBtnConfirm.setEnabled(true);
    }

    @OnClick(R.id.btn_recharge_money_confirm)
    public void confirmClick() {
        int type = channelCodeToType(selectedChannel.code);
        if (type == 1) {
            return;
        }
        Toast.makeText(SGApplication.getInstance(), "不支持的充值方式", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the shared web view activity by class name through PackageIntent, with request code
     * 11, a byte page-kind extra and the URL under key.url.
     */
    private void openWebView(String url) {
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", url);
        startActivityForResult(intent, 11);
    }

    /**
     * Order matters: setupRecyclerViews creates the channel list and both adapters that the
     * loadDepositMain callback writes to, and the keypad is tied to the amount field before any
     * input arrives.
     */
    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("Recharge",R.string.Recharge));
        setupRecyclerViews();
        getArguments();
        keyBoardView.setEditText(mEtInputPrice);
        loadDepositMain();
    }

    /**
     * Shows a progress dialog and sends EnterDepositMainReq asynchronously; only a non-null
     * response with the SUCCESS code changes state, while any other outcome just hides the dialog
     * and keeps the earlier lists.
     */
    private void loadDepositMain() {
        showLoadingProgressDialog("");
        SGOpayNetworkRequest.EnterDepositMainReq req = new SGOpayNetworkRequest.EnterDepositMainReq();
        PayNetworkClient.sendAsync(req, new PayCallback() {
            @Override
            public void onResponse(SGOpayNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response != null &&
                        ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                    // Cleared only on success, so a failed reload keeps the previous channels.
                    channels.clear();
                    SGOpayNetworkResponse.EnterDepositMainResp resp = (SGOpayNetworkResponse.EnterDepositMainResp) response;
                    packages = resp.packageList;
                    packageAdapter.notifyDataSetChanged();
                    helpUrl = resp.helpUrl;
                    // Only ever shown here; onCreateOptionsMenu starts the item hidden.
                    if (!TextUtils.isEmpty(helpUrl)) {
                        helpMenuItem.setVisible(true);
                    }
                    List<SGOpayNetworkResponse.DepositChannelVO> list = resp.depositChannelList;
                    if (list != null && list.size() > 0) {
                        for (SGOpayNetworkResponse.DepositChannelVO vo : resp.depositChannelList) {
                            // Codes that map to -1 are dropped, e.g. codes [wxpay, card, alipay]
                            // give two rows, wxpay and alipay, with wxpay preselected below.
                            int type = channelCodeToType(vo.channelCode);
                            if (-1 == type) {
                                continue;
                            }
                            RechargeItem item = new RechargeItem();
                            item.code = vo.channelCode;
                            item.name = vo.channelName;
                            item.minAmount = vo.minAmount;
                            item.maxAmount = vo.maxAmount;
                            channels.add(item);
                        }
                        // If every code was dropped, selectedChannel keeps its previous value,
                        // which is null on the first load.
                        if (!channels.isEmpty()) {
                            selectedChannel = channels.get(0);
                            selectedChannel.checked = true;
                        }
                        channelAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Channels use a vertical list with a drawable divider; packages use a three-column grid with
     * 15dp spacing converted to pixels for both gaps.
     */
    private void setupRecyclerViews() {
        channels = new ArrayList<>();
        channelAdapter = new ChannelAdapter();
        listRecharge.setAdapter(channelAdapter);
        listRecharge.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRecharge.addItemDecoration(new DividerItemDecoration2(getActivity(),
                R.drawable.decoration_select_bank_list));

        packageAdapter = new PackageAdapter();
        listPackage.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        listPackage.setAdapter(packageAdapter);
        listPackage.addItemDecoration(new GridSpacingItemDecoration(getActivity(),
                DensityUtil.dp2px(getActivity(), 15.0F), DensityUtil.dp2px(getActivity(), 15.0F)));
    }

    /**
     * One row of the channel list, built from a DepositChannelVO; checked drives the row's
     * checkbox, and minAmount and maxAmount bound the input in onAfterTextChanged.
     */
    class RechargeItem {
        public boolean checked;
        public String name;
        public String code;
        public long minAmount;
        public long maxAmount;
    }

    /**
     * Binds channels to rows and handles selection: a tap clears every item's flag, sets only the
     * tapped one, refreshes the whole list and re-validates the amount.
     */
    private class ChannelAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
            final RechargeItem item = channels.get(position);
            channelHolder.checkBox.setChecked(item.checked);
            channelHolder.nameView.setText(item.name);

            int channelType = channelCodeToType(item.code);
            if (channelType != 1) {
                channelHolder.iconView.setImageResource(R.drawable.ic_alipay);
            } else {
                channelHolder.iconView.setImageResource(R.drawable.icon_pay_wechat);
            }
            channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedChannel = item;
                    for (RechargeItem ri : channels) {
                        ri.checked = false;
                    }
                    item.checked = true;
                    notifyDataSetChanged();
                    // Re-validates the current amount because the limits just changed with the
                    // channel.
                    onAfterTextChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recharge_select, parent, false);
            return new ChannelViewHolder(view);
        }

        private class ChannelViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView nameView;
            public CheckBox checkBox;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_icon);
                nameView = itemView.findViewById(R.id.tv_name);
                checkBox = itemView.findViewById(R.id.checkBox);
            }
        }
    }

    /**
     * Shows packages read-only: the selected look comes from each item's checkFlag and no click
     * listener is attached.
     */
    private class PackageAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return packages == null ? 0 : packages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SGOpayNetworkResponse.VoucherPackageVO pack = packages.get(position);
            PackageViewHolder packHolder = (PackageViewHolder) holder;
            packHolder.itemView.setSelected(pack.checkFlag);
            // Integer division by 1000, e.g. a voucherAmount of 50000 shows as 50点 and 1500 as 1点.
            packHolder.amountView.setText((pack.voucherAmount / 1000L) + "点");
            packHolder.priceView.setText(getString(R.string.selling_price, TimeUtils.formatMillisToSeconds(pack.price)));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_package_list, parent, false);
            return new PackageViewHolder(view);
        }

        private class PackageViewHolder extends RecyclerView.ViewHolder {

            TextView amountView;
            TextView priceView;

            public PackageViewHolder(View itemView) {
                super(itemView);
                amountView = itemView.findViewById(R.id.tv_num);
                priceView = itemView.findViewById(R.id.tv_price);
            }
        }
    }

    // Maps a deposit channel code to its type; -1 when the channel is not supported.
    private byte channelCodeToType(String code) {
        if ("alipay".equals(code)) {
            return 2;
        } else if ("wxpay".equals(code)) {
            return 1;
        } else if ("voucher".equals(code)) {
            return 3;
        }
        return -1;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recharge_money, container, false);
        // Fills the @BindView fields and attaches the text and click handlers through
        // RechargeMoneyFragment_ViewBinding.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), WX_APPID);
        wxApi.registerApp(WX_APPID);
        // The isRegistered check avoids EventBus's error when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The right header button serves as help: its icon is cleared, its title localised, and it
     * stays hidden until loadDepositMain receives a non-empty helpUrl.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.header_right_btn, menu);
        helpMenuItem = menu.findItem(R.id.toolbar_right_icon);
        helpMenuItem.setIcon(null);
        helpMenuItem.setTitle(LocaleManager.getLocalizedString("help", R.string.help));
        helpMenuItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Home goes back; the help item opens helpUrl only when it is non-empty. Both cases still fall
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                if (!TextUtils.isEmpty(helpUrl)) {
                    openWebView(helpUrl);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Detaches the WeChat API and drops the EventBus subscription so later payment results are not
     * delivered to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        wxApi.detach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showToast(String message) {
        Toast.makeText(SGApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives BaseResp events on the main thread. A WeChat pay result with ERR_OK sets RESULT_OK
     * on the host activity and finishes it without any dialog; ERR_COMM, user cancel and any other
     * code each pick their own message, shown in an OK dialog on the BaseActivity host.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxRechargeCallback(BaseResp resp) {
        String tip = "";
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                tip = "充值失败";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                tip = "取消充值";
            } else {
                tip = "充值被拒绝";
            }
        }
        ((BaseActivity) getActivity()).showOkDialog(tip);
    }

    @Override
    public void onResume() {
        super.onResume();
        mEtInputPrice.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the custom keypad whenever the fragment leaves the foreground.
        keyBoardView.hide();
    }
}
