package org.sydetix.foundation.panel;

/**
 * The panel that have intercept control event.
 * <p>
 * Should notify when keyboard is shown. And invoke {@link #show()} while it's showing
 * and intent to show, then hide keyboard and not show until keyboard hide.
 *
 */
public interface Panel {
    /**
     * Keyboard has been shown.
     */
    void onKeyboardShown();

    /**
     * The panel is visible
     */
    boolean isShowing();

    /**
     * Handle panel show
     */
    void show();

    /**
     * The panel has not been hidden by the keyboard
     */
    boolean isVisible();
}
