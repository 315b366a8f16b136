/*
 * Drives the collage editing screen: it collects the chosen photo paths, hands them to a
 * CollageController bound to the PuzzleView, and lets the user switch between a template list and
 * two border seek bars. onCreate filters the paths, onCreateView binds the views, and
 * onViewCreated builds the controller and adapter, so those steps must run in that order before
 * any listener fires. UI choices, the photo list and the piece being replaced are mirrored into an
 * activity-scoped CollageViewModel, so they can be restored when the fragment is recreated. Saving
 * and piece replacement go through the controller, and the host activity's intent carries an
 * incoming replacement path.
 */
package com.ralsadex.gallery.collage;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.collage.PuzzleItemAdapter;
import app.fileop.FileOp;
import app.media.files.FileUtils;
import analytics.EventTracker;
import collage.CollageController;
import collage.CollageControllerImpl;
import com.ralsadex.gallery.collage.puzzle.PuzzleView;
import com.ralsadex.gallery.collage.puzzle.PuzzlePiece;
import com.ralsadex.gallery.telritix.TelriTixActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;
import router.RouterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for template list taps, both tab buttons, both seek bars and PuzzleView
 * callbacks; all of these except the PuzzleView callback are registered in onViewCreated.
 */
public class CollageFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, PuzzleView.Callback {

    /**
     * Analytics labels indexed by template position in onItemClick, so their order must match the
     * order of the layouts the adapter shows.
     */
    private static final String[] templateNames = new String[]{
            "template_one", "template_two", "template_three", "template_four", "template_five",
            "template_six", "template_seven", "template_eight"};

    /**
     * Kept from onCreateOptionsMenu so onConfigurationChanged can close a menu that is open.
     */
    private Menu optionsMenu = null;
    /**
     * Non-GIF paths to lay out; replaced by the ViewModel's list when that list already holds two
     * or more entries.
     */
    private List<String> photoPaths = new ArrayList<>();
    private int photoCount = 0;
    /**
     * Number of GIFs dropped in onCreate; reported by a toast in onViewCreated and then reset.
     */
    private int unsupportedCount = 0;

    private Toolbar toolbar;
    private PuzzleView puzzleView;
    private PuzzleListView puzzleList;
    private LinearLayout templatesButton;
    private LinearLayout bordersButton;
    private LinearLayout seekBarLayout;
    private SeekBar outBorderBar;
    private SeekBar inBorderBar;
    private TextView templateLabel;
    private TextView borderLabel;
    private ImageView templateIcon;
    private ImageView borderIcon;
    private PuzzleItemAdapter templateAdapter;
    private CollageViewModel viewModel;
    /**
     * Created only in onViewCreated when at least two photos remain; the click, seek bar and menu
     * handlers rely on that having happened.
     */
    private CollageController puzzleHelper;

    /**
     * Host activity, set in onCreate only when it is a CollageProcessActivity; the rest of the
     * class relies on it being set.
     */
    private CollageProcessActivity activity;

    /**
     * Called from onCreateOptionsMenu, by which point onCreateView has installed the toolbar as
     * the action bar, so getActionBar returns it.
     */
    private void setupActionBar() {
        ActionBar actionBar = null;
        if (activity != null) {
            actionBar = activity.getActionBar();
        }

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            actionBar.setTitle(R.string.create_new_item_collage);
            actionBar.setHomeActionContentDescription(R.string.back);
        }
        if (activity != null) {
            activity.setTitle(R.string.create_new_item_collage);
        }
    }

    /**
     * Switches the bottom panel to the border seek bars and records the choice in the ViewModel so
     * onViewCreated can reopen this tab; the inactive tab label is dimmed to 0.7 alpha.
     */
    private void showBorders() {
        viewModel.setBordersSelected(true);

        puzzleList.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.VISIBLE);

        templateLabel.setAlpha(0.7f);
        borderLabel.setAlpha(1);

        // Colors and icons need a Context; without one, only visibility and alpha change.
        if (getContext() != null) {
            templateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            borderLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.default_highlight_text_color));

            templateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_collage_templates_24px));
            borderIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_collage_borders_24px_foucs));
        }
    }

    /**
     * Mirror of showBorders for the template list, recording false in the ViewModel.
     */
    private void showTemplates() {
        viewModel.setBordersSelected(false);

        puzzleList.setVisibility(View.VISIBLE);
        seekBarLayout.setVisibility(View.GONE);

        borderLabel.setAlpha(0.7f);
        templateLabel.setAlpha(1);

        if (getContext() != null) {
            templateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.default_highlight_text_color));
            borderLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            templateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_collage_templates_24px_foucs));
            borderIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_collage_borders_24px));
        }
    }

    /**
     * Uses the system display density, unlike CollageUtils.dpToPx, which uses the density saved by
     * initDensity; for example, 6 dp at density 2.0 gives 12 px, with any fraction truncated.
     */
    private int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public PuzzleView getPuzzleView() {
        return puzzleView;
    }

    /**
     * Returns to the picker with the current photo list so the user can change the selection, then
     * finishes the host activity; it always returns true.
     */
    public boolean openMultiPicker() {
        Intent intent = new Intent("com.ralsalia.gallery.GET_CONTENT");
        intent.setClass(this.activity, TelriTixActivity.class);
        intent.putExtra("SELECTION_TAG", 4);
        intent.putStringArrayListExtra("com.ralsalia.gallery.imagelist", puzzleView.getPhotoList());
        startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * Called by PuzzleView when its photo list changes; storing the list lets onCreate reuse it
     * instead of the intent's paths.
     */
    @Override
    public void onPhotoListChanged(@NonNull List<String> photoList) {
        if (photoList != null) {
            viewModel.setPhotoList(photoList);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_borders:
                showBorders();
                break;
            case R.id.select_templates:
                showTemplates();
                break;
        }
    }

    /**
     * Reapplies toolbar padding for the new screen size, closes any open options menu and redraws
     * the template items.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayUtils.applyLargeScreenPadding(toolbar, activity);
        super.onConfigurationChanged(newConfig);

        if (optionsMenu != null) {
            optionsMenu.close();
        }

        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the photo set. If the ViewModel already holds at least two paths, they are used as
     * they are; otherwise the intent's photo_path list is filtered, with GIFs counted instead of
     * kept. For example, four intent paths with one GIF give photoCount 3 and unsupportedCount 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("CollageFragment", "onCreate: ");
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof CollageProcessActivity) {
            activity = (CollageProcessActivity) getActivity();
        }

        // Scoped to the activity, so this state outlives the fragment instance.
        viewModel = new ViewModelProvider(getActivity()).get(CollageViewModel.class);

        Intent intent = this.activity.getIntent();
        unsupportedCount = 0;
        List<String> paths = intent.getStringArrayListExtra("photo_path");

        LiveData<List<String>> photoList = viewModel.getPhotoList();

        if ((photoList.getValue() == null) || (photoList.getValue().size() < 2)) {
            for (int i = 0; i < paths.size(); ++i) {
                if (FileUtils.isGifFile(paths.get(i))) {
                    unsupportedCount++;
                } else {
                    photoPaths.add(paths.get(i));
                }
            }
        } else {
            photoPaths = photoList.getValue();
        }

        photoCount = photoPaths.size();
    }

    /**
     * Clears any existing items first so repeated calls do not duplicate the collage menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.collage, menu);
        this.optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);

        setupActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collage_process, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar becomes the activity's action bar here, and setupActionBar configures it
        // later.
        DisplayUtils.applyLargeScreenPadding(toolbar, activity);
        activity.setActionBar(toolbar);

        puzzleView = view.findViewById(R.id.puzzle_view);
        puzzleView.setCallback(this);
        puzzleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        puzzleList = view.findViewById(R.id.puzzle_list);
        templatesButton = view.findViewById(R.id.select_templates);
        bordersButton = view.findViewById(R.id.select_borders);
        seekBarLayout = view.findViewById(R.id.seekBar_layout);
        outBorderBar = view.findViewById(R.id.change_outborder);
        inBorderBar = view.findViewById(R.id.change_inborder);

        templateLabel = view.findViewById(R.id.template);
        borderLabel = view.findViewById(R.id.border);
        templateIcon = view.findViewById(R.id.template_image);
        borderIcon = view.findViewById(R.id.border_image);

        return view;
    }

    /**
     * Releases the controller when the fragment leaves its activity; the controller is null if
     * onViewCreated returned early.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (this.puzzleHelper != null) {
            puzzleHelper.release();
        }
    }

    /**
     * Applies the tapped layout, keeps the list selection and highlight in step, and saves the
     * index so onViewCreated can restore it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        puzzleHelper.setLayoutType(position);
        puzzleList.setSelection(position);
        templateAdapter.setHighlightIndex(position);
        viewModel.setTemplatesPosition(position);

        EventTracker.Companion.getInstance().trackEvent(
                "tctGallery_collage_photo_template_style",
                templateNames[position]);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                openMultiPicker();
                return true;
            }
            // Posts a message carrying the saving text to the activity's handler before the save
            // starts, so the activity can react while the controller writes the image.
            case R.id.action_save: {
                Message message = Message.obtain();
                message.what = 1001;
                message.obj = this.activity.getString(R.string.saving_image);
                this.activity.getHandler().sendMessage(message);
                puzzleHelper.save();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Maps progress onto a fraction of 60 dp of border width. At density 2.0, progress 20 gives
     * 120 px × 0.2 = 24 px; the product is truncated to an int.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.change_outborder:
                puzzleHelper.setOuterBorderWidth((int) (CollageUtils.dpToPx(60) * (progress / 100f)));
                break;
            case R.id.change_inborder:
                puzzleHelper.setInnerBorderWidth((int) (CollageUtils.dpToPx(60) * (progress / 100f)));
                break;
        }
    }

    /**
     * Handles a replacement image delivered through the host activity's intent. The extra is
     * removed after use so a later resume does not apply it again; a back_tag extra is only
     * cleared.
     */
    @Override
    public void onResume() {
        super.onResume();

        Intent data = this.activity.getIntent();
        if (null != data) {
            if (data.hasExtra("piece_path")) {
                String filePath = data.getStringExtra("piece_path");
                replacePiece(filePath);
                templateAdapter.notifyDataSetChanged();
                data.removeExtra("piece_path");
            } else if (data.hasExtra("back_tag")) {
                data.removeExtra("back_tag");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds the controller and the template list once the photos are known. With fewer than two
     * usable photos, it shows the unsupported-count toast and finishes the activity, returning
     * before any controller or listener exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LiveData<Integer> templatesPosition = viewModel.getTemplatesPosition();
        LiveData<Boolean> bordersSelected = viewModel.getBordersSelected();

        if (photoCount < 2) {
            String notify = String.format(getString(R.string.remove_unsupported_photos), unsupportedCount);
            Toast.makeText(activity, notify, Toast.LENGTH_SHORT).show();

            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        templateAdapter = new PuzzleItemAdapter(getActivity());
        templateAdapter.setTemplateSize(photoCount);
        
        // The storage helper is looked up by route and may be null; the controller is created
        // either way.
        FileOp storageRoute = RouterHelper.getInstance().build(FileOp.class, "/AccessStorage/FileOp").create();
        if(storageRoute != null) {
            storageRoute.init(activity, savedInstanceState);
        }

        puzzleHelper = new CollageControllerImpl(activity, puzzleView, storageRoute);
        puzzleHelper.setImages(photoCount, photoPaths);

        // A saved template index is reapplied; otherwise layout 0 is used.
        if ((templatesPosition != null) && (templatesPosition.getValue() != null)){
            puzzleHelper.setLayout(templatesPosition.getValue());
        } else {
            puzzleHelper.setLayout(0);
        }

        // Bitmaps load after the layout is set, then the adapter receives the layouts that fit
        // this photo count.
        puzzleHelper.loadBitmaps();

        templateAdapter.setItems(puzzleHelper.getLayouts(photoCount));
        puzzleList.setAdapter(templateAdapter);

        puzzleList.setSpacing(dpToPx(6), dpToPx(6));

        // Reopens the border tab when the ViewModel records that it was last shown.
        if ((bordersSelected.getValue() != null) && bordersSelected.getValue()) {
            showBorders();
        }

        if ((templatesPosition != null) && (templatesPosition.getValue() != null)) {
            Log.d("CollageFragment", "onViewCreated: templatesPosition.getValue() = " + templatesPosition.getValue());
            puzzleList.setSelection(templatesPosition.getValue());
            templateAdapter.setHighlightIndex(templatesPosition.getValue());
        }

        // Listeners are attached before the initial progress is set, so the two setProgress calls
        // below reach onProgressChanged and apply starting borders of 6 dp inner and 12 dp outer.
        puzzleList.setOnItemClickListener(this);
        templatesButton.setOnClickListener(this);
        bordersButton.setOnClickListener(this);
        outBorderBar.setOnSeekBarChangeListener(this);
        inBorderBar.setOnSeekBarChangeListener(this);

        inBorderBar.setProgress(10);
        outBorderBar.setProgress(20);

        // Reports the GIFs dropped in onCreate, then resets the count.
        if (unsupportedCount > 0) {
            String notify = String.format(getString(R.string.remove_unsupported_photos), unsupportedCount);
            Toast.makeText(activity, notify, Toast.LENGTH_SHORT).show();
            unsupportedCount = 0;
        }
    }

    /**
     * Saved so that replacePiece can restore the target piece if PuzzleView no longer holds it.
     */
    @Override
    public void onPieceSelected(PuzzlePiece puzzlePiece, int pieceIndex) {
        viewModel.setHandlingPiece(puzzlePiece);
        viewModel.setHandlingPiecePosition(pieceIndex);
    }

    @Override
    public void onReplacePathChanged(String replacePath) {
        viewModel.setReplacePath(replacePath);
    }

    /**
     * GIFs are rejected with a toast. Otherwise, any replace path or target piece missing from
     * PuzzleView is restored from the values that onReplacePathChanged and onPieceSelected saved,
     * before the controller swaps in the new image.
     */
    public void replacePiece(String filePath) {
        if (FileUtils.isGifFile(filePath)) {
            Toast.makeText(activity, getResources().getString(R.string.replace_fail), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(puzzleView.getReplacePath())) {
                puzzleView.setReplacePath(viewModel.getReplacePath());
            }

            if (puzzleView.getHandingPiece() == null) {
                puzzleView.setHandlingPiece(viewModel.getHandlingPiece());
                puzzleView.setHandlingPiecePosition(viewModel.getHandlingPiecePosition());
            }

            puzzleHelper.replaceImage(filePath);
        }
    }
}
