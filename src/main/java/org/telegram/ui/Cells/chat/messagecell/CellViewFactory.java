/*
 * Creates a cell's view and fills it from a message by view type; BaseChatCell.bind calls bindData
 * last.
 */
package org.telegram.ui.Cells.chat.messagecell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.sydetix.foundation.db.greendao.bean.LMessage;

public interface CellViewFactory {

    View createView(Context context, ViewGroup parent);

    void bindData(int viewType, LMessage message);

}
