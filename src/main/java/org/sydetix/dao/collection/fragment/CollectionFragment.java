package org.sydetix.dao.collection.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.MessageStore;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.collection.CollectionSearchActivity;
import org.sydetix.dao.collection.event.CollectionEvent;
import org.sydetix.dao.dialogs.selection.CollectionChoice;
import org.sydetix.dao.setting.util.adapter.CollectionAdapter;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.lite.R;
import app.chat.display.LocaleManager;

/**
 * The favourites list: newest first, a page more each time the end is reached. The search bar
 * opens CollectionSearchActivity; deletions and multi-select arrive as events.
 */
public class CollectionFragment extends BaseFragment {
    private static final int PAGE = 20;

    private RecyclerView listView;
    private TextView emptyView;
    private CollectionAdapter adapter;
    private final ArrayList<Collection> collections = new ArrayList<>();
    private int count = PAGE;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_collection, viewGroup, false);
        listView = rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.tv_empty);
        rootView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CollectionSearchActivity.class));
            }
        });
        return rootView;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("collect", R.string.collect));
        adapter = new CollectionAdapter((BaseActivity) getActivity(), collections);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new SpaceItemDecoration(16, 12, 16, 0));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && collections.size() == count && !recyclerView.canScrollVertically(1)) {
                    count += PAGE;
                    load();
                }
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        load();
    }

    private void load() {
        final int limit = count;
        Observable.fromCallable(new Callable<List<Collection>>() {
            @Override
            public List<Collection> call() {
                return MessageStore.getInstance().getCollectionsByCount(limit);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Collection>>bindToLifecycle())
                .subscribe(new Consumer<List<Collection>>() {
                    @Override
                    public void accept(List<Collection> result) {
                        collections.clear();
                        collections.addAll(result);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(collections.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Type 1 (deleted, here or from the search screen) removes the item with that msgId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionEvent(CollectionEvent event) {
        if (event.getType() == 1) {
            Collection deleted = (Collection) event.getCollection();
            for (int i = 0; i < collections.size(); i++) {
                if (collections.get(i).msgId == deleted.msgId) {
                    collections.remove(i);
                    adapter.notifyItemRemoved(i);
                    if (collections.size() == count - 1) {
                        load();
                    }
                    break;
                }
            }
            emptyView.setVisibility(collections.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChoice(CollectionChoice choice) {
        adapter.setSelection(choice);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
