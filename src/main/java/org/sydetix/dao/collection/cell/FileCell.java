/*
 * Shows a collected file as title, formatted size and an icon chosen by extension, reusing the app
 * invitation row layout, and opens a file info screen on tap.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import app.chat.display.MediaFileManager;

public class FileCell extends CollectionBaseCell {
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private SGMediaObject.File fileMedia;

    public FileCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_game_invitation, parent, false);
        iconView = view.findViewById(R.id.img);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_des);
        return view;
    }

    @Override
    public void bindContent(int position, Collection data) {
        // The deserialized file is kept in fileMedia because openDetail passes that object, not
        // the Collection, to the next screen.
        fileMedia = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(data.mediaConstructor, data.mediaAttribute, false);
        if(fileMedia == null) {
            return;
        }

        titleView.setText(fileMedia.title);
        // The size goes through formatFileSize for display; the icon resource is picked from the
        // extension by ChatViewUtils.
        descView.setText(MediaFileManager.getInstance().formatFileSize(fileMedia.size));
        iconView.setImageResource(ChatViewUtils.getFileIconRes(fileMedia.extension));
    }

    @Override
    public void openDetail(Context context, int position, Collection data) {
        Intent intent = new PackageIntent("org.sydetix.dao.common.FileInfoActivity");
        // Only the file object from the most recent bindContent is passed; the dialog ID and time
        // on the Collection are not.
        intent.putExtra("result", fileMedia);

        context.startActivity(intent);
    }
}
