/*
 * Maps between adapter positions and pixel offsets in a grid where each item takes getSpanSize
 * spans out of getSpanCount per row, and each row is as tall as its tallest getItemHeight.
 * getOffsetForPosition walks rows from the nearest cached row start and stores each row start it
 * passes in spanCache, keyed by position with the offset as value. getPositionForOffset only reads
 * that cache, so it starts further along once offsets have been computed. Entries stay until
 * invalidateCache clears them.
 */
package app.fastscroll2;

import android.util.SparseIntArray;

public abstract class CachedSpanSizeLookup extends FastScrollHelper.SpanLookup {
    private SparseIntArray spanCache = new SparseIntArray();

    /**
     * Binary search on cached offsets: returns the key of the last entry whose offset is at most
     * value, or -1. It relies on offsets rising with keys and on callers checking that the cache
     * is non-empty, since keyAt(0) would fail otherwise.
     */
    private int findFloorIndex(int value) {
        int high = this.spanCache.size() - 1;
        int low = 0;
        while (low < high) {
            // Rounding mid up makes low = mid always progress; >>> keeps the sum from turning
            // negative.
            int mid = ((low + high) + 1) >>> 1;
            if (this.spanCache.valueAt(mid) <= value) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        int keyAt = this.spanCache.keyAt(low);
        return spanCache.valueAt(low) <= value ? keyAt : -1;
    }

    /**
     * Same search on the keys: returns the largest cached position not above value, or -1.
     */
    private int findFloorKey(int value) {
        int high = this.spanCache.size() - 1;
        int low = 0;
        while (low < high) {
            int mid = ((low + high) + 1) >>> 1;
            if (this.spanCache.keyAt(mid) <= value) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        int keyAt = this.spanCache.keyAt(low);
        return keyAt <= value ? keyAt : -1;
    }

    private void clearCache() {
        spanCache.clear();
    }

    @Override
    public int getPositionForOffset(int offset) {
        if (offset <= 0) {
            return 0;
        }
        int itemCount = getItemCount();
        int position;
        // Resumes from the cached row start at or below the target offset and keeps only the
        // remainder to walk.
        if (spanCache.size() > 0 && (position = findFloorIndex(offset)) != -1) {
            offset -= this.spanCache.get(position);
        } else {
            position = 0;
        }
        int result = position;
        if (offset == 0) {
            return result;
        }
        int spanCount = getSpanCount();
        int rowSpan = 0;
        int rowHeight = 0;
        for (; position < itemCount; position++) {
            int itemSpan = getSpanSize(position);
            rowSpan += itemSpan;
            // The item no longer fits, so the previous row closes before it; if the offset lies
            // inside that row, the search stops there.
            if (rowSpan > spanCount) {
                int remaining = offset - rowHeight;
                if (remaining < 0) {
                    rowSpan -= itemSpan;
                    break;
                }
                rowHeight = 0;
                result = position;
                rowSpan = itemSpan;
                offset = remaining;
            }
            rowHeight = Math.max(rowHeight, getItemHeight(position));
            if (rowSpan == spanCount) {
                int remaining = offset - rowHeight;
                if (remaining < 0) {
                    break;
                }
                result = position + 1;
                rowSpan = 0;
                rowHeight = 0;
                offset = remaining;
            }
        }
        // A leftover offset inside a partial row is shared across its items by span. Example:
        // rowHeight 90, three items of span 1 out of rowSpan 3, offset 40: subtracting 30 leaves
        // 10, then 30 more gives -20, so the second item is chosen.
        if (offset > 0 && rowSpan != 0) {
            int last = result;
            while (offset >= 0 && result < itemCount) {
                offset = (int) (offset - rowHeight * ((float) getSpanSize(result) / rowSpan));
                last = result++;
            }
            result = last;
        }
        return result;
    }

    @Override
    public int getOffsetForPosition(int position) {
        if (position <= 0) {
            return 0;
        }
        int itemCount = getItemCount();
        int spanCount = getSpanCount();
        int spanSize = getSpanSize(position);
        int start;
        int offset;
        // Resumes from the nearest cached row start at or before the position.
        if (spanCache.size() > 0 && (start = findFloorKey(position)) != -1) {
            offset = spanCache.get(start);
        } else {
            start = 0;
            offset = 0;
        }
        if (start == position) {
            return offset;
        }
        int rowSpan = 0;
        int rowHeight = 0;
        for (; start < position; start++) {
            int itemSpan = getSpanSize(start);
            int nextSpan = rowSpan + itemSpan;
            // The item wraps to a new row: the finished row's height is added and the new row
            // start is cached, with itemSpan left as the new row's span.
            if (nextSpan > spanCount) {
                offset += rowHeight;
                spanCache.put(start, offset);
                rowHeight = 0;
            } else {
                itemSpan = nextSpan;
            }
            rowHeight = Math.max(rowHeight, getItemHeight(start));
            // A row filled exactly ends after this item, so the next position starts a row and is
            // cached.
            if (itemSpan == spanCount) {
                offset += rowHeight;
                spanCache.put(start + 1, offset);
                rowSpan = 0;
                rowHeight = 0;
            } else {
                rowSpan = itemSpan;
            }
        }
        // If the target itself would wrap, it starts a row, and that offset is cached too.
        if (spanSize + rowSpan > spanCount) {
            offset += rowHeight;
            spanCache.put(position, offset);
        } else if (rowSpan != 0) {
            int totalSpan;
            for (totalSpan = rowSpan; position < itemCount && getSpanSize(position) + totalSpan <= spanCount; totalSpan += getSpanSize(position), position++) {
                rowHeight = Math.max(rowHeight, getItemHeight(position));
            }
            offset = (int) (offset + rowHeight * ((float) rowSpan / totalSpan));
        }
        return offset;
    }

    @Override
    public void invalidateCache() {
        clearCache();
    }
}
