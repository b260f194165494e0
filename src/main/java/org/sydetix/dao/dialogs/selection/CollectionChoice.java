/*
 * Pairs a Collection with a mutable selected flag; the one-argument constructor leaves collection
 * null until the public field is set.
 */
package org.sydetix.dao.dialogs.selection;

import org.sydetix.foundation.db.greendao.bean.Collection;

public class CollectionChoice {
    public boolean selected;
    public Collection collection;

    public CollectionChoice(boolean selected) {
        this.selected = selected;
    }

    public CollectionChoice(boolean selected, Collection collection) {
        this.selected = selected;
        this.collection = collection;
    }
}
