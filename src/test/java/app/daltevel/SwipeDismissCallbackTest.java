/*
 * Lays out a horizontal list of three 300 px items, wraps a SwipeDismissCallback around a list
 * listener and a tracker that always reports item 1 as current, and checks which holders may move
 * and the order of notifications when a swipe ends. Only the current item gets movement flags, and
 * only UP. Others get 0.
 */
package app.daltevel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The album browser's swipe-up delete: only the item in view can be swiped away, and only upward. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeDismissCallbackTest {

    @Test
    public void onlyTheCurrentItemSwipesUpAndItsPositionIsReported() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Fixed 300x300 items with nothing bound. 3 × 300 = 900 px fits in the 1080 px width, so
        // all three holders are laid out at once.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(300, 300));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Measuring and laying out by hand makes the list create its children now. Without a
        // layout pass there would be no holders to find by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);

        List<String> told = new ArrayList<>();
        // Both listeners write to the same list, so the assertion can check which one was told
        // first.
        SwipeDismissCallback callback = new SwipeDismissCallback(position -> told.add("list " + position),
                new CurrentItemTracker() {
                    @Override
                    public void onItemDismiss(int position) {
                        told.add("tracker " + position);
                    }

                    @Override
                    public int getCurrentPosition() {
                        // Fixed at 1, so holder 1 is the only one expected to get UP flags.
                        return 1;
                    }
                });

        RecyclerView.ViewHolder current = list.findViewHolderForAdapterPosition(1);
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.UP),
                callback.getMovementFlags(list, current));
        assertEquals(0, callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)));
        assertEquals(0, callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(2)));

        // Calls onSwiped directly, as ItemTouchHelper would at the end of an upward swipe.
        callback.onSwiped(current, ItemTouchHelper.UP);
        // the list drops the item before the tracker counts what is left
        assertEquals(List.of("list 1", "tracker 1"), told);
    }
}
