/*
 * Wires FileInfoActivity to its layout the way ButterKnife.bind expects: each annotated field is
 * looked up in the source view, cast to its declared type and assigned. The three clickable views
 * also get DebouncingOnClickListener instances that forward to clickDownload, clickCancelDownload
 * and clickOpenFile. ButterKnife's debouncing drops a click that arrives right after another one.
 * A lookup throws an exception naming the field when a view is missing or has the wrong type, so
 * every id here must exist in the layout.
 */
package org.sydetix.dao.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class FileInfoActivity_ViewBinding implements Unbinder {
    @UiThread
    public FileInfoActivity_ViewBinding(final FileInfoActivity target, View source) {
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_fileinfo_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_fileinfo_title, "field 'mTvTitle'", TextView.class);
        View view;
        // A view with both a field and a click handler is found once untyped, so the same view can
        // be cast for the field and also given the listener.
        view = Utils.findRequiredView(source, R.id.btn_fileinfo_download, "field 'mBtnDownload' and method 'clickDownload'");
        target.mBtnDownload = Utils.castView(view, R.id.btn_fileinfo_download, "field 'mBtnDownload'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDownload();
            }
        });
        target.mTvExpired = Utils.findRequiredViewAsType(source, R.id.tv_fileinfo_expired, "field 'mTvExpired'", TextView.class);
        // Kept as a plain View, so no type cast is needed.
        target.mLayoutDownloading = Utils.findRequiredView(source, R.id.layout_fileinfo_downloading, "field 'mLayoutDownloading'");
        target.mTvDownloadingText = Utils.findRequiredViewAsType(source, R.id.tv_fileinfo_downloadingtext, "field 'mTvDownloadingText'", TextView.class);
        target.mPbProgress = Utils.findRequiredViewAsType(source, R.id.pb_fileinfo_progress, "field 'mPbProgress'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.iv_fileinfo_cancel, "field 'mIvCancel' and method 'clickCancelDownload'");
        target.mIvCancel = Utils.castView(view, R.id.iv_fileinfo_cancel, "field 'mIvCancel'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancelDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_fileinfo_open, "field 'mBtnOpen' and method 'clickOpenFile'");
        target.mBtnOpen = Utils.castView(view, R.id.btn_fileinfo_open, "field 'mBtnOpen'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOpenFile();
            }
        });
        target.tvOpenFileTip = Utils.findRequiredViewAsType(source, R.id.tv_open_file_notify, "field 'tvOpenFileTip'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
