/*
 * Minimal cell contract for the time label, the content background and a cap on content width.
 */
package org.telegram.ui.Cells.chat.messagecell;

public interface ChatCellBase {

    void hideTime();

    void setTimeText(String timeText);

    void setContentBackgroundColor(int color);

    void setContentBackgroundResource(int resId);

    void setMaxWidth(int maxWidth);
}
