/*
 * Turns a scroll fraction into a label by clamping the position from getPositionForFraction to
 * 0..getItemCount()-1, or to 0 for an empty list, and passing it to getLabelForPosition.
 */
package app.fastscroll2;

import app.fastscroll.FastScroller;

public class LabelProvider extends FastScroller.ScrollModel {
    @Override
    public String getLabelForFraction(float fraction) {
        return getLabelForPosition(Math.max(0, Math.min(getPositionForFraction(fraction), getItemCount() - 1)));
    }

    protected int getPositionForFraction(float fraction) {
        throw null;
    }

    public String getLabelForPosition(int position) {
        return null;
    }
}
