package org.telegram.ui.Cells;

import android.content.Context;

import org.sydetix.lite.R;

/**
 * A chat member in the chat-info grid (avatar over name, admins in the accent colour), or an
 * action button there, such as add or remove, shown as an icon over a label.
 */
public class MemberCell extends AvatarRowCell {

    public MemberCell(Context context) {
        super(context, true);
    }

    public void bind(String name, String avatarUrl, boolean isAdmin) {
        setTexts(name, null);
        titleView.setTextColor(getResources().getColor(isAdmin ? R.color.widget_accent : R.color.widget_text_primary));
        setAvatar(avatarUrl, R.drawable.default_user_icon);
    }

    public void setActionIcon(String label, int iconRes) {
        setTexts(label, null);
        titleView.setTextColor(getResources().getColor(R.color.widget_text_primary));
        avatarView.setImageResource(iconRes);
    }
}
