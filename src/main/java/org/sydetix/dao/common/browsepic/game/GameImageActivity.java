/*
 * Shows a set of game images one page per position, giving each entry of the inherited image list
 * its own GameImageFragment; both page loaders return null.
 */
package org.sydetix.dao.common.browsepic.game;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.common.browsepic.BrowsePicActivity;

public class GameImageActivity extends BrowsePicActivity {
    @Override
    protected Fragment createFragment(int position) {
        // Position indexes straight into imageList, so it must lie within the list's bounds.
        return GameImageFragment.newInstance(imageList.get(position));
    }

    @Override
    protected List<BrowseItem> loadPreviousPages(List<BrowseItem> previousItems) {
        return null;
    }

    @Override
    protected List<BrowseItem> loadNextPages(List<BrowseItem> nextItems) {
        return null;
    }
}
