/*
 * Feeds a RecyclerView with one flat list that mixes date section headers and media thumbnails,
 * and keeps a multi-selection set shared with the hosting fragment. Adapter positions are turned
 * into item indices and section ranges by counting the header positions stored in the Counter
 * list, and the bind, selection and toggle code all depend on that mapping. In edit mode a tap
 * toggles selection; otherwise it returns the item to a picking caller or opens a preview, and a
 * long press starts drag selection or a cross-app drag. Each selection change is reported to the
 * host through its title, edit-mode and menu calls, followed by adapter refresh notifications.
 */
package moments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import app.moments2.GridItemSource;
import app.moments2.MomentsAdapter;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.smartalbums.smartItemPreview.SmartItemPreviewActivity;
import com.ralsadex.gallery.utils.DateFormatter;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.utils.ViewModeSettings;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter that interleaves section headers with media items in one list. Each Counter's
 * getCount() is the adapter position of its header, and the header positions must be in ascending
 * order. Item index = position minus the headers before it. With headers at [0, 4, 9], position 5
 * maps to item 3.
 */
public class SmartMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    /**
     * Static, so every adapter instance shares one formatter for the accessibility date text.
     */
    private static final DateFormatter dateFormatter = new DateFormatter();
    private BaseMomentsFragment host;
    private Activity activity;
    private List<MediaItem> items;
    private List<Counter> sections;
    /**
     * The same set object passed to the constructor, so selection changes here are visible to
     * whoever else holds that set.
     */
    private HashSet<MediaItem> selectedItems;
    private GlideRequest<Drawable> glideRequest;
    /**
     * Fixed at construction; see the constructor for how it is derived.
     */
    private final boolean selectionLimited;
    /**
     * Pixel height that getSpanSize returns for header rows.
     */
    private int headerHeight;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Captured once, so formatDate compares item years against the year the adapter was created
     * in.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    class SectionViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectedIcon;
        private TextView titleText;
        private TextView locationText;
        private ImageView locationIcon;

        public SectionViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.moments_section_textview);
            selectedIcon = view.findViewById(R.id.comments_section_image_item_selected);
            locationText = view.findViewById(R.id.moments_section_location_text);
            locationIcon = view.findViewById(R.id.moments_section_location_image);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View maskView;
        private ImageView selectedIcon;
        private TextView durationText;
        private ImageView keyboardSelectedFrame;
        /**
         * Shows the keyboard focus frame when a key is released and hides it on any other key
         * action. It then rebinds every row and returns false, so the key event still reaches
         * other handlers.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    keyboardSelectedFrame.setVisibility(View.VISIBLE);
                } else {
                    keyboardSelectedFrame.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                return false;
            }
        };

        public ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.comments_image_item);
            maskView = view.findViewById(R.id.comments_image_item_mask_layout);
            selectedIcon = view.findViewById(R.id.comments_image_item_selected);
            durationText = view.findViewById(R.id.moments_image_item_duration);
            keyboardSelectedFrame = view.findViewById(R.id.comment_image_keyBord_selected_inner_frame);
            itemView.setOnKeyListener(keyListener);
        }
    }

    public SmartMomentAdapter(BaseMomentsFragment host, List<MediaItem> items, List<Counter> sections, HashSet<MediaItem> selectItems) {
        this.host = host;
        this.activity = host.getActivity();
        this.items = items;
        this.sections = sections;
        this.selectedItems = selectItems;
        // True only when both bounds are set (not -1) and they are ordered; for example min 1 and
        // max 9 give true, and max -1 gives false, which turns off every max-count check below.
        selectionLimited = host.getMinSelectionCount() != -1 && host.getMaxSelectionCount() != -1 && host.getMinSelectionCount() <= host.getMaxSelectionCount();
        // Stable ids are declared, and getItemId returns the adapter position itself as the id.
        setHasStableIds(true);
        headerHeight = this.host.getResources().getDimensionPixelSize(R.dimen.moments_header_height);
    }

    @Override
    public boolean isSelectable(final int position) {
        // Every position reports as selectable, header rows included; setSelected is where header
        // positions are ignored.
        return true;
    }

    @Override
    public void setSelected(int position, boolean selected) {
        // The null check on items must come before getItemViewType and the item lookup below.
        if (items == null) return;
        // view type 4 is a section header
        if (getItemViewType(position) != 4) {
            int itemIndex = position - sectionCountBefore(position);
            MediaItem item = items.get(itemIndex);
            // The header row is looked up so it can be refreshed; its select-all icon depends on
            // every item in the section.
            int sectionStartIndex = sectionStartFor(position);
            if (host != null && selectedItems != null && items != null) {
                if (host.isEditMode()) {
                    if (!selected) {
                        selectedItems.remove(item);
                        notifyItemChanged(position);
                    } else {
                        if (!selectedItems.contains(item)) {
                            if (selectionLimited) {
                                // The check uses the count the set would have after the add; if
                                // the host reports it as exceeded, the method returns before
                                // adding the item, refreshing rows or updating the title.
                                int selectionCount = selectedItems.size() + 1;
                                boolean maxExceeded = this.host.checkMaxCount(selectionCount);
                                if (maxExceeded) {
                                    return;
                                }
                            }
                            selectedItems.add(item);
                            notifyItemChanged(position);
                        }

                    }
                    // When the last item is deselected and the host auto-exits edit mode, every
                    // row needs rebinding to drop the selection icons. Otherwise only the header
                    // row is refreshed.
                    if (selectedItems.size() == 0 && host.isAutoExitEnabled()) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(sectionStartIndex);
                    }
                    host.setTitle(String.valueOf(selectedItems.size()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rows are items plus headers; with headers at [0, 4, 9] and 10 items there are 13 rows.
        return items.size() + sections.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 4: section header, 1: grid image, 0: timeline image
    @Override
    public int getItemViewType(int position) {
        // A position is a header exactly when it matches one of the stored header positions;
        // otherwise the current view mode decides between the grid and timeline item types.
        if (binarySearchSection(sections, position) != -1)
            return 4;
        else if (ViewModeSettings.isGridMode())
            return 1;
        return 0;
    }

    /**
     * Returns the index of the Counter whose header position equals position, or -1. This only
     * works because the header positions are in ascending order. For [0, 4, 9], position 9 goes
     * from mid 1 (4 < 9) to mid 2 and returns 2; position 5 narrows to an empty range and returns
     * -1.
     */
    public int binarySearchSection(List<Counter> mSectionList, int position) {
        if (mSectionList != null && mSectionList.size() > 0) {
            int middle = mSectionList.size() / 2;
            // The middle entry is checked before the loop; the loop below would reach the same
            // answer on its own.
            if (position == mSectionList.get(middle).getCount()) {
                return middle;
            } else {
                int min = 0;
                int max = mSectionList.size() - 1;
                int mid = 0;
                while (min <= max) {
                    mid = (max - min) / 2 + min;
                    if (position < mSectionList.get(mid).getCount()) {
                        max = mid - 1;
                    } else if (position > mSectionList.get(mid).getCount()) {
                        min = mid + 1;
                    } else {
                        return mid;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, final int position) {
        // For a header row this gives the index of the first item in its section, because a header
        // at position p has sectionCountBefore(p) equal to its own index. With headers [0, 4, 9],
        // the header at 4 maps to item 3.
        final int itemIndex = position - sectionCountBefore(position);
        int size = items.size();
        // Clamped to the last item so the lookup below stays in range when itemIndex runs past the
        // list.
        int finalIndex = itemIndex >= size ? size - 1 : itemIndex;
        int sectionCount = sections.size();
        final MediaItem item = items.get(finalIndex);
        // The request is rebuilt on each bind. The dateModified signature makes Glide treat an
        // edited file as a new cache entry, and the error image depends on whether the item is a
        // video.
        glideRequest = GlideApp.with(this.activity).asDrawable().signature(new ObjectKey(item.getDateModified())).centerCrop().
                placeholder(R.drawable.ic_media_item_loading).error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
        // For these items Glide is asked to decode frame 0 of the video as the thumbnail.
        if (item.isMemVideo()) {
            glideRequest.frame(0);
        }
        if (rawHolder instanceof ImageViewHolder) {
            final ImageViewHolder holder = (ImageViewHolder) rawHolder;
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Width and height are both set to the host's column width, so each cell is square.
            lp.width = lp.height = this.host.getColumnWidth();
            holder.itemView.setLayoutParams(lp);

            String videoDesc = item.isVideo() ? String.format(this.activity.getString(R.string.video_highlight_desc),
                    dateFormatter.formatDate(item.getShowDate())) :
                    String.format(this.activity.getString(R.string.photo_highlight_desc), dateFormatter.formatDate(item.getShowDate()));
            holder.image.setContentDescription(videoDesc);
            glideRequest.load(item.getFilePath()).into(new ImageViewTarget<Drawable>(holder.image) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    // The load finishes asynchronously, and the holder may have been rebound to
                    // another position by then. The drawable is applied only if the holder still
                    // shows this position or has no position (-1).
                    if (position == holder.getAdapterPosition() || holder.getAdapterPosition() == -1) {
                        holder.image.setImageDrawable(resource);
                    }
                }
            });
            // Named after the item id; the same ImageView is handed to the preview launch below.
            holder.image.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
            int sectionStartIndex = sectionStartFor(position);
            // Edit-mode visuals: a selected cell hides its mask and shows an enabled check icon,
            // while an unselected cell keeps an invisible mask and a disabled icon. Outside edit
            // mode the icon is hidden.
            if (host.isEditMode()) {
                if (selectedItems.contains(item)) {
                    holder.maskView.setVisibility(View.GONE);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.selectedIcon.setEnabled(true);
                } else {
                    holder.maskView.setVisibility(View.INVISIBLE);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.selectedIcon.setEnabled(false);
                }
            } else {
                holder.maskView.setVisibility(View.INVISIBLE);
                holder.selectedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setEnabled(false);
            }
            String duration = MomentsAdapter.formatDuration(item);
            // A null duration hides the label; otherwise the label gets a weighted wrap-content
            // layout with a fixed 15 by 13 pixel top-left offset.
            if (duration != null) {
                LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                holder.durationText.setText(duration);
                holder.durationText.setVisibility(View.VISIBLE);
                tl.setMargins(15, 13, 0, 0);
                holder.durationText.setLayoutParams(tl);
            } else {
                holder.durationText.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles the item. The set, title and rows are updated
                    // together so the header's select-all state stays consistent.
                    if (host == null || selectedItems == null || items == null) return;
                    if (host.isEditMode()) {
                        {
                            if (selectedItems.contains(item)) {
                                selectedItems.remove(item);
                                // Removing the last item with auto-exit on clears the selection,
                                // leaves edit mode, drops the toolbar action callback and rebuilds
                                // the menu.
                                if (selectedItems.size() == 0 && host.isAutoExitEnabled()) {
                                    clearSelection();
                                    host.setEditMode(false);
                                    if (activity instanceof GalleryActivity)
                                        ((GalleryActivity) activity).getToolbarHelper().setActionCallback(null);
                                    host.invalidateMenu();
                                }
                            } else {
                                // Both limits apply only when selectionLimited holds: first the
                                // total after this add, then the host's video rule for the current
                                // set.
                                if (selectionLimited) {
                                    int selectionCount = selectedItems.size() + 1;
                                    boolean maxExceeded = host.checkMaxCount(selectionCount);
                                    if (maxExceeded) {
                                        return;
                                    }
                                    // Within limited selection, a video is rejected when
                                    // isVideoLimitReached returns true for the current set.
                                    if (item.isVideo()) {
                                        boolean limitReached = host.isVideoLimitReached(selectedItems);
                                        if (limitReached) return;
                                    }
                                }
                                selectedItems.add(item);
                            }
                            // The header row is refreshed along with the tapped cell, because its
                            // select-all icon depends on every item in the section.
                            if (selectedItems.size() == 0 && host.isAutoExitEnabled()) {
                                notifyDataSetChanged();
                            } else {
                                notifyItemChanged(position);
                                notifyItemChanged(sectionStartIndex);
                            }
                            Log.d("BaseSmartMomentAdapter", "onClick MomentImage,size=" + selectedItems.size());
                            // The title is blanked when auto-exit has just emptied the selection;
                            // otherwise it shows the selected count.
                            host.setTitle(selectedItems.size() == 0 && host.isAutoExitEnabled() ? "" : String.valueOf(selectedItems.size()));
                        }
                    } else {
                        // The activity's intent is cloned, so setting data on it leaves the
                        // original intent unchanged.
                        Intent intent = (Intent) activity.getIntent().clone();
                        String action = intent.getAction();
                        // When the activity was started to pick content, the tap returns the
                        // item's URI as the result and closes the activity instead of opening a
                        // preview.
                        boolean needReturnItemUri = !TextUtils.isEmpty(action) && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK));
                        if (needReturnItemUri) {
                            intent.setData(item.getUri());
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            ImageView currentImageView = v.findViewById(R.id.comments_image_item);
                            // The location-album flag is read from the launching intent and
                            // defaults to false.
                            SmartItemPreviewActivity.launch(activity, host.getSourceId(), item.getId(), item.isFenreTec(),
                                    activity.getIntent().getBooleanExtra("is_show_location_album_key", false), currentImageView);
                        }
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String action = activity.getIntent().getAction();
                    // In pick mode the long press is not consumed, so the view treats it as
                    // unhandled.
                    boolean needLongClick = !TextUtils.isEmpty(action) && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK));
                    if (needLongClick) return false;

                    // Already in edit mode, a long press starts a cross-app drag when the activity
                    // allows it, or else starts drag selection from this position. It returns
                    // false either way.
                    if (host.isEditMode()) {
                        if (DragAcrossAppHelper.canDragToOtherApp(activity)) {
                            DragAcrossAppHelper.startDragToOtherApp(v, item);
                        } else {
                            DragSelectRecyclerView recyclerView = (DragSelectRecyclerView) host.getRecyclerView();
                            recyclerView.setDragSelectActive(true, position);
                        }
                        return false;
                    } else {
                        // Outside edit mode, drag selection starts here; the item is then added,
                        // edit mode is entered, and a cross-app drag starts too if allowed.
                        DragSelectRecyclerView recyclerView = (DragSelectRecyclerView) host.getRecyclerView();
                        recyclerView.setDragSelectActive(true, position);
                    }
                    if (host == null || selectedItems == null || items == null) return true;
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                    host.enterEditMode();
                    if (DragAcrossAppHelper.canDragToOtherApp(activity)) {
                        DragAcrossAppHelper.startDragToOtherApp(v, item);
                    }
                    return true;
                }
            });
        } else if (rawHolder instanceof SectionViewHolder) {
            final SectionViewHolder holder = (SectionViewHolder) (rawHolder);
            // The header title is the date of the section's first item, which finalIndex points to
            // for header rows.
            holder.titleText.setText(formatItemDate(item));
            // Every item of the section is passed to the host, and a null or empty result hides
            // the location row.
            List<MediaItem> selectItems = collectSectionItems(position, finalIndex, sectionCount, size);
            String selectionTitle = host.getSelectionTitle(selectItems);
            if (TextUtils.isEmpty(selectionTitle)) {
                holder.locationIcon.setVisibility(View.GONE);
                holder.locationText.setVisibility(View.GONE);
            } else {
                holder.locationIcon.setVisibility(View.VISIBLE);
                holder.locationText.setVisibility(View.VISIBLE);
                holder.locationText.setText(selectionTitle);
            }
            if (this.host.isEditMode()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                // Computed at bind time and captured by both click listeners below. toggleSection
                // ends with notifyDataSetChanged, so the next bind gives the listeners a fresh
                // value.
                final boolean sectionSelected = isSectionSelected(position);
                holder.selectedIcon.setSelected(sectionSelected);
                holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (host.isEditMode()) {
                            toggleSection(position, finalIndex, sectionCount, size, sectionSelected);
                        }
                    }
                });
                holder.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (host.isEditMode()) {
                            toggleSection(position, finalIndex, sectionCount, size, sectionSelected);
                        }
                    }
                });
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setSelected(false);
                // Outside edit mode the icon is hidden, and the title is marked non-clickable so
                // earlier toggle listeners do not respond.
                holder.titleText.setClickable(false);
            }
        }
    }

    private String formatItemDate(MediaItem item) {
        return formatDate(item.getShowDate());
    }

    /**
     * Returns a today or yesterday label; otherwise a date, with the year only when it differs
     * from currentYear. A time is counted as yesterday when adding one day makes it today.
     */
    private String formatDate(long timeMillis) {
        // The calendar is recreated if it is null, and currentYear is recomputed with it.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
        }
        calendar.setTimeInMillis(timeMillis);
        if (DateUtils.isToday(timeMillis)) {
            return activity.getString(R.string.moments_today);
        } else if (DateUtils.isToday(timeMillis + DateUtils.DAY_IN_MILLIS)) {
            return activity.getString(R.string.moments_yesterday);
        } else {
            return currentYear == calendar.get(Calendar.YEAR) ? DateUtils.formatDateTime(activity, timeMillis, DateUtils.FORMAT_SHOW_DATE) : DateUtils.formatDateTime(activity, timeMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }


    /**
     * Expects a header position. It returns true only if every item from the section's first item
     * through its last is in the set, and also returns true when the range is empty or end_index
     * is out of bounds. With headers [0, 4, 9], the header at 4 covers items 3 to 6, since header
     * 9 minus sectionCountBefore(10) = 3 gives 6.
     */
    private boolean isSectionSelected(int position) {
        int from_index = position - sectionCountBefore(position);
        int end_index;
        int sectionCount = sections.size();
        int size = items.size();
        // When no further header follows this one, the section runs to the last item.
        if (sectionCountBefore(position + 1) == sectionCount) {
            end_index = items.size() - 1;
            Log.d("BaseSmartMomentAdapter", "getSectionSelectedStatus get end_index from case end");
        } else {
            end_index = sections.get(sectionCountBefore(position + 1)).getCount();
            end_index = end_index - sectionCountBefore(end_index + 1);
            Log.d("BaseSmartMomentAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d("BaseSmartMomentAdapter", "getSectionSelectedStatus from_index=" + from_index + ",end_index=" + end_index);
        for (int j = from_index; j <= end_index && end_index < size; j++) {
            if (!selectedItems.contains(items.get(j))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The local list shadows the field of the same name. It collects every item of the section,
     * not only the selected ones, and skips entries already in the list.
     */
    private List<MediaItem> collectSectionItems(int position, int itemIndex, int sectionCount, int size) {
        List<MediaItem> selectedItems = new ArrayList<>();
        int from_index = itemIndex;
        int end_index;
        // Detects the last section by this header's own index plus one, which gives the same range
        // as the check in isSectionSelected.
        if (sectionCountBefore(position) + 1 == sectionCount) {
            end_index = items.size() - 1;
        } else {
            end_index = sections.get(sectionCountBefore(position + 1)).getCount();
            end_index = end_index - sectionCountBefore(end_index + 1);
        }
        for (int j = from_index; j <= end_index && end_index < size; j++) {
            if (!selectedItems.contains(items.get(j))) {
                selectedItems.add(items.get(j));
            }
        }
        return selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Grid and timeline items share one layout; any other type, the header type 4 included,
        // gets the section layout.
        if (viewType == 1 || viewType == 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_smart_moments_media_item, viewGroup, false);
            return new ImageViewHolder(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_smart_moments_grid_section, viewGroup, false);
            return new SectionViewHolder(view);
        }
    }

    // Number of section headers placed before the given adapter position.
    private int sectionCountBefore(int position) {
        // Returns the first index whose header position is at or after position. With [0, 4, 9],
        // position 4 gives 1 and position 10 gives 3, because every header comes before it.
        for (int i = 0; i < sections.size(); i++)
            if (sections.get(i).getCount() >= position)
                return i;
        return sections.size();
    }

    // Adapter position of the section header the given position belongs to.
    private int sectionStartFor(int position) {
        int index = 0;
        for (int i = 0, total = sections.size(); i < total; ++i) {
            if (position == sections.get(i).getCount()) {
                index = i;
                break;
            } else if (i > 0 && position < sections.get(i).getCount()) {
                index = i - 1;
                break;
            } else if (i == total - 1) {
                index = i;
                break;
            }
        }
        return sections.get(index).getCount();
    }

    /**
     * If the section is fully selected, every item in its range is removed; otherwise the range is
     * added, after the max-count check when limits apply. sectionSelected is the state captured at
     * bind time, not recomputed here.
     */
    private void toggleSection(int position, int itemIndex, int sectionCount, int size, boolean sectionSelected) {
        if (host == null || selectedItems == null || items == null) return;
        int from_index = itemIndex;
        int end_index;
        if (sectionCountBefore(position) + 1 == sectionCount) {
            end_index = items.size() - 1;
            Log.d("BaseSmartMomentAdapter", "Section onClick get end_index from case end");
        } else {
            end_index = sections.get(sectionCountBefore(position + 1)).getCount();
            end_index = end_index - sectionCountBefore(end_index + 1);
            Log.d("BaseSmartMomentAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d("BaseSmartMomentAdapter", "Section onClick,from_index=" + from_index + ",end_index=" + end_index);
        if (sectionSelected) {
            for (int j = from_index; j <= end_index && end_index < size; j++) {
                while (selectedItems.contains(items.get(j))) {
                    selectedItems.remove(items.get(j));
                }

            }
        } else {
            if (selectionLimited) {
                // Only items not yet selected count toward the new total. With 3 selected and a
                // 5-item section holding 2 of them, 3 + 3 = 6 is checked, and if it is exceeded
                // nothing is added.
                int selectionCount = 0;
                for (int j = from_index; j <= end_index && end_index < size; j++) {
                    if (!selectedItems.contains(items.get(j)))
                        selectionCount++;
                }
                selectionCount += selectedItems.size();
                boolean maxExceeded = host.checkMaxCount(selectionCount);
                if (maxExceeded) {
                    return;
                }
            }
            for (int j = from_index; j <= end_index && end_index < size; j++) {
                if (!selectedItems.contains(items.get(j))) {
                    selectedItems.add(items.get(j));
                }
            }
        }
        // Marks the header's own Counter, at index sectionCountBefore(position), with the new
        // selected state of the section.
        sections.get(sectionCountBefore(position)).setDirty(!sectionSelected);
        // An emptied selection with auto-exit leaves edit mode just as a single-item tap does,
        // including the blank title.
        if (selectedItems.size() == 0 && host.isAutoExitEnabled()) {
            host.setEditMode(false);
            if (activity instanceof GalleryActivity)
                ((GalleryActivity) activity).getToolbarHelper().setActionCallback(null);
            host.invalidateMenu();
            host.setTitle("");
        } else {
            host.setTitle(String.valueOf(selectedItems.size()));
            Log.d("BaseSmartMomentAdapter", "onClick MomentSection,size=" + selectedItems.size());
        }
        // Every row is rebound, so cells, headers and the listeners' captured state reflect the
        // new selection.
        notifyDataSetChanged();
    }


    /**
     * Empties the set that is shared with the host; no rows are refreshed here.
     */
    public void clearSelection() {
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    /**
     * Returns a pixel size, not a span count: the column width for item types 0, 1 and 2, and
     * headerHeight for headers.
     */
    public int getSpanSize(int position) {
        int type = getItemViewType(position);
        if (type == 0 || 1 == type)
            return host.getColumnWidth();
        else if (2 == type)
            return host.getColumnWidth();
        return headerHeight;
    }

    @NonNull
    public String getItemTitle(int position) {
        final int sectionCountBeforePosition = sectionCountBefore(position);
        final int itemIndex = position - sectionCountBeforePosition;
        MediaItem item = items.get(itemIndex);
        return formatItemDate(item);
    }

    public int getSpanForPosition(int position) {
        return host.getSpanSizeAt(position);
    }

    /**
     * Both lists are replaced together and every row is rebound; the new sections must keep
     * ascending header positions that match the new items.
     */
    public void updateData(List<MediaItem> items, List<Counter> sections) {
        this.items = items;
        this.sections = sections;
        notifyDataSetChanged();
    }
}
