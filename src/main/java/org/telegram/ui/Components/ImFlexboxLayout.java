/*
 * RelativeLayout that places a trailing "slave" view after a TextView's text: on the last text
 * line when there is room, otherwise on a row beneath. Both children are looked up by ids from
 * style attributes once the layout is attached. Until then, or if either is missing, the plain
 * RelativeLayout measure and layout stand. onMeasure stores the slave's size, which onLayout reads
 * to pin it to the bottom-right corner.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.sydetix.lite.R;
import org.sydetix.foundation.event.LogUtils;

public class ImFlexboxLayout extends RelativeLayout {

    private TypedArray styleAttrs;
    private TextView mainView;
    private RelativeLayout.LayoutParams mainParams;
    private View slaveView;
    private RelativeLayout.LayoutParams slaveParams;
    private int mainWidth, mainHeight, slaveWidth, slaveHeight;
    private int mainViewId, slaveViewId;

    public ImFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.ImFlexboxLayout, 0, 0);
        // Indexes 0 and 1 of the styleable. A missing attribute gives -1, which findViewById
        // treats as no id, so that child stays null.
        mainViewId = styleAttrs.getResourceId(0, -1);
        slaveViewId = styleAttrs.getResourceId(1, -1);
        styleAttrs.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            mainView = (TextView) findViewById(mainViewId);
            slaveView = findViewById(slaveViewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mainView == null || slaveView == null) {
            return;
        }
        // Runs after super.onLayout so getWidth and getHeight reflect this pass; the main view is
        // pinned at the top-left padding, ignoring its margins.
        mainView.layout(
                getPaddingLeft(),
                getPaddingTop(),
                getPaddingLeft() + mainView.getWidth(),
                getPaddingTop() + mainView.getHeight());
        // Uses r - l and b - t because child coordinates are relative to this layout.
        slaveView.layout(
                r - l - slaveWidth - getPaddingRight(),
                b - t - getPaddingBottom() - slaveHeight,
                r - l - getPaddingRight(),
                b - t - getPaddingBottom());

        LogUtils.debug("App-DEBUG", "viewPartMain=====left=" + getPaddingLeft() + ",  top=" + getPaddingTop() + ",  right=" + (getPaddingLeft() + mainView.getWidth()) + ",  bottom=" + (getPaddingTop() + mainView.getHeight()));
        LogUtils.debug("App-DEBUG", "viewPartSlave=====left=" + (r - l - slaveWidth - getPaddingRight()) + ",  top=" + (b - t - getPaddingBottom() - slaveHeight) + ",  right=" + (r - l - getPaddingRight()) + ",  bottom=" + (b - t - getPaddingBottom()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (mainView == null || slaveView == null) {
            return;
        }

        // A zero width size, which an UNSPECIFIED spec can give, keeps the RelativeLayout result.
        if (mWidth <= 0) {
            return;
        }
        int drawWidth = mWidth - getPaddingLeft() - getPaddingRight();
        mainParams = (LayoutParams) mainView.getLayoutParams();
        mainWidth = mainView.getMeasuredWidth() + mainParams.leftMargin + mainParams.rightMargin;
        mainHeight = mainView.getMeasuredHeight() + mainParams.topMargin + mainParams.bottomMargin;
        slaveParams = (LayoutParams) slaveView.getLayoutParams();
        slaveWidth = slaveView.getMeasuredWidth() + slaveParams.leftMargin + slaveParams.rightMargin;
        slaveHeight = slaveView.getMeasuredHeight() + slaveParams.topMargin + slaveParams.bottomMargin;

        int lineCount = mainView.getLineCount();//获取TextView的行数
        float lastLineWidth = 0f;//TextView最后一行的宽度
        if (lineCount > 0) {
            // Width of the last wrapped line, taken from the text layout made by the first
            // super.onMeasure at the full width.
            lastLineWidth = mainView.getLayout().getLineWidth(lineCount - 1);
        }

        int resultWidth = getPaddingLeft() + getPaddingRight();//计算完之后的宽度
        int resultHeight = getPaddingTop() + getPaddingBottom();//计算完之后的高度

        // Example with drawWidth 500, a main measured width of 480 over two lines and a slave
        // width of 100. A last line of 300 gives 400 < 480, so the slave fits on it. A last line
        // of 420 gives 520, past both 480 and 500, so a slave row is added. A last line of 390
        // gives 490, past 480 but below 500, so it falls to the last branch with no extra row.
        if (lineCount > 1 && !(slaveWidth + lastLineWidth >= mainView.getMeasuredWidth())) {
            //如果TextView有多行，TextView的宽度够了，不用加末尾部分的布局
            resultWidth = resultWidth + mainWidth;
            resultHeight = resultHeight + mainHeight;
        } else if (lineCount > 1 && lastLineWidth + slaveWidth >= drawWidth) {
            //如果TextView有多行，在前面的模式根据TextView宽度判断，本条在TextView未占满时根据总宽度判断
            resultWidth = resultWidth + mainWidth;
            resultHeight = resultHeight + mainHeight + slaveHeight;
        }
        else if (lineCount == 1 && mainWidth + slaveWidth >= drawWidth) {
            //如果TextView不是多行，并且末尾部分布局需要另起一行
            resultWidth = resultWidth + mainView.getMeasuredWidth();
            resultHeight = resultHeight + mainHeight + slaveHeight;
        } else {
            //如果TextView不是多行，并且不需要另起一行
            resultWidth = resultWidth + Math.min(mainWidth + slaveWidth, drawWidth);
            resultHeight = resultHeight + mainHeight;
        }

        setMeasuredDimension(resultWidth, resultHeight);
        // Re-measures the children inside the computed box with EXACTLY specs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(resultWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(resultHeight, MeasureSpec.EXACTLY));
    }

    public void setCustomWidth(int a) {
        //设置了宽度无效
    }
}
