/*
 * Lets the user pick any number of group members to make admins, with the current user and
 * existing admins left out. The chosen uids go to the server in an AddGroupChatAdminReq. On
 * success the dialog detail is reloaded, the chosen uids are returned in the "result" extra with
 * RESULT_OK, and the screen closes. On failure, a timeout message or a failure toast is shown.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactSource;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;

/**
 * 设置群管理员
 */
public class SetAdminSelectMode extends SelectContactBase {

    public SetAdminSelectMode(long dialogId) {
        super(dialogId);
    }

    @Override
    public Observable<List> loadData() {
        // The admin set is built when loadData is called, not on subscription. With no cached
        // detail or admin list, only the current user is left out.
        Set<Long> excludeMembers = new HashSet<>();
        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
        if (detail != null && detail.adminIdList != null) {
            excludeMembers.addAll(detail.adminIdList);
        }
        // 加载所有群成员，过滤掉群主和已存在的群管理员
        return SelectContactSource.loadSortedGroupMembers(dialogId, true, excludeMembers, (byte) 1);
    }

    @Override
    public String getConfirmText() {
        return LocaleManager.getString2(R.string.Finish);
    }

    @Override
    public Observable<List> search(List data, String keywordLower) {
        return SelectContactSource.searchGroupMembers(data, keywordLower);
    }


    @Override
    public void bindTitle(BaseActivity activity, Toolbar toolbar, TextView textView) {
        textView.setText(R.string.SetGroupAdmin);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public boolean isSearchable() {
        // Search is off although a member search is provided.
        return false;
    }

    @Override
    public int getMaxSelectCount() {
        // No selection limit applies.
        return Integer.MAX_VALUE;
    }

    @Override
    public Set<Long> getExcludedIds() {
        return null;
    }

    @Override
    public String getLimitMessage() {
        return "";
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object item) {
        if (item == null) {
            return;
        }
        // The picked item is expected to be a collection of Long uids; other items are ignored.
        if (item instanceof Collection) {
            ArrayList<Long> members = new ArrayList<>();
            members.addAll((Collection<? extends Long>) item);
            addAdmins(activity, members);
        }
    }

    /**
     * 新增群管理员
     */
    private void addAdmins(BaseActivity activity, final ArrayList<Long> members) {
        // An empty or null selection returns before any progress is shown or any request is sent.
        if (null == members || members.isEmpty()) {
            return;
        }

        activity.showLoadingProgressDefault();
        // The request runs on the io scheduler, the subscription ends when the activity is
        // destroyed, and the result is delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                final SGGroupChatRpc.AddGroupChatAdminReq.Builder builder = SGGroupChatRpc.AddGroupChatAdminReq.newBuilder();
                builder.setGroupId(dialogId);
                builder.addAllMemberUid(members);

                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        // On success, the local cache is not edited; loadDialogDetail is asked to
                        // load the dialog's detail again.
                        if (response.errorCode == 0 && response.resp != null && ((SGGroupChatRpc.AddGroupChatAdminResp) response.resp).getErrorCode() == 0) {
                            LDialog or = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                            DialogCenter.getInstance().loadDialogDetail(or);
                        }

                        // The reply's error code is emitted when a reply exists, otherwise the
                        // transport code. For example, a transport failure with no reply emits its
                        // non-zero code.
                        if (response.resp != null) {
                            SGGroupChatRpc.AddGroupChatAdminResp resp = (SGGroupChatRpc.AddGroupChatAdminResp) response.resp;
                            e.onNext(resp.getErrorCode());
                        } else {
                            e.onNext(response.errorCode);
                        }
                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).compose(activity.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer errorCode) throws Exception {
                onAddAdminResult(activity, members, errorCode);
            }
        });
    }

    /**
     * Code 0 returns the same uid list that was sent, as a serializable ArrayList under "result".
     * Other codes go first to handleTimeoutError, which can suppress the toast.
     */
    private void onAddAdminResult(BaseActivity activity, ArrayList<Long> members, Integer errorCode) {
        activity.dismissProgressOnMainThread();
        if (errorCode.intValue() == 0) {
            Intent intent = new Intent();
            intent.putExtra("result", members);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            if (MessageUtils.handleTimeoutError(activity, errorCode)) {
                return;
            }
            activity.showToast(LocaleManager.getLocalizedString("AddGroupAdminFail", R.string.AddGroupAdminFail));
        }
    }
}
