/*
 * Assigns ChatFileActivity's toolbar, two tab views and two underline views from its layout by id,
 * and routes tab taps to clickImgVideoPage and clickFilePage. Each required lookup fails at bind
 * time if its id is missing or names a view of the wrong type.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatFileActivity_ViewBinding implements Unbinder {
    @UiThread
    public ChatFileActivity_ViewBinding(final ChatFileActivity target, View source) {

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tab_chatfile_imgvideo, "field 'mTabImgVideo' and method 'clickImgVideoPage'");
        target.mTabImgVideo = view;
        // Debouncing drops a tap arriving right after one just handled, so a quick double tap
        // switches pages once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickImgVideoPage();
            }
        });

        // Underlines are looked up as plain views, so any view type fits them.
        target.mLineImgVideoSelected = Utils.findRequiredView(source, R.id.line_chatfile_imgvideo, "field 'mLineImgVideoSelected'");

        view = Utils.findRequiredView(source, R.id.tab_chatfile_file, "field 'mTabFile' and method 'clickFilePage'");
        target.mTabFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFilePage();
            }
        });

        target.mLineFileSelected = Utils.findRequiredView(source, R.id.line_chatfile_file, "field 'mLineFileSelected'");
    }

    @Override
    public void unbind() {
    }
}
