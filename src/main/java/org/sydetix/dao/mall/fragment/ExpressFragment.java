/*
 * Shows shipping details for one OrderGoods passed under the "data" argument: an image, two text
 * fields, a combined carrier and tracking line, and one timestamp shown in two places. The
 * header's back icon pops this fragment, and its title is fixed.
 */
package org.sydetix.dao.mall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.mall.model.OrderGoods;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;

public class ExpressFragment extends BaseFragment {

    @BindView(R.id.tv_express_name)
    TextView mName;
    @BindView(R.id.tv_express_no)
    TextView mNo;
    @BindView(R.id.tv_express_info)
    TextView mInfo;
    @BindView(R.id.img_express_icon)
    ImageView mIcon;
    @BindView(R.id.tv_express_time_a)
    TextView mTimeUp;
    @BindView(R.id.tv_express_time_b)
    TextView mTimeDown;

    private void initHeaderView() {
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
        mHeaderView.setNavigationIcon(R.drawable.main_chats_black);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).popFragment();
            }
        });
        TextView textView = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setText("查看物流");
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_express, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        // The header is set up first, so it appears even when no goods object is passed.
        initHeaderView();
        Bundle bundle = getArguments();
        // getArguments must be non-null here; a missing "data" entry only skips filling the
        // fields.
        OrderGoods goods = (OrderGoods) bundle.getSerializable("data");
        if (goods != null) {
            // The image URL is read from goodsName, with placeholder resource 0.
            ImageLoader2.getInstance().loadUrlPlain(getActivity(), goods.goodsName, mIcon, 0);
            mName.setText(goods.goodsId);
            mNo.setText(goods.goodsImage);
            // goodsPrice is read as epoch milliseconds and formatted in the device's default time
            // zone; both time views get the same string.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String result = simpleDateFormat.format(new Date(goods.goodsPrice));
            mTimeUp.setText(result);
            mTimeDown.setText(result);
            // The line repeats the values in mName and mNo: goodsId after the carrier label and
            // goodsImage after the tracking-number label.
            mInfo.setText("承运公司 : " + goods.goodsId + "  运单号 : " + goods.goodsImage);
        }
    }
}
