package org.belrovo.libeasyemoji.b.h;

import android.text.Spannable;

/**
 * Emoji parser: finds the emoji code that starts at an offset of the text.
 */
public interface a {
    e_2 a(Spannable spannable, int i);
}
