/*
 * Shows the details of one message passed in the launching intent. The upper fragment holds the
 * message cell, and the status fragment below it is chosen by whether the dialog id falls in the
 * group range. onCreate binds views and sets the header, then reads the message and builds the
 * fragments only if one is present. Once the cell fragment reports its height, the scroll view
 * scrolls past it after a short delay. Other code can ask this activity for the cell's browse
 * images and thumbnail views.
 */
package org.sydetix.dao.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.common.text.ThemeUtils;
import org.sydetix.dao.dialogs.view.fragment.MsgDetailGroupFragment;
import org.sydetix.dao.dialogs.view.fragment.MsgDetailMessageFragment;
import org.sydetix.dao.dialogs.view.fragment.MsgDetailPrivateFragment;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;

public class MsgDetailActivity extends BaseActivity {
    private LMessage detailMessage;
    @BindView(R.id.nsv_msg_detail) NestedScrollView mScrollView;
    private MsgDetailMessageFragment cellFragment;
    private MsgDetailGroupFragment groupFragment;
    private MsgDetailPrivateFragment privateFragment;

    private void initMessage() {
        Intent intent = getIntent();
        if (intent != null) {
            detailMessage = intent.getParcelableExtra("extra");
        }

        // finish() does not stop onCreate, so onCreate checks detailMessage again before building
        // fragments.
        if (detailMessage == null) {
            finish();
        }
    }

    private void initFragments() {
        cellFragment = new MsgDetailMessageFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra", detailMessage);
        cellFragment.setArguments(args);
        initFragmentContainer(R.id.container_msg_detail_cell, cellFragment, cellFragment.getClass().getSimpleName());

        //判断私人聊天还是群聊天
        if (detailMessage.dialogId > 10000000000L) {
            //群聊的回复情况
            groupFragment = new MsgDetailGroupFragment();
            // Dialog ids strictly above 10000000000 take this group branch, e.g. 10000000001;
            // 10000000000 itself goes to the private branch. The group fragment gets the message's
            // statusDetailJson as its extra, plus the dialog id.
            Bundle groupArgs = new Bundle();
            groupArgs.putString("extra", detailMessage.statusDetailJson);
            groupArgs.putLong("dialogId", detailMessage.dialogId);
            groupFragment.setArguments(groupArgs);
            initFragmentContainer(R.id.container_msg_detail_status, groupFragment, groupFragment.getClass().getSimpleName());

        } else {
            //私人消息的情况
            privateFragment = new MsgDetailPrivateFragment();
            Bundle privateArgs = new Bundle();
            // The private fragment always receives 0 for both extra and extra2.
            privateArgs.putLong("extra", 0);
            privateArgs.putLong("extra2", 0);
            privateFragment.setArguments(privateArgs);
            initFragmentContainer(R.id.container_msg_detail_status, privateFragment, privateFragment.getClass().getSimpleName());
        }

        cellFragment.setListener(new MsgDetailMessageFragment.OnHeightMeasuredListener() {
            @Override public void onHeightMeasured(final int height) {
                if (mScrollView != null) {
                    // After a 300 ms delay the view scrolls to the reported height, e.g. a 480 px
                    // cell scrolls it to y 480. The null check skips this when the view is not
                    // bound.
                    mScrollView.postDelayed(new Runnable() {
                        @Override public void run() {
                            mScrollView.scrollTo(0, height);
                        }
                    }, 300);
                }
            }
        });
    }

    public ArrayList<BrowseItem> getCellItems(LMessage message) {
        // Without a cell fragment this returns an empty list, while createCellViews below returns
        // null in the same case.
        if (cellFragment != null) {
            return cellFragment.buildBrowseImages(message);
        }
        return new ArrayList<>();
    }

    public ArrayList<View> createCellViews(ArrayList<BrowseItem> items) {

        if (cellFragment != null) {
            return cellFragment.getThumbnailViews(items);
        }

        return null;
    }

    @Override public void onBackPressed() {
        finish();
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        // LAYOUT_STABLE keeps the content layout from shifting as the system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ThemeUtils.applyTextSizeTheme(this);
        // Binding after setContentView fills mScrollView, which the height listener uses later.
        ButterKnife.bind(this);
        setupHeader(getString(R.string.msg_detail), true);
        initMessage();
        if (detailMessage == null) {
            return;
        }
        initFragments();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
