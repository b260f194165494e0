/*
 * Shows the detail screen for one collected item by choosing a fragment from the integer "type"
 * extra and placing it in the shared container layout. The activity's whole intent extras become
 * the fragment's arguments, so the fragment receives every key the caller put on the intent. A
 * RESULT_OK for request 111 returns to the main screen.
 */
package org.sydetix.dao.collection;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.fragment.CollectionAudioFragment;
import org.sydetix.dao.collection.fragment.CollectionImageFragment;
import org.sydetix.dao.collection.fragment.CollectionTextFragment;
import org.sydetix.dao.collection.fragment.CollectionVideoFragment2;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.lite.R;

/**
 * 收藏详情外层容器，
 */
public class CollectionDetailActivity extends BaseActivity {

    /**
     * Maps the type to a fragment: 100 is text, 200 image, 300 audio and 400 video. Any other
     * value, including the default 0 for a missing extra, adds no fragment and leaves the
     * container empty. Example: type 200 creates a CollectionImageFragment tagged with its simple
     * class name.
     */
    private void showFragmentByType(int collectionType) {
        if (collectionType == 300) {
            CollectionAudioFragment collectionAudioFragment = new CollectionAudioFragment();
            collectionAudioFragment.setArguments(getIntent().getExtras());
            initFragmentContainer(R.id.layout_fragment_container, collectionAudioFragment, CollectionAudioFragment.class.getSimpleName());
        } else if (collectionType == 200) {
            CollectionImageFragment collectionImageFragment = new CollectionImageFragment();
            collectionImageFragment.setArguments(getIntent().getExtras());
            initFragmentContainer(R.id.layout_fragment_container, collectionImageFragment, CollectionImageFragment.class.getSimpleName());
        } else if (collectionType == 100) {
            CollectionTextFragment collectionTextFragment = new CollectionTextFragment();
            collectionTextFragment.setArguments(getIntent().getExtras());
            initFragmentContainer(R.id.layout_fragment_container, collectionTextFragment, CollectionTextFragment.class.getSimpleName());
        } else if (collectionType == 400) {
            CollectionVideoFragment2 collectionVideoFragment = new CollectionVideoFragment2();
            collectionVideoFragment.setArguments(getIntent().getExtras());
            initFragmentContainer(R.id.layout_fragment_container, collectionVideoFragment, CollectionVideoFragment2.class.getSimpleName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same handling as the list screen: an OK result for request 111 reopens the main screen
        // with FLAG_ACTIVITY_CLEAR_TOP, dropping the activities above it.
        if (resultCode == RESULT_OK && requestCode == 111) {
            Intent intent = new PackageIntent("org.sydetix.base.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because showFragmentByType places the fragment into
        // R.id.layout_fragment_container from this layout.
        setContentView(R.layout.activity_fragment_container);
        int type = getIntent().getIntExtra("type", 0);
        showFragmentByType(type);
    }
}
