/*
 * Binds UserRemarkActivity's toolbar, its four InputCells, the phone-2 separator and the error
 * TextView by resource id, assigning each straight into the activity's package-visible fields.
 * None gets a click listener, since the activity handles input through text watchers and the menu.
 * Each lookup fails with its quoted field description if the view is absent, and unbind leaves the
 * fields set.
 */
package org.sydetix.dao.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;

public class UserRemarkActivity_ViewBinding implements Unbinder {
    @UiThread
    public UserRemarkActivity_ViewBinding(UserRemarkActivity target, View source) {
        target.mToolbar = Utils
                .findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);

        target.mICAlias = Utils
                .findRequiredViewAsType(source, R.id.ic_user_remark_alias, "field 'mICAlias'",
                        InputCell.class);

        target.mICPhone1 = Utils
                .findRequiredViewAsType(source, R.id.ic_user_remark_phone1, "field 'mICPhone1'",
                        InputCell.class);

        // The separator is kept as a plain View because the activity only changes its visibility.
        target.mPhone2Seperator = Utils.findRequiredView(source, R.id.line_user_remark_phone2_seperator, "field 'mPhone2Seperator'");

        target.mICPhone2 = Utils
                .findRequiredViewAsType(source, R.id.ic_user_remark_phone2, "field 'mICPhone2'",
                        InputCell.class);

        target.mICDesc = Utils
                .findRequiredViewAsType(source, R.id.ic_user_remark_desc, "field 'mICDesc'",
                        InputCell.class);

        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_user_remark_error, "field 'mTvError'", TextView.class);

    }

    @Override
    public void unbind() {
    }
}
