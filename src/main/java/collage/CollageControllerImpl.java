/*
 * Drives a PuzzleView collage for an activity. setImages stores the image count and paths, and
 * setLayout builds a layout from that count and a pattern number. loadBitmaps then loads each path
 * asynchronously at 720x720, and fillBitmaps hands the bitmaps to the view once every one has
 * arrived. setImages must come before setLayout, and both before loadBitmaps, because loading
 * reads imagePaths and the layout's area count. setLayoutType rebuilds the layout from the bitmaps
 * already in the view, replaceImage swaps one image, and save writes the view to a file, has it
 * media-scanned and finishes the activity.
 */
package collage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import slantlayout.SlantPuzzleLayout;

import com.ralsadex.gallery.collage.CollageProcessActivity;
import com.ralsadex.gallery.collage.CollageUtils;
import com.ralsadex.gallery.collage.FileMediaScanner;
import com.ralsadex.gallery.collage.puzzle.PuzzleView;
import com.ralsadex.image_loader.ImageLoaderManager;
import com.ralsadex.image_loader.request.target.TclCustomTarget;
import com.tclhz.gallery.R;

import analytics.EventTracker;
import app.fileop.FileOp;
import puzzlelayout.PuzzleLayout;
import puzzlelayout.PuzzleLayoutFactory;
import puzzlelayout.PuzzleLayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class CollageControllerImpl implements CollageController {
    /**
     * Target size requested from the image loader for every collage image.
     */
    private final int imageWidth = 720;
    private final int imageHeight = 720;

    private CollageProcessActivity activity;
    private PuzzleView puzzleView;
    private PuzzleLayout layout;
    /**
     * Collects asynchronous loads by position, so bitmaps end up in path order whatever order the
     * loads finish in.
     */
    private final HashMap<Integer, Bitmap> mBitmapMap = new HashMap<>();
    private int imageCount = 0;
    /**
     * Blocks repeated saves; it is reset only when a save fails while the activity is still alive.
     */
    private boolean isSaving = false;

    /**
     * Ordered bitmaps handed to the view; setLayoutType replaces this list with the view's current
     * bitmaps.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private final FileOp callback;
    private List<String> imagePaths;

    public CollageControllerImpl(CollageProcessActivity activity,
                                 PuzzleView puzzleView,
                                 FileOp callback) {
        this.activity = activity;
        this.puzzleView = puzzleView;
        this.callback = callback;
    }

    /**
     * Called after each new load, but acts only when the map holds all size entries, so the view
     * is filled once per load round.
     */
    private void fillBitmaps(final int size) {
        if (mBitmapMap.size() == size) {
            if (mBitmaps == null) {
                mBitmaps = new ArrayList<>();
            }

            for (int i = 0; i < size; i++) {
                mBitmaps.add(mBitmapMap.get(i));
            }

            // With fewer images than areas, the images cycle; for example, 2 images and 4 areas
            // fill areas with images 0, 1, 0, 1.
            if (imagePaths.size() < layout.getAreaCount()) {
                for (int i = 0; i < layout.getAreaCount(); i++) {
                    puzzleView.addBitmap(mBitmaps.get(i % size), imagePaths.get(i % size));
                }
            } else {
                // Otherwise the bitmaps and paths go to the view one to one.
                puzzleView.setBitmaps(mBitmaps, imagePaths);
            }
        }
    }

    @Override
    public void release() {
        if (mBitmaps!=null && mBitmaps.size()>0) mBitmaps.clear();
        if (mBitmapMap.size()>0) mBitmapMap.clear();
        if (puzzleView != null) {
            puzzleView.release();
            puzzleView = null;
        }
    }

    @Override
    public void save() {
        if (!isSaving) {
            isSaving = true;
            // The output file is created under the "Mycreations" name before the view renders into
            // it.
            final File imageFile = CollageUtils.createImageFile(activity, "Mycreations");
            puzzleView.save(callback, imageFile, new PuzzleView.SaveListener() {
                @Override
                public void onSuccess() {
                    // The activity finishes only after the media scan of the new file calls back.
                    new FileMediaScanner(activity.getApplicationContext(),
                            imageFile,
                            () -> finishActivity());
                }

                @Override
                public void onFailure(boolean insufficientStorage) {
                    // The activity is touched only while it is alive, and only then is saving
                    // allowed again.
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        Toast.makeText(activity, activity.getString(insufficientStorage ?
                                R.string.save_failed_after_choose_dir_toast : R.string.save_error),
                                Toast.LENGTH_SHORT).show();
                        isSaving = false;
                        activity.getUiHandler().sendEmptyMessage(1003);
                    }
                }

                private void finishActivity() {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        // Dropping the reference keeps a second callback from finishing the
                        // activity again.
                        activity.finish();
                        activity = null;
                    }
                }
            });
        }
    }

    @Override
    public void setInnerBorderWidth(int border) {
        if (puzzleView != null) {
            puzzleView.setInBorderWidth(border);
        }
        // The event is logged even when there is no view to apply the width to.
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_collage_photo_inner_border", String.valueOf(border));
    }

    @Override
    public void replaceImage(final String path) {

        // The path of the image being replaced is swapped in imagePaths at its first match, so
        // later layout changes use the new image; if there is no match, the list is unchanged.
        String replacePath = puzzleView.getReplacePath();
        if (replacePath != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                if (imagePaths.get(i).equals(replacePath)) {
                    imagePaths.set(i, path);
                    break;
                }
            }
        }

        // The new image is loaded asynchronously, and the view is updated only when a bitmap or a
        // non-null error drawable arrives.
        ImageLoaderManager.getInstance().displayImage4CustomTarget(activity, path,
                imageWidth, imageHeight, false, new TclCustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource) {
                        puzzleView.replaceBitmap(((BitmapDrawable) resource).getBitmap(), path);
                    }

                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {
                        if (errorDrawable == null) return;
                        Bitmap bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                        puzzleView.replaceBitmap(bitmap, path);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorDrawable == null) return;
                        Bitmap bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                        puzzleView.replaceBitmap(bitmap, path);
                    }
                });
    }

    @Override
    public void loadBitmaps() {
        // Cleared so that fillBitmaps counts only the loads of this round.
        mBitmapMap.clear();
        // No more images load than the layout has areas; for example, 5 paths and 3 areas give 3
        // loads at indices 0 to 2.
        final int size = Math.min(imagePaths.size(), layout.getAreaCount());
        for (int i = 0; i < size; i++) {
            final int index = i;
            ImageLoaderManager.getInstance().displayImage4CustomTarget(activity, imagePaths.get(i),
                    imageWidth, imageHeight, false, new TclCustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            // put returns null only on the first bitmap for an index, so a repeat
                            // delivery for the same index does not trigger another fill.
                            if (mBitmapMap.put(index, ((BitmapDrawable) resource).getBitmap()) == null) {
                                fillBitmaps(size);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable errorDrawable) {
                            // A placeholder delivered on clear or failure counts as that
                            // position's bitmap, but a null drawable leaves the slot empty, so the
                            // view is never filled this round.
                            if (errorDrawable == null) return;
                            Bitmap bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                            if (mBitmapMap.put(index, bitmap) == null) {
                                fillBitmaps(size);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (errorDrawable == null) return;
                            Bitmap bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                            if (mBitmapMap.put(index, bitmap) == null) {
                                fillBitmaps(size);
                            }
                        }
                    });
        }
    }

    @Override
    public void setLayout(int layoutPatternNum) {
        // The layout depends on imageCount, so setImages must have been called first.
        layout = PuzzleLayoutFactory.create(imageCount, layoutPatternNum);
        puzzleView.setPuzzleLayout(layout);
        puzzleView.setMoveLineEnable(true);
        puzzleView.setNeedDrawBorder(true);
        puzzleView.setNeedDrawOuterBorder(true);
        puzzleView.setExtraSize(100.0f);
        puzzleView.setBorderColor(Color.WHITE);
        puzzleView.setSelectedBorderColor(ContextCompat
                .getColor(activity, R.color.default_highlight_text_color));
    }

    @Override
    public void reset() {
        puzzleView.reset();
    }

    @Override
    public void setLayoutType(int layoutType) {
        // Reuses the bitmaps already in the view, and does nothing when the view holds none.
        mBitmaps = puzzleView.getAllBitmapInPuzzleLayout();
        if (mBitmaps != null && mBitmaps.size() > 0) {
            layout = PuzzleLayoutFactory.create(imageCount, layoutType);
            puzzleView.setPuzzleLayout(layout);
            int areaCount = layout.getAreaCount();
            // More areas than images: repeat the images, slant types use fixed slots
            if (areaCount > imageCount) {
                for (int i = 0; i < areaCount; i++) {
                    if (layout instanceof SlantPuzzleLayout) {
                        switch (layout.getType()) {
                            case 2:
                                // Identity checks on entries 0 and 1 and on entries 2 and 3 detect
                                // a view that holds each of two images twice; the second image's
                                // bitmap then sits at index 2, not 1.
                                if (mBitmaps.size() >= 4 && mBitmaps.get(0) == mBitmaps.get(1)
                                        && mBitmaps.get(2) == mBitmaps.get(3)) {
                                    // For this slant type, the first and last areas get image 0
                                    // and every middle area gets image 1.
                                    if ( i == 0 || i == areaCount - 1) {
                                        puzzleView.addBitmap(mBitmaps.get(0), imagePaths.get(0));
                                    } else {
                                        puzzleView.addBitmap(mBitmaps.get(2), imagePaths.get(1));
                                    }
                                } else {
                                    if ( i == 0 || i == areaCount - 1) {
                                        puzzleView.addBitmap(mBitmaps.get(0), imagePaths.get(0));
                                    } else {
                                        puzzleView.addBitmap(mBitmaps.get(1), imagePaths.get(1));
                                    }
                                }
                                break;
                            case 3:
                                if (mBitmaps.size() >= 4 && mBitmaps.get(0) == mBitmaps.get(1)
                                        && mBitmaps.get(2) == mBitmaps.get(3)) {
                                    // For this slant type, only area 0 gets image 0 and all other
                                    // areas get image 1.
                                    if (i == 0) {
                                        puzzleView.addBitmap(mBitmaps.get(0), imagePaths.get(0));
                                    } else {
                                        puzzleView.addBitmap(mBitmaps.get(2), imagePaths.get(1));
                                    }
                                } else {
                                    if ( i == 0) {
                                        puzzleView.addBitmap(mBitmaps.get(0), imagePaths.get(0));
                                    } else {
                                        puzzleView.addBitmap(mBitmaps.get(1), imagePaths.get(1));
                                    }
                                }
                                break;
                            case 4:
                                // For this slant type, areas 0 and 1 get image 0 and the rest get
                                // image 1.
                                if ( i <= 1 ) {
                                    puzzleView.addBitmap(mBitmaps.get(0), imagePaths.get(0));
                                } else {
                                    puzzleView.addBitmap(mBitmaps.get(1), imagePaths.get(1));
                                }
                                break;
                            default:
                                if (mBitmaps.size() >= 4 && mBitmaps.get(0) == mBitmaps.get(1)
                                        && mBitmaps.get(2) == mBitmaps.get(3)) {
                                    // With doubled bitmaps, positions where i is a multiple of the
                                    // path count take bitmap 0 and all others take bitmap 2; with
                                    // 2 paths and 4 areas that gives A, B, A, B.
                                    puzzleView.addBitmap(mBitmaps.get(i % imagePaths.size() == 0 ? 0 : 2), imagePaths.get(i % imagePaths.size()));
                                } else {
                                    puzzleView.addBitmap(mBitmaps.get(i % imagePaths.size()), imagePaths.get(i % imagePaths.size()));
                                }
                                break;
                        }
                    } else {
                        if (mBitmaps.size() >= 4 && mBitmaps.get(0) == mBitmaps.get(1)
                                && mBitmaps.get(2) == mBitmaps.get(3)) {
                            puzzleView.addBitmap(mBitmaps.get(i % imagePaths.size() == 0 ? 0 : 2), imagePaths.get(i % imagePaths.size()));
                        } else {
                            puzzleView.addBitmap(mBitmaps.get(i % imagePaths.size()), imagePaths.get(i % imagePaths.size()));
                        }
                    }

                }
            } else {
                // With no more areas than images, doubled bitmaps are still spread by the same
                // rule, and otherwise they are set one to one.
                if (mBitmaps.size() >= 4 && mBitmaps.get(0) == mBitmaps.get(1)
                        && mBitmaps.get(2) == mBitmaps.get(3)) {
                    for (int i = 0; i < areaCount; i++) {
                        puzzleView.addBitmap(mBitmaps.get(i % imagePaths.size() == 0 ? 0 : 2), imagePaths.get(i % imagePaths.size()));
                    }
                } else {
                    puzzleView.setBitmaps(mBitmaps, imagePaths);
                }
            }
            // Asks the view to lay out again so the new layout and bitmaps are shown.
            puzzleView.requestLayout();
        }
    }

    @Override
    public List<PuzzleLayout> getLayouts(int layoutType) {
        List<PuzzleLayout> puzzleLayouts = new ArrayList<>();
        // The result is returned in a new ArrayList, so the caller can change it without affecting
        // the collection from PuzzleLayoutUtils.
        Collection<PuzzleLayout> puzzleLayoutsOrg = PuzzleLayoutUtils.getLayouts(layoutType);
        puzzleLayouts.addAll(puzzleLayoutsOrg);
        return puzzleLayouts;
    }

    @Override
    public void setOuterBorderWidth(int border) {
        if (puzzleView != null) {
            puzzleView.setOutBorderWidth(border);
        }
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_collage_photo_outer_border", String.valueOf(border));
    }

    @Override
    public void setImages(int imageCount, List<String> paths) {
        this.imageCount = imageCount;
        // Keeps the caller's list itself, and replaceImage later writes new paths into it.
        this.imagePaths = paths;
    }
}
