package com.ralsadex.gallery.app;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.reflect.Field;

/**
 * A ViewPager that mirrors page order in right-to-left layouts so callers can keep using
 * left-to-right positions. For an adapter with n pages, caller position p maps to pager position
 * n-1-p in getCurrentItem, setCurrentItem and in page-change listeners. setAdapter wraps a
 * FragmentStatePagerAdapter so that fragments are served in reverse order. Mapping applies only
 * when an adapter with at least one page is set at the moment of the call, so a listener added
 * before setAdapter gets raw positions.
 */
public class GalleryViewPagerRtl extends GalleryViewPager {

    private static final String TAG = "GalleryViewPagerRtl";

    private boolean mIsRtl;

    private PagerAdapter mAdapter;

    public GalleryViewPagerRtl(@NonNull Context context) {
        this(context, null);
    }

    public GalleryViewPagerRtl(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);

        Configuration config = context.getResources()
                .getConfiguration();
        // Read once at construction; a later change of layout direction does not update it.
        mIsRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        if (mIsRtl && (mAdapter != null && mAdapter.getCount() > 0)) {
            super.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    listener.onPageScrollStateChanged(state);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                    // Maps the pager's scroll to the caller's order. With 5 pages, pager position
                    // 1 at offset 0.25 becomes caller position 2 at offset 0.75. At the pager's
                    // last page, pos becomes -1 and 0 is reported instead. Pixel offsets are not
                    // mirrored and are sent as Integer.MIN_VALUE.
                    int pos = mAdapter.getCount() - 2 - position;
                    if (pos < 0) {
                        listener.onPageScrolled(0, 0, Integer.MIN_VALUE);
                    } else {
                        listener.onPageScrolled(pos, 1 - positionOffset,
                                Integer.MIN_VALUE);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // With 5 pages, pager selection 0 is reported as caller page 4.
                    listener.onPageSelected(mAdapter.getCount() - 1 - position);
                }
            });
        } else {
            super.addOnPageChangeListener(listener);
        }
    }

    @Override
    public int getCurrentItem() {
        if (mIsRtl && (mAdapter != null && mAdapter.getCount() > 0)) {
            return mAdapter.getCount() - 1 - super.getCurrentItem();
        } else {
            return super.getCurrentItem();
        }
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        // Keeps the caller's adapter unless it is replaced by the reversing wrapper below.
        mAdapter = adapter;
        if (mIsRtl) {
            if (adapter instanceof FragmentStatePagerAdapter) {
                try {
                    // Wrap the adapter so that its fragments are served in reverse order.
                    Field field = FragmentStatePagerAdapter.class.getDeclaredField("mFragmentManager");
                    field.setAccessible(true);
                    FragmentManager fragmentManager = (FragmentManager) field.get(adapter);
                    if (fragmentManager != null) {
                        mAdapter = new FragmentStatePagerAdapter(fragmentManager) {
                            @Override
                            public int getCount() {
                                return adapter.getCount();
                            }

                            @Override
                            @NonNull
                            public Fragment getItem(int position) {
                                // Only getItem reverses positions. Titles are passed through
                                // with raw positions.
                                return ((FragmentStatePagerAdapter) adapter).getItem(getCount() - 1 - position);
                            }

                            @Nullable
                            @Override
                            public CharSequence getPageTitle(int position) {
                                return adapter.getPageTitle(position);
                            }

                            @Override
                            public void restoreState(Parcelable state, ClassLoader loader) {
                                super.restoreState(state, loader);
                            }

                            @Override
                            public Parcelable saveState() {
                                return super.saveState();
                            }
                        };
                        final PagerAdapter wrapper = mAdapter;
                        // Forwards change notifications from the caller's adapter to the wrapper,
                        // so the pager sees count changes made through the original adapter.
                        adapter.registerDataSetObserver(new DataSetObserver() {
                            @Override
                            public void onChanged() {
                                wrapper.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        super.setAdapter(mAdapter);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mIsRtl && (mAdapter != null && mAdapter.getCount() > 0)) {
            // With 5 pages, a request for caller item 1 selects pager page 3.
            super.setCurrentItem(mAdapter.getCount() - 1 - item);
        } else {
            super.setCurrentItem(item);
        }
    }
}
