/*
 * Groups rows under single-letter sticky headers taken from a subclass's getSortKey. getHeaderId
 * and getHeaderView both read the first character of the key, so rows whose keys start with the
 * same character share a header. getPositionForSection scans the rows for the first one whose
 * header letter matches a section character, and maps anything outside A to Z to '#'.
 */
package app.contacts.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.chat.display.MainThread;

import org.sydetix.dao.common.text.SectionIndexUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class IndexedHeaderAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(parent.getContext());
            tv.setTextColor(0xFF000000);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

            convertView = (tv);
            tv.setBackgroundColor(0xffefefef);
            tv.setPadding(MainThread.dpToPx(12), 0, 0, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainThread.dpToPx(21)));

            // The subclass hook runs once per newly created header, after the defaults, so its
            // styling carries over to recycled headers.
            styleHeader(tv);
        } else {
            tv = (TextView) convertView;
        }

        // The title is the key's first character upper-cased; a key of "abc" shows "A".
        String title = getSortKey(position).substring(0, 1).toUpperCase();
        tv.setText(title);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String sortKey = getSortKey(position);
        // A key that is a single space gets the '#' header id. Any other key gets the code of its
        // first character, so 'b' gives 98.
        if(sortKey.equals(" ")){
        	return "#".charAt(0);
        }
        return sortKey.substring(0, 1).charAt(0);
    }

    protected String toPinyin(String text) {
    	return SectionIndexUtils.getIndexLetter(text);
    }
    
    protected String toPinyinInitials(String text) {
    	return SectionIndexUtils.getSortKey(text);
    }

    protected abstract String getSortKey(int position);

    protected void styleHeader(TextView tv) {

    }

    public int getPositionForSection(int section) {
		// A linear scan on every call that returns the first matching row or -1; header id 98
		// upper-cases to 'B' (66) and so matches section 66.
		for (int i = 0; i < getCount(); i++) {
			char startChar = Character.toUpperCase((char) getHeaderId(i));
			
			if (startChar > 90 || startChar < 65) {
				startChar = 35;// #
			}

			if (startChar == section) {
				return i;
			}
		}
		return -1;
	}
}
