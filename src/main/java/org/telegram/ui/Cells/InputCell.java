/*
 * Lays out an emoji-capable, single-line EditText that takes all spare width, next to a 30x30
 * clear button. The hint, hint colour and text size can come from XML attributes. One TextWatcher
 * keeps the clear button visible only while there is text. Once setMaxLengthBytes has set a
 * positive limit, the same watcher trims newly typed or pasted characters so the GBK-encoded text
 * fits in that many bytes.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;

import org.belrovo.libeasyemoji.emojicon.EmojiconEditText;
import org.sydetix.lite.R;
import org.sydetix.foundation.event.DensityUtil;
import org.telegram.ui.Components.LayoutParamsFactory;

public class InputCell extends LinearLayout {
    private EmojiconEditText editText;
    private ImageView clearButton;

    private boolean limitLength = false;
    private int maxLengthBytes;

    public InputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The views are built first because the attribute values are applied to editText. Index 0
        // is read as the hint, 1 as the hint colour and 2 as the text size in px; -1 marks an
        // absent colour or size.
        initView(context);

        TypedArray a = context.obtainStyledAttributes(attrs, org.sydetix.lite.R.styleable.InputCell);
        int hintColor = a.getColor(1, -1);
        if (hintColor != -1) {
            editText.setHintTextColor(hintColor);
        }
        int textSize = a.getDimensionPixelOffset(2, -1);
        if (textSize != -1) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        String hintText = a.getString(0);
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }
        a.recycle();
    }

    private void initView(Context context) {

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_horizontal);
        int verticalPadding = DensityUtil.dipToPx(context, 5.0f);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        editText = new EmojiconEditText(context);
        editText.setTextColor(0xff000000);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setEmojiconSize(DensityUtil.dipToPx(context, 19.0f));
        editText.setSingleLine(true);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setHintTextColor(0xffbdbdbd);
        DensityUtil.setCursorDrawable(editText, R.drawable.edittext_cursor);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (limitLength && s != null) {
                    String strJudge = s.toString();
                    // Only edits that insert characters are checked, so deleting never trims, and
                    // text already over the limit stays until new characters are inserted.
                    if (count > 0) {
                        int end = count;
                        try {
                            // 超出 GBK 字节上限时逐个去掉新输入的字符
                            while (true) {
                                // Keeps the first end of the count inserted characters and drops
                                // the rest, lowering end by one until the GBK bytes fit. Example:
                                // limit 10, text "abcdefgh" (8 bytes), pasting "中文" at start 8
                                // with count 2. With end 2 the text is 12 bytes; with end 1 it is
                                // "abcdefgh中" at 10 bytes, which is set with the cursor at 9.
                                String subString = s.toString().substring(0, start + end) + s.toString().substring(start + count);
                                byte[] data = subString.getBytes("GBK");
                                boolean needBreak = false;
                                if (data.length > maxLengthBytes) {
                                    // If the bytes still exceed the limit with every new character
                                    // dropped, the result is the earlier text with all inserted
                                    // characters removed.
                                    if (end <= 0) {
                                        needBreak = true;
                                    } else {
                                        end--;
                                    }
                                } else {
                                    needBreak = true;
                                }
                                if (needBreak) {
                                    if (!subString.equals(s.toString())) {
                                        // This setText runs onTextChanged again with the whole
                                        // text as the insertion. When the trimmed text fits, the
                                        // candidate equals it and the loop stops without another
                                        // setText.
                                        editText.setText(subString);
                                        editText.setSelection(Math.min(start + end, editText.length()));
                                    }
                                    break;
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addView(editText, LayoutParamsFactory.createWeighted(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageView(context);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setImageResource(R.drawable.searchbar_delete);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    // setText("") also runs the watcher, which hides the button for empty text as
                    // well.
                    editText.setText("");
                    clearButton.setVisibility(GONE);
                }
            }
        });
        addView(clearButton, LayoutParamsFactory.createSized(30, 30));
    }


    public String getText() {
        return (editText == null) ? null : editText.getText().toString();
    }

    public EditText getWrapEditText() {
        return editText;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Zero or negative values are ignored, and no method turns the limit off once it is set; it
     * applies only to later insertions.
     */
    public void setMaxLengthBytes(int maxLengthBytes) {
        if (maxLengthBytes > 0) {
            limitLength = true;
            this.maxLengthBytes = maxLengthBytes;
        }

    }

    public void setText(String text) {
        editText.setText(text);
    }
}
