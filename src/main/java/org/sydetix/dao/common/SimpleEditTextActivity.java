/*
 * A base screen for editing one line of text, where subclasses supply the title, extra view setup
 * and the save action. onCreate inflates the layout, binds the views, then sets up the toolbar,
 * then the input cell, then calls the subclass hook. The Finish menu item is enabled only while
 * the input is non-empty, unless allowEmptyInput is overridden. Each onResume starts a 500 ms
 * timer that focuses the input and shows the keyboard, and onPause cancels it.
 */
package org.sydetix.dao.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;

/**
 * 最简单的输入页面
 */
public abstract class SimpleEditTextActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;
    @BindView(R.id.tv_simple_edittext_tips)
    protected TextView mTvTips;
    @BindView(R.id.ic_simple_edittext)
    protected InputCell mInputCell;
    @BindView(R.id.tv_simple_edittext_error)
    protected TextView mTvError;
    /**
     * Stays null until onCreateOptionsMenu runs, so the text watcher checks for null before
     * touching it.
     */
    protected MenuItem finishMenuItem;
    private Disposable mFocusDisposable;

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView titleTextView = mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTitleText(titleTextView);
    }

    private void initInputCell() {
        mInputCell.setMaxLengthBytes(32);
        mInputCell.getWrapEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When empty input is allowed, the watcher leaves the item as onCreateOptionsMenu
                // set it. The watcher tests untrimmed text, so "  " enables Finish here, while
                // menu creation trims it and would disable it.
                if (!allowEmptyInput() && finishMenuItem != null) {
                    if (TextUtils.isEmpty(s.toString())) {
                        finishMenuItem.setEnabled(false);
                    } else {
                        finishMenuItem.setEnabled(true);
                    }
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // An optional "result" extra pre-fills the field. A null or empty extra leaves the
            // field blank.
            String initialText = intent.getStringExtra("result");
            if (!TextUtils.isEmpty(initialText)) {
                mInputCell.setText(initialText);
                // Places the cursor after the pre-filled text so typing appends to it.
                mInputCell.getWrapEditText().setSelection(mInputCell.getText().length());
            }
        }
    }

    /**
     * Passing null or an empty string hides the error line, and any other value shows it.
     */
    protected void showError(String value) {
        if (mTvError != null) {
            if (TextUtils.isEmpty(value)) {
                mTvError.setVisibility(View.GONE);
            } else {
                mTvError.setText(value);
                mTvError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_edittext);
        // Must run before the init calls, because the bound fields are null until then.
        ButterKnife.bind(this);
        initToolbar();
        // Runs before initViews, so subclasses already see the pre-filled text.
        initInputCell();
        initViews();
    }

    protected abstract void setTitleText(TextView titleTextView);

    protected abstract void initViews();

    protected abstract void saveGroupName();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        finishMenuItem = menu.findItem(R.id.toolbar_right_icon);
        finishMenuItem.setIcon(null);
        finishMenuItem.setTitle(R.string.Finish);

        // Trimmed here, so input made only of spaces counts as empty when the menu is first built.
        String value = mInputCell.getText().trim();
        if (TextUtils.isEmpty(value)) {
            finishMenuItem.setEnabled(allowEmptyInput());
        } else {
            finishMenuItem.setEnabled(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Subclasses return true to keep Finish enabled for empty input.
     */
    protected boolean allowEmptyInput() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back arrow ends the screen as cancelled and returns no data.
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                break;
            case R.id.toolbar_right_icon:
                // Finish only calls the subclass. Setting a result and closing the screen are left
                // to the subclass.
                saveGroupName();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInputCell != null) {
            // The 500 ms delay runs before focusing. The callback is moved to the main thread
            // because the timer fires on a background scheduler.
            mFocusDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mInputCell.requestFocus();
                            showKeyboard(mInputCell.getWrapEditText());
                        }
                    });
        }
    }

    @Override
    protected void onPause() {
        // Disposing stops a pending timer from focusing the input after the screen is paused. The
        // next onResume then starts a fresh timer.
        if (mFocusDisposable != null) {
            mFocusDisposable.dispose();
            mFocusDisposable = null;
        }
        super.onPause();
    }

}
