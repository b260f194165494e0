/*
 * Binds the view fields of SGDialogCell for a dialog row. The constructor looks up each child of
 * source by id, checks its type and assigns it to the matching target field, so the cell's layout
 * must already be in source. Each description string names the field in the error that
 * Utils.findRequiredViewAsType raises when a view is missing or has the wrong type.
 */
package org.telegram.ui.Cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.lite.R;

public class SGDialogCell_ViewBinding implements Unbinder {

    @UiThread
    public SGDialogCell_ViewBinding(SGDialogCell target, View source) {
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivGroup = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_group, "field 'ivGroup'", ImageView.class);
        target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_mute, "field 'ivMute'", ImageView.class);
        target.ivMsgStatus = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_msgstatus, "field 'ivMsgStatus'", ImageView.class);
        target.ivBurnAfterRead = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_burn_after_read, "field 'ivBurnAfterRead'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_title, "field 'tvTitle'", TextView.class);
        target.tvReference = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_reference, "field 'tvReference'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_author, "field 'tvAuthor'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_content, "field 'tvContent'", EmojiconTextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_time, "field 'tvTime'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_number, "field 'tvNumber'", TextView.class);
        target.tvSubsAlter = Utils.findRequiredViewAsType(source, R.id.tv_subs_dialog_alter, "field 'tvSubsAlter'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
