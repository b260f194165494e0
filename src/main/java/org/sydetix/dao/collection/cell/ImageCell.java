/*
 * Shows a collected image, animating GIFs from the original object and showing stills from their
 * thumbnail. bindContent deserializes the media, builds a CryptoImage carrying the encryption key,
 * a remote path and a local path, and hands it to ImageLoader2; a tap opens the shared detail
 * screen from CollectionBaseCell.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.storage.StorageRouter;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import app.chat.display.MediaFileManager;

public class ImageCell extends CollectionBaseCell {
    private ImageView imageView;
    private SGMediaObject.Image imageMedia;

    public ImageCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_img_cell, parent, false);
        imageView = view.findViewById(R.id.img);
        return view;
    }

    @Override
    public void bindContent(int position, Collection data) {
        imageMedia = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(data.mediaConstructor, data.mediaAttribute, false);
        if (imageMedia == null) {
            return;
        }

        CryptoImage cryptoImage = CryptoImageFactory.create();
        // The media's encryptKey travels with the CryptoImage in both the GIF and the still
        // branch.
        cryptoImage.cryptoKey = imageMedia.encryptKey;

        StorageRouter storageRouter = AliyunManager.getInstance();
        String originalObjectKey = imageMedia.originalObjectKey;
        storageRouter.resolveKey(false, originalObjectKey);
        // The remote path defaults to the original object key; still images use the thumbnail key.
        cryptoImage.aliyunPath = originalObjectKey;

        // GifImage is tested first: GIFs keep the original object key as the remote path, take
        // their local path from getFilePath with 0 as the first argument, and load through the GIF
        // loader.
        if (imageMedia instanceof SGMediaObject.GifImage) {
            cryptoImage.cryptoPath = MediaFileManager.getInstance().getFilePath(0, imageMedia.originalObjectKey);
            ImageLoader2.getInstance().loadModuleGifCallback(imageView.getContext(), cryptoImage, imageView, R.drawable.icon_default_gif, null);
        } else {
            // Still images switch to thumbnailObjectKey for both paths, with 1 as the first
            // getFilePath argument, overwriting the original key set above.
            String thumbPath = MediaFileManager.getInstance().getFilePath(1, imageMedia.thumbnailObjectKey);
            storageRouter.resolveKey(false, imageMedia.thumbnailObjectKey);
            cryptoImage.aliyunPath = imageMedia.thumbnailObjectKey;
            LogUtils.error("mainActivity", "collection " + thumbPath);
            cryptoImage.cryptoPath = thumbPath;
            // The callback only logs the decoded bitmap's width and height; onFailed does nothing
            // here.
            ImageLoader2.getInstance().loadModuleBitmap(imageView.getContext(), cryptoImage, imageView, R.drawable.icon_default_image_out, new ImageLoader2.LoadCallback() {
                @Override
                public void onLoaded(String key, ImageView imageView, Bitmap bitmap) {
                    LogUtils.error("mainActivity", "collection width = " + bitmap.getWidth() + " / height = " + bitmap.getHeight());
                }

                @Override
                public void onFailed(String key, ImageView imageView) {

                }
            });
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection data) {
        super.openDetail(context, position, data);
    }
}
