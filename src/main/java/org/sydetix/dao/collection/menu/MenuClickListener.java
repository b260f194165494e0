/*
 * Handles a click on a menu label for one collection. A handler registered in the CollectionMenu
 * under that label is used first; otherwise the label is matched against the localized Delete,
 * Forward and Multiple strings to delete, forward or start multiple selection.
 */
package org.sydetix.dao.collection.menu;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.dialogs.selection.CollectionChoice;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import app.chat.display.LocaleManager;

public class MenuClickListener implements ListDialog.OnItemClickListener {
	Context context;
	CollectionMenu menu;
	Collection collection;

	public MenuClickListener(Context context, Collection collection, CollectionMenu menu) {
		this.context = context;
		this.collection = collection;
		this.menu = menu;
	}

	@Override
	public void onItemClick(int pos, String data) {
		// The handler is looked up by the clicked label text, so it only matches if the label is
		// identical to the one stored by addItem.
		CollectionMenu.MenuItemHandler itemHandler = menu.getHandlers().get(data);
		if (itemHandler != null) {
			itemHandler.onSelect(context, pos, collection);
		} else {
			// Matching uses the current localized text, so labels must come from the same
			// LocaleManager lookups that CollectionMenu uses. A label that matches nothing does
			// nothing, and Forward needs the context to be a BaseActivity for the cast.
			if (data.equals(LocaleManager.getLocalizedString("Delete", R.string.Delete))) {
				// 删除
				CollectionActions.deleteCollection(collection);
			} else if (data.equals(LocaleManager.getLocalizedString("Forward", R.string.Forward))) {
				// 转发
				CollectionActions.forward((BaseActivity) context, collection);
			} else if (data.equals(LocaleManager.getLocalizedString("Multiple", R.string.Multiple))) {
				// 多选
				EventBus.getDefault().post(new CollectionChoice(true, this.collection));
			}
		}
	}
}
