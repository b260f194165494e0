package org.belrovo.libeasyemoji.b;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.belrovo.libeasyemoji.b.h.d_2;

/**
 * One page of the emoji panel. The panel hands it its page data in the arguments and sets the
 * listener that types the picked emoji.
 */
public abstract class c_2 extends Fragment {
    public static final String PAGE = "page";
    protected a a_4;

    public abstract void l(d_2 pageData);

    public void setListener(a listener) {
        a_4 = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(PAGE)) {
            l((d_2) getArguments().getParcelable(PAGE));
        }
    }

    /**
     * Receives what the user picks on a page.
     */
    public interface a {
        void e(String emoji);

        void f();
    }
}
