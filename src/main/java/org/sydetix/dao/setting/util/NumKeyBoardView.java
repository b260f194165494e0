/*
 * Custom numeric keypad view that types into an EditText supplied through setEditText. setEditText
 * stops the system keyboard from showing for that field and makes a click on the field show this
 * pad. The pad is a three-column grid of twelve keys: positions 0 to 8 type digits 1 to 9,
 * position 9 types a decimal point, position 10 types 0 and position 11 deletes. show and hide
 * switch visibility with slide animations. clickEnable and a missing target field both make key
 * presses do nothing.
 */
package org.sydetix.dao.setting.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydetix.decoration.GridSpacingItemDecoration;
import org.sydetix.dao.setting.util.adapter.KeyboardAdapter;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;

public class NumKeyBoardView extends RelativeLayout {


    /**
     * One map per key, each holding its label under "name"; the list index equals the grid
     * position used by the click handler.
     */
    private ArrayList<Map<String, String>> keyItems;


    private View topLine;

    private ImageView dismissIcon;

    private RecyclerView keyRecycler;

    private Animation showAnimation;

    private Animation hideAnimation;

    /**
     * Stays null until setEditText is called, and key presses are ignored until then.
     */
    private EditText targetEditText;

    private boolean clickEnable = true;

    private boolean hideDismissAndLine;

    Context context;

    private boolean decimalEnabled;

    public NumKeyBoardView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;

        final TypedArray array = ctx.obtainStyledAttributes(attrs,
                org.sydetix.lite.R.styleable.NumKeyBoardView);
        // Styleable index 1 is the decimal-key flag (default on) and index 0 the flag that hides
        // the dismiss icon and top line (default off); both must be read before initView, which
        // uses them.
        this.decimalEnabled = array.getBoolean(1, true);
        this.hideDismissAndLine = array.getBoolean(0, false);
        array.recycle();

        initView();

    }

    /**
     * Calls EditText.setShowSoftInputOnFocus(false) through reflection so that focusing the field
     * does not open the system keyboard; any failure is only printed, leaving the system keyboard
     * enabled.
     */
    private void disableSoftInput(final EditText editText) {
        Class<EditText> cls = EditText.class;
        Method setShowSoftInputOnFocus;
        try {
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAnimations() {

        showAnimation = AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_in);
        hideAnimation = AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_out);

    }

    /**
     * 初始化按键
     */
    private void initKeys() {
        // The loop counter i runs from 1 to 12 and fills positions 0 to 11, so i=10 lands at
        // position 9 (".") and i=12 lands at position 11, the unlabeled delete key.
        for (int i = 1; i < 13; i++) {
            Map<String, String> m = new HashMap<>();
            if (i < 10) {
                m.put("name", String.valueOf(i));
            } else if (i == 10) {
                m.put("name", ".");
            } else if (i == 11) {
                m.put("name", String.valueOf(0));
            } else if (i == 12) {
                m.put("name", "");
            }
            keyItems.add(m);
        }

        // The adapter also receives decimalEnabled; the click handler below checks the same flag
        // before inserting a point.
        KeyboardAdapter adapter = new KeyboardAdapter(context, keyItems, decimalEnabled);

        // Three columns turn the twelve keys into four rows.
        keyRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        keyRecycler.addItemDecoration(new GridSpacingItemDecoration(
                context,
                DensityUtil.dpToPx(context, 0.5f),
                DensityUtil.dpToPx(context, 0.5f))
        );
        keyRecycler.setAdapter(adapter);
        adapter.setOnKeyClickListener(new KeyboardAdapter.OnKeyClickListener() {
            @Override
            public void onKeyClick(View view, int position) {
                if (!clickEnable) {
                    return;
                }
                if (targetEditText == null) {
                    return;
                }

                // Trimmed copy used only for the emptiness check and the integer-part split; edits
                // go through the live Editable.
                String ediStr = targetEditText.getText().toString().trim();
                // Delete removes the one character before the cursor; it does nothing on a blank
                // field or with the cursor at the start.
                if (position == 11) {
                    if (TextUtils.isEmpty(ediStr)) {
                        return;
                    }

                    int index = targetEditText.getSelectionStart();
                    if (index <= 0) {
                        return;
                    }

                    targetEditText.getText().delete(index - 1, index);
                } else if (position == 9) {
                    if (!decimalEnabled) {
                        return;
                    }

                    Editable editable = targetEditText.getText();
                    int index = targetEditText.getSelectionStart();

                    // A point typed at the very start becomes "0.", so "5" with the cursor before
                    // it turns into "0.5".
                    if (index == 0) {
                        editable.insert(index, "0.");
                    } else {
                        editable.insert(index, ".");
                    }

                } else {
                    Editable editable = targetEditText.getText();
                    String numStr = keyItems.get(position).get("name");
                    int index = targetEditText.getSelectionStart();
                    // The integer-length limit applies only once the text contains a point: in
                    // "123456.7", a digit typed at cursor 3 is refused, while one typed at cursor
                    // 7, after the point, is accepted.
                    if (editable.toString().contains(".")) {
                        String intPart = ediStr.split("\\.")[0];
                        if (intPart.length() > 5) {
                            if (index <= 5) {
                                return;
                            }
                        }
                    }

                    editable.insert(index, numStr);
                }
            }
        });
    }

    private void initView() {
        keyItems = new ArrayList<>();
        // The layout is inflated without being attached so its views can be set up before addView
        // adds it at the end.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_key_board, this, false);

        dismissIcon = v.findViewById(R.id.iv_dismiss);
        keyRecycler = v.findViewById(R.id.gv_keyboard);
        topLine=v.findViewById(R.id.top_line);

        if (hideDismissAndLine) {
            dismissIcon.setVisibility(GONE);
            v.findViewById(R.id.top_line).setVisibility(GONE);
        }
        // Animations must be loaded before the dismiss listener, which starts hideAnimation.
        loadAnimations();
        initKeys();
        bindDismissListener();

        addView(v);
    }

    private void bindDismissListener() {
        dismissIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击后隐藏键盘
                startAnimation(hideAnimation);
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * @Title: hide
     * @Description: 隐藏软键盘
     */
    public void hide() {
        // Returning early when already hidden keeps a repeated hide from replaying the slide-out.
        if (getVisibility() == View.GONE) {
            return;
        }

        startAnimation(hideAnimation);
        setVisibility(View.GONE);
    }


    public void hideDismissIcon(){
        if (dismissIcon != null) {
            dismissIcon.setVisibility(GONE);
        }
    }

    public ImageView getIvDismiss(){
        return dismissIcon;
    }

    /**
     * Unlike the constructor's hide flag, this and hideDismissIcon can be called at runtime.
     */
    public void hideTopLine(){
        if(topLine!=null)topLine.setVisibility(GONE);
    }

    /**
     * @Title: show
     * @Description: 显示软键盘
     */
    public void show() {
        // Returning early when already visible keeps repeated clicks on the field from restarting
        // the slide-in.
        if (getVisibility() == View.VISIBLE) {
            return;
        }

        setVisibility(View.VISIBLE);
        startAnimation(showAnimation); // 开始动画
    }

    /**
     * @param enabled 可用状态
     * @Title: setClickEnable
     * @Description: 设置按键是否响应点击
     */
    public void setClickEnable(boolean enabled) {
        clickEnable = enabled;
    }

    /**
     * Replaces any click listener already set on the field with one that shows this pad.
     */
    public void setEditText(EditText editText) {
        targetEditText = editText;
        // 点击edittext时弹出软键盘
        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                show();
            }
        });
        // 禁止系统键盘弹出
        disableSoftInput(editText);
    }
}
