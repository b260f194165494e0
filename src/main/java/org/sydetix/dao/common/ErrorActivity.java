/*
 * Shows a full-screen message under a custom toolbar header. The intent's "extra" string becomes
 * the header title and its "result" string becomes the body, and each falls back to a localized
 * default when it is missing or empty. onCreate binds the views, sets up the toolbar and then
 * fills the texts. The home button closes the screen.
 */
package org.sydetix.dao.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.chat.display.LocaleManager;
import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;

public class ErrorActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_error_text)
    TextView mTvErrorText;
    /**
     * Not bound by ButterKnife; initToolbar finds it inside the toolbar, so it stays null until
     * that runs.
     */
    private TextView headerTitle;

    private void showTexts() {
        String errorText = null;
        String title = null;
        Intent intent = getIntent();
        if (intent != null) {
            errorText = getIntent().getStringExtra("extra");
            title = getIntent().getStringExtra("result");
        }
        String myTitle = TextUtils.isEmpty(errorText) ? LocaleManager.getLocalizedString("Tips", R.string.Tips) : errorText;
        headerTitle.setText(myTitle);
        String myErrorText = TextUtils.isEmpty(title) ? LocaleManager.getLocalizedString("GroupMemberFull", R.string.GroupMemberFull) : title;
        mTvErrorText.setText(myErrorText);
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        headerTitle = mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        // Hides the action bar's own title so only the custom header TextView shows one;
        // getSupportActionBar returns the toolbar that was just set, so it is not null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        ButterKnife.bind(this);
        // initToolbar must come before showTexts, which writes to headerTitle.
        initToolbar();
        showTexts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Returns without calling the superclass, so the home click is consumed here.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
