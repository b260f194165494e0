// Stand-in for SuperSLiM (com.tonicartos:superslim), which no registry serves: the grid section id and params.
package com.tonicartos.superslim;

import android.view.ViewGroup;

/**
 * Id of the grid section layout and its layout params, which add the column count.
 */
public class GridSLM {
    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        int numColumns = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source == null) {
                return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LayoutParams lp = new LayoutParams(source);
            if (source instanceof LayoutManager.LayoutParams) {
                LayoutManager.LayoutParams other = (LayoutManager.LayoutParams) source;
                lp.slm = other.slm;
                lp.firstPosition = other.firstPosition;
                lp.numColumns = other.numColumns();
            }
            return lp;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = Math.max(1, numColumns);
        }

        @Override
        int numColumns() {
            return slm == ID ? numColumns : 1;
        }
    }
}
