/*
 * Shows a group's current notice with the poster's avatar, name and post time, or an empty-state
 * layout when there is no notice. initData reads the arguments first, because the header, admin
 * tips and content all depend on them. Admins get an Edit menu item that opens
 * GroupNoticeEditFragment through the host BaseActivity, passing the same dialogId and notice.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;

public class GroupNoticeShowFragment extends BaseFragment{

    @BindView(R.id.layout_groupnotice_show_empty)
    View mLayoutEmpty;

    @BindView(R.id.layout_groupnotice_show_content)
    View mLayoutContent;

    @BindView(R.id.iv_groupnotice_show_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.tv_groupnotice_show_name)
    TextView mTvName;

    @BindView(R.id.tv_groupnotice_show_time)
    TextView mTvTime;

    @BindView(R.id.tv_groupnotice_show_notice)
    TextView mTvNotice;

    @BindView(R.id.tv_groupnotice_show_adminedittips)
    TextView mTvAdminEditTips;

    /**
     * Decides whether the admin edit tips are hidden and whether the Edit menu item is inflated.
     */
    private boolean isAdmin;
    private long dialogId;
    private String notice;
    /**
     * postUin, postTime and postAvatar come from arguments prefixed "notice."; a missing long
     * reads as 0 and a missing string as null.
     */
    private long postUin;
    private long postTime;
    private String postAvatar;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_groupnotice_show, container, false);
        ButterKnife.bind(this, view);

        return view;

    }

    @Override
    public void initData() {

        // Must run before the other steps, since each of them reads the fields set here.
        readArguments();

        setupHeader();
        
        hideAdminTips();

        bindContent();
    }

    private void readArguments() {
        Bundle bd = getArguments();
        if (bd != null) {
            isAdmin = bd.getBoolean("isAdmin");
            dialogId = bd.getLong("dialogId");
            notice = bd.getString("notice");

            postUin = bd.getLong("notice.postUin");
            postTime = bd.getLong("notice.postTime");
            postAvatar = bd.getString("notice.postAvatar");
        }
    }

    private void bindContent() {
        // A null or empty notice shows only the empty layout; the avatar, name and time views are
        // left untouched.
        if (TextUtils.isEmpty(notice)) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
            return;
        }

        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutEmpty.setVisibility(View.GONE);

        mTvNotice.setText(notice);
        MessageUtils.loadImageInto(mIvAvatar, postAvatar, R.drawable.default_user_icon);
        // Uses the name DialogCenter knows for the poster. When the user is not found, it falls
        // back to MessageUtils.buildSessionId(postUin).
        SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(postUin);
        if (user != null) {
            mTvName.setText(user.name);
        } else {
            mTvName.setText(MessageUtils.buildSessionId(postUin));
        }
        // postTime is formatted by LocaleManager.formatDateMinutes; a missing argument formats 0.
        mTvTime.setText(LocaleManager.formatDateMinutes(postTime));
    }

    private void setupHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView mTvTitle = mHeaderView.findViewById(R.id.tv_header_title);
        mTvTitle.setText(R.string.GroupNotice);

        setHasOptionsMenu(true); //让fragment 有menu 事件回调
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void hideAdminTips() {
        // Only hides the tips. For non-admins the view keeps its visibility from the layout.
        if (isAdmin) {
            mTvAdminEditTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Non-admins get no toolbar_right_icon item, so the edit branch of onOptionsItemSelected
        // is reachable only for admins.
        if (isAdmin) {
            inflater.inflate(R.menu.header_right_btn, menu);

            MenuItem finishItem = menu.findItem(R.id.toolbar_right_icon);
            finishItem.setIcon(null);
            finishItem.setTitle(R.string.Edit);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back from the toolbar reports RESULT_CANCELED before finishing.
            getActivity().setResult(Activity.RESULT_CANCELED, null);
            getActivity().finish();
            return true;
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            // Uses the keys that GroupNoticeEditFragment.loadArguments reads: "dialogId" and
            // "notice".
            Bundle bundle = new Bundle();
            bundle.putLong("dialogId", dialogId);
            bundle.putString("notice", notice);
            GroupNoticeEditFragment fragment = new GroupNoticeEditFragment();
            fragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(fragment, GroupNoticeEditFragment.class.getSimpleName());
        }
        // The edit branch also falls through to super, which supplies the return value.
        return super.onOptionsItemSelected(item);
    }
}
