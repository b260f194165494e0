/*
 * Maps an integer sound-setting code to a localized display name and to a raw sound resource id.
 */
package org.sydetix.dao.setting.util;

import app.chat.display.LocaleManager;

import org.sydetix.lite.R;

public class SoundUtils {
    /**
     * Integer.MIN_VALUE means closed and 0 means the system default; 1 to 3 name the bundled
     * sounds, and any other code is labeled as sound one.
     */
    public static final String getSoundName(int type) {
        String result;
        if (type == Integer.MIN_VALUE)
            result = LocaleManager.getLocalizedString("Closed", R.string.Closed);
        else if (type == 1)
            result = LocaleManager.getLocalizedString("SoundOne", R.string.SoundOne);
        else if (type == 2)
            result = LocaleManager.getLocalizedString("SoundTwo", R.string.SoundTwo);
        else if (type == 3)
            result = LocaleManager.getLocalizedString("SoundThree", R.string.SoundThree);
        else if (type == 0)
            result = LocaleManager.getLocalizedString("DefaultSystem", R.string.DefaultSystem);
        else
            result = LocaleManager.getLocalizedString("SoundOne", R.string.SoundOne);
        return result;
    }

    /**
     * Only codes 1 to 3 map to a bundled sound; every other code, including 0 and
     * Integer.MIN_VALUE, returns -1, so callers must check for -1 before playing.
     */
    public static final int getSoundResId(int type) {
        int soundResId = -1;
        if (type == 1)
            soundResId = R.raw.sound_one;
        else if (type == 2)
            soundResId = R.raw.sound_two;
        else if (type == 3)
            soundResId = R.raw.sound_three;
        return soundResId;
    }
}
