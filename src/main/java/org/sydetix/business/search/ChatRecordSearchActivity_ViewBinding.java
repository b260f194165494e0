/*
 * Wires ChatRecordSearchActivity to its layout by looking up each annotated view in the source
 * view and attaching listeners that forward clicks. The delete icon and the cancel label go to
 * onClickEvent, while the member, link, image and file entries go to onClick. The image and file
 * entries get listeners but no field. Every lookup here is required, so the activity binds only if
 * the layout holds all these ids.
 */
package org.sydetix.business.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatRecordSearchActivity_ViewBinding implements Unbinder {
    @UiThread
    public ChatRecordSearchActivity_ViewBinding(final ChatRecordSearchActivity target, View source) {
        // findRequiredView throws with the quoted description when an id is absent, so a missing
        // view fails at bind time instead of surfacing later as a null field.
        target.mSearchBar = Utils.findRequiredView(source, com.vivo.push.R.id.search_bar, "field 'mSearchBar'");
        target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mEtInput'", EditText.class);
        View view;
        // One lookup serves both the field and the listener, and castView checks the view against
        // the field's declared type.
        view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'onClickEvent'");
        target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not run onClickEvent twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'mCancel' and method 'onClickEvent'");
        target.mCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'mCancel'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ViewGroup.class);
        target.searchKeyView = Utils.findRequiredViewAsType(source, R.id.search_key, "field 'searchKeyView'", TextView.class);
        // Kept as a plain View, since the activity only changes its visibility.
        target.navView = Utils.findRequiredView(source, R.id.search_nav, "field 'navView'");
        target.titleKeyText = Utils.findRequiredViewAsType(source, R.id.tv_title_key, "field 'titleKeyText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.search_group_member, "field 'groupMemberText' and method 'onClick'");
        target.groupMemberText = Utils.castView(view, R.id.search_group_member, "field 'groupMemberText'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_link1, "field 'linkText1' and method 'onClick'");
        target.linkText1 = Utils.castView(view, R.id.search_link1, "field 'linkText1'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_link2, "field 'linkText2' and method 'onClick'");
        target.linkText2 = Utils.castView(view, R.id.search_link2, "field 'linkText2'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.placeholderView = Utils.findRequiredViewAsType(source, R.id.placeholder_view, "field 'placeholderView'", TextView.class);
        // These entries need only a click handler, so no field is assigned and the view is used
        // just to attach the listener.
        view = Utils.findRequiredView(source, R.id.search_image, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_file, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
