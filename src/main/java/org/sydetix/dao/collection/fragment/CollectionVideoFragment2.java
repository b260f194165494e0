/*
 * Shows a video collection item as its thumbnail. The video media object is decoded from the
 * collection, and its encrypted thumbnail is loaded from the local file for the thumbnail's object
 * key. Tapping anywhere in the content area opens CollectionVideoPlayActivity, with the collection
 * passed under "data".
 */
package org.sydetix.dao.collection.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.chat.display.MediaFileManager;

import org.sydetix.dao.collection.CollectionVideoPlayActivity;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class CollectionVideoFragment2 extends CollectionDetailFragment {

    private ImageView thumbnailView;
    private SGMediaObject.Video video;
    private View container;

    @Override
    public void initData() {
        super.initData();
        if (collection == null) {
            return;
        }
        // If decoding returns null, the placeholder stays and no click handler is attached.
        video = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor,
            collection.mediaAttribute, false);
        if (video == null) {
            return;
        }
        // The thumbnail path is built from the thumbnail's object key, and the file is decrypted
        // with the video's own key.
        CryptoImage cryptoImage =
            CryptoImageFactory.createWithKey(MediaFileManager.getInstance().getFilePath(1, video.thumbnailObjectKey), video.encryptKey);
        ImageLoader2.getInstance().loadModuleBitmapCallback(thumbnailView.getContext(), cryptoImage, thumbnailView,
            R.drawable.nophotos, 0, null);

        // The listener is set on the whole inflated container, not just the thumbnail, so any tap
        // in the content area plays the video.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CollectionVideoPlayActivity.class);
                intent.putExtra("data", collection);
                startActivity(intent);
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Kept as a field because initData attaches the click listener to it; this method must
        // therefore run before initData.
        container = inflater.inflate(R.layout.fragment_collection_video_play, viewGroup, false);

        thumbnailView = container.findViewById(R.id.img);
        return container;
    }
}
