/*
 * Binds the views of one inflated layout to typed fields so that callers avoid repeated lookups.
 * inflate creates the layout and hands it to bind, which looks up each child by id in a fixed
 * order. bind fails on the first required view that is absent and reports that view's resource
 * name in a NullPointerException. The included preview action bar is wrapped in its own
 * PreviewActionBarBinding, and touchAnchor is the one view allowed to be missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.FensaBexLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsadex.gallery.commmon.view.CusViewPager;
import com.tclhz.gallery.R;

/**
 * Binding for activity_smart_shot.xml
 */
public final class FensaBexBinding implements ViewBinding {
    /**
     * The root must be a FensaBexLayout; getRoot returns it.
     */
    @NonNull
    private final FensaBexLayout rootView;

    @NonNull
    public final ImageButton btnSetBest;

    @NonNull
    public final ImageView listBg;

    @NonNull
    public final ImageView listOpBackground;

    @NonNull
    public final RelativeLayout listTitleBar;

    @NonNull
    public final RecyclerView mediaList;

    @NonNull
    public final PreviewActionBarBinding previewActionBar;

    @NonNull
    public final ViewStub stubListOpBar;

    @NonNull
    public final FrameLayout stubListOpHolder;

    /**
     * The only field that may be null, because bind does not require this view.
     */
    @Nullable
    public final ImageView touchAnchor;

    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final CusViewPager viewpager;

    /**
     * Private, so instances come only from bind after every required view has been found.
     */
    private FensaBexBinding(@NonNull FensaBexLayout rootView, @NonNull ImageButton btnSetBest,
            @NonNull ImageView listBg, @NonNull ImageView listOpBackground,
            @NonNull RelativeLayout listTitleBar, @NonNull RecyclerView mediaList,
            @NonNull PreviewActionBarBinding previewActionBar, @NonNull ViewStub stubListOpBar,
            @NonNull FrameLayout stubListOpHolder, @Nullable ImageView touchAnchor,
            @NonNull TextView txtTitle, @NonNull CusViewPager viewpager) {
        this.rootView = rootView;
        this.btnSetBest = btnSetBest;
        this.listBg = listBg;
        this.listOpBackground = listOpBackground;
        this.listTitleBar = listTitleBar;
        this.mediaList = mediaList;
        this.previewActionBar = previewActionBar;
        this.stubListOpBar = stubListOpBar;
        this.stubListOpHolder = stubListOpHolder;
        this.touchAnchor = touchAnchor;
        this.txtTitle = txtTitle;
        this.viewpager = viewpager;
    }

    @Override
    @NonNull
    public FensaBexLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FensaBexBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FensaBexBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the root afterwards, while the parent still supplies
        // layout params; attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_smart_shot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FensaBexBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a break it names the view that was
        // missing.
        int id;
        // Each break leaves this labeled block and skips the return, landing on the error below.
        missingId: {
            id = R.id.btnSetBest;
            ImageButton btnSetBest = ViewBindings.findChildViewById(rootView, id);
            if (btnSetBest == null) {
                break missingId;
            }

            id = R.id.listBg;
            ImageView listBg = ViewBindings.findChildViewById(rootView, id);
            if (listBg == null) {
                break missingId;
            }

            id = R.id.listOpBackground;
            ImageView listOpBackground = ViewBindings.findChildViewById(rootView, id);
            if (listOpBackground == null) {
                break missingId;
            }

            id = R.id.listTitleBar;
            RelativeLayout listTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (listTitleBar == null) {
                break missingId;
            }

            id = R.id.mediaList;
            RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
            if (mediaList == null) {
                break missingId;
            }

            id = R.id.preview_action_bar;
            // Looked up as a plain View and then wrapped; PreviewActionBarBinding.bind checks the
            // bar's own children and can throw its own NullPointerException.
            View previewActionBar = ViewBindings.findChildViewById(rootView, id);
            if (previewActionBar == null) {
                break missingId;
            }
            PreviewActionBarBinding binding_previewActionBar = PreviewActionBarBinding.bind(previewActionBar);

            id = R.id.stubListOpBar;
            ViewStub stubListOpBar = ViewBindings.findChildViewById(rootView, id);
            if (stubListOpBar == null) {
                break missingId;
            }

            id = R.id.stubListOpHolder;
            FrameLayout stubListOpHolder = ViewBindings.findChildViewById(rootView, id);
            if (stubListOpHolder == null) {
                break missingId;
            }

            // There is no null check here, so a missing touchAnchor is passed on as null.
            id = R.id.touchAnchor;
            ImageView touchAnchor = ViewBindings.findChildViewById(rootView, id);

            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            id = R.id.viewpager;
            CusViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
            if (viewpager == null) {
                break missingId;
            }

            // The root must be a FensaBexLayout, or this cast throws ClassCastException.
            return new FensaBexBinding((FensaBexLayout) rootView, btnSetBest, listBg,
                    listOpBackground, listTitleBar, mediaList, binding_previewActionBar,
                    stubListOpBar, stubListOpHolder, touchAnchor, txtTitle, viewpager);
        }
        // getResourceName turns the failing id into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
