/*
 * Lists the app's selectable languages, each paired with the short code saved as the language
 * preference.
 */
package org.sydetix.foundation.locale;

public enum Language {
    ENGLISH("en"),
    CHINESE_SIMPLIFIED("zh_CN"),
    CHINESE_TRADITIONAL("zh_HK");


    private String shortName;

    Language(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }
}
