package org.sydetix.dao.common.selectcontact;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

import org.sydetix.base.core.BaseActivity;

/**
 * What SelectContactActivity picks from and what it does with the pick, for one action type.
 */
public interface SelectModeSpec {
    Observable<List> loadData();

    Observable<List> search(List data, String keywordLower);

    void bindTitle(BaseActivity activity, Toolbar toolbar, TextView textView);

    String getConfirmText();

    boolean isMultiSelect();

    boolean isSearchable();

    int getMaxSelectCount();

    String getLimitMessage();

    /** Ids shown checked and locked; null for none. */
    Set<Long> getExcludedIds();

    /** A multi-select pick arrives as the collection of chosen ids, a single pick as the item. */
    void onItemPicked(BaseActivity activity, Object item);

    View createHeaderView(BaseActivity activity);

    String getDisplayName(String text, Object item);

    View decorateView(TextView label, Object item);

    boolean isDeletable();

    boolean isFinishOnSelect();

    void restoreSelection(Intent intent, Set<Long> selectedIds, List<Object> list);
}
