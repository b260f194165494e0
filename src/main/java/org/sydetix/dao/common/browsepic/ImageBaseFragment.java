/*
 * Base fragment for one zoomable image page. onCreateView inflates the layout, binds views with
 * ButterKnife, calls the subclass's initData, and then wires the listeners. A tap on or outside
 * the photo, a finished drag-out, or a tap on the expired view asks the host to exit with
 * animation, but only when photoView allows it. Alpha changes from the image view fade the black
 * background behind it. Subclasses supply data loading and saving; rotation and the enter and exit
 * animations are shared here. getActivity() is cast to BrowsePicActivity, so the host must be one.
 */
package org.sydetix.dao.common.browsepic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.lite.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @desc  展示图片页面基类
 **/

public abstract class ImageBaseFragment extends Fragment {

    @BindView(R.id.pv_browse)
    public SmoothImageView photoView;

    @BindView(R.id.pb_browse)
    public ProgressBar mProgressBar;

    @BindView(R.id.layout_chatfile_expired)
    public View mExpiredView;

    @BindView(R.id.tv_chat_file_expired_tip)
    public TextView mInvalidTipView;

    @BindView(R.id.iv_save_img)
    public ImageView mIvSave;
    @BindView(R.id.iv_rotate_img)
    public ImageView mIvRotate;

    @BindView(R.id.root_browse)
    public InterceptView rootView;

    /**
     * Off by default. While false, a long press is swallowed and nothing is saved.
     */
    protected boolean longPressSaveEnabled = false;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_browse_image, container, false);
        ButterKnife.bind(this, view);
        // initData runs before any listener is attached, so events can't reach a page whose data
        // isn't set yet.
        initData();
        setupListeners();

        return view;
    }

    private void exitOnTap() {
        // While photoView cannot transform out, the tap is ignored and the activity stays open.
        if (!this.photoView.canTransformOut()) return;
        ((BrowsePicActivity) getActivity()).exitWithAnimation();
    }

    /**
     * Clamps f*255 to 0..255 and places it in the top byte over targetColor's RGB. For example,
     * f=0.5 gives (int)127.5=127, which turns black into 0x7F000000.
     */
    private int withAlpha(float f, int targetColor) {
        int alpha = Math.min(255, Math.max(0, (int) (f * 255f)));
        return alpha << 24 | (targetColor & 0xffffff);
    }

    private void setupListeners() {
        // A minimum scale of 1.0 stops pinch-out below the fitted size.
        photoView.setMinimumScale(1.0f);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            public void onOutsidePhotoTap() {
                exitOnTap();
            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                exitOnTap();
            }
        });
        photoView.setAlphaChangeListener(new SmoothImageView.AlphaChangeListener() {
            @Override
            public void onAlphaChanged(int alpha) {
                // Converts the 0..255 alpha back to a fraction for withAlpha. An alpha of 255
                // gives opaque black; 0 gives fully transparent.
                rootView.setBackgroundColor(withAlpha(alpha / 255f, Color.BLACK));
            }
        });
        photoView.setTransformOutListener(new SmoothImageView.TransformOutListener() {
            @Override
            public void onTransformOut() {
                exitOnTap();
            }
        });
        //处理长按保存图片
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longPressSaveEnabled) {
                    try {
                        saveImageOnLongPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returns true even when saving is disabled, so the long press is always consumed.
                return true;
            }
        });
        mIvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        mIvRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateImage();
            }
        });
        mExpiredView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitOnTap();
            }
        });
    }

    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    protected abstract void initData();

    protected abstract void saveImageOnLongPress();

    protected abstract void saveImage();

    protected void setBlackBackground() {
        this.rootView.setBackgroundColor(Color.BLACK);
    }

    protected void rotateImage() {
        // A BitmapDrawable's bitmap is used directly. Any other drawable is drawn at its intrinsic
        // size: ARGB_8888 if it is not opaque, RGB_565 if it is. Each call turns the current image
        // a further 90 degrees, so four calls bring it back upright.
        Drawable drawable = this.photoView.getDrawable();
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        try {
            // On any failure the displayed image stays unchanged and System.gc() is requested.
            bitmap = ImageUtils.rotateBitmap(bitmap, 90);
            this.photoView.setImageBitmap(bitmap);
        } catch (Exception e) {
            System.gc();
        }
    }

    public void setupEnterAnimation() {
        this.photoView.transformIn(new SmoothImageView.TransformListener() {
            @Override
            public void onTransformComplete(SmoothImageView.TransformInfo info) {
                // The background turns solid black only after the enter transform completes.
                setBlackBackground();
            }
        });
    }

    /**
     * Hides the progress bar and the save and rotate buttons before the transform out. The null
     * checks let this run when views were never bound.
     */
    public void startExitAnimation(SmoothImageView.TransformListener listener) {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
            mProgressBar.setVisibility(View.GONE);
        if (mIvSave != null && mIvSave.getVisibility() == View.VISIBLE)
            mIvSave.setVisibility(View.GONE);
        if (mIvRotate != null && mIvRotate.getVisibility() == View.VISIBLE)
            mIvRotate.setVisibility(View.GONE);
        this.photoView.transformOut(listener);
    }
}
