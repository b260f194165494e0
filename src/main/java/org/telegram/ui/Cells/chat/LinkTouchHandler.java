/*
 * Touch listener for a TextView that turns each down and up event into a character offset and
 * looks for a ClickableLinkSpan there. Down arms a delayed long-press runner, and up clicks the
 * span unless that runner has already fired. Cancel, or an up away from any link, drops the
 * pending runner. The consumeEvents constructor installs a listener that records the last span
 * touched in clickedSpan, so a caller can run it later with performPendingClick or drop it with
 * clearPendingClick.
 */
package org.telegram.ui.Cells.chat;

import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Finds the ClickableLinkSpan under the finger. Its onClick runs on release, and onLongClick runs if
 * the finger stays down for the long-press timeout.
 */
public class LinkTouchHandler implements View.OnTouchListener {
    private SpanClickListener spanListener;
    private boolean consumeEvents;
    private LongPressSpanRunner longPressTask;
    /**
     * Filled by the listener that the consumeEvents constructor installs. With the no-argument
     * constructor spanListener stays null, so onTouch never sets this.
     */
    ClickableLinkSpan clickedSpan = null;

    /**
     * Runs a recorded span at most once, since the field is cleared after the click.
     */
    public void performPendingClick(View view) {
        if (this.clickedSpan != null) {
            this.clickedSpan.onClick(view);
            this.clickedSpan = null;
        }
    }

    public void clearPendingClick() {
        clickedSpan = null;
    }

    @Override
    public boolean onTouch(View widget, MotionEvent event) {
        // The runner is bound to the first widget passed in. Later touches reuse it, and
        // onLongClick is called with that first view.
        if (this.longPressTask == null) {
            this.longPressTask = new LongPressSpanRunner(widget);
        }

        int action = event.getAction();
        TextView textView = (TextView) widget;
        textView.setMovementMethod(null);
        CharSequence text = textView.getText();
        // Wraps the text in a Spannable so getSpans can be queried whatever CharSequence type
        // getText returns.
        Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by subtracting the total padding and
            // adding the scroll. Example: a tap at x 50 with left padding 20 and scrollX 0 maps to
            // layout x 30.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span found at the offset is used.
            ClickableLinkSpan[] links = stext.getSpans(off, off, ClickableLinkSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // Resetting before posting stops a long press from an earlier gesture from
                    // suppressing this gesture's click.
                    this.longPressTask.resetTriggered();
                    this.longPressTask.setSpan(links[0]);
                    if (this.spanListener != null) {
                        this.spanListener.onSpanTouched(action, links[0]);
                    }
                    widget.postDelayed(this.longPressTask, (long) ViewConfiguration.getLongPressTimeout());
                } else {
                    if (this.spanListener != null) {
                        this.spanListener.onSpanTouched(action, links[0]);
                    }
                    // If the long press has already run, the up does not click as well.
                    if (!this.longPressTask.isTriggered()) {
                        widget.removeCallbacks(this.longPressTask);
                        links[0].onClick(textView);
                    }
                }

                // For link events this returns true only when consumeEvents is false. With
                // consumeEvents true the event is reported as unhandled.
                return !this.consumeEvents;
            }
            if (action == MotionEvent.ACTION_UP) {
                // An up away from any link still cancels a long press that was started on a link.
                widget.removeCallbacks(this.longPressTask);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            widget.removeCallbacks(this.longPressTask);
        }

        return false;
    }

    public LinkTouchHandler() {
    }

    public LinkTouchHandler(boolean consumeEvents) {
        this.consumeEvents = consumeEvents;
        this.spanListener = new SpanClickListener() {
            @Override
            public void onSpanTouched(int action, ClickableLinkSpan span) {
                if (span != null) {
                    clickedSpan = span;
                }

            }
        };
    }

    interface SpanClickListener {
        void onSpanTouched(int action, ClickableLinkSpan span);
    }

    /**
     * Its triggered flag lets onTouch tell whether the long press fired before the finger lifted.
     */
    private static class LongPressSpanRunner implements Runnable {
        private ClickableLinkSpan span;
        private View view;
        private boolean triggered = false;

        LongPressSpanRunner(View view) {
            this.view = view;
        }

        public boolean isTriggered() {
            return this.triggered;
        }

        public void resetTriggered() {
            this.triggered = false;
        }

        public void setSpan(ClickableLinkSpan span) {
            this.span = span;
        }

        @Override
        public void run() {
            this.span.onLongClick(this.view);
            this.triggered = true;
        }
    }
}
