/*
 * Opens user screens for a shared contact card and runs the join flow for a group invitation
 * message. openContact chooses between three user screens: special users are checked first, then
 * whether the uid is the current user or an already known contact. joinGroupByInvitation shows a
 * progress indicator and sends a verify request on the io scheduler. It then handles the single
 * response on the main thread, sending success to the join screen and specific error codes to
 * error screens or a toast. The only state kept is the lazily created singleton.
 */
package org.sydetix.dao.dialogs.adapter;

import android.content.Intent;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGMediaObject;

public class ContactActionHelper {

    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE, so class loading
     * gives a lazy, thread-safe singleton without explicit locking.
     */
    static class InstanceHolder {
        static final ContactActionHelper INSTANCE = new ContactActionHelper();
    }

    /**
     * The private constructor leaves the holder's instance as the only one.
     */
    private ContactActionHelper() {
    }

    public static ContactActionHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Special users win over every other case, so a special uid always opens the assistant screen,
     * even when it is the current user or a known contact. Known users, including oneself, open
     * UserInfoActivity with only "userId". Everyone else opens UserRequestActivity, which also
     * gets the card's nickname and small avatar URL.
     */
    public void openContact(final BaseActivity activity, SGMediaObject.Contact contact) {
        // Comparing with the current user's uin makes a card of oneself count as known, so it
        // never opens the request screen.
        boolean myself = contact.uid == CurrentUserManager.getInstance().getUin();
        boolean known = myself || ContactManager.getInstance().isKnownUser(contact.uid);
        PackageIntent intent = new PackageIntent();
        if(ContactManager.getInstance().isSpecialUser(contact.uid)){
			// The assistant screen reads the uid under "id", not under "userId" like the other two
			// targets.
			intent.putExtra("id", contact.uid);
			intent.setAction("org.sydetix.dao.user.AssistantInfoActivity");
			activity.startActivity(intent);
		}else {
            if (known) {
                intent.putExtra("userId", contact.uid);
                intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                activity.startActivity(intent);
            } else {
                // The unknown-user screen also gets a "from_where" byte; MemberListAdapter passes
                // its own values under the same key.
                intent.putExtra("from_where", (byte) 6);
                intent.putExtra("userId", contact.uid);

                intent.putExtra("USER.KEY_NAME", contact.nickname);
                intent.putExtra("USER.KEY_AVATAR", contact.smallAvatarUrl);
                intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                activity.startActivity(intent);
            }
        }

    }

    /**
     * The progress shown here is dismissed only in the subscriber, and only when the activity is
     * not finishing; the dialogId argument is not read.
     */
    public void joinGroupByInvitation(BaseActivity activity, SGMediaObject.GroupInvitation groupInvitation, long dialogId) {
        activity.showLoadingProgressDefault();

        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                // The request carries the group uin, the inviter uin and the creation time, and
                // also the whole invitation serialized by toJSONString as the param string.
                SGGroupChatRpc.VerifyGroupChatInvitationLinkNewReq.Builder req = SGGroupChatRpc.VerifyGroupChatInvitationLinkNewReq.newBuilder();
                req.setGroupId(groupInvitation.groupUin);
                req.setAuthorId(groupInvitation.inviteFromUin);
                req.setCreateTime(groupInvitation.createTime);
                req.setParamString(groupInvitation.toJSONString());
                // The response from the callback is forwarded to the emitter, which then
                // completes.
                NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // A finishing activity skips all handling, including dismissing the
                        // progress and starting any screen.
                        if (activity.isFinishing()) {
                            return;
                        }
                        activity.dismissProgressOnMainThread();
                        // Branches are tried in order: success, expired link,
                        // MessageUtils.handleTimeoutError (which ends the chain when it returns
                        // true), inviter quit, group full, group missing, and code 6. Any other
                        // code leaves only the dismissed progress.
                        if (response.errorCode == 0) {
                            SGGroupChatRpc.VerifyGroupChatInvitationLinkNewResp resp = (SGGroupChatRpc.VerifyGroupChatInvitationLinkNewResp) response.resp;
                            // The status starts at 1, becomes 3 when getAuthorFlag is true, and
                            // otherwise becomes 2 when getJoinFlag is true. The author flag wins
                            // when both are set; for example, author false and join true gives 2.
                            byte type = 1;
                            if (resp.getAuthorFlag()) {
                                type = 3;
                            } else if (resp.getJoinFlag()) {
                                type = 2;
                            }
                            Intent intent = new PackageIntent("org.sydetix.dao.common.JoinGroupActivity");
                            // The join screen gets mode 2, the computed status, the group auth
                            // flag and the response's param string under the JSON data key.
                            intent.putExtra("JoinGroupParams.Mode", (byte) 2);
                            intent.putExtra("JoinGroupParams.GroupInvitation.Status", type);
                            intent.putExtra("JoinGroupParams.GroupInvitation.AuthFlag", resp.getGroupAuthFlag());
                            intent.putExtra("JoinGroupParams.Json.Data", resp.getParamString());

                            activity.startActivity(intent);
                        } else if (ErrorCode.ERR_GROUPCHAT_INVITATION_LINK_EXPIRED.getErrorCode() == response.errorCode) {
                            // An expired link opens the overdue screen with no extras.
                            PackageIntent intent = new PackageIntent("org.sydetix.dao.common.InfoOverdueActivity");
                            activity.startActivity(intent);
                        } else if (MessageUtils.handleTimeoutError(activity, response.errorCode)) {
                            // error already handled
                        } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                            // The inviter-quit and group-missing cases pass a localized message
                            // under "result"; LocaleManager is given the string key and a resource
                            // id.
                            Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleManager.getLocalizedString("InviterHasQuit", R.string.InviterHasQuit));
                            activity.startActivity(intent);
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                            // The group-full case opens ErrorActivity without a "result" extra.
                            PackageIntent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            activity.startActivity(intent);
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
                            Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleManager.getLocalizedString("GroupNotAlive", R.string.GroupNotAlive));
                            activity.startActivity(intent);
                        } else if(response.errorCode == 6){
                            // Code 6 shows a long toast on the current screen instead of opening
                            // another activity.
                            Toast.makeText(activity, LocaleManager.getLocalizedString("UnableSendRedPacketGroup", R.string.GroupNotAlive), Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }
}
