/*
 * Supplies the data behind the contact-selection screens as RxJava Observables: all other contacts
 * sorted by name, the members of a group chat with chosen ids removed and sorted, and keyword
 * filters over either list. Each loader or filter builds its result when subscribed and emits it
 * as one list through onNext. Contacts and group members are both ordered by turning a display
 * name into pinyin with PinyinConverter, reducing it with SectionIndexUtils.getSortKey, and
 * comparing the keys as strings. getGroupMemberIds gives the ids a mode hides from the contact
 * list: the members of a group chat, or a single peer plus the current user.
 */
package org.sydetix.dao.common.selectcontact;

import android.text.TextUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.text.SectionIndexUtils;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.PinyinConverter;
import org.telegram.sgnet.SGLocalRPC;

/**
 * 联系人选择页面提供数据，这里统一做处理
 */
public class SelectContactSource {

    /**
     * 加载联系人选择数据
     */
    public static Observable<List> loadAllContacts() {
        // The contacts are read when a subscriber arrives, not when loadAllContacts is called, and
        // subscribeOn moves that work and the sort onto the io scheduler.
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> listOberver) throws Exception {
                // getOtherUsers is copied into a new ArrayList, and copied again below, so the
                // sort only reorders this method's own list.
                ArrayList<User> contactList = new ArrayList<>(ContactManager.getInstance().getOtherUsers());
                // 返回数据应该经过排序，所以这里应该做一次挑选
                ArrayList<User> list = new ArrayList<User>(contactList);
                Collections.sort(list, new Comparator<User>() {
                    @Override
                    public int compare(User left, User right) {
                        // The name to sort by is the alias when it is non-empty, otherwise
                        // nickName. For example, alias "" and nickName "Li" gives "Li".
                        String lKey = TextUtils.isEmpty(left.alias) ? left.nickName : left.alias;
                        String rKey = TextUtils.isEmpty(right.alias) ? right.nickName : right.alias;
                        // Both names go through pinyin conversion on every comparison, so a list
                        // of n contacts does on the order of n log n conversions.
                        String py1 = SectionIndexUtils.getSortKey(PinyinConverter.toPinyin(lKey));
                        String py2 = SectionIndexUtils.getSortKey(PinyinConverter.toPinyin(rKey));
                        // String.compareTo orders the reduced keys by UTF-16 code units and is
                        // case-sensitive.
                        return py1.compareTo(py2);
                    }
                });
                listOberver.onNext(list);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Ids above 10000000000 are treated as group chats and give the keys of the cached member map,
     * or an empty set when no detail is cached. Any other id is treated as a single peer, so the
     * set holds that id and the current user's uin. For example, 12345 gives {12345, own uin}, and
     * exactly 10000000000 still counts as a peer.
     */
    public static Set<Long> getGroupMemberIds(long groupId) {
        boolean isgroupChat = groupId > 10000000000L;
        Set<Long> excludedIds = new HashSet<>();
        if (!isgroupChat) {
            excludedIds.add(groupId);
            excludedIds.add(CurrentUserManager.getInstance().getUin()); // 过滤自己
        } else {
            // The cached detail is cast to the group-chat type, and its member map is keyed by
            // member uid.
            SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId);
            if (detail != null) {
                excludedIds.addAll(detail.members.keySet());
            }
        }

        // A new HashSet is returned on every call, so callers can change it freely.
        return excludedIds;
    }

    /**
     * 提供群组成员列表
     */
    public static Observable<List> loadSortedGroupMembers(long groupId, boolean excludeAdmin, Set<Long> excludeMembers, byte sortType) {
        // The list emitted by loadGroupMembersExcluding is sorted in place by this map. No
        // scheduler is set, so the work runs wherever the subscriber runs it.
        return loadGroupMembersExcluding(groupId, excludeAdmin, excludeMembers).map(new Function<List, List>() {
            @Override
            public List apply(List pickUsers) throws Exception {
                // A null or empty list is passed on unchanged and no sort is done.
                if (pickUsers == null || pickUsers.isEmpty()) {
                    return pickUsers;
                }
                Collections.sort(pickUsers, new Comparator<GroupMember>() {
                    @Override
                    public int compare(GroupMember u1, GroupMember u2) {
                        // sortType 2 and 3 both put admins before non-admins and then fall through
                        // to the name order for ties. Any other value, such as 1 used by the
                        // callers here, orders by name only.
                        if (2 == sortType) {
                            if (u1.admin && !u2.admin) {
                                return -1;
                            }
                            if (u2.admin && !u1.admin) {
                                return 1;
                            }
                        } else if (3 == sortType) {
                            if (u1.admin && !u2.admin) {
                                return -1;
                            }
                            if (u2.admin && !u1.admin) {
                                return 1;
                            }
                        }

                        // The name is the contact alias when the uid is a known contact with a
                        // non-empty alias, then the group alias memberAlias, then memberName. For
                        // example, no contact alias, memberAlias "Boss" and memberName "Wang"
                        // gives "Boss".
                        User leftTmp = ContactManager.getInstance().getUserByUin(u1.memberUid);
                        User rightTmp = ContactManager.getInstance().getUserByUin(u2.memberUid);
                        String left = leftTmp == null ? "" : leftTmp.alias;
                        String right = rightTmp == null ? "" : rightTmp.alias;
                        if (TextUtils.isEmpty(left)) {
                            left = TextUtils.isEmpty(u1.memberAlias) ? u1.memberName : u1.memberAlias;
                        }

                        if (TextUtils.isEmpty(right)) {
                            right = TextUtils.isEmpty(u2.memberAlias) ? u2.memberName : u2.memberAlias;
                        }

                        String py1 = SectionIndexUtils.getSortKey(PinyinConverter.toPinyin(left));
                        String py2 = SectionIndexUtils.getSortKey(PinyinConverter.toPinyin(right));
                        return py1.compareTo(py2);
                    }
                });
                return pickUsers;
            }
        });
    }


    /**
     * 提供群组成员列表
     */
    private static Observable<List> loadGroupMembersExcluding(final long groupId, final boolean excludeAdmin, final Set<Long>
            members) {
        // The detail is read on subscription. A missing detail, or a null or empty member map,
        // gives an empty list rather than an error.
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> listOberver) throws Exception {
                SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId);
                if (detail != null && detail.members != null && !detail.members.isEmpty()) {
                    // The values are copied into a new list, so the removals below do not touch
                    // the cached member map.
                    ArrayList<GroupMember> list = new ArrayList<GroupMember>(detail.members.values());

                    // 把当前用户移除
                    if (excludeAdmin) {
                        // The current user's entry is looked up by uin in the member map and
                        // removed only if present.
                        GroupMember remove = detail.members.get(CurrentUserManager.getInstance().getUin());
                        if (null != remove) {
                            list.remove(remove);
                        }
                    }

                    // 把需要排除的人	移除
                    if (null != members && !members.isEmpty()) {
                        Iterator<Long> iterator = members.iterator();
                        while (iterator.hasNext()) {
                            Long next = iterator.next();
                            // Each id to exclude is looked up in the member map, and ids that are
                            // not members are skipped. list.remove takes out the same object that
                            // values() put into the list.
                            GroupMember remove = detail.members.get(next);
                            if (null != remove) {
                                list.remove(remove);
                            }
                        }
                    }

                    listOberver.onNext(list);
                } else {
                    listOberver.onNext(new ArrayList<>());
                }
            }
        });
    }

    /**
     * 过滤搜索后的群组成员
     */
    public static Observable<List> searchGroupMembers(final List members, final String keyword) {
        // The keyword is lower-cased at call time with the default locale, so a null keyword
        // throws here, before any subscription.
        final String keywordLower = keyword.toLowerCase();
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> e) throws Exception {
                // Matches keep the input order.
                ArrayList<GroupMember> users = new ArrayList<GroupMember>();
                if (null != members && !members.isEmpty()) {
                    int size = members.size();
                    for (int i = 0; i < size; i++) {
                        // Every element must be a GroupMember, or the cast throws.
                        GroupMember user = (GroupMember) members.get(i);

                        // 优先名称是否匹配
                        if (!TextUtils.isEmpty(user.memberName)) {
                            // Matching is a case-insensitive substring test. For example, keyword
                            // "an" matches memberName "Zhang". After the first match, continue
                            // moves on, so a member is added at most once.
                            if (user.memberName.toLowerCase().contains(keywordLower)) {
                                users.add(user);
                                continue;
                            }
                        }

                        // 群内附注名
                        if (!TextUtils.isEmpty(user.memberAlias)) {
                            if (user.memberAlias.toLowerCase().contains(keywordLower)) {
                                users.add(user);
                                continue;
                            }
                        }

                        // If memberName and memberAlias do not match, the member's record from
                        // getStrangerById is checked. When there is no record, the member is
                        // dropped.
                        User tmp = ContactManager.getInstance().getStrangerById(user.memberUid);
                        if (null != tmp) {
                            if (!TextUtils.isEmpty(tmp.alias)) {
                                if (tmp.alias.toLowerCase().contains(keywordLower)) {
                                    users.add(user);
                                    continue;
                                }
                            }

                            if (!TextUtils.isEmpty(tmp.aliasMobile)) {
                                // aliasMobile is tested here as one whole string, while
                                // searchUsers tests each entry of getAliasMobileList.
                                if (tmp.aliasMobile.toLowerCase().contains(keywordLower)) {
                                    users.add(user);
                                    continue;
                                }
                            }

                            if (!TextUtils.isEmpty(tmp.aliasDesp)) {
                                if (tmp.aliasDesp.toLowerCase().contains(keywordLower)) {
                                    users.add(user);
                                    continue;
                                }
                            }
                        }
                    }
                }

                // The filtered list is emitted even when empty, for example for a null or empty
                // input.
                e.onNext(users);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 过滤搜索后的联系人
     */
    public static Observable<List> searchUsers(final List users, final String keyword, final boolean searchPhone) {
        // The keyword must not be null. searchPhone decides whether the raw phone number is searched.
        final String keywordLower = keyword.toLowerCase();
        // The loop runs on the io scheduler, and each element must be a User.
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> e) throws Exception {
                ArrayList<User> search = new ArrayList<User>();
                if (null != users && !users.isEmpty()) {
                    int size = users.size();
                    for (int i = 0; i < size; i++) {
                        User user = (User) users.get(i);

                        // 优先名称是否匹配
                        if (!TextUtils.isEmpty(user.nickName)) {
                            // Fields are tried in order: nickName, alias, phone (only when
                            // searchPhone is set), each alias mobile entry, then aliasDesp. The
                            // first hit adds the user and skips the rest.
                            if (user.nickName.toLowerCase().contains(keywordLower)) {
                                search.add(user);
                                continue;
                            }
                        }

                        if (!TextUtils.isEmpty(user.alias)) {
                            if (user.alias.toLowerCase().contains(keywordLower)) {
                                search.add(user);
                                continue;
                            }
                        }

                        // Every caller in this document passes false, so the raw phone field is
                        // not matched for them.
                        if (searchPhone == true && !TextUtils.isEmpty(user.phone)) {
                            if (user.phone.toLowerCase().contains(keywordLower)) {
                                search.add(user);
                                continue;
                            }
                        }

                        if (!TextUtils.isEmpty(user.aliasMobile)) {
                            ArrayList<String> tmpList = user.getAliasMobileList();
                            if (tmpList != null && !tmpList.isEmpty()) {
                                boolean mobileFlag = false;
                                Iterator<String> iterator = tmpList.iterator();
                                // The scan stops at the first entry that contains the keyword.
                                while (iterator.hasNext()) {
                                    String mobile = iterator.next();
                                    if (mobile.toLowerCase().contains(keywordLower)) {
                                        mobileFlag = true;
                                        break;
                                    }
                                }

                                if (mobileFlag) {
                                    search.add(user);
                                    continue;
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(user.aliasDesp)) {
                            if (user.aliasDesp.toLowerCase().contains(keywordLower)) {
                                search.add(user);
                                continue;
                            }
                        }
                    }
                }

                // Emits the users that matched, in input order, possibly none.
                e.onNext(search);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
