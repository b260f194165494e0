/*
 * Looks up the dialog's image view by id and assigns it to the package-private field.
 * findRequiredViewAsType throws if R.id.img is missing or is not an ImageView.
 */
package org.sydetix.dao.expression.label;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ShowThirdImgDialog_ViewBinding implements Unbinder {

    @UiThread
    public ShowThirdImgDialog_ViewBinding(ShowThirdImgDialog target, View source) {

        target.imageView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // This binding keeps no reference to the target.
    }

}
