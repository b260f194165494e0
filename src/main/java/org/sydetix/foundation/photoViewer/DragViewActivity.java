package org.sydetix.foundation.photoViewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

import org.sydetix.lite.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen pager over the pages of a DragDataSource. It grows out of the tapped thumbnail,
 * closes back into it, and a downward drag of an unzoomed page closes it.
 */
public class DragViewActivity extends AppCompatActivity {
    private static final String KEY_INDEX = "index";
    private static DragDataSource pendingSource;

    private DragDataSource source;
    private ViewPager viewPager;
    private View dragLayout;
    private final SparseArray<PhotoFragment> pages = new SparseArray<>();
    private int current;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean closing;

    /**
     * Pages for the viewer; getItems() and getClasses() line up index for index, and getListView()
     * holds the on-screen thumbnail of each item where there is one.
     */
    public interface DragDataSource {
        ArrayList<?> getItems();

        ArrayList<Class> getClasses();

        ArrayList<View> getListView();

        boolean canClose();

        void init();

        void onPageSelected(int page);
    }

    public static void start(Activity activity, int index, DragDataSource source) {
        pendingSource = source;
        Intent intent = new Intent(activity, DragViewActivity.class);
        intent.putExtra(KEY_INDEX, index);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = pendingSource;
        if (source == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_drag_view);
        dragLayout = findViewById(R.id.dragLayout);
        viewPager = findViewById(R.id.viewPager);
        source.init();
        current = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                try {
                    fragment = (Fragment) source.getClasses().get(position).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                Bundle args = new Bundle();
                args.putParcelable(PhotoFragment.KEY_ITEM, (Parcelable) source.getItems().get(position));
                fragment.setArguments(args);
                if (fragment instanceof PhotoFragment) {
                    ((PhotoFragment) fragment).setPosition(position);
                }
                return fragment;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object page = super.instantiateItem(container, position);
                if (page instanceof PhotoFragment) {
                    pages.put(position, (PhotoFragment) page);
                }
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                pages.remove(position);
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return Math.min(source.getItems().size(), source.getClasses().size());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PhotoFragment old = pages.get(current);
                if (old != null) {
                    old.onHide();
                    old.clearState();
                }
                current = position;
                source.onPageSelected(position);
                PhotoFragment page = pages.get(position);
                if (page != null) {
                    page.onPageSelected(position);
                }
            }
        });
        viewPager.setCurrentItem(current, false);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                float[] to = thumbTransform();
                if (to != null) {
                    viewPager.setScaleX(to[0]);
                    viewPager.setScaleY(to[0]);
                    viewPager.setTranslationX(to[1]);
                    viewPager.setTranslationY(to[2]);
                    viewPager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).start();
                }
            }
        });
    }

    /**
     * Scale and translation that lay the pager over the current item's thumbnail, or null when it
     * has none on screen.
     */
    private float[] thumbTransform() {
        ArrayList<View> views = source.getListView();
        if (views == null || current < 0 || current >= views.size() || views.get(current) == null
                || !views.get(current).isAttachedToWindow() || viewPager.getWidth() == 0) {
            return null;
        }
        View thumb = views.get(current);
        int[] at = new int[2];
        thumb.getLocationOnScreen(at);
        int[] pagerAt = new int[2];
        viewPager.getLocationOnScreen(pagerAt);
        float scale = Math.max(thumb.getWidth() / (float) viewPager.getWidth(), thumb.getHeight() / (float) viewPager.getHeight());
        float dx = at[0] + thumb.getWidth() / 2f - (pagerAt[0] + viewPager.getWidth() / 2f);
        float dy = at[1] + thumb.getHeight() / 2f - (pagerAt[1] + viewPager.getHeight() / 2f);
        return new float[]{scale, dx, dy};
    }

    private boolean isZoomed() {
        PhotoFragment page = pages.get(current);
        View view = page == null ? null : page.getPhotoView();
        if (view instanceof PhotoView) {
            return ((PhotoView) view).getScale() > 1.01f;
        }
        if (view instanceof SubsamplingScaleImageView) {
            SubsamplingScaleImageView scaleView = (SubsamplingScaleImageView) view;
            return scaleView.isReady() && scaleView.getScale() > scaleView.getMinScale() * 1.01f;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (closing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                if (!dragging && ev.getPointerCount() == 1 && dy > ViewConfiguration.get(this).getScaledTouchSlop()
                        && dy > Math.abs(ev.getRawX() - downX) && !isZoomed()) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    float progress = Math.min(1f, Math.max(0f, dy / viewPager.getHeight()));
                    viewPager.setTranslationX(ev.getRawX() - downX);
                    viewPager.setTranslationY(dy);
                    viewPager.setScaleX(1 - progress / 2);
                    viewPager.setScaleY(1 - progress / 2);
                    dragLayout.setBackgroundColor(Color.argb((int) (255 * (1 - progress)), 0, 0, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getRawY() - downY > viewPager.getHeight() / 6f && source.canClose()) {
                        closeActivity();
                    } else {
                        dragLayout.setBackgroundColor(Color.BLACK);
                        viewPager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(200).start();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shrinks the viewer back into the current thumbnail (or fades it when there is none) and
     * finishes.
     */
    public void closeActivity() {
        if (closing) {
            return;
        }
        closing = true;
        dragLayout.setBackgroundColor(Color.TRANSPARENT);
        float[] to = thumbTransform();
        Runnable end = new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        };
        if (to == null) {
            viewPager.animate().alpha(0).setDuration(200).withEndAction(end).start();
        } else {
            viewPager.animate().scaleX(to[0]).scaleY(to[0]).translationX(to[1]).translationY(to[2]).setDuration(250).withEndAction(end).start();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && pendingSource == source) {
            pendingSource = null;
        }
    }
}
