package org.sydetix.foundation.ui.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Gives an activity a SwipeBackLayout: init in onCreate makes the window see-through, and
 * onPostCreate moves the content into the layout.
 */
public class SwipeBackHelper {

    private final Activity activity;
    private SwipeBackLayout layout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        layout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        layout.attachToActivity(activity);
    }

    public SwipeBackLayout getLayout() {
        return layout;
    }
}
