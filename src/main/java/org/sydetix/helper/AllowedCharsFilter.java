/*
 * Input filter that keeps only characters present in the allowed string, checked one character at
 * a time through LoginFilter's isAllowed.
 */
package org.sydetix.helper;

import android.text.LoginFilter;

public class AllowedCharsFilter extends LoginFilter.UsernameFilterGeneric {
    private String allowedChars;

    public AllowedCharsFilter(String allowedChars) {
        this.allowedChars = allowedChars;
    }

    @Override
    public boolean isAllowed(char c) {
        return allowedChars.indexOf(c) != -1;
    }
}
