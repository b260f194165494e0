/*
 * Shows a single product that arrives as the serializable "data" extra: its cover image, its text
 * fields and a vertical strip of description images. Tapping any image opens GameImageActivity
 * with a list of images and their on-screen bounds. The toolbar's right menu item copies the
 * product into an SGStoreGoods and starts a forward screen by intent action. The buy button passes
 * the product on to OrderConfirmActivity. The service button opens the product's description field
 * as a URL in WebViewActivity. Views are filled only when the extra is present.
 */
package org.sydetix.dao.mall;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.WebViewActivity;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.common.browsepic.game.GameImageActivity;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.helper.TimeUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

public class GoodsDetailActivity extends BaseActivity {

	@BindView(R.id.img_goods_detail_icon) ImageView mIcon;
	@BindView(R.id.tv_goods_detail_price) TextView mPrice;
	@BindView(R.id.tv_goods_detail_num) TextView mNum;
	@BindView(R.id.tv_goods_detail_title) TextView mName;
	@BindView(R.id.tv_goods_detail_remark) TextView mRemark;

	@BindView(R.id.layout_goods_detail_list) LinearLayout mLayoutList;

	/**
	 * This is set once in onCreate. It is null when the extra is missing, and then every view
	 * stays unfilled.
	 */
	private MallResponse.ProductBean goodsInfo;
	/**
	 * This list runs parallel to mLayoutList's children: fillViews adds one BrowseItem per image
	 * view, in the same order. The click handler relies on that order to pair child i with item i.
	 */
	private ArrayList<BrowseItem> imageInfoList = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		ButterKnife.bind(this);
		initToolbar();
		goodsInfo = (MallResponse.ProductBean) getIntent().getSerializableExtra("data");
		if (goodsInfo != null) {
			fillViews();
		}
	}

	private void fillViews() {
		ImageLoader2.getInstance().loadUrlPlain(this, goodsInfo.coverUrl, mIcon, 0);
		// The price view shows a fixed prefix followed by createTime as formatted by TimeUtils.
		// The count view shows a fixed prefix followed by stock. Each remaining view takes the
		// product field named on its line.
		mPrice.setText("\uffe5 " + TimeUtils.formatMillisToSeconds(goodsInfo.createTime));
		mNum.setText("\u5df2\u552e" + goodsInfo.stock);
		mName.setText(goodsInfo.name);
		mRemark.setText(goodsInfo.price);

		List<String> photoUrlList = goodsInfo.images;
		if (photoUrlList != null && photoUrlList.size() > 0) {
			// Clearing existing children keeps child indices aligned with imageInfoList, which
			// starts empty.
			mLayoutList.removeAllViews();
			for (int i = 0; i < goodsInfo.images.size(); i++) {
				ImageView img = new ImageView(this);
				img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				mLayoutList.addView(img);
				ImageLoader2.getInstance().loadUrlPlain(this, goodsInfo.images.get(i), img, 0);

				BrowseItem browseItem = new BrowseItem();
				browseItem.setLocalPath(goodsInfo.images.get(i));
				imageInfoList.add(browseItem);

				// The loop index is copied into a final local because the anonymous listener can
				// only capture effectively final values.
				final int position = i;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Bounds are measured at click time rather than at creation, because
						// layout and scrolling move the images. Every child's rect is refreshed,
						// so the browser receives current positions for all of them, not just for
						// the tapped image.
						for (int i = 0; i < mLayoutList.getChildCount(); i++) {
							View childview = mLayoutList.getChildAt(i);
							Rect bounds = new Rect();
							childview.getGlobalVisibleRect(bounds);
							imageInfoList.get(i).setBounds(bounds);
						}
						openImageBrowser(position, imageInfoList);
					}
				});
			}
		}

		// The cover gets its own listener even when there are no description images. It opens the
		// browser on a one-item list that holds only the cover URL, at index 0.
		mIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<BrowseItem> browList = new ArrayList<>();
				BrowseItem browseItem = new BrowseItem();
				browseItem.setLocalPath(goodsInfo.coverUrl);
				Rect bounds = new Rect();
				mIcon.getGlobalVisibleRect(bounds);
				browseItem.setBounds(bounds);
				browList.add(browseItem);

				Intent intent = new Intent(GoodsDetailActivity.this, GameImageActivity.class);
				intent.putExtra("currentIndex", 0);
				intent.putParcelableArrayListExtra("imageInfo", browList);
				startActivity(intent);
			}
		});
	}

	/**
	 * The action bar's own title is turned off because the header's TextView shows a fixed title
	 * literal instead. getSupportActionBar returns this toolbar only after setSupportActionBar has
	 * run.
	 */
	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.header_bar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
		toolbar.setNavigationIcon(R.drawable.main_chats_black);

		TextView title = (TextView) findViewById(R.id.tv_header_title);
		title.setTextColor(Color.parseColor("#333333"));
		title.setText("\u5546\u54c1\u8be6\u60c5");

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * index selects which entry of images the browser shows first. The bounds already stored in
	 * each item are passed along with it.
	 */
	private void openImageBrowser(int index, ArrayList<BrowseItem> images) {
		Intent intent = new Intent(this, GameImageActivity.class);
		intent.putExtra("currentIndex", index);
		intent.putParcelableArrayListExtra("imageInfo", images);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.header_right_btn, menu);
		menu.findItem(R.id.toolbar_right_icon).setIcon(R.drawable.store_ic_send);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		// The product is copied field by field into an SGStoreGoods, with each target field taking
		// the source named on its right. Changing either class means checking this mapping line by
		// line.
		if (item.getItemId() == R.id.toolbar_right_icon) {
			SGMediaObject.SGStoreGoods storeGoods = new SGMediaObject.SGStoreGoods();
			storeGoods.goodsNo = goodsInfo.id;
			storeGoods.goodsName = goodsInfo.name;
			storeGoods.descPhotoUrlList = goodsInfo.images;
            storeGoods.displayType = goodsInfo.status;
            storeGoods.expressFlag = goodsInfo.hot;
            storeGoods.goodsBigPhotoUrl = goodsInfo.category;
            storeGoods.goodsSmallPhotoUrl = goodsInfo.coverUrl;
            storeGoods.goodsDescription = goodsInfo.price;
            storeGoods.goodsDetailToken = goodsInfo.shopName;
            storeGoods.h5Url = goodsInfo.brand;
            storeGoods.price = goodsInfo.createTime;
            storeGoods.soldNumber = goodsInfo.stock;
            storeGoods.supportH5Url = goodsInfo.description;
            storeGoods.validFlag = goodsInfo.onSale;
            storeGoods.virtualFlag = goodsInfo.freeShipping;

			// The forward screen is started through an implicit action string rather than a class,
			// with mode 2 and the goods under "data". The method then still returns the base
			// class's result.
			Intent intent = new Intent("org.sydetix.dao.common.ForwardActivity");
			Bundle bundle = new Bundle();
			bundle.putInt("mode", 2);
			bundle.putSerializable("data", storeGoods);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes the same product object on, under the same "data" key it arrived with.
	 */
	@OnClick(R.id.tv_goods_detail_buy)
	public void clickBuy() {
		Intent intent = new Intent(this, OrderConfirmActivity.class);
		intent.putExtra("data", goodsInfo);
		startActivity(intent);
	}

	/**
	 * Opens the product's description field as the page URL, with a fixed title literal and the
	 * menu hidden.
	 */
	@OnClick(R.id.btn_server)
	public void clickServer() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "\u8054\u7cfb\u5ba2\u670d");
		intent.putExtra("key.url", goodsInfo.description);
		intent.putExtra("showMenu", false);
		startActivity(intent);
	}
}
