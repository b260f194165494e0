/*
 * Shows a paged list of account transaction records grouped under sticky month headers, and opens
 * a detail screen when a row is tapped. onCreate binds the views, sets up the toolbar and list,
 * then requests page one. After that, the scroll listener requests the next page when the last
 * rows come into view. The activity and its inner adapter share details, page, loading and
 * hasMore: the callback in loadDetails appends to details, advances page only on a full page and
 * clears loading, which lets the next scroll-triggered request go out. While a later page is in
 * flight, the adapter appends one loading row after the records.
 */
package org.sydetix.dao.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.LoadingCell;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionRecordListActivity extends BaseActivity {
    /**
     * Page numbers sent to the server start at 1; page only ever grows from here, so the
     * first-page branch in loadDetails runs once.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Both the page size asked of the server and the minimum record count before onScroll will
     * request more.
     */
    private static final int PAGE_SIZE = 50;

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.money_detail_list)
    StickyListHeadersListView mLvRecord;
    @BindView(R.id.tv_empty)
    TextView empty;

    private RecordAdapter adapter;


    /**
     * Records of every page loaded so far, in arrival order; the adapter reads this list directly.
     */
    private ArrayList<SGOpayNetworkResponse.AccountDetailVO> details = new ArrayList<>();
    private int page = FIRST_PAGE;
    /**
     * Request cut-off, fixed when page one is requested so that later pages are asked for with the
     * same cut-off.
     */
    private long endTime;
    /**
     * Starts true because the first request is sent from onCreate; while true, onScroll sends no
     * further request.
     */
    private boolean loading = true;
    /**
     * Set false once a page comes back with fewer than PAGE_SIZE records, which stops all later
     * scroll loading.
     */
    private boolean hasMore = true;

    private void initListView() {
        mLvRecord.setEmptyView(empty);
        mLvRecord.setDrawingListUnderStickyHeader(true);
        mLvRecord.setAreHeadersSticky(true);
        mLvRecord.setFastScrollEnabled(false);

        adapter = new RecordAdapter();
        mLvRecord.setAdapter(adapter);
        mLvRecord.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            // 滚动到接近末尾时加载下一页
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires for every frame, so a request already in flight ends it here.
                if (mLvRecord == null || loading) {
                    return;
                }

                // Example: with 50 records showing, first visible 40 and 10 visible, the last
                // visible index 49 is greater than 48, so page two is requested. With fewer than
                // 50 records this never fires.
                if (hasMore && null != adapter && adapter.dataCount() >= PAGE_SIZE && firstVisibleItem + visibleItemCount - 1 > adapter.dataCount() - 2) {
                    if (loading) {
                        return;
                    }
                    if (hasMore) {
                        // Set before the request so that scroll events arriving before the
                        // response return early.
                        loading = true;
                        adapter.setLoadingFooter(true);
                        loadDetails();
                    }
                }
            }
        });

        // loading still holds its initial true here, so the progress indicator shows during the
        // first request.
        if (loading) {
            showLoadingProgressDefault("");
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView titleText = mToolbar.findViewById(R.id.tv_header_title);
        titleText.setText(LocaleManager.getString2(R.string.transacton_record));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Requests the current page. endTime is taken from the clock for the first page and kept
     * for later pages.
     */
    private void loadDetails() {
        SGOpayNetworkRequest.GetAccountDetailListReq req = new SGOpayNetworkRequest.GetAccountDetailListReq();
        if (page == FIRST_PAGE) {
            endTime = System.currentTimeMillis();
        }
        req.endTime = endTime;
        req.pageNo = page;
        req.pageSize = PAGE_SIZE;
        PayNetworkClient.sendAsync(req, new PayCallback() {
            @Override
            public void onResponse(SGOpayNetworkResponse response) {
                // The progress dismissal and the footer removal run on every outcome, success or
                // error.
                dismissProgressOnMainThread();
                if(adapter != null){
                    adapter.setLoadingFooter(false);
                }
                if (response == null) {//服务器不给力
                    // A null response gets the network error toast; it leaves details, page and
                    // hasMore unchanged.
                    Toast.makeText(SGApplication.getInstance(), LocaleManager.getLocalizedString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                } else if (response.errorCode == 0) {
                    SGOpayNetworkResponse.GetAccountDetailListResp arsp = (SGOpayNetworkResponse.GetAccountDetailListResp) response;
                    // Example: a page of 50 sets hasMore and moves page from 1 to 2; a page of 20
                    // clears hasMore and leaves page as it is.
                    int pageSize = arsp.detailList == null ? 0 : arsp.detailList.size();
                    if (pageSize == 0) {
                        hasMore = false;
                    } else if (pageSize < PAGE_SIZE) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        page++;
                    }

                    // Records are appended, so the list keeps every earlier page above the new
                    // one.
                    if (arsp.detailList != null && !arsp.detailList.isEmpty()) {
                        details.addAll(arsp.detailList);
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {//业务报错了
                    Toast.makeText(SGApplication.getInstance(), LocaleManager.getLocalizedString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
                // Cleared on every outcome, errors included; page is not advanced on error, so a
                // later scroll asks for the same page again.
                loading = false;
            }
        });
    }

    private void initData() {
        // The adapter must exist before the request, because the callback updates it.
        initListView();
        loadDetails();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_money_record_detail);
        // Must run before initToolbar and initData, which use the bound fields.
        ButterKnife.bind(this);
        initToolbar();
        initData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // super is still called after going back, because the switch only breaks.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class RecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        /**
         * True while a later page is loading; adds one extra row after the records.
         */
        private boolean loadingFooter = false;

        public void setLoadingFooter(boolean loadingFooter) {
            // Skips the redraw when the state does not change.
            if (this.loadingFooter == loadingFooter) {
                return;
            }
            this.loadingFooter = loadingFooter;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int size = details == null ? 0 : details.size();
            // Example: 50 records with the footer on gives 51 rows, and row 50 is the loading row.
            return loadingFooter ? (size + 1) : size;
        }

        public int dataCount() {
            return details == null ? 0 : details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The loading row is the position just past the last record.
            if (position == dataCount()) {
                return 2; //加载中
            }
            return 1; //收支记录
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 2) {
                // The loading row is built fresh each time and never reused.
                View loadingView = new LoadingCell(parent.getContext());
                loadingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return loadingView;
            }
            RecordHolder holder = null;
            // A recycled view may be a LoadingCell, which has no tag, so a view without a tag is
            // replaced by a new row.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_money_record_detail_item, null);
                holder = new RecordHolder();
                holder.title = convertView.findViewById(R.id.tv_cell_money_record_detail_item_title);
                holder.titleSuffix = convertView.findViewById(R.id.tv_cell_money_record_detail_item_title_suffix);
                holder.time = convertView.findViewById(R.id.tv_cell_money_record_detail_item_time);
                holder.price = convertView.findViewById(R.id.tv_cell_money_record_detail_item_price);
                holder.leftPrice = convertView.findViewById(R.id.tv_cell_money_record_detail_item_leftprice);
                holder.line = convertView.findViewById(R.id.line_cell_money_record_detail_item);
                holder.line.setVisibility(View.GONE);
                // Rows get a fixed height of 69 dp.
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainThread.dp(69)));
                convertView.setTag(holder);
            } else {
                holder = (RecordHolder) convertView.getTag();
            }
            SGOpayNetworkResponse.AccountDetailVO detail = details.get(position);
            String title = detail.detailTitle;
            holder.title.setText(title);
            if (TextUtils.isEmpty("")) {
                holder.titleSuffix.setVisibility(View.GONE);
            } else {
                holder.titleSuffix.setText("");
                holder.titleSuffix.setVisibility(View.VISIBLE);
            }
            holder.time.setText(LocaleManager.formatFullDateTime(detail.transactionTime));
            // A zero amount is shown as income.
            if (detail.transactionAmount >= 0) {
                holder.price.setTextColor(getResources().getColor(R.color.textcolor_money_record_in));
                holder.price.setText("+ " + LocaleManager.formatSecondsFromMillis(detail.transactionAmount));
            } else {
                holder.price.setTextColor(getResources().getColor(R.color.textcolor_money_record_out));
                String cash = LocaleManager.formatSecondsFromMillis(detail.transactionAmount);
                // For outgoing amounts, the first character of the formatted text is dropped and
                // "- " is put in front.
                holder.price.setText("- " + cash.substring(1));
            }
            holder.leftPrice.setText(detail.statusDesc);
            // A new listener is set on each bind; it reads details at click time for the captured
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TransactionRecordListActivity.this, DetailMoneyFlowActivity.class);
                    intent.putExtra("flowId", details.get(position).detailId);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class RecordHolder {
            View line;
            TextView title;

            TextView titleSuffix;
            TextView time;
            TextView price;
            TextView leftPrice;
        }

        /**
         * Header text for a row: its transaction month and year.
         */
        private String formatTime(int position) {
            return LocaleManager.getInstance().monthYearFormatter.format(details.get(position).transactionTime);
        }

        @Override
        public long getHeaderId(int position) {
            // All loading rows share header id 0.
            if (getItemViewType(position) == 2) {
                return 0; //加载中
            }
            // Rows with the same year-month number share one sticky header, so this id must change
            // exactly where the formatTime text changes.
            long id = LocaleManager.getYearMonthNumber(details.get(position).transactionTime);
            return id;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (2 == getItemViewType(position)) {
                // The loading row gets an empty header view.
                return new View(parent.getContext());
            }
            // Only TextView headers are reused; any other view is replaced by a new styled one.
            if (convertView == null || !(convertView instanceof TextView)) {
                convertView = new TextView(parent.getContext());
                TextView myConvertView = (TextView) convertView;
                myConvertView.setTextColor(0xff898989);
                myConvertView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                myConvertView.setBackgroundColor(0xffefeff4);
                myConvertView.setPadding(MainThread.dp(10), MainThread.dp(3), 0, MainThread.dp(3));
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            TextView textView = (TextView) convertView;
            textView.setText(formatTime(position));

            return convertView;
        }
    }
}
