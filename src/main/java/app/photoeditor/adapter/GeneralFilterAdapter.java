/*
 * Turns a list of filter representations into one FilterView per entry and, when an item is
 * selected, renders that filter on a background scheduler and shows the result in the presenter's
 * ImageShowFilter. A click selects the position and notifies the presenter, and onSelectionChanged
 * cancels any preview still in flight before starting a new one. The field selected records the
 * representation whose preview was last displayed, which createRepresentation and isEnabledItem
 * report. pause and resume gate both the start and the delivery of previews.
 */
package app.photoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.cache.BitmapCache;
import app.image.BitmapManager;


import com.ralsadex.gallery.photoeditor.ui.view.FilterView;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowFilter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import filter.Representation;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import callback.AdvancedFeatureCallback;

import log.Logger;

public class GeneralFilterAdapter extends RepresentationAdapter<FilterView> {

    private ArrayList<Representation> representations;
    private AdvancedFeatureCallback presenter;
    /**
     * Set only when a preview reaches the screen, so it is null until the first successful preview
     * and can lag behind the clicked item while a filter renders.
     */
    private Representation selected;
    private boolean paused;
    /**
     * Handle to the latest preview job; replaced on each previewFilter call and disposed on
     * selection change or pause so that a stale result is not delivered.
     */
    Disposable disposable;
    private boolean singleSelect = false;

    public GeneralFilterAdapter(Context context, ArrayList<Representation> representations, AdvancedFeatureCallback presenter) {
        super(context, 0);
        // Must be assigned before buildItems runs, because getCount reads the size of this list.
        this.representations = representations;
        this.presenter = presenter;
        buildItems();
    }

    private void buildItems() {
        for (int i = 0; i < getCount(); i ++) {
            Representation representation = representations.get(i);
            FilterView item = new FilterView(getContext());
            item.setRepresentation(representation);
            item.setAdapter(this);
            item.setType(1);
            item.setPresentation(presenter);
            item.setText(representation.getName());
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.verbose("initView");
                    selectPosition(position);
                    // The same index addresses both views and representations, since items are
                    // created in list order.
                    presenter.onFilterSelected(position, GeneralFilterAdapter.this);
                }
            });
            views.add(item);
        }
    }

    @Override
    public int getCount() {
        return representations.size();
    }

    @NonNull
    @Override
    public View createView(int position, @NonNull ViewGroup parentView) {
        return views.get(position);
    }

    @Override
    public Representation createRepresentation() {
        return selected;
    }

    @Override
    public boolean isEnabledItem() {
        // The first representation is treated like no selection; for example, when selected equals
        // representations.get(0) this returns false, as it does before any preview has been shown.
        return selected != null && selected != representations.get(0);
    }

    public void setSingleSelect(boolean flag) {
        singleSelect = flag;
    }

    @Override
    public void onSelectionChanged(FilterView olderRepresentationView, FilterView newRepresentationView) {
        // Cancelling first means only the most recent selection can reach the preview, even if an
        // earlier filter would finish later.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        previewFilter(olderRepresentationView);

        Logger.verboseWithTag("GeneralFilterAdapter", "select representation -> " + olderRepresentationView.getRepresentation());
    }

    @Override
    public void onDeselected(FilterView item) {

    }

    public void previewFilter(FilterView selectedItem) {

        // While paused no job is started at all.
        if(paused) return;

        // Filter off the main thread, then show the result on the preview
        disposable = Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                Bitmap original = BitmapManager.getInstance().getBitmap(false);
                Representation representation = selectedItem.getRepresentation();
                Bitmap bitmapFiltered = null;
                // If the source bitmap or the filtered result fails BitmapCache.isValid, nothing
                // is emitted and the preview stays as it was.
                if(BitmapCache.isValid(original)) {
                    bitmapFiltered = representation.apply(original);
                    if(original == bitmapFiltered) {
                        Logger.error("GeneralFilterAdapter", "bitmap and bitmapFiltered is same");
                    }
                }
                if(BitmapCache.isValid(bitmapFiltered)) {
                    emitter.onSuccess(bitmapFiltered);
                }
            }
        }).subscribeOn(BitmapManager.getInstance()
                .getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        Log.d("GeneralFilterAdapter", "subscribe");
                        ImageShowFilter filterView = presenter.getImageShowFilter();
                        // paused is checked again because pause can happen while the filter runs;
                        // a bitmap that cannot be shown is handed to the bitmap cache instead.
                        if(filterView != null && !paused) {
                            Point point = presenter.getTouchPoint();
                            filterView.setBitmapWithAnimation(bitmap, point.x, point.y);
                            selected = selectedItem.getRepresentation();
                        } else {
                            BitmapManager.getInstance().getBitmapCache().cacheBitmap(bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure is only logged; selected and the preview keep their previous
                        // state.
                        Log.e("GeneralFilterAdapter", "preview failed", throwable);
                    }
                });
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
        // Disposing stops a preview in flight; resume does not restart it, so a new preview starts
        // only with the next previewFilter call.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
