/*
 * A full-screen dialog with no title that shows one image from a URL over a transparent
 * background. The caller builds it with the URL and calls show(). onCreate then sets the layout,
 * binds the image view and starts the image loads. GifLabelEmojiFragment dismisses it when the
 * finger is lifted.
 */
package org.sydetix.dao.expression.label;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;

public class ShowThirdImgDialog extends Dialog {

    private String imageUrl;
    @BindView(R.id.img)
    ImageView imageView;

    private Context context;

    public ShowThirdImgDialog(@NonNull Context context, String imageUrl) {
        super(context);
        this.context = context;
        this.imageUrl = imageUrl;
    }

    /**
     * Stretches the window to the screen in both directions and replaces the default dialog
     * background with a transparent drawable, so only the image shows.
     */
    private void applyFullScreenWindow() {
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, and ButterKnife can find
        // R.id.img only after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_show_third_img);

        ButterKnife.bind(this);
        applyFullScreenWindow();
        setCanceledOnTouchOutside(false);

        ImageLoader2.getInstance().loadUrlPlain(getContext(), imageUrl, imageView, R.drawable.icon_default);

        DrawableRequestBuilder request = Glide.with(context).load(imageUrl);
        // SOURCE keeps the original downloaded data in Glide's disk cache rather than a resized
        // result.
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageView);
    }


}
