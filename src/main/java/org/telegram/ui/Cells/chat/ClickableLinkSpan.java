package org.telegram.ui.Cells.chat;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan that also requires subclasses to implement onClick2.
 */
public abstract class ClickableLinkSpan extends ClickableSpan {

    public abstract void onClick2(View widget);

}
