/*
 * Shows each theme as a square text cell and keeps one selected index. A click moves the
 * selection, rebinds the old and new cells so only the new one is highlighted, and reports the
 * position to the listener. The selection lives only in this adapter and starts from the index the
 * caller passes.
 */
package com.ralsadex.gallery.quanovia.preview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.memory.QuanoViaBuilder;

/** The memory video themes in the theme bar: one labelled cell a theme, the chosen one marked. */
public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ThemeHolder> {

    public interface OnThemeClickListener {
        void onThemeClick(int position);
    }

    private final Context context;
    private final List<QuanoViaBuilder> themes;
    private final OnThemeClickListener listener;
    /**
     * Position of the highlighted theme; a value outside the list highlights no cell.
     */
    private int selected;

    public ThemesAdapter(Context context, List<QuanoViaBuilder> themes, int selected, OnThemeClickListener listener) {
        this.context = context;
        this.themes = themes;
        this.selected = selected;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 72 dp converted to pixels, so cells keep the same physical size on any screen density.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        return new ThemeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        boolean chosen = position == selected;
        view.setText(themes.get(position).getCaption());
        view.setSelected(chosen);
        view.setTextColor(chosen ? Color.BLACK : Color.WHITE);
        view.setBackgroundColor(chosen ? Color.WHITE : Color.DKGRAY);
        // The click reads the holder's position when the click happens rather than the bound one,
        // which can be stale after items move.
        view.setOnClickListener(v -> {
            int clicked = holder.getBindingAdapterPosition();
            // NO_POSITION means the item is being removed or has not been laid out since a data
            // change, so the click is dropped.
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selected;
            selected = clicked;
            // Both cells are rebound: the previous one loses the highlight and the clicked one
            // gains it; clicking the chosen cell just rebinds it twice.
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            listener.onThemeClick(clicked);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return themes == null ? 0 : themes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        ThemeHolder(@NonNull TextView view) {
            super(view);
        }
    }
}
