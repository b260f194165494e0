/*
 * Builds a settings-style list row inside a vertical LinearLayout by inflating one child layout
 * that holds an icon, a title, a subtitle, a value text or value icon, an arrow and a count badge.
 * The XML constructor reads styled attributes to fill and show those parts. setItem,
 * setItemWithValue and the setters refill the same row at runtime, so one instance can be reused.
 * draw paints a separator over the bottom edge while showSeparator is set, and the methods that
 * change that flag also update the will-not-draw flag. Padding calls are passed on to the inflated
 * child rather than applied to this layout.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.ui.Components.LayoutParamsFactory;

public class TextItemCell extends LinearLayout {

    /**
     * Shared by every instance; its color and 1 px stroke are set once in the static block.
     */
    private static Paint linePaint;

    static {
        linePaint = new Paint();
        linePaint.setColor(0xffd9d9d9);
        linePaint.setStrokeWidth(1);
    }

    private View itemView;
    private ImageView iconImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView valueText;
    private ImageView valueIcon;
    private ImageView arrowImage;
    private TextView remindText;

    private boolean showSeparator = false;

    public TextItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The children must exist before the attributes are applied, since each branch below
        // writes to a view found in initViews.
        initViews(context);

        TypedArray attributes = context.obtainStyledAttributes(attrs, org.sydetix.lite.R.styleable.TextItemCell);
        // Each attribute is read by its styleable index; -1 means it was not given, which leaves
        // the icon as the inflated layout set it.
        int ivIconResId = attributes.getResourceId(2, -1);
        if (ivIconResId != -1) {
            iconImage.setVisibility(VISIBLE);
            iconImage.setImageResource(ivIconResId);
        }
        int ivIconWidth = attributes.getDimensionPixelOffset(4, -1);
        int ivIconHeight = attributes.getDimensionPixelOffset(3, -1);
        // Both sizes must be given; with only one of them, the icon keeps its inflated size.
        if (ivIconWidth != -1 && ivIconHeight != -1) {
            LayoutParams lp = (LayoutParams) iconImage.getLayoutParams();
            lp.width = ivIconWidth;
            lp.height = ivIconHeight;
            iconImage.setLayoutParams(lp);
        }
        String tvTitleText = attributes.getString(6);
        if (!TextUtils.isEmpty(tvTitleText)) {
            titleText.setText(tvTitleText);
        }
        // Falls back to 15 dp converted to pixels, so the size is applied in px units, unlike
        // setTitleTextSize, which uses sp.
        float tvTitleTextSize = attributes.getDimension(8, DensityUtil.dp2px(getContext(), 15.0F));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitleTextSize);

        int tvTitleTextColor = attributes.getColor(7, Color.BLACK);
        titleText.setTextColor(tvTitleTextColor);

        // subtitle text
        String tvSubtitleText = attributes.getString(5);
        if (!TextUtils.isEmpty(tvSubtitleText)) {
            subtitleText.setVisibility(VISIBLE);
            subtitleText.setText(tvSubtitleText);
        }
        // text value
        String tvValueText = attributes.getString(12);
        if (!TextUtils.isEmpty(tvValueText)) {
            valueText.setVisibility(VISIBLE);
            valueText.setText(tvValueText);
        }

        int ivValueResId = attributes.getResourceId(9, -1);
        if (ivValueResId != -1) {
            valueIcon.setVisibility(VISIBLE);
            valueIcon.setImageResource(ivValueResId);

        }

        int valueIconWidth = attributes.getDimensionPixelOffset(11, -1);
        int valueIconHeight = attributes.getDimensionPixelOffset(10, -1);
        if (valueIconWidth != -1 && valueIconHeight != -1) {
            LayoutParams layoutParams = (LayoutParams) valueIcon.getLayoutParams();
            layoutParams.width = valueIconWidth;
            layoutParams.height = valueIconHeight;
            valueIcon.setLayoutParams(layoutParams);
        }

        // The arrow stays visible when the attribute is absent.
        boolean ivArrowEnabled = attributes.getBoolean(0, true);
        if (ivArrowEnabled) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(GONE);
        }
        // seperator line
        showSeparator = attributes.getBoolean(1, false);
        // The separator flag was read just above with false as its default; the array is recycled
        // last, so no attribute may be read after this.
        attributes.recycle();
    }

    private void initViews(Context context) {

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(VERTICAL);
        // Inflated with attachToRoot false, then added explicitly with match-parent width and
        // wrap-content height.
        itemView = LayoutInflater.from(context).inflate(R.layout.widget_text_item_cell, this, false);
        iconImage = itemView.findViewById(R.id.iv_textitemcell_icon);
        arrowImage = (ImageView) itemView.findViewById(R.id.iv_textitemcell_arrow);
        valueIcon = (ImageView) itemView.findViewById(R.id.iv_textitemcell_value);
        titleText = itemView.findViewById(R.id.tv_textitemcell_title);
        subtitleText = itemView.findViewById(R.id.tv_textitemcell_subtitle);
        valueText = itemView.findViewById(R.id.tv_textitemcell_value);
        remindText = itemView.findViewById(R.id.contacts_nums);

        addView(itemView, LayoutParamsFactory.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setBackgroundResource(R.drawable.list_selector_white);
        setClickable(true);
        // This goes through the override below, so the 17 dp side padding lands on itemView, not
        // on this layout.
        setPadding(DensityUtil.dp2px(context, 17.0F), 0, DensityUtil.dp2px(context, 17.0F), 0);
    }

    /**
     * Hides the value icon and empties the three texts; it does not hide the value or subtitle
     * text views, so their visibility carries over from earlier calls.
     */
    private void clearContent() {
        valueIcon.setVisibility(GONE);
        valueText.setText("");
        subtitleText.setText("");
        titleText.setText("");
    }

    public void hideSubTitle() {
        subtitleText.setVisibility(GONE);
    }

    public void hideValue() {
        valueText.setVisibility(GONE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (showSeparator) {
            // The line runs along the last pixel row. It starts at a dp offset taken from an
            // integer resource and ends at the right padding edge.
            canvas.drawLine(DensityUtil.dp2px(getContext(), getResources().getInteger(R.integer.seperate_left_padding)),
                    getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, linePaint);
        }
    }

    /**
     * 设置单一文本内容项
     *
     * @param showSeparator 是否显示分割线
     */
    public void setItem(String title, boolean hasArrow, boolean showSeparator) {
        // Clearing first keeps a reused row from showing an earlier value icon or subtitle text.
        clearContent();

        titleText.setText(title);
        arrowImage.setVisibility(hasArrow ? VISIBLE : GONE);

        this.showSeparator = showSeparator;
        // Keeps the draw flag in step with the separator, so draw runs when a line is wanted.
        setWillNotDraw(!this.showSeparator);
    }

    public void setItemWithValue(String title, String value, boolean hasArrow, boolean showSeparator) {
        clearContent();

        titleText.setText(title);
        // Unlike setItem, this forces the value text visible, because clearContent leaves its
        // visibility as it was.
        valueText.setText(value);
        valueText.setVisibility(VISIBLE);
        arrowImage.setVisibility(hasArrow ? VISIBLE : GONE);
        this.showSeparator = showSeparator;

        setWillNotDraw(!this.showSeparator);
    }

    public ImageView getIvIcon() {
        return iconImage;
    }

    public TextView getTvSubTitle() {
        return subtitleText;
    }

    public String getValue() {
        // The text is trimmed, so a value of "  12 " reads back as "12"; the result is an empty
        // string if the view was never found.
        return valueText == null ? "" : valueText.getText().toString().trim();
    }

    public ImageView getValueIcon() {
        return valueIcon;
    }

    public void setArrowEnable(boolean enabled) {
        if (enabled) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(GONE);
        }
    }

    public void setHeight(int height) {
        // Changes the inflated child's height, not this cell's; the cell wraps the child, so its
        // height follows.
        LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);
    }

    public void setMarginTop(int top) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Updates the margin in place only when the parent supplied margin-aware params; with null
        // or plain params nothing changes.
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).topMargin = top;
        }
    }

    public void setNumsRemind(int reminds) {

        // Zero or a negative count hides the badge; 7 shows "7", and 150 is capped to "99+".
        if (reminds > 0) {
            String textNums = String.valueOf(reminds);
            if (reminds > 99) {
                textNums = "99+";
            }
            remindText.setText(textNums);
            remindText.setVisibility(VISIBLE);
        } else {
            remindText.setVisibility(GONE);
        }
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // itemView is null until initViews assigns it, so any padding set before then is dropped;
        // this method never changes the padding of this layout itself.
        if (itemView != null) {
            itemView.setPadding(left, top, right, bottom);
        }
    }

    public void setSeperatorEnable(boolean enable) {
        showSeparator = enable;
        setWillNotDraw(!showSeparator);
    }

    public void setSubTitleText(String text) {
        subtitleText.setVisibility(VISIBLE);
        subtitleText.setText(text);
    }

    public void setSubTitleTextSize(int textSize) {
        // Sizes here are sp values, while the constructor sets the title size in px.
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTextValueText(String text) {
        if (valueText != null) {
            valueText.setVisibility(VISIBLE);
            valueText.setText(text);
        }
    }

    public void setTextValueTextColor(int color) {
        if (valueText != null) {
            valueText.setTextColor(color);
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleTextSize(int textSize) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
