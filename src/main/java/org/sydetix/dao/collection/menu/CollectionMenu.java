/*
 * Builds a menu for a collection and shows it in a ListDialog. Labels are appended in call order,
 * and an optional handler is stored under each label's localized text. The listener set before
 * show receives clicks and can look up the handler for the clicked label through getHandlers.
 */
package org.sydetix.dao.collection.menu;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.chat.display.LocaleManager;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;

public class CollectionMenu {
	Context context;
	ListDialog dialog;
	private ListDialog.OnItemClickListener listener;

	/**
	 * Items keep their display order, while handlers are keyed by label text. Adding the same
	 * label twice therefore shows it twice but keeps only the last handler.
	 */
	private ArrayList<String> items = new ArrayList<>();
	private Map<String, MenuItemHandler> handlers = new HashMap<>();

	public CollectionMenu(Context context) {
		this.context = context;
	}

	private void addItem(String item, MenuItemHandler handler) {
		items.add(item);
		// A null handler adds the label alone, leaving the click to be resolved by the listener.
		if (handler != null) {
			handlers.put(item, handler);
		}
	}

	public CollectionMenu addDelete(MenuItemHandler handler) {
		addItem(LocaleManager.getLocalizedString("Delete", R.string.Delete), handler);
		return this;
	}

	public CollectionMenu setListener(ListDialog.OnItemClickListener listener) {
		this.listener = listener;
		return this;
	}

	public CollectionMenu addForward(MenuItemHandler handler) {
		addItem(LocaleManager.getLocalizedString("Forward", R.string.Forward), handler);
		return this;
	}

	public interface MenuItemHandler {
		void onSelect(Context context, int pos, Collection collection);
	}

	public void show() {
		// Each call builds a new dialog from the current items. Items or a listener added after
		// show take effect only on the next show.
		dialog = new ListDialog(context, items);
		if (listener != null){
			dialog.setOnItemClickListener(listener);
		}
		dialog.show();
	}

	public Map<String, MenuItemHandler> getHandlers() {
		return handlers;
	}
}
