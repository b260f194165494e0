/*
 * EditText whose right compound drawable, set in XML, acts as a clear button. The drawable is
 * captured once at construction, hidden straight away, and shown again only while the field has
 * focus and holds text. The widget is its own focus listener and text watcher, and both callbacks
 * recompute the drawables while keeping the left one fixed. A tap released inside the right
 * compound padding empties the text while a right drawable is showing.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearableEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable leftDrawable;
    private Drawable clearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean focused = false;

    //触摸是的x点
    private int touchX = 0;
    /**
     * Checked only when focus is gained; onTextChanged shows the clear drawable on typing
     * regardless of this flag.
     */
    private boolean showClearButton = false;
    /**
     * 组件初始化
     */
    private void attachListeners() {
        try {
            // A view keeps a single focus listener, so a caller that sets its own replaces this
            // one and focus stops toggling the drawable.
            setOnFocusChangeListener(this);
            addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetDrawables() {
        try {
            // Drops the right drawable so the clear icon stays hidden until focus or typing brings
            // it back.
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            attachListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造器
     *
     * @param context
     * @param attr
     */
    public ClearableEditText(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.editTextStyle);
    }


    /**
     * 构造器
     *
     * @param context
     * @param attr
     */
    public ClearableEditText(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Runs after super so the drawables from the XML attributes are already applied and can be
        // captured.
        loadDrawables(attr);
    }

    /**
     * 载入图片 　*
     *
     * @param attr
     */
    private void loadDrawables(AttributeSet attr) {
        try {
            // 取得EditText的Drawable
            leftDrawable = this.getCompoundDrawables()[0];
            clearDrawable = this.getCompoundDrawables()[2];
            resetDrawables();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到文本
     *
     * @return
     */
    public String getTextString() {
        return this.getText().toString();
    }

    /**
     * 焦点发生变化
     */
    @Override
    public void onFocusChange(View view, boolean onFocus) {
        try {
            this.focused = onFocus;
            String text = this.getText().toString();
            // Gaining focus shows the icon only for non-empty text with showClearButton set;
            // losing focus always hides it.
            if (focused) {
                if (!text.equalsIgnoreCase("") && showClearButton) {
                    setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                }
            }
            if (!onFocus) {
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unfocused edits, such as setText from code, leave the drawables unchanged.
        if (focused) {
            if (TextUtils.isEmpty(s)) {
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            } else {
                if (clearDrawable == null) {
                    clearDrawable = this.getCompoundDrawables()[2];
                }
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchX = (int) event.getX();
                int eventX = touchX;
                // The hit test measures from the right edge. With width 600 and compound right
                // padding 80, a release at x 530 gives 70, which is within 80, so the text clears.
                // A release at x 500 gives 100 and nothing happens. The event still goes to super
                // afterwards.
                if (getCompoundDrawables()[2] != null && getWidth() - eventX <= this.getCompoundPaddingRight() && !TextUtils.isEmpty(getText().toString())) {
                    setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    public void setShowClearButton(boolean showClearButton) {
        this.showClearButton = showClearButton;
    }
}
