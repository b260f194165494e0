package org.belrovo.libeasyemoji.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.belrovo.libeasyemoji.provider.PageData;

/**
 * One page of the emoji panel. The panel hands it its page data in the arguments and sets the
 * listener that types the picked emoji.
 */
public abstract class BaseEmojiPageFragment extends Fragment {
    public static final String PAGE = "page";
    protected OnEmojiPickListener listener;

    public abstract void setPageData(PageData pageData);

    public void setListener(OnEmojiPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(PAGE)) {
            setPageData((PageData) getArguments().getParcelable(PAGE));
        }
    }

    /**
     * Receives what the user picks on a page.
     */
    public interface OnEmojiPickListener {
        void onEmojiPicked(String emoji);

        void onBackspace();
    }
}
