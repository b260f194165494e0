/*
 * Lets the user reorder a list of MarketWalletResponse.DataBean entries by dragging, then hands
 * back the new order. The list arrives in the "collect" extra. It is given to the adapter as the
 * same object, so each ItemTouchHelper move reorders dataList in place. originalList keeps a copy
 * of the starting order, and saving compares the two. Only a changed list is posted on the default
 * EventBus before the screen closes.
 */
package org.sydetix.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;
import org.sydetix.market.adapter.EditCollectionAdapter;
import org.sydetix.market.response.MarketWalletResponse;

public class EditCollectionActivity extends BaseActivity implements EditCollectionAdapter.OnStartDragListener {
    @BindView(R.id.marketRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_header_save)
    TextView tvHeaderSave;
    public ItemTouchHelper itemTouchHelper;
    private EditCollectionAdapter adapter;
    /**
     * The adapter receives this exact reference, so its moves change this list.
     */
    private List<MarketWalletResponse.DataBean> dataList = new ArrayList<>();
    /**
     * Shallow copy taken before any drag: the same bean objects, in the starting order.
     */
    private List<MarketWalletResponse.DataBean> originalList = new ArrayList<>();

    /**
     * Compares size first, then each position using the beans' equals. Example: [A, B, C] dragged
     * to [B, A, C] fails at index 0 unless A equals B.
     */
    private boolean isListUnchanged() {
        // 首先检查大小是否一致
        if (originalList.size() != dataList.size()) {
            return false;
        }

        // 逐个比较对象
        for (int i = 0; i < originalList.size(); i++) {
            MarketWalletResponse.DataBean originalBean = originalList.get(i);
            MarketWalletResponse.DataBean currentBean = dataList.get(i);

            // 如果有任何一个对象不相等，则返回 false
            if (!originalBean.equals(currentBean)) {
                return false;
            }
        }

        // 如果所有对象都相等，则返回 true
        return true;
    }

    /**
     * The list travels as a Serializable extra under "collect", the key that loadIntentData reads
     * back.
     */
    public static Intent createIntent(Context context, ArrayList<MarketWalletResponse.DataBean> info) {
        Intent intent = new Intent(context, EditCollectionActivity.class);
        intent.putExtra("collect", info);
        return intent;
    }

    private void initRecyclerView() {
        adapter = new EditCollectionAdapter(this, this, dataList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Allows vertical drag only; the swipe flags are 0, so onSwiped has nothing to do.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Moves one step from the dragged row to the target position; returning true tells
                // ItemTouchHelper the move was applied.
                adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
            }
        };

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void loadIntentData() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra gives null, and the adapter then falls back to its own empty
                // list.
                dataList = (List<MarketWalletResponse.DataBean>) intent.getSerializableExtra("collect");
                originalList = dataList == null ? null : new ArrayList<>(dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHeader() {
        setupHeader(LocaleManager.getLocalizedString("editCollect", R.string.editCollect), true);
        tvHeaderSave.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void clickSave() {
        if (isListUnchanged()) {
            finish();
            return;
        }
        // Posts the same list object that the adapter reordered.
        EventBus.getDefault().post(dataList);
        finish();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts the drag at once from the handle press, without waiting for a long press.
        if (viewHolder != null && itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);
        // Binding comes before initHeader, which shows tvHeaderSave. The intent data loads before
        // initRecyclerView because the adapter keeps the list reference it is built with.
        ButterKnife.bind(this);
        initHeader();
        loadIntentData();
        initRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow also closes without posting, then still passes the item to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
