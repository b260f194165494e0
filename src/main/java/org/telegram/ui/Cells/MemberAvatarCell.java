package org.telegram.ui.Cells;

import android.content.Context;

import org.sydetix.lite.R;

/**
 * A group member in the member grid: avatar over name; an admin's name shows in the accent colour.
 */
public class MemberAvatarCell extends AvatarRowCell {

    public MemberAvatarCell(Context context) {
        super(context, true);
    }

    public void setMemberInfo(String name, String avatarUrl, boolean isManager) {
        setTexts(name, null);
        titleView.setTextColor(getResources().getColor(isManager ? R.color.widget_accent : R.color.widget_text_primary));
        setAvatar(avatarUrl, R.drawable.default_user_icon);
    }
}
