/*
 * Gives typed, final references to the views of one inflated layout, so callers can reach each
 * widget without their own findViewById calls and casts. Either inflate method inflates the layout
 * resource, attaches the root to a parent if asked, and passes the root to bind. bind looks up
 * each child id in a fixed order. If every lookup succeeds, bind hands all the views to the
 * private constructor; otherwise it throws, naming the first id it could not find. getRoot returns
 * the view that bind received, and that view is the one to add to the screen.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.PageIndicator;
import com.ai.gallery.widget.RobotoBoldTextView;
import com.ai.gallery.widget.RobotoMediumTextView;

/**
 * The constructor is private, so instances come only from bind. Every field is final and set once,
 * so a binding keeps pointing at the same views for as long as it lives.
 */
public final class AiGenerateBinding implements ViewBinding {
  /**
   * This is the view bind was given, held as a ConstraintLayout after bind's cast; getRoot returns
   * it, and it is never one of the children looked up by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintShare;

  @NonNull
  public final FrameLayout frameAd;

  @NonNull
  public final FrameLayout frameGenerate;

  /**
   * This is a ConstraintLayout Group, which holds no content itself; changing its visibility
   * changes the visibility of the views it references in the layout.
   */
  @NonNull
  public final Group groupGenerate;

  @NonNull
  public final Group groupGenerating;

  /**
   * Guidelines are never drawn, but they are still looked up like any other view, so removing one
   * from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageView imageFacebook;

  @NonNull
  public final ImageView imageGenerating;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final ImageView imageInstagram;

  @NonNull
  public final ImageView imageMore;

  @NonNull
  public final ImageView imageTwitter;

  @NonNull
  public final ImageView imageWhatsapp;

  @NonNull
  public final PageIndicator pageIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RobotoBoldTextView textGenerate;

  @NonNull
  public final RobotoMediumTextView textGenerating;

  @NonNull
  public final RobotoMediumTextView textSaveAll;

  @NonNull
  public final RobotoMediumTextView textSaveInAlbum;

  @NonNull
  public final RobotoMediumTextView textVipSpeed;

  @NonNull
  public final RobotoMediumTextView textWontSave;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * The parameter order differs from the field order: progressBar comes last here, though its
   * field sits after pageIndicator. bind's argument list follows this signature, and two adjacent
   * arguments of the same type swapped by mistake would still compile.
   */
  private AiGenerateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintShare, @NonNull FrameLayout frameAd,
      @NonNull FrameLayout frameGenerate, @NonNull Group groupGenerate,
      @NonNull Group groupGenerating, @NonNull Guideline guideline, @NonNull Guideline guideline1,
      @NonNull ImageView imageFacebook, @NonNull ImageView imageGenerating,
      @NonNull ImageView imageIndicator, @NonNull ImageView imageInstagram,
      @NonNull ImageView imageMore, @NonNull ImageView imageTwitter,
      @NonNull ImageView imageWhatsapp, @NonNull PageIndicator pageIndicator,
      @NonNull Toolbar toolbar, @NonNull RobotoBoldTextView textGenerate,
      @NonNull RobotoMediumTextView textGenerating, @NonNull RobotoMediumTextView textSaveAll,
      @NonNull RobotoMediumTextView textSaveInAlbum, @NonNull RobotoMediumTextView textVipSpeed,
      @NonNull RobotoMediumTextView textWontSave, @NonNull ViewPager2 viewPager2,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.constraintShare = constraintShare;
    this.frameAd = frameAd;
    this.frameGenerate = frameGenerate;
    this.groupGenerate = groupGenerate;
    this.groupGenerating = groupGenerating;
    this.guideline = guideline;
    this.guideline1 = guideline1;
    this.imageFacebook = imageFacebook;
    this.imageGenerating = imageGenerating;
    this.imageIndicator = imageIndicator;
    this.imageInstagram = imageInstagram;
    this.imageMore = imageMore;
    this.imageTwitter = imageTwitter;
    this.imageWhatsapp = imageWhatsapp;
    this.pageIndicator = pageIndicator;
    this.toolbar = toolbar;
    this.textGenerate = textGenerate;
    this.textGenerating = textGenerating;
    this.textSaveAll = textSaveAll;
    this.textSaveInAlbum = textSaveInAlbum;
    this.textVipSpeed = textVipSpeed;
    this.textWontSave = textWontSave;
    this.viewPager2 = viewPager2;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiGenerateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container, and the caller must add
    // getRoot() to the screen itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent while holding back attachment, so inflate returns the inflated view itself rather
    // than parent.
    View root = inflater.inflate(LayoutRes2.activity_magci_ai_generate, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout for the final cast to succeed, and each id below must be
   * found under it as a view of the declared type.
   */
  @NonNull
  public static AiGenerateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.mConstraintShare;
      // The result type is inferred from this variable, so a view that has this id but a different
      // class throws ClassCastException at this assignment instead of yielding null.
      ConstraintLayout constraintShare = ViewBindings.findChildViewById(rootView, id);
      if (constraintShare == null) {
        // This leaves the labeled block with id still holding ViewIds.mConstraintShare, which the
        // code after the block turns into a resource name.
        break missingId;
      }

      id = ViewIds.mFrameAd;
      FrameLayout frameAd = ViewBindings.findChildViewById(rootView, id);
      if (frameAd == null) {
        break missingId;
      }

      id = ViewIds.mFrameGenerate;
      FrameLayout frameGenerate = ViewBindings.findChildViewById(rootView, id);
      if (frameGenerate == null) {
        break missingId;
      }

      id = ViewIds.mGroupGenerate;
      Group groupGenerate = ViewBindings.findChildViewById(rootView, id);
      if (groupGenerate == null) {
        break missingId;
      }

      id = ViewIds.mGroupGenerating;
      Group groupGenerating = ViewBindings.findChildViewById(rootView, id);
      if (groupGenerating == null) {
        break missingId;
      }

      id = ViewIds.mGuideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.mGuideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = ViewIds.mImgFacebook;
      ImageView imageFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imageFacebook == null) {
        break missingId;
      }

      id = ViewIds.mImgGenerating;
      ImageView imageGenerating = ViewBindings.findChildViewById(rootView, id);
      if (imageGenerating == null) {
        break missingId;
      }

      id = ViewIds.mImgIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = ViewIds.mImgInstagram;
      ImageView imageInstagram = ViewBindings.findChildViewById(rootView, id);
      if (imageInstagram == null) {
        break missingId;
      }

      id = ViewIds.mImgMore;
      ImageView imageMore = ViewBindings.findChildViewById(rootView, id);
      if (imageMore == null) {
        break missingId;
      }

      id = ViewIds.mImgTwitter;
      ImageView imageTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imageTwitter == null) {
        break missingId;
      }

      id = ViewIds.mImgWhatsapp;
      ImageView imageWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (imageWhatsapp == null) {
        break missingId;
      }

      id = ViewIds.mPageIndicator;
      PageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = ViewIds.mToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.mTxtGenerate;
      RobotoBoldTextView textGenerate = ViewBindings.findChildViewById(rootView, id);
      if (textGenerate == null) {
        break missingId;
      }

      id = ViewIds.mTxtGenerating;
      RobotoMediumTextView textGenerating = ViewBindings.findChildViewById(rootView, id);
      if (textGenerating == null) {
        break missingId;
      }

      id = ViewIds.mTxtSaveAll;
      RobotoMediumTextView textSaveAll = ViewBindings.findChildViewById(rootView, id);
      if (textSaveAll == null) {
        break missingId;
      }

      id = ViewIds.mTxtSaveInAlbum;
      RobotoMediumTextView textSaveInAlbum = ViewBindings.findChildViewById(rootView, id);
      if (textSaveInAlbum == null) {
        break missingId;
      }

      id = ViewIds.mTxtVipSpeed;
      RobotoMediumTextView textVipSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textVipSpeed == null) {
        break missingId;
      }

      id = ViewIds.mTxtWontSave;
      RobotoMediumTextView textWontSave = ViewBindings.findChildViewById(rootView, id);
      if (textWontSave == null) {
        break missingId;
      }

      id = ViewIds.mViewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // This is looked up last, matching its place at the end of the constructor's parameter list.
      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // This is reached only when all 24 lookups returned a view; the cast of rootView is the last
      // check that can fail.
      return new AiGenerateBinding((ConstraintLayout) rootView, constraintShare, frameAd,
          frameGenerate, groupGenerate, groupGenerating, guideline, guideline1, imageFacebook,
          imageGenerating, imageIndicator, imageInstagram, imageMore, imageTwitter, imageWhatsapp,
          pageIndicator, toolbar, textGenerate, textGenerating, textSaveAll, textSaveInAlbum,
          textVipSpeed, textWontSave, viewPager2, progressBar);
    }
    // This is reached only through a break, so id is the first view not found. For example, if
    // constraintShare is present but frameAd is missing, id is ViewIds.mFrameAd and the later
    // lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: callers either get a fully populated binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
