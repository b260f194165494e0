/*
 * Connects PersonalInfoFragment's seven view fields and its listeners: a long press on the user
 * name goes to onLongClickListener, and taps on eight row containers go to onClick, which tells
 * them apart by view id. The target and root view are kept so unbind can undo every step. Lookups
 * fail with an error naming the field or method when a view is missing or of the wrong type.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class PersonalInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes any later unbind call return at once.
     */
    private PersonalInfoFragment target;
    /**
     * unbind uses it to find the same views again and detach their listeners.
     */
    private View rootView;

    @UiThread
    public PersonalInfoFragment_ViewBinding(PersonalInfoFragment personalInfoFragment, View rootView) {
        this.target = personalInfoFragment;
        this.rootView = rootView;

        personalInfoFragment.icon = Utils.findRequiredViewAsType(rootView, R.id.iv_icon, "field 'icon'", ImageView.class);
        personalInfoFragment.nick = Utils.findRequiredViewAsType(rootView, R.id.tv_nick, "field 'nick'", TextView.class);
        personalInfoFragment.address = Utils.findRequiredViewAsType(rootView, R.id.tv_address, "field 'address'", TextView.class);
        personalInfoFragment.gender = Utils.findRequiredViewAsType(rootView, R.id.tv_gender, "field 'gender'", TextView.class);
        personalInfoFragment.email = Utils.findRequiredViewAsType(rootView, R.id.tv_email, "field 'email'", TextView.class);
        personalInfoFragment.phoneNum = Utils.findRequiredViewAsType(rootView, R.id.tv_phone_num, "field 'phoneNum'", TextView.class);

        // The user name view is both a field and a long-press binding, so one lookup serves both
        // and its error names both.
        View view2 = Utils.findRequiredView(rootView, R.id.tv_user_name, "field 'userName' and method 'onLongClickListener'");
        personalInfoFragment.userName = Utils.castView(view2, R.id.tv_user_name, "field 'userName'", TextView.class);
        // A plain OnLongClickListener: the fragment's return value is passed back as whether the
        // press was consumed.
        view2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return personalInfoFragment.onLongClickListener(v);
            }
        });


        // Each row gets a DebouncingOnClickListener that ignores rapid repeat clicks before
        // calling onClick; rows are found by id and not kept as fields.
        View view1 = Utils.findRequiredView(rootView, R.id.lv_personal_icon, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                personalInfoFragment.onClick(view);
            }
        });

        view1 = Utils.findRequiredView(rootView, R.id.lv_nick, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                personalInfoFragment.onClick(view);
            }
        });

        view1 = Utils.findRequiredView(rootView, R.id.lv_address, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                personalInfoFragment.onClick(view);
            }
        });

        view1 = Utils.findRequiredView(rootView, R.id.lv_gender, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                personalInfoFragment.onClick(view);
            }
        });

        view1 = Utils.findRequiredView(rootView, R.id.lv_email, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                personalInfoFragment.onClick(view);
            }
        });

        view1 = Utils.findRequiredView(rootView, R.id.lv_qr_code, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                personalInfoFragment.onClick(view);
            }
        });

        view1 = Utils.findRequiredView(rootView, R.id.lv_phonenumber, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                personalInfoFragment.onClick(view);
            }
        });

        view1 = Utils.findRequiredView(rootView, R.id.lv_username, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                personalInfoFragment.onClick(view);
            }
        });


    }

    @Override
    public void unbind() {
        // Copying to a local and clearing the field first means a second call finds null and does
        // nothing.
        PersonalInfoFragment target = this.target;
        if (target == null) return;
        this.target = null;
        // Nulls every view field so the fragment holds no views after unbind.
        target.icon = null;
        target.nick = null;
        target.address = null;
        target.gender = null;
        target.email = null;
        target.phoneNum = null;
        target.userName = null;
        // Listeners are removed through rootView lookups because the row views were never stored;
        // this id list must match the rows bound in the constructor.
        rootView.findViewById(R.id.tv_user_name).setOnLongClickListener(null);
        for (int id : new int[] {R.id.lv_personal_icon, R.id.lv_nick, R.id.lv_address, R.id.lv_gender,
                R.id.lv_email, R.id.lv_qr_code, R.id.lv_phonenumber, R.id.lv_username}) {
            rootView.findViewById(id).setOnClickListener(null);
        }
        // Released last, after the lookups above have used it.
        rootView = null;
    }
}
