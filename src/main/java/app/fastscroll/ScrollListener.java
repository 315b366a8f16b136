/*
 * Forwards each RecyclerView scroll callback's dx and dy to the owning ThumbDecoration, which
 * decides whether to show and move the thumb.
 */
package app.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {
    private ThumbDecoration owner;
    public ScrollListener(ThumbDecoration owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {
        owner.onThumbScrolled(dx, dy);
    }
}
