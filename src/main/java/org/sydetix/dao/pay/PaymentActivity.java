/*
 * Entry screen for a pay request passed in through an intent. The payload is parsed into
 * ShareManager unless one is already held there. A user who is not logged in is sent to
 * LaunchActivity. Otherwise the screen hosts TradeConfirmFragment. Leaving by the toolbar arrow or
 * the back key sends a pay response intent back, clears the payload and finishes.
 */
package org.sydetix.dao.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.LaunchActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.pay.fragment.TradeConfirmFragment;
import org.sydetix.im.sdk.ShareIntentParser;
import org.sydetix.im.sdk.ShareManager;
import org.sydetix.im.sdk.SgApiIntents;
import org.sydetix.lite.R;

public class PaymentActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;

    @BindView(R.id.content)
    FrameLayout contentLayout;

    TextView titleView;

    /**
     * An existing ShareManager payload takes precedence, and the intent is then not inspected.
     * Only when none is held must the intent be a pay intent, or the activity finishes.
     */
    private void handleIntent(Intent intent) {
        if (!ShareManager.getInstance().hasPayload()) {
            if (intent == null || !ShareIntentParser.isPayIntent(intent)) {
                this.finish();
                return;
            }
            ShareManager.getInstance().handleSharePayload(intent);
        }

        if (!CurrentUserManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LaunchActivity.class));
            // No return follows, so onCreate still goes on after the launch screen has been
            // started.
            finish();
        }
    }

    private void returnToChat() {
        // Replies with status -2 and an empty message, then clears the payload so a later launch
        // does not reuse it.
        Intent respIntent = SgApiIntents.payResponseIntent(ShareManager.getInstance().getPayload(),
                -2, "");
        startActivity(respIntent);
        ShareManager.getInstance().clearPayload();
        this.finish();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        titleView = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText("确认交易");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToChat();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then the cancel response is sent.
        super.onBackPressed();
        returnToChat();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Share state is reset before the intent is read, but the pay payload is kept, so
        // handleIntent may still find one.
        ShareManager.getInstance().clearShareObj();
        // Any exception while parsing the intent ends the activity before a layout is set.
        try {
            handleIntent(getIntent());
        } catch (Exception e) {
            this.finish();
            return;
        }

        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);

        initToolbar();

        // The fragment is created only when handleIntent left a payload behind; otherwise the
        // screen closes.
        if (ShareManager.getInstance().hasPayload()) {
            initFragmentContainer(R.id.content, TradeConfirmFragment.newInstance(),
                    TradeConfirmFragment.class.getSimpleName());
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. The fragment already shown is
        // not replaced here.
        setIntent(intent);
        ShareManager.getInstance().clearShareObj();
        handleIntent(intent);
    }

}
