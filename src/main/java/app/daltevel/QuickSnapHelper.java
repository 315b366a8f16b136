/*
 * A LinearSnapHelper that can be told to skip snapping and that reports flings whose target item
 * has no laid-out view. DalteVelController switches snapping off at the list ends and uses the
 * reports to adjust its scroll count.
 */
package app.daltevel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.utils.LogUtils;

public class QuickSnapHelper extends LinearSnapHelper {
    private SnapListener listener;
    private boolean snapDisabled = false;
    public QuickSnapHelper(SnapListener listener) {
        this.listener=listener;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        LogUtils.debug("DalteVel", "calculateDistanceToFinalSnap: " + snapDisabled);
        // A zero distance means no settle scroll happens after the gesture.
        if (snapDisabled) {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(lm, velocityX, velocityY);
        LogUtils.debug("DalteVel", "findTargetSnapPosition position: " + position + " velocityX: " + velocityX + "    targetView :" + lm.findViewByPosition(position));
        // The listener runs only for a real target with no attached view; the position is returned
        // unchanged either way.
        if (position != RecyclerView.NO_POSITION && lm.findViewByPosition(position) == null) {
            if(this.listener != null){
                this.listener.onSnapMissing(velocityX);
            }
        }
        return position;
    }

    public void setSnapDisabled(boolean snapDisabled) {
        this.snapDisabled = snapDisabled;
    }

    public interface SnapListener{
        void onSnapMissing(int velocityX);
    }
}
