/*
 * The constructor wraps the given activity in a WeakReference, and the class declares no fields or
 * other members.
 */
package org.sydetix.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WeakActivityHolder {
    public WeakActivityHolder(Activity activity) {
        new WeakReference<>(activity);
    }
}
