/*
 * Offers a fixed row of nine crop aspect ratios and applies the chosen one to the crop view. The
 * ratio list is built once in the constructor. Each selector view is inflated in createView, which
 * stores its AspectRatio in the view's tag and appends the view to the shared views list.
 * Selecting a view reads that tag back and applies the ratio to the current ImageShowCrop. It then
 * records the ratio name as the custom mode in the EditStateViewModel and logs it.
 */
package app.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralsadex.gallery.photoeditor.ui.view.ImageShow;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowCrop;
import com.ralsadex.gallery.photoeditor.ui.view.selectorview.SelectorTextView;
import com.ralsadex.gallery.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import analytics.EventTracker;
import app.CropHelper;
import app.DisplayUtils;
import app.doodle.GeometryFragment;
import app.resources2.LayoutRes2;
import app.resources2.StringRes2;
import app.viewmodel2.EditStateViewModel;

public class CropRatioAdapter extends SelectableAdapter<View> {
    private GeometryFragment host;
    private EditStateViewModel cropListener;
    private List<RatioItem> ratioItems = new ArrayList<>();

    public CropRatioAdapter(@NonNull Context context, GeometryFragment host, EditStateViewModel listener) {
        super(context, 0);
        this.host = host;
        cropListener = listener;
        buildRatios();
    }

    private void buildRatios() {
        // The bound 9 must match the switch cases, since any index without a case would add an
        // item with label 0 and no ratio. The order is custom, original, 1:1, 4:3, 3:4, 5:7, 7:5,
        // 16:9, 9:16.
        for (int i = 0; i < 9; i++) {
            RatioItem item = new RatioItem();
            switch (i) {
                case 0:
                    item.setLabelRes(StringRes2.custom_border);
                    item.setRatio(CropHelper.AspectRatio.CUSTOME);
                    break;
                case 1:
                    item.setLabelRes(StringRes2.original);
                    item.setRatio(CropHelper.AspectRatio.ORIGINAL);
                    break;
                case 2:
                    item.setLabelRes(StringRes2.aspect1to1_effect);
                    item.setRatio(CropHelper.AspectRatio.RATIO_1_1);
                    break;
                case 3:
                    item.setLabelRes(StringRes2.aspect4to3_effect);
                    item.setRatio(CropHelper.AspectRatio.RATIO_4_3);
                    break;
                case 4:
                    item.setLabelRes(StringRes2.aspect3to4_effect);
                    item.setRatio(CropHelper.AspectRatio.RATIO_3_4);
                    break;
                case 5:
                    item.setLabelRes(StringRes2.aspect5to7_effect);
                    item.setRatio(CropHelper.AspectRatio.RATIO_5_7);
                    break;
                case 6:
                    item.setLabelRes(StringRes2.aspect7to5_effect);
                    item.setRatio(CropHelper.AspectRatio.RATIO_7_5);
                    break;
                case 7:
                    item.setLabelRes(StringRes2.aspect16to9_effect);
                    item.setRatio(CropHelper.AspectRatio.RATIO_16_9);
                    break;
                case 8:
                    item.setLabelRes(StringRes2.aspect9to16_effect);
                    item.setRatio(CropHelper.AspectRatio.RATIO_9_16);
                    break;
            }
            ratioItems.add(item);
        }
    }

    @Override
    public int getCount() {
        return ratioItems.size();
    }

    @NonNull
    @Override
    public View createView(final int position, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes2.crop_rotate_mirror_ratio_view, parent, false);
        // On large screens each chip gets a fixed 80 x 48 dp size, converted to pixels for the
        // current density.
        if (ScreenUtils.isLargeScreen(host.getContext())) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int dp80 = DisplayUtils.dpToPx(getContext(), 80.0F);
            int dp48 = DisplayUtils.dpToPx(getContext(), 48.0F);
            layoutParams.width = dp80;
            layoutParams.height = dp48;
            view.setLayoutParams(layoutParams);
        }
        // The inflated layout's root must be a SelectorTextView or this cast throws.
        SelectorTextView text = (SelectorTextView) view;
        text.setText(ratioItems.get(position).getLabelRes());
        view.setTag(ratioItems.get(position).ratio);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectPosition(position);
            }
        });
        // Each call appends, so getView(position) and selectPosition only line up with the ratio
        // list when createView runs once per position, in ascending order.
        views.add(view);
        return view;
    }

    @Override
    public void onSelectionChanged(View view, View oldView) {
        Object tag = view.getTag();
        ImageShow imageShow = host.getCurrentImageShow();
        // Without a crop view the selection only changes highlighting: no ratio is applied and
        // nothing is logged.
        if (!(imageShow instanceof ImageShowCrop)) {
            return;
        }
        ImageShowCrop imageShowCrop = (ImageShowCrop) imageShow;
        CropHelper.AspectRatio aspectRatio = (CropHelper.AspectRatio) tag;
        imageShowCrop.applyCrop(aspectRatio, false);
        // Locale.ENGLISH keeps the lowercasing the same on every device locale, and the same
        // string is used as both the mode and the logged value.
        cropListener.setCustomMode(DisplayUtils.sanitizeName(aspectRatio.toString()).toLowerCase(Locale.ENGLISH));
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_crop_style", DisplayUtils.sanitizeName(aspectRatio.toString()).toLowerCase(Locale.ENGLISH));
    }

    @Override
    public void onDeselected(View view) {

    }

    /**
     * Pairs a string resource id for the label with its aspect ratio; the ratio field is read
     * directly in createView.
     */
    class RatioItem {
        int labelRes;
        CropHelper.AspectRatio ratio;

        RatioItem() {
        }

        public int getLabelRes() {
            return labelRes;
        }

        public void setRatio(CropHelper.AspectRatio ratio) {
            this.ratio = ratio;
        }

        public void setLabelRes(int labelRes) {
            this.labelRes = labelRes;
        }
    }
}
