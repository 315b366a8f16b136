/*
 * Shows share targets as icon-and-label tiles and, on tap, sends the stored uri with the stored
 * mimeType to the tapped app. Each tile click builds an ACTION_SEND intent addressed explicitly to
 * that target's package and class, logs the class name as an analytics event, then starts the
 * activity. Only one view type is used, so every row inflates the same share_item layout.
 */
package com.ralsadex.gallery.details;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;
import com.ralsadex.gallery.faces.base.CircleImageView;
import com.ralsadex.gallery.utils.ImageLoadHelper;
import com.tclhz.gallery.R;

import java.util.List;
import java.util.Locale;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppInfo> shareTargets;
    private Activity activity;

    private Uri uri;
    private String mimeType;

    public ShareAdapter(Activity activity, List<AppInfo> shareTargets, Uri uri, String mimeType) {
        this.activity = activity;
        this.shareTargets = shareTargets;
        this.uri = uri;
        this.mimeType = mimeType;
    }

    /**
     * The explicit ComponentName sends the intent straight to the chosen activity with no system
     * chooser.
     */
    private void shareTo(AppInfo shareTarget) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(shareTarget.getPackageName(),shareTarget.getClassName()));
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Lowercasing with Locale.ENGLISH keeps the logged value the same on every device locale,
        // e.g. avoiding a dotless i under Turkish rules. Logging runs before startActivity, so the
        // event is recorded even if the launch then fails.
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_share_to_app", shareTarget.getClassName().toLowerCase(Locale.ENGLISH));

        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // shareTargets must be non-null; there is no empty fallback.
        return shareTargets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value is constant and onCreateViewHolder ignores viewType anyway.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final  int position) {
        if(holder instanceof  ShareViewHolder) {
            AppInfo shareTarget = shareTargets.get(position);
            ImageLoadHelper.displayPlaceholder(activity,shareTarget.getPackageName(),((ShareViewHolder) holder).icon, 0);
            ((ShareViewHolder) holder).label.setText(shareTarget.getLabel());
            ((ShareViewHolder) holder).background.setVisibility(View.VISIBLE);
            // The background is made visible above on every bind because holders are recycled; it
            // is hidden again only for the NFC package, and the null check keeps equalsIgnoreCase
            // from throwing.
            if (shareTargets.get(position).getPackageName()!=null) {
                if(shareTarget.getPackageName().equalsIgnoreCase("com.android.nfc")) {
                    ((ShareViewHolder) holder).background.setVisibility(View.GONE);
                }
            }
            ((ShareViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time picks the target when clicked.
                    shareTo(shareTargets.get(position));
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.share_item,parent,false);
        return new ShareViewHolder(view);
    }

    class  ShareViewHolder extends  RecyclerView.ViewHolder {
        private ImageView background;
        private CircleImageView icon;
        private TextView label;
        private LinearLayout layout;

        public ShareViewHolder(@NonNull View view) {
            super(view);
            layout = view.findViewById(R.id.share_item_layout);
            background = view.findViewById(R.id.share_item_background);
            icon = view.findViewById(R.id.share_item_icon);
            label = view.findViewById(R.id.share_item_name);
        }
    }
}
