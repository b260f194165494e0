/*
 * Wraps Glide request builders behind one shared instance, so callers load an image into an
 * ImageView or fetch a bitmap in a single call. URL loads use the diskCacheStrategy field, while
 * most loads of CryptoImage modules switch the disk cache off. Each method builds its request,
 * adds the optional placeholder and error drawables, any transforms, and a target. The callback
 * variants report the CryptoImage's cryptoPath, or the given path, through LoadCallback. The fetch
 * methods block the calling thread until the bitmap is decoded.
 */
package org.sydetix.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;

import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.imaging.transform.CircleTransform;
import org.sydetix.foundation.imaging.transform.RoundedCornersTransform;
import org.sydetix.foundation.imaging.transform.cropPartialRoundedCorner;

public class ImageLoader2 {

    /**
     * volatile pairs with the double check in getInstance(), so no thread sees a half-built
     * instance.
     */
    private static volatile ImageLoader2 instance;

    /**
     * SOURCE keeps only the downloaded source data on disk, not the transformed result. Every URL
     * loader reads this field, and so does fetchModuleBitmap().
     */
    private com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE;

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {  //防止再次进入
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    public void loadUrl(Context context, String url, ImageView view, @DrawableRes int defaultResId) {
        // 下载时，保存原图
        GifTypeRequest<String> request = Glide.with(context).load(url).asGif();
        request.diskCacheStrategy(diskCacheStrategy);
        request.fitCenter();
        // A resource id of 0 or less means no placeholder or error drawable. Most loaders here use
        // the same check.
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        request.into(view);
    }

    public void loadUrlThumbnail(Context context, String url, ImageView view, @DrawableRes int defaultResId) {
        // 下载时，保存原图
        com.bumptech.glide.BitmapTypeRequest<String> request = Glide.with(context).load(url).asBitmap();
        request.diskCacheStrategy(diskCacheStrategy);
        // Glide first loads a thumbnail at 6% of the target size, shown until the full bitmap
        // arrives. For a 500×400 view, the thumbnail is 30×24.
        request.thumbnail(0.06f);
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        request.into(view);

    }

    public void loadUrlPlain(Context context, String url, ImageView view, @DrawableRes int defaultResId) {
        // 下载时，保存原图
        com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(context).load(url);
        request.diskCacheStrategy(diskCacheStrategy);
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        request.into(view);
    }

    /**
     * 加载带圆角的图像
     */
    public void loadUrlRounded(Context ctx, String url, ImageView view, @DrawableRes int defaultResId, int radius) {
        com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(ctx).load(url);
        request.diskCacheStrategy(diskCacheStrategy);
        request.transform(new RoundedCornersTransform(ctx, radius));
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        request.into(view);
    }

    /**
     * 加载指定角为圆角的图像
     */
    public void loadUrlWithTransforms(Context context, String url, ImageView view, @DrawableRes int defaultResId, int radius,
                                      boolean topLeft,
                                      boolean topRight,
                                      boolean bottomLeft,
                                      boolean bottomRight) {
        // 下载时，保存原图
        com.bumptech.glide.BitmapTypeRequest<String> request = Glide.with(context).load(url).asBitmap();
        request.diskCacheStrategy(diskCacheStrategy);
        request.centerCrop();
        cropPartialRoundedCorner transform = new cropPartialRoundedCorner(context, radius);
        // The flags choose corners in the order top-left, top-right, bottom-left, bottom-right,
        // matching the method's parameters.
        transform.setCorners(topLeft, topRight, bottomLeft, bottomRight);
        request.transform(new Transformation[]{transform});
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        request.into(view);
    }

    /**
     * 根据标志加载圆形或圆角图像
     *
     * @param isCircleOrRound true-圆形  false-圆角
     */
    public void loadUrlWithTransform(Context ctx, String url, ImageView view, @DrawableRes int defaultResId, boolean isCircleOrRound) {
        com.bumptech.glide.DrawableRequestBuilder request = Glide.with(ctx).load(url);
        request.diskCacheStrategy(diskCacheStrategy);
        // true selects a circle crop, and false a rounded crop with a fixed radius of 3 instead of
        // a caller-given radius.
        if (isCircleOrRound) {
            request.transform(new CircleTransform(ctx));
        } else {
            request.transform(new RoundedCornersTransform(ctx, 3));
        }
        request.placeholder(defaultResId);
        request.error(defaultResId);
        request.into(view);
    }

    /**
     * 加载模块图像
     */
    public void loadModuleSimple(Context context, CryptoImage module, ImageView view, @DrawableRes int defaultResId) {
        // Loads a CryptoImage model as a bitmap with no fade-in and no disk cache. It shows only
        // an error drawable, never a placeholder.
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(context).load(module).asBitmap();
        request.dontAnimate();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.error(defaultResId);
        }
        request.into(view);
    }

    @WorkerThread
    public Bitmap fetchBitmap(Context context, String url) {
        // Blocks until Glide delivers the bitmap, so it must run off the main thread. Any
        // exception, including a failed load or an interruption, is swallowed and leaves null.
        Bitmap result = null;

        try {
            // This is a synchronous ,blocking call
            com.bumptech.glide.BitmapTypeRequest request = Glide.with(context.getApplicationContext()).load(url).asBitmap();
            request.diskCacheStrategy(diskCacheStrategy);
            // Integer.MIN_VALUE for both width and height is Glide's SIZE_ORIGINAL, so the bitmap
            // keeps the image's own dimensions.
            result = (Bitmap) request.into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 同步获取模块图像的Bitmap
     */
    @WorkerThread
    public Bitmap fetchModuleBitmap(Context context, CryptoImage image) {
        Bitmap result = null;

        try {
            // This is a synchronous ,blocking call
            com.bumptech.glide.BitmapTypeRequest request = Glide.with(context.getApplicationContext()).load(image).asBitmap();
            request.diskCacheStrategy(diskCacheStrategy);
            result = (Bitmap) request.into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            // Unlike fetchBitmap(), this method prints the failure, but it still returns null.
            e.printStackTrace();
        }
        return result;
    }

    @WorkerThread
    public Bitmap fetchBitmapNoCache(Context context, String url) {
        Bitmap result = null;

        try {
            // This is a synchronous ,blocking call
            com.bumptech.glide.BitmapTypeRequest request = Glide.with(context.getApplicationContext()).load(url).asBitmap();
            request.diskCacheStrategy(diskCacheStrategy);
            // The memory cache is skipped, so each call decodes again from disk or network. Disk
            // caching still follows diskCacheStrategy.
            request.skipMemoryCache(true);
            result = (Bitmap) request.into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {

            return null;
        }
        return result;
    }

    public void clearModuleCache(Context context, CryptoImage image) {


        // Issues a preload of the image with the disk cache off and a cross-fade. No view is
        // touched and nothing is returned.
        com.bumptech.glide.DrawableTypeRequest request = Glide.with(context).load(image);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        request.crossFade();
        request.preload();
    }

    public void loadModuleRounded(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, int radius) {
        com.bumptech.glide.DrawableTypeRequest request = Glide.with(context).load(image);
        request.crossFade();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        // Two transforms are applied in this order: CenterCrop first, then rounded corners with the
        // caller's radius.
        request.transform(new CenterCrop(context), new RoundedCornersTransform(context, radius));
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        request.into(view);
    }

    public void loadModuleGifCallback(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, LoadCallback callback) {
        // Shows the GIF through a view-bound target and then informs the callback. The callback's
        // bitmap argument is null, because the resource is a drawable.
        GifTypeRequest request = Glide.with(context).load(image).asGif();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        request.into(new GlideDrawableImageViewTarget(view) {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, null);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(image.cryptoPath, view);
                }
            }
        });
    }

    public void loadModuleCropped(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, int width, int height, LoadCallback callback) {
        // The GIF is decoded at width×height pixels, and dontAnimate() turns off the fade-in. The
        // callback receives a null bitmap.
        GifTypeRequest request = Glide.with(context).load(image).asGif();
        request.dontAnimate();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        // The target is built from width and height, not from the view. onResourceReady() therefore calls
        // start() and sets the drawable on the view itself.
        request.into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>(width, height) {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.gif.GifDrawable> animation) {
                resource.start();
                view.setImageDrawable(resource);

                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, null);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(image.cryptoPath, view);
                }
            }
        });
    }

    public void loadModuleCenterCallback(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, int radius, LoadCallback callback) {
        // The SimpleTarget is not bound to view and, with no size given, requests the original
        // size. So the center-cropped bitmap is not displayed here and reaches only the callback.
        com.bumptech.glide.BitmapTypeRequest request = Glide.with(context).load(image).asBitmap();
        request.centerCrop();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
        }
        request.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation animation) {
                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(image.cryptoPath, view);
                }
            }
        });
    }

    /**
     * 加载图像并通过回调返回结果
     */
    public void loadModuleBitmap(Context context, final CryptoImage module, final ImageView view, @DrawableRes int defaultResId, final LoadCallback callback) {
        // Only an error drawable is set, never a placeholder.
        com.bumptech.glide.BitmapTypeRequest request = Glide.with(context).load(module).asBitmap();
        request.dontAnimate();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.error(defaultResId);
        }
        // The target is bound to view. super.onResourceReady() runs first, then the callback gets the same
        // bitmap.
        request.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(bitmap, animation);
                if (callback != null) {
                    callback.onLoaded(module.cryptoPath, view, bitmap);
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(module.cryptoPath, view);
                }
            }

        });
    }

    /**
     * @param isCircle     true:圆形裁剪 false: 圆角裁剪
     */
    public void loadModuleWithTransformFlag(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, boolean isCircle) {
        com.bumptech.glide.BitmapTypeRequest request = Glide.with(context).load(image).asBitmap();
        // centerCrop() runs before the one crop transform chosen by isCircle. The rounded branch
        // uses a fixed radius of 3.
        request.centerCrop();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        if (isCircle) {
            request.transform(new Transformation[]{new CircleTransform(context)});
        } else {
            request.transform(new Transformation[]{new RoundedCornersTransform(context, 3)});
        }
        request.into(view);
    }

    public void loadUrlDefault(Context context, String url, ImageView view, @DrawableRes int defaultResId) {
        // 下载时，保存原图
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(context).load(url).asBitmap();
        request.diskCacheStrategy(diskCacheStrategy);
        if (defaultResId > 0) {
            request.error(defaultResId);
        }
        request.into(view);
    }

    public void loadModuleAppContext(CryptoImage image, ImageView view, @DrawableRes int defaultResId) {
        // Uses the view's application context, so the request follows the application's lifetime
        // rather than an activity's.
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(view.getContext().getApplicationContext()).load(image).asBitmap();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.error(defaultResId);
        }
        request.into(view);
    }

    public void loadModuleAppContextCallback(CryptoImage image, final ImageView view, @DrawableRes int defaultResId, final LoadCallback callback) {
        // The callback is told only of successful loads, and it receives the bitmap after
        // super.onResourceReady() has shown it in view.
        com.bumptech.glide.BitmapTypeRequest request = Glide.with(view.getContext().getApplicationContext()).load(image).asBitmap();
        request.dontAnimate();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.error(defaultResId);
        }
        request.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(bitmap, animation);
                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, bitmap);
                }

            }

        });
    }


    public void downloadModuleFile(Context context, CryptoImage image, final ImageView view, @DrawableRes int defaultResId, final int radius, final LoadCallback callback) {
        // downloadOnly() fetches the image's data into Glide's cache as a file. The callback then
        // receives that file's absolute path with a null bitmap, and no view changes.
        Glide.with(context).load(image).downloadOnly(new com.bumptech.glide.request.target.SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> animation) {

                callback.onLoaded(resource.getAbsolutePath(), view, null);
            }
        });
    }

    public void loadModuleBitmapCallback(Context context, final CryptoImage module, final ImageView view, @DrawableRes int defaultResId, final int radius, final LoadCallback callback) {
        com.bumptech.glide.BitmapTypeRequest request = Glide.with(context).load(module).asBitmap();
        request.dontAnimate();
        // centerCrop() runs, then rounded corners with radius are applied. The result is shown in
        // view and then passed to the callback.
        request.centerCrop();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        request.transform(new RoundedCornersTransform(context, radius));
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
        }
        request.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(bitmap, animation);
                if (callback != null) {
                    callback.onLoaded(module.cryptoPath, view, bitmap);
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(module.cryptoPath, view);
                }
            }

        });
    }

    public void loadModuleCroppedCallback(Context context, CryptoImage image, final ImageView view, @DrawableRes int defaultResId, int width, int height, final LoadCallback callback) {
        com.bumptech.glide.BitmapTypeRequest request = Glide.with(context).load(image).asBitmap();
        request.dontAnimate();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
            request.error(defaultResId);
        }
        // The bitmap is decoded at width×height for the callback only. This target does not set it
        // on view.
        request.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation animation) {

                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, bitmap);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(image.cryptoPath, view);
                }
            }
        });
    }

    public void loadUrlBitmapCallback(Context context, final String path, final ImageView view, @DrawableRes int defaultResId, final int radius, final LoadCallback callback) {
        // Follows the same flow for a URL or path string under the shared diskCacheStrategy. The
        // callback receives path unchanged.
        com.bumptech.glide.BitmapTypeRequest<String> request = Glide.with(context).load(path).asBitmap();
        request.diskCacheStrategy(diskCacheStrategy);
        request.transform(new RoundedCornersTransform(context, radius));
        if (defaultResId > 0) {
            request.placeholder(defaultResId);
        }
        request.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(bitmap, animation);
                if (callback != null) {
                    callback.onLoaded(path, view, bitmap);
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(path, view);
                }
            }

        });
    }

    /**
     * pathName is the CryptoImage's cryptoPath, the given path, or the downloaded file's absolute
     * path. bitmap is null for the GIF and download callbacks.
     */
    public interface LoadCallback {
        void onLoaded(String pathName, ImageView view, Bitmap bitmap);

        void onFailed(String pathName, ImageView view);
    }
}
