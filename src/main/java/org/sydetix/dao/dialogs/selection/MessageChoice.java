/*
 * Pairs an LMessage with a mutable selected flag; the one-argument constructor leaves message null
 * until the public field is set.
 */
package org.sydetix.dao.dialogs.selection;

import org.sydetix.foundation.db.greendao.bean.LMessage;

public class MessageChoice {
    public boolean selected;
    public LMessage message;

    public MessageChoice(boolean selected) {
        this.selected = selected;
    }

    public MessageChoice(boolean selected, LMessage message) {
        this.selected = selected;
        this.message = message;
    }
}
