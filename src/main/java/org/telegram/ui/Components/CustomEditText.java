/*
 * EditText that paints a "length/maximum" counter in its bottom-right corner and puts a clear icon
 * on the right. The maximum only feeds the counter text; nothing here limits input to it. Every
 * text change invalidates the view so onDraw repaints the counter with the new length.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import org.sydetix.lite.R;

public class CustomEditText extends AppCompatEditText {

    private int maxCount;
    private Paint counterPaint;
    private int countBottomMargin = 10;
    private int countRightMargin = 20;
    /**
     * Field initializers run before the constructor body, so this is still true inside initView.
     * The icon and its touch listener are therefore always installed at construction, and
     * setShowClearButton later only swaps the drawable.
     */
    private boolean showClearButton = true;
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxCount = 100;
        initView();
    }

    private void initView() {
        counterPaint = new Paint();
        counterPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.character_count_text_size));
        counterPaint.setColor(getResources().getColor(R.color.color_767e8b));
        counterPaint.setTextAlign(Paint.Align.RIGHT);
        int padding_lr_35dp = getResources().getDimensionPixelSize(R.dimen.character_count_padding_right);
        // Overrides any right padding from XML with a fixed dimension.
        setPadding(getPaddingLeft(), getPaddingTop(), padding_lr_35dp, getPaddingBottom());
        if (showClearButton) {
            Drawable clearIcon = getResources().getDrawable(R.drawable.ic_clear);
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);

            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getCompoundDrawables()[2] != null) {
                        // The hit zone starts one icon width left of the right padding: width 600,
                        // right padding 70 and icon width 40 give x > 490. Any action there,
                        // including down and move, clears the text and consumes the event. With no
                        // right drawable, every touch passes through.
                        boolean isTouch = event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
                        if (isTouch) {
                            setText("");
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });
        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String countText = getText().length() + "/" + maxCount;
        // The paint is right-aligned, so the counter ends 20 px from the right edge. Its baseline
        // sits below the bottom padding line by the field's text size, less the counter's descent
        // and 10 px.
        canvas.drawText(countText, (float) (getWidth() - countRightMargin),
                (int) (getHeight() - getPaddingBottom() + getTextSize() - counterPaint.descent() - countBottomMargin),
                counterPaint);
    }

    public void setMaxCharacterCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setMaxLength(int maxCount){
        // Unlike setMaxCharacterCount, this does not invalidate, so the counter shows the new
        // value only at the next redraw.
        this.maxCount = maxCount;
    }

    public void setShowClearButton(boolean showClearButton) {
        this.showClearButton = showClearButton;
        if (showClearButton) {
            Drawable clearIcon = getResources().getDrawable(R.drawable.ic_clear);
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
