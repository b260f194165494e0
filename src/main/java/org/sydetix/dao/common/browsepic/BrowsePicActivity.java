/*
 * An abstract full-screen image browser. It reads a starting index and a parcelable list of
 * BrowseItem from the launching intent, then shows one subclass-built fragment per item in a
 * LoadingViewPager. Pulling past the first or last page runs HeaderLoader or TailLoader. These
 * call the subclass page loaders on an IO thread, give each new item an empty Rect as bounds, and
 * then on the main thread splice the items into the shared imageList and refresh the adapter. The
 * adapter remembers the fragment currently shown, so the enter and exit zoom animations run on
 * that fragment. The loading listeners are attached only after the first layout pass, once the
 * enter animation has been set up.
 */
package org.sydetix.dao.common.browsepic;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.ui.widget.LoadingViewPager;
import org.sydetix.lite.R;

/**
 * 查看图片
 */
public abstract class BrowsePicActivity extends BaseActivity {

    protected LoadingViewPager viewPager;
    private FragmentManager fragmentManager;
    protected ArrayList<BrowseItem> imageList;
    /**
     * Position of the page to show. It starts from the intent extra, and HeaderLoader shifts it by
     * the number of prepended items so the same image stays on screen.
     */
    protected volatile int currentIndex;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Holds every load subscription so onDestroy can cancel loads that are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Called by the adapter's getItem for each position; the result must be an ImageBaseFragment,
     * because setPrimaryItem casts it to that type.
     */
    protected abstract Fragment createFragment(int index);

    /**
     * 加载上一页的图片
     *
     * @param currentList 当前的列表
     */
    protected abstract List<BrowseItem> loadPreviousPages(List<BrowseItem> currentList);

    /**
     * 加载下一页的图片
     *
     * @param currentList 当前的列表
     */
    protected abstract List<BrowseItem> loadNextPages(List<BrowseItem> currentList);

    @Override
    protected void applyOrientationFix() {
        // The base orientation fix is applied only on API levels below O and is skipped from O
        // upward.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            super.applyOrientationFix();
        }
    }

    /**
     * 关闭并显示缩放动画
     */
    public void exitWithAnimation() {
        int index = viewPager.getCurrentItem();
        // An out-of-range index or an image that failed to load leaves nothing to animate, so the
        // activity closes at once; with three items, index 3 takes this branch.
        if (index >= imageList.size() || imageList.get(index).isLoadFailed()) {
            finishWithoutAnimation();
            return;
        } else {
            ImageBaseFragment primaryFragment = pagerAdapter.getPrimaryFragment();
            // The shown fragment's background is cleared before its exit transform, and the
            // activity only finishes once the transform reports completion.
            primaryFragment.setBackgroundColor(Color.TRANSPARENT);
            primaryFragment.startExitAnimation(new SmoothImageView.TransformListener() {
                @Override
                public void onTransformComplete(SmoothImageView.TransformInfo info) {
                    finishWithoutAnimation();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private void finishWithoutAnimation() {
        finish();
        // Passing zero for both animations suppresses the system window transition when closing.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_browse_image);

        // An absent or empty "imageInfo" list ends the activity right away; a missing
        // "currentIndex" defaults to the first page.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        imageList = getIntent().getParcelableArrayListExtra("imageInfo");
        if(imageList == null || imageList.isEmpty()){
            finish();
            return;
        }

        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.vp_browse);
        viewPager.setNoScroll(false);
        pagerAdapter = new ImagePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(currentIndex);
        // This one-shot layout listener removes itself first, so the enter animation setup and
        // listener registration happen only once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                pagerAdapter.getPrimaryFragment().setupEnterAnimation();
                // Loaders are registered only here, so no page loading can start before the first
                // layout.
                viewPager.setHeaderOnLoadingListener(new HeaderLoader());
                viewPager.setTailOnLoadingListener(new TailLoader());
            }
        });
    }

    private class TailLoader extends LoadingViewPager.PagerLoadingListener {
        @Override
        public void load() {
            disposables.add(Flowable.create(new FlowableOnSubscribe<List<BrowseItem>>() {
                @Override
                public void subscribe(FlowableEmitter<List<BrowseItem>> e) throws Exception {
                    // Runs on an IO thread. A null result completes the stream without emitting,
                    // so neither consumer below runs; an empty list instead reaches the consumer
                    // and disables this listener.
                    List<BrowseItem> appendList = loadNextPages(imageList);
                    if (appendList == null) {
                        e.onComplete();
                    } else {
                        e.onNext(appendList);
                    }
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<List<BrowseItem>, List<BrowseItem>>() {
                        @Override
                        public List<BrowseItem> apply(List<BrowseItem> list) throws Exception {
                            for (BrowseItem item : list) {
                                // Each fetched item gets a fresh empty Rect as its bounds before
                                // it reaches the main thread.
                                item.setBounds(new Rect());
                            }
                            return list;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<BrowseItem>>() {
                        @Override
                        public void accept(List<BrowseItem> itemList) throws Exception {
                            // An empty batch turns this tail listener off, so no more next-page
                            // loads are triggered.
                            if (itemList.size() == 0) {
                                setEnabled(false);
                                return;
                            }
                            // Appending at the end leaves existing positions, and so the current
                            // page, unchanged.
                            imageList.addAll(itemList);
                            pagerAdapter.notifyDataSetChanged();
                            finishLoading();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the loading state is ended and the list is left as it
                            // was.
                            finishLoading();
                        }
                    }));
        }
    }

    private class HeaderLoader extends LoadingViewPager.PagerLoadingListener {
        @Override
        public void load() {
            disposables.add(Flowable.create(new FlowableOnSubscribe<List<BrowseItem>>() {
                @Override
                public void subscribe(FlowableEmitter<List<BrowseItem>> e) throws Exception {
                    // Same flow as TailLoader: null completes silently, and an empty list disables
                    // this header listener.
                    List<BrowseItem> previousList = loadPreviousPages(imageList);
                    if (previousList == null) {
                        e.onComplete();
                    } else {
                        e.onNext(previousList);
                    }
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<List<BrowseItem>, List<BrowseItem>>() {
                        @Override
                        public List<BrowseItem> apply(List<BrowseItem> list) throws Exception {
                            for (BrowseItem item : list) {
                                item.setBounds(new Rect());
                            }
                            return list;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<BrowseItem>>() {
                        @Override
                        public void accept(List<BrowseItem> itemList) throws Exception {
                            if (itemList.size() == 0) {
                                setEnabled(false);
                                return;
                            }
                            // Prepending shifts every existing page, so the index is moved by the
                            // batch size. For example, if the user is on page 0 and five items
                            // arrive, currentIndex becomes 5 and the same image stays visible.
                            imageList.addAll(0, itemList);
                            currentIndex = viewPager.getCurrentItem() + itemList.size();
                            pagerAdapter.notifyDataSetChanged();
                            // This is called after notifyDataSetChanged so the pager's count
                            // already includes the new pages when the index is applied.
                            viewPager.setCurrentItem(currentIndex);
                            finishLoading();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            finishLoading();
                        }
                    }));
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private ImageBaseFragment primaryFragment;

        public ImageBaseFragment getPrimaryFragment() {
            return primaryFragment;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        // Forces pages to be rebuilt after the list changes
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every object makes notifyDataSetChanged recreate all
            // fragments, so pages rebind to their shifted positions after a prepend.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Remembers the page on screen for the enter and exit animations. The cast relies on
            // createFragment returning ImageBaseFragment instances.
            primaryFragment = (ImageBaseFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        private ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
