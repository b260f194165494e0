/*
 * Maps the user's text-size level, 1 to 5, to a text-size theme style or to a size in sp.
 */
package org.sydetix.dao.common.text;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.lite.R;

public class ThemeUtils {

    /**
     * A missing user config means level 2, and any level outside 1 to 5 also falls back to
     * Level_2. Only an Activity or Application context gets the theme; any other context is left
     * unchanged.
     */
    public static void applyTextSizeTheme(Context context) {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        int selectedTextSizeLevel;
        if (userConfig != null) {
            selectedTextSizeLevel = userConfig.textSize;
        } else {
            selectedTextSizeLevel = 2;
        }
        int theme = R.style.TextSize_Level_2;
        if (selectedTextSizeLevel == 1) {
            theme = R.style.TextSize_Level_1;
        } else if (selectedTextSizeLevel == 2) {
            theme = R.style.TextSize_Level_2;
        } else if (selectedTextSizeLevel == 3) {
            theme = R.style.TextSize_Level_3;
        } else if (selectedTextSizeLevel == 4) {
            theme = R.style.TextSize_Level_4;
        } else if (selectedTextSizeLevel == 5) {
            theme = R.style.TextSize_Level_5;
        }
        if (context instanceof Activity) {
            ((Activity) context).setTheme(theme);
        } else if (context instanceof Application) {
            ((Application) context).setTheme(theme);
        }
    }

    /**
     * Levels 1 to 5 give 16, 17, 19, 21 and 23 sp; any other level gives 17.
     */
    public static int getTextSizeSp(int level) {
        int size = 17;
        if (level == 1) {
            size = 16;
        } else if (level == 2) {
            size = 17;
        } else if (level == 3) {
            size = 19;
        } else if (level == 4) {
            size = 21;
        } else if (level == 5) {
            size = 23;
        }
        return size;
    }
}
