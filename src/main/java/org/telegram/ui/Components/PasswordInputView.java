package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A numeric password field drawn as a row of boxes, one per digit, with a dot in each box that is
 * filled. Dots and borders take the text colour.
 */
public class PasswordInputView extends AppCompatEditText {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int passwordLength = 6;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackground(null);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getCurrentTextColor();
        borderPaint.setColor(color);
        dotPaint.setColor(color);
        float half = borderPaint.getStrokeWidth() / 2;
        float boxWidth = (getWidth() - 2 * half) / passwordLength;
        float height = getHeight();
        canvas.drawRect(half, half, getWidth() - half, height - half, borderPaint);
        for (int i = 1; i < passwordLength; i++) {
            canvas.drawLine(half + boxWidth * i, 0, half + boxWidth * i, height, borderPaint);
        }
        int filled = getText() == null ? 0 : Math.min(getText().length(), passwordLength);
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < filled; i++) {
            canvas.drawCircle(half + boxWidth * (i + 0.5f), height / 2, radius, dotPaint);
        }
    }
}
