/*
 * Base for each edit step: a subclass turns an input bitmap into a result in apply, optionally
 * using the ImageFilter stored here. Besides the filter it keeps a name, a description and a level
 * that starts at -1. attachSource and release are empty hooks that subclasses override to take a
 * source bitmap and to free the bitmaps they hold. clone is shallow apart from the filter, which
 * is cloned so the copy gets its own.
 */
package filter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import imagefilter.ImageFilter;

public abstract class Representation implements Cloneable {

    private ImageFilter filter;
    private String name;
    private String description;
    private int level;


    public Representation(String name,String description) {
        this.name = name;
        this.description = description;
        this.level = -1;
    }

    public abstract Bitmap apply(Bitmap bitmap);

    /**
     * Hook for subclasses to free resources; does nothing by default.
     *
     * @param lastResult the result of the last procedure
     */
    public void release(Bitmap lastResult){
    }

    @NonNull
    @Override
    public Representation clone() throws CloneNotSupportedException {
        Representation r = (Representation) super.clone();
        r.name = name;
        // A null filter is allowed; the copy then keeps the null from the field copy.
        ImageFilter filter = this.filter;
        if (filter != null)
            r.setFilter(this.filter.clone());
        return r;
    }

    public String getDescription() {
        return description;
    }

    public ImageFilter getFilter(){
        return filter;
    }

    public String getName(){
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setFilter(ImageFilter filter){
        this.filter = filter;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void attachSource(Bitmap bitmap){
        // Do nothing
    }

    @NonNull
    @Override
    public String toString() {
        // A null name or filter prints as empty text.
        return "["+"Representation:"+(this.name!=null?this.name:"")+"]," + (this.filter!=null?this.filter.toString():"");
    }
}
