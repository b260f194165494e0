/*
 * Supplies DragViewActivity with its pages. The caller's item and view lists are handed back
 * unchanged, and a list of fragment classes is built once from the items. The close, init and
 * page-select hooks only allow closing.
 */
package org.sydetix.dao.common.browsepic;

import android.view.View;

import java.util.ArrayList;

import org.sydetix.foundation.photoViewer.DragViewActivity;

public class BrowseDataProvider<T> implements DragViewActivity.DragDataSource {
    private ArrayList<View> listView;
    private ArrayList<T> items;
    private ArrayList<Class> classes;

    public BrowseDataProvider(ArrayList<View> listView, ArrayList<T> items) {
        this.listView = listView;
        this.items = items;
        classes = new ArrayList<>();
        // Only BrowseItem entries add a class, so classes matches items position by position only
        // when every item is a BrowseItem. Video items get BigImageFragment and all others get
        // BrowseImageFragment.
        for (T item: items) {
            if (item instanceof BrowseItem) {
                classes.add(((BrowseItem) item).isVideo() ? BigImageFragment.class : BrowseImageFragment.class);
            }
        }
    }


    @Override
    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public ArrayList<Class> getClasses() {
        return classes;
    }

    @Override
    public ArrayList<View> getListView() {
        return listView;
    }

    @Override
    public boolean canClose() {
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void onPageSelected(int page) {

    }
}
