/*
 * Fills the seven @BindView fields of ChatMsgInCell from the inflated layout, looking each one up
 * by id and checking its type; ButterKnife locates this class by its name when bind is called.
 */
package org.telegram.ui.Cells.chat;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class ChatMsgInCell_ViewBinding implements Unbinder {
    @UiThread
    public ChatMsgInCell_ViewBinding(ChatMsgInCell target, View source) {
        // Each lookup throws if the id is missing from source or the view has another type, so the
        // layout must contain every one of these ids, stubs included.
        target.container = Utils.findRequiredViewAsType(source, R.id.layout_chat_basein_container, "field 'container'", WidthLimitFrameLayout.class);
        target.dateStub = Utils.findRequiredViewAsType(source, R.id.stub_date, "field 'dateStub'", ViewStub.class);
        target.avatarImage = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'avatarImage'", ImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'nameText'", TextView.class);
        target.fireStub = Utils.findRequiredViewAsType(source, R.id.stub_fire, "field 'fireStub'", ViewStub.class);
        target.stateStub = Utils.findRequiredViewAsType(source, R.id.stub_state, "field 'stateStub'", ViewStub.class);
        target.moreModeStub = Utils.findRequiredViewAsType(source, R.id.stub_selected, "field 'moreModeStub'", ViewStub.class);
    }

    /**
     * Nothing is released here, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
