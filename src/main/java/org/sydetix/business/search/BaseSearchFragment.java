/*
 * Abstract base for search pages that ChatRecordSearchActivity drives through its Searchable
 * interface; its only added behavior is passing false to setHideHeaderView in onCreate.
 */
package org.sydetix.business.search;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseFragment;

abstract public class BaseSearchFragment extends BaseFragment implements ChatRecordSearchActivity.Searchable {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideHeaderView(false);
    }
}
