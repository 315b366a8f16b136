/*
 * Shows the details of the media Uri from the launching intent in a ViewPager with page dots,
 * above a row of up to five share targets. The share targets are the ACTION_SEND handlers for the
 * intent's MIME type. onCreate checks permissions, then initData reads the Uri and type, loads the
 * share targets and starts the presenter, and initViews binds the share slots. onDataLoaded points
 * the one shared pager at either the detail adapter or the paged share grid, depending on
 * isShareMode. The More slot turns share mode on, and backToDetailPage turns it off again.
 */
package com.ralsadex.gallery.details;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.ImageLoadHelper;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Deprecated
public class DetailsFastPreviewActivity extends NotchActivity implements DetailView  {

    /**
     * Uri and MIME type from the launching intent. The type filters the share-target query and is
     * set on every outgoing share intent.
     */
    private Uri mediaUri;
    private String mediaType;
    private ViewPager viewPager;
    private ViewGroup dotsViewGroup;
    /**
     * Rebuilt from scratch on every updateDots call, one view per page.
     */
    private ImageView[] dotViews;
    private ImageView dotView;
    /**
     * Set to this as the first step of onCreate; updateDots uses it as the Context for new dot
     * views.
     */
    private DetailsFastPreviewActivity activity;
    /**
     * Starts empty, so initViews and showSharePage see an empty list when initData finishes early
     * on a bad Uri. loadShareItems replaces it otherwise.
     */
    private List<AppInfo> shareItems = new ArrayList<>();

    private LinearLayout detailViewRoot, detailsView, shareView;
    private View line;
    /**
     * Decides which page onDataLoaded shows: the share grid when true, the detail pages when
     * false.
     */
    private boolean isShareMode = false;
    /**
     * The four id arrays are indexed by slot 0 to 4, and one index picks the icon, name, layout
     * and background views of the same slot.
     */
    private static final int[] shareIconIds = {
            R.id.share_item_icon0,
            R.id.share_item_icon1,
            R.id.share_item_icon2,
            R.id.share_item_icon3,
            R.id.share_item_icon4,
    };

    private static final int[] shareNameIds = {
            R.id.share_item_name0,
            R.id.share_item_name1,
            R.id.share_item_name2,
            R.id.share_item_name3,
            R.id.share_item_name4,
    };

    private static final int[] shareLayoutIds = {
            R.id.share_layout0,
            R.id.share_layout1,
            R.id.share_layout2,
            R.id.share_layout3,
            R.id.share_layout4,
    };

    private static final int[] shareBackgroundIconIds = {
            R.id.share_background_icon0,
            R.id.share_background_icon1,
            R.id.share_background_icon2,
            R.id.share_background_icon3,
            R.id.share_background_icon4,
    };

    /**
     * Maps each ResolveInfo, in query order, to an AppInfo holding its package, activity class
     * name and loaded label. Returns null when the query gives null.
     */
    private List<AppInfo> loadShareItems() {
        List<AppInfo> result = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resInfos = queryShareTargets(this);
        if (resInfos == null) {
            return null;
        }
        for (ResolveInfo info : resInfos) {
            AppInfo item = new AppInfo();
            item.setPackageName(info.activityInfo.packageName);
            item.setClassName(info.activityInfo.name);
            item.setLabel(info.loadLabel(packageManager).toString());
            result.add(item);
        }
        return result;
    }

    /**
     * Both adapters are created lazily on the first visit to their page and then reused, so later
     * switches keep the same pages.
     */
    private ShareViewPagerAdapter shareAdapter;
    private DetailViewPagerAdapter detailAdapter;
    private ViewGroup.LayoutParams pageLayoutParams;
    /**
     * Sends the media straight to the chosen activity through an explicit component, so no chooser
     * appears. The analytics key is logged with the lowercased class name only if startActivity
     * returns. Any exception, such as an unresolvable component, is logged and swallowed.
     */
    private void goToShareItem(AppInfo item) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(item.getPackageName(), item.getClassName()));
            intent.setType(mediaType);
            intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_share_to_app", item.getClassName().toLowerCase(Locale.ENGLISH));
        } catch (Exception e) {
            Log.e("DetailsFastPreview", "goToShareItem  " + e.getMessage());
        }
    }

    private DetailPresenter presenter;
    private void initData() {
        mediaUri = getIntent().getData();
        mediaType = getIntent().getType();
        // A null Uri or one without a scheme ends the activity here. shareItems and presenter then
        // stay at their initial values.
        if (mediaUri == null || mediaUri.getScheme() == null) {
            Log.d("DetailsFastPreview", "uri illegal");
            finish();
            return;
        }

        shareItems = loadShareItems();
        // The presenter is created, asked to load details for the Uri, and then started, in that
        // order.
        presenter = new DetailPresenterImpl(this, this);
        presenter.loadDetails(this, mediaUri, null);
        presenter.start();
    }

    /**
     * Redraws every dot, marking the one at index current as selected; for example current 1 and
     * size 3 gives unselected, selected, unselected. A size below 2 returns early and leaves the
     * previous dots in place.
     */
    private void updateDots(int current, int size) {
        if (size < 2) return;

        dotsViewGroup.removeAllViews();
        dotViews = new ImageView[size];
        for (int i = 0; i < size; i++) {

            // dot image
            dotView = new ImageView(activity);
            // Each dot is 6dp square with 3dp on each side, so it takes 12dp of the row.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(activity, 6.0f),
                    DisplayUtils.dpToPx(activity, 6.0f)
            );
            layoutParams.setMargins(
                    DisplayUtils.dpToPx(activity, 3.0f), 0,
                    DisplayUtils.dpToPx(activity, 3.0f), 0
            );
            dotViews[i] = dotView;
            if (current == i) {
                dotView.setBackgroundResource(R.drawable.ic_face_classify_guide_selected_dot);
            } else {
                dotView.setBackgroundResource(R.drawable.ic_face_classify_guide_unselected_dot);
            }
            dotsViewGroup.addView(dotView, layoutParams);

        }
    }
    private void initViews() {
        // One pager is created here and moved between the detail and share adapters, so both pages
        // keep the same position and size.
        viewPager = new ViewPager(this);
        pageLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        detailViewRoot = findViewById(R.id.detail_view_root);
        setSystemUiVisibility(detailViewRoot);
        clearNotchLayout();
        dotsViewGroup = findViewById(R.id.dotsViewGroup);
        LinearLayout topView = findViewById(R.id.detail_offset);
        // Tapping the area above the card behaves like the back key.
        topView.setOnClickListener(this::onBackClick);
        detailsView = findViewById(R.id.details_view);
        // The pager fills what the card leaves below for the dots, the line and the share row.
        detailsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        line = findViewById(R.id.line);
        shareView = findViewById(R.id.share_view);

        // Fills at most five slots, and the loop stops as soon as the targets run out. With three
        // targets, slots 0 to 2 are filled and slots 3 and 4 are left as the layout defines them.
        // Slot 4 is reached only with five or more targets, and it always becomes the More entry
        // instead of showing the fifth target.
        if (!shareItems.isEmpty()) {
            for (int i = 0; i < 5; i++) {
                if (i >= shareItems.size()) {
                    break;
                }
                AppInfo item = shareItems.get(i);
                if (i == 4) {
                    ImageView backgroundIcon = findViewById(shareBackgroundIconIds[i]);
                    backgroundIcon.setVisibility(View.GONE);
                    ImageView shareItemIconView = findViewById(shareIconIds[i]);
                    shareItemIconView.setImageResource(R.drawable.ic_share_more_new);
                    TextView shareItemNameView = findViewById(shareNameIds[i]);
                    shareItemNameView.setText(R.string.talkback_button_more);
                    LinearLayout shareItemLayout = findViewById(shareLayoutIds[i]);
                    shareItemLayout.setVisibility(View.VISIBLE);
                    shareItemLayout.setOnClickListener(this::onMoreClick);
                } else {
                    ImageView shareItemIconView = findViewById(shareIconIds[i]);
                    ImageLoadHelper.displayPlaceholder(this, item.getPackageName(), shareItemIconView, 0);
                    TextView shareItemNameView = findViewById(shareNameIds[i]);
                    shareItemNameView.setText(shareItems.get(i).getLabel());
                    LinearLayout shareItemLayout = findViewById(shareLayoutIds[i]);
                    shareItemLayout.setVisibility(View.VISIBLE);
                    // For the NFC package the slot's background icon is hidden; other targets keep
                    // it.
                    if (shareItems.get(i).getPackageName() !=  null && shareItems.get(i).getPackageName().equalsIgnoreCase("com.android.nfc")){
                        ImageView backgroundIcon = findViewById(shareBackgroundIconIds[i]);
                        backgroundIcon.setVisibility(View.GONE);
                    }
                    // Copies the loop index into an effectively final local so the click lambda
                    // can capture it.
                    int slot = i;
                    shareItemLayout.setOnClickListener(v -> onShareItemClick(slot, v));
                }
            }
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Hides the divider line and the share row, then redraws through onDataLoaded, which now shows
     * the share grid.
     */
    private void onMoreClick(View view) {
        isShareMode = true;
        line.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        onDataLoaded();
    }

    private void onShareItemClick(int slot, View view) {
        goToShareItem(shareItems.get(slot));
    }

    /**
     * Empties the card, then puts the pager back on it with the detail adapter.
     */
    private void showDetailPage() {
        detailsView.removeAllViews();
        if (detailAdapter == null) {
            Log.d("DetailsFastPreview", "showDetailContent: ");
            detailAdapter = new DetailViewPagerAdapter(this, presenter);
        }
        viewPager.setAdapter(detailAdapter);
        // Listeners from the previous page are removed first. They captured that page's size, and
        // keeping them would redraw the dots with the wrong count.
        viewPager.clearOnPageChangeListeners();
        final int size = detailAdapter.getCount();
        // With fewer than two pages the dots become INVISIBLE rather than GONE, so they still take
        // up space.
        if (size < 2) {
            dotsViewGroup.setVisibility(View.INVISIBLE);
        } else {
            updateDots(0, size);
            dotsViewGroup.setVisibility(View.VISIBLE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the dots for the newly selected page, using the page count captured when
                // this page was shown.
                updateDots(position, size);
                dotsViewGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Puts the pager back in the card, which removeAllViews emptied at the start.
        detailsView.addView(viewPager, pageLayoutParams);
    }

    private void showSharePage() {
        // With no share targets the method returns before touching the card or the pager.
        if (shareItems.isEmpty()) {
            return;
        }
        detailsView.removeAllViews();
        if (shareAdapter == null) {
            Log.d("DetailsFastPreview", "showShareItemList: ");
            // Built once, from the share list and media as they are at this moment.
            shareAdapter = new ShareViewPagerAdapter(this, shareItems, mediaUri, mediaType);
        }
        viewPager.setAdapter(shareAdapter);
        viewPager.clearOnPageChangeListeners();
        final int size = shareAdapter.getCount();
        if (size < 2) {
            dotsViewGroup.setVisibility(View.INVISIBLE);
        } else {
            updateDots(0, size);
            dotsViewGroup.setVisibility(View.VISIBLE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position, size);
                dotsViewGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        detailsView.addView(viewPager, pageLayoutParams);
        detailsView.invalidate();
    }

    /**
     * Called by ShareViewPagerAdapter's back button when that adapter has no BackCallback. It is
     * the reverse of onMoreClick.
     */
    public void backToDetailPage() {
        isShareMode = false;
        line.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        onDataLoaded();
    }

    /**
     * Queries activities that accept ACTION_SEND in the default category for the current MIME
     * type, with no query flags.
     */
    public List<ResolveInfo> queryShareTargets(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mediaType);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> targets = pm.queryIntentActivities(intent, 0);
        return targets;
    }

    /** The view's presenter, as DetailView hands it in. */
    @Override
    public void onResult(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataLoaded() {
        if (isShareMode) {
            showSharePage();
        } else {
            showDetailPage();
        }
    }

    /**
     * The slide animation is applied after super.finish, so every finish call leaves with the same
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_top);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before anything else, because updateDots uses it as a Context.
        activity = this;
        if (PermissionActivity.hasAllPermissions(this)) {
            // A fresh launch restores from the bundle the application holds as pending; a
            // recreated activity uses its own saved state.
            super.onCreate(savedInstanceState == null ? GalleryApplication.getInstance().takePendingBundle() : savedInstanceState);
            // A brightness extra of 0 counts as absent and leaves the screen brightness unchanged.
            if (0.0f != getIntent().getFloatExtra("camera_review_screen_brightness", 0.0f)) {
                DisplayUtils.setScreenBrightness(this, getIntent().getFloatExtra("camera_review_screen_brightness", 0.0f));
            }
            // The content view must be set before initViews looks up views in it. initData runs
            // before initViews because initViews reads the share targets that initData loads.
            setContentView(R.layout.activity_details_fast_preview);
            initData();
            initViews();
        } else {
            // Without all permissions, the activity still calls super.onCreate, with no state, and
            // then finishes at once.
            super.onCreate(null);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is null when initData returned early and onResult never supplied one.
        if (presenter != null) {
            presenter.destroy();
            presenter.reload();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The immersive flags are applied again on every resume, before super.onResume.
        setSystemUiVisibility(detailViewRoot);
        super.onResume();
    }

    /**
     * Hides the navigation bar and lays content out as if it were absent. The sticky immersive
     * flag lets a swipe show the bars for a moment without dropping the mode.
     */
    public void setSystemUiVisibility(View detailViewRoot) {
        detailViewRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

}
