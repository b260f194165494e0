package org.telegram.ui.Cells;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import org.sydetix.contact.model.PhoneContact;
import org.sydetix.lite.R;

/**
 * A phone-book contact: name over number, with an optional avatar, divider and check box.
 */
public class ContactCell extends AvatarRowCell {

    private final CheckBox checkBox;

    public ContactCell(Context context, boolean showAvatar, boolean needDivider, boolean checkable) {
        super(context, false);
        avatarView.setImageResource(R.drawable.default_user_icon);
        avatarView.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        setNeedDivider(needDivider);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        addEndView(checkBox);
    }

    public void setData(PhoneContact contact) {
        setTexts(contact.displayName, contact.phone);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
