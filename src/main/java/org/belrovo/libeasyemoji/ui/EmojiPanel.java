package org.belrovo.libeasyemoji.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.provider.EmojiCategory;
import org.belrovo.libeasyemoji.provider.PageData;
import org.belrovo.libeasyemoji.emojicon.util.EditTextUtils;

/**
 * The emoji panel: pages of each category's items above a row of category tabs; what is picked
 * is typed into the input.
 */
public class EmojiPanel extends LinearLayout {
    private final List<EmojiCategory> categories = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout tabs;
    private final Pages pages;
    private final EditText input;

    public EmojiPanel(FragmentActivity activity, EditText input) {
        super(activity);
        this.input = input;
        setOrientation(VERTICAL);
        pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabs = new LinearLayout(activity);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, EditTextUtils.dpToPx(activity, 40)));
        pages = new Pages(activity);
        pager.setAdapter(pages);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(pages.categoryAt(position));
            }
        });
    }

    public EmojiPanel addCategory(EmojiCategory category) {
        final int index = categories.size();
        categories.add(category);
        View tab = category.getTabView(getContext());
        if (tab == null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(category.getIconRes());
            icon.setContentDescription(category.getName());
            tab = icon;
        }
        tab.setOnClickListener(v -> pager.setCurrentItem(pages.firstPage(index)));
        tabs.addView(tab, new LayoutParams(EditTextUtils.dpToPx(getContext(), 56), LayoutParams.MATCH_PARENT));
        pages.notifyDataSetChanged();
        selectTab(pages.categoryAt(pager.getCurrentItem()));
        return this;
    }

    public Pages getPages() {
        return pages;
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setBackgroundColor(i == index ? 0xFFD8D8D8 : 0xFFF5F5F5);
        }
    }

    /**
     * The pages of all categories, one after the other.
     */
    public class Pages extends FragmentStatePagerAdapter implements BaseEmojiPageFragment.OnEmojiPickListener {
        Pages(FragmentActivity activity) {
            super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Shows the current items of the category again, on the main thread.
         */
        public void refresh(EmojiCategory category) {
            post(this::notifyDataSetChanged);
        }

        private int pageSize(int category) {
            return categories.get(category).getPageData(0).getPageSize();
        }

        private int pageCount(int category) {
            int size = categories.get(category).getItems().size();
            return Math.max(1, (size + pageSize(category) - 1) / pageSize(category));
        }

        int firstPage(int category) {
            int first = 0;
            for (int i = 0; i < category; i++) {
                first += pageCount(i);
            }
            return first;
        }

        int categoryAt(int position) {
            int i = 0;
            while (i < categories.size() - 1 && position >= firstPage(i + 1)) {
                i++;
            }
            return i;
        }

        @Override
        public int getCount() {
            return firstPage(categories.size());
        }

        @Override
        public Fragment getItem(int position) {
            int index = categoryAt(position);
            int page = position - firstPage(index);
            EmojiCategory category = categories.get(index);
            List items = category.getItems();
            int size = pageSize(index);
            PageData data = category.getPageData(page);
            data.setItems(new ArrayList(items.subList(Math.min(items.size(), page * size), Math.min(items.size(), (page + 1) * size))));
            BaseEmojiPageFragment fragment = category.getPageFragment(page);
            Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
            args.putParcelable(BaseEmojiPageFragment.PAGE, data);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseEmojiPageFragment fragment = (BaseEmojiPageFragment) super.instantiateItem(container, position);
            fragment.setListener(this);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void onEmojiPicked(String emoji) {
            EditTextUtils.insertText(input, emoji);
        }

        @Override
        public void onBackspace() {
            EditTextUtils.deleteBackward(input);
        }
    }
}
