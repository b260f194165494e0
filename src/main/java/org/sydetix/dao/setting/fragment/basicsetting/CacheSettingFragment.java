/*
 * Lists the chats that have cached files with their sizes, lets the user select some and deletes
 * the selected ones. loadCacheSizes fetches per-dialog sizes from UserSettingRepository, drops
 * non-positive entries, and on the main thread stores them in dialogSizes, rebuilds dialogs from
 * DialogCenter keeping only dialogs with a size, and redraws the list. Selection is kept in
 * selectedDialogs keyed by dialog id, with a running total in selectedSize that updateSelectionUi
 * turns into the reclaim text, delete colour and select-all label. Row clicks, select-all and
 * delete all update these two together.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.CacheDialogCell;
import org.telegram.ui.Components.RecyclerListView;

public class CacheSettingFragment extends BaseFragment {
    /**
     * Null until refreshDialogs first runs; the adapter reports zero items while it is null.
     */
    private ArrayList<LDialog> dialogs;
    /**
     * Set once sizes have arrived; initData uses it to choose whether the progress bar shows.
     */
    private boolean dataLoaded = false;
    private CacheAdapter adapter;
    @BindView(R.id.listView)
    RecyclerListView mListView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_select_all)
    TextView selectAll;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    /**
     * Sum of the cached sizes of the selected dialogs, kept in step with selectedDialogs by row
     * clicks, select-all and delete.
     */
    private long selectedSize = 0;
    /**
     * Maps dialog id to the selected dialog, so each dialog is counted at most once.
     */
    private HashMap<Long, LDialog> selectedDialogs = new HashMap<>();
    /**
     * After loadCacheSizes it holds only dialogs whose cached size is above zero.
     */
    private HashMap<Long, Long> dialogSizes = new HashMap<>();

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("ChatList",R.string.ChatList));
        // The result is handed to the main thread through observeOn, so it is handled after
        // setupListView below has created the adapter it notifies.
        loadCacheSizes();
        setupListView();
        // Must follow setupListView because it reads adapter.getItemCount.
        updateSelectionUi();
        if (dataLoaded) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View v = inflater.inflate(R.layout.fragment_cache_set, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick({R.id.tv_select_all, R.id.tv_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
                // Toggles: unless every row is already selected, all rows are selected and their
                // sizes summed; rows of 100, 200 and 0 give selectedSize 300. Otherwise everything
                // is cleared.
                int count = adapter.getItemCount();
                if (selectedDialogs.size() != count) {
                    selectedDialogs.clear();
                    selectedSize = 0;
                    for (int i = 0; i < count; i++) {
                        LDialog dialog = dialogs.get(i);
                        Long size = dialogSizes.get(dialog.dialogId);
                        // A dialog with no recorded size counts as 0.
                        if (size == null) size = 0L;
                        selectedSize += size;
                        selectedDialogs.put(dialogs.get(i).dialogId, dialogs.get(i));
                    }
                } else {
                    selectedDialogs.clear();
                    selectedSize = 0;
                }
                updateSelectionUi();
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // Delete does nothing when no row is selected.
                if (selectedDialogs.isEmpty()) return;
                // deleteSelected already empties selectedDialogs; the clear and reset here keep
                // selectedSize at 0 afterwards.
                adapter.deleteSelected();
                selectedSize = 0;
                selectedDialogs.clear();
                updateSelectionUi();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadCacheSizes() {
        UserSettingRepository.getInstance().getCachedFileSizes()
                .map(new Function<HashMap<Long, Long>, HashMap<Long, Long>>() {
                    @Override
                    public HashMap<Long, Long> apply(HashMap<Long, Long> map) throws Exception {
                        HashMap<Long, Long> dialogHashMap = new HashMap<Long, Long>();
                        for (long id : map.keySet()) {
                            long size = map.get(id);
                            // Keeps only positive sizes, so {5: 0, 7: 1024} becomes {7: 1024} and
                            // dialog 5 drops out of the list.
                            if (size > 0) {
                                dialogHashMap.put(id, size);
                            }
                        }
                        return dialogHashMap;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<Long, Long>>() {
                    @Override
                    public void accept(HashMap<Long, Long> map) throws Exception {
                        if (map != null) {
                            dialogSizes.clear();
                            dialogSizes.putAll(map);
                            refreshDialogs();
                            dataLoaded = true;
                            // The progress bar is checked for null because the views may have been
                            // unbound before the sizes arrive.
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void setupListView() {
        mListView.setVerticalScrollBarEnabled(true);
        // Item and layout animations are turned off for this list.
        mListView.setItemAnimator(null);
        mListView.setInstantClick(true);
        mListView.setLayoutAnimation(null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        // The scrollbar goes on the left in right-to-left locales and on the right otherwise.
        mListView.setVerticalScrollbarPosition(LocaleManager.isRtl ? View.SCROLLBAR_POSITION_LEFT : View.SCROLLBAR_POSITION_RIGHT);
        adapter = new CacheAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CacheDialogCell cell = (CacheDialogCell) view;
                // getItemId returns the dialog id of the row, not its position, matching the
                // selectedDialogs keys.
                long currentDialogId = adapter.getItemId(position);
                if (selectedDialogs.containsKey(currentDialogId)) {
                    cell.setChecked(false);
                    selectedDialogs.remove(currentDialogId);
                    // The cell's size was set from dialogSizes (or 0) in onBindViewHolder, so this
                    // subtraction undoes the earlier addition.
                    selectedSize -= cell.getSize();
                } else {
                    cell.setChecked(true);
                    selectedDialogs.put(currentDialogId, adapter.getItem(position));
                    selectedSize += cell.getSize();
                }
                updateSelectionUi();
            }
        });
    }

    // Keeps only the dialogs that have cached files
    private void refreshDialogs() {
        // The same list instance is reused once created, and the adapter reads this field
        // directly.
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        } else {
            dialogs.clear();
        }
        dialogs.addAll(DialogCenter.getInstance().getDialogList());
        Iterator<LDialog> iterator = dialogs.iterator();
        while (iterator.hasNext()) {
            LDialog dialog = iterator.next();
            // Dialogs without an entry in dialogSizes, meaning no positive cached size, are
            // removed.
            if (!dialogSizes.containsKey(dialog.dialogId)) {
                iterator.remove();
            }
        }
    }

    private void updateSelectionUi() {
        // The label is the localized "ReclaimSize" prefix followed by selectedSize formatted by
        // MediaFileManager.
        String size = LocaleManager.getLocalizedString("ReclaimSize", R.string.ReclaimSize) + MediaFileManager.getInstance().formatFileSize(selectedSize);
        tvDes.setText(size);
        if (selectedDialogs.isEmpty()) {
            // Pale red with the size text hidden (but still taking space) when nothing is
            // selected; stronger red with the text shown otherwise.
            tvDelete.setTextColor(0xFFF3A4A4);
            tvDes.setVisibility(View.INVISIBLE);
        } else {
            tvDelete.setTextColor(0xFFEA4F4F);
            tvDes.setVisibility(View.VISIBLE);
        }
        // "Deselect all" shows only when every row is selected and the list is not empty; an empty
        // list shows "Select all".
        if (selectedDialogs.size() == adapter.getItemCount() && selectedDialogs.size() != 0) {
            selectAll.setText(LocaleManager.getLocalizedString("DeselectAll", R.string.DeselectAll));
        } else {
            selectAll.setText(LocaleManager.getLocalizedString("SelectAll", R.string.SelectAll));
        }
    }

    /**
     * Reads dialogs, dialogSizes and selectedDialogs of the fragment directly instead of holding
     * its own data.
     */
    private class CacheAdapter extends RecyclerView.Adapter {

        public LDialog getItem(int i) {
            return dialogs.get(i);
        }

        @Override
        public int getItemCount() {
            return dialogs == null ? 0 : dialogs.size();
        }

        public long getItemId(int i) {
            return dialogs.get(i).dialogId;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LDialog dialog = dialogs.get(position);
            CacheDialogCell cell = (CacheDialogCell) holder.itemView;
            // Every row except the last gets a divider.
            boolean needDivider = position < getItemCount() - 1;
            Long size = dialogSizes.get(dialog.dialogId);
            if (size == null) size = 0L;
            cell.setData(dialog, size, MediaFileManager.getInstance().formatFileSize(size), needDivider);
            if (selectedDialogs.containsKey(dialog.dialogId)) {
                cell.setChecked(true);
            } else {
                cell.setChecked(false);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            // There is a single view type, so every row is a CacheDialogCell filling the width.
            switch (viewType) {
                default:
                    view = new CacheDialogCell(viewGroup.getContext());
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
            }

            return new ItemHolder(view);
        }

        /**
         * Iterates a copy of the selected ids so entries can be removed from selectedDialogs
         * inside the loop; each dialog is deleted through DialogCenter, then dropped from the
         * selection and the list before one redraw.
         */
        public void deleteSelected() {
            mProgressBar.setVisibility(View.VISIBLE);
            Set<Long> longs = new HashSet<>();
            longs.addAll(selectedDialogs.keySet());
            for (Long dialogId : longs) {
                LDialog dialog = selectedDialogs.get(dialogId);
                DialogCenter.getInstance().deleteDialog(dialog.dialogId, 2);
                selectedDialogs.remove(dialog.dialogId);
                dialogs.remove(dialog);
            }
            longs.clear();
            notifyDataSetChanged();
            mProgressBar.setVisibility(View.GONE);
        }

        private class ItemHolder extends RecyclerView.ViewHolder {
            public ItemHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
