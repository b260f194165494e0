/*
 * Shows a collected link as its URL, an optional title and optional content text, and opens it in
 * the web view screen on tap. openDetail reads the Link kept by the last bindContent, so a row
 * whose media failed to deserialize does nothing on tap.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class LinkCell extends CollectionBaseCell {

    private TextView urlView;
    private TextView titleView;
    private TextView contentView;
    private SGMediaObject.Link linkMedia;

    public LinkCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_link_cell, parent, false);
        urlView = view.findViewById(R.id.tv_chat_link_url);
        titleView = view.findViewById(R.id.tv_chat_link_title);
        contentView = view.findViewById(R.id.tv_chat_link_content);
        return view;
    }

    @Override
    public void bindContent(int position, Collection data) {
        linkMedia = (SGMediaObject.Link) SGMediaStore.Instance().SGdeserialize(data.mediaConstructor, data.mediaAttribute, false);
        if (linkMedia == null) {
            // A failed deserialization clears the URL and hides the optional lines, so a reused
            // row shows nothing left over from its previous item.
            urlView.setText(null);
            titleView.setVisibility(GONE);
            contentView.setVisibility(GONE);
            return;
        }

        urlView.setText(linkMedia.url);
        // Title and content each show only when non-empty; visibility is set in both branches
        // because the same cell is bound to different items.
        if (TextUtils.isEmpty(linkMedia.title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(linkMedia.title);
            titleView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(linkMedia.content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(linkMedia.content);
            contentView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection data) {
        if (linkMedia == null) {
            return;
        }
        // The URL travels under "key.url", with a fixed title and a page byte of 3 under
        // "key.page".
        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", "网页");// 当前显示的标题
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", linkMedia.url);
        context.startActivity(intent);
    }
}
