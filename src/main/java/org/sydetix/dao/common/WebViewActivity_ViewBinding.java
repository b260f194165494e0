/*
 * Connects WebViewActivity's four view fields to the views with matching ids in the given source
 * view. Each lookup is required and typed, so a missing id or a view of another class fails during
 * binding, and since unbind does nothing the fields keep their references afterward.
 */
package org.sydetix.dao.common;

import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.webview_pb, "field 'mProgressBar'", ProgressBar.class);
        target.mErrorViewStub = Utils.findRequiredViewAsType(source, R.id.viewstub_webview_error, "field 'mErrorViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
    }
}
