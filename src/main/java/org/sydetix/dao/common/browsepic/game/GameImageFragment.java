/*
 * Displays one game image full-screen and lets the user forward it or save it to the gallery.
 * newInstance stores the item as a Parcelable argument. initData reads it back and loads it from
 * its local path into the inherited photo view. On failure it switches to the expired view. A
 * successful load enables long-press, whose menu leads to forwardImage or saveImage. Saving
 * downloads from the item's local path into a new file and then names that file by its detected
 * image type.
 */
package org.sydetix.dao.common.browsepic.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.common.browsepic.ImageBaseFragment;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

public class GameImageFragment extends ImageBaseFragment {

    /**
     * Image shown by this page, read from the "image" argument in initData and marked as failed
     * there when loading fails.
     */
    private BrowseItem imageItem;
    private Bitmap bitmap;

    /**
     * Sends the image's local path to the forward screen as a ShareImage under "data", with "mode"
     * set to 5 in the same bundle.
     */
    private void forwardImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 5);
        SGMediaObject.ShareImage imageTransfer = new SGMediaObject.ShareImage();
        imageTransfer.imageUrl = imageItem.getLocalPath();
        bundle.putSerializable("data", imageTransfer);
        Intent intent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Use this factory rather than the constructor: initData only finds the item under the "image"
     * argument key set here.
     */
    public static GameImageFragment newInstance(BrowseItem item) {
        GameImageFragment imageFragment = new GameImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", item);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            imageItem = arguments.getParcelable("image");
            // Bounds are optional; without them no thumb rectangle is passed to the photo view.
            if (imageItem != null && imageItem.getBounds() != null) {
                photoView.setThumbRect(imageItem.getBounds());
            }
            ImageLoader2.getInstance().loadUrlBitmapCallback(getActivity(), imageItem.getLocalPath(), photoView, 0, 0,
                    new ImageLoader2.LoadCallback() {
                        @Override
                        public void onLoaded(String url, ImageView imageView, final Bitmap loadedImage) {
                            bitmap = loadedImage;
                            mExpiredView.setVisibility(View.GONE);
                            // The inherited long-press flag is set only after a load succeeds; a
                            // failed load leaves it as it was.
                            longPressSaveEnabled = true;
                            // The save-icon check runs 500 ms after the load, on the photo view's
                            // message queue. The icon is shown only when the item's isSaveEnabled
                            // returns false.
                            photoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!imageItem.isSaveEnabled()) {
                                        mIvSave.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 500);
                        }

                        @Override
                        public void onFailed(String url, ImageView view) {
                            // On failure the photo view is hidden and the page turns black; the
                            // failed flag set here is also what lets setBlackBackground act.
                            mExpiredView.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.GONE);
                            rootView.setBackgroundColor(Color.BLACK);
                            imageItem.setLoadFailed(true);
                        }
                    });
        }
    }

    @Override
    protected void saveImageOnLongPress() {
        // Menu entries are localized labels, and MenuClickListener matches clicks against these
        // same strings, so the two must stay in step.
        ArrayList<String> items = new ArrayList<String>();
        items.add(LocaleManager.getLocalizedString("Forward", R.string.Forward));
        items.add(LocaleManager.getLocalizedString("SavePhoto", R.string.SavePhoto));

        ListDialog dialog = new ListDialog(getActivity(), items);
        dialog.setOnItemClickListener(new MenuClickListener());
        dialog.show();
        if(items.isEmpty()){
        }
    }

    private class MenuClickListener implements ListDialog.OnItemClickListener {

        @Override
        public void onItemClick(int position, String item) {
            if (LocaleManager.getLocalizedString("Forward", R.string.Forward).equals(item)) {
                forwardImage();
            } else if (LocaleManager.getLocalizedString("SavePhoto", R.string.SavePhoto).equals(item)) {
                saveImage();
            }
        }
    }

    @Override
    protected void setBlackBackground() {
        // The black background is applied only for an item whose load failed; otherwise the call
        // does nothing.
        if (imageItem.isLoadFailed()) {
            super.setBlackBackground();
        }
    }

    @Override
    public void saveImage() {
        // The target is the type-7 media directory path plus a random UUID, with no extension
        // until the download completes.
        final String filePath = MediaFileManager.getInstance().getPathByType(7)
                + UUID.randomUUID();
        FileDownloader.getInstance().download(imageItem.getLocalPath(), filePath, new BaseObserver() {
            @Override
            public void onComplete() {
                // The extension comes from the file's detected image type. An empty result gives
                // ".jpg", "png" becomes ".png", and ".gif" is kept as it is.
                String extension = ImageUtils.getEncryptedImageType(filePath, null);
                if (TextUtils.isEmpty(extension)) {
                    extension = ".jpg";
                } else if (!extension.startsWith(".")) {
                    extension = "." + extension;
                }
                String fileName = filePath + extension;
                File file = new File(filePath);
                // The rename only happens when the download left a file; the gallery insert and
                // the success toast use the extended name either way.
                if (file.exists()) {
                    file.renameTo(new File(fileName));
                }
                DensityUtil.insertToGallery(getActivity(), fileName);
                Toast.makeText(getActivity(),
                        LocaleManager.getLocalizedString("SaveSuccess", R.string.SaveSuccess),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                // Failure keeps the base observer's error handling and then shows the save-failed
                // toast.
                super.onError(e);
                Toast.makeText(getActivity(),
                        LocaleManager.getLocalizedString("SaveFail", R.string.SaveFail),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
