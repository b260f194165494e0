/*
 * Configures the contact picker for adding people to a group chat: all contacts sorted by name,
 * multi-select up to 200, with ids already in the dialog hidden. On confirm, the chosen uids go to
 * the server in an AddGroupChatUserNewReq. When the reply succeeds and the group auth flag is not
 * set, the returned members are merged into the cached dialog detail and dialog, both are saved,
 * and a DialogChangeEvent is posted. The screen then closes on error code 0, or shows a timeout
 * message or a failure toast.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.DialogCenter;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactSource;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGRPC;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 群聊，添加成员
 */
public class AddMemberSelectMode extends SelectContactBase {

    public AddMemberSelectMode(long dialogId) {
        super(dialogId);
    }


    @Override
    public Observable<List> loadData() {
        // All contacts are loaded, including current members; this list is not filtered by
        // getExcludedIds.
        return SelectContactSource.loadAllContacts();
    }

    @Override
    public String getConfirmText() {
        return LocaleManager.getString2(R.string.OK);
    }

    @Override
    public Observable<List> search(List data, String keywordLower) {
        // searchPhone is false, so the phone field is not matched, though alias mobiles still are.
        return SelectContactSource.searchUsers(data, keywordLower, false);
    }

    @Override
    public void bindTitle(BaseActivity activity, Toolbar toolbar, TextView textView) {
        textView.setText(R.string.AddMember);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public int getMaxSelectCount() {
        return 200;
    }

    @Override
    public String getLimitMessage() {
        return LocaleManager.getString2(R.string.GroupMemberReachCapacity);
    }

    @Override
    public Set<Long> getExcludedIds() {
        // The inherited excludedIds field is filled once and then reused, so members who join
        // later in this screen's life are not added to it.
        if (excludedIds == null) {
            excludedIds = SelectContactSource.getGroupMemberIds(dialogId);
        }
        return excludedIds;
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object item) {
        if (item == null) {
            return;
        }
        // The picked item is expected to be a collection of Long uids; anything else is ignored.
        if (item instanceof Collection) {
            ArrayList<Long> pickUsers = new ArrayList<>();
            pickUsers.addAll((Collection<? extends Long>) item);
            addMembers(activity, pickUsers);
        }
    }

    /**
     * 添加群成员
     */
    private void addMembers(BaseActivity activity, final ArrayList<Long> members) {
        // The progress indicator shown here is dismissed in onAddMemberResult on every reply.
        activity.showLoadingProgressDefault();
        // The request is sent on the io scheduler, the subscription is dropped when the activity
        // is destroyed, and the result is handled on the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                SGGroupChatRpc.AddGroupChatUserNewReq.Builder builder = SGGroupChatRpc.AddGroupChatUserNewReq.newBuilder();
                builder.setGroupId(dialogId);
                builder.addAllMemberUid(members); //需要添加的成员

                // sendMessage reports back through the callback, and the emitter is fed from that
                // callback.
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        // Success needs a transport code of 0, a non-null reply, and a reply error
                        // code of 0.
                        if (response.errorCode == 0 && response.resp != null && ((SGGroupChatRpc.AddGroupChatUserNewResp) response.resp).getErrorCode() == 0) {
                            SGGroupChatRpc.AddGroupChatUserNewResp resp = (SGGroupChatRpc.AddGroupChatUserNewResp) response.resp;
                            // When the group auth flag is set, the local cache is left unchanged,
                            // but the error code is still emitted below.
                            if (!resp.getGroupAuthFlag()) {
                                SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
                                detail.dialogTitle = resp.getGroupTitle();
                                // The returned members are stored by uid and new uids are added to the
                                // count. A returned uid that is already present replaces the stored entry.
                                for (SGGroupChatRpc.GroupMember m : resp.getGroupMemberList()) {
                                    GroupMember member = SGRPC.convert(m);
                                    if (detail.members.put(member.memberUid, member) == null) {
                                        detail.totalMemberNumber++;
                                    }
                                }

                                // The detail and the dialog are saved before the event is posted,
                                // so listeners find both already stored.
                                DialogCenter.getInstance().saveDetail(detail);
                                LDialog or = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                                or.dialogTitle = detail.dialogTitle;
                                // The dialog row takes its title and member count from the updated
                                // detail, so the two stay in step.
                                or.totalMemberNumber = detail.totalMemberNumber;
                                DialogCenter.getInstance().saveDialog(or);

                                EventBus.getDefault().post(new DialogChangeEvent(dialogId, 10, detail));
                            }
                        }

                        // The reply's own error code is emitted when a reply exists, otherwise the
                        // transport code. For example, transport 0 with reply code 5 emits 5 and
                        // leads to the failure toast.
                        if (response.resp != null) {
                            SGGroupChatRpc.AddGroupChatUserNewResp resp = (SGGroupChatRpc.AddGroupChatUserNewResp) response.resp;
                            e.onNext(resp.getErrorCode());
                        } else {
                            e.onNext(response.errorCode);
                        }
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).compose(activity.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new LambdaObserver<Integer>() {
            @Override
            public void onNext(Integer errorCode) {
                onAddMemberResult(activity, errorCode);
            }
        });
    }

    /**
     * The progress is always dismissed first. Code 0 closes the screen. For any other code,
     * handleTimeoutError gets the first chance, and returning true there suppresses the generic
     * toast.
     */
    private void onAddMemberResult(BaseActivity activity, Integer errorCode) {
        activity.dismissProgressOnMainThread();
        if (errorCode.intValue() == 0) {
            activity.finish();
        } else {
            if (MessageUtils.handleTimeoutError(activity, errorCode)) {
                return;
            }
            activity.showToast(LocaleManager.getLocalizedString("AddGroupMemberFail", R.string.AddGroupMemberFail));
        }
    }
}
