/*
 * Orders the items of one FensaBex group for display and picks the group's best item.
 * sortSmartShots puts each item into exactly one bucket, chosen by the first flag it matches, and
 * then joins the buckets in a fixed order. getSortedSmartShots loads the group from DataManager
 * and returns the full order, while getBestFensaBex asks for the single leading item.
 */
package app.fensabex;

import android.text.TextUtils;

import com.ralsadex.gallery.data.item.MediaItem;

import app.mediastore.DataManager;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import kotlin.comparisons.ComparisonsKt;

public final class FensaBexSorter {
    /**
     * Result order is the best item, the sky-filter placeholder, the beautify placeholder, styled
     * pictures, other pictures sorted by title number, the plain video, then styled videos. Only
     * one best item, one sky-filter placeholder, one beautify placeholder and one plain video are
     * kept; for each, a later item in the input replaces an earlier one.
     */
    private static final List<MediaItem> sortSmartShots(List<? extends MediaItem> mediaItems, boolean bestOnly){
        List<MediaItem> beautifiedPics = new ArrayList<>();
        List<MediaItem> otherPics = new ArrayList<>();
        List<MediaItem> result = new ArrayList<>();
        List<MediaItem> beautifiedVideos = new ArrayList<>();

        Ref.ObjectRef<MediaItem> skyFilterHolder = new Ref.ObjectRef<>();
        Ref.ObjectRef<MediaItem> beautifyHolder = new Ref.ObjectRef<>();
        MediaItem best = null;
        MediaItem video = null;

        for (MediaItem mediaItem:mediaItems){
            if (mediaItem.isBestFensaBex()){
                best = mediaItem;

                // A best item that still needs its styled picture also yields a placeholder copy
                // in the beautify slot, with both best flags cleared.
                if (mediaItem.isInitBestFensaBex() && mediaItem.getNeedStylePic()){
                    MediaItem placeholder = mediaItem.clone();
                    placeholder.setBestFensaBex(false);
                    placeholder.setInitBestFensaBex(false);
                    placeholder.setPlaceHolder(true);
                    beautifyHolder.element = placeholder;
                }
            }else if (mediaItem.isStyledFensaBex()){
                if (mediaItem.isVideo()){
                    beautifiedVideos.add(mediaItem);
                }else {
                    beautifiedPics.add(mediaItem);
                }
            }else if (mediaItem.isSkyFilterOriPic()){
                MediaItem placeholder = mediaItem.clone();
                placeholder.setPlaceHolder(true);
                skyFilterHolder.element =  placeholder;

            }else if (mediaItem.getNeedStylePic()){
                MediaItem placeholder = mediaItem.clone();
                placeholder.setPlaceHolder(true);
                beautifyHolder.element = placeholder;
            }else if (mediaItem.isVideo()){
                video = mediaItem;
            }else {
                otherPics.add(mediaItem);
            }
        }


        // With bestOnly the answer is the best item, else the plain video, else the first entry of
        // the full order built below. Example: a group of one plain video and two ordinary photos
        // returns the video.
        if (bestOnly && best == null && video!=null){
            return CollectionsKt.listOf(video);
        }else if (best!=null){
            if (bestOnly){
                return CollectionsKt.listOf(best);
            }
            result.add(best);
        }

        if (skyFilterHolder.element!=null){
            result.add(skyFilterHolder.element);
        }

        if (beautifyHolder.element!=null){
            result.add(beautifyHolder.element);
        }

        if (!beautifiedPics.isEmpty()){
            result.addAll(beautifiedPics);
        }

        if(!otherPics.isEmpty()){
            if (otherPics.size() > 1){
                // Compares by the number after the last '_' in the title. Titles IMG, IMG_10 and
                // IMG_2 give 0, 10 and 2, so they end up as IMG, IMG_2, IMG_10. Titles with equal
                // numbers keep their input order, since sortWith is stable.
                Comparator<MediaItem> comparator = new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem first, MediaItem second) {
                        return ComparisonsKt.compareValues(getTitleNumber(first), getTitleNumber(second));
                    }
                };
                CollectionsKt.sortWith(otherPics, comparator);
            }
            result.addAll(otherPics);
        }

        if (video !=null){
            result.add(video);
        }

        if (!beautifiedVideos.isEmpty()){
            result.addAll(beautifiedVideos);
        }


        // Reached with bestOnly only when there is neither a best item nor a plain video, so
        // result.get(0) is the first entry of the remaining buckets.
        if (bestOnly){
            return CollectionsKt.listOf(result.get(0));
        }

        return result;
    }

    // Numeric part of the title after the last '_', or 0 when it is missing or not a number.
    private static int getTitleNumber(MediaItem item){
        // A title with no '_' yields the empty string here and sorts as 0; IMG_2024_07 gives 07,
        // which parses to 7.
        String suffix = StringsKt.substringAfterLast(item.getTitle(), "_", "");
        return suffix.length() == 0 || !TextUtils.isDigitsOnly(suffix) ? 0 : Integer.parseInt(suffix);
    }

    /**
     * Returns the best item, else the plain video, else the first item of the full display order.
     */
    public static final MediaItem getBestFensaBex(List<? extends MediaItem> fensaBexItems){
        List<MediaItem> best = sortSmartShots(fensaBexItems,true);
        return best.get(0);
    }

    public static final List<MediaItem> getSortedSmartShots(DataManager dataManager, int fensaBexId){
        List<MediaItem> fensaBexList = dataManager.getFensaBexGroup(fensaBexId);
        // An empty group returns an immutable empty list without sorting.
        if (fensaBexList.isEmpty()){
            return Collections.emptyList();
        }
        return sortSmartShots(fensaBexList, false);

    }
}
