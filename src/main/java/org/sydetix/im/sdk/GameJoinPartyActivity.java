/*
 * Shows a game party invitation carried in the launching intent and lets the user join it,
 * download the game, or share the invite through WeChat. onCreate binds views and reads the
 * invitation, dialog id and send time from the intent, then sets up the toolbar and fills the
 * screen; with no invitation it stops after readIntent, which has already called finish.
 * updateButtons stores whether the game's package is installed in gameInstalled, and the confirm
 * click uses that flag to choose between opening the download URL and requesting an open id to
 * launch the game. An invitation older than two hours replaces both buttons with a timeout notice.
 */
package org.sydetix.im.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.chat.display.LocaleManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.shareauth.share.ShareContent;
import org.sydetix.dao.shareauth.share.WeChatShare;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

public class GameJoinPartyActivity extends BaseActivity {

    @BindView(R.id.title)
    protected Toolbar mToolbar;
    @BindView(R.id.game_desc_text)
    TextView mGameDescText;
    @BindView(R.id.game_icon_image)
    ImageView mIvGameIcon;
    @BindView(R.id.game_name_text)
    TextView mTvGameName;
    @BindView(R.id.down_hit)
    TextView mGameDownHintText;
    @BindView(R.id.game_start_text)
    TextView mGameStartText;
    @BindView(R.id.game_wechat_layout)
    View mWechatLayout;
    @BindView(R.id.tv_game_timeout)
    TextView mTvGameTimeout;
    @BindView(R.id.tv_disclaimer)
    TextView tvDisclaimer;

    /**
     * Deserialized from the intent extra; when it is null, onCreate stops early and the screen
     * finishes.
     */
    private SGMediaObject.AppInvitation gameInvitation;
    private long dialogId;
    /**
     * Starts as true and is refreshed from the package check each time updateButtons runs with an
     * invitation; clickConfirmBtn and launchGame branch on it.
     */
    private boolean gameInstalled = true;
    /**
     * Invitation message send time in epoch milliseconds, read from the intent; 0 means unknown
     * and turns the timeout check off.
     */
    private long messageSendTime;

    /**
     * Installed: the download hint is hidden, the button reads Join Party, and past the timeout
     * the button and share layout give way to the timeout text. Not installed: the hint is shown
     * and the button reads Download Game. It runs from bindGameInfo during onCreate, so an install
     * made while the screen is open shows only after the screen is recreated.
     */
    private void updateButtons() {
        if (gameInvitation != null) {
            gameInstalled = DensityUtil.isPackageInstalled(this, gameInvitation.androidGamePackageName);
        }
        if (gameInstalled) {
            mGameDownHintText.setVisibility(View.GONE);
            mGameStartText.setText(LocaleManager.getLocalizedString("JoinParty", R.string.JoinParty));
            if (isTimedOut()) {
                mGameStartText.setVisibility(View.GONE);
                mWechatLayout.setVisibility(View.GONE);
                mTvGameTimeout.setVisibility(View.VISIBLE);
            }
        } else {
            mGameDownHintText.setVisibility(View.VISIBLE);
            mGameStartText.setText(LocaleManager.getLocalizedString("DownloadGame", R.string.DownloadGame));
        }
    }

    /**
     * 1000 * 60 * 120L is 7,200,000 ms, so a message sent at time T is expired once the current
     * time passes T + 7,200,000.
     */
    private boolean isTimedOut() {
        // 游戏邀约时间大于两小时时，游戏不可加入
        return (messageSendTime != 0 && System.currentTimeMillis() - messageSendTime > 1000 * 60 * 120L);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_join_party);
        ButterKnife.bind(this);
        // readIntent is the only place gameInvitation is assigned and already calls finish when
        // none is found, so the return below only skips view setup.
        readIntent();
        if (gameInvitation == null) {
            return;
        }
        setupToolbar();
        bindGameInfo();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Not installed: opens the invitation's web download URL, and openUrl ignores an empty URL.
     * Installed: the two-hour limit is checked again at click time, because the screen may have
     * stayed open past the deadline since updateButtons ran; after that an open id is fetched and
     * the game is launched.
     */
    @OnClick(R.id.game_start_text)
    public void clickConfirmBtn() {
        if (!gameInstalled) {
            String url = null;
            if (gameInvitation != null) {
                url = gameInvitation.androidWebDownloadUrl;
            }
            GameUtils.openUrl(GameJoinPartyActivity.this, gameInvitation.gameId, url);
        } else {
            if (isTimedOut()) {
                mGameStartText.setVisibility(View.GONE);
                mWechatLayout.setVisibility(View.GONE);
                mTvGameTimeout.setVisibility(View.VISIBLE);
                return;
            }
            fetchOpenIdAndLaunch();
        }
    }


    /**
     * Does nothing without an invitation. A WeChat API handle is created on each click; if WeChat
     * is missing a toast is shown, otherwise the invite title, description, icon URL and web
     * download URL are passed to WeChatShare.
     */
    @OnClick(R.id.game_wechat_layout)
    public void clickWechatBtn() {
        if (gameInvitation != null) {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            if (!msgApi.isWXAppInstalled()) {
                Toast.makeText(this, LocaleManager.getLocalizedString("YouHaveNoInstallWechat", R.string.YouHaveNoInstallWechat), Toast.LENGTH_SHORT).show();
            } else {
                ShareContent content = new ShareContent();
                content.setDescription(gameInvitation.inviteDesc);
                content.setWebUrl(gameInvitation.androidWebDownloadUrl);
                content.setThumbPath(gameInvitation.iconUrl);
                content.setTitle(gameInvitation.inviteTitle);
                WeChatShare.share(this, content, false);
            }

        }
    }

    /**
     * Shows a progress indicator and requests the open id, which GameUtils runs on the io
     * scheduler; the result is observed on the main thread. bindUntilEvent(DESTROY) disposes the
     * subscription when the activity is destroyed, so no callback arrives after that. Both
     * callbacks dismiss the progress first: success passes the open id to launchGame, failure
     * shows a network error toast through the application context.
     */
    private void fetchOpenIdAndLaunch() {
        showLoadingProgressDefault();
        GameUtils.requestOpenId(gameInvitation.gameId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String openId) throws Exception {
                        dismissProgressOnMainThread();
                        launchGame(openId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressOnMainThread();
                        Toast.makeText(SGApplication.getInstance(), R.string.NetworkError, Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * dialogId and messageSendTime default to 0 when the extras are missing.
     */
    private void readIntent() {
        Intent extras = getIntent();
        if (extras != null) {
            dialogId = extras.getLongExtra("dialogId", 0);
            messageSendTime = extras.getLongExtra("messageSendTime", 0);
            LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
            if (dialog != null) {
                boolean groupFlag = dialog.groupFlag;
            }
            gameInvitation = (SGMediaObject.AppInvitation) extras.getSerializableExtra("gameInvitation");
        }

        if (gameInvitation == null) {
            finish();
        }
    }

    /**
     * If installed, tries the custom-scheme launch with the room id, room token and fetched open
     * id, and falls back to the web download URL when GameUtils.launchGame returns false. If not
     * installed, only a notice dialog is shown.
     */
    private void launchGame(String openId) {
        if (gameInstalled) {
            boolean success = GameUtils.launchGame(this,
                    gameInvitation.gameId,
                    gameInvitation.androidSchemaUrl,
                    gameInvitation.appId,
                    openId,
                    gameInvitation.roomId,
                    gameInvitation.roomToken);
            if (!success) {
                GameUtils.openUrl(GameJoinPartyActivity.this,
                        gameInvitation.gameId,
                        gameInvitation.androidWebDownloadUrl);
            }
        } else {
            // 未安装时弹出提示
            showOkDialog(LocaleManager.getLocalizedString("UndownloadTips", R.string.UndownloadTips));
        }
    }

    /**
     * Sets the button state before filling in content. The name falls back to gameName when the
     * invite title is empty, an empty description leaves the layout's own text, and an empty
     * disclaimer hides its view.
     */
    private void bindGameInfo() {
        updateButtons();
        ImageLoader2.getInstance().loadUrlRounded(this, gameInvitation.iconUrl, mIvGameIcon, R.drawable.icon_default, 3);
        mTvGameName.setText(TextUtils.isEmpty(gameInvitation.inviteTitle) ? gameInvitation.gameName : gameInvitation.inviteTitle);
        if (!TextUtils.isEmpty(gameInvitation.inviteDesc)) {
            mGameDescText.setText(gameInvitation.inviteDesc);
        }
        if (!TextUtils.isEmpty(gameInvitation.disclaimer)) {
            tvDisclaimer.setText(gameInvitation.disclaimer);
        } else {
            tvDisclaimer.setVisibility(View.GONE);
        }
    }

    /**
     * The game name, or a generic detail title when it is empty, goes into the toolbar's centered
     * title view, and the action bar's default title is turned off so only that one shows. The
     * navigation icon arrives as android.R.id.home, which finishes the activity.
     */
    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView centerTitleView = mToolbar.findViewById(R.id.tv_header_title);
        centerTitleView.setText(TextUtils.isEmpty(gameInvitation.gameName) ? getString(R.string.GamePartyDetail) : gameInvitation.gameName);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
