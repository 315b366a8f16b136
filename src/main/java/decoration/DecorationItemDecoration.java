package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Space around each item of a list, in dp, from the keys left_decoration, right_decoration,
 * top_decoration and bottom_decoration; a missing key adds none.
 */
public class DecorationItemDecoration extends RecyclerView.ItemDecoration {
    private final Map<String, Integer> spaces;

    public DecorationItemDecoration(Map<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        outRect.set(px("left_decoration", density), px("top_decoration", density),
                px("right_decoration", density), px("bottom_decoration", density));
    }

    private int px(String key, float density) {
        Integer dp = spaces.get(key);
        return dp == null ? 0 : (int) (dp * density + 0.5f);
    }
}
