package org.telegram.ui.Cells;

import android.content.Context;
import android.widget.CheckBox;

import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.lite.R;

/**
 * A chat in the cache-cleaning list: avatar, title, the size of its cached files and a check box.
 */
public class CacheDialogCell extends AvatarRowCell {

    private final CheckBox checkBox;
    private long size;

    public CacheDialogCell(Context context) {
        super(context, false);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addEndView(checkBox);
    }

    public void setData(LDialog dialog, long size, String sizeText, boolean needDivider) {
        this.size = size;
        setTexts(dialog.dialogTitle, sizeText);
        setAvatar(dialog.smallAvatarUrl, dialog.groupFlag ? R.drawable.default_group_icon : R.drawable.default_user_icon);
        setNeedDivider(needDivider);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public long getSize() {
        return size;
    }
}
