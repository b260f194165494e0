package org.telegram.ui.Cells;

import android.content.Context;

import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.lite.R;

/**
 * A saved group: its avatar and title.
 */
public class GroupContactCell extends AvatarRowCell {

    public GroupContactCell(Context context) {
        super(context, false);
    }

    public void setGroupContact(GroupContact group, boolean needDivider) {
        setTexts(group.groupTitle, null);
        setAvatar(group.smallAvatarUrl, R.drawable.default_group_icon);
        setNeedDivider(needDivider);
    }
}
