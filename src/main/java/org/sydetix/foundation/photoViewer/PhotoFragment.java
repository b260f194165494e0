package org.sydetix.foundation.photoViewer;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * One page of DragViewActivity. The page's item arrives as the "item" argument; the layout is
 * inflated into rootView before initViews() runs.
 */
public abstract class PhotoFragment<T extends Parcelable> extends Fragment {
    public static final String KEY_ITEM = "item";

    protected View rootView;
    public T item;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            item = getArguments().getParcelable(KEY_ITEM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onPhotoDetached();
    }

    protected abstract int getLayoutId();

    public abstract void initViews();

    /**
     * The view that is dragged and animated back to the thumbnail when the viewer closes.
     */
    public abstract View getPhotoView();

    public void setPosition(int position) {
    }

    public void onPageSelected(int position) {
    }

    public void onHide() {
    }

    public void clearState() {
    }

    public void onPhotoDetached() {
    }
}
