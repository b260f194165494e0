package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import org.sydetix.lite.R;
import org.telegram.ui.Components.RecyclerListView;

/**
 * Fills the fragment's view fields. Select-all and delete both call target.onClick, which tells
 * them apart by view id.
 */
public class CacheSettingFragment_ViewBinding implements Unbinder {
    @UiThread
    public CacheSettingFragment_ViewBinding(final CacheSettingFragment target, View source) {
        target.mListView = c_2.d(source, R.id.listView, "field 'mListView'", RecyclerListView.class);
        target.mProgressBar = c_2.d(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.tvDes = c_2.d(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        View view = c_2.c(source, R.id.tv_select_all, "field 'selectAll' and method 'onClick'");
        target.selectAll = c_2.b(view, R.id.tv_select_all, "field 'selectAll'", TextView.class);
        view.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The view variable is reused for the second clickable view, and it gets its own listener.
        view = c_2.c(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = c_2.b(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        view.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

}
