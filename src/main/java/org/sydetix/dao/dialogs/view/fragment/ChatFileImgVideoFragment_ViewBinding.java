package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import org.sydetix.lite.R;

/**
 * Binds the fragment's fields and its forward and delete handlers to the root view inflated in
 * initView. Every id here must exist in that layout.
 */
public class ChatFileImgVideoFragment_ViewBinding implements Unbinder {
    @UiThread
    public ChatFileImgVideoFragment_ViewBinding(final ChatFileImgVideoFragment target, View view) {
        target.mFileList = c_2.d(view, R.id.rv_chat_files, "field 'mFileList'", RecyclerView.class);
        target.mEmptyView = c_2.c(view, R.id.tv_chat_files_empty, "field 'mEmptyView'");
        target.mRootview = c_2.d(view, R.id.rootview, "field 'mRootview'", FrameLayout.class);
        target.mOptionPanel = c_2.c(view, R.id.layout_chatfile_imgvideo_option, "field 'mOptionPanel'");
        // The quoted field and method names are the fragment members these views are bound to.
        c_2.c(view, R.id.iv_chatfile_imgvideo_forward, "method 'clickForwardBtn'").setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.clickForwardBtn();
            }
        });
        c_2.c(view, R.id.iv_chatfile_imgvideo_delete, "method 'clickDeleteBtn'").setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.clickDeleteBtn();
            }
        });
    }
}
