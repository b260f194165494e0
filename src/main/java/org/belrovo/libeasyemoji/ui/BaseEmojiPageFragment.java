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
    protected OnEmojiPickListener a_4;

    public abstract void l(PageData pageData);

    public void setListener(OnEmojiPickListener listener) {
        a_4 = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(PAGE)) {
            l((PageData) getArguments().getParcelable(PAGE));
        }
    }

    /**
     * Receives what the user picks on a page.
     */
    public interface OnEmojiPickListener {
        void e(String emoji);

        void f();
    }
}
