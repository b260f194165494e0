/*
 * Binds a contact screen's sticky-header list, letter side bar and letter popup from a given view,
 * then connects them to an indexed adapter. create looks up the three views. setup must run before
 * any letter is touched, because the side bar's listener reads the adapter stored there. Touching
 * a letter asks the adapter for that section's first position and scrolls the list to it.
 */
package org.sydetix.dao.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.contacts.adapter.IndexedHeaderAdapter;

import org.sydetix.foundation.ui.widget.SideBar;
import org.sydetix.lite.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactListHolder {
    public StickyListHeadersListView listView;
    public SideBar sideBar;
    public TextView sideDialog;
    /**
     * Becomes true once addHeaderView runs and is never reset here, so callers can tell that a
     * header is already in the list.
     */
    public boolean headerAdded;

    private IndexedHeaderAdapter adapter;


    private ContactListHolder(View view) {
        bindViews(view);
    }

    private void bindViews(View view) {
        listView = (StickyListHeadersListView) view.findViewById(R.id.lv_contact_stickyList);
        sideBar = view.findViewById(R.id.sidebar);
        sideDialog = view.findViewById(R.id.side_dialog);
    }

    public static ContactListHolder create(View view) {
        return new ContactListHolder(view);
    }

    public void addHeaderView(View itemView) {
        listView.addHeaderView(itemView);
        headerAdded = true;
    }

    public void setup(Context context, IndexedHeaderAdapter adapter) {
        this.adapter = adapter;

        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setDividerHeight(1);
        Drawable dividerDrawable
                = ContextCompat.getDrawable(context, R.drawable.list_divider);
        listView.setDivider(dividerDrawable);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);

        // The side bar shows the touched letter in this popup text view while the finger moves.
        sideBar.setTextView(sideDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched label is used as the section key. A
                // result of -1 means no entry for that letter, and the list then stays where it
                // is.
                int position = ContactListHolder.this.adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }
}
