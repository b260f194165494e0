/*
 * Connects PlayVideoActivity to its layout: each required view is found in the given root, cast to
 * the field's type and assigned, then a debounced click calling clickClose and a long click
 * returning longClickVideo's result are attached. Utils.findRequiredView fails with a message
 * naming the field or method when an id is missing, so the layout must contain all five ids. The
 * constructor must run on the UI thread, after the layout is inflated.
 */
package org.sydetix.dao.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

import videoPlayer.LocalMediaController;
import videoPlayer.LocalVideoView;

public class PlayVideoActivity_ViewBinding implements Unbinder {
    @UiThread
    public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
        View view;
        // One lookup serves both the close field and its click handler.
        view = Utils.findRequiredView(source, R.id.layout_video_close, "field 'mLayoutClose' and method 'clickClose'");
        target.mLayoutClose = Utils.castView(view, R.id.layout_video_close, "field 'mLayoutClose'", LinearLayout.class);
        // Rapid repeat clicks are dropped, so clickClose is not called several times in one burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClose();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.video_probar, "field 'mProgressBar'", ProgressBar.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", LocalVideoView.class);
        target.mMediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mMediaController'", LocalMediaController.class);
        // video_layout has no field; it is looked up only to attach the long-press handler.
        view = Utils.findRequiredView(source, R.id.video_layout, "method 'longClickVideo'");
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The boolean from longClickVideo decides whether the press is consumed.
                return target.longClickVideo();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
