/*
 * A full-width dialog that shows the current user's avatar, nickname and a QR code drawn from the
 * user's qrcodeString. onCreate inflates and binds the layout, fills it, and then widens the
 * window. A startup config value is checked on the main thread; when it is 0 and the user config
 * disallows adding by QR code, a notice view is shown.
 */
package org.sydetix.dao.contacts.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

import app.chat.display.MessageUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.lite.R;
import org.sydetix.helper.StartupConfig;

public class MyQrCodeDialog extends Dialog {

    @BindView(R.id.iv_qrcode_info_avatar)
    ImageView imgIcon;
    @BindView(R.id.tv_qrcode_info_name)
    TextView tvNick;
    @BindView(R.id.iv_qrcode_info_qrcode)
    ImageView imgQrcode;
    @BindView(R.id.layout_qrcode_info_disable)
    View mLayoutDisableTip;

    public MyQrCodeDialog(@NonNull Context context) {
        // Uses the TransparentBGDialog style for the window.
        super(context, R.style.TransparentBGDialog);
    }

    /**
     * Encodes the text as a 600x600 UTF-8 QR matrix with a one-module margin. Each cell is written
     * into a pixel array at index y*600+x, black when set and white when not. An empty string, or
     * any encoding failure, leaves the image view unchanged.
     */
    private void generateQrCode(ImageView imageView, String qrCodeString) {
        if (TextUtils.isEmpty(qrCodeString)) {
            return;
        }
        Map<EncodeHintType, Object> hints = new HashMap();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);

        try {
            BitMatrix matrix = new MultiFormatWriter().encode(qrCodeString,
                    BarcodeFormat.QR_CODE, 600, 600, hints);
            int width = 600;
            int height = 600;
            // 360000 ARGB pixels, one per matrix cell, since the bitmap and the matrix share the
            // same 600x600 size.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    /**
     * Runs after the content view is set, and returns quietly if the dialog has no window.
     */
    private void setFullWidth() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = width; //显示的dialog宽度为全屏
        window.setAttributes(layoutParams);
    }

    private void initViews() {
        setContentView(R.layout.dialog_my_qrcode);
        ButterKnife.bind(this);

        // The current user is read once when the dialog is created; changes made later are not
        // reflected here.
        User user = CurrentUserManager.getInstance().getUser();
        MessageUtils.loadImageInto(imgIcon, user.smallAvatarUrl, R.drawable.default_user_icon);
        tvNick.setText(user.nickName);

        generateQrCode(imgQrcode, user.qrcodeString);

        observeAddByQrcodeFlag();
    }

    private void observeAddByQrcodeFlag(){
        StartupConfig.fetchFindMeByPhoneConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new LambdaObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                // The notice shows only when the value is 0 and a user config exists with
                // addMeByQrcodeFlag false; otherwise it stays as the layout defines it.
                if (integer == 0) {
                    UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
                    if (userConfig != null && !userConfig.addMeByQrcodeFlag) {
                        mLayoutDisableTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content is built before the width is changed, so the full-width attributes apply to
        // the inflated layout.
        super.onCreate(savedInstanceState);
        initViews();
        setFullWidth();
    }
}
