/*
 * Binds LanguageSetFragment's three language radio buttons. Each button is found by id, cast to
 * RadioButton and stored in the matching field. It then gets a debouncing click listener that
 * passes the clicked view to onRadioButtonClicked, after Utils.castParam casts it to RadioButton
 * again. The views are held only in local variables, so this binding keeps no fields of its own.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class LanguageSetFragment_ViewBinding implements Unbinder {
    @UiThread
    public LanguageSetFragment_ViewBinding(final LanguageSetFragment target, View source) {
        // The description names both the field and the method this view serves, and it appears in
        // the failure raised when select_english is missing.
        View view = Utils.findRequiredView(source, R.id.select_english, "field 'btnEnglish' and method 'onRadioButtonClicked'");
        target.btnEnglish = Utils.castView(view, R.id.select_english, "field 'btnEnglish'", RadioButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam checks that the clicked view is a RadioButton before it reaches the
                // handler.
                target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.select_rcn, "field 'btnRCN' and method 'onRadioButtonClicked'");
        target.btnRCN = Utils.castView(view2, R.id.select_rcn, "field 'btnRCN'", RadioButton.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.select_rhk, "field 'btnRHK' and method 'onRadioButtonClicked'");
        target.btnRHK = Utils.castView(view3, R.id.select_rhk, "field 'btnRHK'", RadioButton.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
    }

    @Override
    public void unbind() {
    }
}
