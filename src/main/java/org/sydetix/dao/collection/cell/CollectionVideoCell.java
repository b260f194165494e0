package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import app.chat.display.MediaFileManager;

/**
 * Shows a collected video: its decrypted thumbnail and its duration.
 */
public class CollectionVideoCell extends CollectionBaseCell {
    private ImageView thumbnailView;
    private TextView durationView;

    public CollectionVideoCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_video_cell, parent, false);
        thumbnailView = view.findViewById(R.id.iv_collection_video_view);
        durationView = view.findViewById(R.id.tv_collection_video_duing);
        return view;
    }

    @Override
    public void bindContent(int position, Collection data) {
        SGMediaObject.Video video = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(data.mediaConstructor, data.mediaAttribute, false);
        if (video == null) {
            return;
        }
        durationView.setText(video.during);
        CryptoImage cryptoImage = CryptoImageFactory.createWithKey(MediaFileManager.getInstance().getFilePath(1, video.thumbnailObjectKey), video.encryptKey);
        ImageLoader2.getInstance().loadModuleBitmapCallback(thumbnailView.getContext(), cryptoImage, thumbnailView, R.drawable.nophotos, 0, null);
    }
}
