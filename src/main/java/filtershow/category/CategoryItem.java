/*
 * Represents one tile in a category strip: a filter, a label, a type number and a rendered
 * thumbnail. updatePreview starts an asynchronous render of the filter through RenderRequest,
 * which calls back onImageLoaded. That method stores the bitmap, may paint an overlay drawable
 * onto it, and asks the owning adapter to redraw. The bounds field marks that a render was
 * requested, so later updatePreview calls do nothing until a render comes back without a bitmap.
 * Replaced or cleared bitmaps go to the shared bitmap cache through recycleBitmap.
 */
package filtershow.category;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import pipeline.PicScoreItem;
import pipeline.RenderRequest;
import pipeline.SelectionArgs;

import com.ralsadex.gallery.filtershow.FilterShowActivity;
import com.ralsadex.gallery.filtershow.imageshow.ImageManager;
import com.tclhz.gallery.R;

import filters.PresetData;

public class CategoryItem implements SelectionArgs {
    private String label;
    private boolean enabled = false;
    private PresetData filter;
    private int type = 1;
    private Bitmap bitmap;
    private boolean selected = false;
    private FilterShowActivity activity;
    /**
     * Non-null once a render has been requested, and reset to null when a render returns no bitmap
     * so that a later updatePreview tries again.
     */
    private Rect bounds;
    private Drawable overlay;
    private ArrayAdapter adapter;
    /**
     * Stays 32 unless the item is built with the four-argument constructor, which reads a
     * dimension resource.
     */
    private int textSize = 32;

    /**
     * Every constructor chains here, so each item registers itself with the activity.
     */
    public CategoryItem(FilterShowActivity activity, int type) {
        this.activity = activity;
        setType(type);
        activity.addCategoryItem(this);
    }

    public CategoryItem(FilterShowActivity activity, PresetData filter, int type) {
        this(activity, type);
        setFilter(filter);
    }

    public CategoryItem(FilterShowActivity activity, PresetData filter, int type, boolean enabled) {
        this(activity, filter, type);
        this.enabled = enabled;
        textSize = activity.getResources().getDimensionPixelSize(R.dimen.category_panel_text_size);
    }

    public CategoryItem(FilterShowActivity activity, PresetData filter) {
        this(activity, filter, 1);
    }

    /**
     * Renders a PicScoreItem that holds only this item's filter at the given size, and the result
     * comes back through onImageLoaded; without a filter it does nothing.
     */
    private void requestPreview(int w, int h) {
        if (filter != null) {
            PicScoreItem info = new PicScoreItem();
            info.addFilter(filter);
            RenderRequest.post(activity, w, h, info, this);
        }
    }

    @Override
    public void onImageLoaded(RenderRequest item) {
        // The previous bitmap goes back to the cache before it is replaced.
        recycleBitmap();
        bitmap = item.getBitmap();
        if (bitmap == null) {
            bounds = null;
            return;
        }
        // The overlay is loaded and drawn only while the overlay field is still null. Drawing
        // needs a mutable bitmap, since a Canvas cannot be built on an immutable one.
        if (getFilter().getOverlayId() != 0 && overlay == null) {
            if (activity != null) {
                overlay = activity.getDrawable(filter.getOverlayId());
                if (overlay != null) {
                    if (getFilter().getOverlayStyle() == 1) {
                        Canvas canvas = new Canvas(bitmap);
                        overlay.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                        overlay.draw(canvas);
                    } else {
                        // Other styles fill the bitmap with dark gray and place the overlay at its
                        // intrinsic size, offset by a quarter of the width and an eighth of the
                        // height: a 200 by 160 bitmap puts it at (50, 20).
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(activity.getResources().getColor(R.color.dark_gray));
                        int x = bitmap.getWidth() / 4;
                        int y = bitmap.getHeight() / 8;
                        Rect bounds = new Rect(x, y, x + overlay.getIntrinsicWidth(),
                                y + overlay.getIntrinsicHeight());
                        overlay.setBounds(bounds);
                        overlay.draw(canvas);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            // The shared preview bitmap, which updatePreview may have set as a placeholder, is
            // never handed to the cache here.
            if (bitmap != ImageManager.getInstance().getPreviewBitmap()) {
                ImageManager.getInstance().getBitmapCache().cache(bitmap);
            }
        }
        bitmap = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLabel() {
        return label;
    }

    public PresetData getFilter() {
        return filter;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Skipped when a render was already requested, for type 2 items, and for empty bounds. The
     * shared preview bitmap is shown as a placeholder, and the render is requested and bounds
     * recorded only once the original bitmap is loaded.
     */
    public void updatePreview(Rect bounds, int orientation) {
        if (this.bounds != null) {
            return;
        }
        if (getType() == 2) {
            return;
        }
        if (bounds.width() > 0 && bounds.height() > 0) {
            Bitmap preview = ImageManager.getInstance().getPreviewBitmap();
            if (preview != null) {
                this.bitmap = preview;
            }
            if (ImageManager.getInstance().getOriginalBitmap() != null) {
                this.bounds = bounds;
                requestPreview(this.bounds.width(),this.bounds.height());
            }
        }
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public void setLabel(String s) {
        label = s;
    }

    /**
     * The label follows the filter's name, so p must not be null.
     */
    public void setFilter(PresetData p) {
        filter = p;
        label = p.getName();
    }

    public void setType(int type) {
        this.type = type;
    }
}
