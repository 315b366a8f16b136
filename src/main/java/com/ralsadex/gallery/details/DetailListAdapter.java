/*
 * Binds a list of DetailItem rows to a RecyclerView using two layouts, picking the holder class in
 * onCreateViewHolder and filling it in onBindViewHolder by checking the holder's runtime type. The
 * context given to the constructor is used for every inflation, and setItems only stores the list
 * reference without issuing any change notification, so the RecyclerView redraws new data only
 * when notified elsewhere.
 */
package com.ralsadex.gallery.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tclhz.gallery.R;

import java.util.List;
import java.util.Objects;

/**
 * Shows detail rows in two layouts. The view type comes from DetailItem.getType(): 0 inflates a
 * content row and 1 inflates a title row.
 */
public class DetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // items
    List<DetailItem> items;

    Context context;
    DetailListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter is safe to attach before setItems has been
        // called.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The value from getType() is used directly as the view type. It must be 0 or 1, or
        // onCreateViewHolder throws.
        return items.get(position).getType();
    }

    /**
     * The caller's list itself is kept, not a copy, so later edits to it are seen on the next
     * bind.
     */
    public void setItems(List<DetailItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder)holder;
            // A title row shows getText(). A content row shows getName() as its title and
            // getText() as its content.
            viewHolder.titleText.setText(items.get(position).getText());
        } else if (holder instanceof ContentViewHolder){
            ContentViewHolder viewHolder = (ContentViewHolder)holder;
            viewHolder.titleText.setText(items.get(position).getName());
            viewHolder.contentText.setText(items.get(position).getText());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder result = null;
        // viewType is the value from getItemViewType; any value other than 0 or 1 leaves result
        // null.
        switch (viewType) {
            case 0:
                result = createContentHolder(parent);
                break;
            case 1:
                result = createTitleHolder(parent);
                break;
        }
        return Objects.requireNonNull(result);
    }

    private RecyclerView.ViewHolder createContentHolder(ViewGroup parent) {

        // attachToRoot is false so the parent's layout params apply while RecyclerView itself adds
        // the view.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_item_content, parent, false);
        ContentViewHolder holder = new ContentViewHolder(view);
        return holder;
    }

    private RecyclerView.ViewHolder createTitleHolder(ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.detail_item_title, parent, false);
        TitleViewHolder holder = new TitleViewHolder(view);
        return holder;
    }

    /**
     * The view lookup runs once per inflated view and is reused on every later bind of that
     * holder.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.detailTitle);
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView contentText;

        ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.detailContent_item_title);
            contentText = itemView.findViewById(R.id.detailContent_item_content);
        }
    }
}
