/*
 * Returns a minimum soft keyboard height in pixels, read from a dimension resource.
 */
package org.sydetix.foundation.ui.window;

import android.content.Context;

import org.sydetix.foundation.R;

/**
 * 软键盘高度帮助类
 * 首次调用时读取最小键盘高度资源并缓存。
 */

public class KeyboardHeightHelper {

    private static int  cachedKeyboardHeight = 0;

    public static int getKeyboardHeight(Context ctx) {
        // Zero marks "not read yet", so a resource value of 0 is read again on every call.
        if (cachedKeyboardHeight == 0) {
            cachedKeyboardHeight = ctx.getResources().getDimensionPixelSize(R.dimen.min_keyboard_height);
        }
        return cachedKeyboardHeight;
    }
}
