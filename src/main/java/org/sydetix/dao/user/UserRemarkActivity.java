/*
 * Edits the remark data for one user: an alias, up to two phone numbers and a free-text
 * description, prefilled from a User passed in the Intent. onCreate binds views, fills the inputs
 * and only then attaches text watchers, so the prefill does not count as an edit; any later edit
 * sets the edited flag and enables the Finish menu item. Saving sends an UpdateContactAliasReq
 * through NettyEndpoint on an io thread and handles the reply on the main thread in onSaveResult.
 * That method may update the local contact cache, posts change events and returns the User as the
 * activity result. Back and the toolbar home button ask before leaving with unsaved edits.
 */
package org.sydetix.dao.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.DialogCenter;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.MemberEvent;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.contacts.ContactManager;
import org.sydetix.helper.AllowedCharsFilter;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.ui.Cells.InputCell;

public class UserRemarkActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;

    @BindView(R.id.ic_user_remark_alias)
    InputCell mICAlias;

    @BindView(R.id.ic_user_remark_phone1)
    InputCell mICPhone1;

    @BindView(R.id.line_user_remark_phone2_seperator)
    View mPhone2Seperator;

    @BindView(R.id.ic_user_remark_phone2)
    InputCell mICPhone2;

    @BindView(R.id.ic_user_remark_desc)
    InputCell mICDesc;

    @BindView(R.id.tv_user_remark_error)
    TextView mTvError;

    private MenuItem rightMenuItem;
    /**
     * Target user id from the "userId" extra, 0 when the extra is missing; sent as destId in the
     * save request and used for every ContactManager lookup.
     */
    private long destUserId;
    /**
     * Set by any text change after the watchers are attached; decides whether leaving goes
     * straight out or through showDiscardDialog.
     */
    private boolean edited = false;

    /**
     * Guards the phone watcher while it swaps the two phone fields itself, because each setText
     * re-enters afterTextChanged.
     */
    private boolean syncingPhones = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_remark);
        ButterKnife.bind(this);

        setupToolbar();

        setupInputs();

        // Must follow setupInputs: attaching the watchers first would turn the prefilled text into
        // an edit and mark the screen as changed.
        addTextWatchers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        rightMenuItem = menu.findItem(R.id.toolbar_right_icon);
        rightMenuItem.setIcon(null);
        rightMenuItem.setTitle(R.string.Finish);
        // Finish starts disabled and is only ever enabled, through enableSave, once a field
        // changes.
        rightMenuItem.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Mirrors onBackPressed so the toolbar arrow and the system back key behave the
                // same way.
                if (!edited) {
                    finish();
                }else{
                    showDiscardDialog();
                }
                return true;
            case R.id.toolbar_right_icon:
                saveRemark();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupInputs() {
        // Limits: the alias goes through setMaxLengthBytes(32), the description takes 400
        // characters over at most 5 lines, and each phone takes 20 characters drawn only from
        // digits, '+' and '-'.
        mICAlias.setMaxLengthBytes(32);
        mICAlias.setHint(LocaleManager.getLocalizedString("SetRemark", R.string.SetRemark));
        mICPhone1.setHint(LocaleManager.getString2(R.string.add_telephone_num));
        mICPhone2.setHint(LocaleManager.getString2(R.string.add_telephone_num));
        mICDesc.setHint(LocaleManager.getString2(R.string.add_more_description));
        mICDesc.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});

        InputFilter[] phoneFilters = new InputFilter[]{new InputFilter.LengthFilter(20),
                new AllowedCharsFilter("0123456789+-")};
        mICPhone1.getWrapEditText().setFilters(phoneFilters);
        mICPhone2.getWrapEditText().setFilters(phoneFilters);
        mICPhone1.getWrapEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        mICPhone2.getWrapEditText().setInputType(InputType.TYPE_CLASS_PHONE);

        mICDesc.getWrapEditText().setSingleLine(false);
        mICDesc.getWrapEditText().setMaxLines(5);

        // Keep the parent from intercepting touches so the multi-line description can scroll itself
        mICDesc.getWrapEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Force parent not to intercept
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // When touch ends, let parent regain control
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;  // Return false so EditText still handles its own events
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            destUserId = intent.getLongExtra("userId", 0L);
            User user = intent.getParcelableExtra("result");
            if (user != null) {
                // set alias
                String aliasText = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
                mICAlias.setText(aliasText);
                mICAlias.getWrapEditText().setSelection(mICAlias.getText().length());

                // set phones
                if (!TextUtils.isEmpty(user.aliasMobile)) {
                    ArrayList<String> phoneList = user.getAliasMobileList();
                    if (phoneList != null && !phoneList.isEmpty()) {
                        mICPhone1.setText(phoneList.get(0));
                        // The second phone row is revealed as soon as a first number exists, even
                        // without a second one, so another number can be entered.
                        mICPhone2.setVisibility(View.VISIBLE);
                        mPhone2Seperator.setVisibility(View.VISIBLE);
                        if (phoneList.size() > 1) {
                            mICPhone2.setText(phoneList.get(1));
                        }
                    }
                }

                // set aliasDesp — pre-fill the description field with user's remark description
                if (!TextUtils.isEmpty(user.aliasDesp)) {
                    mICDesc.setText(user.aliasDesp);
                }
            }
        }
    }

    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView mTvTitle = mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        // Hide the default title; the custom title view is used instead
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTvTitle.setText(R.string.Remark);
    }

    private void addTextWatchers() {
        // Shared by the alias and description fields: any change clears the error line and enables
        // Finish.
        TextWatcher aliasWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                showError("");
                enableSave(true);
            }
        };
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                showError("");
                enableSave(true);
                // The edit is recorded before this early return, so a swap still counts as an edit
                // but does not recurse.
                if (syncingPhones) return;
                String p1 = mICPhone1.getText();
                String p2 = mICPhone2.getText();
                boolean p1Empty = TextUtils.isEmpty(p1);
                boolean p2Empty = TextUtils.isEmpty(p2);
                updatePhone2Visibility(p1, p2);
                // When phone1 becomes empty while phone2 has content, shift phone2 to phone1
                if (p1Empty && !p2Empty) {
                    // Example: phone1 cleared to "" while phone2 holds "555" gives phone1 "555"
                    // and phone2 ""; the flag stops the two setText calls from re-running this
                    // block.
                    syncingPhones = true;
                    mICPhone1.setText(p2);
                    mICPhone2.setText(p1);
                    syncingPhones = false;
                }
            }
        };
        mICAlias.getWrapEditText().addTextChangedListener(aliasWatcher);
        mICDesc.getWrapEditText().addTextChangedListener(aliasWatcher);
        mICPhone1.getWrapEditText().addTextChangedListener(phoneWatcher);
        mICPhone2.getWrapEditText().addTextChangedListener(phoneWatcher);
    }

    /**
     * The Cancel listener leaves without saving; the confirm callback saves, and the screen then
     * finishes only if the save succeeds in onSaveResult.
     */
    private void showDiscardDialog() {
        showConfirmDialog(
                "",
                LocaleManager.getString2(R.string.confirm_save_edit),
                LocaleManager.getString2(R.string.OK),
                LocaleManager.getString2(R.string.Cancel),
                new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        dismissLocationDialog();
                        finish();
                    }
                },
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dismissLocationDialog();
                        saveRemark();
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        if (!edited) {
            finish();
        }else{
            showDiscardDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request focus and show the keyboard after a short delay
        if (mICAlias != null) {
            // Runs on every resume, so returning to the screen puts focus back on the alias field.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mICAlias.requestFocus();
                            showKeyboard(mICAlias.getWrapEditText());
                        }
                    });
        }
    }

    private void saveRemark() {
        final String alias = mICAlias.getText();
        // An empty alias is allowed and sent as empty; only an alias made entirely of whitespace
        // is rejected, so "   " shows UserAliasEmpty and nothing is sent. The untrimmed alias is
        // what gets sent.
        if (!TextUtils.isEmpty(alias)) {
            String aliasTrim = alias.trim();
            if (TextUtils.isEmpty(aliasTrim)) {
                String aliasEmpty = LocaleManager.getLocalizedString("UserAliasEmpty", R.string.UserAliasEmpty);
                showError(aliasEmpty);
                return;
            }
        }
        final String aliasRemark = mICDesc.getText().trim();
        // Phones are trimmed and blanks are dropped, so " 123 " and "" give the list ["123"];
        // order is phone1 then phone2.
        final ArrayList<String> aliasMobile = new ArrayList<>();
        if (!TextUtils.isEmpty(mICPhone1.getText().trim())) {
            aliasMobile.add(mICPhone1.getText().trim());
        }
        if (!TextUtils.isEmpty(mICPhone2.getText().trim())) {
            aliasMobile.add(mICPhone2.getText().trim());
        }
        showLoadingProgressDefault(
                LocaleManager.getLocalizedString("Saving", R.string.Saving));
        // Building and sending happen on an io thread, bindUntilEvent(DESTROY) drops the reply if
        // the activity is destroyed first, and the result is handled on the main thread.
        Observable
                .create(new ObservableOnSubscribe<Response<SGContactRpc.UpdateContactAliasResp>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Response<SGContactRpc.UpdateContactAliasResp>> emitter) throws Exception {
                        SGContactRpc.UpdateContactAliasReq.Builder b = SGContactRpc.UpdateContactAliasReq.newBuilder();
                        b.setDestId(destUserId);
                        b.setDestAlias(alias);
                        b.setAliasDesp(aliasRemark);
                        b.addAllAliasMobile(aliasMobile);
                        SGContactRpc.UpdateContactAliasReq req = b.build();
                        // The reply arrives through NetCallback and is pushed into the stream;
                        // nothing completes the emitter, so the subscriber sees one onNext per
                        // reply.
                        NettyEndpoint.getInstance().sendMessage(req, new NetCallback() {
                            @Override
                            public void callback(Response response) {
                                emitter.onNext(response);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SGContactRpc.UpdateContactAliasResp>>() {
            @Override
            public void accept(Response<SGContactRpc.UpdateContactAliasResp> response) throws Exception {
                // The phone list is passed on as a JSON array string, e.g. ["123","456"], which is
                // the form assigned to User.aliasMobile.
                onSaveResult(response, alias, aliasRemark, JSON.toJSONString(aliasMobile));
            }
        });
    }

    private void onSaveResult(Response<SGContactRpc.UpdateContactAliasResp> response, String alias, String aliasDesp, String aliasMobile) {
        dismissProgressOnMainThread();
        // A null response only closes the progress dialog; timeout codes stop here when
        // MessageUtils reports them handled; any other nonzero code shows UpdateFail and keeps the
        // screen open.
        if (response == null || response.errorCode != 0) {
            if (response == null) {
                return;
            }
            if (MessageUtils.handleTimeoutError(this, response.errorCode)) {
                return;
            }
            String remarkFailedMsg = LocaleManager.getLocalizedString("UpdateFail", R.string.UpdateFail);
            showError(remarkFailedMsg);
            return;
        }
        // user stays null unless the blocked branch runs; inside it the local record is updated
        // through the friend cache for friends and through the stranger store otherwise.
        User user = null;
        if (ContactManager.getInstance().isBlocked(destUserId)) {
            if (ContactManager.getInstance().isFriend(destUserId)) {
                user = ContactManager.getInstance().getCachedUser(destUserId);
                user.alias = alias;
                user.aliasDesp = aliasDesp;
                user.aliasMobile = aliasMobile;
                ContactManager.getInstance().saveUser(user);
            } else {
                user = ContactManager.getInstance().getStrangerById(destUserId);
                user.alias = alias;
                user.aliasDesp = aliasDesp;
                user.aliasMobile = aliasMobile;
                ContactManager.getInstance().updateUserByUin(user);
            }
            // After the local update the dialog center is refreshed, and ChatEvent and MemberEvent
            // are posted so subscribers learn of the change for this user id.
            DialogCenter.getInstance().updateUserFromContact(user);
            EventBus.getDefault().post(new ChatEvent(destUserId, 7));
            EventBus.getDefault().post(new MemberEvent(destUserId, 1));
        }
        DialogCenter.getInstance().updateUserFromContact(user);
        // The result Intent carries the user under "result", the same key the screen reads when
        // launched.
        Intent i = new Intent();
        i.putExtra("result", user);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Row two hides only when both phones are empty; e.g. clearing the single remaining number
     * hides it again.
     */
    private void updatePhone2Visibility(String phone1, String phone2) {
        if (TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2)) {
            mICPhone2.setVisibility(View.GONE);
            mPhone2Seperator.setVisibility(View.GONE);
        } else {
            mICPhone2.setVisibility(View.VISIBLE);
            mPhone2Seperator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing false does nothing, so once enabled, Finish stays enabled for the life of the
     * screen.
     */
    private void enableSave(boolean enable) {
        if (enable) {
            rightMenuItem.setEnabled(true);
        }
    }

    /**
     * An empty or null message hides the error line instead of showing blank text; the watchers
     * pass "" to clear an old error on each edit.
     */
    protected void showError(String message) {
        if (mTvError != null) {
            if (TextUtils.isEmpty(message)) {
                mTvError.setVisibility(View.GONE);
            } else {
                mTvError.setText(message);
                mTvError.setVisibility(View.VISIBLE);
            }
        }
    }
}
