package org.sydetix.dao.common.search;

/**
 * Receives a tapped search result in place of the adapter's own navigation.
 */
public interface OnResultClickListener {
    void onResultClick(long dialogId, int position);
}
