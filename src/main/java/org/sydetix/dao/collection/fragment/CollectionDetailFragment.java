/*
 * Shows the detail screen for one saved collection item: the sender's avatar and nickname, the
 * save time, and a content area that subclasses fill in. initView inflates the shared layout,
 * finds the header views and places the view from createContentView into the frame. initData then
 * reads the collection from the fragment arguments and fills the header through bindCollection.
 * Subclasses call super.initData first so that the protected collection is set before they use it.
 * bindCollection writes to views found in initView, so initView has to run first.
 */
package org.sydetix.dao.collection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;

public class CollectionDetailFragment extends BaseFragment {

    ImageView avatarView;
    TextView nickView;
    FrameLayout contentLayout;
    /**
     * Stays null when there are no arguments or no "data" entry; subclasses must check it before
     * use.
     */
    protected Collection collection;
    TextView timeView;

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("Detail", R.string.Detail));
        Bundle bundle = getArguments();
        if (bundle != null) {
            collection = bundle.getParcelable("data");
        }
        if (collection != null) {
            bindCollection(collection);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_collection_common, viewGroup, false);
        avatarView = rootView.findViewById(butterknife.R.id.icon);
        nickView = rootView.findViewById(R.id.tv_nick);
        contentLayout = rootView.findViewById(R.id.f_layout);
        timeView = rootView.findViewById(R.id.tv_time);

        View view = createContentView(inflater, contentLayout);
        if (view != null) {
            contentLayout.addView(view);
        }
        return rootView;
    }

    /**
     * Returning null adds nothing to the content frame; subclasses override this to supply their
     * own view.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        return null;
    }

    /**
     * The time is always set, but the avatar and nickname are set only when DialogCenter knows the
     * source user; otherwise they keep their layout defaults.
     */
    public void bindCollection(Collection c) {
        timeView.setText(getString(R.string.collection_by) + LocaleManager.formatDate(c.createTime));

        final SGLocalRPC.LUser lUser = DialogCenter.getInstance().getUser(c.srcId);
        if (lUser == null) {
            return;
        }
        String lastAvatarUrl = lUser.smallAvatarUrl;
        MessageUtils.loadImageInto(avatarView, lastAvatarUrl, R.drawable.default_user_icon);
        nickView.setText(lUser.name);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button goes back, but the event is still passed on and super's result is
        // returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
