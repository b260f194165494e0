/*
 * Builds sort keys and section index letters so that names starting with a Latin letter are
 * grouped ahead of all others.
 */
package org.sydetix.dao.common.text;

import android.text.TextUtils;

import org.sydetix.foundation.event.PinyinConverter;

public class SectionIndexUtils {

    /**
     * Empty names map to "|", and names not starting with A-Z in either case get a "|" prefix, so
     * "张三" becomes "|张三". Since '|' sorts above every ASCII letter, those names come after Latin
     * ones.
     */
    public static String getSortKey(String name) {
        if (TextUtils.isEmpty(name)) {
            return "|";
        }
        String pinyin = name;

        char letter = Character.toUpperCase(pinyin.substring(0, 1).charAt(0));
        if (letter > 'Z' || letter < 'A') {
            return "|" + name;
        }
        return name;
    }

    /**
     * Uses the first character of the pinyin in its own case, so "zhang" gives "z". Empty pinyin
     * or a non-letter start gives "#".
     */
    public static String getIndexLetter(String name) {
        String letter = "#";
        String pinyin = PinyinConverter.getPinyin(name);
        if (!TextUtils.isEmpty(pinyin)) {
            char ch = Character.toUpperCase(pinyin.substring(0, 1).charAt(0));
            if(ch > 'Z' || ch < 'A'){
                return letter;
            }
            letter = pinyin.substring(0, 1);
        }
        return letter;
    }
}
