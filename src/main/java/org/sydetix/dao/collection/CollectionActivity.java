/*
 * Hosts the collection list screen. It places a CollectionFragment in the container layout,
 * records whether the screen was opened for forwarding only, and listens on the default EventBus
 * for a close request. The onlyForward flag is static, so other code can read it through
 * getOnlyForward() while the activity lives. onCreate sets it from the intent and onDestroy clears
 * it, and EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package org.sydetix.dao.collection;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.event.CollectionEvent;
import org.sydetix.dao.collection.fragment.CollectionFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.lite.R;

/**
 * 收藏外层容器，
 */
public class CollectionActivity extends BaseActivity {
    /**
     * Shared by every instance: the most recently created one sets it, and any instance's
     * onDestroy resets it to false.
     */
    private static boolean onlyForward;

    public static boolean getOnlyForward() {
        return onlyForward;
    }

    /**
     * Runs on the main thread because finish() must be called there; events whose type is not 2
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(CollectionEvent event) {
        if (event.getType() == 2) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 returning RESULT_OK sends the user back to the main screen;
        // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing main screen instead
        // of adding another copy.
        if (resultCode == RESULT_OK && requestCode == 111) {
            Intent intent = new PackageIntent("org.sydetix.base.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // A missing extra means false. It is set before the fragment is added, so getOnlyForward()
        // already returns the intent's value by then.
        onlyForward = getIntent().getBooleanExtra("isOnlyForward", false);
        initFragmentContainer(R.id.layout_fragment_container, new CollectionFragment(), CollectionFragment.class.getSimpleName());
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onlyForward = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
