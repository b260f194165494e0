/*
 * Binds MsgDetailGroupFragment's views from an inflated layout, wires two click handlers, and
 * later undoes both. The constructor must get the root view holding every listed id, because each
 * lookup throws if its view is absent or of the wrong type. The two clickable layouts are also
 * kept in this class's own fields, so unbind can still detach their listeners after it has cleared
 * the fragment's fields. unbind may run only once, and a second call throws.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class MsgDetailGroupFragment_ViewBinding implements Unbinder {
    /**
     * Set until unbind runs; null afterwards marks the bindings as cleared and makes a second
     * unbind throw.
     */
    private MsgDetailGroupFragment target;

    /**
     * Kept only so unbind can remove the click listener, since the fragment's copy of this view is
     * nulled first.
     */
    private View viewReadMore;

    private View viewArriveMore;

    @UiThread
    public MsgDetailGroupFragment_ViewBinding(final MsgDetailGroupFragment target, View source) {
        this.target = target;
        View view;
        target.mTvReadEmpty = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_group_read_empty, "field 'mTvReadEmpty'", TextView.class);
        target.mRvReadList = Utils.findRequiredViewAsType(source, R.id.rv_msg_detail_group_read_list, "field 'mRvReadList'", RecyclerView.class);
        // Plain untyped lookup, because this layout is used only as a click target and is stored
        // as a View.
        view = Utils.findRequiredView(source, R.id.layout_msg_detail_group_read_more, "field 'mLayoutReadMore' and method 'clickLayoutReadMore'");
        target.mLayoutReadMore = view;
        viewReadMore = view;
        // The debounced listener captures target and forwards to it, so it must be removed in
        // unbind to drop that reference.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLayoutReadMore();
            }
        });
        target.mTvReadMoreTip = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_group_read_more, "field 'mTvReadMoreTip'", TextView.class);
        target.mIvReadMoreArrow = Utils.findRequiredViewAsType(source, R.id.iv_msg_detail_group_read_more, "field 'mIvReadMoreArrow'", ImageView.class);
        target.mTvArriveEmpty = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_group_arrive_empty, "field 'mTvArriveEmpty'", TextView.class);
        target.mRvArriveList = Utils.findRequiredViewAsType(source, R.id.rv_msg_detail_group_arrive_list, "field 'mRvArriveList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.layout_msg_detail_group_arrive_more, "field 'mLayoutArriveMore' and method 'clickLayoutArriveMore'");
        target.mLayoutArriveMore = view;
        viewArriveMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLayoutArriveMore();
            }
        });
        target.mTvArriveMoreTip = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_group_arrive_more, "field 'mTvArriveMoreTip'", TextView.class);
        target.mIvArriveMoreArrow = Utils.findRequiredViewAsType(source, R.id.iv_msg_detail_group_arrive_more, "field 'mIvArriveMoreArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        MsgDetailGroupFragment target = this.target;
        // Reading into a local first lets the field be nulled right away while the fields below
        // are still reached through the local.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvReadEmpty = null;
        target.mRvReadList = null;
        target.mLayoutReadMore = null;
        target.mTvReadMoreTip = null;
        target.mIvReadMoreArrow = null;
        target.mTvArriveEmpty = null;
        target.mRvArriveList = null;
        target.mLayoutArriveMore = null;
        target.mTvArriveMoreTip = null;
        target.mIvArriveMoreArrow = null;

        // Uses the saved copies, because the fragment's own fields for these layouts were already
        // set to null above.
        viewReadMore.setOnClickListener(null);
        viewReadMore = null;
        viewArriveMore.setOnClickListener(null);
        viewArriveMore = null;
    }
}
