/*
 * Shows the filter picker for the image editor: filters from FilterRepository fill a horizontal
 * track through FilterStyleAdapter, and the chosen position is kept in a fragment-scoped
 * LabelViewModel so it can be restored. The adapter calls back into this fragment through
 * AdvancedFeatureCallback to report a selection and to play a ripple at the tapped spot, which is
 * also saved as a window-coordinate touch point. On confirm, the editor's bitmap is swapped for
 * the filtered preview and a clone of the adapter's representation is queued on the shared
 * SaveImageManager.
 */
package app.doodle;

import android.graphics.Point;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.image.BitmapManager;
import app.image.FilterRepository;
import app.image.SaveImageManager;

import com.ralsadex.gallery.photoeditor.ui.view.CategoryTrackView;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowFilter;
import com.ralsadex.gallery.photoeditor.ui.view.RippleView;

import java.util.ArrayList;

import callback.AdvancedFeatureCallback;

import filter.Representation;

import app.photoeditor.adapter.FilterStyleAdapter;
import app.photoeditor.adapter.SelectableAdapter;

import app.resources2.Dimen;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.StringRes2;

import app.viewmodel2.LabelViewModel;

import analytics.EventTracker;

import log.Logger;

/**
 * Acts as the AdvancedFeatureCallback handed to FilterStyleAdapter, supplying the preview view,
 * the touch point and ripple playback.
 */
public class FilterStyleFragment extends BaseEditFragment implements AdvancedFeatureCallback {

    private ImageShowFilter filterView;
    private RippleView rippleView;
    private FilterStyleAdapter filterAdapter;
    /**
     * Window coordinates of the last tapped point; it stays null until initViews runs
     * initTouchPoint, so playRipple must not run before that.
     */
    private Point touchPoint;
    private LabelViewModel viewModel;

    public FilterStyleFragment() {
        super(StringRes2.talkback_button_filters);
    }

    private void initTouchPoint() {
        touchPoint = new Point();
    }

    /**
     * Puts the ripple back to hidden, unscaled and opaque, so the next playRipple starts from the
     * same state whatever the last animation left.
     */
    private static void resetRipple(RippleView ripple) {
        ripple.setVisibility(View.INVISIBLE);
        ripple.setScaleX(1f);
        ripple.setScaleY(1f);
        ripple.setAlpha(1f);
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes2.fragment_fx;
    }

    @Override
    public void initViews(View rootView) {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(LabelViewModel.class);
        filterView = rootView.findViewById(IdRes2.imageshow);
        rippleView = rootView.findViewById(IdRes2.ripple);

        ArrayList<Representation> filters = FilterRepository.getInstance().getFilters();

        filterAdapter = new FilterStyleAdapter(activity, filters, this, viewModel);
        CategoryTrackView rv = rootView.findViewById(IdRes2.trackview);
        rv.setSpace(getResources().getDimensionPixelOffset(Dimen.filter_view_space));
        rv.setAdapter(filterAdapter);

        // -1 means no filter position has been stored yet, so the first filter is selected;
        // otherwise the position saved by onFilterSelected is restored.
        int selectIndex = viewModel.getSortIndex();
        if (selectIndex != -1) {
            filterAdapter.selectPosition(selectIndex);
        } else {
            filterAdapter.selectPosition(0);
        }
        initTouchPoint();
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_filter", viewModel.getName() + ",off");
    }

    @Override
    public void proveEdit() {
        // With no enabled item nothing is cached or queued, and the method falls through to close
        // the fragment and log the event as "on".
        if (filterAdapter.isEnabledItem()) {
            // The current editor bitmap goes into the cache before it is replaced by a redraw of
            // the filtered preview bitmap.
            editor.getBitmapCache().cacheBitmap(editor.getBitmap(false));
            editor.setBitmap(editor.getBitmapCache().redrawBitmap(getImageShowFilter().getBitmap(), 0));
            Representation currentrep = filterAdapter.createRepresentation();
            if (currentrep == null) {
                Logger.warn("FiltersFragment", "currentrep is null");
                closeFragment();
                return;
            }
            Representation representation = null;
            try {
                // The processor gets a clone rather than the adapter's own object; a failed clone
                // leaves representation null and is handled just below.
                representation = currentrep.clone();
            } catch (CloneNotSupportedException e) {
                Log.e("FiltersFragment", "onClickProve: " + e);
            }
            if (representation == null) {
                Logger.warn("FiltersFragment", "rep clone is null");
                closeFragment();
                return;
            }
            SaveImageManager saveImageManager = BitmapManager.getInstance().getSaveImageManager();
            // The save manager is marked busy before the processor is added.
            saveImageManager.setBusy(true);
            saveImageManager.addProcessor(representation);
        }
        Logger.info("FiltersFragment", "fx no changed");
        closeFragment();
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_filter", viewModel.getName() + ",on");
    }

    @Override
    public ImageShowFilter getImageShowFilter() {
        return filterView;
    }

    @Override
    public Point getTouchPoint() {
        return touchPoint;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        filterAdapter.pause();
    }

    @Override
    public void onFilterSelected(int position, SelectableAdapter adapter) {
        viewModel.setSortIndex(position);
    }

    @Override
    public void playRipple(View view, int offsetX, int offsetY) {
        RippleView ripple = rippleView;

        int[] viewPosition = new int[2];
        view.getLocationInWindow(viewPosition);
        int[] rippleParentPosition = new int[2];

        // Example: view at window (100, 500), tap offset (20, 30), ripple parent at (0, 400),
        // ripple 40x40: touchPoint becomes (120, 530) and the ripple is translated to (100, 110),
        // so its centre lands on the tap inside the parent.
        touchPoint.x = (viewPosition[0] + offsetX);
        touchPoint.y = (viewPosition[1] + offsetY);
        ((View)ripple.getParent()).getLocationInWindow(rippleParentPosition);

        // Subtracting half the ripple's size centres it on the tap instead of putting its top-left
        // corner there.
        offsetX -= ripple.getWidth() / 2;
        offsetY -= ripple.getHeight() / 2;
        ripple.setTranslationX(viewPosition[0] - rippleParentPosition[0] + offsetX);
        ripple.setTranslationY(viewPosition[1] - rippleParentPosition[1] + offsetY);
        ripple.setVisibility(View.VISIBLE);

        // Grows to twice its size while fading out over 300 ms; the end action hides and resets it
        // for reuse.
        ripple.animate().scaleX(2).scaleY(2).alpha(0)
                .withEndAction(() -> resetRipple(ripple))
                .setDuration(300).start();
    }

    @Override
    public String getTitle() {
        return getResources().getString(StringRes2.talkback_button_filters);
    }
}
