/*
 * Looks up each of ImageBaseFragment's annotated views by id in the inflated layout and assigns it
 * to the matching field. Every view except mExpiredView is cast to its field's type. Butterknife's
 * findRequired calls throw when an id is missing, so each id must exist in the layout. unbind does
 * nothing, so the fields keep their views afterwards.
 */
package org.sydetix.dao.common.browsepic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ImageBaseFragment_ViewBinding implements Unbinder {
    @UiThread
    public ImageBaseFragment_ViewBinding(ImageBaseFragment target, View source) {
        target.photoView = Utils.findRequiredViewAsType(source, R.id.pv_browse, "field 'photoView'", SmoothImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_browse, "field 'mProgressBar'", ProgressBar.class);
        // The field is a plain View, so no type cast is needed.
        target.mExpiredView = Utils.findRequiredView(source, R.id.layout_chatfile_expired, "field 'mExpiredView'");
        target.mInvalidTipView = Utils.findRequiredViewAsType(source, R.id.tv_chat_file_expired_tip, "field 'mInvalidTipView'", TextView.class);
        target.mIvSave = Utils.findRequiredViewAsType(source, R.id.iv_save_img, "field 'mIvSave'", ImageView.class);
        target.mIvRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate_img, "field 'mIvRotate'", ImageView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_browse, "field 'rootView'", InterceptView.class);
    }

    /**
     * Empty, so the fields are never cleared after unbinding.
     */
    @Override
    public void unbind() {
    }
}
