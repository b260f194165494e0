/*
 * Flattens the sections that subclasses report into one run of list positions. Each flat position
 * maps to a pair of section and index-in-section by walking section sizes from the start. getItem,
 * getView, isEnabled and getItemViewType pass that pair on to the abstract per-section methods.
 * Section count, section sizes, total count and per-position results are all memoized. Both notify
 * methods clear every cache before telling observers, so subclasses must call one of them whenever
 * their sections change.
 */
package app.contacts.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that splits a ListView into sections.
 *
 */
public abstract class SectionedBaseAdapter extends SafeBaseAdapter {

    /**
     * The first two caches are keyed by flat position and the third by section index; resetCaches
     * replaces all three.
     */
    private SparseArray<Integer> sectionForPositionCache;
    private SparseArray<Integer> positionInSectionCache;
    private SparseArray<Integer> sectionSizeCache;
    /**
     * -1 means not yet computed; real counts are never negative, so any value of 0 or more is a
     * cached result.
     */
    private int cachedItemCount;
	private int cachedSectionCount;

    public SectionedBaseAdapter() {
        resetCaches();
    }

    private void resetCaches() {
        sectionForPositionCache = new SparseArray<Integer>();
        positionInSectionCache = new SparseArray<Integer>();
        sectionSizeCache = new SparseArray<Integer>();
        cachedItemCount = -1;
		cachedSectionCount = -1;
    }

    private int getSectionItemCount(int section) {
        Integer size = sectionSizeCache.get(section);
        if (size != null) {
            return size;
        }
        size = getItemCountForSection(section);
        sectionSizeCache.put(section, size);
        return size;
    }

	/**
	 * computeSectionCount runs once and is not called again until the next reset.
	 */
	private int getSectionCount() {
		if (cachedSectionCount >= 0) {
			return cachedSectionCount;
		}
		return cachedSectionCount = computeSectionCount();
	}

    @Override
    public final int getCount() {
        if (cachedItemCount >= 0) {
            return cachedItemCount;
        }
        // Sums every section's size, so sizes 2, 0 and 3 give 5; an empty section adds nothing and
        // occupies no positions.
        cachedItemCount = 0;
        for (int i = 0, sections = getSectionCount(); i < sections; ++i) {
            cachedItemCount += getSectionItemCount(i);
        }
        return cachedItemCount;
    }
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, and that call goes on to
        // isItemEnabledAt.
        return false;
    }
    @Override
    public boolean isEnabled(int position) {
        return isItemEnabledAt(getSectionForPosition(position),
                getPositionInSection(position));
    }
    @Override
    public final Object getItem(int position) {
        return getItemAt(getSectionForPosition(position),
                getPositionInSection(position));
    }
    @Override
    public final long getItemId(int position) {
        // Item ids are flat positions, so a given item's id changes when sections above it grow or
        // shrink.
        return (long) position;
    }
    @Override
    public final int getItemViewType(int position) {
        return getItemViewTypeAt(getSectionForPosition(position),
                getPositionInSection(position));
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(getSectionForPosition(position),
                getPositionInSection(position), convertView, parent);
    }
    @Override
    public void notifyDataSetChanged() {
        resetCaches();
        super.notifyDataSetChanged();
    }
    @Override
    public void notifyDataSetInvalidated() {
        resetCaches();
        super.notifyDataSetInvalidated();
    }
    
	/**
	 * With sizes 2, 0 and 3, position 3 falls in [2,5) of section 2 and yields 1; positions past
	 * the total return -1, which is not cached.
	 */
	public int getPositionInSection(int position) {
		Integer pos = positionInSectionCache.get(position);
		if (pos != null) {
			return pos;
		}
		int startIndex = 0;
		for (int i = 0, sections = getSectionCount(); i < sections; ++i) {
			int sectionSize = getSectionItemCount(i);
			int endIndex = startIndex + sectionSize;
			if (position >= startIndex && position < endIndex) {
				pos = Integer.valueOf(position - startIndex);
				positionInSectionCache.put(position, pos);
				return pos;
			}
			startIndex = endIndex;
		}
		return -1;
	}

    /**
     * The same walk as getPositionInSection but yields the section index; empty sections have
     * empty ranges and are never matched.
     */
    public final int getSectionForPosition(int position) {
        Integer index = sectionForPositionCache.get(position);
        if (index != null) {
            return index;
        }
        int startIndex = 0;
        for (int i = 0, sections = getSectionCount(); i < sections; ++i) {
            int sectionSize = getSectionItemCount(i);
            int endIndex = startIndex + sectionSize;
            if (position >= startIndex && position < endIndex) {
                sectionForPositionCache.put(position, i);
                return i;
            }
            startIndex = endIndex;
        }
        return -1;
    }
    /**
     * @return  The number of sections that there are.
     */
	public abstract int computeSectionCount();

	/**
	 * @return The number of items in the section.
	 */
	public abstract int getItemCountForSection(int section);

	/**
	 * @return Whether that item is enabled.
	 */
	public abstract boolean isItemEnabledAt(int section, int position);

	/**
	 * @return The item at that position.
	 */
	public abstract Object getItemAt(int section, int position);

	/**
	 * @return The view type of the item so the view can be recycled. Return 0
	 *         for same type.
	 */
	public abstract int getItemViewTypeAt(int section, int position);

	/**
	 * @return A View displaying the data.
	 */
	public abstract View getItemView(int section, int position,
			View convertView, ViewGroup parent);

	/**
	 * @return The view for that section.
	 */
	public abstract View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);


}
