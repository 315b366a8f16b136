/*
 * Sizes and spaces item views in a horizontal pager. Each item is the parent width minus two edge
 * margins wide. The first item gets an edge margin on its leading side and the last on its
 * trailing side, mirrored for right-to-left.
 */
package app.daltevel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.utils.DisplayUtils;
import ui.ScreenUtils;

public class ItemSpacing {
    /**
     * Calls setLayoutParams only when a margin differs, since that call requests a new layout.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.leftMargin != left || layoutParams.topMargin != top || layoutParams.rightMargin != right || layoutParams.bottomMargin != bottom) {
            layoutParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * In LTR, index 0 gets a left edge margin and the last index a right one; RTL swaps the sides.
     * With one item, index 0 takes the first branch only, so it gets a single leading margin.
     */
    public void applySpacing(View view, int index, int itemCount) {
        if (index != 0 || index != (itemCount - 1)) {
            setMargins(view, 0, 0, 0, 0);
        }
        boolean isRtl = DisplayUtils.isRtlLayout(view.getResources());
        int left = 0, right = 0;
        if (index == 0) {
            left = isRtl ? 0 : ScreenUtils.getEdgeMargin();
            right = isRtl ? ScreenUtils.getEdgeMargin() : 0;
        } else if (index == (itemCount - 1)) {
            left = isRtl ? ScreenUtils.getEdgeMargin() : 0;
            right = isRtl ? 0 : ScreenUtils.getEdgeMargin();
        }
        setMargins(view, left, 0, right, 0);
    }

    /**
     * Gives the same width that DalteVelController uses as its item step. The view must carry
     * RecyclerView.LayoutParams.
     */
    public void setItemWidth(ViewGroup parent, View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.width = parent.getWidth() - ScreenUtils.getEdgeMargin() * 2;
        view.setLayoutParams(layoutParams);
    }
}
