/*
 * Form screen for adding a shipping address or editing one, chosen by whether an AddressBean
 * arrives under the "address" argument. initData fills the six fields and sets the mode before
 * initHeaderView picks the title, and the name field is trimmed to a byte limit as the user types.
 * clickBtn checks every field, then sends a create or an edit request; on success it posts an
 * "Address" event and returns to AddressListFragment. Leaving by the header icon or the back key
 * first needs a confirmation.
 */
package org.sydetix.dao.mall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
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

public class AddressNewFragment extends BaseFragment {
    @BindView(R.id.et_address_name)
    EditText mName;
    @BindView(R.id.et_address_phone)
    EditText mPhone;
    @BindView(R.id.et_address_province)
    EditText mProvince;
    @BindView(R.id.et_address_city)
    EditText mCity;
    @BindView(R.id.et_address_area)
    EditText mArea;
    @BindView(R.id.et_address_add)
    EditText mAddress;
    @BindView(R.id.tv_address_btn)
    TextView mBtn;

    /**
     * Stays true unless initData finds an address bean; it picks the header title, the button
     * label and which request clickBtn sends.
     */
    private boolean isNewAddress = true;
    /**
     * Id of the address being edited, copied from the bean; it is used only in edit mode, for the
     * request and for matching the cached order address.
     */
    private long addressId;

    /**
     * Must run after initData has settled isNewAddress and after ButterKnife has bound mBtn, since
     * both are read here.
     */
    private void initHeaderView() {
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
        mHeaderView.setNavigationIcon(R.drawable.main_chats_black);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment is popped only from onConfirm, so cancelling keeps the form and its
                // typed input.
                showDialog("提示", "确定退出吗?", "确定", "取消", null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        ((BaseActivity) getActivity()).popFragment();
                    }
                });
            }
        });
        TextView textView = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        textView.setTextColor(Color.parseColor("#666666"));
        if (!isNewAddress) {
            textView.setText("编辑地址");
            mBtn.setText("确认编辑");
        } else {
            textView.setText("新增地址");
            mBtn.setText("确认新增");
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address_new, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        // Without arguments, or without a bean under "address", the form stays empty and in add
        // mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            MallResponse.AddressBean bean = (MallResponse.AddressBean) bundle.getSerializable("address");
            if (bean != null) {
                addressId = bean.id;
                // Setting mName fires the name trimming handler with the whole text as inserted,
                // so a prefilled name longer than 40 GBK bytes is cut here too.
                mName.setText(bean.name);
                mPhone.setText(bean.phone);
                mProvince.setText(bean.province);
                mCity.setText(bean.city);
                mArea.setText(bean.district);
                mAddress.setText(bean.detail);
                // Flipped only after the fields are filled, and before initHeaderView below reads
                // it.
                isNewAddress = false;
            }
        }
        initHeaderView();
    }


    // Trims the newly inserted text so that the name stays within 40 bytes in GBK.
    @OnTextChanged(R.id.et_address_name)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Deletions (count 0) and null text need no trimming.
        if (s == null || count <= 0) {
            return;
        }
        // Number of just-inserted characters to keep; it drops by one per pass, cutting inserted
        // characters from their end until the text fits.
        int keep = count;
        try {
            String allStr = s.toString();
            String subStr;
            while (true) {
                // Rebuilds the text from what precedes the insertion, the first keep inserted
                // characters, and what follows it. Example: 19 Chinese characters (38 GBK bytes,
                // two each) plus 3 pasted at the end gives start 19 and count 3; keep 3 makes 44
                // bytes, keep 2 makes 42, and keep 1 makes 40 and fits, so one pasted character
                // stays.
                subStr = allStr.substring(0, start + keep) + allStr.substring(start + count);
                if (subStr.getBytes("GBK").length <= 40) {
                    break;
                }
                // Post-decrement: the check uses keep before it is lowered, so a pass that keeps
                // no inserted characters ends the loop even if the text is still too long.
                if (keep-- <= 0) {
                    break;
                }
            }
            // Only rewrites when something was cut; setText fires this handler again, but that
            // text fits on the first pass and equals itself, so it stops there.
            if (!subStr.equals(s.toString())) {
                mName.setText(subStr);
                mName.setSelection(start + keep);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are checked top to bottom, and the first empty one shows its own prompt toast and
     * stops; nothing is sent until all six are non-empty. Only emptiness is checked, not format.
     */
    @OnClick(R.id.tv_address_btn)
    public void clickBtn() {
        final String name = mName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        final String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        final String province = mProvince.getText().toString();
        if (TextUtils.isEmpty(province)) {
            Toast.makeText(getActivity(), "请输入省份", Toast.LENGTH_SHORT).show();
            return;
        }

        final String city = mCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            Toast.makeText(getActivity(), "请输入城市", Toast.LENGTH_SHORT).show();
            return;
        }

        final String area = mArea.getText().toString();
        if (TextUtils.isEmpty(area)) {
            Toast.makeText(getActivity(), "请输入县区", Toast.LENGTH_SHORT).show();
            return;
        }

        final String address = mAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(getActivity(), "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog stays up while the request is out; each callback hides it first,
        // whatever the outcome.
        showLoadingProgressDialog("加载中...");
        if (isNewAddress) {
            MallRequest.DeviceRequest request = new MallRequest.DeviceRequest();
            request.name = name;
            request.phone = phone;
            request.province = province;
            request.city = city;
            request.district = area;
            request.detail = address;
            MallRequestSender.send(request, new ResponseCallback() {
                @Override
                public void onResponse(MallResponse response) {
                    hideLoadingProgressDialog();
                    // A null response is shown as a failed request, and a non-success code shows
                    // the server's errorMessage.
                    if (response == null) {
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        Toast.makeText(getActivity(), "新增成功", Toast.LENGTH_SHORT).show();
                        // Subscribers get the plain string "Address" as the event, and the list
                        // fragment is then shown by its class-name tag.
                        EventBus.getDefault().post("Address");
                        ((BaseActivity) getActivity()).showFragmentByTag(AddressListFragment.class.getSimpleName(),true);
                    } else {
                        Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Edit mode sends the same fields as add mode plus addressId, which names the address
            // being changed.
            MallRequest.ProductDetailRequest request = new MallRequest.ProductDetailRequest();
            request.addressId = addressId;
            request.name = name;
            request.phone = phone;
            request.province = province;
            request.city = city;
            request.district = area;
            request.detail = address;
            MallRequestSender.send(request, new ResponseCallback() {
                @Override
                public void onResponse(MallResponse response) {
                    hideLoadingProgressDialog();
                    if (response == null) {
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        // After a successful edit, the order address cached under "mallAddress" is
                        // rewritten only if it holds this same address id, so it shows the edited
                        // details; an empty cache or another id is left as is.
                        String json = SharedPrefs.getString(getActivity(), "mallAddress", "");
                        if (!TextUtils.isEmpty(json)) {
                            OrderInfo orderInfo = JSON.parseObject(json, OrderInfo.class);
                            if (addressId == orderInfo.getAddressId()) {
                                orderInfo.setAddressId(addressId);
                                orderInfo.setName(name);
                                orderInfo.setPhone(phone);
                                orderInfo.setProvince(province);
                                orderInfo.setCity(city);
                                orderInfo.setArea(area);
                                orderInfo.setAddress(address);
                                json = JSON.toJSONString(orderInfo);
                                SharedPrefs.putString(getActivity(), "mallAddress", json);
                            }
                        }
                        Toast.makeText(getActivity(), "编辑成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post("Address");
                        ((BaseActivity) getActivity()).showFragmentByTag(AddressListFragment.class.getSimpleName(),true);
                    } else {
                        Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    @Override
    public boolean onBackPressed() {
        showDialog("提示", "确定退出吗?", "确定", "取消", null, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dismissDialog();
                ((BaseActivity) getActivity()).popFragment();
            }
        });
        // Returning true marks the back press as handled, so nothing is popped until the user
        // confirms.
        return true;
    }
}
