/*
 * Fills the six @BindView fields of ChatMsgOutCell, the container and five ViewStubs, from the
 * inflated layout by id and type.
 */
package org.telegram.ui.Cells.chat;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class ChatMsgOutCell_ViewBinding implements Unbinder {
    @UiThread
    public ChatMsgOutCell_ViewBinding(ChatMsgOutCell target, View source) {
        // Each lookup throws if its id is absent or the view has another type, so the outgoing
        // layout must hold all six ids.
        target.container = Utils.findRequiredViewAsType(source, R.id.layout_chat_baseout_container, "field 'container'", WidthLimitFrameLayout.class);
        target.dateStub = Utils.findRequiredViewAsType(source, R.id.stub_date, "field 'dateStub'", ViewStub.class);
        target.avatarStub = Utils.findRequiredViewAsType(source, R.id.stub_avatar, "field 'avatarStub'", ViewStub.class);
        target.fireStub = Utils.findRequiredViewAsType(source, R.id.stub_fire, "field 'fireStub'", ViewStub.class);
        target.stateStub = Utils.findRequiredViewAsType(source, R.id.stub_state, "field 'stateStub'", ViewStub.class);
        target.moreModeStub = Utils.findRequiredViewAsType(source, R.id.stub_selected, "field 'moreModeStub'", ViewStub.class);
    }

    /**
     * Nothing is released, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
