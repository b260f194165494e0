/*
 * Shows the phone's contacts in a sorted list with sticky letter headers, a letter side bar and a
 * search box, in one of two modes read from the intent. In mode 1 the user ticks up to 10 contacts
 * and the bottom bar opens an SMS invite to all of them; in mode 2 tapping a contact returns it as
 * the activity result. Contacts are read and sorted on an io thread from ContactManager, and
 * loading runs again whenever a ContactsLoaded or ContactsPageUpLoaded event arrives over
 * EventBus. An empty result before sync finishes leads to a READ_CONTACTS request, and a grant
 * starts an import. The full list, the search results and the selection are shared fields. The
 * adapter points at either the full list or the search results, and the searching flag decides
 * which one wins.
 */
package org.sydetix.dao.contacts.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import app.chat.display.LocaleManager;
import app.contacts.adapter.IndexedHeaderAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.text.SectionIndexUtils;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.SideBar;
import org.sydetix.lite.R;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.contact.model.PhoneContact;
import org.telegram.ui.Cells.ContactCell;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InviteContactActivity extends BaseActivity {

    @BindView(R.id.tv_invite_contact_noresult)
    TextView mTvNoResult;

    @BindView(R.id.rootLayout)
    View mRootLayout;

    @BindView(R.id.invite_contact_stickyList)
    StickyListHeadersListView mListView;

    @BindView(R.id.invite_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.layout_invite_bottom)
    LinearLayout mLayoutBottom;

    @BindView(R.id.tv_invite_nums)
    TextView mInviteNums;

    @BindView(R.id.layout_permission_contacts)
    View mSetPermissionLayout;

    @BindView(R.id.sidebar)
    SideBar mSideBar;

    @BindView(R.id.side_dialog)
    TextView mSideText;

    /**
     * Set up in onCreateOptionsMenu, so it stays null until the menu is built.
     */
    private SearchView searchView;
    /**
     * True only while the search item is expanded. Filter results that arrive while it is false
     * are dropped, so a late filter cannot replace the full list after search closes.
     */
    private boolean searching;
    /**
     * Full sorted list. loadContacts clears and refills this same object, so an adapter holding it
     * sees the new data after notifyDataSetChanged.
     */
    private ArrayList<PhoneContact> contacts = new ArrayList<>();
    /**
     * Search results, refilled in place by filterContacts and given to the adapter only while
     * searching.
     */
    private ArrayList<PhoneContact> filteredContacts = new ArrayList<>();
    /**
     * Used only in mode 1 and capped at 10 entries. Membership is tested with contains, so it
     * relies on PhoneContact equality.
     */
    private ArrayList<PhoneContact> selectedContacts = new ArrayList<>();
    private ContactAdapter adapter;
    /**
     * 1 means multi-select invite and 2 means pick one and return it. With any other value, taps
     * do nothing and the header shows the SelectContacts title.
     */
    private byte inviteMode = 1;

    LayoutChangeListener layoutListener = new LayoutChangeListener(); //根布局被压缩（如键盘弹起）时隐藏右侧索引栏

    /**
     * A missing extra or a null intent keeps the default of 1.
     */
    private void readModeFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            inviteMode = intent.getByteExtra("result", (byte) 1);
        }
    }

    /**
     * Shows the contacts rationale with a go-to-settings option. Only a full grant acts, by
     * starting an import; a denial leaves the screen as it is.
     */
    private void requestContactsPermission() {
        PermissionRequest request = PermissionRequests.requestFromActivity(this, Manifest.permission.READ_CONTACTS);
        request.showRationale(LocaleManager.getString(R.string.PermissionContacts), LocaleManager.getString(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                if (allGranted) {
                    reloadContacts();
                }
            }
        });
    }

    /**
     * Reads the contact set on an io thread, sorts it and hands one list to the main thread. The
     * subscription is tied to DESTROY, so a result arriving after destruction is not delivered. A
     * null set gives an empty list.
     */
    private void loadContacts() {
        mProgressBar.setVisibility(View.VISIBLE);
        Observable.create(new ObservableOnSubscribe<ArrayList<PhoneContact>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PhoneContact>> emitter) throws Exception {
                Set<PhoneContact> set = ContactManager.getInstance().getContactSet();
                ArrayList<PhoneContact> results = new ArrayList<>();
                if (null != set) {
                    results.addAll(set);
                    Collections.sort(results, new Comparator<PhoneContact>() {
                        @Override
                        public int compare(PhoneContact lhs, PhoneContact rhs) {
                            String name1 = lhs.getFormattedName();
                            String name2 = rhs.getFormattedName();

                            // Empty names sort last. For example, lhs "" against rhs "Bob" returns
                            // 1, so lhs goes after, and two empty names compare equal. Non-empty
                            // names compare by their SectionIndexUtils sort keys.
                            if (TextUtils.isEmpty(name1)) {
                                return TextUtils.isEmpty(name2) ? 0 : 1;
                            }

                            String py1 = SectionIndexUtils.getSortKey(name1);

                            if (TextUtils.isEmpty(name2)) {
                                return -1;
                            }
                            String py2 = SectionIndexUtils.getSortKey(name2);
                            return py1.compareTo(py2);
                        }
                    });
                }
                // Emits exactly one value and never completes; the consumer only needs that one
                // value.
                emitter.onNext(results);
            }
        })
                .compose(this.<ArrayList<PhoneContact>>bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<PhoneContact>>() {
                    @Override
                    public void accept(ArrayList<PhoneContact> phoneContacts) throws Exception {
                        // Skips all UI work once the activity is finishing.
                        if (null != InviteContactActivity.this && !InviteContactActivity.this.isFinishing()) {
                            if (null != mProgressBar) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            // An empty list before sync has finished is taken to mean the contacts
                            // are not readable yet, so permission is requested instead of showing
                            // an empty list. Once sync has finished, an empty list is shown as it
                            // is.
                            if ((phoneContacts == null || phoneContacts.isEmpty()) && !ContactManager.getInstance().isSyncFinished()) {
                                requestContactsPermission();
                                return;
                            }
                            // Refilled in place rather than reassigned, because the adapter may
                            // hold this exact list.
                            contacts.clear();
                            contacts.addAll(phoneContacts);
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void setupList() {
        // The adapter starts on the contacts list object itself, so later in-place refills show up
        // without calling setItems again.
        adapter = new ContactAdapter(this);
        adapter.setItems(contacts);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads whatever list the adapter holds now, which is the filtered list
                // during a search.
                PhoneContact contact = (PhoneContact) adapter.getItem(position);
                if (inviteMode == 1) {
                    boolean checked = false;
                    // The size check runs only when adding, so a contact can always be unticked,
                    // even at the limit.
                    if (selectedContacts.contains(contact)) {
                        selectedContacts.remove(contact);
                    } else {
                        if (selectedContacts.size() >= 10) { //最多选择10个
                            Toast.makeText(InviteContactActivity.this, LocaleManager.getLocalizedString("InviteOutOfLimit", R.string.InviteOutOfLimit), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        selectedContacts.add(contact);
                        checked = true;
                    }
                    ((ContactCell) view).setChecked(checked);
                    // The cell tick and the bottom bar count are updated together after each
                    // toggle.
                    updateBottomBar();
                } else if (2 == inviteMode) {
                    Intent intent = new Intent();
                    intent.putExtra("result", contact);
                    InviteContactActivity.this.setResult(Activity.RESULT_OK, intent);
                    InviteContactActivity.this.finish();
                }
            }
        });

        // If sync is done, load now; if sync is pending, ask for permission. Otherwise the list
        // stays empty until a ContactEvent triggers loading.
        if (ContactManager.getInstance().isSyncFinished()) {
            loadContacts();
        } else if (ContactManager.getInstance().isSyncPending()) {
            requestContactsPermission();
        }
    }

    private void setupSideBar() {
        mSideBar.setTextView(mSideText);
        // The progress bar shown here is hidden when loadContacts delivers its result.
        mProgressBar.setVisibility(View.VISIBLE);
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setDividerHeight(1);
        Drawable xx = ContextCompat.getDrawable(this, R.drawable.list_divider);
        mListView.setDivider(xx);
        mListView.setFastScrollEnabled(true);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used. A position of -1 means
                // no section starts with that letter, so the list is not moved.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        // The same listener object is removed in onDestroy.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Runs off the main thread over a copy of contacts. An empty query gives a copy of the whole list.
     * Otherwise the match is a case-insensitive substring of displayName or phone; for example,
     * "13" keeps every contact whose phone contains 13.
     */
    private void filterContacts(final String query) {
        // Snapshot taken on the main thread so the io thread never iterates contacts while
        // loadContacts is refilling it.
        final ArrayList<PhoneContact> source = new ArrayList<>(contacts);
        Observable.create(new ObservableOnSubscribe<ArrayList<PhoneContact>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PhoneContact>> emitter) throws Exception {
                ArrayList<PhoneContact> filtered = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    filtered.addAll(source);
                    emitter.onNext(filtered);
                    return;
                }
                // Only the query is lower-cased here; each name and phone is lower-cased per
                // contact inside the loop.
                String pyQuery = query.toLowerCase();
                for (int c = 0, size = source.size(); c < size; ++c) {
                    PhoneContact contact = source.get(c);
                    if (contact.displayName.toLowerCase().contains(pyQuery)) {
                        filtered.add(contact);
                    } else if (contact.phone.toLowerCase().contains(pyQuery)) {
                        filtered.add(contact);
                    }
                }
                emitter.onNext(filtered);
            }
        })
                .compose(this.<ArrayList<PhoneContact>>bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<PhoneContact>>() {
                    @Override
                    public void accept(ArrayList<PhoneContact> phoneContacts) throws Exception {
                        // Results only replace the adapter's list while search is open.
                        if (null != filteredContacts && searching) {
                            filteredContacts.clear();
                            filteredContacts.addAll(phoneContacts);
                            adapter.setItems(filteredContacts);

                        }
                    }
                });
    }

    /**
     * The title is chosen by mode: InviteFriends for 1, SelectContacts for any other value. The
     * toolbar replaces the action bar, and its own title is hidden so only this text view shows.
     */
    private void setupHeader() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.layout_invite_header);
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        if (inviteMode == 1) {
            tvTitle.setText(LocaleManager.getLocalizedString("InviteFriends", R.string.InviteFriends));
        } else {
            tvTitle.setText(LocaleManager.getLocalizedString("SelectContacts", R.string.SelectContacts));
        }
        toolbar.setNavigationIcon(R.drawable.main_chats_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The bottom bar is hidden at zero selections and otherwise shows the count, for example "3".
     */
    private void updateBottomBar() {
        int size = selectedContacts.size();
        if (size == 0) {
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
            mInviteNums.setText(String.valueOf(size));
        }
    }

    /**
     * Joins the selected phones with a trailing comma into an sms: URI and adds the InviteText
     * body. For example, phones 111 and 222 give "111,222,". A failure to start the SMS activity
     * is caught and printed, and nothing else happens.
     */
    @OnClick(R.id.layout_invite_bottom)
    public void clickBottom() {
        if (null != selectedContacts && selectedContacts.size() > 0) {
            StringBuffer phones = new StringBuffer();
            for (PhoneContact contact : selectedContacts) {
                phones.append(contact.phone + ",");
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phones.toString(), null));
                intent.putExtra("sms_body", LocaleManager.getLocalizedString("InviteText", R.string.InviteText));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EventBus delivers this event to the subscriber; both event types rerun the full load from
     * ContactManager.
     */
    @Subscribe
    public void didReceivedNotification(final ContactEvent event) {
        if (event.type == ContactEvent.ContactEventType.ContactsLoaded || event.type == ContactEvent.ContactEventType.ContactsPageUpLoaded) {
            loadContacts();
        }
    }

    /**
     * Only shows progress and starts the import. The list is refreshed later, when a ContactEvent
     * arrives.
     */
    public void reloadContacts() {
        mProgressBar.setVisibility(View.VISIBLE);
        ContactManager.getInstance().importContacts();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before binding, and the mode must be read before
        // the header and list, which both depend on it.
        setContentView(R.layout.layout_invitecontacts);

        ButterKnife.bind(this);

        readModeFromIntent();
        setupHeader();

        // The registration check prevents a double register; the matching unregister is in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The side bar setup runs first, but its letter listener only reads the adapter when
        // touched, by which time setupList has created it.
        setupSideBar();
        setupList();
    }

    @OnClick(R.id.go_setting)
    void goSettting() {
        // Closes this screen after opening the app settings, so the user starts over on return.
        openAppSettings();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_search_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_item_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(true);

        // The inner SearchView parts are looked up by their appcompat ids to restyle the text
        // field and icons.
        AutoCompleteTextView theTextArea = (AppCompatAutoCompleteTextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        theTextArea.setTextColor(getResources().getColor(R.color.action_bar_search_text_color));
        theTextArea.setHintTextColor(getResources().getColor(R.color.action_bar_search_text_hintcolor));

        ImageView searchIcon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        searchIcon.setImageResource(R.drawable.icon_find_white);
        ImageView iconGo = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_go_btn);
        iconGo.setImageResource(R.drawable.bt_search_confirm);
        ImageView iconView = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        iconView.setImageResource(R.drawable.ic_search_delete);

        searchView.setQueryHint(LocaleManager.getLocalizedString("input_name_or_phone", R.string.input_name_or_phone));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterContacts(s);
                return true;
            }
        });


        // On API 14 and above, expanding and collapsing the item toggles searching and the empty
        // view. On older versions only closing the search restores the full list, and searching is
        // never set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    searching = true;
                    // The empty view is set only during search, so the "no result" text does not
                    // show while contacts are still loading.
                    mListView.setEmptyView(mTvNoResult);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    searching = false;
                    mListView.setEmptyView(null);
                    mTvNoResult.setVisibility(View.GONE);
                    if (null != contacts) {
                        // Collapsing points the adapter back at the full list.
                        adapter.setItems(contacts);
                    }
                    return true;
                }
            });
        } else {
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    if (null != contacts) {
                        adapter.setItems(contacts);
                    }
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the layout listener added in setupSideBar.
        mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back icon arrives as home.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapts whichever list setItems gives it. The IndexedHeaderAdapter base builds headers and
     * section positions from getSortKey, which passes each formatted name through toPinyin.
     */
    private class ContactAdapter extends IndexedHeaderAdapter {
        private Context context;
        private ArrayList<PhoneContact> items;

        public ContactAdapter(Context context) {
            this.context = context;
        }

        @Override
        protected String getSortKey(int position) {
            PhoneContact contact = (PhoneContact) getItem(position);
            return toPinyin(contact.getFormattedName());
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView;
            ContactCell contactCell;
            // A new cell is made only when there is no recycled view. Mode 2 passes false as the
            // last constructor argument; mode 1 and any other mode pass true.
            if (null == cell) {
                if (inviteMode == 1) {
                    contactCell = new ContactCell(context, false, true, true);
                } else if (InviteContactActivity.this.inviteMode == 2) {
                    contactCell = new ContactCell(context, false, true, false);
                } else {
                    contactCell = new ContactCell(context, false, true, true);
                }
                cell = contactCell;
            } else {
                contactCell = (ContactCell) cell;
            }
            PhoneContact contact = (PhoneContact) getItem(position);
            contactCell.setData(contact);
            // The tick is set on every bind because cells are reused; without this, a recycled
            // cell would keep the previous contact's state.
            if (inviteMode == 1 && null != selectedContacts) {
                if (selectedContacts.contains(contact)) {
                    contactCell.setChecked(true);
                } else {
                    contactCell.setChecked(false);
                }
            }
            return cell;
        }

        /**
         * Stores the reference without copying it, so later in-place changes to that list show on
         * the next notify.
         */
        public void setItems(ArrayList<PhoneContact> list) {
            items = list;
            notifyDataSetChanged();
        }
    }


    /**
     * Treats the root view as squeezed when its bottom is more than 300 px above the screen
     * height.
     */
    private class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // For example, with a screen height of 1920, a root bottom below 1620 hides the side
            // bar and anything at or above it shows it.
            int height = getResources().getDisplayMetrics().heightPixels;
            if (mRootLayout.getBottom() < height - 300)
                mSideBar.setVisibility(View.GONE);
            else
                mSideBar.setVisibility(View.VISIBLE);
        }
    }
}
