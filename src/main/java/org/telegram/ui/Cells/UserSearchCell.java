package org.telegram.ui.Cells;

import android.content.Context;

import org.sydetix.lite.R;

/**
 * A search result: avatar, name and a subtitle, with an optional divider.
 */
public class UserSearchCell extends AvatarRowCell {

    public UserSearchCell(Context context) {
        super(context, false);
    }

    public void setData(CharSequence name, CharSequence subtitle, String avatarUrl) {
        setTexts(name, subtitle);
        setAvatar(avatarUrl, R.drawable.default_user_icon);
    }

    public void setSeparatorEnable(boolean enabled) {
        setNeedDivider(enabled);
    }
}
