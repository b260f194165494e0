/*
 * Wires AuthLoginActivity's views when ButterKnife.bind is called on it. The constructor finds
 * each required view by id in the source view and stores it in the matching activity field, and it
 * fails with the quoted field description if a view is missing or has the wrong type. The login
 * text view also gets a debouncing click listener that calls clickAuthLogin, which drops repeat
 * clicks that arrive before the first one is handled.
 */
package org.sydetix.dao.shareauth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AuthLoginActivity_ViewBinding implements Unbinder {

    @UiThread
    public AuthLoginActivity_ViewBinding(final AuthLoginActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        // The view is looked up once and used both for the field and for the click listener.
        View view = Utils.findRequiredView(source, R.id.tv_authlogin_login, "field 'tvAuthLogin' and method 'clickAuthLogin'");
        target.tvAuthLogin = Utils.castView(view, R.id.tv_authlogin_login, "field 'tvAuthLogin'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override public void doClick(View v) {
                target.clickAuthLogin();
            }
        });
        target.tvThirdAppName = Utils.findRequiredViewAsType(source, R.id.tv_authlogin_appname, "field 'tvThirdAppName'", TextView.class);
        target.ivThirdAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_authlogin_appicon, "field 'ivThirdAppIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
