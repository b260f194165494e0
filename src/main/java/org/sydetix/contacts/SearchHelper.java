/*
 * Runs keyword searches over the local dialog list, contact sets, group contacts and group member
 * details, plus one server-side user search. Each search returns an RxJava Observable that
 * subscribes on the io scheduler and emits one ArrayList of SearchItem. Local searches trim and
 * lower-case the keyword and copy the dialog list from DialogCenter before reading it. Fields are
 * tested by substring containment, and each hit is tagged with a byte type code and the text that
 * matched. The private helpers matchGroupChat, matchUser and matchUserAndMember hold the
 * per-record rules and are called inside the subscribe blocks.
 */
package org.sydetix.contacts;

import android.text.TextUtils;
import android.util.AndroidException;

import app.chat.display.LocaleManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.dao.common.search.SearchItem;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;

/**
 * Holds only static methods and no fields, so every result depends on what the ContactManager,
 * DialogCenter, MessageStore and NettyEndpoint singletons return at subscription time.
 */
public class SearchHelper {

    /**
     * 在会话及联系人名称中搜索
     */
    public static Observable<ArrayList<SearchItem>> searchDialogsAndUsers(final String keyword, final boolean uniqueUser) {
        // A null or whitespace-only keyword returns an Observable that emits one empty list on the
        // io scheduler, so callers subscribe the same way in both cases.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return Observable.create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList<SearchItem>> e) throws Exception {
                    e.onNext(new ArrayList<>());
                }
            }).subscribeOn(Schedulers.io());
        }

        return Observable.create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<SearchItem>> e) throws Exception {
                // The key is computed when the Observable is subscribed; for example, keyword "
                // Ann " becomes "ann", which matches the title "Joanna" once the title is
                // lower-cased.
                String key = keyword.trim().toLowerCase();
                ArrayList<SearchItem> result = new ArrayList<>();
                // Holds the ids of dialogs already added, so the recent-contact pass below can
                // drop the same person and list them only once.
                Set<Long> dialogIds = new HashSet<>();
                // Dialog matches are collected only when uniqueUser is true; otherwise dialogIds
                // stays empty and every recent user is tested.
                if (uniqueUser) {
                    List<LDialog> dialogList = DialogCenter.getInstance().getDialogList();
                    // 复制会话列表
                    ArrayList<LDialog> dialogCopy = new ArrayList<>();
                    // Looping over a copy keeps this pass independent of later changes to the list
                    // DialogCenter returned; a null or empty list gives no dialog hits.
                    if (dialogList != null && !dialogList.isEmpty()) {
                        dialogCopy.addAll(dialogList);
                    }
                    int dialogCount = dialogCopy.size();
                    //优先显示匹配的会话(会话中名称匹配的不显示,非群聊)
                    for (int i = 0; i < dialogCount; i++) {
                        LDialog dialog = dialogCopy.get(i);
                        // Group dialogs are skipped, so this pass only produces one-to-one
                        // dialogs.
                        if (dialog.groupFlag) {
                            continue;
                        }
                        // These three fixed ids are excluded here and again in the user pass
                        // below, so they never appear in the results.
                        if (dialog.dialogId == 10000
                                || dialog.dialogId == 8888
                                || dialog.dialogId == 8000000003L) {
                            continue;
                        }
                        // Platform ids and blocked ids are left out of the dialog matches.
                        if (ContactManager.getInstance().isPlatformId(dialog.dialogId)) {
                            continue;
                        }
                        if (ContactManager.getInstance().isBlocked(dialog.dialogId)) {
                            continue;
                        }
                        String name = dialog.dialogTitle;
                        if (TextUtils.isEmpty(name)) {
                            continue;
                        }
                        String title = dialog.dialogTitle.toLowerCase();
                        if (TextUtils.isEmpty(title)) {
                            continue;
                        }
                        // Case-insensitive substring test; the item keeps the untrimmed keyword
                        // and the original-case title, with type 1.
                        if (title.toLowerCase().contains(key)) {
                            SearchItem item = new SearchItem(dialog, (byte) 1, keyword, dialog.dialogTitle);
                            result.add(item);
                            dialogIds.add(dialog.dialogId);
                        }
                    }
                }
                ArrayList<User> userList = new ArrayList<>();
                // Recent contacts are copied into a list for indexed access; their order follows
                // the iteration order of the returned set.
                userList.addAll(ContactManager.getInstance().getRecentSet());
                for (int i = 0, len = userList.size(); i < len; i++) {
                    User check = userList.get(i);
                    // A user whose uin equals a matched dialog id is skipped; this is how
                    // uniqueUser avoids a second entry for the same person.
                    if (dialogIds.contains(check.uin)) {
                        continue;
                    }
                    if (check.uin == 10000
                            || check.uin == 8888
                            || check.uin == 8000000003L) {
                        continue;
                    }
                    if (ContactManager.getInstance().isPlatformId(check.uin)) {
                        continue;
                    }
                    // matchUser tries alias, nickname, alias mobiles and alias description in that
                    // order, and returns the first hit or null.
                    SearchItem item = matchUser(check, key);
                    if (item != null) {
                        result.add(item);
                    }
                }
                // Dialog hits come first in the emitted list, followed by recent-user hits.
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Matches every dialog by title and one-to-one dialogs by the contact's alias; when
     * containMember is true it also matches group dialogs by member name or alias. Each dialog
     * adds at most one item.
     */
    public static Observable<ArrayList<SearchItem>> searchDialogsAndMembers(final String keyword, final boolean containMember) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return emptyResult();
        }

        return Observable.create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<SearchItem>> e) throws Exception {
                String key = keyword.trim().toLowerCase();
                ArrayList<SearchItem> result = new ArrayList<>();
                List<LDialog> dialogList = DialogCenter.getInstance().getDialogList();
                ArrayList<LDialog> dialogCopy = new ArrayList<>();
                if (dialogList != null && !dialogList.isEmpty()) {
                    dialogCopy.addAll(dialogList);
                }

                for (LDialog dialog : dialogCopy) {
                    // A title hit wins: continue skips the alias and member checks, so a dialog
                    // whose title and member both match appears once, with type 1.
                    if (dialog.dialogTitle != null && dialog.dialogTitle.toLowerCase().contains(key)) {
                        SearchItem item = new SearchItem(dialog, (byte) 1, dialog.dialogTitle);
                        result.add(item);
                        continue;
                    }

                    // For a non-group dialog the dialog id is used as the uin. An alias hit adds a
                    // type 3 item that wraps the User, not the dialog. The loop always moves on
                    // before member matching.
                    if (!dialog.groupFlag) {
                        User user = ContactManager.getInstance().getUserByUin(dialog.dialogId);
                        if (user != null && !TextUtils.isEmpty(user.alias) && user.alias.toLowerCase().contains(key)) {
                            SearchItem item = new SearchItem(user, (byte) 3, keyword, user.alias);
                            result.add(item);
                        }
                        continue;
                    }

                    if (containMember) {
                        // The cast expects getDetail to return a group chat detail for this id; a
                        // missing or empty member map leaves the dialog out.
                        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialog.dialogId);
                        if (detail == null || detail.members == null || detail.members.size() == 0) {
                            continue;
                        }

                        // The member ids are copied into a new set, so the loop walks a snapshot
                        // of the keys; a member that is no longer in the map comes back null and
                        // is skipped.
                        Set<Long> allMember = new HashSet<>();
                        allMember.addAll(detail.members.keySet());
                        for (Long memberId : allMember) {
                            GroupMember member = detail.members.get(memberId);
                            if (member == null) {
                                continue;
                            }

                            // Member name is checked before member alias; break stops at the first
                            // matching member, so a group yields a single type 6 item.
                            if (!TextUtils.isEmpty(member.memberName) && member.memberName.toLowerCase().contains(key)) {
                                SearchItem item = new SearchItem(dialog, (byte) 6, keyword, member.memberName);
                                result.add(item);
                                break;
                            }

                            if (!TextUtils.isEmpty(member.memberAlias) && member.memberAlias.toLowerCase().contains(key)) {
                                SearchItem item = new SearchItem(dialog, (byte) 6, keyword, member.memberAlias);
                                result.add(item);
                                break;
                            }
                        }
                    }
                }
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Shared empty-result Observable for blank keywords; it behaves like the inline versions in
     * searchDialogsAndUsers and searchGroupsAndDialogs.
     */
    private static Observable<ArrayList<SearchItem>> emptyResult() {
        return Observable.create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<SearchItem>> e) throws Exception {
                e.onNext(new ArrayList<>());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns one SearchItem for a group when its title or one of its members matches, or null
     * otherwise. dataSource is the LDialog or GroupContact stored in the item. Ids below
     * 10000000000 return null at once, without checking the title or members.
     */
    private static SearchItem matchGroupChat(long groupId, String groupTitle, Object dataSource, String keyWord) {
        if (groupId < 10000000000L) {
            return null;
        }
        // The key is trimmed and lower-cased here, so callers may pass the raw keyword; the raw
        // keyword is still what the item records.
        String key = keyWord.trim().toLowerCase();
        // 检查群名称
        String title = TextUtils.isEmpty(groupTitle) ? "" : groupTitle.toLowerCase();
        // A title hit returns type 1 before any member detail is loaded.
        if (!TextUtils.isEmpty(title) && title.contains(key)) {
            // 找到群名，直接返回
            return new SearchItem(dataSource, (byte) 1, keyWord, groupTitle);
        }

        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId);
        if (detail == null || detail.members == null || detail.members.isEmpty()) {
            return null;
        }

        // Walks a snapshot of the member ids; ids that no longer map to a member are skipped.
        Set<Long> allMember = new HashSet<>();
        allMember.addAll(detail.members.keySet());
        User user;
        for (Long memberId : allMember) {
            GroupMember member = detail.members.get(memberId);
            if (member == null) {
                continue;
            }

            // The member's display name in this group is resolved up front and becomes the leading
            // part of the text built below.
            String displayName = DialogCenter.getInstance().resolveDisplayName(groupId, memberId, false);
            // For a blocked member id, the stranger record is run through matchUserAndMember. The
            // type of its result picks how the text is built, and every branch returns a type 6
            // item for the group.
            if (ContactManager.getInstance().isBlocked(memberId)) {
                user = ContactManager.getInstance().getStrangerById(memberId);
                SearchItem userSearchItem = matchUserAndMember(user, member, key);
                if (userSearchItem != null && user != null) {
                    SearchItem item;
                    // Type 2 result: the text is the user alias or, failing that, the member
                    // alias, with the subtitle in parentheses. For example, alias "Bob" and
                    // subtitle "bobby" give "Bob(bobby)". With neither alias, the subtitle is used
                    // alone.
                    if (userSearchItem.type == 2) {
                        String name = "";
                        if (!TextUtils.isEmpty(user.alias)) {
                            name = user.alias;
                        } else if (!TextUtils.isEmpty(member.memberAlias)) {
                            name = member.memberAlias;
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = userSearchItem.subtitle;
                        } else {
                            name = name + "(" + userSearchItem.subtitle + ")";
                        }

                        item = new SearchItem(dataSource, (byte) 6, keyWord, name);
                        return item;

                    } else if (userSearchItem.type == 6) {
                        // Type 6 result: the text is the user alias with the subtitle in
                        // parentheses, or the subtitle alone when the user has no alias.
                        String name = user.alias;
                        if (TextUtils.isEmpty(name)) {
                            name = userSearchItem.subtitle;
                        } else {
                            name = name + "(" + userSearchItem.subtitle + ")";
                        }

                        item = new SearchItem(dataSource, (byte) 6, keyWord, name);
                        return item;

                    } else if (userSearchItem.type == 8) {
                        // Type 8 result: the subtitle is cut around the match by
                        // LocaleManager.trimAroundMatch, with 8 as the last argument, and placed
                        // in parentheses after the display name.
                        String name = displayName + "(" + LocaleManager.trimAroundMatch(userSearchItem.subtitle, userSearchItem.title, 8) + ")";

                        item = new SearchItem(dataSource, (byte) 6, keyWord, name);
                        return item;
                    } else if (userSearchItem.type == 3) {
                        // Type 3 result: the subtitle is used as it is.
                        String name = userSearchItem.subtitle;
                        item = new SearchItem(dataSource, (byte) 6, keyWord, name);
                        return item;
                    } else {
                        // 手机号匹配
                        String contentName = displayName + "(" + userSearchItem.subtitle + ")";
                        // The only type left from matchUserAndMember is 7; the subtitle is placed
                        // in parentheses after the display name.
                        item = new SearchItem(dataSource, (byte) 6, keyWord, contentName);
                        return item;
                    }
                }
            }

            // Reached by members that are not blocked, and by blocked ones whose stranger record
            // did not match. If the display name equals the member name it is shown alone;
            // otherwise both are shown, as in "Ann(annie)".
            if (!TextUtils.isEmpty(member.memberName) && member.memberName.toLowerCase().contains(key)) {
                String name = displayName;
                if (!name.equals(member.memberName)) {
                    name = name + "(" + member.memberName + ")";
                }

                return new SearchItem(dataSource, (byte) 6, keyWord, name);

            }

            // Same display rule as above, applied to the member alias.
            if (!TextUtils.isEmpty(member.memberAlias) && member.memberAlias.toLowerCase().contains(key)) {
                String name = displayName;
                if (!name.equals(member.memberAlias)) {
                    name = name + "(" + member.memberAlias + ")";
                }

                return new SearchItem(dataSource, (byte) 6, keyWord, name);
            }
        }
        // Neither the title nor any member matched.
        return null;
    }

    /**
     * 搜索用户是否匹配
     *
     * @param user             用户
     * @param keyword          搜索关键字
     * @return 如果匹配，则返回searchItem， 不匹配则返回null
     */
    private static SearchItem matchUser(User user, String keyword) {
        // Runs the same matching with no member, so the member-alias step is skipped.
        return matchUserAndMember(user, null, keyword);
    }

    /**
     * 搜索用户是否匹配
     *
     * @param user             用户
     * @param member           群成员, 可为null
     * @param keyword          搜索关键字
     * @return 如果匹配，则返回searchItem， 不匹配则返回null
     */
    private static SearchItem matchUserAndMember(User user, GroupMember member, String keyword) {
        // A null user or a blank keyword returns null.
        if (user == null) {
            return null;
        }
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return null;
        }

        // The key is only trimmed while the fields are lower-cased, so callers pass an already
        // lower-cased key, as the callers in this class do.
        String key = keyword.trim();
        // 联系人同级搜索
        {
            // match alias first.
            if (!TextUtils.isEmpty(user.alias)) {
                // Steps run in order (alias, member alias, nickname, alias mobiles, description),
                // giving types 3, 6, 2, 7 and 8; the first hit decides the result.
                String alias = user.alias.toLowerCase();
                if (!TextUtils.isEmpty(alias) && alias.toLowerCase().contains(key)) {
                    // The item records the trimmed key and the alias in its original case.
                    SearchItem item = new SearchItem(user, (byte) 3, key, user.alias);
                    return item;
                }
            }

            // match member alias second.
            if (member != null) {
                if (!TextUtils.isEmpty(member.memberAlias)) {
                    String alias = member.memberAlias;
                    if (alias.toLowerCase().toLowerCase().contains(key)) {
                        return new SearchItem(user, (byte) 6, key, member.memberAlias);
                    }
                }
            }

            // match nick name third.
            if (!TextUtils.isEmpty(user.nickName)) {
                String nickName = user.nickName.toLowerCase();
                if (!TextUtils.isEmpty(nickName) && nickName.toLowerCase().contains(key)) {
                    return new SearchItem(user, (byte) 2, key, user.nickName);
                }
            }

            // match mobile.
            if (!TextUtils.isEmpty(user.aliasMobile)) {
                // Only the first alias mobile that contains the key is returned.
                ArrayList<String> mobilLists = user.getAliasMobileList();
                if (mobilLists != null && !mobilLists.isEmpty()) {
                    for (String mobile: mobilLists) {
                        if (mobile.toLowerCase().contains(key)) {
                            return new SearchItem(user, (byte) 7, key, mobile);
                        }
                    }
                }
            }

            // match desp forth.
            if (!TextUtils.isEmpty(user.aliasDesp)) {
                String desp = user.aliasDesp.toLowerCase();
                if (desp.contains(key)) {
                    // A description hit keeps the original-case description text.
                    return new SearchItem(user, (byte) 8, key, user.aliasDesp);
                }
            }
        }

        // No field matched.
        return null;
    }


    /**
     * 在群名称及群成员中查找
     */
    public static Observable<ArrayList<SearchItem>> searchGroupsAndDialogs(final String keyword, final boolean searchDialog) {
        // A blank keyword gives the same single empty emission as the other searches.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return Observable.create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList<SearchItem>> e) throws Exception {
                    e.onNext(new ArrayList<>());
                }
            }).subscribeOn(Schedulers.io());
        }

        return Observable.create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<SearchItem>> e) throws Exception {
                // The keyword is passed on raw; matchGroupChat does the trimming and lower-casing.
                String key = keyword;
                ArrayList<SearchItem> result = new ArrayList<>();
                // Holds the ids of groups already matched through dialogs, so the group-contact
                // pass does not add the same group twice.
                Set<Long> groupsPick = new HashSet<>();
                if (searchDialog) {
                    List<LDialog> dialogList = DialogCenter.getInstance().getDialogList();
                    // 复制会话列表
                    ArrayList<LDialog> dialogCopy = new ArrayList<>();
                    if (dialogList != null && !dialogList.isEmpty()) {
                        dialogCopy.addAll(dialogList);
                    }
                    // Every dialog goes through matchGroupChat, which returns null for ids under
                    // its threshold.
                    for (int i = 0, len = dialogCopy.size(); i < len; i++) {
                        LDialog dialog = dialogCopy.get(i);
                        SearchItem item = matchGroupChat(dialog.dialogId, dialog.dialogTitle, dialog, key);
                        if (item != null) {
                            groupsPick.add(dialog.dialogId);
                            result.add(item);
                        }
                    }
                }

                //优先显示匹配的会话
                List<GroupContact> groupList = MessageStore.getInstance().getGroupContacts(0, Integer.MAX_VALUE);
                // Group contacts are read from offset 0 with Integer.MAX_VALUE as the count. Each
                // one not already picked is appended after the dialog hits.
                for (int i = 0, len = groupList.size(); i < len; i++) {
                    GroupContact group = groupList.get(i);
                    if (groupsPick.contains(group.groupId)) {
                        continue;
                    }

                    SearchItem item = matchGroupChat(group.groupId, group.groupTitle, group, key);
                    if (item != null) {
                        result.add(item);
                    }
                }

                // Emits dialog-based group hits first, then group-contact hits.
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Tests each user against phone, alias, nickname, display name, alias mobiles and description
     * in that order; continue stops at the first hit, so each user adds at most one item. With
     * searchType 2 it searches all users and only the nickname test runs. Any other value searches
     * recent contacts with the remaining tests, two of which also depend on the flags.
     */
    public static Observable<ArrayList<SearchItem>> searchUsers(String keyword, boolean searchManualAliasAndMobile, boolean searchDisplayName, int searchType) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return emptyResult();
        }

        return Observable.create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<SearchItem>> e) throws Exception {
                ArrayList<User> userList = new ArrayList<>();
                // Example: searchType 2 loads getAllUsers and skips every test except nickname;
                // searchType 0 loads getRecentSet.
                final boolean searchAll = (searchType == 2);
                if (searchAll) {
                    userList.addAll(ContactManager.getInstance().getAllUsers());
                } else {
                    userList.addAll(ContactManager.getInstance().getRecentSet());
                }
                // The key is lower-cased once here; the phone test below compares user.phone
                // without lower-casing it.
                String key = keyword.trim().toLowerCase();
                ArrayList<SearchItem> result = new ArrayList<>();
                for (int i = 0; i < userList.size(); i++) {
                    User user = userList.get(i);
                    // handler phone;
                    if (!searchAll && searchManualAliasAndMobile) {
                        if (!TextUtils.isEmpty(user.phone)) {
                            String mobile = user.phone;
                            if (mobile.contains(key)) {
                                SearchItem item = new SearchItem(user, (byte) 4, keyword, user.phone);
                                result.add(item);
                                continue;
                            }
                        }
                    }

                    // handler alias
                    if (!searchAll) {
                        String alias = user.alias;
                        if (!TextUtils.isEmpty(alias) && alias.toLowerCase().contains(key)) {
                            SearchItem item = new SearchItem(user, (byte) 3, keyword, user.alias);
                            result.add(item);
                            continue;
                        }
                    }


                    // handler nick name;
                    {
                        String nickName = user.nickName;
                        // The nickname test (type 2) runs in both modes.
                        if (!TextUtils.isEmpty(nickName) && nickName.toLowerCase().contains(key)) {
                            SearchItem item = new SearchItem(user, (byte) 2, keyword, user.nickName);
                            result.add(item);
                            continue;
                        }
                    }
                    // handler display name.
                    {
                        // Display-name hits (type 10) need recent mode and searchDisplayName set
                        // to true.
                        if (!searchAll && searchDisplayName) {
                            String displayName = user.displayName;
                            if (!TextUtils.isEmpty(displayName) && displayName.toLowerCase().contains(key)) {
                                SearchItem item = new SearchItem(user, (byte) 10, keyword, user.displayName);
                                result.add(item);
                                continue;
                            }
                        }
                    }

                    // handler mobile
                    if (!searchAll) {
                        if (!TextUtils.isEmpty(user.aliasMobile)) {
                            ArrayList<String> mobileList = user.getAliasMobileList();
                            // break stops at the first matching mobile, and find lets continue
                            // skip the description test after a mobile hit.
                            boolean find = false;
                            if (mobileList != null && !mobileList.isEmpty()) {
                                for (String mobile: mobileList) {
                                    if (mobile.toLowerCase().contains(key)) {
                                        SearchItem item = new SearchItem(user, (byte) 7, keyword, mobile);
                                        result.add(item);
                                        find = true;
                                        break;
                                    }
                                }
                                if (find) {
                                    continue;
                                }
                            }
                        }
                    }

                    // handler desp
                    {
                        if (!searchAll) {
                            if (!TextUtils.isEmpty(user.aliasDesp)) {
                                String despText = user.aliasDesp.toLowerCase();
                                if (despText.contains(key)) {
                                    // Unlike the other tests, this item records the lower-cased
                                    // description text, not the original.
                                    SearchItem item = new SearchItem(user, (byte) 8, keyword, despText);
                                    result.add(item);
                                    continue;
                                }
                            }
                        }
                    }
                }
                // Items follow the order of the loaded user list.
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<ArrayList<SearchItem>> searchDialogsByName(final String keyword) {
        // Dialog search with member matching turned on.
        return searchDialogsAndMembers(keyword, true);
    }

    public static Observable<ArrayList<SearchItem>> searchUsersByName(String keyword, boolean searchAll, int searchType) {
        // Phone matching is turned off and display-name matching on; searchType picks all users
        // (2) or recent contacts (any other value).
        boolean searchManualAliasAndMobile = false;
        boolean searchDisplayName = true;
        return searchUsers(keyword, searchManualAliasAndMobile, searchDisplayName, searchType);
    }


    /**
     * 远端搜索用户，并在本地填充返回结果
     */
    public static Observable<ArrayList<SearchItem>> searchUsersRemote(final String keyword, final int pageNo, final int pageSize, final int queryType) {
        // A blank keyword returns the shared empty result without sending a request.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return emptyResult();
        }

        return Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.SearchUserResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGUserRpc.SearchUserResp>> e) throws Exception {
                // The request carries the trimmed keyword and the paging and query-type values
                // exactly as given.
                SGUserRpc.SearchUserReq.Builder builder = SGUserRpc.SearchUserReq.newBuilder();
                builder.setQuery(keyword.trim());
                builder.setPageNo(pageNo);
                builder.setPageSize(pageSize);
                builder.setQueryType(queryType);
                // The callback passes a response with errorCode 0 to onNext and calls onError for
                // a null or failed response, so the map step below only receives successful
                // responses.
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        if (response != null && response.errorCode == 0) {
                            e.onNext(response);
                        } else {
                            e.onError(new AndroidException());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Function<Response<SGUserRpc.SearchUserResp>, ArrayList<SearchItem>>() {
            @Override
            public ArrayList<SearchItem> apply(Response<SGUserRpc.SearchUserResp> response) throws Exception {
                // Starts as null and is replaced with a new list whenever the response succeeded.
                ArrayList<SearchItem> userList = null;
                if (response != null && response.errorCode == 0) {
                    userList = new ArrayList<>();
                    SGUserRpc.SearchUserResp searchResp = response.resp;
                    if (searchResp != null && searchResp.getUsersList() != null && searchResp.getUsersList().size() > 0) {
                        for (SGRpcStructure.User user : searchResp.getUsersList()) {
                            // Users that are null or have a uid of zero or less are dropped.
                            if (user == null || user.getUid() <= 0) {
                                continue;
                            }

                            // 转化userList并添加到返回结果里面
                            SearchItem item = new SearchItem(ContactRpc.fromProto(null, user), (byte) 9);
                            userList.add(item);
                        }
                    }
                }

                // A successful response with no users gives an empty list.
                return userList;
            }
        });
    }

}
