package org.sydetix.foundation.event;

/**
 * Sort keys for names shown in indexed lists; the first character is the section letter.
 */
public class SortKeyUtil {

    public static String getSortKey(String name) {
        return PinyinConverter.toPinyin(name);
    }
}
