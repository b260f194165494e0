/*
 * Shows one chat image full screen inside the drag viewer and picks its source by what is on disk.
 * initViews binds the views and then calls initData. initData decrypts the cached original if its
 * file exists, else loads a plain cached copy, else shows the full image and after 250 ms
 * downloads the original into a temp file. When that download completes, the temp file is renamed
 * to the cache path and a GetObjectResult is posted on EventBus. handleEvent, registered in
 * onCreateView, then decrypts and shows the original on the main thread. isLoaded and the item's
 * loadFailed flag record the outcome.
 */
package org.sydetix.dao.common.browsepic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.MessageStore;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaSubscriber;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.photoViewer.DragViewActivity;
import org.sydetix.foundation.photoViewer.PinchImageView;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.transfer.DownloadTask;
import org.sydetix.lite.R;
import org.sydetix.mediacache.MessageFactory;
import org.telegram.sgnet.SGMediaObject;
import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

public class BrowseImageFragment extends BrowsePicBase implements View.OnClickListener, View.OnLongClickListener {
    private PinchImageView photoView;

    @Override
    public void initViews() {
        photoView = rootView.findViewById(R.id.drag_view);
        progressBar = rootView.findViewById(R.id.pb_browse);
        contentView = rootView.findViewById(R.id.layout_chatfile_expired);
        tipText = rootView.findViewById(R.id.tv_chat_file_expired_tip);
        imageView = rootView.findViewById(R.id.iv_save_img);
        previewImageView = rootView.findViewById(R.id.iv_rotate_img);
        // The photo, save and rotate views all route to onClick, which tells them apart by id, and
        // a long press on the photo opens the menu.
        photoView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        previewImageView.setOnClickListener(this);
        photoView.setOnLongClickListener(this);
        // initData runs only after every view is bound, because its load callbacks write to
        // photoView, contentView and both buttons.
        initData();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onHide() {

    }

    @Override
    protected Bitmap loadBitmap() {
        // Returns the shown bitmap only when the drawable is a BitmapDrawable. Any other drawable
        // type gives null.
        if (photoView.getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard keeps a re-created view from registering the same fragment twice, which
        // EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void rotateImage() {
        Drawable drawable = photoView.getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = ((BitmapDrawable) drawable);
            bitmap = bmpDrawable.getBitmap();
        } else {
            // A drawable that is not already a bitmap is drawn at its intrinsic size onto a new
            // bitmap. Translucent drawables get ARGB_8888 (4 bytes per pixel) and opaque ones get
            // RGB_565 (2 bytes per pixel).
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        // If rotating fails, for example by running out of memory, the old image stays in place
        // and only a garbage collection is requested.
        try {
            bitmap = ImageUtils.rotateBitmap(bitmap,90);
            photoView.setImageBitmap(bitmap);
        } catch (Exception e) {
            System.gc();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(GetObjectResult event) {
        // Every registered fragment receives each GetObjectResult. A page reloads only when its
        // own cache file is present and nothing has been loaded from it yet.
        if (isLoaded || !FileUtils.exists(cacheKey)) {
            return;
        }
        // Hides the spinner shown by the delayed download step before decrypting.
        progressBar.setVisibility(View.GONE);
        CryptoImage cryptModule = CryptoImageFactory.createWithKey(cacheKey, item.getUrl());
        ImageLoader2.getInstance().loadModuleCenterCallback(getActivity(), cryptModule, photoView, 0, 0, new ImageLoader2.LoadCallback() {
            @Override
            public void onLoaded(String type, ImageView imageView, Bitmap bitmap) {
                photoView.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(bitmap);
                contentView.setVisibility(View.GONE);
                isLoaded = true;
                // The buttons appear 500 ms after the image. Rotate is always shown, and save only
                // when isSaveEnabled() returns false.
                photoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!item.isSaveEnabled())
                            BrowseImageFragment.this.imageView.setVisibility(View.VISIBLE);
                        BrowseImageFragment.this.previewImageView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onFailed(String type, ImageView imageView) {
                // On failure the photo is swapped for the expired-file panel with the general tip,
                // and the item is marked as failed.
                photoView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                setErrorTip(false);
                item.setLoadFailed(true);
            }
        });
    }

    @Override
    public View getPhotoView() {
        return photoView;
    }

    private void initData() {
        // Without an item there is nothing to resolve or load, and the views stay as inflated.
        if (item == null) {
            return;
        }
        // The message comes from the parcelled attachment when there is one. Otherwise the store
        // subscription fills it later, so it may still be null right after this block.
        if(message == null) {
            if (item.getAttachment() != null) {
                message = MessageFactory.fromChatMsgItem(item.getDialogId(), (SGMediaObject.ChatMsgItem) item.getAttachment());
            } else {
                MessageStore.getInstance().observeMessage(item.getLocalMsgId()).subscribe(new LambdaSubscriber<>((io.reactivex.functions.Consumer<LMessage>) lMessage -> {
                    BrowseImageFragment.this.message = lMessage;
                }));
            }
        }
        // Both paths are scoped by dialog: imageUrl is the file for the item's path under type 1,
        // and cacheKey is the file for the original key under type 0. cacheKey is also the
        // download target.
        imageUrl = MediaFileManager.getInstance().getFilePath(item.getDialogId(), 1, item.getPath());
        cacheKey = MediaFileManager.getInstance().getFilePath(item.getDialogId(), 0, item.getOriginalKey());
        // The decrypted original is already on disk, so show it with nophotos as the placeholder.
        if (FileUtils.exists(cacheKey)) {
            CryptoImage cryptModule = CryptoImageFactory.createWithKey(cacheKey, item.getUrl());
            ImageLoader2.getInstance().loadModuleCenterCallback(getActivity(), cryptModule, photoView, R.drawable.nophotos, 0, new ImageLoader2.LoadCallback() {
                @Override
                public void onLoaded(String type, ImageView imageView, Bitmap bitmap) {
                    photoView.setImageBitmap(bitmap);
                    contentView.setVisibility(View.GONE);
                    isLoaded = true;
                    photoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!item.isSaveEnabled())
                                BrowseImageFragment.this.imageView.setVisibility(View.VISIBLE);
                            BrowseImageFragment.this.previewImageView.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }

                @Override
                public void onFailed(String type, ImageView imageView) {
                    contentView.setVisibility(View.VISIBLE);
                    setErrorTip(false);
                    photoView.setVisibility(View.GONE);
                    item.setLoadFailed(true);
                }
            });
        } else if (FileUtils.exists(item.getCachePath())) {
            // A plain cached copy is shown without decryption, download or callback, so isLoaded
            // stays false on this path.
            ImageLoader2.getInstance().loadUrlDefault(getActivity(), item.getCachePath(), photoView, 0);
        } else {
            LogUtils.error("mainActivity", "smallPath file exits : " + FileUtils.exists(imageUrl) + " / " + imageUrl);

            // Neither file exists, so show the full image built from imageUrl and the item's URL
            // now, then fetch the original.
            CryptoImage cryptoFullImage = CryptoImageFactory.createFull(imageUrl, item.getUrl(), item.getPath(),false);
            ImageLoader2.getInstance().loadModuleBitmapCallback(getActivity(), cryptoFullImage, photoView, 0, 0, new ImageLoader2.LoadCallback() {
                @Override
                public void onLoaded(String type, ImageView imageView, Bitmap bitmap) {

                }

                @Override
                public void onFailed(String type, ImageView imageView) {
                    contentView.setVisibility(View.VISIBLE);
                    setErrorTip(false);
                    photoView.setVisibility(View.GONE);
                    item.setLoadFailed(true);
                }
            });
            // The download starts 250 ms later, and isAdded() drops it if the fragment left its
            // activity in the meantime.
            photoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    // Download the original into a temp file, then move it to the cache path
                    String tempPath = cacheKey + "temp";
                    progressBar.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    // sourceUrl keeps what sendFile returned, so no second download starts while
                    // it is non-empty.
                    if (TextUtils.isEmpty(sourceUrl)) {
                        sourceUrl = AliyunManager.getInstance().sendFile(item.getOriginalKey(), tempPath, new BaseObserver() {
                            @Override
                            public void onNext(DownloadTask downloadTask) {
                                super.onNext(downloadTask);
                                // Logs progress as a whole percent; for example, 512 of 2048 bytes
                                // done logs 25.
                                LogUtils.error("Aliyun", "download progress : " + (int) (downloadTask.getDone() * 1.0f / downloadTask.getTotal() * 100));
                            }

                            @Override
                            public void onComplete() {
                                // Downloading under a temp name means cacheKey exists only once
                                // the file is complete, which is what initData and handleEvent
                                // test. The delete afterwards removes the temp file if the rename
                                // left it.
                                new File(tempPath).renameTo(new File(cacheKey));
                                EventBus.getDefault().post(new GetObjectResult());
                                FileUtils.delete(tempPath);
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                super.onError(throwable);
                                LogUtils.error("Aaliyun", throwable.toString());
                                // The views are updated through MainThread.post, and the update is
                                // skipped once the activity is gone, finishing or destroyed.
                                MainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null || getActivity().isFinishing()
                                                || getActivity().isDestroyed()) {
                                            return;
                                        }
                                        photoView.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                        // Only a ServiceException whose getErrorCode() is "NoSuchKey" selects
                                        // setErrorTip(true); every other error uses false.
                                        if (throwable != null && throwable instanceof ServiceException
                                                && "NoSuchKey".equals(((ServiceException) throwable).getErrorCode())) {
                                            setErrorTip(true);
                                        } else {
                                            setErrorTip(false);
                                        }
                                        contentView.setVisibility(View.VISIBLE);
                                        item.setLoadFailed(true);
                                    }
                                });
                            }
                        });
                    }
                }
            }, 250);
        }
    }

    @Override
    public void onClick(View v) {
        // The save and rotate buttons act directly, and the expired panel closes the whole viewer.
        // Any other clicked view, such as the photo, goes back. Closing and going back happen only
        // when the host is a DragViewActivity.
        switch (v.getId()) {
            case R.id.iv_save_img:
                savePhoto();
                break;
            case R.id.iv_rotate_img:
                rotateImage();
                break;
            case R.id.layout_chatfile_expired:
                if (getActivity() != null && getActivity() instanceof DragViewActivity) {
                    ((DragViewActivity) getActivity()).closeActivity();
                }
                break;
            default:
                if (getActivity() != null && getActivity() instanceof DragViewActivity) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        showMenu();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drag_image;
    }
}
