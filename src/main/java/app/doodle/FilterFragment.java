/*
 * Shows the photo editor's adjustment screen. The user picks adjustment filters from a track view,
 * tunes them with a seek bar and sees the result as it renders in the background. Selected filter
 * representations live in an ItemSelectionViewModel. applyFilter sorts them into a fixed order,
 * runs them on BitmapManager's scheduler starting from BitmapManager's bitmap, and hands the
 * result on the main thread to whichever ImageShow is current. showCurves and showFilterView swap
 * the image and panel containers between the filter view and a curves view. proveEdit commits the
 * selected filters to the editor and the save manager.
 */
package app.doodle;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.cache.BitmapCache;
import app.image.BitmapManager;
import app.image.SaveImageManager;
import app.photoeditor.adapter.FiltersAdapter;
import app.photoeditor.adapter.SelectableAdapter;
import app.resources2.ColorRes2;
import app.resources2.Dimen;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.StringRes2;
import app.viewmodel2.ItemSelectionViewModel;

import analytics.EventTracker;

import filter.CurvesRepresentation;
import filter.Representation;

import callback.AdvancedFeatureCallback;

import log.Logger;

import com.ralsadex.gallery.photoeditor.ui.view.CategoryTrackView;
import com.ralsadex.gallery.photoeditor.ui.view.CustomSeekBar;
import com.ralsadex.gallery.photoeditor.ui.view.IconWithNumberView;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShow;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowCurves;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowFilter;
import com.ralsadex.gallery.photoeditor.ui.view.RippleView;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is built with this fragment as its callback, so item selection and ripple requests
 * arrive at onFilterSelected and playRipple.
 */
public class FilterFragment extends BaseEditFragment implements AdvancedFeatureCallback {

	private static final String TAG = "FilterFragment";
	private ImageShowFilter imageShowFilter;
	private ViewGroup imageShowContainer, panelContainer, curvesPanel;
	private ImageShowCurves curvesView;
	private FiltersAdapter filterAdapter;
	private ItemSelectionViewModel viewModel;
	private ImageShow currentImageShow;
	private CompositeDisposable disposables;
	private CustomSeekBar seekBar;
	private TextView seekbarValue;
	private IconWithNumberView autoButton;
	private ViewGroup seekbarPanel;
	private RippleView rippleView;
	/**
	 * Window coordinates of the last tap on a filter item, updated by playRipple and returned by
	 * getTouchPoint.
	 */
	private Point touchPoint;
	/**
	 * Set in onDetach so that a render result arriving afterwards is not pushed into a view.
	 */
	private boolean detached;
	/**
	 * Indexed by the view model's selected index when logging analytics, so that index must stay
	 * within these nine entries.
	 */
	private String[] filterNames = {"exposure", "contrast", "shadows", "highlights", "saturation", "sharpness", "curves", "hue", "bw_filter"};
	private View channelRgb, channelRed, channelGreen, channelBlue, tvRgb, tvRed, tvGreen, tvBlue;
	// Order in which the selected filters are applied, keyed by their description
	private Map<String, Integer> filterOrderByName = new HashMap<String, Integer>() {
		{
			put("Autocolor", 1);
			put("Exposure", 2);
			put("Contrast", 3);
			put("Shadows", 4);

			// Lower numbers run earlier; see orderOf for names missing here.
			put("Highlights", 5);
			put("Saturation", 6);
			put("Sharpness", 7);
			put("None", 8);
			put("Hue", 9);
			put("BW Filter", 10);
		}
	};

	/**
	 * Keeps exactly one channel view selected and maps the four channel views to curve channels 0
	 * to 3; any other view only toggles selection.
	 */
	private View.OnClickListener channelClickListener = new View.OnClickListener() {
		private View selectedView;

		@Override
		public void onClick(View v) {
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			selectedView = v;
			selectedView.setSelected(true);
			if (v == channelRgb) {
				curvesView.setChannel(0);
			} else if (v == channelRed) {
				curvesView.setChannel(1);
			} else if (v == channelGreen) {
				curvesView.setChannel(2);
			} else if (v == channelBlue) {
				curvesView.setChannel(3);
			}
		}
	};

	public FilterFragment() {
		super(StringRes2.talkback_button_adjust);
	}

	/**
	 * Must run after viewModel is assigned, because it asks the view model to load its items.
	 */
	private void initialize() {
		this.touchPoint = new Point();
		this.disposables = new CompositeDisposable();
		this.viewModel.loadItems(this.requireContext());
	}

	/**
	 * Restores the ripple to its resting state after an animation, so the next playRipple starts
	 * at scale 1 and fully opaque.
	 */
	private static void resetRipple(RippleView r) {
		r.setVisibility(View.INVISIBLE);
		r.setScaleX(1);
		r.setScaleY(1);
		r.setAlpha(1f);
	}

	@Override
	public void initViews(View root) {
		// Scoped to this fragment, so the selection state survives configuration changes as long
		// as the fragment is kept.
		this.viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
				.get(ItemSelectionViewModel.class);
		// The filter view starts as the current view; showCurves and showFilterView switch it
		// later.
		this.currentImageShow = this.imageShowFilter = root
				.findViewById(IdRes2.imageshow);
		this.rippleView = root.findViewById(IdRes2.ripple);
		this.seekbarPanel = root.findViewById(IdRes2.seekbar_panel);
		this.autoButton = root.findViewById(IdRes2.filterview_auto);
		this.initialize();
		this.autoButton.setStateColor(getContext().getColorStateList(ColorRes2.photoeditor_tab_icon_color_selector));
		// Writes the stored auto state back and mirrors it on the button, so both agree after a
		// recreate.
		if (this.viewModel.isEnabled()) {
			this.viewModel.setEnabled(true);
			this.autoButton.setSelected(true);
		}
		else {
			this.viewModel.setEnabled(false);
			this.autoButton.setSelected(false);
		}

		this.autoButton.setOnClickListener(v -> toggleAuto(v));
		this.filterAdapter = new FiltersAdapter(this, this.viewModel.getItems(), this);
		CategoryTrackView trackView = root.findViewById(IdRes2.trackview);
		this.seekBar = root.findViewById(IdRes2.custom_seekbar);
		this.seekbarValue = root.findViewById(IdRes2.seekbarvalue);
		this.seekBar.addItem(new CustomSeekBar.ViewItem(this.seekbarValue, false));
		this.seekBar.addProgressListener(v -> showSeekValue(v));
		trackView.setSpace(getResources().getDimensionPixelOffset(Dimen.filter_view_space));
		trackView.setAdapter(this.filterAdapter);

		this.imageShowContainer = root.findViewById(IdRes2.imageshow_container);
		this.panelContainer = root.findViewById(IdRes2.panel_container);
		// The curves view and panel are built once and attached only in showCurves; inflating with
		// attachToRoot false keeps the panel out of panelContainer until then.
		this.curvesView = new ImageShowCurves(activity);
		this.curvesPanel = (ViewGroup) LayoutInflater.from(activity).inflate(LayoutRes2.layout_curves_select, this.panelContainer, false);
		this.channelRgb = this.curvesPanel.findViewById(IdRes2.channel_rgb);
		this.channelRgb.setOnClickListener(channelClickListener);
		this.channelRed = this.curvesPanel.findViewById(IdRes2.channel_red);
		this.channelRed.setOnClickListener(channelClickListener);
		this.channelGreen = this.curvesPanel.findViewById(IdRes2.channel_green);
		this.channelGreen.setOnClickListener(channelClickListener);
		this.channelBlue = this.curvesPanel.findViewById(IdRes2.channel_blue);
		this.channelBlue.setOnClickListener(channelClickListener);

		this.tvRgb = this.curvesPanel.findViewById(IdRes2.tv_rgb);
		this.tvRed = this.curvesPanel.findViewById(IdRes2.tv_r);
		this.tvGreen = this.curvesPanel.findViewById(IdRes2.tv_g);
		this.tvBlue = this.curvesPanel.findViewById(IdRes2.tv_b);
		// A value of -1 means no filter was selected before, so there is nothing to restore.
		int selectedIndex = this.viewModel.getSelectedIndex();
		if (-1 != selectedIndex) {
			this.filterAdapter.selectPosition(selectedIndex);
		}
		// Renders once on entry so the preview reflects the restored selection and auto state.
		applyFilter();
	}

	/**
	 * The clicked view's current selection decides the new state; both the view model and the
	 * button are flipped together, then the image is re-rendered.
	 */
	private void toggleAuto(View v) {
		if (v.isSelected()) {
			this.viewModel.setEnabled(false);
			this.autoButton.setSelected(false);
		}
		else {
			this.viewModel.setEnabled(true);
			this.autoButton.setSelected(true);
		}
		applyFilter();
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		// A negative index means no filter was chosen, so no analytics event is sent.
		if (viewModel.getSelectedIndex() >= 0) {
			EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_adjust", filterNames[viewModel.getSelectedIndex()] + ",off");
		}
	}

	@Override
	public int getLayoutResId() {
		return LayoutRes2.fragment_filter;
	}

	@Override
	public void proveEdit() {
		// If filters are selected, the editor's old bitmap is cached, the editor takes a redrawn
		// copy of the current preview, and the save manager is marked busy and given the filters.
		// The fragment closes either way.
		List<Representation> reps = this.viewModel.getSelectedItems();
		if (!reps.isEmpty()) {
			editor.getBitmapCache().cacheBitmap(editor.getBitmap(false));
			editor.setBitmap(editor.getBitmapCache().redrawBitmap(getCurrentImageShow().getBitmap(), 0));
			SaveImageManager saveMgr = BitmapManager.getInstance().getSaveImageManager();
			saveMgr.setBusy(true);
			saveMgr.addProcessors(reps);
		}
		closeFragment();
		if (viewModel.getSelectedIndex() >= 0) {
			EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_adjust", filterNames[viewModel.getSelectedIndex()] + ",on");
		}
	}

	@Override
	public ImageShowFilter getImageShowFilter() {
		return this.imageShowFilter;
	}

	public void addFilter(Representation r) {
		this.viewModel.addSelectedItem(r);
	}

	/**
	 * Copies the filter view's bitmap into the curves view, swaps both containers, and clicks the
	 * RGB channel so channel 0 is active and highlighted.
	 */
	public void showCurves(CurvesRepresentation r) {
		Bitmap filterBitmap = this.imageShowFilter.getBitmap();
		Bitmap toSetBitmap = this.editor.getBitmapCache().redrawBitmap(filterBitmap, 0);
		this.imageShowContainer.removeAllViews();
		this.imageShowContainer.addView(curvesView);
		this.curvesView.setBitmap(toSetBitmap);
		this.panelContainer.removeAllViews();
		this.curvesView.setCurvesRepresentation(r);
		this.curvesView.setReps(this.viewModel.getSelectedItems());
		this.panelContainer.addView(curvesPanel);
		this.channelRgb.performClick();
		this.currentImageShow = this.curvesView;
	}

	/**
	 * Reverses showCurves. The curves view's filter bitmap is cached before the filter view takes
	 * the redrawn copy of the curves bitmap.
	 */
	public void showFilterView() {
		Bitmap sourceBitmap = this.curvesView.getBitmap();
		Bitmap toSetBitmap = this.editor.getBitmapCache().redrawBitmap(sourceBitmap, 0);
		this.imageShowContainer.removeAllViews();
		this.imageShowContainer.addView(this.imageShowFilter);
		this.panelContainer.removeAllViews();
		this.panelContainer.addView(this.seekbarPanel);
		this.currentImageShow = this.imageShowFilter;
		this.editor.getBitmapCache().cacheBitmap(this.curvesView.getFilterBitmap());
		this.imageShowFilter.setBitmap(toSetBitmap);
	}

	@Override
	public Point getTouchPoint() {
		return this.touchPoint;
	}

	public ImageShow getCurrentImageShow() {
			return currentImageShow;
	}

	public CustomSeekBar getSeekBar() {
			return seekBar;
	}

	/**
	 * Clearing disposes any running render, and the flag guards results that are already on their
	 * way.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		this.detached = true;
		this.disposables.clear();
	}

	/**
	 * Pushes the adapter's current items into the view model so they can be restored.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
			super.onSaveInstanceState(outState);
			List<Representation> items = this.filterAdapter.getItems();
			if (items != null) {
					viewModel.setItems(items);
			}
	}

	/**
	 * Adds an explicit plus sign for positive values: 5 becomes "+5", -3 stays "-3", 0 stays "0".
	 */
	private void showSeekValue(int v) {
		StringBuilder sb = new StringBuilder();
		if (v > 0) {
			sb.append("+").append(v);
		}
		else {
			sb.append(v);
		}
		this.seekbarValue.setText(sb.toString());
	}

	// Filters with an unknown description are applied first
	private int orderOf(Representation r) {
		// For example, "Contrast" (3) sorts before "Hue" (9).
		Integer order = filterOrderByName.get(r.getDescription());
		return null == order ? 0 : order;
	};

	// Runs the selected filters one after another on the source bitmap;
	// r[0] holds the filter being processed for error reporting
	private static void applyFilters(List reps, Representation[] r, SingleEmitter callback) {
		Bitmap bitmap = BitmapManager.getInstance().getBitmap(true);
		for (int i = 0; i < reps.size(); i++) {
			r[0] = (Representation) reps.get(i);
			// Once the bitmap is invalid it stays unchanged, so each later filter is also logged
			// and skipped.
			if (!BitmapCache.isValid(bitmap)) {
					Logger.error(TAG, "apply bitmap is invalid");
					continue;
			}
			bitmap = r[0].apply(bitmap);
		}
		// With an invalid final bitmap the emitter is never called, so the Single neither succeeds
		// nor errors.
		if (BitmapCache.isValid(bitmap)) {
			callback.onSuccess(bitmap);
		}
	}

	/**
	 * The outgoing preview bitmap is handed to the cache before it is replaced.
	 */
	private void onFilterResult(Bitmap b) {
		if (null != this.currentImageShow && !this.detached) {
			Bitmap oldBitmap = this.currentImageShow.getBitmap();
			BitmapManager.getInstance().getBitmapCache().cacheBitmap(oldBitmap);
			this.currentImageShow.setBitmap(b);
		}
	}

	/**
	 * Because r[0] is set before each apply call, this logs the filter that was running when the
	 * failure happened; the throwable itself is not logged.
	 */
	private static void onFilterError(Representation[] r, Throwable t) {
		Logger.debug(TAG, "exception occur when process:" + r[0]);
	}

	public void applyFilter() {
		Log.d(TAG, Log.getStackTraceString(new Throwable()));
		Logger.info(TAG, "startApplyFilter");
		List reps = this.viewModel.getSelectedItems();
		// Sorts the returned list in place into the order given by filterOrderByName.
		reps.sort(Comparator.comparingInt(r -> this.orderOf((Representation) r)));
		// Disposes any earlier render, so its result never replaces the newer one.
		this.disposables.clear();

		// A one-element array lets the background lambda record the current filter for the error
		// handler.
		Representation r[] = {null};
		// Filtering runs on BitmapManager's scheduler, while results and errors are delivered on
		// the main thread where views are updated.
		Disposable d = Single.<Bitmap>create(callback -> applyFilters(reps, r, callback))
				.subscribeOn(BitmapManager.getInstance().getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(b -> onFilterResult(b), t -> onFilterError(r, t));
		this.disposables.add(d);
	}

	@Override
	public void onFilterSelected(int position, SelectableAdapter adapter) {
		// Only stores the index; rendering is started elsewhere.
		this.viewModel.setSelectedIndex(position);
	}

	/**
	 * Stops a pending render without changing the selection.
	 */
	public void cancelFilter() {
		this.disposables.clear();
	}

	/**
	 * x and y are relative to itemView. Example: item at window (100,500), tap (20,30), ripple
	 * parent at (0,400), ripple 60×60: touchPoint becomes (120,530), and the translation is
	 * (100−0+20−30, 500−400+30−30) = (90,100), which centres the ripple on the tap.
	 */
	@Override
	public void playRipple(View itemView, int x, int y) {
		RippleView r = this.rippleView;
		final int[] coord = new int[2];
		itemView.getLocationInWindow(coord);
		final int[] base = new int[2];
		Point p = this.touchPoint;
		p.x = coord[0] + x;
		p.y = coord[1] + y;
		((View)r.getParent()).getLocationInWindow(base);
		x = x - r.getWidth() / 2;
		y = y - r.getHeight() / 2;
		r.setTranslationX(coord[0] - base[0] + x);
		r.setTranslationY(coord[1] - base[1] + y);
		r.setVisibility(View.VISIBLE);
		// Grows to twice its size while fading out over 300 ms, then resetRipple hides it again.
		r.animate().scaleX(2).scaleY(2).alpha(0).withEndAction(() -> resetRipple(r)).setDuration(300).start();
	}

	@Override
	public String getTitle() {
		return getResources().getString(StringRes2.talkback_button_adjust);
	}
}
