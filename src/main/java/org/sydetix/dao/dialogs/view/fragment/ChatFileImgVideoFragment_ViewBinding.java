/*
 * Connects the fragment's ButterKnife-bound fields and its forward and delete click handlers to
 * the inflated layout, and releases them again in unbind.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatFileImgVideoFragment_ViewBinding implements Unbinder {
    private ChatFileImgVideoFragment target;
    private View forwardView;
    private View deleteView;

    @UiThread
    public ChatFileImgVideoFragment_ViewBinding(final ChatFileImgVideoFragment target, View view) {
        this.target = target;
        target.mFileList = Utils.findRequiredViewAsType(view, R.id.rv_chat_files, "field 'mFileList'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(view, R.id.tv_chat_files_empty, "field 'mEmptyView'");
        target.mRootview = Utils.findRequiredViewAsType(view, R.id.rootview, "field 'mRootview'", FrameLayout.class);
        target.mOptionPanel = Utils.findRequiredView(view, R.id.layout_chatfile_imgvideo_option, "field 'mOptionPanel'");
        (forwardView = Utils.findRequiredView(view, R.id.iv_chatfile_imgvideo_forward, "method 'clickForwardBtn'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickForwardBtn();
            }
        });
        (deleteView = Utils.findRequiredView(view, R.id.iv_chatfile_imgvideo_delete, "method 'clickDeleteBtn'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickDeleteBtn();
            }
        });
    }

    @Override
    public void unbind() {
        ChatFileImgVideoFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.mFileList = null;
        target.mEmptyView = null;
        target.mRootview = null;
        target.mOptionPanel = null;
        forwardView.setOnClickListener(null);
        forwardView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
