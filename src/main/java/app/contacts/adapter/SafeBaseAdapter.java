/*
 * An adapter whose unregisterDataSetObserver ignores a null observer and passes any other observer
 * on to BaseAdapter.
 */
package app.contacts.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

public abstract class SafeBaseAdapter extends BaseAdapter {
	 /**
     * observer 为null时不注销, 避免崩溃
     */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if(null != observer){
			super.unregisterDataSetObserver(observer);
		}
	}


}
