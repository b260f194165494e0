/*
 * Shows a collected text item: shared text is deserialized from its media, and every other type
 * uses the collection's stored message content.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class TextCell extends CollectionBaseCell {

    private TextView textView;

    public TextCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_text_cell, parent, false);
        textView = view.findViewById(R.id.tv_collection_text);
        return view;
    }

    @Override
    public void bindContent(int position, Collection data) {
        String text;
        // Only ShareText is deserialized; if that fails, an empty string is shown rather than the
        // previous row's text.
        if (data.mediaConstructor == SGMediaObject.ShareText.constructor) {
            SGMediaObject.ShareText shareText = (SGMediaObject.ShareText) SGMediaStore.Instance().SGdeserialize(data.mediaConstructor, data.mediaAttribute, false);
            text = shareText != null ? shareText.text : "";
        } else {
            // For any other constructor no media is read; getMsgContent goes straight to setText.
            text = data.getMsgContent();
        }
        textView.setText(text);
    }

    @Override
    public void openDetail(Context context, int position, Collection data) {
        super.openDetail(context, position, data);
    }
}
