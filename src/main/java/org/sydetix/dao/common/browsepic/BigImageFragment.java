/*
 * Shows one chat image in a zoomable view. The original is fetched from object storage when it is
 * not already on disk. initViews binds the views and calls initData. initData shows the cached
 * original straight away; otherwise it shows the thumbnail and, after 250 ms, downloads the
 * original into a temp file. When that download completes, the file is renamed into place and a
 * GetObjectResult event is posted; handleEvent, registered in onCreateView, reloads the image from
 * cacheKey. Each successful load also decodes a full Bitmap into the bitmap field, which
 * loadBitmap() crops to the visible region.
 */
package org.sydetix.dao.common.browsepic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;

import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;
import org.sydetix.foundation.image.ImageUtils;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.mediacache.MessageFactory;
import org.sydetix.account.MessageStore;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileProviderUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaSubscriber;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.photoViewer.DragViewActivity;
import org.sydetix.foundation.photoViewer.ScaleImageView;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.transfer.DownloadTask;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

public class BigImageFragment extends BrowsePicBase implements View.OnClickListener, View.OnLongClickListener {
    private ScaleImageView scaleView;
    /**
     * Starting and minimum zoom. It stays 1 unless displayImage fits a portrait image wider than
     * the screen, and initViews hands its value to setMinScale before any image loads.
     */
    private float scale = 1;
    /**
     * Decoded copy filled in asynchronously by loadBitmap(String). It stays null until decoding
     * finishes, and also when decoding fails, in which case loadBitmap() returns null.
     */
    private Bitmap bitmap;

    /**
     * Stays -1 until setPosition is called; onLongClick uses it to decide whether the menu opens.
     */
    private int position = -1;

    @Override
    public View getPhotoView() {
        return scaleView;
    }

    /**
     * Decodes on an IO thread and stores the result on the main thread. OutOfMemoryError is
     * wrapped in an Exception so that RxJava delivers it to the logging consumer instead of
     * treating it as fatal. If decodeFile returns null, RxJava 2's map signals a
     * NullPointerException to the same consumer, so the field keeps its old value.
     */
    private void loadBitmap(String path) {
        Observable.just(path)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String path) throws Exception {
                        try {
                            return BitmapFactory.decodeFile(path);
                        } catch (OutOfMemoryError e) {
                            throw new Exception(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        BigImageFragment.this.bitmap = bitmap;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error("BigImageFragment", throwable.toString());
                    }
                });
    }

    /**
     * Reads the image's dimensions. Landscape images (width greater than height) load at the
     * view's default fit. Square and portrait images go to the second branch, where the current
     * scale is applied and the view is centred on source point (0,0).
     */
    private void displayImage(String path) {
        // A detached fragment has no context, and both the FileProvider URI and the screen width
        // need one.
        if (getContext() == null) {
            return;
        }
        int[] size = ImageUtils.getImageSize(path);

        if (size[0] > size[1]) {
            scaleView.setImage(ImageSource.uri(FileProviderUtil.getUri(getContext(), new File(path))));
        } else {
            // Images wider than the screen start scaled down to the screen width
            if (DensityUtil.getScreenWidth(getContext()) < size[0]) {
                // Example: a 1080 px screen and a 1442×2000 image give 1080/1442 ≈ 0.7489, which
                // is rounded half-up to two places as 0.75 and becomes both the minimum and the
                // starting zoom.
                scale = new BigDecimal(DensityUtil.getScreenWidth(getContext()) * 1.0f / size[0])
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .floatValue();
                scaleView.setMinScale(scale);
            }
            scaleView.setImage(ImageSource.uri(FileProviderUtil.getUri(getContext(), new File(path))));
            scaleView.setScaleAndCenter(scale, new PointF(0, 0));
        }
    }

    @Override
    public void initViews() {
        // Every view must be bound before initData runs, because its callbacks show and hide these
        // views.
        scaleView = rootView.findViewById(R.id.scale_view);
        progressBar = rootView.findViewById(R.id.pb_browse);

        contentView = rootView.findViewById(R.id.layout_chatfile_expired);
        tipText = rootView.findViewById(R.id.tv_chat_file_expired_tip);

        imageView = rootView.findViewById(R.id.iv_save_img);
        previewImageView = rootView.findViewById(R.id.iv_rotate_img);

        scaleView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        previewImageView.setOnClickListener(this);

        scaleView.setOnLongClickListener(this);
        // When setMinScale runs here, scale is still 1 on a fresh instance; displayImage may lower
        // it later.
        scaleView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        scaleView.setMinScale(scale);
        initData();
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void clearState() {

    }

    /**
     * Returns when there is no item. Otherwise it resolves the message and then builds two paths:
     * imageUrl (type 1, from item.getPath) for the thumbnail and cacheKey (type 0, from the
     * original key) for the full image. The existence of cacheKey decides which branch runs.
     */
    private void initData() {
        if (item == null) {
            return;
        }
        if (message == null) {
            if (item.getAttachment() != null) {
                message = MessageFactory.fromChatMsgItem(item.getDialogId(),
                        (SGMediaObject.ChatMsgItem) item.getAttachment());
            } else {
                // The store delivers the message later, so the rest of initData does not wait for
                // it and may run while message is still null.
                MessageStore.getInstance().observeMessage(item.getLocalMsgId())
                        .subscribe(new LambdaSubscriber<LMessage>(new Consumer<LMessage>() {
                            @Override
                            public void accept(LMessage message) throws Exception {
                                BigImageFragment.this.message = message;
                            }
                        }));
            }
        }

         imageUrl = MediaFileManager.getInstance().getFilePath(item.getDialogId(), 1, item.getPath());
        cacheKey = MediaFileManager.getInstance().getFilePath(item.getDialogId(), 0, item.getOriginalKey());
        // The original is already on disk, so it is loaded directly, with nophotos as the
        // placeholder, and no download starts.
        if (FileUtils.exists(cacheKey)) {
            CryptoImage image = CryptoImageFactory.createWithKey(cacheKey, item.getUrl());
            ImageLoader2.getInstance().downloadModuleFile(getActivity(), image, null, R.drawable.nophotos, 0, new ImageLoader2.LoadCallback() {

                @Override
                public void onLoaded(String path, ImageView view, Bitmap bitmap) {
                    loadBitmap(path);
                    displayImage(path);
                    contentView.setVisibility(View.GONE);
                    isLoaded = true;
                    // The rotate button, and the save button when isSaveEnabled() is false, appear
                    // half a second after the image is displayed.
                    scaleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!item.isSaveEnabled()) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            previewImageView.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }

                @Override
                public void onFailed(String path, ImageView view) {
                    contentView.setVisibility(View.VISIBLE);
                    setErrorTip(false);
                    scaleView.setVisibility(View.GONE);
                    item.setLoadFailed(true);
                }
            });


            } else {
                LogUtils.error("mainActivity","smallPath file exits : " + FileUtils.exists(imageUrl) + " / "+ imageUrl );
                // With the original missing, the thumbnail is shown first, with no placeholder
                // resource (0), while the original downloads below.
                CryptoImage image = CryptoImageFactory.createFull(imageUrl, item.getUrl(), item.getPath(), false);
                ImageLoader2.getInstance().downloadModuleFile(getActivity(), image, null, 0, 0, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String s, ImageView imageView, Bitmap bitmap) {
                        loadBitmap(s);
                        displayImage(s);
                    }

                    @Override
                    public void onFailed(String s, ImageView imageView) {
                        contentView.setVisibility(View.VISIBLE);
                        setErrorTip(false);
                        scaleView.setVisibility(View.GONE);
                        item.setLoadFailed(true);
                    }
                });

                // Download the full image into a temp file, then move it into place
                scaleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs 250 ms later, when the fragment may already have been
                        // removed, so it stops before touching views.
                        if (!isAdded()) {
                            return;
                        }
                        // The partial download goes to cacheKey plus "temp". The exists checks in
                        // initData and handleEvent then never see an incomplete file at cacheKey.
                        final String tempPaht = cacheKey + "temp";
                        progressBar.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                        // A non-empty sourceUrl means this instance has already started the
                        // download, so a second pass does not start another.
                        if (TextUtils.isEmpty(sourceUrl)) {
                            sourceUrl = AliyunManager.getInstance().sendFile(item.getOriginalKey(), tempPaht, new BaseObserver() {
                                @Override
                                public void onNext(DownloadTask val) {
                                    super.onNext(val);
                                    // Progress is logged as a percentage, for example 512 of 2048
                                    // bytes gives 25. A total of 0 makes the float division
                                    // non-finite, which only affects this log line.
                                    LogUtils.error("Aliyun", "download progress : " + (int) ((float) val.getDone() / (float) val.getTotal() * 100));
                                }

                                @Override
                                public void onComplete() {
                                    // After a successful rename the temp file is gone, so the
                                    // delete below only matters when the rename fails.
                                    new File(tempPaht).renameTo(new File(cacheKey));
                                    // The event has no payload, so every registered fragment
                                    // whose own cacheKey exists reloads it.
                                    EventBus.getDefault().post(new GetObjectResult());
                                    FileUtils.delete(tempPaht);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    LogUtils.error("Aaliyun", e.toString());

                                    // Error callbacks may arrive off the main thread. The UI
                                    // update is therefore posted there, and it is skipped once the
                                    // activity is finishing or destroyed.
                                    MainThread.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                                return;
                                            }
                                            scaleView.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                            if (e != null && e instanceof ServiceException) {
                                                ServiceException ex = (ServiceException) e;
                                                // An OSS ServiceException with error code NoSuchKey
                                                // means the object is absent from storage and
                                                // selects setErrorTip(true). Every other failure
                                                // uses setErrorTip(false).
                                                if ("NoSuchKey".equals(ex.getErrorCode())) {
                                                    setErrorTip(true);
                                                } else {
                                                    setErrorTip(false);
                                                }

                                            } else {
                                                setErrorTip(false);
                                            }

                                            contentView.setVisibility(View.VISIBLE);
                                            // Marks the item so other code can see that this image
                                            // failed to load.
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

    /**
     * Turns a quarter turn clockwise and wraps to 0 after 270. Any exception from the view is
     * caught and answered with a GC request.
     */
    protected void rotateImage() {
        try {
            scaleView.setOrientation((scaleView.getOrientation() + 90) % 360);
        } catch (Exception e) {
            System.gc();
        }
    }

    /**
     * Runs on the main thread for every registered fragment when any download finishes. Each
     * instance checks only its own cacheKey, so pages whose original is not on disk ignore the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(GetObjectResult event) {
        if (!FileUtils.exists(cacheKey)) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        CryptoImage image = CryptoImageFactory.createWithKey(cacheKey, item.getUrl());
        ImageLoader2.getInstance().downloadModuleFile(getActivity(), image, null, 0, 0, new ImageLoader2.LoadCallback() {
            @Override
            public void onLoaded(String s, ImageView view, Bitmap bitmap) {
                loadBitmap(s);
                // The download error path hides scaleView, so a later successful load has to show
                // it again.
                scaleView.setVisibility(View.VISIBLE);
                displayImage(s);

                contentView.setVisibility(View.GONE);
                isLoaded = true;
                scaleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!item.isSaveEnabled()) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        previewImageView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onFailed(String s, ImageView view) {
                scaleView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                setErrorTip(false);
                item.setLoadFailed(true);
            }
        });
    }


    /**
     * Taps on the image itself fall through to the default case and act like Back when the host is
     * DragViewActivity. Tapping the expired-file layout closes the viewer directly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rotate_img:
                rotateImage();
                break;
            case R.id.iv_save_img:
                savePhoto();
                break;

            case R.id.layout_chatfile_expired:
                if (getActivity() != null && getActivity() instanceof DragViewActivity) {
                    ((DragViewActivity) getActivity()).closeActivity();
                }
                break;
            default:
                if (getActivity() != null && getActivity() instanceof  DragViewActivity) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same instance when its view is recreated, and
        // EventBus throws if an already-registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onLongClick(View view) {
        // For position 1 and above the long press is not consumed and no menu opens; the menu
        // opens only at 0 or the initial -1.
        if (position > 0) {
            return false;
        }
        showMenu();
        return true;
    }

    /**
     * Returns the part of the decoded bitmap that matches the view's window around its current
     * centre, or null before decoding finishes or after the bitmap is recycled.
     */
    @Override
    protected Bitmap loadBitmap() {
        if (bitmap == null || scaleView.getCenter() == null || bitmap.isRecycled()) {
            return null;
        }
        // The view's center minus half its size gives the visible window's top-left; the size
        // is clamped to the bitmap's bounds and offsets keep the window inside the bitmap.
        int left = (int) (scaleView.getCenter().x - scaleView.getWidth() / 2.0f);
        int top = (int) (scaleView.getCenter().y - scaleView.getHeight() / 2.0f);
        int width = Math.min(scaleView.getWidth(), bitmap.getWidth());
        int height = Math.min(scaleView.getHeight(), bitmap.getHeight());

        // Example: a 1080×1920 view, a 1440×2000 bitmap and centre (720,1000) give left 180, top
        // 40, width 1080 and height 1920. The offsets are clamped to 0..360 and 0..80, so the crop
        // starts at (180,40).
        return Bitmap.createBitmap(bitmap,
                Math.max(0, Math.min(left, bitmap.getWidth() - width)),
                Math.max(0, Math.min(top, bitmap.getHeight() - height)),
                width,
                height);
    }

    /**
     * The inflated layout must contain every id that initViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drag_big_image;
    }
}
