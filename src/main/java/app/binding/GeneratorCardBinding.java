/*
 * Holds typed references to the views of one inflated layout, so code can reach its text views,
 * images, progress bars, list and toolbar directly. The two inflate methods inflate the layout
 * resource, attach the root to a parent when asked, and then call bind. bind finds each child by
 * id in the order the fields are declared. It then passes them to the private constructor, or
 * throws with the resource name of the first id it could not find. The fields are final and set
 * only in the constructor, and getRoot returns the view bind was given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.RobotoBoldTextView;
import com.ai.gallery.widget.RobotoMediumTextView;
import com.ai.gallery.widget.RobotoRegularTextView;

/**
 * Apart from the root, this binding holds 28 child views, all required; there is no optional field
 * that may be null.
 */
public final class GeneratorCardBinding implements ViewBinding {
  /**
   * This is the view bind was called with, cast to ConstraintLayout; it is the view to hand to
   * setContentView or add to a parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final ImageView imageFreeReceiveBg;

  @NonNull
  public final ImageView imageGift;

  @NonNull
  public final ImageView imageLeftBg;

  @NonNull
  public final ImageView imageVip;

  @NonNull
  public final ImageView imageVipReceiveBg;

  @NonNull
  public final ProgressBar progressFreeReceive;

  @NonNull
  public final ProgressBar progressVipReceive;

  @NonNull
  public final ProgressBar progressWatchReceive;

  /**
   * The view is only referenced here; nothing in this class gives it an adapter or a layout
   * manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RobotoMediumTextView textBonusCards;

  @NonNull
  public final RobotoBoldTextView textBonusNums;

  @NonNull
  public final RobotoMediumTextView textFreeCards;

  @NonNull
  public final RobotoBoldTextView textFreeNums;

  @NonNull
  public final RobotoBoldTextView textFreeReceive;

  @NonNull
  public final RobotoBoldTextView textLeftNums;

  @NonNull
  public final RobotoBoldTextView textMoreWays;

  @NonNull
  public final RobotoBoldTextView textMyCard;

  @NonNull
  public final RobotoMediumTextView textReceiveEveryWeek;

  @NonNull
  public final RobotoBoldTextView textRuld;

  @NonNull
  public final RobotoMediumTextView textUsed;

  @NonNull
  public final RobotoBoldTextView textVipReceive;

  /**
   * This is the only field typed RobotoRegularTextView, so the layout must declare that exact
   * class (or a subclass) at this id.
   */
  @NonNull
  public final RobotoRegularTextView textWatch3Times;

  @NonNull
  public final RobotoMediumTextView textWatchEarn;

  @NonNull
  public final RobotoMediumTextView textWatchReceive;

  @NonNull
  public final RobotoMediumTextView textWatchVideos;

  /**
   * Because this is declared as plain View, any view class at this id passes the lookup; only the
   * id has to exist.
   */
  @NonNull
  public final View viewWatchBg;

  /**
   * Parameters follow the field order, and bind passes its arguments in that same order. Several
   * neighbours share a type, such as textFreeNums and textFreeReceive, so a misordered call still
   * compiles and silently wires the wrong view.
   */
  private GeneratorCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageBg,
      @NonNull ImageView imageFreeReceiveBg, @NonNull ImageView imageGift,
      @NonNull ImageView imageLeftBg, @NonNull ImageView imageVip,
      @NonNull ImageView imageVipReceiveBg, @NonNull ProgressBar progressFreeReceive,
      @NonNull ProgressBar progressVipReceive, @NonNull ProgressBar progressWatchReceive,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar,
      @NonNull RobotoMediumTextView textBonusCards, @NonNull RobotoBoldTextView textBonusNums,
      @NonNull RobotoMediumTextView textFreeCards, @NonNull RobotoBoldTextView textFreeNums,
      @NonNull RobotoBoldTextView textFreeReceive, @NonNull RobotoBoldTextView textLeftNums,
      @NonNull RobotoBoldTextView textMoreWays, @NonNull RobotoBoldTextView textMyCard,
      @NonNull RobotoMediumTextView textReceiveEveryWeek, @NonNull RobotoBoldTextView textRuld,
      @NonNull RobotoMediumTextView textUsed, @NonNull RobotoBoldTextView textVipReceive,
      @NonNull RobotoRegularTextView textWatch3Times, @NonNull RobotoMediumTextView textWatchEarn,
      @NonNull RobotoMediumTextView textWatchReceive, @NonNull RobotoMediumTextView textWatchVideos,
      @NonNull View viewWatchBg) {
    this.rootView = rootView;
    this.imageBg = imageBg;
    this.imageFreeReceiveBg = imageFreeReceiveBg;
    this.imageGift = imageGift;
    this.imageLeftBg = imageLeftBg;
    this.imageVip = imageVip;
    this.imageVipReceiveBg = imageVipReceiveBg;
    this.progressFreeReceive = progressFreeReceive;
    this.progressVipReceive = progressVipReceive;
    this.progressWatchReceive = progressWatchReceive;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.textBonusCards = textBonusCards;
    this.textBonusNums = textBonusNums;
    this.textFreeCards = textFreeCards;
    this.textFreeNums = textFreeNums;
    this.textFreeReceive = textFreeReceive;
    this.textLeftNums = textLeftNums;
    this.textMoreWays = textMoreWays;
    this.textMyCard = textMyCard;
    this.textReceiveEveryWeek = textReceiveEveryWeek;
    this.textRuld = textRuld;
    this.textUsed = textUsed;
    this.textVipReceive = textVipReceive;
    this.textWatch3Times = textWatch3Times;
    this.textWatchEarn = textWatchEarn;
    this.textWatchReceive = textWatchReceive;
    this.textWatchVideos = textWatchVideos;
    this.viewWatchBg = viewWatchBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneratorCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's LayoutParams are not built for any container, so the caller
    // attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneratorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's LayoutParams from it;
    // attachment is left to the addView call below, so root stays the inflated view.
    View root = inflater.inflate(LayoutRes2.activity_generator_card, parent, false);
    // A true attachToParent with a null parent fails at addView, so the parent is required in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This works on any already inflated view, but the final cast needs rootView to be a
   * ConstraintLayout, and each of the 28 lookups must succeed.
   */
  @NonNull
  public static GeneratorCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.mImgBg;
      // findChildViewById searches beneath rootView. The view it returns is cast to this
      // variable's type, so a view with the right id but the wrong class throws ClassCastException
      // here rather than breaking out.
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        // Breaking out leaves id at ViewIds.mImgBg, so the message after the block names this
        // view.
        break missingId;
      }

      // The id constant here is spelled differently from the field it fills; when matching fields
      // to the layout, go by the ViewIds name.
      id = ViewIds.mImgFreeReceviceBg;
      ImageView imageFreeReceiveBg = ViewBindings.findChildViewById(rootView, id);
      if (imageFreeReceiveBg == null) {
        break missingId;
      }

      id = ViewIds.mImgGift;
      ImageView imageGift = ViewBindings.findChildViewById(rootView, id);
      if (imageGift == null) {
        break missingId;
      }

      id = ViewIds.mImgLeftBg;
      ImageView imageLeftBg = ViewBindings.findChildViewById(rootView, id);
      if (imageLeftBg == null) {
        break missingId;
      }

      id = ViewIds.mImgVip;
      ImageView imageVip = ViewBindings.findChildViewById(rootView, id);
      if (imageVip == null) {
        break missingId;
      }

      id = ViewIds.mImgVipReceviceBg;
      ImageView imageVipReceiveBg = ViewBindings.findChildViewById(rootView, id);
      if (imageVipReceiveBg == null) {
        break missingId;
      }

      // The three progress bars are looked up one after another; the first that is absent stops
      // the scan, and the rest are never checked.
      id = ViewIds.mPbFreeReceiveLoading;
      ProgressBar progressFreeReceive = ViewBindings.findChildViewById(rootView, id);
      if (progressFreeReceive == null) {
        break missingId;
      }

      id = ViewIds.mPbVipReceiveLoading;
      ProgressBar progressVipReceive = ViewBindings.findChildViewById(rootView, id);
      if (progressVipReceive == null) {
        break missingId;
      }

      id = ViewIds.mPbWatchReceiveLoading;
      ProgressBar progressWatchReceive = ViewBindings.findChildViewById(rootView, id);
      if (progressWatchReceive == null) {
        break missingId;
      }

      id = ViewIds.mRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.mToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Like the earlier image id, this constant's spelling does not match the field name, so
      // search for the constant when tracing the view in the layout.
      id = ViewIds.mTxtBounsCards;
      RobotoMediumTextView textBonusCards = ViewBindings.findChildViewById(rootView, id);
      if (textBonusCards == null) {
        break missingId;
      }

      id = ViewIds.mTxtBounsNums;
      RobotoBoldTextView textBonusNums = ViewBindings.findChildViewById(rootView, id);
      if (textBonusNums == null) {
        break missingId;
      }

      id = ViewIds.mTxtFreeCards;
      RobotoMediumTextView textFreeCards = ViewBindings.findChildViewById(rootView, id);
      if (textFreeCards == null) {
        break missingId;
      }

      id = ViewIds.mTxtFreeNums;
      RobotoBoldTextView textFreeNums = ViewBindings.findChildViewById(rootView, id);
      if (textFreeNums == null) {
        break missingId;
      }

      id = ViewIds.mTxtFreeReceivce;
      RobotoBoldTextView textFreeReceive = ViewBindings.findChildViewById(rootView, id);
      if (textFreeReceive == null) {
        break missingId;
      }

      id = ViewIds.mTxtLeftNums;
      RobotoBoldTextView textLeftNums = ViewBindings.findChildViewById(rootView, id);
      if (textLeftNums == null) {
        break missingId;
      }

      id = ViewIds.mTxtMoreWays;
      RobotoBoldTextView textMoreWays = ViewBindings.findChildViewById(rootView, id);
      if (textMoreWays == null) {
        break missingId;
      }

      id = ViewIds.mTxtMyCard;
      RobotoBoldTextView textMyCard = ViewBindings.findChildViewById(rootView, id);
      if (textMyCard == null) {
        break missingId;
      }

      id = ViewIds.mTxtReceivceEveryWeek;
      RobotoMediumTextView textReceiveEveryWeek = ViewBindings.findChildViewById(rootView, id);
      if (textReceiveEveryWeek == null) {
        break missingId;
      }

      id = ViewIds.mTxtRuld;
      RobotoBoldTextView textRuld = ViewBindings.findChildViewById(rootView, id);
      if (textRuld == null) {
        break missingId;
      }

      id = ViewIds.mTxtUsed;
      RobotoMediumTextView textUsed = ViewBindings.findChildViewById(rootView, id);
      if (textUsed == null) {
        break missingId;
      }

      id = ViewIds.mTxtVipReceivce;
      RobotoBoldTextView textVipReceive = ViewBindings.findChildViewById(rootView, id);
      if (textVipReceive == null) {
        break missingId;
      }

      // The declared class must match the layout here, as it must for every lookup, or the
      // assignment throws before the null check runs.
      id = ViewIds.mTxtWatch3Times;
      RobotoRegularTextView textWatch3Times = ViewBindings.findChildViewById(rootView, id);
      if (textWatch3Times == null) {
        break missingId;
      }

      id = ViewIds.mTxtWatchEarm;
      RobotoMediumTextView textWatchEarn = ViewBindings.findChildViewById(rootView, id);
      if (textWatchEarn == null) {
        break missingId;
      }

      id = ViewIds.mTxtWatchReceivce;
      RobotoMediumTextView textWatchReceive = ViewBindings.findChildViewById(rootView, id);
      if (textWatchReceive == null) {
        break missingId;
      }

      id = ViewIds.mTxtWatchVideos;
      RobotoMediumTextView textWatchVideos = ViewBindings.findChildViewById(rootView, id);
      if (textWatchVideos == null) {
        break missingId;
      }

      // This is the last lookup, so its id appears in the error only when all the other 27 views
      // were found.
      id = ViewIds.mViewWatchBg;
      View viewWatchBg = ViewBindings.findChildViewById(rootView, id);
      if (viewWatchBg == null) {
        break missingId;
      }

      // This runs only after every check above has passed; a root that is not a ConstraintLayout
      // still throws ClassCastException at this cast.
      return new GeneratorCardBinding((ConstraintLayout) rootView, imageBg, imageFreeReceiveBg,
          imageGift, imageLeftBg, imageVip, imageVipReceiveBg, progressFreeReceive,
          progressVipReceive, progressWatchReceive, recyclerView, toolbar, textBonusCards,
          textBonusNums, textFreeCards, textFreeNums, textFreeReceive, textLeftNums, textMoreWays,
          textMyCard, textReceiveEveryWeek, textRuld, textUsed, textVipReceive, textWatch3Times,
          textWatchEarn, textWatchReceive, textWatchVideos, viewWatchBg);
    }
    // This is reached only by a break, so id holds the first id that was not found;
    // getResourceName turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers never receive a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
