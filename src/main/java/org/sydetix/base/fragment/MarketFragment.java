/*
 * Builds a market screen with three summary cards and three swipeable list pages, each page a
 * MarketListFragment that shares one SwipeRefreshLayout. initView binds the views, then setupTabs
 * fills the index-matched titles and fragments lists and links the tab strip to the ViewPager2,
 * then setupSwipeRefresh attaches the pull handler. Binding a selected tab records its index in
 * currentIndex, which the pull handler uses to reload only that page. updateMarketItems fills the
 * cards from data supplied by a caller, and startRefreshTimer reloads every page each two minutes
 * until stopRefreshTimer or onDestroy disposes it.
 */
package org.sydetix.base.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cy.tablayoutniubility.TabLayoutScroll;
import com.cy.tablayoutniubility.FragPageAdapterVp2;
import com.cy.tablayoutniubility.TabAdapter;
import com.cy.tablayoutniubility.TabMediatorVp2;
import com.cy.tablayoutniubility.TabViewHolder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import app.chat.display.LocaleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.sydetix.market.activity.EditCollectionActivity;
import org.sydetix.market.fragment.MarketListFragment;
import org.sydetix.market.response.MarketWalletResponse;
import org.telegram.ui.Components.TabGradientTextView;

/**
 * The fragment is also the click listener for the edit icon, registered by initTabData.
 */
public class MarketFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.firstLl)
    LinearLayout firstLl;
    @BindView(R.id.secondLl)
    LinearLayout secondLl;
    @BindView(R.id.threeLl)
    LinearLayout threeLl;
    @BindView(R.id.firstNameTv)
    TextView firstNameTv;
    @BindView(R.id.firstPriceTv)
    TextView firstPriceTv;
    @BindView(R.id.firstUpDownTv)
    TextView firstUpDownTv;
    @BindView(R.id.secondNameTv)
    TextView secondNameTv;
    @BindView(R.id.secondPriceTv)
    TextView secondPriceTv;
    @BindView(R.id.secondUpDownTv)
    TextView secondUpDownTv;
    @BindView(R.id.threeNameTv)
    TextView threeNameTv;
    @BindView(R.id.threePriceTv)
    TextView threePriceTv;
    @BindView(R.id.threeUpDownTv)
    TextView threeUpDownTv;
    @BindView(R.id.editIv)
    ImageView editIv;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager2;
    @BindView(R.id.tabLayout)
    TabLayoutScroll tabLayoutLine;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab labels, index-matched with fragments: index 0 collect, 1 hot, 2 mainstream, in the order
     * initTabData adds them.
     */
    List<String> titles = new ArrayList();
    /**
     * One page per tab, created once and handed to the pager by createFragment, so the pages shown
     * are the same instances that refreshAllLists, the pull handler and onClick reach.
     */
    List<MarketListFragment> fragments = new ArrayList<>();
    /**
     * Index of the selected tab, written only in bindDataToTab when a tab is bound as selected and
     * read by the pull-to-refresh handler.
     */
    private int currentIndex = 0;

    /**
     * Must run after ButterKnife.bind, because initTabData and the adapter use editIv,
     * swipeRefreshLayout, tabLayoutLine and viewPager2.
     */
    private void setupTabs() {
        // Fills titles and fragments before the adapter exists, since createFragment indexes
        // straight into fragments.
        initTabData();
        //适配器
        FragPageAdapterVp2 homeTabsAdapter = new FragPageAdapterVp2<String>(this) {
            @Override
            public int getTabLayoutID(int i, String s) {
                return R.layout.item_tab_gradient;
            }

            @Override
            public void bindDataToTab(TabViewHolder holder, int i, String item, boolean selected) {
                TabGradientTextView textView = holder.getView(R.id.tv);
                // The scaled number goes to setTextSize(float), which reads it as sp, so on a
                // device whose shorter edge is 360 dp the sizes are 18 sp selected and 16 sp
                // otherwise; progress 1 or 0 puts the gradient at the same end points
                // onTabScrolled moves between.
                if (selected) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  //选中字体加粗
                    textView.setTextSize(dpToScreenPx(getActivity(), 18));
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));//选中黑色
                    textView.setProgress(1);
                } else {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); //没选中字体正常
                    textView.setTextSize(dpToScreenPx(getActivity(), 16));
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_6c737f)); //没选中字体颜色框码：6c737f
                    textView.setProgress(0);
                }

                textView.setText(item);
                // Only the selected tab updates currentIndex, and the edit icon shows only while
                // the first (collect) tab is selected.
                if (selected) {
                    currentIndex = i;
                    if (i == 0) {
                        editIv.setVisibility(View.VISIBLE);
                    } else {
                        editIv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabScrolled(TabViewHolder holder1, int position1, boolean isSelect1, float selectPercent1, TabViewHolder holder2, int position2, boolean isSelect2, float selectPercent2) {
                // During a swipe, both tabs involved get the selection percent as gradient
                // progress; direction 0 goes to the tab reported as selected and 1 to the other,
                // so the highlight moves across as the page slides.
                super.onTabScrolled(holder1, position1, isSelect1, selectPercent1, holder2, position2, isSelect2, selectPercent2);
                TabGradientTextView textView1 = holder1.getView(R.id.tv);
                TabGradientTextView textView2 = holder2.getView(R.id.tv);
                textView1.setGradientDirection(isSelect1 ? 0 : 1);
                textView1.setProgress(selectPercent1);
                textView2.setGradientDirection(isSelect2 ? 0 : 1);
                textView2.setProgress(selectPercent2);
            }

            @Override
            public Fragment createFragment(String item, int i) {
                // Returns the prebuilt instance at the tab index rather than a new fragment.
                return fragments.get(i);
            }
        };

        //绑定
        TabAdapter mediator = new TabMediatorVp2<>(tabLayoutLine, viewPager2).setAdapter(homeTabsAdapter);

        // Titles go to both the page adapter and the tab mediator so tabs and pages keep the same
        // count and order.
        homeTabsAdapter.add(titles);
        mediator.add(titles);
        // Both the tab strip and the pager move to index 1, so the screen opens on the second tab
        // (hot).
        mediator.setPositionSelected(1);
        viewPager2.setCurrentItem(1);

    }

    /**
     * The lists are only appended to, so each call adds three more entries; setupTabs calls it
     * once per initView.
     */
    private void initTabData() {
        String collect = LocaleManager.getLocalizedString("collect", R.string.collect);
        String hot = LocaleManager.getLocalizedString("hot", R.string.hot);
        String mainstream = LocaleManager.getLocalizedString("mainstream", R.string.mainstream);

        titles.add(collect);
        titles.add(hot);
        titles.add(mainstream);

        // Each page gets its own type number 1, 2 or 3 together with the fragment's single
        // SwipeRefreshLayout.
        fragments.add(new MarketListFragment(1, swipeRefreshLayout));
        fragments.add(new MarketListFragment(2, swipeRefreshLayout));
        fragments.add(new MarketListFragment(3, swipeRefreshLayout));

        // This replaces the debouncing listener the generated binding set on editIv, so clicks
        // reach onClick directly.
        editIv.setOnClickListener(this);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.gray_f87);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.theme_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the hot tab selected, currentIndex is 1 and only fragments.get(1) reloads.
                fragments.get(currentIndex).loadData();
            }
        });
    }

    /**
     * Reloads every page, skipping null entries; called on each timer tick and once when the timer
     * starts.
     */
    private void refreshAllLists() {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) != null) {
                fragments.get(i).loadData();
            }
        }
    }

    /**
     * Returns 0.0 for any text Double.parseDouble rejects, including null, so an unparseable rate
     * counts as non-negative in updateMarketItems.
     */
    private double parseDoubleSafely(String str) {
        double result = 0.00;
        try {
            result = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void initData() {
        // mHeaderView is inherited from BaseFragment.
        TextView titleTv = mHeaderView.findViewById(R.id.tv_header_title);
        titleTv.setText(LocaleManager.getLocalizedString("market", R.string.market));
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: inflate, bind the fields, then build tabs and the refresh handler that
        // use those fields.
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        ButterKnife.bind(this, view);
        setupTabs();
        setupSwipeRefresh();

        return view;
    }

    @OnClick(R.id.editIv)
    @Override
    public void onClick(View view) {
        // Hands the first page's data list, the collect tab, to the collection editor.
        startActivity(EditCollectionActivity.createIntent(getActivity(),fragments.get(0).getDataList()));
    }

    @Override
    public void onDestroy() {
        // Disposes the refresh timer, if one is running, before the fragment is destroyed.
        stopRefreshTimer();
        super.onDestroy();
    }

    /**
     * Fills the three cards from the first three entries: extra entries are ignored, an empty list
     * returns at once, and with fewer than three entries the remaining cards keep their earlier
     * content. The list must not be null.
     */
    public void updateMarketItems(List<MarketWalletResponse.DataBean> list) {
        if (list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // The sign of the parsed rate picks the style: "2.5" shows "+2.5%" with color_1eaa80
            // and bg_round_market_edfdf9, "-1.3" shows "-1.3%" with color_db504c and
            // bg_round_market_fff5f6, and an unparseable rate parses as 0 and takes the first
            // style.
            double dr = parseDoubleSafely(list.get(i).getRate());
            if (i == 0) {
                firstNameTv.setText(list.get(i).getUnit());
                firstPriceTv.setText("$" + list.get(i).getPrice());
                if (dr >= 0) {
                    firstUpDownTv.setText("+" + list.get(i).getRate() + "%");
                    firstPriceTv.setTextColor(getActivity().getColor(R.color.color_1eaa80));
                    firstUpDownTv.setTextColor(getActivity().getColor(R.color.color_1eaa80));
                    firstLl.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_round_market_edfdf9));
                } else {
                    firstUpDownTv.setText(list.get(i).getRate() + "%");
                    firstPriceTv.setTextColor(getActivity().getColor(R.color.color_db504c));
                    firstUpDownTv.setTextColor(getActivity().getColor(R.color.color_db504c));
                    firstLl.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_round_market_fff5f6));

                }
            } else if (i == 1) {
                secondNameTv.setText(list.get(i).getUnit());
                secondPriceTv.setText("$" + list.get(i).getPrice());
                if (dr >= 0) {
                    secondUpDownTv.setText("+" + list.get(i).getRate() + "%");
                    secondPriceTv.setTextColor(getActivity().getColor(R.color.color_1eaa80));
                    secondUpDownTv.setTextColor(getActivity().getColor(R.color.color_1eaa80));
                    secondLl.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_round_market_edfdf9));
                } else {
                    secondUpDownTv.setText(list.get(i).getRate() + "%");
                    secondPriceTv.setTextColor(getActivity().getColor(R.color.color_db504c));
                    secondUpDownTv.setTextColor(getActivity().getColor(R.color.color_db504c));
                    secondLl.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_round_market_fff5f6));

                }
            } else if (i == 2) {
                threeNameTv.setText(list.get(i).getUnit());
                threePriceTv.setText("$" + list.get(i).getPrice());
                if (dr >= 0) {
                    threeUpDownTv.setText("+" + list.get(i).getRate() + "%");
                    threePriceTv.setTextColor(getActivity().getColor(R.color.color_1eaa80));
                    threeUpDownTv.setTextColor(getActivity().getColor(R.color.color_1eaa80));
                    threeLl.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_round_market_edfdf9));
                } else {
                    threeUpDownTv.setText(list.get(i).getRate() + "%");
                    threePriceTv.setTextColor(getActivity().getColor(R.color.color_db504c));
                    threeUpDownTv.setTextColor(getActivity().getColor(R.color.color_db504c));
                    threeLl.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_round_market_fff5f6));

                }
            }
        }
    }

    /**
     * Design width in dp that dpToScreenPx scales against.
     */
    private static final float BASIC_SCREEN_WIDTH = 360f;

    /**
     * 以360为基准宽度, 按当前设备较短边的dp等比缩放设计图上的数值
     *
     * @param context 上下文
     * @param dpValue 设计图上的数值
     * @return 缩放后的数值
     */
    public int dpToScreenPx(Context context, float dpValue) {
        return scaleToScreenPx(context, dpValue, BASIC_SCREEN_WIDTH);
    }

    /**
     * 根据当前设备较短边的dp与基准宽度的比例, 缩放设计图上的数值
     *
     * @param context      上下文
     * @param basisPxValue 设计图标注尺寸
     * @param basisPxWidth 设计图基准宽度
     * @return 缩放后的数值
     */
    public int scaleToScreenPx(Context context, float basisPxValue, float basisPxWidth) {

        // Example: 1080x2340 px at density 3 gives 360x780 dp, shorter edge 360, so 18 stays 18;
        // 1600x2560 px at density 2 gives 800x1280 dp, so 18 becomes 18*800/360 = 40. No density
        // factor is applied to the result.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        //当前屏幕高度和宽度的px
        int screenHeightPx = metric.heightPixels;
        int widthPixels = metric.widthPixels;
        //当前屏幕密度
        float density = metric.density;
        float screenHeightDp = screenHeightPx / density;
        float screenWidthDp = widthPixels / density;
        //取宽高中较小的dp值
        float screenMinDp = screenWidthDp > screenHeightDp ? screenHeightDp : screenWidthDp;
        //根据与基准宽度的比例, 求出设计值对应的当前设备数值
        float dpi = basisPxValue * screenMinDp / basisPxWidth;
        //四舍五入取整
        int px = (int) (0.5f + dpi);
        return px;
    }





    /**
     * Subscription of the refresh timer; null until startRefreshTimer first runs.
     */
    private Disposable timerDisposable;

    /**
     * Observable.interval first emits after one full period, so refreshAllLists is also called
     * right away. With no scheduler given, ticks arrive on RxJava's computation scheduler.
     */
    public void startRefreshTimer() {
        LogUtils.debug("开启定时");
        // 定时刷新逻辑
        timerDisposable = io.reactivex.Observable.interval(2, TimeUnit.MINUTES)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refreshAllLists();
                    }

                });
        refreshAllLists();
    }

    // 手动关闭定时器
    public void stopRefreshTimer() {
        // Does nothing when no timer was started or it is already disposed, so onDestroy can call
        // it every time.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            LogUtils.debug("关闭定时");
            timerDisposable.dispose();
        }
    }
}
