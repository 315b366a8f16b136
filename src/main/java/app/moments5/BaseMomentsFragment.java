/*
 * Hosts a drag-select grid of a faces album's media and tracks edit mode plus the selected items,
 * a set it shares with MomentsFacesAdapter. A subclass supplies the presenter, which onCreateView
 * creates. onResume starts it and onPause stops it, and its data changes come back through
 * refreshData. The grid is laid out on the first global layout and again on every configuration
 * change. calculateColumns picks the span geometry, setupLayoutManager turns it into a
 * GridLayoutManager, and refreshLayout attaches that manager, the adapter, the scroll listener and
 * the fast scroller to the RecyclerView.
 */
package app.moments5;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.faces.details.FacesAlbumDetailsActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.tclhz.gallery.R;

import java.util.HashSet;
import java.util.Objects;

/**
 * Base fragment for the moments grid of a faces album.
 *
 * <p>
 * It manages the control flow of selecting media objects.
 *
 *
 * <b>Selection Process:</b>
 *  <ul>
 * 		<li>{@link BaseMomentsFragment#selectedItems} will keep all selected items.</li>
 * 		<li>{@link BaseMomentsFragment#isEditMode()} indicates if it's in edit mode.</li>
 *  	<li>{@link BaseMomentsFragment#enterEditMode()} switches to the edit mode.</li>
 * 	</ul>
 * </p>
 *
 * <p>
 *     Subclasses provide the presenter via {@link BaseMomentsFragment#createPresenter()}.
 * </p>
 *
 * @see BaseMomentsPresenter
 * @see MomentsView
 * @see MomentsFacesAdapter
 */
public abstract class BaseMomentsFragment extends Fragment implements MomentsView {

	private static final String TAG = "BFacesMomentsFragment";

	/**
	 * The most recently built layout manager; the fast-scroll span lookup reads span indices from
	 * it, so it is replaced on each refreshLayout.
	 */
	private GridLayoutManager gridLayoutManager;

	protected MomentsFacesAdapter adapter;
	protected BaseMomentsPresenter presenter;
	protected DragSelectRecyclerView recyclerView;
	/**
	 * The same set is handed to the adapter in onViewCreated, so selections made there show up
	 * here without copying.
	 */
	protected HashSet<MediaItem> selectedItems = new HashSet<>();
	protected ActionBar actionBar;
	/**
	 * spanCount, columns, itemWidth and screenHeight are written only by calculateColumns and stay
	 * zero until it first runs.
	 */
	private int spanCount;
	private int columns;
    private int itemWidth;
    private int screenHeight;
	private FastScroller fastScroller;

    private FastScrollHelper fastScrollHelper;
	private FastScrollHelper.SpanLookup spanLookup, activeSpanLookup;
	protected int albumId;
	protected String title;

	/**
	 * Stays null unless the hosting activity is a FacesAlbumDetailsActivity; it is refreshed in
	 * onCreate and onResume.
	 */
	protected FacesAlbumDetailsActivity activity = null;


	private boolean editMode = false;


	/**
	 * Builds the span lookup and the fast scroller; onViewCreated calls it right after registering
	 * the first-layout listener, so spanLookup exists by the time refreshLayout copies it.
	 */
	private void setupFastScroll() {
		spanLookup = new CachedSpanSizeLookup() {
			@Override
			public int getItemHeight(int position) {
				return adapter.getItemWidth(position);
			}

			@Override
			public int getItemCount() {
				return adapter.getItemCount();
			}

			@Override
			public int getSpanCount() {
				return spanCount;
			}

			@Override
			public int getSpanIndex(int pos) {
				return gridLayoutManager.getSpanSizeLookup().getSpanIndex(pos, getSpanCount());
			}

			@Override
			public int getSpanSize(int pos) {
				return adapter.getItemSpanSize(pos);
			}
		};
		fastScrollHelper = new FastScrollHelper() {
			@Override
			public boolean supportsLabels() {
				return true;
			}

			@Override
			public boolean supportsDrag() {
				return true;
			}

			@Override
			public String getLabelForPosition(int position) {
				return null;
			}
		};
		fastScroller = new FastScroller(getActivity(), fastScrollHelper);
		fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
			@Override
			public void onScrollFraction(float scrollFraction) {
			}

			@Override
			public void onScrollPosition(int scrollPosition) {
				Log.d(TAG, "onStateChange: ");
				if(recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
					if(layoutManager != null){
						// Records the middle fully visible position, for example (8 + 20) / 2 =
						// 14; when no item is fully visible, both ends are -1 and the result is
						// -1.
						int pos = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
						recyclerView.setLastPosition(pos);
					}
				}
			}
		});
	}

	/**
	 * Does the same middle-position bookkeeping as the fast scroller, but on every scroll state
	 * change of the list itself.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if(BaseMomentsFragment.this.recyclerView != null && BaseMomentsFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
				GridLayoutManager layoutManager = (GridLayoutManager)BaseMomentsFragment.this.recyclerView.getLayoutManager();
				if(layoutManager != null){
					int pos = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
					BaseMomentsFragment.this.recyclerView.setLastPosition(pos);
				}
			}
		}
		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	};

	private void showToast(String message) {
		// No toast is shown.
	}

	/**
	 * Reads the window size and orientation to choose the grid. Portrait gives 4 columns over 12
	 * spans, so each item takes 3 spans and is width / 4 wide; for example, 1080 px yields 270. In
	 * landscape, a width exactly twice the height after integer division (for example 2400 by
	 * 1200) gives 7 columns over 84 spans, or 12 each. Any other landscape size gives 6 columns
	 * over 30 spans, or 5 each.
	 */
	public void calculateColumns() {
		Configuration cfg = activity.getResources().getConfiguration();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
        screenHeight = height;
		int itemWidth, spanCount, columns;
		if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			columns = 4;
			itemWidth = width / 4;
			spanCount = 12;
		}  else if (width / 2 == height) {
			columns = 7;
			itemWidth = width / 7;
			spanCount = 42 * 2;
		}  else {
			columns = 6;
			itemWidth = width / 6;
			spanCount = 30;
		}
        this.itemWidth = itemWidth;
        this.spanCount = spanCount;
        this.columns = columns;
        Log.d(TAG, "The BaseMomentsFragment mColumns =: " + columns);
	}

	public void clearSelection() {
		if (adapter  != null ) adapter.clearSelection();
	}

    /**
     * Switches to edit mode, shows the selection count as title and updates the app bar menu.
     */
    public void enterEditMode() {
		// When smart album labels are supported, edit mode is never entered and nothing is
		// refreshed.
		if(SmartAlbumLabels.isSupported())
			return;
		setEditMode(true);
		// In edit mode the title shows the selection count, for example "3".
		updateTitle(String.valueOf(selectedItems.size()));
		if (adapter != null ) adapter.notifyDataSetChanged();
		invalidateMenu();
    }
    /**
     * Leaves edit mode, clears the selection and updates the app bar menu.
     */
    public void exitEditMode() {
        setEditMode(false);
        if (actionBar != null) {
			actionBar.setTitle("");
			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        }
		// Clearing through the adapter empties the shared selection before the full rebind redraws
		// the cells without check marks.
		if (adapter != null ) {
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
		invalidateMenu();
    }

	public String getAlbumTitle() {
		// An empty title, or "Untitled" in any letter case, is replaced by the resource string and
		// remembered in the field.
		if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("Untitled")) {
			title = getString(R.string.face_album_item_name);
		}
		return title;
	}

	public int getItemWidth() {
        return itemWidth;
    }

    public abstract long getAlbumId();

	public View findViewAt(int index) {
		// Throws NullPointerException when no layout manager is set, and returns null when that
		// position has no laid-out view.
		return Objects.requireNonNull((GridLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(index);
	}

	public DragSelectRecyclerView getRecyclerView() {
		return recyclerView;
	}

	public int getMaxSelectionCount() {
		return -1;
	}

	public HashSet<MediaItem> getSelectedItems() {
		return selectedItems;
	}

	public int getMinSelectionCount() {
		return -1;
	}

	public int getSpanCount() {
		return spanCount;
	}

	/**
	 * View type 0 fills the whole row; any other type takes spanCount / columns, for example 12 /
	 * 4 = 3 spans in portrait.
	 */
	public int getSpanSizeForPosition(int position) {
		int viewType = adapter.getItemViewType(position);

		return (viewType == 0 ? getSpanCount()
				: spanCount / columns);
	}

	public abstract BaseMomentsPresenter createPresenter();

    public abstract void updateTitle(String title);

	public boolean isEditMode() {
		return editMode;
	}

	public boolean canSelectAll() {
		return false;
	}

	boolean shouldExitWhenEmpty() {
		return true;
	}

	/**
	 * Returns true only when a non-negative maximum is set and the request is larger; with the
	 * default of -1, every count passes.
	 */
	public boolean checkMaxCount(int requestedCount) {
		int maxCount = getMaxSelectionCount();
		boolean exceedLimit = maxCount >= 0 && requestedCount > maxCount;

		if (exceedLimit && getActivity() != null) {
			showToast(getString(R.string.collage_picture_max_count_toast, String.valueOf(maxCount)));
			return true;
		}
		return false;
	}

	protected abstract void refreshUi();

	/**
	 * Moves the given index to a neighbouring item that still exists, clamps it to the last item
	 * (or 0 for an empty list), and converts it to an adapter position one higher than the media
	 * index. If that position is already on screen, no scrolling happens. Otherwise the activity's
	 * enter transition waits until the next pre-draw, and the grid is scrolled so the target sits
	 * half a screen height from the top.
	 */
	public int scrollToItem(int targetIndex, int mediaId) {
		if (presenter == null) return targetIndex;
		MomentsAdapterHost host = presenter;
		if (host.getMediaList().getItems() != null) {
			targetIndex = MediaItemNavigator.findNeighborIndex(
					targetIndex, mediaId, host.getMediaList().getItems());
			if (targetIndex >= host.getMediaList().getItems().size()) {
				targetIndex = Math.max(host.getMediaList().getItems().size() - 1, 0);
			}
		}

		int adapterPosition = targetIndex + 1;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			// No scrolling needed when the target is already fully visible.
			int first = gridLayoutManager.findFirstVisibleItemPosition();
			int last = gridLayoutManager.findLastVisibleItemPosition();
			if (adapterPosition >= first && adapterPosition <= last) {
				return adapterPosition;
			}

			// The pre-draw listener removes itself on the first call, so the postponed transition
			// starts exactly once, after the scrolled layout is ready to draw.
			activity.postponeEnterTransition();
			recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
					activity.startPostponedEnterTransition();
					return true;
				}
			});
			gridLayoutManager.scrollToPositionWithOffset(adapterPosition, screenHeight / 2);
			// A one-pixel smooth scroll puts the list through a scroll state change, so
			// scrollListener can record the new middle position.
			recyclerView.smoothScrollBy(0, 1);
			return adapterPosition;
		}
		return targetIndex;
	}

	@Override
	public void refreshData() {
		if (adapter != null) {
			// When the list becomes empty, edit mode is switched off before the adapter is given
			// the new list; shouldExitWhenEmpty lets subclasses keep edit mode.
			if (shouldExitWhenEmpty() && presenter.getMediaList().getItems().size() == 0) {
				setEditMode(false);
			}
			adapter.setMediaList(presenter.getMediaList());
			adapter.notifyDataSetChanged();
		}
	}
    public void setEditMode(boolean editMode) {
        Log.d(TAG, "setMomentEditMode:" + editMode + ",mContext=" + activity);
		this.editMode = editMode;
    }

	/**
	 * Recomputes the columns first, because the span count passed to the new GridLayoutManager
	 * depends on them. Item prefetch is turned off.
	 */
	protected void setupLayoutManager() {
		calculateColumns();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount());

		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return getSpanSizeForPosition(position);
			}
		});
		gridLayoutManager.setItemPrefetchEnabled(false);
		this.gridLayoutManager = gridLayoutManager;
		// spanLookup is null until setupFastScroll has run.
		activeSpanLookup = spanLookup;

	}

	/**
	 * Can run many times (on first layout and on each configuration change), so the adapter is set
	 * only once and the scroll listener is removed before being added to avoid duplicates.
	 */
	public void refreshLayout() {
		setupLayoutManager();
		if (recyclerView != null) {
			recyclerView.setLayoutManager(gridLayoutManager);
			if (recyclerView.getAdapter() == null) {
				recyclerView.setAdapter(adapter);
			}
			recyclerView.setHasFixedSize(true);
			recyclerView.setItemViewCacheSize(20);
			recyclerView.setDrawingCacheEnabled(true);
			recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			recyclerView.removeOnScrollListener(scrollListener);
			recyclerView.addOnScrollListener(scrollListener);
			if (fastScroller != null && recyclerView.getAdapter() != null) {
				// The fast scroller is detached first, then given the current span lookup, and
				// only then reattached, so it never runs against the old lookup.
				fastScroller.setRecyclerView(null);
				fastScrollHelper.setSpanLookup(activeSpanLookup);
				fastScroller.setRecyclerView(recyclerView);
				fastScroller.refresh();
			}
		}
	}

	public void invalidateMenu() {
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is rebuilt before the superclass call so the new orientation's column count
		// is in place.
		refreshLayout();
        Log.d(TAG, "The BaseMomentsFragment onConfigurationChanged =: " + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof FacesAlbumDetailsActivity) {
			activity = (FacesAlbumDetailsActivity) getActivity();
		}
		if (savedInstanceState != null) {
			// These keys match the ones written in onSaveInstanceState, so a restored fragment
			// keeps the album id and title it was started with.
			albumId = savedInstanceState.getInt("album_set_detail_id_key", 0);
			title = savedInstanceState.getString("album_set_detail_title_key");
		} else {
			final Intent intent = activity.getIntent();
			if (intent != null) {
				albumId = intent.getIntExtra("album_set_detail_id_key",0);
				title = intent.getStringExtra("album_set_detail_title_key");
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The presenter is created only once per fragment instance, so onViewCreated, onResume and
		// onPause can rely on it after this point.
		if (presenter == null)
			presenter = createPresenter();

		View view = inflater.inflate(R.layout.fragment_faces_album_moments,
				container, false);
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		if (activity != null ) {
			activity.setSupportActionBar(toolbar);
			actionBar = activity.getSupportActionBar();
			updateTitle("");
		}
		recyclerView = view.findViewById(R.id.fragment_moments_recyclerview);
		if (activity != null) activity.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
		return view;
	}

	@Override
	public void onPause() {
		// Stopping the presenter here removes its data callback; onResume registers it again
		// through start, so updates arrive only while the fragment is resumed.
		presenter.destroy();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof FacesAlbumDetailsActivity) {
			activity = (FacesAlbumDetailsActivity) getActivity();
		}
		presenter.start();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("album_set_detail_id_key", albumId);
		// The title is saved only when it is non-empty; otherwise a restore reads null and
		// getAlbumTitle falls back to the resource string.
		if (getActivity() != null && getActivity().getIntent() != null && !TextUtils.isEmpty(title)) {
			outState.putString("album_set_detail_title_key", title);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new MomentsFacesAdapter(this, presenter.getMediaList(), selectedItems);

		// The layout is first built once the RecyclerView has real dimensions, and the listener
		// removes itself so later layouts do not rebuild it.
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				refreshLayout();
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		setupFastScroll();
	}
}
