/*
 * Binds GameJoinPartyActivity's annotated fields to views found under the given root and connects
 * the two clickable views to the activity's handlers. Each lookup is a required one that also
 * checks the view's type. The start text and the WeChat layout each get a debouncing click
 * listener that calls clickConfirmBtn or clickWechatBtn, which filters out rapid repeat taps.
 */
package org.sydetix.im.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GameJoinPartyActivity_ViewBinding implements Unbinder {
    @UiThread
    public GameJoinPartyActivity_ViewBinding(final GameJoinPartyActivity target, View source) {
        // R.id.title resolves against the imported butterknife.R, while every other id here comes
        // from org.sydetix.lite.R.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mToolbar'", Toolbar.class);
        target.mIvGameIcon = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.game_icon_image, "field 'mIvGameIcon'", ImageView.class);
        target.mTvGameName = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.game_name_text, "field 'mTvGameName'", TextView.class);
        target.mGameDescText = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.game_desc_text, "field 'mGameDescText'", TextView.class);
        View view;
        // The start text is looked up once as a plain View, so the same instance is both the cast
        // field and the click target. The description names both uses for the lookup error
        // message.
        view = Utils.findRequiredView(source, org.sydetix.lite.R.id.game_start_text, "field 'mGameStartText' and method 'clickConfirmBtn'");
        target.mGameStartText = Utils.castView(view, org.sydetix.lite.R.id.game_start_text, "field 'mGameStartText'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickConfirmBtn();
            }
        });
        target.mGameDownHintText = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.down_hit, "field 'mGameDownHintText'", TextView.class);
        view = Utils.findRequiredView(source, org.sydetix.lite.R.id.game_wechat_layout, "field 'mWechatLayout' and method 'clickWechatBtn'");
        target.mWechatLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWechatBtn();
            }
        });
        target.mTvGameTimeout = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.tv_game_timeout, "field 'mTvGameTimeout'", TextView.class);
        target.tvDisclaimer = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.tv_disclaimer, "field 'tvDisclaimer'", TextView.class);
    }

    /**
     * Releases nothing: the bound fields and click listeners stay in place after unbind.
     */
    @Override
    public void unbind() {
    }
}
