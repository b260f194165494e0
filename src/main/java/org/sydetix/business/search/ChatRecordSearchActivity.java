/*
 * Runs the in-conversation message search. One text box feeds a debounced RxJava pipeline that
 * sends each query to the current fragment, and its results decide between the navigation
 * shortcuts, an empty-state message and the fragment's own list. switchFragment sets
 * currentFragment and searcher together and then clears the input, which re-runs the pipeline for
 * the new fragment. The conversation id arrives as the dialogId extra and is passed to each
 * fragment and to each screen launched from here.
 */
package org.sydetix.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.lite.R;
import app.chat.display.MessageUtils;

public class ChatRecordSearchActivity extends BaseActivity {

    @BindView(R.id.search_key)
    TextView searchKeyView;
    @BindView(R.id.search_nav)
    View navView;
    @BindView(R.id.empty)
    ViewGroup empty;
    @BindView(R.id.tv_title_key)
    TextView titleKeyText;
    @BindView(R.id.search_group_member)
    TextView groupMemberText;
    @BindView(R.id.tv_search_cancel)
    TextView mCancel;
    @BindView(R.id.et_search_input)
    EditText mEtInput;
    @BindView(R.id.img_search_del)
    ImageView mDelIcon;
    @BindView(com.vivo.push.R.id.search_bar)
    View mSearchBar;
    @BindView(R.id.search_link1)
    TextView linkText1;
    @BindView(R.id.search_link2)
    TextView linkText2;
    @BindView(R.id.placeholder_view)
    TextView placeholderView;

    /**
     * onClickEvent and the result handler test this against ChatRecordSearchFragment to tell the
     * default search from a sub-search.
     */
    private BaseFragment currentFragment;
    /**
     * Always the same object as currentFragment, because switchFragment casts and assigns it at
     * its end.
     */
    private Searchable searcher;

    private long dialogId;
    /**
     * Written on the main thread before each search and read by the result handler to choose the
     * empty-state message. It is an empty string, not null, once the pipeline has run.
     */
    private String keyword;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.bind(this);

        // A missing extra reads as 0, which counts as no conversation and closes the screen before
        // any fragment is set up.
        dialogId = getIntent().getLongExtra("dialogId", 0);
        if (dialogId == 0) {
            finish();
            return;
        }

        // Channels keep the group-member entry and the second link entry and show a placeholder in
        // place of the first link. Other conversations hide the member entry and keep only the
        // first link entry.
        if (MessageUtils.isChannelId(dialogId)) {
            linkText1.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            groupMemberText.setVisibility(View.GONE);
            linkText2.setVisibility(View.GONE);
        }
        // searcher must be set before the first debounced emission reaches search, and
        // switchFragment sets it synchronously here.
        switchFragment(ChatRecordSearchFragment.TAG);
        bindSearchInput();
    }

    private void bindSearchInput() {
        // debounced text changes of the search input
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mEtInput)
                .debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, CharSequence>() {
                    // Runs on the main thread. It records the keyword and shows the clear icon
                    // only for non-empty text, then passes the text on unchanged.
                    @Override
                    public CharSequence apply(CharSequence text) throws Exception {
                        if (text.length() > 0) {
                            keyword = String.valueOf(text);
                            mDelIcon.setVisibility(View.VISIBLE);
                        } else {
                            keyword = "";
                            mDelIcon.setVisibility(View.GONE);
                        }

                        return text;
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<CharSequence, List<?>>() {
            // The query runs on an io thread, calling searcher.search with the untrimmed text and
            // the conversation id.
            @Override
            public List<?> apply(CharSequence input) throws Exception {
                return searcher.search(input, dialogId);
            }
        }).compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new LambdaObserver(new Consumer<List<?>>() {
            // Runs back on the main thread. The subscription is disposed on the activity's DESTROY
            // event, so no results are handled after that.
            @Override
            public void accept(List<?> result) throws Exception {
                if (result != null && result.size() > 0) {
                    navView.setVisibility(View.GONE);
                    empty.setVisibility(View.GONE);
                } else {
                    // Example: keyword "abc" with no hits hides navigation, shows the empty state
                    // and formats find_record_none with "abc", then passes that text and the
                    // keyword to linkifyKeyword.
                    if (!TextUtils.isEmpty(keyword)) {
                        navView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        String temp = String.format(getString(R.string.find_record_none), keyword);
                        searchKeyView.setText(LinkUtils.linkifyKeyword(temp, keyword, null));
                    } else if (!TextUtils.isEmpty(keyword) || !(currentFragment instanceof ChatRecordSearchFragment)) {
                        searchKeyView.setText(R.string.find_record_none2);
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        navView.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    }
                }
                // Called for every result, null or empty included, so the fragment can clear its
                // list.
                searcher.showResults(result);
            }
        }));

    }

    /**
     * Reuses a fragment already found under the tag and otherwise creates one for dialogId.
     * Precondition: every fragment shown here implements Searchable, or the cast below throws.
     */
    private void switchFragment(String fragmentTag) {
        currentFragment = findFragment(fragmentTag);
        if (fragmentTag.equals(ChatRecordSearchFragment.TAG)) { // 默认查找
            titleKeyText.setVisibility(View.GONE);
            if (currentFragment == null) {
                currentFragment = ChatRecordSearchFragment.newInstance(dialogId);
                initFragmentContainer(com.vivo.push.R.id.content, currentFragment, fragmentTag);
            } else {
                showFragmentByTagAnimated(fragmentTag);
            }
        } else if (fragmentTag.equals(ChatRedPacketSearchFragment.TAG)) { // 查找红包
            titleKeyText.setVisibility(View.VISIBLE);
            titleKeyText.setText("红包");
            if (currentFragment == null) {
                currentFragment = ChatRedPacketSearchFragment.newInstance(dialogId);
                addFragment(currentFragment, fragmentTag);
            } else {
                showFragmentByTagAnimated(fragmentTag);
            }
            hideKeyboard(mEtInput);
        } else if (fragmentTag.equals(ChatLinkSearchFragment.TAG)) { // 查找链接
            titleKeyText.setVisibility(View.VISIBLE);
            titleKeyText.setText(getText(R.string.Link));
            if (currentFragment == null) {
                currentFragment = ChatLinkSearchFragment.newInstance(dialogId);
                addFragment(currentFragment, fragmentTag);
            } else {
                showFragmentByTagAnimated(fragmentTag);
            }
            hideKeyboard(mEtInput);
        }
        // searcher is assigned before the input is cleared, so the resulting empty-text emission
        // runs against the new fragment and resets the views for it.
        searcher = (Searchable) currentFragment;
        mEtInput.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 24 matches the member picker started from onClick. A chosen member opens a
        // separate search limited to that member's uid in this conversation.
        if (resultCode == RESULT_OK && requestCode == 24 && data != null) {
            Bundle bundle = data.getExtras();
            GroupMember selectedUser = (GroupMember) bundle.get("result");
            if (selectedUser != null) {
                titleKeyText.setVisibility(View.GONE);
                Intent intent = new Intent(this, ChatMemberRecordSearchActivity.class);
                intent.putExtra("dialogId", dialogId);
                intent.putExtra("userId", selectedUser.memberUid);
                startActivity(intent);
            }
        }
    }

    /**
     * Contract with the fragments: search runs on an io thread and returns the hits, and
     * showResults then runs on the main thread with that same list, which may be null or empty.
     */
    interface Searchable {
        List<?> search(CharSequence keyword, long dialogId);

        void showResults(List<?> results);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the default search becomes current again and the input
        // is cleared.
        super.onBackPressed();
        switchFragment(ChatRecordSearchFragment.TAG);
    }

    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_image:
                Intent photoIntent = new PackageIntent("org.sydetix.dao.dialogs.view.ChatFileActivity");
                photoIntent.putExtra("dialogId", dialogId);
                photoIntent.putExtra(ChatFileActivity.initSelectedPageKey, 1); // 打开图片页
                startActivity(photoIntent);
                break;
            case R.id.search_file:
                Intent fileIntent = new PackageIntent("org.sydetix.dao.dialogs.view.ChatFileActivity");
                fileIntent.putExtra("dialogId", dialogId);
                fileIntent.putExtra(ChatFileActivity.initSelectedPageKey, 2); // 打开文件页
                startActivity(fileIntent);
                break;
            case R.id.search_group_member:
                Intent intent = new PackageIntent(".dao.common.selectcontact.SelectContactActivity");
                intent.putExtra("dialogId", dialogId);
                // The same value 24 goes into the picker's action extra and is the request code
                // checked in onActivityResult.
                intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 24);
                startActivityForResult(intent, 24);
                break;
            case R.id.search_link1:
            case R.id.search_link2:
                switchFragment(ChatLinkSearchFragment.TAG);
                break;
        }
    }

    @OnClick
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_search_cancel:
                // From the default search, cancel closes the screen. From a sub-search, it pops
                // that fragment and returns to the default one.
                if (currentFragment instanceof ChatRecordSearchFragment) {
                    finish();
                } else {

                    titleKeyText.setVisibility(View.GONE);
                    popFragment();
                    switchFragment(ChatRecordSearchFragment.TAG);
                }
                break;
            case R.id.img_search_del:
                mEtInput.setText("");

                break;
        }
    }
}
