package org.sydetix.dao.common.selectcontact.action;

import org.sydetix.base.core.BaseActivity;

/**
 * Picks the group member to @mention; the chat screen gets the member's uid as the "result" extra.
 */
public class AtMemberSelectMode extends ChatMemberSearchMode {

    public AtMemberSelectMode(long dialogId) {
        super(dialogId);
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object item) {
        handleSelection(activity, item);
    }
}
