/*
 * Binds the gender section and its two check images into ModifyGenderFragment. Debounced clicks on
 * the male and female rows are routed to the fragment's single onClick, which tells the rows apart
 * by view id. A missing view makes the lookup fail with the quoted field or method name.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ModifyGenderFragment_ViewBinding implements Unbinder {
    @UiThread
    public ModifyGenderFragment_ViewBinding(final ModifyGenderFragment target, View source) {

        target.lv_gender = Utils.findRequiredViewAsType(source, R.id.lv_gender, "field 'lv_gender'", LinearLayout.class);

        target.imgMale = Utils.findRequiredViewAsType(source, R.id.iv_male, "field 'imgMale'", ImageView.class);
        target.imgFemale = Utils.findRequiredViewAsType(source, R.id.iv_female, "field 'imgFemale'", ImageView.class);

        // The row views themselves are not stored; only their click listeners are attached.
        Utils.findRequiredView(source, R.id.lv_male, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // This is the same handler as for the male row, so onClick relies on view.getId() to tell
        // the two rows apart.
        Utils.findRequiredView(source, R.id.lv_female, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
