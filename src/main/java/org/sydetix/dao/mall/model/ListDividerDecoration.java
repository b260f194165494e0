package org.sydetix.dao.mall.model;

import android.content.Context;

/**
 * The mall home list's divider; it draws as GoodsDividerDecoration does.
 */
public class ListDividerDecoration extends GoodsDividerDecoration {

    public ListDividerDecoration(Context context, int orientation, boolean showLastDivider) {
        super(context, orientation, showLastDivider);
    }
}
