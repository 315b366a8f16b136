/*
 * Shared-element callback for the preview transition that logs each framework callback when debug
 * is on and rewrites the name-to-view mapping. In onMapSharedElements it first strips every name
 * not starting with "android" from both the name list and the map, then adds each view given to
 * setExtraViews under its transition name. The extra views live in a field, so setExtraViews must
 * run before the transition maps its elements for them to be shared.
 */
package com.ralsadex.gallery.view.internalPreview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.SharedElementCallback;

import com.ralsadex.gallery.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PreviewElementCallback extends SharedElementCallback {

    /**
     * Replaced wholesale by setExtraViews and read on every mapping; it is never null.
     */
    private List<View> extraViews = new ArrayList<>();
    private final boolean debug;

    public PreviewElementCallback() {
        debug = false;
    }

    public PreviewElementCallback(boolean debug) {
        this.debug = debug;
    }

    private void log(String message) {
        if (debug) {
            // The instance hash code is appended so log lines from different callback instances
            // can be told apart.
            Log.d("PreviewElementCallback", message + hashCode());
        }
    }

    // Drops every shared element whose name is not a framework ("android...") one
    private void removeOldViews(List<String> names, Map<String, View> sharedElements) {
        // Names are gathered first and removed afterwards because removing from names while
        // iterating it would throw ConcurrentModificationException; both names and sharedElements
        // must be mutable.
        List<String> rem = new ArrayList<>();
        for (String s : names) {
            if (!s.startsWith("android")) {
                LogUtils.log("PreviewElementCallback", "removeOldViews: " + s);
                rem.add(s);
            }
        }
        if (rem.size() > 0) {
            names.removeAll(rem);
            for (String s : rem) {
                sharedElements.remove(s);
            }
        }
    }


    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
        log("onCaptureSharedElementSnapshot: ");
        return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        log("onCreateSnapshotView: ");
        return super.onCreateSnapshotView(context, snapshot);
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        log("onMapSharedElements: ");
        // Stale entries are removed before the extra views are added, so an extra view whose name
        // lacks the "android" prefix is still kept.
        removeOldViews(names, sharedElements);
        if (extraViews.size() > 0) {
            for (View extraView : extraViews) {
                // A view with a null or empty transition name is skipped; a name already present
                // is added to the list again and its map entry is replaced by this view.
                if (!TextUtils.isEmpty(extraView.getTransitionName())) {
                    names.add(extraView.getTransitionName());
                    sharedElements.put(extraView.getTransitionName(), extraView);
                }
            }
        }
    }

    @Override
    public void onRejectSharedElements(List<View> rejectedSharedElements) {
        log("onRejectSharedElements: ");
        super.onRejectSharedElements(rejectedSharedElements);
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        log("onSharedElementEnd: ");
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
    }

    @Override
    public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        log("onSharedElementStart: ");
        super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
    }

    @Override
    public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements, OnSharedElementsReadyListener listener) {
        log("onSharedElementsArrived: ");
        super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
    }

    public void setExtraViews(View... views) {
        // Clearing first makes each call replace the previous set; calling with no arguments
        // removes all extra views.
        extraViews.clear();
        extraViews.addAll(Arrays.asList(views));
    }

}
