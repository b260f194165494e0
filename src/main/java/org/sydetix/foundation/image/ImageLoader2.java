package org.sydetix.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.WorkerThread;

import e.b.a.h_2;
import e.b.a.i_2;
import e.b.a.p.g_2;
import e.b.a.p.k.e.e_2;
import e.b.a.t.j.d_2;

import java.io.File;

import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.imaging.transform.CircleTransform;
import org.sydetix.foundation.imaging.transform.RoundedCornersTransform;
import org.sydetix.foundation.imaging.transform.cropPartialRoundedCorner;

/**
 * A defaultResId of 0 or less skips the guarded resource calls in every loader except
 * loadUrlWithTransform.
 */
public class ImageLoader2 {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile ImageLoader2 instance;

    /**
     * Used by all URL loads and by fetchModuleBitmap. The other CryptoImage loads pass NONE
     * instead.
     */
    private e.b.a.p.i.b diskCacheStrategy = e.b.a.p.i.b.SOURCE;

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
        h_2<String> request = i_2.v(context).r(url).U();
        request.E(diskCacheStrategy);
        request.F();
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        request.m(view);
    }

    public void loadUrlThumbnail(Context context, String url, ImageView view, @DrawableRes int defaultResId) {
        // 下载时，保存原图
        e.b.a.b<String> request = i_2.v(context).r(url).T();
        request.D(diskCacheStrategy);
        request.O(0.06f);
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        request.m(view);

    }

    public void loadUrlPlain(Context context, String url, ImageView view, @DrawableRes int defaultResId) {
        // 下载时，保存原图
        e.b.a.d_2<String> request = i_2.v(context).r(url);
        request.F(diskCacheStrategy);
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        request.m(view);
    }

    /**
     * 加载带圆角的图像
     */
    public void loadUrlRounded(Context ctx, String url, ImageView view, @DrawableRes int defaultResId, int radius) {
        e.b.a.d_2<String> request = i_2.v(ctx).r(url);
        request.F(diskCacheStrategy);
        request.S(new RoundedCornersTransform(ctx, radius));
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        request.m(view);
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
        e.b.a.b<String> request = i_2.v(context).r(url).T();
        request.D(diskCacheStrategy);
        request.E();
        cropPartialRoundedCorner transform = new cropPartialRoundedCorner(context, radius);
        transform.setCorners(topLeft, topRight, bottomLeft, bottomRight);
        request.z(new g_2[]{transform});
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        request.m(view);
    }

    /**
     * 根据标志加载圆形或圆角图像
     *
     * @param isCircleOrRound true-圆形  false-圆角
     */
    public void loadUrlWithTransform(Context ctx, String url, ImageView view, @DrawableRes int defaultResId, boolean isCircleOrRound) {
        e.b.a.c_2 request = i_2.v(ctx).r(url);
        request.F(diskCacheStrategy);
        if (isCircleOrRound) {
            request.S(new CircleTransform(ctx));
        } else {
            // Uses a fixed radius of 3; loadModuleWithTransformFlag uses the same value.
            request.S(new RoundedCornersTransform(ctx, 3));
        }
        // Unlike the other loaders, defaultResId is passed here without the > 0 check.
        request.L(defaultResId);
        request.H(defaultResId);
        request.m(view);
    }

    /**
     * 加载模块图像
     */
    public void loadModuleSimple(Context context, CryptoImage module, ImageView view, @DrawableRes int defaultResId) {
        e.b.a.a request = i_2.v(context).q(module).T();
        request.A();
        request.D(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.j(defaultResId);
        }
        request.m(view);
    }

    /**
     * Blocks on get(), so it must be called off the main thread. Any exception, including
     * interruption, is swallowed and null is returned.
     */
    @WorkerThread
    public Bitmap fetchBitmap(Context context, String url) {
        Bitmap result = null;

        try {
            // This is a synchronous ,blocking call
            e.b.a.b request = i_2.v(context.getApplicationContext()).r(url).T();
            request.D(diskCacheStrategy);
            result = (Bitmap) request.l(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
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
            e.b.a.b request = i_2.v(context.getApplicationContext()).q(image).T();
            request.D(diskCacheStrategy);
            result = (Bitmap) request.l(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null on any failure, without logging.
     */
    @WorkerThread
    public Bitmap fetchBitmapNoCache(Context context, String url) {
        Bitmap result = null;

        try {
            // This is a synchronous ,blocking call
            e.b.a.b request = i_2.v(context.getApplicationContext()).r(url).T();
            request.D(diskCacheStrategy);
            request.M(true);
            result = (Bitmap) request.l(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {

            return null;
        }
        return result;
    }

    public void clearModuleCache(Context context, CryptoImage image) {


        e.b.a.d_2 request = i_2.v(context).q(image);
        request.F(e.b.a.p.i.b.NONE);
        request.G();
        request.s();
    }

    public void loadModuleRounded(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, int radius) {
        e.b.a.d_2 request = i_2.v(context).q(image);
        request.G();
        request.F(e.b.a.p.i.b.NONE);
        // Two transforms are applied in this order: e_2 first, then rounded corners with the
        // caller's radius.
        request.S(new e_2(context), new RoundedCornersTransform(context, radius));
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        request.m(view);
    }

    /**
     * Reports onLoaded with a null bitmap and image.cryptoPath. A null callback is allowed.
     */
    public void loadModuleGifCallback(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, LoadCallback callback) {
        h_2 request = i_2.v(context).q(image).U();
        request.E(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        request.n(new d_2(view) {
            @Override
            public void h(Drawable placeholder) {
                super.h(placeholder);
                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, null);
                }
            }

            @Override
            public void s(Exception e, Drawable errorDrawable) {
                super.s(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(image.cryptoPath, view);
                }
            }
        });
    }

    public void loadModuleCropped(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, int width, int height, LoadCallback callback) {
        h_2 request = i_2.v(context).q(image).U();
        request.A();
        request.E(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        // The target is built from width and height, not from the view. b() therefore calls
        // start() and sets the drawable on the view itself.
        request.n(new e.b.a.t.j.h_2<e.b.a.p.k.h.b>(width, height) {
            @Override
            public void b(e.b.a.p.k.h.b resource, e.b.a.t.i.c_2<? super e.b.a.p.k.h.b> animation) {
                resource.start();
                view.setImageDrawable(resource);

                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, null);
                }
            }

            @Override
            public void h(Drawable placeholder) {
                super.h(placeholder);
            }

            @Override
            public void s(Exception e, Drawable errorDrawable) {
                super.s(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(image.cryptoPath, view);
                }
            }
        });
    }

    public void loadModuleCenterCallback(Context context, CryptoImage image, ImageView view, @DrawableRes int defaultResId, int radius, LoadCallback callback) {
        e.b.a.b request = i_2.v(context).q(image).T();
        request.E();
        request.D(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.r(defaultResId);
        }
        // The bitmap only reaches callback.onLoaded; nothing here sets it on view.
        request.n(new e.b.a.t.j.h_2<Bitmap>() {
            @Override
            public void b(Bitmap resource, e.b.a.t.i.c_2 animation) {
                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, resource);
                }
            }

            @Override
            public void s(Exception e, Drawable errorDrawable) {
                super.s(e, errorDrawable);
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
        e.b.a.b request = i_2.v(context).q(module).T();
        request.A();
        request.D(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.j(defaultResId);
        }
        // The target is bound to view. super.b() runs first, then the callback gets the same
        // bitmap.
        request.n(new e.b.a.t.j.b(view) {
            @Override
            public void b(Bitmap bitmap, e.b.a.t.i.c_2<? super Bitmap> animation) {
                super.b(bitmap, animation);
                if (callback != null) {
                    callback.onLoaded(module.cryptoPath, view, bitmap);
                }

            }

            @Override
            public void s(Exception e, Drawable errorDrawable) {
                super.s(e, errorDrawable);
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
        e.b.a.b request = i_2.v(context).q(image).T();
        request.E();
        request.D(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        if (isCircle) {
            request.z(new g_2[]{new CircleTransform(context)});
        } else {
            request.z(new g_2[]{new RoundedCornersTransform(context, 3)});
        }
        request.m(view);
    }

    public void loadUrlDefault(Context context, String url, ImageView view, @DrawableRes int defaultResId) {
        // 下载时，保存原图
        e.b.a.a request = i_2.v(context).r(url).T();
        request.D(diskCacheStrategy);
        if (defaultResId > 0) {
            request.j(defaultResId);
        }
        request.m(view);
    }

    public void loadModuleAppContext(CryptoImage image, ImageView view, @DrawableRes int defaultResId) {
        e.b.a.a request = i_2.v(view.getContext().getApplicationContext()).q(image).T();
        request.D(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.j(defaultResId);
        }
        request.m(view);
    }

    /**
     * Only success is forwarded, so onFailed is never called from here.
     */
    public void loadModuleAppContextCallback(CryptoImage image, final ImageView view, @DrawableRes int defaultResId, final LoadCallback callback) {
        e.b.a.b request = i_2.v(view.getContext().getApplicationContext()).q(image).T();
        request.A();
        request.D(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.j(defaultResId);
        }
        request.n(new e.b.a.t.j.b(view) {
            @Override
            public void b(Bitmap bitmap, e.b.a.t.i.c_2<? super Bitmap> animation) {
                super.b(bitmap, animation);
                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, bitmap);
                }

            }

        });
    }


    /**
     * callback must be non-null. onLoaded gets the downloaded file's absolute path instead of
     * cryptoPath, plus a null bitmap, and no failure reaches onFailed.
     */
    public void downloadModuleFile(Context context, CryptoImage image, final ImageView view, @DrawableRes int defaultResId, final int radius, final LoadCallback callback) {
        i_2.v(context).q(image).W(new e.b.a.t.j.h_2<File>() {
            @Override
            public void b(File resource, e.b.a.t.i.c_2<? super File> animation) {

                callback.onLoaded(resource.getAbsolutePath(), view, null);
            }
        });
    }

    public void loadModuleBitmapCallback(Context context, final CryptoImage module, final ImageView view, @DrawableRes int defaultResId, final int radius, final LoadCallback callback) {
        e.b.a.b request = i_2.v(context).q(module).T();
        request.A();
        request.E();
        request.D(e.b.a.p.i.b.NONE);
        // Rounded corners use the caller's radius.
        request.Q(new RoundedCornersTransform(context, radius));
        if (defaultResId > 0) {
            request.r(defaultResId);
        }
        request.n(new e.b.a.t.j.b(view) {
            @Override
            public void b(Bitmap bitmap, e.b.a.t.i.c_2<? super Bitmap> animation) {
                super.b(bitmap, animation);
                if (callback != null) {
                    callback.onLoaded(module.cryptoPath, view, bitmap);
                }

            }

            @Override
            public void s(Exception e, Drawable errorDrawable) {
                super.s(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(module.cryptoPath, view);
                }
            }

        });
    }

    public void loadModuleCroppedCallback(Context context, CryptoImage image, final ImageView view, @DrawableRes int defaultResId, int width, int height, final LoadCallback callback) {
        e.b.a.b request = i_2.v(context).q(image).T();
        request.A();
        request.D(e.b.a.p.i.b.NONE);
        if (defaultResId > 0) {
            request.r(defaultResId);
            request.j(defaultResId);
        }
        // The target is sized by width and height. The bitmap goes only to the callback, and view
        // is not set here.
        request.n(new e.b.a.t.j.h_2<Bitmap>(width, height) {
            @Override
            public void b(Bitmap bitmap, e.b.a.t.i.c_2 animation) {

                if (callback != null) {
                    callback.onLoaded(image.cryptoPath, view, bitmap);
                }
            }

            @Override
            public void s(Exception e, Drawable errorDrawable) {
                super.s(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(image.cryptoPath, view);
                }
            }
        });
    }

    /**
     * Reports path, exactly as passed in, as pathName on both success and failure.
     */
    public void loadUrlBitmapCallback(Context context, final String path, final ImageView view, @DrawableRes int defaultResId, final int radius, final LoadCallback callback) {
        e.b.a.b<String> request = i_2.v(context).r(path).T();
        request.D(diskCacheStrategy);
        request.Q(new RoundedCornersTransform(context, radius));
        if (defaultResId > 0) {
            request.r(defaultResId);
        }
        request.n(new e.b.a.t.j.b(view) {
            @Override
            public void b(Bitmap bitmap, e.b.a.t.i.c_2<? super Bitmap> animation) {
                super.b(bitmap, animation);
                if (callback != null) {
                    callback.onLoaded(path, view, bitmap);
                }

            }

            @Override
            public void s(Exception e, Drawable errorDrawable) {
                super.s(e, errorDrawable);
                if (callback != null) {
                    callback.onFailed(path, view);
                }
            }

        });
    }

    /**
     * pathName is cryptoPath for CryptoImage loads, the given path for loadUrlBitmapCallback, and
     * a local file path for downloadModuleFile. bitmap may be null in onLoaded.
     */
    public interface LoadCallback {
        void onLoaded(String pathName, ImageView view, Bitmap bitmap);

        void onFailed(String pathName, ImageView view);
    }
}
