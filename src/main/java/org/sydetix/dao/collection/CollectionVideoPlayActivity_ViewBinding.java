/*
 * Connects the video player's views and handlers. Each required view is found by id in source and
 * stored in the target's field; the close area forwards clicks to clickClose, and the video layout
 * forwards long presses to longClickVideo.
 */
package org.sydetix.dao.collection;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

import videoPlayer.LocalMediaController;
import videoPlayer.LocalVideoView;

public class CollectionVideoPlayActivity_ViewBinding implements Unbinder {
    @UiThread
    public CollectionVideoPlayActivity_ViewBinding(final CollectionVideoPlayActivity target, View source) {
        // One lookup serves both the mLayoutClose field and its click handler.
        View view = Utils.findRequiredView(source, R.id.layout_video_close, "field 'mLayoutClose' and method 'clickClose'");
        target.mLayoutClose = Utils.castView(view, R.id.layout_video_close, "field 'mLayoutClose'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickClose();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.video_probar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvrate = Utils.findRequiredViewAsType(source, R.id.tv_prorate, "field 'mTvrate'", TextView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", LocalVideoView.class);
        target.mMediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mMediaController'", LocalMediaController.class);
        // The video_layout view itself has no field, so only its long-press listener is set.
        Utils.findRequiredView(source, R.id.video_layout, "method 'longClickVideo'").setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View p0) {
                // The handler's return value is passed back, so longClickVideo decides whether the
                // press is consumed.
                return target.longClickVideo();
            }
        });
    }

    /**
     * The binding keeps no references of its own, so unbind has nothing to release.
     */
    @Override
    public void unbind() {
    }
}
