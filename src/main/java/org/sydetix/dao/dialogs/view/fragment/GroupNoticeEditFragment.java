/*
 * Lets the user rewrite a group's notice and send it to the server. initData sets up the toolbar,
 * fills the editor from the "dialogId" and "notice" arguments, then attaches a watcher that
 * enables the Publish menu item while the editor holds any text. Choosing Publish sends an
 * EditGroupNoticeReq through NettyEndpoint on an io thread. The reply is handled on the main
 * thread: error code 0 updates the local group record through GroupDialogHelper, sets RESULT_OK
 * and finishes the activity. The request's Disposable is kept so onDestroy can drop a reply that
 * arrives late.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.dialogs.adapter.GroupDialogHelper;
import app.chat.display.MessageUtils;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;

public class GroupNoticeEditFragment extends BaseFragment {
    @BindView(R.id.et_groupnotice_edit_notice)
    EditText mEtNotice;

    /**
     * Notice text passed in by the caller; it only seeds the editor and is shadowed by a local of
     * the same name in publishNotice.
     */
    private String notice;
    /**
     * Read from the "dialogId" argument; it is both the id sent in the request and the key for the
     * local update. It stays 0 when no arguments are given.
     */
    private long groupId;

    /**
     * Assigned in onCreateOptionsMenu; the text watcher toggles it afterwards.
     */
    MenuItem publishItem;

    /**
     * Holds the one pending publish subscription so onDestroy can dispose it.
     */
    private Disposable publishDisposable;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_groupnotice_edit, container, false);
        ButterKnife.bind(this, view);

        return view;

    }


    @Override
    public void initData() {

        setupHeader();

        // Runs before addTextWatcher, so filling the editor with the old notice does not pass
        // through the watcher. Publish stays disabled until the user edits.
        loadArguments();

        addTextWatcher();
    }

    @Override
    public boolean onBackPressed() {
        // 阻止父fragment 回退
        getActivity().finish();
        // Returning true consumes the back press after finishing the host activity. No result is
        // set here.
        return true;
    }

    private void loadArguments() {
        Bundle bd = getArguments();
        if (bd != null) {
            groupId = bd.getLong("dialogId");
            notice = bd.getString("notice");
        }

        // A null or empty notice leaves the editor at its layout default.
        if (!TextUtils.isEmpty(notice)) {
            mEtNotice.setText(notice);
        }
    }

    private void setupHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView mTvTitle = mHeaderView.findViewById(R.id.tv_header_title);
        mTvTitle.setText(R.string.GroupNotice);
        setHasOptionsMenu(true); //让fragment 有menu 事件回调
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);    // 系统默认不显示 activity的title, 若未设，如果activity 有title ,toolbar 上也会显示
    }


    private void addTextWatcher() {
        mEtNotice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the raw untrimmed text, so whitespace alone enables Publish. The trimmed
                // check in onOptionsItemSelected then shows a toast instead of sending.
                String content = mEtNotice.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    publishItem.setEnabled(false);
                } else {
                    publishItem.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.header_right_btn, menu);
        publishItem = menu.findItem(R.id.toolbar_right_icon);
        publishItem.setIcon(null);
        publishItem.setTitle(R.string.Publish);
        // Starts disabled; only the text watcher turns it on.
        publishItem.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            // Checks the trimmed text. For example "   " trims to "" and shows the
            // enter_group_notice toast, with no request sent.
            if (TextUtils.isEmpty(mEtNotice.getText().toString().trim())) {
                ((BaseActivity) getActivity()).showToast(getString(R.string.enter_group_notice));
            } else {
                publishNotice();
            }
        }
        // Both the publish branch and unknown items fall through to super, which supplies the
        // return value.
        return super.onOptionsItemSelected(item);
    }

    private void publishNotice() {
        // Trimmed once and captured as final, so the server and the local GroupDialogHelper copy
        // get the same string.
        final String notice = mEtNotice.getText().toString().trim();
        Observable<Response<SGGroupChatRpc.EditGroupNoticeResp>> observable = Observable.create(new ObservableOnSubscribe<Response<SGGroupChatRpc.EditGroupNoticeResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGGroupChatRpc.EditGroupNoticeResp>> emitter) throws Exception {
                SGGroupChatRpc.EditGroupNoticeReq.Builder req = SGGroupChatRpc.EditGroupNoticeReq.newBuilder();
                req.setGroupId(groupId);
                req.setNotice(notice);

                // Each network callback is forwarded as one onNext. The emitter never completes,
                // so the subscription lasts until disposed.
                NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());

        ((BaseActivity) getActivity()).showLoadingProgressDefault();
        // observeOn moves the reply to the main thread before the dialog, toast and finish calls
        // touch the UI.
        publishDisposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SGGroupChatRpc.EditGroupNoticeResp>>() {
            @Override
            public void accept(Response<SGGroupChatRpc.EditGroupNoticeResp> response) throws Exception {
                ((BaseActivity) getActivity()).dismissProgressOnMainThread();
                // Error code 0 means success. The local record gets the new text, the current
                // user's uin and small avatar, and the post time the server returned.
                if (response.errorCode == 0) {
                    SGGroupChatRpc.EditGroupNoticeResp resp = response.resp;
                    User user = CurrentUserManager.getInstance().getUser();
                    GroupDialogHelper.updateNotice(groupId, notice, user.uin, user.smallAvatarUrl, resp.getAnnouncementPostTime());

                    // RESULT_OK tells the launching screen that the notice changed.
                    getActivity().setResult(Activity.RESULT_OK, null);
                    getActivity().finish();
                } else {
                    // Every non-zero code goes to MessageUtils.handleTimeoutError; the activity
                    // stays open so the user can retry.
                    MessageUtils.handleTimeoutError(getActivity(), response.errorCode);
                }
            }
        }, new Consumer<Throwable>() {
            // Failures only dismiss the progress dialog; the editor keeps its text.
            @Override
            public void accept(Throwable throwable) throws Exception {
                ((BaseActivity) getActivity()).dismissProgressOnMainThread();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposing stops a late reply from calling getActivity() on a destroyed fragment.
        if (publishDisposable != null) {
            publishDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null-checked because the field is set only once ButterKnife has bound the view. Focus
        // and keyboard are requested on every resume.
        if (mEtNotice != null) {
            mEtNotice.requestFocus();
            ((BaseActivity) getActivity()).showKeyboard(mEtNotice);
        }
    }
}
