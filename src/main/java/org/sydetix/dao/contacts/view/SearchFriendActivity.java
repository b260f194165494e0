/*
 * Hosts a search screen whose behaviour is picked by the "search_mode" extra. Mode 1 searches
 * local contacts and offers a server lookup row, 7 searches contacts including circles, 6 searches
 * chats by name, and 2 runs a paged server lookup by phone number or user name. Text typed into
 * mSearchEdit goes through the TextWatcher into SearchAdapter, which runs an Rx query on
 * SearchHelper and shows the results on the main thread through showResults. Tapping a row goes to
 * onResultClick, which opens a profile, request or chat screen. The activity fields page, pageSize
 * and searchState are shared between the adapter and SearchScrollListener to drive paging.
 */
package org.sydetix.dao.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.search.SearchItem;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.common.text.ThemeUtils;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contacts.SearchHelper;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.contact.model.PhoneContact;
import org.sydetix.account.DialogCenter;
import org.telegram.ui.Cells.SGDialogCell;
import org.telegram.ui.Cells.UserSearchCell;
import org.telegram.ui.Cells.chat.messagecell.BaseChatCell;
import app.chat.display.LocaleManager;

public class SearchFriendActivity extends BaseActivity {

    @BindView(R.id.tv_activity_search_friend_cancel)
    TextView mCancel;
    @BindView(R.id.et_togram_edit_search_friend)
    EditText mSearchEdit;
    @BindView(R.id.iv_activity_search_friend_delete)
    ImageView mDelIcon;
    @BindView(R.id.rv_activity_search_friend)
    RecyclerView mSearchList;
    @BindView(R.id.tv_activity_search_no_result)
    TextView mNoResultText;
    @BindView(R.id.progressbar_activity_search_friend)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_preview_phone)
    LinearLayout mPhoneNumberPreview;
    @BindView(R.id.tv_preview_phone_text)
    TextView mPhoneText;
    @BindView(R.id.ll_activity_alert_dialog)
    LinearLayout mSearchFromPhoneBook;
    @BindView(R.id.layout_search_friend_menu)
    LinearLayout mMenuLayout;

    /**
     * Copied from the "search_mode" extra in onCreate (default 1) and never reassigned, so the
     * TextWatcher always branches on the launch mode even when the adapter has switched its own
     * mode to 2.
     */
    private int searchMode;
    private SearchAdapter adapter;
    /**
     * 1-based page index for server lookups; the scroll listener advances it and a failed request
     * moves it back by one so the same page is retried.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Set by the searchServer callbacks: GONE once a page returns fewer than pageSize items,
     * HASMORE when a page is exactly full, NETERR after an error; only GONE stops the scroll
     * listener from paging.
     */
    private SearchState searchState = SearchState.NONE;
    /**
     * Not assigned in this class, so any non-empty query differs from it and the page counter is
     * reset to 1 on every edit in mode 2.
     */
    private String lastPhoneQuery;

    private LinearLayoutManager layoutManager;

    /**
     * Read from the "search_type" extra; 2 switches hints to subscriptions and drops the
     * minimum-length checks before server lookups.
     */
    private int searchType = 1;

    private enum SearchState {
        NONE, GONE, HASMORE, NETERR
    }

    /**
     * Picks the hint and empty-result text for the launch mode, then wires typing and the IME
     * action to the adapter. It must run after ButterKnife.bind because it touches the bound
     * views. The watcher only uses adapter once text changes, and adapter is created later in
     * setupRecyclerView.
     */
    private void setupSearchView() {
        String hint = "";
        if (searchMode == 1 || searchMode == 7) {
            if (searchType == 2) {
                hint = getString(R.string.SearchSubscriptionTips);
                mNoResultText.setText(R.string.NoResult);
            } else {
                hint = LocaleManager.getLocalizedString("SearchContactsTips", R.string.SearchContactsTips);
                mNoResultText.setText(R.string.UserInexistence);
            }
        } else if (searchMode == 6) {
            hint = LocaleManager.getLocalizedString("SearchTips", R.string.SearchTips);
            mNoResultText.setText(R.string.NoResult);
        } else if (searchMode == 2) {
            hint = LocaleManager.getLocalizedString("SearchContactPhoneTips", R.string.SearchContactPhoneTips);
            mNoResultText.setText(R.string.UserInexistence);
            // Phone search accepts digits only, which is why the length checks below can treat the
            // input as a number.
            mSearchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        mSearchEdit.setHint(hint);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the no-result text; setLoadingState shows it again once a search
                // finishes with no rows.
                mNoResultText.setVisibility(View.GONE);
                String k = s.toString().trim();
                if (searchMode == 1) {
                    if (!TextUtils.isEmpty(k)) {
                        mDelIcon.setVisibility(View.VISIBLE);
                        adapter.searchWithMode(searchMode, k);
                    } else {
                        mDelIcon.setVisibility(View.GONE);
                        // A null keyword makes doSearch clear the list instead of querying.
                        adapter.searchWithMode(searchMode, null);
                    }
                } else if (searchMode == 7) {
                    if (!TextUtils.isEmpty(k)) {
                        mDelIcon.setVisibility(View.VISIBLE);
                        // search keeps the adapter in mode 7, so doSearch calls searchContacts
                        // with searchCircle true.
                        adapter.search(k);
                    } else {
                        mDelIcon.setVisibility(View.GONE);
                        adapter.search(null);
                    }
                } else if (searchMode == 6) {
                    if (!TextUtils.isEmpty(k)) {
                        mDelIcon.setVisibility(View.VISIBLE);
                        adapter.searchWithMode(searchMode, k);
                    } else {
                        mDelIcon.setVisibility(View.GONE);
                        adapter.searchWithMode(searchMode, null);
                    }
                } else if (searchMode == 2) {
                    if (!TextUtils.isEmpty(k)) {
                        mDelIcon.setVisibility(View.VISIBLE);
                        mPhoneText.setText(k);
                        if (!k.equals(lastPhoneQuery)) {
                            page = 1;
                        }
                        mSearchFromPhoneBook.setVisibility(View.GONE);
                        // Server lookups start only at 8 or more characters unless searchType is
                        // 2; for example "1234567" clears the list and "12345678" queries page 1.
                        if (searchType == 2 || k.length() >= 8) {
                            adapter.search(k);
                        } else {
                            //清除results的内容
                            adapter.clearItems();
                        }
                    } else {
                        // Emptying the box restores the menu and the phonebook entry point and
                        // drops any results.
                        mMenuLayout.setVisibility(View.VISIBLE);
                        mDelIcon.setVisibility(View.GONE);
                        mPhoneText.setText("");
                        adapter.clearItems();
                        mSearchFromPhoneBook.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the IME action in phone mode with fewer than 8 characters shows an
                // explanatory dialog. Returning true marks the action handled in every mode.
                if (searchMode == 2) {
                    String k = mSearchEdit.getText().toString().trim();
                    if (k.length() < 8) {
                        showOkDialog(getString(R.string.UserInexistence));
                    }
                }
                return true;
            }
        });
    }

    /**
     * Creates the adapter with the launch mode and attaches the scroll listener that pages server
     * results; this is the point where adapter becomes non-null.
     */
    private void setupRecyclerView() {
        showKeyboard(mSearchEdit);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchList.setLayoutManager(layoutManager);
        if (searchMode == 2) {
            mMenuLayout.setVisibility(View.VISIBLE);
        }
        adapter = new SearchAdapter(this, searchMode);
        mSearchList.setAdapter(adapter);
        mSearchList.addOnScrollListener(new SearchScrollListener());
    }

    /**
     * Handles a tap on any row. getItem returns null for the footer and server rows, so those rows
     * open nothing.
     */
    private void onResultClick(int position) {
        SearchItem si = adapter.getItem(position);
        // In mode 1 the last row is the extra server search row that getItemCount adds. For
        // example, 3 local hits give 5 rows: data at 0–2, the count footer at 3 and the server row
        // at 4.
        if (position == adapter.getItemCount() - 1 && searchMode == 1) {
            // 本地查找点击查询服务器接口
            String k = mSearchEdit.getText().toString().trim();
            if (searchType == 2) {
                // searchWithMode(2, …) switches the adapter to paged server lookup while keeping
                // viewMode 1, so the user cell layout is reused.
                adapter.searchWithMode(2, k);
            } else {
                if (TextUtils.isEmpty(k)) {
                    Toast.makeText(this, LocaleManager.getLocalizedString("ServerSearchInputEmpty", R.string.ServerSearchInputEmpty), Toast.LENGTH_LONG).show();
                } else if (k.matches("[0-9]+")) {
                    if (k.length() < 8) {
                        Toast.makeText(this, LocaleManager.getLocalizedString("ServerSearchInputPhone", R.string.ServerSearchInputPhone), Toast.LENGTH_LONG).show();
                    } else {
                        adapter.searchWithMode(2, k);
                    }
                } else {
                    if (k.trim().length() < 4) {
                        Toast.makeText(this, LocaleManager.getLocalizedString("ServerSearchInputUserName", R.string.ServerSearchInputUserName), Toast.LENGTH_LONG).show();
                    } else {
                        adapter.searchWithMode(2, k);
                    }
                }
            }
            return;
        }

        User u = null;
        LDialog dialog = null;
        if (si != null) {
            if (si.value instanceof User) {
                u = (User) si.value;
            } else if (si.value instanceof LDialog) {
                dialog = (LDialog) si.value;
            }
        }

        // Chooses the target screen for a user: special users and platform ids open the assistant
        // screen, known contacts open their profile, and anyone else opens the friend-request
        // screen with from_where 3.
        if (u != null && u.uin > 0) {
            if (searchMode == 1 || searchMode == 7 || searchMode == 2) {
                PackageIntent intent = new PackageIntent();
                if (ContactManager.getInstance().isSpecialUser(u.uin)) {
                    intent.putExtra("id", u.uin);
                    intent.setAction("org.sydetix.dao.user.AssistantInfoActivity");
                    startActivity(intent);
                } else if (ContactManager.getInstance().isPlatformId(u.uin)) {
                    intent.setAction("org.sydetix.dao.user.AssistantInfoActivity");
                    intent.putExtra("id", u.uin);
                    // When the platform id is not stored locally, the name, avatar, description
                    // and status come from the search result, because the assistant screen cannot
                    // look them up.
                    if (ContactManager.getInstance().getUserById(u.uin) == null) {
                        intent.putExtra("userId", u.uin);
                        intent.putExtra("USER.KEY_NAME", u.nickName);
                        intent.putExtra("USER.KEY_AVATAR", u.smallAvatarUrl);
                        intent.putExtra("KEY_SUBS_DES", u.aliasDesp);
                        intent.putExtra("KEY_STATUS", u.contactStatus);
                    }
                    startActivity(intent);
                } else if (ContactManager.getInstance().isKnownUser(u.uin)) {
                    intent.putExtra("userId", u.uin);
                    intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                    startActivity(intent);
                } else {
                    intent.putExtra("from_where", (byte) 3);
                    intent.putExtra("userId", u.uin);
                    intent.putExtra("USER.KEY_NAME", u.nickName);
                    intent.putExtra("USER.KEY_AVATAR", u.smallAvatarUrl);
                    intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                    startActivity(intent);
                }
            }
        } else if (dialog != null && dialog.dialogId > 0) {
            // Chat results are only opened in mode 6. CLEAR_TOP reuses an existing chat screen on
            // the back stack instead of stacking a new one.
            if (searchMode == 6) {
                Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", dialog.dialogId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * The views are null-checked because this runs from Rx callbacks. On finish, the no-result
     * text is shown only when getItemCount is 0, and in mode 1 the count is always at least 1
     * because of the server row.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (mNoResultText != null) {
                mNoResultText.setVisibility(View.GONE);
            }
        } else {
            if (mNoResultText != null) {
                if (adapter.getItemCount() > 0) {
                    mNoResultText.setVisibility(View.GONE);
                } else {
                    mNoResultText.setVisibility(View.VISIBLE);
                }
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Closes the screen after hiding the keyboard. If the box holds one of two exact strings,
     * debug logging or absolute message times are switched on first.
     */
    @OnClick(R.id.tv_activity_search_friend_cancel)
    public void clickCancel() {
        if (isKeyboardActive(mSearchEdit)) {
            hideKeyboard(mSearchEdit);
        }
        String text = mSearchEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if ("&666&&".equals(text)) {
                LogUtils.enableDebug();
            } else if ("&667&&".equals(text)) {
                BaseChatCell.showAbsoluteTime = true;
            }
        }
        finish();
    }

    @OnClick(R.id.iv_activity_search_friend_delete)
    public void clickDelIcon() {
        mSearchEdit.setText("");
    }

    /**
     * When the phone preview is visible, the whole box text is sent as a fresh page-1 search.
     * Otherwise a contact picker is opened for request code 100, and onActivityResult handles the
     * reply.
     */
    @OnClick(R.id.layout_preview_phone)
    public void clickPhoneView() {
        if (mPhoneNumberPreview.getVisibility() == View.VISIBLE) {
            mMenuLayout.setVisibility(View.GONE);
            String key = mSearchEdit.getText().toString();
            page = 1;
            adapter.search(key);
        } else {
            Intent intent = new Intent(this, InviteContactActivity.class);
            intent.putExtra("result", (byte) 2);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Keeps the contact status of shown users in step with EventBus contact events while the user
     * list layout is active.
     */
    @Subscribe
    public void didReceivedNotification(ContactEvent event) {
        // An accepted friend request marks the first matching user with status 5 and redraws the
        // list.
        if (event.type == ContactEvent.ContactEventType.ContactAddNew) { //同意加好友
            long userId = event.value;
            if (adapter.getViewMode() == 1) {
                if (adapter.getItems() != null) {
                    for (SearchItem item : adapter.getItems()) {
                        if (item.value instanceof User && userId == ((User) item.value).uin) {
                            ((User) item.value).contactStatus = 5;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else if (event.type == ContactEvent.ContactEventType.DeleteFriend) {
            long userId = event.value;
            if (adapter.getViewMode() == 1) {
                if (adapter.getItems() != null) {
                    for (SearchItem item : adapter.getItems()) {
                        if (item.value instanceof User && userId == ((User) item.value).uin) {
                            ((User) item.value).contactStatus = 1;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the picker started in clickPhoneView are handled. Setting the picked
        // phone into the box fires the TextWatcher, which starts the search, and the cursor is
        // then moved to the end.
        if (Activity.RESULT_OK == resultCode && requestCode == 100) {
            if (data != null) {
                PhoneContact p = data.getParcelableExtra("result");
                if (p != null && mSearchEdit != null) {
                    mSearchEdit.setText(p.phone);
                    mSearchEdit.setSelection(mSearchEdit.length());
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        ThemeUtils.applyTextSizeTheme(this);
        ButterKnife.bind(this);
        // The extras must be read before setupSearchView and setupRecyclerView, because both
        // branch on searchMode and searchType.
        searchMode = getIntent().getIntExtra("search_mode", 1);
        searchType = getIntent().getIntExtra("search_type", 1);
        setupSearchView();
        setupRecyclerView();
        // The guard avoids the error EventBus raises when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing every pending search stops later callbacks from touching views of a destroyed
        // activity.
        adapter.disposables.dispose();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Holds the result list and runs searches. Its own searchMode may differ from the activity's
     * after searchWithMode, and it decides which query runs and how many rows, and of what kinds,
     * are shown.
     */
    private class SearchAdapter extends RecyclerView.Adapter {

        /**
         * Replaced with the list passed to showResults on a fresh search; appended pages are then
         * added to that same list.
         */
        private List<SearchItem> items = new ArrayList<>();
        /**
         * 1 renders users with UserSearchCell and 2 renders chats with SGDialogCell;
         * updateViewMode derives it from the search mode.
         */
        private byte viewMode = 1;
        private final CompositeDisposable disposables = new CompositeDisposable();
        /**
         * Only the latest server request is kept here, so clearItems can cancel it; it is also
         * added to disposables so onDestroy cancels it.
         */
        private Disposable serverDisposable;
        /**
         * True while a server page is in flight; the scroll listener checks it to avoid requesting
         * the next page twice.
         */
        private boolean serverLoading;
        private Context context;
        private int searchMode;

        public SearchAdapter(Context context, int searchMode) {
            this.context = context;
            this.searchMode = searchMode;
            updateViewMode(searchMode);
        }

        private int getSearchMode() {
            return searchMode;
        }

        /**
         * Modes 1, 2 and 7 show users and mode 6 shows chats; any other mode leaves viewMode
         * unchanged.
         */
        private void updateViewMode(int searchMode) {
            if (searchMode == 2 ||
                    searchMode == 1 ||
                    searchMode == 7) {
                viewMode = 1;
            } else if (searchMode == 6) {
                viewMode = 2;
            }
        }

        /**
         * An empty keyword clears the list at once. Otherwise the spinner is shown and the query
         * for the current mode runs; each query ends by calling showResults, which hides the
         * spinner.
         */
        private void doSearch(String k) {
            if (TextUtils.isEmpty(k)) {
                setLoadingState(false);
                items.clear();
                notifyDataSetChanged();
            } else {
                setLoadingState(true);
                if (searchMode == 1) {//本地搜索关键字
                    searchContacts(k, false);
                } else if (searchMode == 7) {
                    searchContacts(k, true);
                } else if (searchMode == 2) {//依据电话号码或用户名搜索
                    searchServer(k, page, pageSize, searchType);
                } else if (searchMode == 6) {
                    searchRemoteKeyword(k);
                }
            }

        }

        /**
         * Chat name search, with results delivered on the main thread because showResults touches
         * views.
         */
        private void searchRemoteKeyword(String keyword) {
            disposables.add(SearchHelper.searchDialogsByName(keyword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<SearchItem>>() {
                        @Override
                        public void accept(ArrayList<SearchItem> searchItems) throws Exception {
                            showResults(searchItems, false);
                        }
                    }));
        }

        /**
         * Local user search; searchCircle widens the query and searchType is passed through.
         */
        private void searchContacts(String keyword, boolean searchCircle) {
            disposables.add(SearchHelper.searchUsersByName(keyword, searchCircle, searchType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<SearchItem>>() {
                        @Override
                        public void accept(ArrayList<SearchItem> searchItems) throws Exception {
                            showResults(searchItems, false);
                        }
                    }));
        }

        /**
         * Requests page _p of size _pz. The lookup kind sent is 1 when k is all digits and 2
         * otherwise, for example "12345678" gives 1 and "alice" gives 2.
         */
        private void searchServer(String k, final int _p, final int _pz, int type) {
            serverLoading = true;
            serverDisposable = SearchHelper.searchUsersRemote(k, _p, _pz, k.matches("[0-9]+") ? 1 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<SearchItem>>() {
                        @Override
                        public void accept(ArrayList<SearchItem> searchItems) throws Exception {
                            serverLoading = false;
                            // With _pz 15, a 7-item page sets GONE and a 15-item page sets
                            // HASMORE, which lets one more page be fetched.
                            if (searchItems.isEmpty() || searchItems.size() < _pz) {
                                searchState = SearchState.GONE;
                            } else if (searchItems.size() == _pz) {
                                searchState = SearchState.HASMORE;
                            }
                            // Page 1 replaces the list and later pages are appended.
                            if (_p <= 1) {
                                showResults(searchItems, false);
                            } else {
                                showResults(searchItems, true);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ArrayList<SearchItem> searchItems = new ArrayList<>();
                            searchState = SearchState.NETERR;
                            serverLoading = false;
                            // Moving the page back means the next scroll retries the failed page
                            // instead of skipping it; an empty list is still shown so the spinner
                            // clears.
                            page = _p - 1;
                            if (_p <= 1) {
                                showResults(searchItems, false);
                            } else {
                                showResults(searchItems, true);
                            }
                        }
                    });
            disposables.add(serverDisposable);
        }

        /**
         * When appending, the rows are inserted before the count footer. The footer at the new
         * data size is then refreshed so it shows the new total; for example, 15 + 7 rows put the
         * footer at 22.
         */
        private void showResults(ArrayList<SearchItem> items, boolean isAppend) {
            if (!isAppend) {
                this.items = items;
                notifyDataSetChanged();
            } else if (items != null && !items.isEmpty()) {
                int position = getDataSize();
                this.items.addAll(position, items);
                adapter.notifyItemRangeInserted(position, items.size());
                adapter.notifyItemChanged(getDataSize());
            }
            setLoadingState(false);
        }

        @Override
        public int getItemCount() {
            // One footer row is added when there is data, and mode 1 adds the server search row as
            // well; for example, 0 hits in mode 1 give 1 row and 15 hits in mode 2 give 16 rows.
            int position = items == null ? 0 : items.size();
            if (position > 0) {
                position = position + 1;
            }
            return searchMode == 1 ? position + 1 : position;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows below the data size are results (type 1) and the row at the data size is the
            // count footer (type 3). Anything else, including the single row of an empty mode-1
            // list, is the server search row (type 2).
            int dataCount = getDataSize();
            if (dataCount > 0) {
                if (position < dataCount) {
                    return 1;
                } else if (position == dataCount) {  //footer
                    return 3;
                }
            }
            return 2; //默认是加好友， 好友搜索
        }

        /**
         * Cancels any in-flight server page before emptying, so a late reply cannot refill the
         * cleared list.
         */
        public void clearItems() {
            if (serverDisposable != null) {
                serverDisposable.dispose();
            }
            serverLoading = false;
            this.items.clear();
            notifyDataSetChanged();
        }

        public List<SearchItem> getItems() {
            return items;
        }

        /**
         * Returns null outside the data range, and callers rely on this for footer and server
         * rows.
         */
        public SearchItem getItem(int position) {
            int c = items.size();
            if (position >= 0 && position < c)
                return items.get(position);
            else
                return null;
        }

        public int getDataSize() {
            return items == null ? 0 : items.size();
        }

        public byte getViewMode() {
            return viewMode;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final int p = position;
            SearchItem item = getItem(position);
            int itemViewType = getItemViewType(position);
            // Result rows are filled only when an item exists; the footer takes the branch below,
            // and the server row keeps its inflated layout.
            if (item != null && 1 == itemViewType) {
                int itemPosition = p + 1;
                int dataCount = getDataSize();
                if (viewMode == 1) {
                    if (item.value instanceof User) {
                        User u = (User) item.value;
                        // The title shows the alias when it is set and otherwise the nickname;
                        // bHasAlias records which was used.
                        CharSequence nickName = u.alias;
                        String match = u.alias;
                        boolean bHasAlias = true;
                        if (TextUtils.isEmpty(match)) {
                            bHasAlias = false;
                            match = u.nickName;
                            nickName = match;
                        }

                        SpannableStringBuilder subTitle = new SpannableStringBuilder();
                        // item.type selects what to highlight with item.title as the match term.
                        // With type 2, the name goes in the subtitle when an alias is shown,
                        // otherwise the title itself is highlighted. Type 3 highlights the title,
                        // types 4 and 7 show a phone line, and type 8 shows the remark trimmed
                        // around the match.
                        if (item.type == 2) {
                            if (bHasAlias) {

                                subTitle.append(getString(R.string.Name)).append("：").append(LinkUtils.highlightIgnoreCase(item.subtitle, item.title));

                            } else {
                                nickName = LinkUtils.highlightIgnoreCase(match, item.title);
                            }

                        } else if (item.type == 3) {
                            nickName = LinkUtils.highlightIgnoreCase(match, item.title);
                        } else if (item.type == 7 || 4 == item.type) {
                            subTitle.append(getString(R.string.BankPhone)).append("：").append(LinkUtils.highlightIgnoreCase(item.subtitle, item.title));

                        } else if (item.type == 8) {
                            String key = item.subtitle;
                            subTitle.append(getString(R.string.Remark)).append("：").append(LinkUtils.highlightIgnoreCase(LocaleManager.trimAroundMatch(key, item.title), item.title));
                        }
                        ((UserSearchCell) holder.itemView).setData(nickName, subTitle, u.smallAvatarUrl);
                        // Only the last result row drops its separator.
                        if (p < getDataSize() - 1) {
                            ((UserSearchCell) holder.itemView).setSeparatorEnable(true);
                        } else {
                            ((UserSearchCell) holder.itemView).setSeparatorEnable(false);
                        }
                    }
                } else if (viewMode == 2) {
                    if (item.value instanceof LDialog) {
                        SGDialogCell userCell = (SGDialogCell) holder.itemView;
                        // The stored dialog is preferred so the cell shows current state; the
                        // search copy is the fallback.
                        LDialog dialog = DialogCenter.getInstance().getDialog(((LDialog) item.value).dialogId);
                        if (dialog != null) {
                            userCell.setDialog(dialog);
                        } else {
                            userCell.setDialog((LDialog) item.value);
                        }
                        if (p < getDataSize() - 1) {
                            userCell.setSeparatorEnable(true);
                        } else {
                            userCell.setSeparatorEnable(false);
                        }
                    }
                }
            } else if (3 == itemViewType) {
                TextView userName = (TextView) holder.itemView.findViewById(R.id.tv_item_search_countresult);
                // Fills the footer with the number of result rows.
                userName.setText(String.format(LocaleManager.getLocalizedString("", R.string.SearchCountResult), String.valueOf(getDataSize())));
            }

            // Every row, including the footer and server row, gets a listener that passes its
            // position at bind time to onResultClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onResultClick(p);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (1 == viewType) {
                if (viewMode == 1) {
                    view = new UserSearchCell(context);
                } else if (viewMode == 2) {
                    view = new SGDialogCell(context);
                }
            } else if (2 == viewType) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_server, null);

            } else if (3 == viewType) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_countresult, null);
            }
            ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            view.setLayoutParams(layoutParams);
            return new SearchViewHolder(view);
        }

        public void search(String keyword) {
            doSearch(keyword);
        }

        /**
         * A change to mode 2 restarts paging at page 1 with 15 per page. Switching modes also
         * updates viewMode before the search runs.
         */
        public void searchWithMode(int searchMode, String keyWord) {
            if (searchMode != this.searchMode) {
                if (searchMode == 2) {
                    page = 1;
                    pageSize = 15;
                }
                updateViewMode(searchMode);
                this.searchMode = searchMode;
            }
            search(keyWord);
        }

        private class SearchViewHolder extends RecyclerView.ViewHolder {
            public SearchViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Loads the next server page when the list settles with its last row visible. It does nothing
     * outside adapter mode 2, after a short page, or while a request is running; for example, with
     * 16 rows, reaching row 15 requests page 2.
     */
    private class SearchScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (adapter == null || adapter.getSearchMode() != 2) {
                return;
            }
            if (searchState == SearchState.GONE || adapter.serverLoading) {
                return;
            }
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition >= adapter.getItemCount() - 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                page = page + 1;
                // The page is advanced before this check, so an empty box still moves the counter
                // even though no search is sent.
                if (mSearchEdit != null && !TextUtils.isEmpty(mSearchEdit.getText())) {
                    String keyword = mSearchEdit.getText().toString().trim();
                    adapter.search(keyword);
                }
            }
        }
    }


}
