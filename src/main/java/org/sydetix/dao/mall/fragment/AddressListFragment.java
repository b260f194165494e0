/*
 * Shows the user's saved mall addresses fetched from the server and lets the user pick, edit,
 * delete or add one. loadAddressList sends an address-list request and, on reply, fills the shared
 * addresses list and installs an AddressAdapter whose rows read that same list. Picking an address
 * returns the chosen AddressBean to the host activity under "address" with result code 10092 and
 * finishes the activity. Deleting a row removes it on the server, then from the list and from any
 * cached order address. An EventBus String event "Address" clears the list and reloads it, so
 * registration in initView and removal in onDestroy frame that behaviour.
 */
package org.sydetix.dao.mall.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.mall.model.OrderInfo;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallRequestSender;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.ResponseCallback;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class AddressListFragment extends BaseFragment {
    @BindView(R.id.address_list)
    ListView mAddressList;
    @BindView(R.id.layout_address_empty)
    LinearLayout mEmptyView;
    /**
     * Backing data for the adapter, the item click handler and the header's back action; ListView
     * positions index straight into it, so it must change only together with notifyDataSetChanged
     * or a new adapter.
     */
    private List<MallResponse.AddressBean> addresses = new ArrayList<>();


    /**
     * Appends the server's addresses without clearing the list first, so a caller that reloads
     * must clear it beforehand, as reGetData does; otherwise every row would appear twice.
     */
    private void loadAddressList(){
        MallRequestSender.send(new MallRequest.AddressListRequest(),new ResponseCallback(){

            @Override
            public void onResponse(MallResponse packet) {
                // A null packet arrives when MallResponseFactory has no class for the reply's
                // cmdId, and a SEND_ERR code comes from MallRequestSender when no base URL is
                // stored or the call fails; both show the empty view and leave the list's existing
                // entries as they were.
                if(packet==null|| packet.errorCode!= ErrorCode.SUCCESS.getErrorCode()){
                    mAddressList.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }else{
                    // The cast holds only when the reply's cmdId maps to AddressListResponse in
                    // MallResponseFactory; a successful reply of any other registered type would
                    // throw ClassCastException here.
                    MallResponse.AddressListResponse response = (MallResponse.AddressListResponse) packet;
                    List<MallResponse.AddressBean> items = response.addresses;
                    if(items!=null && items.size()>0){
                    mEmptyView.setVisibility(View.GONE);
                        mAddressList.setVisibility(View.VISIBLE);
                        addresses.addAll(response.addresses);
                        // A fresh adapter is set on every successful load; it reads addresses live
                        // rather than holding its own copy.
                        mAddressList.setAdapter(new AddressAdapter());
                    }else{
                        mAddressList.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }
    /**
     * Caches one row's views in the row's tag so getView need not call findViewById again when
     * ListView recycles the row.
     */
    private static class AddressViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView detailView;
        private TextView deleteView;
        private TextView editView;
    }

    private void initHeader(){
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
        mHeaderView.setNavigationIcon(R.drawable.main_chats_black);
        // With exactly one address, back returns it as if it had been picked; with zero or
        // several, the activity finishes without setting a result.
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只有一个地址时直接回传该地址
                if(addresses.size() == 1){
                    Intent data = new Intent();
                    data.putExtra("address",addresses.get(0));
                    getActivity().setResult( 10092,data);
                }
                getActivity().finish();
            }
        });
        TextView title = mHeaderView.findViewById(R.id.tv_header_title);
        title.setTextColor(Color.parseColor("#666666"));
        title.setText("我的地址");
    }

    /**
     * Opens AddressNewFragment with no arguments, so it gets no "address" bundle, unlike the row's
     * edit button which passes that row's AddressBean.
     */
    @OnClick(R.id.tv_address_list_btn)
    public void clickBtn() {
        ((BaseActivity) getActivity()).addFragment(new AddressNewFragment(), AddressNewFragment.class.getSimpleName());
    }

    /**
     * Header and item clicks are wired before the first load, so both act on addresses as it fills
     * in.
     */
    @Override
    public void initData() {
        initHeader();
        mAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row returns that row's AddressBean, which can travel in the Intent
                // because it implements Serializable.
                Intent data = new Intent();
                //Activity返回一个结果
                data.putExtra("address", addresses.get(position));
                getActivity().setResult(10092, data);
                getActivity().finish();
            }
        });
        loadAddressList();
    }

    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts come from addresses as it stands, so a removal shows up after
            // notifyDataSetChanged.
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not AddressBean.id, so they shift when a row is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder;
            // Only a freshly inflated row builds a holder; a recycled convertView already carries
            // its holder in its tag from an earlier call.
            if (convertView == null) {
                holder = new AddressViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_address_list, parent, false);
                holder.nameView = convertView.findViewById(R.id.item_address_name);
                holder.phoneView = convertView.findViewById(R.id.item_address_phone);
                holder.detailView = convertView.findViewById(R.id.item_address_detail);
                holder.deleteView = convertView.findViewById(R.id.item_address_del);
                holder.editView = convertView.findViewById(R.id.item_address_edit);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }
            // The row's bean is captured as final so the delete and edit listeners below act on
            // this row's address even after positions shift.
            final MallResponse.AddressBean address = addresses.get(position);
            holder.nameView.setText(address.name);
            holder.phoneView.setText(address.phone);
            // Parts are joined with no separator, and a null part prints as the text "null":
            // province "A", city "B", district null and detail "C" show "ABnullC".
            holder.detailView.setText(address.province+address.city+address.district+address.detail);

            // Listeners are set on every getView call, replacing those a recycled row had for its
            // earlier address.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("删除地址", "确定删除该地址吗?", "确定", "取消", null, new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The confirm dialog closes before the progress dialog opens; the
                            // progress dialog is hidden first in the callback whether the delete
                            // succeeded or not.
                            dismissDialog();

                            showLoadingProgressDialog("删除中...");
                            MallRequest.DeleteAddressRequest request = new MallRequest.DeleteAddressRequest();
                            // Captured for this row's final address.
                            long addressId = address.id;
                            request.addressId = addressId;
                            MallRequestSender.send(request, new ResponseCallback() {
                                @Override
                                public void onResponse(MallResponse packet) {
                                    hideLoadingProgressDialog();
                                    if(packet != null
                                            && packet.errorCode == ErrorCode.SUCCESS.getErrorCode()){
                                        //判断订单缓存地址是否为删除地址
                                        String addressPrefs = SharedPrefs.getString(getActivity(), "mallAddress", "");
                                        // The cached "mallAddress" entry holds an OrderInfo as
                                        // JSON; it is dropped only when its address id equals the
                                        // deleted one, so a pending order does not keep a deleted
                                        // address.
                                        if(!TextUtils.isEmpty(addressPrefs)){
                                            OrderInfo orderInfo = JSON.parseObject(addressPrefs, OrderInfo.class);
                                            if(address.id == orderInfo.getAddressId()){
                                                SharedPrefs.remove(getActivity(), "mallAddress");
                                            }
                                        }

                                        Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                                        // AddressBean does not override equals, so this removes
                                        // the exact object captured for the row, not any bean with
                                        // equal fields.
                                        addresses.remove(address);
                                        // Called on the adapter itself, so the ListView redraws
                                        // from the shortened list.
                                        notifyDataSetChanged();
                                    }else{
                                        Toast.makeText(getActivity(),"删除失败,请重试",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        }

                    });
                }
            });

            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The edit screen receives this row's AddressBean under "address", the same
                    // key the pick result uses.
                    bundle.putSerializable("address",address);
                    AddressNewFragment addressNewFragment = new AddressNewFragment();
                    addressNewFragment.setArguments(bundle);
                    ((BaseActivity) getActivity()).addFragment(addressNewFragment, AddressNewFragment.class.getSimpleName());
                }
            });


            return convertView;
        }
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_list, container, false);
        ButterKnife.bind(this, view);
        // The guard keeps a second initView on the same fragment, such as when its view is
        // rebuilt, from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initView; after this, "Address" events no longer trigger
        // reloads.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because loadAddressList touches the ListView; any posted String
     * other than "Address" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reGetData(String tag) {

        if (tag.equals("Address")) {
            // Clearing first stops loadAddressList's addAll from duplicating rows already shown.
            addresses.clear();
            loadAddressList();
        }
    }
}
