/*
 * Configures the shared contact picker to start a chat from chosen contacts. It lists and searches
 * all contacts and allows up to 200 picks. On confirm, it merges in the ids from getExcludedIds. A
 * merged list that reduces to one other user opens that one-to-one chat. A longer list goes to
 * createGroup, which sends the create request, stores the new group dialog locally, posts a change
 * event and then opens the group chat. The picker finishes whenever a chat opens; a failed request
 * leaves it open with an error message.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactSource;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.lite.R;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.bean.DialogChangeEvent;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;

/**
 * Contact picker that opens a one-to-one chat or creates a group from the picked users. A non-zero
 * dialogId only changes the title and adds dialogId to the pre-selected ids.
 */
public class CreateGroupChatAction extends SelectContactBase {

    public CreateGroupChatAction(long tag) {
        super(tag);
    }

    @Override
    public String getConfirmText() {
        return LocaleManager.getString(R.string.OK);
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
    public String getLimitMessage() {
        return LocaleManager.getString(R.string.GroupMemberReachCapacity);
    }

    @Override
    public int getMaxSelectCount() {
        return 200;
    }

    @Override
    public Observable<List> loadData() {
        return SelectContactSource.loadAllContacts();
    }

    @Override
    public Observable<List> search(List ids, String keyword) {
        return SelectContactSource.searchUsers(ids, keyword, false);
    }

    @Override
    public void bindTitle(BaseActivity activity, Toolbar toolbar, TextView centerTitle) {
        if (0L != dialogId) {
            centerTitle.setText(R.string.AddMember);
        } else {
            centerTitle.setText(R.string.NewGroup);
        }
    }

    /**
     * Built once and cached. It always holds the current user's uin, plus dialogId when that is
     * non-zero, and these ids are merged into every confirmed selection below.
     */
    @Override
    public Set<Long> getExcludedIds() {

        if (this.excludedIds == null) {
            this.excludedIds = new HashSet<>();
            if (0L != dialogId) {
                this.excludedIds.add(dialogId);
            }
            this.excludedIds.add(CurrentUserManager.getInstance().getUin());
        }
        return this.excludedIds;
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object selected) {


        if (selected == null) {
            return;
        }

        if (selected instanceof Collection) {
            // The pre-selected ids are appended, so the sizes below count the current user and,
            // when set, dialogId.
            ArrayList<Long> ids = new ArrayList(((Collection) selected));
            ids.addAll(getExcludedIds());
            // The current user's uin is always appended, so a size of one means nothing was picked
            // and dialogId is zero; the chat opened is then the current user's own id.
            if (ids.size() == 1) {
                openChat(activity, ids.get(0));
            } else if (ids.size() == 2) {
                long myId = CurrentUserManager.getInstance().getUin();
                if (ids.contains(myId)) {
                    // myId is boxed to Long here, so this calls remove(Object) and drops the
                    // element equal to the uin instead of removing by index.
                    ids.remove(myId);
                    openChat(activity, ids.get(0));
                    return;
                }
                createGroup(activity, ids);
            } else {
                // Three or more ids become a new group that includes the current user; for
                // example, A and B picked with dialogId zero give [A, B, me].
                createGroup(activity, ids);
            }
        }
    }

    /**
     * Shows the loading indicator and sends a CreateGroupChatDialogReq with every id as a member
     * uid. The single response reaches onCreateGroupResult on the main thread, and the
     * subscription is dropped when the activity is destroyed.
     */
    private void createGroup(final BaseActivity activity, ArrayList<Long> ids) {
        activity.showLoadingProgressDefault();
        final ArrayList<Long> memberUids = ids;
        Observable.create((ObservableOnSubscribe<Response<SGGroupChatRpc.CreateGroupChatDialogResp>>) emitter -> {
            SGGroupChatRpc.CreateGroupChatDialogReq.Builder request =
                    SGGroupChatRpc.CreateGroupChatDialogReq.newBuilder();
            request.addAllMemberUid(memberUids);
            NettyEndpoint.getInstance().sendMessage(request.build(),
                    new NetCallback() {
                        @Override
                        public void callback(Response result) {
                            // The emitter is never completed here; the one response is passed on
                            // as a single onNext.
                            emitter.onNext(result);
                        }
                    });

        }).subscribeOn(Schedulers.io()).map(result -> {

            // This step runs on whichever thread invokes the network callback, because observeOn
            // comes later in the chain. Success needs both the transport error code and the server
            // error code to be zero.
            if (result.errorCode == 0 && result.resp != null &&
                    result.resp.getErrorCode() == 0) {
                SGGroupChatRpc.CreateGroupChatDialogResp groupChatDialog = result.resp;
                // One is added for the current user when the list lacks the uin. The list from
                // onItemPicked already holds it, so here the count is simply the list size.
                int totalMember = memberUids.size();
                if(!memberUids.contains(CurrentUserManager.getInstance().getUin())){
                    totalMember++;
                }
                LDialog dialog = new LDialog();
                dialog.dialogId = groupChatDialog.getGroupId();
                dialog.groupFlag = true;
                dialog.dialogTitle = groupChatDialog.getGroupTitle();
                dialog.totalMemberNumber = totalMember;
                dialog.topMessageSendTime=System.currentTimeMillis();
                ArrayList<String> avatarList = new ArrayList<>();
                // at most nine member avatars make up the group avatar
                int youValue=memberUids.size()>9 ? 9:memberUids.size();
                for(int i=0;i<youValue;i++){
                    SGLocalRPC.LUser lUser=DialogCenter.getInstance().getUser(memberUids.get(i));
                    if(lUser!=null){
                        avatarList.add(lUser.smallAvatarUrl);
                    }else{
                        // A member unknown to DialogCenter still takes a slot as an empty string,
                        // so the list keeps one entry per member among the first nine.
                        avatarList.add("");
                    }
                }
                dialog.smallAvatarUrl= DialogCenter.getInstance().makeGroupAvatar(
                        dialog.dialogId,avatarList );
                // The dialog is saved first and then announced with a DialogChangeEvent carrying
                // code 3 and the new dialog.
                DialogCenter.getInstance().saveDialog(dialog);
                EventBus.getDefault().post(new DialogChangeEvent(dialog.dialogId,
                        3, dialog));
            }
            // The response is returned unchanged on failure too, so onCreateGroupResult repeats
            // the same success check.
            return result;

        }).compose(activity.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<Response<SGGroupChatRpc.CreateGroupChatDialogResp>>() {
                    @Override
                    public void onNext(Response<SGGroupChatRpc.CreateGroupChatDialogResp> resp) {
                        onCreateGroupResult(activity, resp, memberUids);
                    }
                });
    }

    private void onCreateGroupResult(BaseActivity activity,
                                     Response<SGGroupChatRpc.CreateGroupChatDialogResp> resp,
                                     ArrayList<Long> ids) {
        // Progress is dismissed on both branches. On success, the group chat opens with CLEAR_TOP
        // and the picker finishes. Otherwise a toast is shown, unless handleTimeoutError already
        // handled the error code.
        activity.dismissProgressOnMainThread();
        if (resp.errorCode == 0 && resp.resp != null && resp.resp.getErrorCode() == 0) {
            PackageIntent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("dialogId", resp.resp.getGroupId());
            activity.startActivity(intent);
            activity.finish();
        } else {
            if (!MessageUtils.handleTimeoutError(activity, resp.errorCode)) {
                activity.showToast(LocaleManager.getLocalizedString("CreateGroupFail", R.string.CreateGroupFail));
            }
        }

    }

    private void openChat(BaseActivity activity, long userId) {
        // Opens the chat for userId with CLEAR_TOP, just as for a created group, then finishes the
        // picker.
        PackageIntent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
        intent.putExtra("dialogId", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
