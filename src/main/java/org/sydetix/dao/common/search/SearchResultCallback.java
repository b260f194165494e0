/*
 * The calls the search activity uses to clear, fill and attach a click listener to each result
 * section.
 */
package org.sydetix.dao.common.search;

import java.util.ArrayList;

public interface SearchResultCallback {
    void reset();
    void showResults(ArrayList<SearchItem> items);
    void setFilter(OnResultClickListener listener);
}
