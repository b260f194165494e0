package org.sydetix.dao.common;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;

/**
 * Tells the user that the group invitation they opened has expired.
 */
public class InfoOverdueActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_overdue);
        setupHeader(getString(R.string.expired), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
