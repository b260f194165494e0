/*
 * Group and dialog settings helpers that pair a server request, sent through the shared
 * NettyEndpoint, with writes to the local dialog, detail, contact and message records held by the
 * DialogCenter and MessageStore singletons. Methods returning an Observable build and send their
 * request inside create(), so nothing goes out until a caller subscribes. They turn the
 * NetCallback reply into a Boolean or an error code, and they change local state only when that
 * code is zero. The void methods that talk to the server change local state first on an io thread
 * and then send the request with no callback, so the server's answer is never read. The remaining
 * methods send nothing.
 */
package org.sydetix.dao.dialogs.adapter;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Message;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.chat.display.MediaFileManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGPrivateChatRpc;

/**
 * Holds only static methods and no state of its own; every record it reads or writes belongs to
 * the singletons it calls, so calls made from different threads act on the same records.
 */
public class GroupDialogHelper {

    /**
     * Fills a GroupInvitation and returns it as an SGMediaObject. Title, avatar key and member
     * count are copied from the dialog that getOrCreateDialog returns; if it returns null those
     * fields keep their defaults and only the group id, inviter uin, inviter nickname and time are
     * set. createTimeSecond is stored unchanged, so the caller decides the unit.
     */
    public static SGMediaObject buildGroupInvitation(long groupId, long createTimeSecond) {
        SGMediaObject.GroupInvitation groupInvitation = new SGMediaObject.GroupInvitation();
        groupInvitation.groupUin = groupId;
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(groupId);
        if (dialog != null) {
            groupInvitation.groupTitle = dialog.dialogTitle;
            groupInvitation.groupAvatarKey = dialog.smallAvatarUrl;
            groupInvitation.totalMemberCount = dialog.totalMemberNumber;
        }
        groupInvitation.inviteFromUin = CurrentUserManager.getInstance().getUin();
        groupInvitation.inviteFromNickName = CurrentUserManager.getInstance().getUserConfig().nickName;
        groupInvitation.createTime = createTimeSecond;
        return groupInvitation;
    }

    /**
     * Returns true as soon as one entry is flagged admin and carries the current user's uin, and
     * returns false for an empty list. Every element must be a GroupMember, because each one is
     * cast without a check and any other type throws ClassCastException.
     */
    public static boolean isCurrentUserAdmin(ArrayList<Object> membersList) {
        for (int i = 0; i < membersList.size(); i++) {
            GroupMember member = (GroupMember) membersList.get(i);
            if (member.admin && member.memberUid == CurrentUserManager.getInstance().getUin()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Emits the server's error code for a delete-and-leave request. The local cleanup in map runs
     * only for code 0; any other code passes through unchanged and leaves local data as it was. No
     * observeOn precedes map, so it runs on whichever thread delivers the NetCallback, not
     * necessarily an io thread.
     */
    public static Observable<Integer> deleteAndLeaveGroup(final long groupId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                SGGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.Builder builder = SGGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.newBuilder();
                builder.setGroupId(groupId);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        // Only the transport-level error code is forwarded here; the response body
                        // is not inspected, unlike the settings methods further down.
                        emitter.onNext(response.errorCode);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new io.reactivex.functions.Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                if (integer == 0) {
                    // The dialog is fetched before removal so that it can still be read for
                    // groupFlag and passed in the change event after DialogCenter drops it.
                    LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(groupId);
                    DialogCenter.getInstance().removeDialog(dialog);

                    // Contact cleanup applies only to group dialogs whose stored detail has
                    // groupContactFlag set. The server request is sent with no callback, so the
                    // local contact row is removed whatever the server replies.
                    if (dialog.groupFlag) {
                        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail)
                                DialogCenter.getInstance().getDetail(groupId);
                        //如果是收藏的群，需要删除通讯录
                        if (detail != null && detail.groupContactFlag) {
                            //通知服务器端删除
                            SGContactRpc.DeleteGroupContactReq.Builder builder = SGContactRpc.DeleteGroupContactReq.newBuilder();
                            builder.setGroupId(groupId);
                            NettyEndpoint.getInstance().sendMessage(builder.build(), null);
                            MessageStore.getInstance().deleteGroupContact(groupId);
                        }
                    }
                    // Messages, file rows, the status and the media are all cleared before the
                    // event is posted, so listeners see the group already gone.
                    MessageStore.getInstance().deleteDialogMessages(groupId);
                    MessageStore.getInstance().deleteDialogFiles(groupId);
                    //退出群，修改群状态
                    MessageStore.getInstance().updateDialogStatus(1, groupId);
                    MediaFileManager.getInstance().deleteDialogMedia(groupId);
                    EventBus.getDefault().post(new DialogChangeEvent(groupId, 2, dialog));
                }
                // The error code is returned in both branches, so subscribers decide success by
                // comparing it to 0 themselves.
                return integer;
            }
        });
    }

    /**
     * Builds the local contact-list row for a group from its detail, and returns null when the
     * detail is null or has no members. Only the first ten member small-avatar URLs are kept,
     * taken in the LinkedHashMap's insertion order. For a group of 25 members the loop adds URLs 1
     * to 10 and breaks once the tenth add brings the size to 10.
     */
    private static GroupContact buildGroupContact(SGLocalRPC.LGroupChatDialogDetail detail) {
        if (detail == null || detail.members.isEmpty()) {
            return null;
        }
        GroupContact groupContact = new GroupContact();
        groupContact.groupId = detail.dialogId;
        groupContact.groupTitle = detail.dialogTitle;
        groupContact.totalMemberNumber = detail.totalMemberNumber;
        LinkedHashMap<Long, GroupMember> members = detail.members;
        if (members != null && !members.isEmpty()) {
            Set<Long> keys = detail.members.keySet();
            ArrayList<String> groupMemberSmallAvatarUrlList = new ArrayList<>();
            for (long uin : keys) {
                groupMemberSmallAvatarUrlList.add(detail.members.get(uin).memberSmallAvatarUrl);
                // The size is checked after each add, so the list never holds more than ten
                // entries; with fewer than ten members the loop simply ends when the keys run out.
                if (groupMemberSmallAvatarUrlList.size() >= 10) {
                    break;
                }
            }
            groupContact.groupMemberSmallAvatarUrlList = groupMemberSmallAvatarUrlList;
        }
        return groupContact;
    }

    /**
     * The map step runs on an io thread. observeOn(io) then hands the id to a separate io worker,
     * which sends the request with a null callback, so the local removal stands regardless of the
     * server's reply.
     */
    public static void deleteGroupContact(final long groupId) {
        Observable.just(groupId).subscribeOn(Schedulers.io()).map(new io.reactivex.functions.Function<Long, Long>() {
            @Override
            public Long apply(Long groupId) throws Exception {
                SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail)
                        DialogCenter.getInstance().getDetail(groupId);
                if (detail != null) {
                    // The local flag is cleared and the group contact row is deleted in the map step. The
                    // server request goes out afterwards, even if no detail was found.
                    detail.groupContactFlag = false;//标志位修改
                    DialogCenter.getInstance().saveDetail(detail);
                }
                // The row is deleted by group id even when no detail is cached, so a contact row
                // with no matching detail is still removed.
                MessageStore.getInstance().deleteGroupContact(groupId);
                return groupId;
            }
        }).observeOn(Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long groupId) throws Exception {
                SGContactRpc.DeleteGroupContactReq.Builder builder = SGContactRpc.DeleteGroupContactReq.newBuilder();
                builder.setGroupId(groupId);
                NettyEndpoint.getInstance().sendMessage(builder.build(), null);
            }
        });
    }

    /**
     * Mirror of deleteGroupContact. On an io thread it marks the detail as a saved contact,
     * persists it and writes a GroupContact row built from it; a second io step then sends the
     * save request with a null callback. When no detail is cached nothing is written locally, but
     * the server request is still sent.
     */
    public static void saveGroupChatToContact(final long groupId) {
        Observable.just(groupId).subscribeOn(Schedulers.io()).map(new io.reactivex.functions.Function<Long, Long>() {
            @Override
            public Long apply(Long groupId) throws Exception {
                SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail)
                        DialogCenter.getInstance().getDetail(groupId);
                if (detail != null) {
                    detail.groupContactFlag = true;//标志位修改，并保存
                    DialogCenter.getInstance().saveDetail(detail);
                    // For a detail with no members, buildGroupContact yields null, and that value
                    // is what reaches saveGroupContact.
                    GroupContact groupContact = buildGroupContact(detail);
                    MessageStore.getInstance().saveGroupContact(groupContact);
                }
                return groupId;
            }
        }).observeOn(Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long groupId) throws Exception {
                SGContactRpc.SaveGroupChatToContactReq.Builder builder = SGContactRpc.SaveGroupChatToContactReq.newBuilder();
                builder.setGroupId(groupId);
                NettyEndpoint.getInstance().sendMessage(builder.build(), null);
            }
        });
    }

    /**
     * Returns the members with admins first and each part ordered by ascending joinTime;
     * detail.members must be non-null. The first pass walks adminIdList backwards and inserts each
     * admin it finds at index 0, which leaves the admins at the front in adminIdList order. For
     * adminIdList [7, 3], member 3 is moved first and then 7, giving [7, 3, others]. Ids not
     * present in members are skipped.
     */
    public static ArrayList<GroupMember> getSortedMembers(SGLocalRPC.LGroupChatDialogDetail detail) {
        LinkedHashMap<Long, GroupMember> membersMap = detail.members;
        ArrayList<GroupMember> membersList = new ArrayList<>();
        membersList.addAll(membersMap.values());
        List<Long> adminIdList = detail.adminIdList;
        //sort admin
        if (adminIdList != null && !adminIdList.isEmpty()) {
            for (int i = detail.adminIdList.size() - 1; i >= 0; i--) {
                GroupMember adminMember = membersMap.get(detail.adminIdList.get(i));
                if (adminMember != null) {
                    membersList.remove(adminMember);
                    membersList.add(0, adminMember);
                }
            }
        }
        //sort
        Collections.sort(membersList, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember sourceMember, GroupMember targetMember) {
                if ((sourceMember.admin && targetMember.admin) || (!sourceMember.admin && !targetMember.admin)) {
                    // The three-way comparison is written out rather than returned as a
                    // subtraction, which avoids the int overflow a subtraction-based result could
                    // hit with large joinTime gaps.
                    return sourceMember.joinTime < targetMember.joinTime ? -1 : (sourceMember.joinTime == targetMember.joinTime ? 0 : 1);
                } else if (sourceMember.admin && !targetMember.admin) {
                    return -1;
                } else if (!sourceMember.admin && targetMember.admin) {
                    return 1;
                }
                return 0;


            }
        });
        return membersList;
    }


    /**
     * Sends a burn-after-reading update for a group or a private dialog: dialogId is sent as the
     * group id when isGroup is true and as the peer's destId otherwise. Because
     * observeOn(mainThread) comes before map, the result check and the saveDialog write run on the
     * Android main thread. Emits true only when the effective error code is 0.
     */
    public static Observable<Boolean> updateBurnAfterReading(final long dialogId, final boolean isGroup, final boolean
            burnAfterReadingFlag, final long burnAfterReadingTime) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                // Both builders are declared up front, but only the one matching isGroup is
                // created. request holds the built message, so a single sendMessage call covers
                // both cases.
                SGPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.Builder privateBuilder = null;
                SGGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigReq.Builder groupBuilder = null;
                GeneratedMessageV3 request;

                if (isGroup) {
                    groupBuilder = SGGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigReq.newBuilder();
                    groupBuilder.setGroupId(dialogId);
                    groupBuilder.setBurnAfterReadingTime(burnAfterReadingTime);
                    groupBuilder.setBurnAfterReadingFlag(burnAfterReadingFlag);
                    request = groupBuilder.build();
                } else {
                    privateBuilder = SGPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.newBuilder();
                    privateBuilder.setDestId(dialogId);
                    privateBuilder.setBurnAfterReadingFlag(burnAfterReadingFlag);
                    privateBuilder.setBurnAfterReadingTime(burnAfterReadingTime);
                    request = privateBuilder.build();
                }

                NettyEndpoint.getInstance().sendMessage(request, new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                map(new io.reactivex.functions.Function<Response, Boolean>() {
                    @Override
                    public Boolean apply(Response response) throws Exception {
                        boolean success = true;
                        int errorCode = response.errorCode;
                        Message resp = response.resp;
                        // When a body is present, its own error code replaces the transport code;
                        // when the body is absent, the transport code decides. The cast follows
                        // isGroup, the same switch that picked the request type.
                        if (resp != null) {
                            errorCode = isGroup ? ((SGGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigResp) resp).getErrorCode() :
                                    ((SGPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigResp) resp).getErrorCode();
                        }

                        if (errorCode == 0) {//更新成功，保存burnAfterReadingFlag标志位
                            LDialog Ldialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                            if (Ldialog != null) {
                                Ldialog.burnAfterReadingFlag = burnAfterReadingFlag;
                                Ldialog.burnAfterReadingTime = burnAfterReadingTime;
                                //burnAfterReadingFlag 开启时，同时开启 takeScreenshotFlag
                                if (Ldialog.burnAfterReadingFlag) {
                                    Ldialog.takeScreenshotFlag = true;
                                }
                                DialogCenter.getInstance().saveDialog(Ldialog);
                            }
                        } else {
                            success = false;
                        }
                        return success;
                    }
                });
    }


    /**
     * Toggles the group message-lifetime setting, and like the other settings methods it checks
     * the result on the main thread. Unlike them, a null body counts as failure here, even when
     * the transport code is 0.
     */
    public static Observable<Boolean> updateMessageLifetime(final long groupId, final boolean isSetLifetime) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                SGGroupChatRpc.UpdateGroupMessageLifetimeFlagReq.Builder builder = SGGroupChatRpc.UpdateGroupMessageLifetimeFlagReq.newBuilder();
                builder.setGroupId(groupId);
                builder.setGroupMessageLifetimeFlag(isSetLifetime);

                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                map(new io.reactivex.functions.Function<Response, Boolean>() {
                    @Override
                    public Boolean apply(Response response) throws Exception {
                        boolean success;
                        SGGroupChatRpc.UpdateGroupMessageLifetimeFlagResp resp = ((SGGroupChatRpc.UpdateGroupMessageLifetimeFlagResp) response.getResp());
                        if (response.errorCode == 0 && resp != null && resp.getErrorCode() == 0) {
                            // This method needs a zero transport error code and a body with a
                            // zero error code. The stored msgLifetime comes from the server's
                            // reply, not from the caller.
                            SGLocalRPC.LBaseChatDialogDetail detail = DialogCenter.getInstance().getDetail(groupId);
                            if (detail != null) {
                                ((SGLocalRPC.LGroupChatDialogDetail) detail).msgLifetimeFlag = isSetLifetime;
                                ((SGLocalRPC.LGroupChatDialogDetail) detail).msgLifetime = resp.getGroupMessageLifetime();
                                DialogCenter.getInstance().saveDetail(detail);
                            }
                            success = true;
                        } else {
                            success = false;
                        }
                        return success;
                    }
                });
    }


    /**
     * Follows the same request, threading and error-code rules as updateBurnAfterReading, but for
     * the screenshot setting alone. On code 0 only takeScreenshotFlag is written to the dialog,
     * and the burn-after-reading fields are left untouched.
     */
    public static Observable<Boolean> updateTakeScreenshot(final long dialogId, final boolean isGroup, final boolean
            takeScreenshotFlag) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                SGPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq.Builder privateBuilder = null;
                SGGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigReq.Builder groupBuilder = null;

                GeneratedMessageV3 request;
                if (isGroup) {
                    groupBuilder = SGGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigReq.newBuilder();
                    groupBuilder.setGroupId(dialogId);
                    groupBuilder.setTakeScreenshotFlag(takeScreenshotFlag);
                    request = groupBuilder.build();
                } else {
                    privateBuilder = SGPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq.newBuilder();
                    privateBuilder.setDestId(dialogId);
                    privateBuilder.setTakeScreenshotFlag(takeScreenshotFlag);
                    request = privateBuilder.build();
                }
                NettyEndpoint.getInstance().sendMessage(request, new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                map(new io.reactivex.functions.Function<Response, Boolean>() {
                    @Override
                    public Boolean apply(Response response) throws Exception {
                        boolean success = false;
                        int errorCode = response.errorCode;

                        Message resp = response.resp;
                        if (resp != null) {
                            errorCode = isGroup ? ((SGGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigResp) resp).getErrorCode() :
                                    ((SGPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigResp) resp).getErrorCode();
                        }

                        if (errorCode == 0) { //更新成功，保存takeScreenshotFlag标志位
                            LDialog Ldialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
                            if (Ldialog != null) {
                                Ldialog.takeScreenshotFlag = takeScreenshotFlag;
                                DialogCenter.getInstance().saveDialog(Ldialog);
                            }
                            // success becomes true on code 0 even when no dialog record was found,
                            // so true means only that the server accepted the change.
                            success = true;
                        }
                        return success;
                    }
                });
    }

    /**
     * Changes mute optimistically. The cached dialog's muteFlag is set on the caller's thread
     * before any async work, so the in-memory dialog holds the new value at once; persistence and
     * the server request follow on io threads. getOrCreateDialog must not return null here,
     * because its result is dereferenced immediately.
     */
    public static void updateMute(final long dialogId, final boolean mute) {
        LDialog Ldialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
        Ldialog.muteFlag = mute;
        Observable.just(Ldialog).subscribeOn(Schedulers.io()).map(new io.reactivex.functions.Function<LDialog, LDialog>() {
            @Override
            public LDialog apply(LDialog dialog) throws Exception {
                DialogCenter.getInstance().saveDialog(dialog);
                // muteFlag is kept on both the dialog and its detail. The dialog goes through
                // saveDialog while the detail goes through cacheDetail, and both take the same
                // dialog value.
                SGLocalRPC.LBaseChatDialogDetail detail = DialogCenter.getInstance().getDetail(dialog.dialogId);
                if (detail != null) {
                    detail.muteFlag = dialog.muteFlag;
                    DialogCenter.getInstance().cacheDetail(detail);
                }
                return dialog;
            }
        }).observeOn(Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<LDialog>() {
            @Override
            public void accept(LDialog dialog) throws Exception {
                GeneratedMessageV3 request;
                // The request type follows the dialog's own groupFlag rather than a caller
                // argument. Because the callback is null, a server rejection never reaches the
                // local flag.
                if (dialog.groupFlag) {
                    SGGroupChatRpc.UpdateGroupChatDialogMuteConfigReq.Builder builder = SGGroupChatRpc.UpdateGroupChatDialogMuteConfigReq.newBuilder();
                    builder.setGroupId(dialog.dialogId);
                    builder.setMuteFlag(dialog.muteFlag);
                    request = builder.build();
                } else {
                    SGPrivateChatRpc.UpdatePrivateChatDialogMuteConfigReq.Builder builder = SGPrivateChatRpc
                            .UpdatePrivateChatDialogMuteConfigReq.newBuilder();
                    builder.setDestId(dialog.dialogId);
                    builder.setMuteFlag(dialog.muteFlag);
                    request = builder.build();
                }
                NettyEndpoint.getInstance().sendMessage(request, null);
            }
        });
    }

    /**
     * 群屏蔽查看成员资料功能
     */
    public static Observable<Boolean> forbidReadMemberDetail(final long dialogId, final boolean
            isGroup, final boolean forbidReadMemberDetailFlag) {
        // The group id and flag are set, and the body's error code is read, only when isGroup is
        // true. On code 0 the cached detail's forbidVisitGroupMember is updated and saved on the
        // main thread. success is true on code 0 even when no detail is cached.
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                SGGroupChatRpc.ForbidReadGroupMemberDetailReq.Builder builder = SGGroupChatRpc
                        .ForbidReadGroupMemberDetailReq
                        .newBuilder();
                if (isGroup) {
                    builder.setGroupId(dialogId);
                    builder.setFlag(forbidReadMemberDetailFlag);
                }
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                map(new io.reactivex.functions.Function<Response, Boolean>() {
                    @Override
                    public Boolean apply(Response response) throws Exception {
                        boolean success = false;
                        int errorCode = response.errorCode;

                        Message resp = response.resp;
                        if (resp != null && isGroup) {
                            errorCode = ((SGGroupChatRpc.ForbidReadGroupMemberDetailResp) resp).getErrorCode();
                        }

                        if (errorCode == 0) { //更新成功，保存forbidVisitGroupMember标志位
                            SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail)
                                    DialogCenter.getInstance().getDetail(dialogId);
                            if (detail != null) {
                                detail.forbidVisitGroupMember = forbidReadMemberDetailFlag;
                                DialogCenter.getInstance().saveDetail(detail);
                            }
                            success = true;
                        }
                        return success;
                    }
                });
    }

    /**
     * 修改群中自己的群昵称
     */
    public static void updateMemberAlias(final long dialogId, final String alias) {
        // Changes local state only and sends no request. A cached group detail must exist, since
        // detail is dereferenced without a null check. If the current user is not among its
        // members, nothing changes.
        SGLocalRPC.LGroupChatDialogDetail detail =
                (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
        GroupMember groupMember = detail.members.get(CurrentUserManager.getInstance().getUin());
        if (groupMember != null) {
            groupMember.memberAlias = alias;
            // Putting the member back under the same key does not move the entry, because
            // LinkedHashMap keeps insertion order for existing keys. The member order that
            // buildGroupContact and getSortedMembers start from is therefore unchanged.
            detail.members.put(CurrentUserManager.getInstance().getUin(), groupMember);
            DialogCenter.getInstance().saveDetail(detail);
        }
    }

    /**
     * 保存群公告
     */
    public static void updateNotice(final long dialogId, final String notice, long noticePostUin, final String
            noticePostUserAvatar, final long noticePostTime) {
        // Writes the notice text, poster uin, poster avatar and post time locally, with no server
        // request; when no detail is cached the call does nothing.
        SGLocalRPC.LGroupChatDialogDetail detail =
                (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
        if (detail != null) {
            detail.notice = notice;
            detail.noticePostUin = noticePostUin;
            detail.noticePostUserAvatar = noticePostUserAvatar;
            detail.noticePostTime = noticePostTime;
            //保存
            DialogCenter.getInstance().saveDetail(detail);
        }
    }

    /**
     * 修改群聊名称更新dialog
     */
    public static void updateDialogTitle(final long dialogId, final String dialogTitle) {
        // Updates the title on the dialog and, when one is cached, on its group detail.
        // getOrCreateDialog's result is used without a null check, so the dialog must exist or be
        // created.
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
        dialog.dialogTitle = dialogTitle;
        DialogCenter.getInstance().saveDialog(dialog);
        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail)
                DialogCenter.getInstance().getDetail(dialogId);
        if (detail != null) {
            // A null or zero-length title marks the group untitled, and that same value is still
            // stored as the title.
            detail.isUntitled = TextUtils.isEmpty(dialogTitle);
            detail.dialogTitle = dialogTitle;
            DialogCenter.getInstance().saveDetail(detail);
            if (detail.groupContactFlag) {//收藏到通讯录的群聊，需要更新群通讯录名称
                // The contact row is rebuilt from the whole detail, so the member count and the
                // first ten avatar URLs are refreshed along with the title.
                MessageStore.getInstance().saveGroupContact(buildGroupContact(detail));
            }
        }
    }
}
