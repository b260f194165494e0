package org.telegram.ui.Cells.chat;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan that also requires subclasses to implement onLongClick.
 */
public abstract class ClickableLinkSpan extends ClickableSpan {

    public abstract void onLongClick(View widget);

}
