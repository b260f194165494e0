package org.telegram.ui.Cells;

import android.content.Context;
import android.text.TextUtils;

import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;

/**
 * A user row: avatar and name (the alias when set, else the nickname), with an optional divider.
 */
public class UserCell extends AvatarRowCell {

    public UserCell(Context context, boolean needDivider) {
        super(context, false);
        setNeedDivider(needDivider);
    }

    public void setData(User user) {
        setTexts(TextUtils.isEmpty(user.alias) ? user.nickName : user.alias, null);
        setAvatar(user.smallAvatarUrl, R.drawable.default_user_icon);
    }
}
