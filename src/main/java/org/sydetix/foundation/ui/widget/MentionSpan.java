package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The image of an "@name" bubble that stands for a mentioned member in a message being typed.
 */
public class MentionSpan extends ImageSpan {

    public MentionSpan(Context context, Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
