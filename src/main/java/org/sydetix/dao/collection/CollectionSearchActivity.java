/*
 * Screen for searching saved collection items, either by typed text or by a chosen category, with
 * results shown in a list. Typed text goes through a debounced Rx pipeline. The first step runs on
 * the main thread, records the keyword and toggles the delete icon; the query then runs on an io
 * thread through MessageStore, and the results come back to the main thread to replace the shared
 * searchResults list. The category buttons change searchType and clear the input, which runs the
 * pipeline again. EventBus events can close the screen or drop a removed item from the shown
 * results.
 */
package org.sydetix.dao.collection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.MessageStore;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.event.CollectionEvent;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.setting.util.adapter.CollectionAdapter;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.lite.R;

public class CollectionSearchActivity extends BaseActivity {
    @BindView(R.id.et_search_input)
    EditText mEtInput;

    @BindView(R.id.img_search_del)
    ImageView mDelIcon;

    @BindView(R.id.tv_title_key)
    TextView titleKeyText;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.search_nav)
    View navView;

    /**
     * Last debounced input text, or an empty string when the box is empty; updateEmptyState uses
     * it to pick its message.
     */
    private String keyword;
    private CollectionAdapter adapter;
    /**
     * Rows shown by the adapter. The code changes this list in place (clear, addAll, remove) and
     * follows each change with an adapter notify call.
     */
    private ArrayList<Collection> searchResults;
    /**
     * 100 means a text search on the keyword. clickSearchType sets the other values, each paired
     * with a category label in titleKeyText, and any value other than 100 loads by type and
     * ignores the typed text.
     */
    private int searchType = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_search);
        // Views must be bound before initRecyclerView and setupSearchInput use listView, mEtInput
        // and the other fields.
        ButterKnife.bind(this);
        // Guarded because EventBus raises an error when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRecyclerView();
        // Runs after initRecyclerView because the subscriber fills searchResults and notifies
        // adapter.
        setupSearchInput();
    }

    private void initRecyclerView() {
        searchResults = new ArrayList<>();
        adapter = new CollectionAdapter(this, searchResults);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new SpaceItemDecoration(16, 12, 16, 0));
    }

    private List<Collection> loadCollectionsByType(int type) {
        // A type of zero or below returns an empty list without querying the store.
        if (type <= 0) {
            return new ArrayList<>();
        }
        return MessageStore.getInstance().getCollectionsByType(type);
    }

    private List<Collection> searchCollections(CharSequence sequence) {
        // TextUtils.isEmpty also treats null as empty, so a cleared box yields an empty list and,
        // further down the pipeline, the empty state.
        if (TextUtils.isEmpty(sequence)) {
            return new ArrayList<>();
        }
        return MessageStore.getInstance().getCollectionsByKey(sequence.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so the bus keeps no reference to a destroyed
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because it edits the list and views. Type 2 closes the screen;
     * type 1 carrying a Collection removes that item from the results if it is there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(CollectionEvent closeSearchEvent) {
        if (closeSearchEvent.getType() == 2) {
            finish();
        } else if (closeSearchEvent.getType() == 1 && closeSearchEvent.getCollection() instanceof org.sydetix.foundation.db.greendao.bean.Collection) {
            if (searchResults != null) {
                org.sydetix.foundation.db.greendao.bean.Collection c = (org.sydetix.foundation.db.greendao.bean.Collection) closeSearchEvent.getCollection();
                // indexOf matches with Collection.equals. -1 means the item is not shown, and then
                // nothing changes.
                int index = searchResults.indexOf(c);
                if (-1 != index) {
                    searchResults.remove(index);
                    // A single-item notify leaves the other rows in place instead of rebinding the
                    // whole list.
                    adapter.notifyItemRemoved(index);
                    // Only the removal that empties the list switches to the empty-state message
                    // or the nav.
                    if (searchResults.isEmpty()) {
                        updateEmptyState();
                    }
                }
            }
        }
    }

    @OnClick(R.id.tv_search_cancel)
    public void clickCancel() {
        finish();
    }

    private void setupSearchInput() {
        // textChanges emits on each edit, and debounce waits for 300 ms without edits. Typing
        // "abc" quickly therefore runs one query for "abc" rather than three.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mEtInput)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object text) throws Exception {
                        CharSequence s = (CharSequence) text;
                        if (s.length() > 0) {
                            keyword = String.valueOf(s);
                            mDelIcon.setVisibility(View.VISIBLE);
                        } else {
                            keyword = "";
                            mDelIcon.setVisibility(titleKeyText.getVisibility());
                        }
                        return s;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<CharSequence, List<org.sydetix.foundation.db.greendao.bean.Collection>>() {
                    @Override
                    public List<org.sydetix.foundation.db.greendao.bean.Collection> apply(CharSequence keyword) throws Exception {
                        if (searchType == 100) {
                            return searchCollections(keyword);
                        } else {
                            return loadCollectionsByType(searchType);
                        }
                    }
                })
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver(new Consumer<List<org.sydetix.foundation.db.greendao.bean.Collection>>() {
                    @Override
                    public void accept(List<org.sydetix.foundation.db.greendao.bean.Collection> collections) throws Exception {
                        // Old results are always cleared first; a null or empty result then shows
                        // the empty state instead of rows.
                        searchResults.clear();
                        if (collections != null && collections.size() > 0) {
                            navView.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.GONE);
                            searchResults.addAll(collections);
                        } else {
                            updateEmptyState();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }));
        // Lets Backspace drop the category filter: releasing DEL in an empty box while the label
        // is shown acts like tapping the delete icon. Returning false leaves the EditText's normal
        // key handling in place.
        mEtInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (titleKeyText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEtInput.getText())) {
                        clickSearchType(mDelIcon);
                    }
                }
                return false;
            }
        });
    }

    private void updateEmptyState() {
        // Three cases. A keyword gives a "none found" message with the keyword linkified; no
        // keyword but an active category gives a plain message; otherwise the category nav shows
        // again.
        if (!TextUtils.isEmpty(keyword)) {
            navView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            String text = String.format(getString(R.string.find_record_none), keyword);
            tvEmpty.setText(LinkUtils.linkifyKeyword(text, keyword, null));
        } else if (titleKeyText.getVisibility() == View.VISIBLE) {
            navView.setVisibility(View.GONE);
            tvEmpty.setText(R.string.find_record_none2);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            navView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * The delete icon shares this handler and resets the screen to text search with no label.
     */
    @OnClick({R.id.search_image, R.id.search_video, R.id.search_file, R.id.search_link, R.id.img_search_del})
    public void clickSearchType(View view) {
        switch (view.getId()) {
            case R.id.search_file:
                searchType = 600;
                titleKeyText.setVisibility(View.VISIBLE);
                titleKeyText.setText(getString(R.string.File));
                break;

            case R.id.search_image:
                searchType = 200;
                titleKeyText.setVisibility(View.VISIBLE);
                titleKeyText.setText(getString(R.string.Photo));
                break;
            case R.id.search_video:
                searchType = 400;
                titleKeyText.setVisibility(View.VISIBLE);
                titleKeyText.setText(getString(R.string.Video));
                break;
            case R.id.search_link:
                searchType = 1000;
                titleKeyText.setVisibility(View.VISIBLE);
                titleKeyText.setText(getString(R.string.Link));
                break;
            case R.id.img_search_del:
                searchType = 100;
                titleKeyText.setVisibility(View.GONE);
                break;

        }
        // Clearing the input fires textChanges, so the pipeline queries again with the new
        // searchType once the debounce has passed.
        mEtInput.setText("");
    }

}
