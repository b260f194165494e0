/*
 * Runs a live search screen where each change to the input text restarts a search that fills two
 * result sections, one for contacts and one for groups and dialogs. Both sections are fragments
 * reached only through SearchResultCallback. On each change the screen resets both sections and
 * cancels the previous search. For a non-empty keyword it then zips two SearchHelper queries into
 * one result that is delivered on the main thread. updateSearchState switches the shared overlay
 * between searching, no-result and hidden.
 */
package org.sydetix.dao.common.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.contacts.SearchHelper;
import org.sydetix.lite.R;

public class SearchDialogActivity extends BaseActivity {

    @BindView(R.id.et_search_input)
    EditText mEtInput;
    @BindView(R.id.img_search_del)
    ImageView mDelIcon;
    @BindView(R.id.tv_search_cancel)
    TextView mCancel;

    @BindView(R.id.layout_search_dialog_contact_container)
    FrameLayout mLayoutContact;
    @BindView(R.id.layout_search_dialog_groupchat_container)
    FrameLayout mLayoutGroupChat;
    @BindView(R.id.layout_search_dialog_searching_none)
    View mSearchingNoResult;
    @BindView(R.id.pb_search_dialog_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.tv_search_dialog_no_result)
    TextView mTvNoResult;

    /**
     * Held as the callback interface so the text watcher can reset and fill each section without
     * knowing its concrete type.
     */
    private SearchResultCallback localContactFragment;
    private SearchResultCallback groupChatFragment;
    /**
     * The running search, kept so the next keystroke can cancel it before starting another.
     */
    private Disposable mSearchDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dialog);
        ButterKnife.bind(this);
        addSearchFragments();
        setupSearchInput();
    }

    /**
     * Each fragment goes into its own container, tagged with its class's simple name.
     */
    private void addSearchFragments() {
        //本地联系人
        SearchLocalContactFragment contactFragment = new SearchLocalContactFragment();
        localContactFragment = contactFragment;
        initFragmentContainer(R.id.layout_search_dialog_contact_container, contactFragment, SearchLocalContactFragment.class.getSimpleName());

        //群组聊天
        SearchGroupChatFragment chatFragment = new SearchGroupChatFragment();
        groupChatFragment = chatFragment;
        initFragmentContainer(R.id.layout_search_dialog_groupchat_container, chatFragment, SearchGroupChatFragment.class.getSimpleName());
    }

    private void setupSearchInput() {
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    mDelIcon.setVisibility(View.GONE);
                } else {
                    mDelIcon.setVisibility(View.VISIBLE);
                }

                // Every change first hides the overlay and clears both sections, so old results
                // are gone before any new search begins.
                updateSearchState(false, false);
                localContactFragment.reset();
                groupChatFragment.reset();
                // Disposing the previous search stops its results from landing after a newer
                // keyword has been typed.
                if (mSearchDisposable != null) {
                    mSearchDisposable.dispose();
                }

                // An empty keyword ends here with everything hidden, which is also the state after
                // the delete icon clears the field.
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }

                updateSearchState(true, false);
                // zip emits only once both queries have emitted, pairing their first results.
                // Either section is never shown on its own.
                mSearchDisposable = Observable.zip(SearchHelper.searchDialogsAndUsers(keyword, true),
                        SearchHelper.searchGroupsAndDialogs(keyword, true),
                        new BiFunction<ArrayList<SearchItem>, ArrayList<SearchItem>, List>() {
                            @Override
                            public List apply(ArrayList<SearchItem> localContacts, ArrayList<SearchItem> groupAndDialogs) throws Exception {
                                // The pair is packed into a raw list: index 0 holds the contacts
                                // and index 1 holds the groups and dialogs, which is the order
                                // accept reads them back.
                                List result = new ArrayList();
                                result.add(localContacts);
                                result.add(groupAndDialogs);
                                return result;
                            }
                        })
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List>() {
                            @Override
                            public void accept(List data) throws Exception {
                                if (data == null || data.isEmpty()) {
                                    return;
                                }
                                ArrayList<SearchItem> localContacts = (ArrayList<SearchItem>) data.get(0);
                                ArrayList<SearchItem> groupAndDialogs = (ArrayList<SearchItem>) data.get(1);
                                // The no-result text appears only when both lists are empty. If
                                // one list has items, both are passed on, and an empty section
                                // ignores its list.
                                boolean noResult = (localContacts.isEmpty() && groupAndDialogs.isEmpty());
                                if (noResult) {
                                    updateSearchState(false, true);
                                    return;
                                }

                                updateSearchState(false, false);
                                localContactFragment.showResults(localContacts);
                                groupChatFragment.showResults(groupAndDialogs);
                            }
                        });
            }
        });

        // The keyboard is shown 300 ms after setup; the timer is also cut off at destroy.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showKeyboard(mEtInput);
                    }
                });
    }

    /**
     * Three states are used. (true, false) shows the overlay with the spinner, (false, true) shows
     * it with the no-result text, and (false, false) hides the overlay, spinner and text.
     */
    private void updateSearchState(boolean searching, boolean noResult) {
        if (searching || noResult) {
            mSearchingNoResult.setVisibility(View.VISIBLE);
        } else {
            mSearchingNoResult.setVisibility(View.GONE);
        }

        if (searching) {
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mPbLoading.setVisibility(View.GONE);
        }

        if (noResult) {
            mTvNoResult.setVisibility(View.VISIBLE);
        } else {
            mTvNoResult.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.img_search_del, R.id.tv_search_cancel})
    protected void onClickEvent(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_search_del:
                if (mEtInput != null) {
                    // Setting empty text fires afterTextChanged, which resets the sections and
                    // cancels any running search.
                    mEtInput.setText("");
                }
                break;
            case R.id.tv_search_cancel:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes only on a back press that was tracked and not canceled; any other key-up
            // goes to the superclass.
            if (event.isTracking() && !event.isCanceled()) {
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
