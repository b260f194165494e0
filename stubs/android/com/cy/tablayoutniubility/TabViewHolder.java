/*
 * Stand-in for TabLayoutNiubility's TabViewHolder (the library is not served): one tab's view.
 */
package com.cy.tablayoutniubility;

import android.view.View;

public class TabViewHolder {
    final View itemView;

    TabViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }
}
