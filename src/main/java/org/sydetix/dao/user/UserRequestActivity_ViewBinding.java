/*
 * Connects the UserRequestActivity fields to their views and its click methods to the avatar and
 * add buttons. Each view is looked up by id in the source view and cast to the field's declared
 * type, and the result is written straight into the target's fields. Because of that direct write,
 * those fields cannot be private. Utils.findRequiredView fails when an id is missing from the
 * layout. The quoted description is only used in that failure message. ButterKnife.bind(this) in
 * onCreate runs this constructor.
 */
package org.sydetix.dao.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.TextItemCell;

public class UserRequestActivity_ViewBinding implements Unbinder {
    @UiThread
    public UserRequestActivity_ViewBinding(UserRequestActivity target, View source) {

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.layoutRequest = Utils.findRequiredView(source, R.id.layout_user_profile_request, "field 'layoutRequest'");
        target.layoutRequestBtns = Utils.findRequiredView(source, R.id.layout_user_profile_request_btns, "field 'layoutRequestBtns'");
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_name, "field 'tvName'", TextView.class);
        target.tvExtraName = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_groupalias, "field 'tvExtraName'", TextView.class);

        // One lookup serves both the field and the click handler, so its failure description names
        // both.
        View view1 = Utils.findRequiredView(source, R.id.iv_user_profile_icon, "field 'ivAvatar' and method 'clickAvatar'");
        target.ivAvatar = Utils.castView(view1, R.id.iv_user_profile_icon, "field 'ivAvatar'", ImageView.class);

        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been handled, so a double tap opens the image screen only once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAvatar();
            }
        });

        target.btnReply = Utils.findRequiredViewAsType(source, R.id.btn_user_profile_request_reply, "field 'btnReply'", Button.class);
        target.btnBlock = Utils.findRequiredViewAsType(source, R.id.btn_user_profile_request_block, "field 'btnBlock'", Button.class);
        target.btnIgnore = Utils.findRequiredViewAsType(source, R.id.btn_user_profile_request_ignore, "field 'btnIgnore'", Button.class);
        // The add button is looked up the same way as the avatar: the view feeds both btnAdd and
        // the clickAddBtn listener.
        View view = Utils.findRequiredView(source, R.id.btn_user_profile_add, "field 'btnAdd' and method 'clickAddBtn'");
        target.btnAdd = Utils.castView(view, R.id.btn_user_profile_add, "field 'btnAdd'", Button.class);

        // Debouncing here keeps a quick double tap from sending two add requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddBtn();
            }
        });

        target.tvRemarks = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_remarks, "field 'tvRemarks'", TextView.class);
        target.cellFirst = Utils.findRequiredViewAsType(source, R.id.cell_user_profile_first, "field 'cellFirst'", TextItemCell.class);
        target.cellFrom = Utils.findRequiredViewAsType(source, R.id.cell_user_profile_from, "field 'cellFrom'", TextItemCell.class);
    }

    @Override
    public void unbind() {
    }
}
