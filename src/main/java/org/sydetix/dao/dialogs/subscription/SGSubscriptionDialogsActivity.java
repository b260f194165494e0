package org.sydetix.dao.dialogs.subscription;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;

/**
 * The conversations with subscription accounts, shown by SubscriptionChatListFragment in the
 * frame of this screen.
 */
public class SGSubscriptionDialogsActivity extends BaseActivity {
    LinearLayout mRootView;
    Toolbar mHeaderView;
    RecyclerView mChatList;
    ProgressBar mTitleProgressBar;
    TextView mMainTitle;
    ViewStub mUnreadMsgStub;
    ViewStub mDownMsgStub;
    ViewStub mMoreBarStub;
    ViewStub chatTitleStub;
    FrameLayout frameLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sg_subscription_dialogs);
        ButterKnife.bind(this);
        mMainTitle.setText(R.string.SubscribeAssistantConversation);
        mTitleProgressBar.setVisibility(View.GONE);
        mChatList.setVisibility(View.GONE);
        initFragmentContainer(R.id.frame_layout, new SubscriptionChatListFragment(), SubscriptionChatListFragment.class.getCanonicalName());
    }
}
