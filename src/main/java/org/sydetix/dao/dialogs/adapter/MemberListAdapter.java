/*
 * Shows member cells followed by action cells for a group or a one-to-one dialog, and routes taps
 * to profile, request or contact-selection screens. getItemCount sets displayedCount, which
 * getItemViewType, getAddButtonPosition and getDeleteButtonPosition then read, so positions are
 * only typed correctly after getItemCount has run on the current items. In a group, items are cast
 * to GroupMember; otherwise User and SGLocalRPC.LUser entries are read. Member taps in a group
 * first check DialogCenter's detail for whether visiting members is forbidden.
 */
package org.sydetix.dao.dialogs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.chat.display.MessageUtils;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.ui.Cells.MemberCell;

public class MemberListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * The list is read directly for counts, binding and uid collection, so the adapter reflects it
     * as it is at each call.
     */
    private ArrayList<Object> items;
    private boolean groupFlag;
    private long dialogId;

    /**
     * Set only in getItemCount. It is both the number of member cells and the position of the add
     * cell.
     */
    private int displayedCount;

    public MemberListAdapter(Activity activity, boolean groupFlag, long dialogId, ArrayList<Object> items) {
        this.activity = activity;
        this.groupFlag = groupFlag;
        this.dialogId = dialogId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Example: a group of 30 members where the current user is admin gives displayedCount 23
        // and a count of 1 + 1 + 23 = 25. Positions 0 to 22 are members, 23 is add and 24 is
        // delete. A non-admin gets 24 with no delete cell.
        if (groupFlag) {
            // member cells (at most 23) followed by the add button and, when allowed, the delete button
            int result = 1;
            if (items != null) {
                displayedCount = items.size();
                if (displayedCount > 23) {
                    displayedCount = 23;
                }
                if (GroupDialogHelper.isCurrentUserAdmin(items)) {
                    result++;
                }
            } else {
                // With null items, the delete cell is still counted, giving a count of 2 with add
                // at 0 and delete at 1.
                displayedCount = 0;
                result++;
            }
            result += displayedCount;
            return result;
        } else {
            // Outside a group, every item is shown with only an add cell after it; for example,
            // two users give a count of 3 with add at position 2.
            displayedCount = items.size();
            return displayedCount + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every action cell has type 2. The add and delete cells are told apart later by comparing
        // the position with the two button positions.
        if (position < displayedCount) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * The delete cell sits right after add. Outside a group, getItemCount never counts it, so this
     * position is never bound there.
     */
    public int getDeleteButtonPosition() {
        return displayedCount + 1;
    }

    public int getAddButtonPosition() {
        return displayedCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        String alias = "";
        boolean isAdmin = false;
        if (type == 1) {
            long uin = 0;
            String name = "";
            String avatarUrl = "";

            GroupMember groupMember = null;
            if (groupFlag) {
                groupMember = (GroupMember) items.get(position);

                // The group alias is kept whichever name wins below. It is what a tap sends as the
                // group alias for a known user.
                alias = groupMember.memberAlias;
                isAdmin = groupMember.admin;

                // A contact with a non-empty local alias takes priority. Otherwise the name falls
                // back from member alias to member name to MessageUtils.buildSessionId of the uid,
                // and the avatar comes from the member.
                User user = ContactManager.getInstance().getUserByUin(groupMember.memberUid);
                if (user != null && !TextUtils.isEmpty(user.alias)) {
                    uin = user.uin;
                    name = user.alias;
                    avatarUrl = user.smallAvatarUrl;
                } else if (groupMember != null) {
                    uin = groupMember.memberUid;
                    name = groupMember.memberAlias;
                    if (TextUtils.isEmpty(name)) {
                        name = groupMember.memberName;
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = MessageUtils.buildSessionId(groupMember.memberUid);
                    }
                    avatarUrl = groupMember.memberSmallAvatarUrl;
                }
            } else {
                // Outside a group each member position shows the item at that position. Any type
                // other than User or LUser leaves uin at 0.
                Object item = items.get(position);
                if (item instanceof User) {
                    User user = (User) item;
                    uin = user.uin;
                    name = !TextUtils.isEmpty(user.alias) ? user.alias : user.nickName;
                    avatarUrl = user.smallAvatarUrl;
                } else if (item instanceof SGLocalRPC.LUser) {
                    SGLocalRPC.LUser user = (SGLocalRPC.LUser) item;
                    uin = user.uin;
                    name = !TextUtils.isEmpty(user.alias) ? user.alias : user.name;
                    avatarUrl = user.smallAvatarUrl;
                }
            }

            MemberCell memberCell = (MemberCell) holder.itemView;
            // Values are copied into locals for the listener, and each bind replaces the listener.
            // A recycled cell therefore opens the member it currently shows.
            final long uinCopy = uin;
            String avatarCopy = avatarUrl;
            String nameCopy = name;
            GroupMember memberCopy = groupMember;
            String aliasCopy = alias;
            memberCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A uin of 0 means no uid was resolved, for example an item of another type
                    // outside a group, so the tap is ignored.
                    if (uinCopy == 0) {
                        return;
                    }
                    if (groupFlag) {
                        //判断是否允许群成员相互访问
                        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
                        if (detail.forbidVisitGroupMember) {
                            return;
                        }
                    }
                    boolean known = ContactManager.getInstance().isKnownUser(uinCopy);
                    PackageIntent intent = new PackageIntent();
                    // Known contacts and the current user open the profile screen, which also gets
                    // the group alias in group mode.
                    if (known || uinCopy == CurrentUserManager.getInstance().getUin()) {
                        intent.putExtra("userId", uinCopy);
                        if (groupFlag) {
                            intent.putExtra("UserParams.GroupAlias", aliasCopy);
                        }
                        intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                        activity.startActivity(intent);
                    } else {
                        if (groupFlag) {
                            // An unknown group member sends the raw member name, avatar and alias
                            // from GroupMember, not the resolved display name. memberCopy is set
                            // on this path because groupFlag is true.
                            intent.putExtra("from_where", (byte) 2);
                            intent.putExtra("userId", memberCopy.memberUid);
                            intent.putExtra("USER.KEY_NAME", memberCopy.memberName);
                            intent.putExtra("USER.KEY_AVATAR", memberCopy.memberSmallAvatarUrl);
                            intent.putExtra("extra", memberCopy.memberAlias);
                        } else {
                            intent.putExtra("from_where", (byte) 1);
                            intent.putExtra("userId", uinCopy);
                            intent.putExtra("USER.KEY_NAME", nameCopy);
                            intent.putExtra("USER.KEY_AVATAR", avatarCopy);
                        }
                        intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                        activity.startActivity(intent);
                    }
                }
            });
            memberCell.bind(name, avatarUrl, isAdmin);
        } else if (type == 2) {
            MemberCell memberCell = (MemberCell) holder.itemView;
            // Both action cells use the same MemberCell type, and the icon is chosen by position
            // with an empty label.
            if (position == getAddButtonPosition()) {
                memberCell.setActionIcon("", R.drawable.chats_info_addcontacts);
            } else if (position == getDeleteButtonPosition()) {
                memberCell.setActionIcon("", R.drawable.chats_info_deletecontacts);
            }
            memberCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener compares the position captured at bind time with the button
                    // positions.
                    Intent intent = new PackageIntent(".dao.common.selectcontact.SelectContactActivity");
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra("groupFlag", groupFlag);
                    if (position == getAddButtonPosition()) {
                        if (groupFlag) {
                            // 判断群人数是否大于等于200的群，特殊处理
                            if (items != null && items.size() >= 200) {
                                activity.startActivity(new PackageIntent("org.sydetix.dao.common.ErrorActivity"));
                                return;
                            }
                            intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 2);
                        } else {
                            intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 1);
                        }
                        // The selection screen gets the uids of all items under "result", not just
                        // those displayed.
                        intent.putExtra("result", collectMemberUids());

                        activity.startActivity(intent);
                    } else if (position == getDeleteButtonPosition()) {
                        // The delete action is wired only in group mode and opens selection with
                        // action byte 10.
                        if (groupFlag) {
                            intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 10);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the uid from each item by its type and skips any other type. Null items give an empty
     * list.
     */
    private ArrayList<Long> collectMemberUids() {
        ArrayList<Long> result = new ArrayList<>();
        for (int i = 0, N = items == null ? 0 : items.size(); i < N; i++) {
            Object o = items.get(i);
            if (o instanceof GroupMember) {
                result.add(((GroupMember) o).memberUid);
            } else if (o instanceof User) {
                result.add(((User) o).uin);
            } else if (o instanceof SGLocalRPC.LUser) {
                result.add(((SGLocalRPC.LUser) o).uin);
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Both view types build the same MemberCell, and onBindViewHolder decides what it shows.
        if (viewType == 1) {
            view = new MemberCell(activity);
        } else if (viewType == 2) {
            view = new MemberCell(activity);
        }

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new MemberViewHolder(view);
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {

        public MemberViewHolder(View itemView) {
            super(itemView);
        }
    }
}
