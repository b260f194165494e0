/*
 * Configures the shared contact picker to hand the chosen chat back to the activity that started
 * it, instead of opening it. It lists and searches all contacts, allows up to 200 picks, and uses
 * the picked ids as they are, with no ids added. A pick that reduces to one other user is returned
 * at once. Any other list goes to createGroup, which creates the group over the network, stores it
 * locally, posts a change event and then returns the group id. Both kinds of result carry dialogId
 * and groupFlag in a RESULT_OK intent.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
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

public class CreateGroupResultAction extends SelectContactBase {

    public CreateGroupResultAction(long tag) {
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
        centerTitle.setText(R.string.Friends);
    }

    @Override
    public Set<Long> getExcludedIds() {
        return null;
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object selected) {


        if (selected == null) {
            return;
        }

        if (selected instanceof Collection) {
            // Nothing is appended to the picked ids, so one picked contact gives a size of one and
            // that contact is returned.
            ArrayList<Long> ids = new ArrayList(((Collection) selected));
            if (ids.size() == 1) {
                returnSingleResult(activity, ids.get(0));
            } else if (ids.size() == 2) {
                // Example: picks [A, me] become [A] after the boxed remove(Object), and A is
                // returned; picks [A, B] keep both ids and become a group.
                long myId = CurrentUserManager.getInstance().getUin();
                if (ids.contains(myId)) {
                    ids.remove(myId);
                    returnSingleResult(activity, ids.get(0));
                    return;
                }
                createGroup(activity, ids);
            } else {
                // Any other size, including an empty selection, goes to createGroup.
                createGroup(activity, ids);
            }
        }
    }

    /**
     * Same create-group chain as the group-chat picker; only the final handling in
     * onCreateGroupResult differs.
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
                            emitter.onNext(result);
                        }
                    });

        }).subscribeOn(Schedulers.io()).map(result -> {

            // Only when both the transport and server error codes are zero is the group saved
            // locally and the DialogChangeEvent posted.
            if (result.errorCode == 0 && result.resp != null &&
                    result.resp.getErrorCode() == 0) {
                SGGroupChatRpc.CreateGroupChatDialogResp groupChatDialog = result.resp;
                // The current user may be absent from this list: picks [A, B] give totalMember 3,
                // because the current user is counted as well.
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
                        avatarList.add("");
                    }
                }
                dialog.smallAvatarUrl= DialogCenter.getInstance().makeGroupAvatar(
                        dialog.dialogId,avatarList );
                DialogCenter.getInstance().saveDialog(dialog);
                EventBus.getDefault().post(new DialogChangeEvent(dialog.dialogId,
                        3, dialog));
            }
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
        activity.dismissProgressOnMainThread();
        // On success the caller gets RESULT_OK with the group id and groupFlag true. On failure
        // the picker stays open and shows a toast, unless handleTimeoutError handled the code.
        if (resp.errorCode == 0 && resp.resp != null && resp.resp.getErrorCode() == 0) {
            Intent intent = new Intent();
            intent.putExtra("dialogId",resp.resp.getGroupId());
            intent.putExtra("groupFlag",true);
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        } else {
            if (!MessageUtils.handleTimeoutError(activity, resp.errorCode)) {
                activity.showToast(LocaleManager.getLocalizedString("CreateGroupFail", R.string.CreateGroupFail));
            }
        }

    }

    /**
     * Returns a one-to-one pick as RESULT_OK with the user id as dialogId and groupFlag false,
     * which lets the caller tell it apart from a group result.
     */
    private void returnSingleResult(BaseActivity activity, long userId) {
        PackageIntent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
        intent.putExtra("dialogId",userId);
        intent.putExtra("groupFlag",false);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }
}
