/*
 * Maps an integer action type to the SelectModeSpec that configures the contact-selection screen
 * for a dialog id, and returns null for any type it does not know.
 */
package org.sydetix.dao.common.selectcontact;

import org.sydetix.dao.common.selectcontact.action.AddMemberSelectMode;
import org.sydetix.dao.common.selectcontact.action.AtMemberSelectMode;
import org.sydetix.dao.common.selectcontact.action.ChatMemberSearchMode;
import org.sydetix.dao.common.selectcontact.action.CreateGroupChatAction;
import org.sydetix.dao.common.selectcontact.action.CreateGroupResultAction;
import org.sydetix.dao.common.selectcontact.action.DeleteGroupMemberAction;
import org.sydetix.dao.common.selectcontact.action.PickUsersSelectMode;
import org.sydetix.dao.common.selectcontact.action.SelectFriendAction;
import org.sydetix.dao.common.selectcontact.action.SelectFriendMode;
import org.sydetix.dao.common.selectcontact.action.SetAdminSelectMode;

public class SelectModeFactory {

    /**
     * Each supported action type maps to exactly one class, so the order of the checks does not
     * change the result.
     */
    public static SelectModeSpec createMode(long dialogId, int actionType) {
        if (actionType == 1) { // 创建群聊
            return new CreateGroupChatAction(dialogId);
        }

        if (actionType == 2) { // 群聊 --> 添加成员
            return new AddMemberSelectMode(dialogId);
        }

        if (actionType == 10) { // 删除群成员
            return new DeleteGroupMemberAction(dialogId);
        }

        // Type 3 builds a CreateGroupResultAction for the same dialog id.
        if (actionType == 3) {
            return new CreateGroupResultAction(dialogId);
        }

        if (actionType == 11) {
            return new SetAdminSelectMode(dialogId);
        }

        // Type 20 builds SelectFriendMode, a single pick among group members. Type 30 is a
        // separate class.
        if (actionType == 20) {
            return new SelectFriendMode(dialogId);
        }


        if (actionType == 30) {
            return new SelectFriendAction(dialogId);
        }

        if (actionType == 24) {
            return new ChatMemberSearchMode(dialogId);
        }

        if (actionType == 25) { // member to @mention in a group chat
            return new AtMemberSelectMode(dialogId);
        }

        // Type 34 builds PickUsersSelectMode, which hands the chosen User objects back as an
        // activity result.
        if (actionType == 34) {
            return new PickUsersSelectMode(dialogId);
        }

        // Callers must handle null, which is returned for types such as 0 or 99.
        return null;
    }
}
