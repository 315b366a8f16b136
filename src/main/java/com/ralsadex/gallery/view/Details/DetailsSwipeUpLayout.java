/*
 * Fills an IVSwipeUpLayout panel with either a pager of media details or a pager of share targets
 * inside one container, together with a row of share shortcut slots and a shared row of page dots.
 * A host sets the media item, the detail items, the app list and a DetailsSwipeCallback, then
 * calls initContentView. That call inflates the view stub once, lays out the shortcut row for the
 * screen size and orientation, and calls refreshContent; later calls only refresh. isShareMode
 * picks the pager: the last shortcut slot turns it on, and the share adapter's back action turns
 * it off through switchToDetail. Menu and swipe hooks of the base class are forwarded to the
 * callback.
 */
package com.ralsadex.gallery.view.Details;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import analytics.EventTracker;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.details.AppInfo;
import com.ralsadex.gallery.details.GridDetailItem;
import com.ralsadex.gallery.details.ShareViewPagerAdapter;
import com.ralsadex.gallery.faces.base.CircleImageView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.ImageLoadHelper;
import com.ralsadex.gallery.utils.ShareAppUtils;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class DetailsSwipeUpLayout extends IVSwipeUpLayout{

    /**
     * Implemented by the host. Each method is called from one base-class hook below, and
     * canHandleBack also decides whether swiping up is supported.
     */
    public interface DetailsSwipeCallback{
        void onShareRequested(DetailsSwipeUpLayout layout);

        boolean canHandleBack();

        void onDetailsOpened();

        void onDetailsClosed();
    }

    /**
     * The four id arrays are parallel: index i in each names a part of shortcut slot i, for ten
     * slots in all.
     */
    private static final int[] shareIconIds = {
            R.id.share_item_icon0,
            R.id.share_item_icon1,
            R.id.share_item_icon2,
            R.id.share_item_icon3,
            R.id.share_item_icon4,
            R.id.share_item_icon5,
            R.id.share_item_icon6,
            R.id.share_item_icon7,
            R.id.share_item_icon8,
            R.id.share_item_icon9,
    };

    private static final int[] shareNameIds = {
            R.id.share_item_name0,
            R.id.share_item_name1,
            R.id.share_item_name2,
            R.id.share_item_name3,
            R.id.share_item_name4,
            R.id.share_item_name5,
            R.id.share_item_name6,
            R.id.share_item_name7,
            R.id.share_item_name8,
            R.id.share_item_name9,
    };

    private static final int[] shareLayoutIds = {
            R.id.share_layout0,
            R.id.share_layout1,
            R.id.share_layout2,
            R.id.share_layout3,
            R.id.share_layout4,
            R.id.share_layout5,
            R.id.share_layout6,
            R.id.share_layout7,
            R.id.share_layout8,
            R.id.share_layout9,
    };

    private static  final  int[] shareBackgroundIconIds = {
            R.id.share_background_icon0,
            R.id.share_background_icon1,
            R.id.share_background_icon2,
            R.id.share_background_icon3,
            R.id.share_background_icon4,
            R.id.share_background_icon5,
            R.id.share_background_icon6,
            R.id.share_background_icon7,
            R.id.share_background_icon8,
            R.id.share_background_icon9,

    };


    private Context context;
    /**
     * Chooses which pager refreshContent shows; set by the More slot and cleared by
     * switchToDetail.
     */
    private boolean isShareMode = false;
    private MediaItem mediaItem;
    private DetailsPagerAdapter detailAdapter;
    private ShareViewPagerAdapter shareAdapter;
    private ViewPager2 detailViewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Created in code by initViews and added to detailsView only in share mode; the details pager
     * comes from the layout.
     */
    private com.ralsadex.gallery.commmon.view.CusViewPager shareViewPager;
    private LinearLayout detailsView;
    private LinearLayout shareView;
    private View lineView;
    private ViewGroup.LayoutParams layoutParams;
    private List<AppInfo> appInfoList = new ArrayList<>();
    private List<GridDetailItem> fastDetailItems = new ArrayList<>();
    private DetailsSwipeCallback detailsSwipeCallback;
    private ImageView[] dotViews;
    /**
     * Shared by both pagers; each mode rebuilds its dots when it is shown.
     */
    private ViewGroup dotsViewGroup;
    private ImageView dotView;

    //分享个数
    private int shareItemCount = 5;

    public DetailsSwipeUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void showShareItemList() {
        // With no apps the share pager is not shown and the current content stays.
        if (appInfoList.isEmpty()) return;

        // The line and shortcut row are hidden for share mode; switchToDetail shows them again.
        findViewById(R.id.line).setVisibility(GONE);
        findViewById(R.id.share_view).setVisibility(GONE);

        Log.d("DetailsSwipeUpLayout", "showShareItemList: ");

        detailsView.removeAllViews();
        // The adapter is built with the current mediaItem's uri and mime type and is dropped when
        // another mediaItem is set, so mediaItem must be set by then. Later calls only swap its app list.
        if( shareAdapter == null ) {
            shareAdapter = new ShareViewPagerAdapter(
                    getContext(),
                    appInfoList,
                    mediaItem.getUri(),
                    mediaItem.getMimeType(),
                    new ShareViewPagerAdapter.BackCallback() {
                        @Override
                        public void onBack() {
                            switchToDetail();
                        }
                    });
        }else{
            shareAdapter.updateData(appInfoList);
        }
        shareViewPager.setAdapter(shareAdapter);
        // Clearing first keeps a single dot listener, even though this runs on each refresh in
        // share mode.
        shareViewPager.clearOnPageChangeListeners();

        final int pageCount = shareAdapter.getCount();
        // Fewer than two pages hides the dots but keeps their space (INVISIBLE), unlike details
        // mode, which uses GONE.
        if (pageCount < 2) {
            dotsViewGroup.setVisibility(View.INVISIBLE);
        } else {
            updateDots(0,pageCount);
            dotsViewGroup.setVisibility(View.VISIBLE);
        }

        // pageCount is captured per call, so the listener matches the adapter set just above.
        shareViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position, pageCount);
                dotsViewGroup.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        detailsView.addView(shareViewPager,layoutParams);
    }

    private void updateDots(int position, int count) {
        // Every call rebuilds all dots rather than toggling one. For count 3 and position 1 it
        // adds three 6dp dots with 3dp side gaps, and only the middle one uses the selected
        // drawable. Counts under two leave the existing dots untouched.
        if (count < 2) return;

        dotsViewGroup.removeAllViews();
        dotViews = new ImageView[count];

        for (int i = 0; i < count; i++) {
            dotView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(getContext(),6),
                    DisplayUtils.dpToPx(getContext(),6));
            params.setMargins(DisplayUtils.dpToPx(getContext(),3), 0, DisplayUtils.dpToPx(getContext(),3), 0);
            dotViews[i] = dotView;

            if (position == i) {
                dotView.setBackgroundResource(R.drawable.ic_face_classify_guide_selected_dot);
            } else {
                dotView.setBackgroundResource(R.drawable.ic_face_classify_guide_unselected_dot);
            }
            dotsViewGroup.addView(dotView, params);
        }
    }

    /**
     * Only switches modes; the share pager is then built by refreshContent from the current app
     * list.
     */
    private void onShareMoreClicked(View view) {
        isShareMode = true;
        refreshContent();
    }

    private void onShareItemClicked(AppInfo appInfo, View view) {

        // The cast needs this view to sit in an Activity context. The share uses the current
        // mediaItem's mime type and uri.
        ShareAppUtils.shareToApp((Activity) getContext(),appInfo,mediaItem.getMimeType(),mediaItem.getUri());
    }

    private void showDetailContent() {

        Log.d("DetailsSwipeUpLayout", "showDetailContent: ");

        // Removing all views also takes out the share pager if share mode was showing.
        detailsView.removeAllViews();
        // The details pager shares detailsView with the share pager: it goes back in with its own 240dp.
        detailsView.addView(detailViewPager);
        // The adapter and the page callback are created together; the previous callback is
        // unregistered first, so only one stays registered.
        if( detailAdapter == null ) {
            if (pageChangeCallback != null) {
                detailViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            // The video flag is read only here, so a reused adapter keeps the flag of the
            // mediaItem present at creation until a configuration change clears the adapter.
            detailAdapter = new DetailsPagerAdapter(getContext(),
                    fastDetailItems,
                    (mediaItem != null && mediaItem.isVideo()));

            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                // The selected page is remembered, and the dots are redrawn only when the scroll
                // state changes, not on selection itself.
                int selectedPosition = 0;
                @Override
                public void onPageSelected(int position) {
                    selectedPosition = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.d("DetailsSwipeUpLayout", "onPageScrollStateChanged: ");
                    updateDetailDots(selectedPosition);
                }
            };
            detailViewPager.registerOnPageChangeCallback(pageChangeCallback);
        }else{
            detailAdapter.updateItems(fastDetailItems);
        }

        detailViewPager.setAdapter(detailAdapter);
        // Dots start at the first page after every refresh.
        updateDetailDots(0);
    }

    /**
     * Does nothing before the first showDetailContent, since detailAdapter is still null. With
     * fewer than two items the dots are removed from the layout.
     */
    private void updateDetailDots(int position) {
        if (detailAdapter != null) {
            final int count = detailAdapter.getItemCount();
            if (count < 2) {
                dotsViewGroup.setVisibility(GONE);
            } else {
                updateDots(position,count);
                dotsViewGroup.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    boolean isSwipeUpSupported() {
        // With a callback, support follows canHandleBack. Without one, the details page callback
        // is unregistered and swiping up is reported unsupported; setDetailsSwipeCallback
        // registers it again.
        if (detailsSwipeCallback != null) {
            return detailsSwipeCallback.canHandleBack();
        } else if (detailViewPager != null) {
            if (pageChangeCallback != null) {
                detailViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
        }
        return false;

    }

    public DetailsSwipeCallback getDetailsSwipeCallback() {
        return detailsSwipeCallback;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * Hiding the menu is reported to the host as the details opening, and showing it as the
     * details closing.
     */
    @Override
    void onMenuHidden() {
        if (detailsSwipeCallback != null) {
            detailsSwipeCallback.onDetailsOpened();
        }
    }

    @Override
    void onMenuShown() {
        if (detailsSwipeCallback != null) {
            detailsSwipeCallback.onDetailsClosed();
            // The analytics event is logged only when a callback is set.
            EventTracker.Companion.getInstance().logKeyValue(
                    "tctGallery_photo_preview_operation", "photo_preview_fast_details");

        }
    }

    @Override
    void onSwipeStart() {
        // Each swipe start is passed, with this layout, to onShareRequested; nothing happens
        // without a callback.
        if (detailsSwipeCallback != null) {
            detailsSwipeCallback.onShareRequested(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds only when both lists are filled. Clearing the adapters and contentInited makes
        // initContentView take the full path, recomputing shareItemCount, paddings and margins for the
        // new configuration.
        if (!fastDetailItems.isEmpty() && !appInfoList.isEmpty()) {
            contentInited = false;
            shareAdapter = null;
            detailAdapter = null;
            initContentView();
            // Dots are reset to the first details page after the rebuild.
            updateDetailDots(0);
        }
    }

    public void switchToDetail() {
        // Requires initViews to have run, since the line and row views are looked up there.
        isShareMode = false;

        lineView.setVisibility(VISIBLE);
        shareView.setVisibility(VISIBLE);

        refreshContent();
    }

    public void setAppInfoList(final List<AppInfo> appInfoList) {
        // Lists are stored as given, not copied. They take effect on the next initContentView or
        // refreshContent.
        this.appInfoList = appInfoList;
    }

    public void setDetailsSwipeCallback(DetailsSwipeCallback detailsSwipeCallback) {
        // A non-null callback re-registers the page callback, undoing the unregister done by
        // isSwipeUpSupported while no callback was set. Unregistering first keeps a single
        // registration.
        this.detailsSwipeCallback = detailsSwipeCallback;
        if (detailsSwipeCallback != null && detailViewPager != null && pageChangeCallback != null) {
            detailViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            detailViewPager.registerOnPageChangeCallback(pageChangeCallback);
        }
    }

    public void setFastDetailItems(List<GridDetailItem> fastDetailItems) {
        // Read by showDetailContent, either for a new adapter or through updateItems.
        this.fastDetailItems = fastDetailItems;
    }

    public void setMediaItem(MediaItem mediaItem) {
        // Compared by reference: the same object keeps the share adapter, while any other object,
        // null included, drops it. The details adapter and the shortcut listeners are not touched.
        if (mediaItem != this.mediaItem) {
            shareAdapter = null;
        }
        this.mediaItem = mediaItem;
    }

    public void initContentView() {
        if (mediaItem != null) {
            Log.d("DetailsSwipeUpLayout", "initView: " + contentInited + " , filePath: " + mediaItem.getFilePath());
        }
        // Once initialised, only the pager content is refreshed; the shortcut row keeps the apps,
        // labels and listeners from the last full pass.
        if (contentInited) {
            refreshContent();
        }else{
            // After the first inflation the stub is replaced in the hierarchy, so findViewById
            // returns null and the inflate is skipped.
            ViewStub viewStub = findViewById(R.id.detail_view_stub);
            if(viewStub!=null){
                viewStub.inflate();
            }
            // menuView is inherited; it is set to the inflated root.
            menuView = findViewById(R.id.detail_view_root);

            initViews();
            // This loop runs with the previous shareItemCount, hiding the slots of the last layout
            // before the count is recomputed. After turning from phone landscape (8) to portrait
            // (5) with 9 apps, slots 0 to 7 are hidden here and slots 0 to 4 are shown again
            // below.
            if(appInfoList!=null && !appInfoList.isEmpty()) {
                for (int i = 0; i < shareItemCount && i < appInfoList.size(); i++) {
                    LinearLayout shareLayout = findViewById(shareLayoutIds[i]);
                    shareLayout.setVisibility(View.GONE);
                }
            }
            // shareItemCount counts shortcut slots, the last one kept for More. Large screens get
            // 10 in landscape and 6 in portrait, others 8 and 5, so it never exceeds the ten ids
            // per array.
            if(DisplayUtils.isLargeScreen(context)){
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    shareItemCount = 10;
                }else{
                    shareItemCount = 6;
                }
                if(shareView != null){
                    shareView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.detail_share_padding_spacing_pad),
                            0,context.getResources().getDimensionPixelSize(R.dimen.detail_share_padding_spacing_pad),0);
                }
                if(lineView!=null){
                    ((ViewGroup.MarginLayoutParams)lineView.getLayoutParams()).setMargins(context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing_pad),
                            context.getResources().getDimensionPixelSize(R.dimen.detail_line_margin_top_spacing),
                            context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing_pad),0);
                }
            }else{
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    shareItemCount = 8;
                }else{
                    shareItemCount = 5;
                }
                if(shareView != null){
                    shareView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.detail_share_padding_spacing),
                            0,context.getResources().getDimensionPixelSize(R.dimen.detail_share_padding_spacing),0);
                }
                if(lineView!=null){
                    ((ViewGroup.MarginLayoutParams)lineView.getLayoutParams()).setMargins(context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing),
                            context.getResources().getDimensionPixelSize(R.dimen.detail_line_margin_top_spacing),
                            context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing),0);
                }
            }
            if(appInfoList!=null && !appInfoList.isEmpty()) {
                // Slots past the app count are left as they are, so a short list shows fewer
                // shortcuts.
                for (int i = 0; i < shareItemCount && i < appInfoList.size(); i++) {
                    final AppInfo appInfo = appInfoList.get(i);
                    // The last slot becomes More only when the list has at least shareItemCount
                    // apps. With 5 slots and 7 apps, slots 0 to 3 show apps and slot 4 shows More;
                    // with 3 apps, slots 0 to 2 show apps and there is no More.
                    if(i == shareItemCount - 1){
                        (findViewById(shareBackgroundIconIds[i])).setVisibility(View.GONE);
                        ((CircleImageView)findViewById(shareIconIds[i])).setImageResource(R.drawable.ic_share_more_new);
                        ((TextView)findViewById(shareNameIds[i])).setText(R.string.talkback_button_more);
                        LinearLayout shareLayout = findViewById(shareLayoutIds[i]);
                        shareLayout.setVisibility(View.VISIBLE);
                        // mediaItem is read at click time, so More works once a media item is set,
                        // even if none was set at init.
                        shareLayout.setOnClickListener(view -> {
                            if (mediaItem != null) {
                                onShareMoreClicked(view);
                            }
                        });
                        continue;
                    }

                    CircleImageView imageView = shareView.findViewById(shareIconIds[i]);
                    ImageLoadHelper.displayPlaceholder(context,appInfo.getPackageName(), imageView,0);

                    TextView textView = shareView.findViewById(shareNameIds[i]);
                    textView.setMaxWidth(DisplayUtils.dpToPx(context,56));
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(appInfoList.get(i).getLabel());

                    LinearLayout shareLayout =  shareView.findViewById(shareLayoutIds[i]);
                    shareLayout.setVisibility(View.VISIBLE);
                    (shareView.findViewById(shareBackgroundIconIds[i])).setVisibility(VISIBLE);

                    // The background circle is dropped for the one package checked here, compared
                    // case-insensitively.
                    if(appInfoList.get(i).getPackageName()!=null && appInfoList.get(i).getPackageName().equalsIgnoreCase("com.android.nfc")){
                        (shareView.findViewById(shareBackgroundIconIds[i])).setVisibility(GONE);
                    }

                    // Unlike More, this listener is chosen now: a slot built while mediaItem is
                    // null stays inert until the next full initContentView.
                    if(mediaItem != null){
                        shareLayout.setOnClickListener(view -> onShareItemClicked(appInfo, view));
                    }else{
                        shareLayout.setOnClickListener(null);
                        Log.w("DetailsSwipeUpLayout", "initView: mMediaItem is null !");
                    }

                }
            }

            // refreshContent runs before contentInited is set, so the pager is filled on this pass
            // too.
            refreshContent();
            contentInited = true;
        }
    }

    public boolean isSwipedUp() {
        return swipingUp;
    }

    void initViews() {
        // A new share pager is made on every full pass, so after a configuration change the old
        // one is no longer used.
        shareViewPager = new com.ralsadex.gallery.commmon.view.CusViewPager(getContext());
        detailViewPager = findViewById(R.id.viewpager2);

        // These MATCH_PARENT params are used when the share pager is added to detailsView.
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        detailsView = findViewById(R.id.details_view);
        lineView = findViewById(R.id.line);

        shareView = findViewById(R.id.share_view);
        dotsViewGroup = findViewById(R.id.dotsViewGroup);
    }

    public void refreshContent() {
        if (isShareMode) {
            showShareItemList();
        } else {
            showDetailContent();
        }
    }

}
