/*
 * Configures the shared contact picker to remove members from the group identified by dialogId.
 * loadData lists the group's members sorted and passes the ids from getExcludedIds; for a
 * non-admin user those are the admins and the members that user did not invite. After the user
 * confirms a dialog naming the chosen members, deleteMembers sends the delete request, updates the
 * cached group detail and dialog, and posts a change event. It then reduces the outcome to one
 * error code: zero finishes the picker, and any other code shows an error.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactSource;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.bean.DialogChangeEvent;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;

/**
 * Picker for removing group members. The ids from getExcludedIds are handed to the member query
 * as the pre-selected set.
 */
public class DeleteGroupMemberAction extends SelectContactBase {


    public DeleteGroupMemberAction(long tag) {
        super(tag);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public String getLimitMessage() {
        return "";
    }

    @Override
    public int getMaxSelectCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Observable<List> loadData() {
        // getExcludedIds can return null here when the group detail is not cached.
        return SelectContactSource.loadSortedGroupMembers(dialogId, true, getExcludedIds(), (byte) 3);
    }

    @Override
    public String getConfirmText() {
        return LocaleManager.getString(R.string.Delete);
    }

    @Override
    public String getDisplayName(String text, Object item) {
        // Admin members are shown with the Admin label in place of the given text.
        if (item instanceof GroupMember && ((GroupMember) item).admin) {
            return LocaleManager.getString(R.string.Admin);
        }

        return text;
    }

    @Override
    public View decorateView(TextView contact, Object item) {
        // The item is cast to GroupMember; for an admin member the label is replaced with the
        // Admin string, and the same view is returned.
        GroupMember m = (GroupMember) item;
        if (m != null && m.admin) {
            contact.setText(R.string.Admin);
        }

        return contact;
    }

    @Override
    public Observable<List> search(List contacts, String phrase) {
        return SelectContactSource.searchGroupMembers(contacts, phrase);
    }

    @Override
    public void bindTitle(BaseActivity activity, Toolbar toolbar, TextView centerTitle) {
        centerTitle.setText(R.string.DeleteMember);
    }

    @Override
    public Set<Long> getExcludedIds() {
        // Built once and then cached for the life of this object. When the group detail is not
        // cached, null is returned without caching anything, so a later call tries again.
        if (this.excludedIds == null) {

            SGLocalRPC.LGroupChatDialogDetail dialogDetail =
                    (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
            if (dialogDetail == null) {
                return null;
            }
            long myId = CurrentUserManager.getInstance().getUin();

            // The members map is copied, so removing the current user does not change the cached
            // detail.
            HashMap<Long, GroupMember> members = (HashMap<Long, GroupMember>) dialogDetail.members.clone();
            members.remove(myId);

            this.excludedIds = new HashSet<>();
            //管理员可以踢管理员
            if (dialogDetail.adminIdList != null && dialogDetail.adminIdList.contains(myId)) {
                // For an admin, the set stays empty.
                return this.excludedIds;
            }
            //非管理员不能踢管理员
            if (dialogDetail.adminIdList == null || !dialogDetail.adminIdList.contains(myId)) {
                //管理员和非自己邀请的成员不能删除
                Set<Long> ids = new HashSet<>();
                ids.addAll(members.keySet());
                // Example: the current user is not an admin, and the group has admin A, member B
                // invited by the current user, and member C invited by someone else; the set
                // becomes {A, C}, leaving only B.
                for (long userId : ids) {
                    if (dialogDetail.adminIdList != null && dialogDetail.adminIdList.contains(userId)) {
                        this.excludedIds.add(userId);
                    } else {
                        GroupMember groupMember = members.get(userId);
                        //如果成员不是自己邀请的
                        if (groupMember.referenceUid != myId) {
                            this.excludedIds.add(userId);
                        }
                    }
                }
            }
        }
        return this.excludedIds;
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object item) {

        if (item == null) {
            return;
        }

        if (item instanceof Collection) {
            ArrayList<Long> ids = new ArrayList<>(((Collection<Long>) item));
            confirmDelete(activity, ids);
        }
    }

    private void confirmDelete(final BaseActivity activity, final ArrayList<Long> ids) {
        final ArrayList<Long> uids = ids;
        // An empty pick does nothing, and a group detail missing from DialogCenter makes the
        // method return without showing a dialog.
        if (ids.size() == 0) {
            return;
        }

        SGLocalRPC.LGroupChatDialogDetail dialogDetail =
                (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
        if (dialogDetail == null || dialogDetail.members == null) {
            return;
        }
        StringBuffer contentSb = new StringBuffer();
        contentSb.append(LocaleManager.getLocalizedString("Delete", R.string.Delete) + "  ");
        // firstRec records whether a name has already been written, so commas go only between
        // names.
        boolean firstRec = false;
        for (long userId : ids) {
            if (firstRec) {
                contentSb.append(",");
            } else {
                firstRec = true;
            }
            GroupMember groupMember = dialogDetail.members.get(userId);
            if (groupMember == null) {
                // members no longer in the group are skipped
                firstRec = false;
                // firstRec is reset because this id already wrote its comma, so the next name adds
                // none of its own. Example: ids [A, X, B] with X missing give the text Delete
                // A,B?
                continue;
            }
            contentSb.append(DialogCenter.getInstance().resolveDisplayName(dialogId,
                    groupMember.memberUid, true));
        }
        contentSb.append("?");
        activity.showConfirmDialog("", contentSb.toString(),
                LocaleManager.getLocalizedString("OK", R.string.OK),
                LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null,
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        activity.dismissLocationDialog();
                        // The full id list is sent, including ids left out of the text because
                        // they are no longer members.
                        deleteMembers(activity, uids);
                    }
                });
    }

    /**
     * Sends a DeleteGroupChatUserReq for dialogId and the ids. On success, the local group detail
     * and dialog are updated before the result reaches the main thread.
     */
    private void deleteMembers(BaseActivity activity, ArrayList<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        activity.showLoadingProgressDefault();
        final ArrayList<Long> uids = ids;
        Observable.create((ObservableOnSubscribe<Response<SGGroupChatRpc.DeleteGroupChatUserResp>>) emitter -> {
            SGGroupChatRpc.DeleteGroupChatUserReq.Builder request =
                    SGGroupChatRpc.DeleteGroupChatUserReq.newBuilder();
            request.setGroupId(dialogId);
            request.addAllMemberUid(uids);
            NettyEndpoint.getInstance().sendMessage(request.build(),
                    new NetCallback() {
                        @Override
                        public void callback(Response result) {
                            emitter.onNext(result);
                        }
                    });

        }).subscribeOn(Schedulers.io())
                .map(response -> {
                    if (response.errorCode == 0
                            && response.resp != null && response.resp.getErrorCode() == 0) {
                        SGGroupChatRpc.DeleteGroupChatUserResp resp =
                                response.resp;
                        SGLocalRPC.LGroupChatDialogDetail dialogDetail = (SGLocalRPC.LGroupChatDialogDetail)
                                DialogCenter.getInstance().getDetail(dialogId);
                        dialogDetail.dialogTitle = resp.getGroupTitle();
                        // The count drops by the number of ids sent, and each id is removed from
                        // the members map. The detail is saved before the dialog copy takes its
                        // title and count from it.
                        dialogDetail.totalMemberNumber -= uids.size();
                        for (Long userId : uids) {
                            dialogDetail.members.remove(userId);
                        }
                        DialogCenter.getInstance().saveDetail(dialogDetail);
                        LDialog dialog =
                                DialogCenter.getInstance().getOrCreateDialog(dialogId);
                        dialog.dialogTitle = resp.getGroupTitle();
                        dialog.totalMemberNumber = dialogDetail.totalMemberNumber;
                        DialogCenter.getInstance().saveDialog(dialog);
                        EventBus.getDefault().post(new DialogChangeEvent(dialogId,
                                10, dialogDetail));
                    }
                    // The transport error code is passed on, or the server's own error code when
                    // the transport succeeded.
                    if (response.errorCode == 0 && response.resp != null) {
                        // Example: transport code 0 with server code 5 yields 5, and both zero
                        // yield 0, which onDeleteResult treats as success.
                        return response.resp.getErrorCode();
                    }
                    return response.errorCode;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<Integer>bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Integer>() {
                    @Override
                    public void onNext(Integer resp) {
                        onDeleteResult(activity, resp);
                    }
                });

    }

    private void onDeleteResult(BaseActivity activity, Integer resp) {
        activity.dismissProgressOnMainThread();


        // Zero means the delete succeeded and the picker finishes. Other codes show a toast,
        // unless handleTimeoutError handled them.
        if (resp == 0) {
            activity.finish();
        } else {
            if (!MessageUtils.handleTimeoutError(activity, resp)) {
                activity.showToast(LocaleManager.getLocalizedString("DeleteGroupMemberFail", R.string.DeleteGroupMemberFail));
            }
        }
    }

    @Override
    public boolean isDeletable() {
        return true;
    }
}
