/*
 * Feeds a RecyclerView grid of media thumbnails split into dated sections. Headers and media items
 * share one flat position space: each Counter in sections holds the adapter position of a header,
 * and the media items fill the positions between headers. A position is mapped to a media index by
 * subtracting the number of headers before it, so a header maps to the first item of its section.
 * Selection lives in a HashSet of MediaItem shared with the host fragment. Taps, long presses,
 * drag-select callbacks and header toggles all change that set, then refresh the affected rows and
 * push the new count to the host's selection title. Outside edit mode a tap opens the preview
 * screen, and a long press enters selection mode, starts drag-select and may start a drag to
 * another app.
 */
package app.base;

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
import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.norviVan.memoryItemPreview.MemoryItemPreviewActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.media.files.MediaPathUtils;
import app.moments2.GridItemSource;
import app.moments2.MomentsAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class NorviVanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GridItemSource {

    private Activity activity;
    /**
     * Fragment that owns the grid; it supplies cell size, edit mode, memory id and the selection
     * title.
     */
    private BaseNorviVanFragment host;
    /**
     * Set once in the constructor from the host's default start and end positions, and read only
     * by toggleSection.
     */
    private final boolean hasValidRange;

    /**
     * Media items in display order, without headers; updateData replaces this list.
     */
    private List<MediaItem> items;
    private String momentId;
    /**
     * sections
     */
    private List<Counter> sections;

    /**
     * Year at construction time; formatDate compares against it to decide whether to print the
     * year.
     */
    private int currentYear;

    /**
     * Pixel height that getItemSize reports for header rows.
     */
    private int headerHeight;
    /**
     * The adapter stores the caller's set and mutates it in place, so the host sees every change.
     */
    private HashSet<MediaItem> selectedItems;
    private Calendar calendar = Calendar.getInstance();

    /**
     * Reads the host's activity and resources right away, so the host must be attached to an
     * activity when the adapter is built.
     */
    NorviVanAdapter(
            BaseNorviVanFragment host,
            String momentId,
            List<MediaItem> items,
            List<Counter> sections,
            HashSet<MediaItem> selectedItems) {
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        this.host = host;
        this.momentId = momentId;
        this.activity = host.getActivity();
        this.items = items;
        this.sections = sections;
        this.selectedItems = selectedItems;
        // Example: default start 10 and end 4 gives true; if either value is -1, or end is greater
        // than start, the flag is false.
        hasValidRange =
                (host.getDefaultEndPosition() != -1
                        && host.getDefaultStartPosition() != -1
                        && host.getDefaultEndPosition() <= host.getDefaultStartPosition());
        // Item ids are just positions (see getItemId), so a stable id names a slot in the grid
        // rather than a particular media item.
        setHasStableIds(true);
        headerHeight = host.getResources().getDimensionPixelSize(R.dimen.moments_header_height);
    }

    /**
     * Empties the shared selection without notifying the adapter, so the caller has to refresh the
     * rows itself.
     */
    public void clearSelection() {
        if (null != selectedItems && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    @Override
    public boolean isSelectable(int position) {
        // Every position reports selectable, headers included; setSelected is where headers are
        // ignored.
        return true;
    }

    @Override
    public void setSelected(int position, boolean isSelected) {
        // Headers are skipped, and nothing changes unless the host is in edit mode.
        int viewType = this.getItemViewType(position);
        if (viewType == 4 || items == null) {
            return;
        }
        // Subtracting the headers before this position gives the media index; with headers at 0
        // and 4, position 5 maps to item 5 - 2 = 3.
        int index = position - getSectionPosition(position);
        final MediaItem item = items.get(index);
        int sectionStart = getSectionStart(position);
        if (host != null && selectedItems != null && host.isMomentEditMode()) {
            if (isSelected) {
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                    notifyItemChanged(position);
                }
            } else {
                selectedItems.remove(item);
                notifyItemChanged(position);
            }
            // When the last item is deselected, the whole grid is rebound so every cell and header
            // drops its checked look. Otherwise only the section header is rebound, so its
            // select-all mark matches.
            if (selectedItems.size() == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(sectionStart);
            }
            host.setSelectionTitle(String.valueOf(selectedItems.size()));
        }
    }

    @Override
    public boolean isPositionSelected(int position) {
        // There is no header check here: a header position maps to the first item of its section,
        // so it reports that item's state.
        int index = position - getSectionPosition(position);
        final MediaItem item = items.get(index);
        return selectedItems.contains(item);
    }

    @Override
    public void onSelectionChanged(int position) {
        int viewType;
        viewType = this.getItemViewType(position);
        if (viewType == 4) {
            return;
        }
        int index = position - getSectionPosition(position);
        final MediaItem item = items.get(index);
        // Flips the item's current state through setSelected, which applies the edit-mode check
        // and the refresh.
        if (selectedItems != null && selectedItems.contains(item)) {
            setSelected(position, false);
        } else {
            setSelected(position, true);
        }
    }

    @Override
    public int getItemCount() {
        // Headers and media share one position space, so the count is the sum of both lists.
        return items.size() + sections.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header exactly when it equals some section's count. 4 marks headers and
        // 0 marks media cells, matching onCreateViewHolder.
        if (findSectionIndex(sections, position) != -1) {
            return 4;
        }
        return 0;
    }

    /**
     * 计算position的索引值在sections list中的位置
     */
    private int getSectionPosition(int position) {
        // Counts headers whose position is strictly below position, stopping at the first one that
        // is not, which relies on ascending order. With headers at 0 and 4: position 3 gives 1,
        // position 4 (a header) gives 1, position 5 gives 2. An empty list gives 0.
        int sectionAcc = 0;
        while (sectionAcc < sections.size() && sections.get(sectionAcc).getCount() < position) {
            sectionAcc++;
        }
        return sectionAcc;
    }

    /**
     * 获取position所在段的段头位置
     */
    private int getSectionStart(int position) {
        // Returns the header position of the section holding position. With headers at 0 and 4,
        // position 2 passes i=0, then at i=1 finds 2 < 4 and picks index 0, returning 0. Position
        // 5 reaches the last header without a match and returns 4, and a header position returns
        // itself. Sections must be non-empty, since index 0 is read even when the loop never runs.
        int i = 0;
        int index = 0;
        final int size = sections.size();
        while (i < size) {
            if (position != sections.get(i).getCount()) {
                if (i > 0 && position < sections.get(i).getCount()) {
                    index = i - 1;
                    break;
                }
                if (i != size - 1) {
                    i++;
                    continue;
                }
            }
            index = i;
            break;
        }
        return sections.get(index).getCount();
    }

    private int findSectionIndex(List<Counter> counts, int value) {
        if (counts == null || counts.size() <= 0) {
            return -1;
        }
        // Checks the middle entry first, then falls back to an ordinary binary search over
        // ascending counts; returns the list index of the matching header or -1. For counts 0, 4,
        // 9 and value 4, the first check hits index 1 directly.
        int midIndex = counts.size() / 2;
        if (value == counts.get(midIndex).getCount()) {
            return midIndex;
        } else {
            int startIndex = 0;
            int endIndex = counts.size() - 1;

            while (startIndex <= endIndex) {
                // The midpoint is written as start plus half the gap, so the sum cannot overflow
                // int.
                int mid = startIndex + (endIndex - startIndex) / 2;
                if (value < counts.get(mid).getCount()) {
                    endIndex = mid - 1;
                } else if (value > counts.get(mid).getCount()) {
                    startIndex = mid + 1;
                } else {
                    return mid;
                }
            }
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound while items are empty or the host has no activity.
        if (items.isEmpty() || host == null || activity == null) {
            return;
        }

        // For a media cell this is the item itself; for a header it is the first item of its
        // section. The clamp keeps the lookup in range if sections and items disagree: with 6
        // items, a computed index of 7 becomes 5.
        int index = position - getSectionPosition(position);
        int count = items.size();
        if (index >= count) {
            index = count != 0 ? count - 1 : 0;
        } else if (index < 0) {
            index = 0;
        }
        // Kept final so the header listeners can capture the index of the section's first item.
        final int from_index = index;

        final int sectionCount = sections.size();
        final int itemCount = count;
        final MediaItem item = items.get(index);

        // Keying the cache on the modified date makes Glide load the thumbnail again after the
        // file changes, instead of reusing the cached one.
        GlideRequest<Drawable> request =
                GlideApp.with(activity)
                        .asDrawable()
                        .signature(new ObjectKey(item.getDateModified()))
                        .centerCrop()
                        .placeholder(R.drawable.ic_media_item_loading);
        if (holder instanceof MomentItemHolder) {
            final MomentItemHolder itemHolder = (MomentItemHolder) holder;
            // Cells are forced square at the host's item width.
            ViewGroup.LayoutParams params = itemHolder.itemView.getLayoutParams();
            params.height = host.getItemWidth();
            params.width = host.getItemWidth();
            itemHolder.itemView.setLayoutParams(params);

            // For this kind of video, the frame at time 0 is requested as the thumbnail.
            if (item.isMemVideo()) {
                request.frame(0);
            }
            // Videos that fail to load get the audio-only icon; other failures get the
            // damaged-file icon.
            request
                    .error(
                            item.isVideo()
                                    ? R.drawable.ic_media_item_audio_only
                                    : R.drawable.ic_media_item_damage)
                    .load(item.getFilePath())
                    .into(
                            new ImageViewTarget<Drawable>(itemHolder.imageView) {
                                @Override
                                protected void setResource(@Nullable Drawable resource) {

                                    // The holder may have been rebound to another position before
                                    // Glide finishes, in which case the image is dropped. If the
                                    // holder has no position (NO_POSITION), the image is still
                                    // applied.
                                    if (position != itemHolder.getBindingAdapterPosition() && itemHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                                        return;
                                    }
                                    itemHolder.imageView.setImageDrawable(resource);
                                }
                            });
            // The transition name derived from the item id lets the preview screen run a
            // shared-element transition from this thumbnail.
            itemHolder.imageView.setTransitionName(
                    MediaItemViewActivity.formatImageName(item.getId()));

            int sectionStart = getSectionStart(position);

            // There are three visual states: selected in edit mode (mask gone, icon enabled),
            // unselected in edit mode (icon shown but disabled), and browsing (icon hidden). The
            // content description follows each state for accessibility.
            if (host.isMomentEditMode()) {
                if (selectedItems.contains(item)) { // change state here
                    itemHolder.maskView.setVisibility(View.GONE);
                    itemHolder.selectedIcon.setVisibility(View.VISIBLE);
                    itemHolder.selectedIcon.setEnabled(true);
                    itemHolder.imageView.setContentDescription(
                            host.getString(R.string.checked)); // change text here
                } else {
                    itemHolder.maskView.setVisibility(View.INVISIBLE);
                    itemHolder.selectedIcon.setVisibility(View.VISIBLE);
                    itemHolder.selectedIcon.setEnabled(false);
                    itemHolder.imageView.setContentDescription(host.getString(R.string.unchecked));
                }
            } else {
                itemHolder.maskView.setVisibility(View.INVISIBLE);
                itemHolder.selectedIcon.setVisibility(View.GONE);
                itemHolder.selectedIcon.setEnabled(false);
                itemHolder.imageView.setContentDescription(item.getTakeTimeDescription());
            }

            // A null duration hides the label. The margins passed to setMargins are raw pixels.
            String duration = MomentsAdapter.formatDuration(item);
            if (duration != null) {
                ViewGroup.MarginLayoutParams layoutParams =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f);
                itemHolder.durationText.setText(duration);
                itemHolder.durationText.setVisibility(View.VISIBLE);
                layoutParams.setMargins(15, 13, 0, 0);
                itemHolder.durationText.setLayoutParams(layoutParams);
            } else {
                itemHolder.durationText.setVisibility(View.GONE);
            }

            // The favourite badge is hidden when the host's memory id equals the favourite
            // directory hash.
            if (item.isFavorite() && host.getMemoryId() != MediaPathUtils.getFavoriteDirHash()) {
                itemHolder.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.favoriteIcon.setVisibility(View.GONE);
            }

            // The listeners use the item, position and sectionStart captured at this bind.
            itemHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (host != null && selectedItems != null && items != null) {
                                if (host.isMomentEditMode()) {
                                    if (selectedItems.contains(item)) {
                                        selectedItems.remove(item);
                                        v.announceForAccessibility(
                                                host.getString(R.string.unchecked));
                                    } else {
                                        selectedItems.add(item);
                                        v.announceForAccessibility(host.getString(R.string.checked));
                                    }
                                    // Emptying the selection lets the host reset its selection
                                    // state before the full refresh; otherwise only this cell and
                                    // its header are rebound.
                                    if (selectedItems.size() == 0) {
                                        host.resetAndRefresh();
                                        notifyDataSetChanged();
                                    } else {
                                        notifyItemChanged(position);
                                        notifyItemChanged(sectionStart);
                                    }

                                    host.setSelectionTitle(String.valueOf(selectedItems.size()));
                                } else {
                                    // The thumbnail view is handed to the preview launch together
                                    // with the memory, item and moment ids.
                                    ImageView imageView =
                                                    v.findViewById(
                                                            R.id.comments_image_item);
                                    MemoryItemPreviewActivity.launch(
                                            activity, host.getMemoryId(), item.getId(), momentId,
                                            imageView);
                                }
                            }
                        }
                    });
            itemHolder.itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // In pick or get-content flows a long press is not consumed and starts
                            // no selection.
                            String action = activity.getIntent().getAction();
                            if (!TextUtils.isEmpty(action)
                                    && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                                            || action.equalsIgnoreCase(Intent.ACTION_PICK))) {
                                return false;
                            }

                            // selected ends up true only when this press added the item;
                            // drag-select is then started from this position with the negation of
                            // that flag.
                            boolean selected = false;
                            if (selectedItems != null && items != null) {
                                if (!selectedItems.contains(item)) {
                                    selectedItems.add(item);
                                    v.announceForAccessibility(host.getString(R.string.checked));
                                    selected = true;
                                } else {
                                    selectedItems.remove(item);
                                }
                            }
                            ((DragSelectRecyclerView) host.getRecyclerView())
                                    .setDragSelectActive(true, position, !selected);

                            // Selection mode is entered after the toggle, and a drag to another
                            // app is started as well when the helper allows it for this activity.
                            if (host != null && selectedItems != null && items != null) {
                                host.enterSelectionMode();
                                if (DragAcrossAppHelper.canDragToOtherApp(activity)) {
                                    DragAcrossAppHelper.startDragToOtherApp(v, item);
                                }
                            }

                            return true;
                        }
                    }); // end of setOnLongClickListener
        } else if (holder instanceof SectionHolder) {
            final SectionHolder sectionHolder = (SectionHolder) holder;
            // The header shows the date of its section's first item, which from_index points to.
            sectionHolder.titleText.setText(formatItemDate(item));
            DisplayUtils.applyHorizontalPadding(
                    sectionHolder.root,
                    host.getContext(),
                    host.getContext()
                            .getResources()
                            .getInteger(R.integer.text_view_padding_start),
                    host.getContext().getResources().getInteger(R.integer.text_view_padding_end),
                    host.getContext()
                            .getResources()
                            .getInteger(R.integer.text_view_padding_start_land),
                    host.getContext()
                            .getResources()
                            .getInteger(R.integer.text_view_padding_end_land));
            // The section's items are gathered so the host can build the location line. An empty
            // result from the host hides both the icon and the text.
            final List<MediaItem> tempItemList =
                    collectSectionItems(position, from_index, sectionCount, itemCount);
            String locationTitle = host.buildDateTitle(tempItemList);
            if (TextUtils.isEmpty(locationTitle)) {
                sectionHolder.locationIcon.setVisibility(View.GONE);
                sectionHolder.locationText.setVisibility(View.GONE);
            } else {
                sectionHolder.locationIcon.setVisibility(View.VISIBLE);
                sectionHolder.locationText.setVisibility(View.VISIBLE);
                sectionHolder.locationText.setText(locationTitle);
            }

            if (host.isMomentEditMode()) {
                sectionHolder.selectedIcon.setVisibility(View.VISIBLE);
                // The header checkbox is on only when every item of the section is selected.
                final boolean selected = isSectionSelected(position);
                sectionHolder.selectedIcon.setSelected(selected);
                if (selected) {
                    sectionHolder.selectedIcon.setContentDescription(
                            host.getString(R.string.checked));
                } else {
                    sectionHolder.selectedIcon.setContentDescription(
                            host.getString(R.string.unchecked));
                }
                sectionHolder.selectedIcon.setSelected(selected);
                // Both the icon and the title toggle the section and pass the state computed at
                // bind time. A partly selected section is therefore filled, and a fully selected
                // one is cleared.
                sectionHolder.selectedIcon.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (host.isMomentEditMode()) {
                                    toggleSection(
                                            v,
                                            position,
                                            from_index,
                                            sectionCount,
                                            itemCount,
                                            selected);
                                }
                            }
                        });
                sectionHolder.titleText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (host.isMomentEditMode()) {
                                    toggleSection(
                                            v,
                                            position,
                                            from_index,
                                            sectionCount,
                                            itemCount,
                                            selected);
                                }
                            }
                        });
            } else {
                // In browse mode a long press on the header enters selection mode and selects the
                // whole section, passing false so toggleSection adds items rather than removing
                // them.
                sectionHolder.selectedIcon.setVisibility(View.GONE);
                sectionHolder.selectedIcon.setSelected(false);
                sectionHolder.titleText.setClickable(false);
                sectionHolder.itemView.setOnLongClickListener(
                        new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String action = activity.getIntent().getAction();
                                if (!TextUtils.isEmpty(action)
                                        && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                                                || action.equalsIgnoreCase(Intent.ACTION_PICK))) {
                                    return false;
                                }
                                if (host.isMomentEditMode()) {
                                    return false;
                                }
                                if (host != null && selectedItems != null && items != null) {
                                    host.enterSelectionMode();
                                }
                                toggleSection(
                                        v, position, from_index, sectionCount, itemCount, false);
                                return true;
                            }
                        });
            }
        }
    }

    /**
     * Selects or deselects all media items of the section whose header is at {@code section}.
     *
     * @param holder the clicked view, used for accessibility announcements
     * @param section adapter position of the section header
     * @param from index of the first media item of the section
     * @param sectionCount the number of sections
     * @param itemCount the number of media items
     * @param sectionSelected whether the section is currently selected
     */
    private void toggleSection(
            View holder,
            int section,
            int from,
            int sectionCount,
            int itemCount,
            boolean sectionSelected) {

        if (host == null || selectedItems == null || items == null) {
            return;
        }
        // The end is the section's last item index: the last item overall for the final section,
        // otherwise the next header's position minus the headers up to and including that header.
        // With headers at 0 and 4 and 6 items, section 0 sees the next header at 4 and
        // getSectionPosition(5) as 2, so it ends at 2. Section 4 is the final one and ends at 5.
        int endIndex;
        if (getSectionPosition(section) + 1 == sectionCount) {
            endIndex = items.size() - 1;
            Log.d("BNorviVanAdapter", "Section onClick get end_index from case end");
        } else {
            endIndex =
                    sections.get(getSectionPosition(section + 1)).getCount()
                            - getSectionPosition(
                                    sections.get(getSectionPosition(section + 1)).getCount() + 1);
            Log.d("BNorviVanAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d(
                "BNorviVanAdapter",
                "Section onClick,from_index=" + from + ",end_index=" + endIndex);
        // The Counter of this header records the new selected state through setDirty.
        sections.get(getSectionPosition(section)).setDirty(!sectionSelected);
        if (!sectionSelected) {
            holder.announceForAccessibility(host.getString(R.string.checked));
        } else {
            holder.announceForAccessibility(host.getString(R.string.unchecked));
        }
        // The endIndex < itemCount test keeps the loops from running when the counts point past
        // the item list.
        if (sectionSelected == true) {
            while (from <= endIndex && endIndex < itemCount) {
                while (selectedItems.contains(items.get(from))) {
                    selectedItems.remove(items.get(from));
                }

                from++;
            }
        } else {
            if (hasValidRange) {
                int checkIndex = from;
                while (checkIndex <= endIndex && endIndex < itemCount) {
                    if (selectedItems.contains(items.get(checkIndex))) {}
                    checkIndex++;
                }
            }

            while (from <= endIndex && endIndex < itemCount) {
                if (!selectedItems.contains(items.get(from))) {
                    selectedItems.add(items.get(from));
                }
                from++;
            }
        }

        // An empty selection resets the host and clears the title. The full refresh then redraws
        // the header checkbox and every cell of the section.
        if (selectedItems.size() == 0) {
            host.resetAndRefresh();
            host.setSelectionTitle("");
        } else {
            host.setSelectionTitle(String.valueOf(selectedItems.size()));
            Log.d(
                    "BNorviVanAdapter",
                    "onClick MomentSection,size=" + selectedItems.size());
        }
        notifyDataSetChanged();
    }

    private boolean isSectionSelected(int section) {
        // Uses the same range as toggleSection. The last-section test here is
        // getSectionPosition(section + 1) == sectionCount, which gives the same answer because
        // section + 1 counts the header itself.
        int from_index = section - getSectionPosition(section);
        int end_index;
        int sectionCount = sections.size();
        int itemCount = items.size();
        if (getSectionPosition(section + 1) == sectionCount) {
            end_index = items.size() - 1;
            Log.d("BNorviVanAdapter", "getSectionSelectedStatus get end_index from case end");
        } else {
            end_index =
                    sections.get(getSectionPosition(section + 1)).getCount()
                            - getSectionPosition(
                                    sections.get(getSectionPosition(section + 1)).getCount() + 1);
            Log.d(
                    "BNorviVanAdapter",
                    "Section onClick get end_index from mSectionItemList");
        }

        Log.d(
                "BNorviVanAdapter",
                "getSectionSelectedStatus from_index="
                        + from_index
                        + ",end_index="
                        + end_index);
        // Returns true for a fully selected range, and also for an empty range or one whose end
        // lies past the item list, since the loop then never runs.
        while (from_index <= end_index && end_index < itemCount) {
            if (!selectedItems.contains(items.get(from_index))) {
                return false;
            }
            from_index++;
        }
        return true;
    }

    private List<MediaItem> collectSectionItems(
            int section, int from, int sectionCount, int itemCount) {
        // Gathers the section's items in display order, using the same end-index rule as
        // toggleSection. The contains check keeps a repeated item from being added twice.
        List<MediaItem> tempSelectedItems = new ArrayList<>();
        int end_index;
        if (getSectionPosition(section) + 1 == sectionCount) {
            end_index = items.size() - 1;
        } else {
            end_index =
                    sections.get(getSectionPosition(section + 1)).getCount()
                            - getSectionPosition(
                                    sections.get(getSectionPosition(section + 1)).getCount() + 1);
        }
        while (from <= end_index && end_index < itemCount) {
            if (!tempSelectedItems.contains(items.get(from))) {
                tempSelectedItems.add(items.get(from));
            }
            from++;
        }
        return tempSelectedItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Type 0 inflates a media cell; any other type, in practice the header type 4, inflates a
        // section header.
        if (viewType == 0) {
            v =
                    LayoutInflater.from(activity)
                            .inflate(
                                    R.layout.fragment_smart_moments_media_item,
                                    parent,
                                    false);
            return new MomentItemHolder(v);
        } else {
            v =
                    LayoutInflater.from(activity)
                            .inflate(
                                    R.layout.fragment_smart_moments_grid_section, parent, false);
            return new SectionHolder(v);
        }
    }

    public int getItemSize(int position) {
        int viewType = getItemViewType(position);
        // Media cells report the host's item width, and headers fall through to the header height.
        if (viewType == 0) {
            return host.getItemWidth();
        } else if (2 == viewType) {
            return host.getItemWidth();
        }
        return headerHeight;
    }

    @NonNull
    public String getSectionTitle(int position) {
        // For a media position this is the item's own date; for a header it is the date of the
        // section's first item.
        int pos = position - getSectionPosition(position);
        return formatItemDate(items.get(pos));
    }

    public int getSpanSize(int position) {
        // The span decision is left entirely to the host.
        return host.getSpanSize(position);
    }

    private String formatItemDate(MediaItem item) {
        return formatDate(item.getShowDate());
    }

    private String formatDate(long date) {
        // calendar is set when the adapter is built; this restores it and the current year if it
        // was cleared.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
        }
        calendar.setTimeInMillis(date);
        // Today and yesterday get fixed strings, and yesterday is detected by shifting the date
        // one day forward and asking whether that is today. Other dates in currentYear omit the
        // year; dates in any other year include it.
        if (DateUtils.isToday(date)) {
            return activity.getString(R.string.moments_today);
        } else if (DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS)) {
            return activity.getString(R.string.moments_yesterday);
        } else if (currentYear == calendar.get(Calendar.YEAR)) {
            return DateUtils.formatDateTime(activity, date, DateUtils.FORMAT_SHOW_DATE);
        } else {
            return DateUtils.formatDateTime(
                    activity,
                    date,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

    /**
     * Replaces both lists and rebinds everything. The selected set is left as it is.
     */
    public void updateData(String momentId, List<MediaItem> items, List<Counter> sectionItems) {
        this.momentId = momentId;
        this.items = items;
        this.sections = sectionItems;
        notifyDataSetChanged();
    }

    /**
     * Holds the header layout's title, selection icon and location views, looked up once per
     * holder.
     */
    static class SectionHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView titleText;
        private ImageView selectedIcon;
        private TextView locationText;
        private ImageView locationIcon;

        SectionHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleText = itemView.findViewById(R.id.moments_section_textview);
            selectedIcon =
                            itemView.findViewById(R.id.comments_section_image_item_selected);
            locationText =
                    itemView.findViewById(R.id.moments_section_location_text);
            locationIcon =
                    itemView.findViewById(R.id.moments_section_location_image);
        }
    }

    /**
     * Not static, because its key listener calls the adapter's notifyDataSetChanged.
     */
    class MomentItemHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View maskView;
        private ImageView selectedIcon;
        private TextView durationText;
        private ImageView favoriteIcon;
        private ImageView keyboardFrame;

        MomentItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.comments_image_item);
            maskView = itemView.findViewById(R.id.comments_image_item_mask_layout);
            selectedIcon =
                            itemView.findViewById(R.id.comments_image_item_selected);
            durationText = itemView.findViewById(R.id.moments_image_item_duration);
            favoriteIcon =
                            itemView.findViewById(
                                    R.id.comments_image_item_favorite);
            keyboardFrame =
                            itemView.findViewById(
                                    R.id
                                            .comment_image_keyBord_selected_inner_frame);
            // keyListener is a field initializer, so it is already set when this constructor body
            // runs, even though it is declared below.
            itemView.setOnKeyListener(keyListener);
        }


        private View.OnKeyListener keyListener =
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int key, KeyEvent event) {
                        // On key up the keyboard focus frame is shown, and on any other key action
                        // it is hidden. The whole grid is then rebound, and returning false leaves
                        // the event to normal handling.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            keyboardFrame.setVisibility(View.VISIBLE);
                        } else {
                            keyboardFrame.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                        return false;
                    }
                };
    }

}
