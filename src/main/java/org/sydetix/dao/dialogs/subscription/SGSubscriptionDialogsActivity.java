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

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;

/**
 * The conversations with subscription accounts, shown by SubscriptionChatListFragment in the
 * frame of this screen.
 */
public class SGSubscriptionDialogsActivity extends BaseActivity {
    @BindView(R.id.root_view)
    LinearLayout mRootView;
    @BindView(R.id.header_bar)
    Toolbar mHeaderView;
    @BindView(R.id.chat_list)
    RecyclerView mChatList;
    @BindView(R.id.title_loading_bar)
    ProgressBar mTitleProgressBar;
    @BindView(R.id.tv_header_title)
    TextView mMainTitle;
    @BindView(R.id.new_msg_stub)
    ViewStub mUnreadMsgStub;
    @BindView(R.id.down_msg_stub)
    ViewStub mDownMsgStub;
    @BindView(R.id.stub_more_bar)
    ViewStub mMoreBarStub;
    @BindView(R.id.viewStub_chat_title)
    ViewStub chatTitleStub;
    @BindView(R.id.frame_layout)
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
