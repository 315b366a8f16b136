/*
 * Binds the activity_permium_member layout from LayoutRes2 to an object holding typed references
 * to its root ConstraintLayout and 45 descendant views, so callers use fields instead of repeated
 * findViewById calls. Both inflate overloads create the layout and pass its root to bind. bind
 * resolves every view by its ViewIds constant in a fixed order and then hands them all to the
 * private constructor. If any lookup returns null, bind stops there and throws a
 * NullPointerException carrying the resource name of that id. The object has no mutable state, and
 * every field is final and set once.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.RobotoBoldTextView;
import com.ai.gallery.widget.RobotoMediumTextView;
import com.ai.gallery.widget.RobotoRegularTextView;
import com.ai.gallery.widget.StrokeTextView;

public final class PremiumMemberBinding implements ViewBinding {
  /**
   * Private root of the inflated layout; outside code reaches it only through getRoot, whose
   * ConstraintLayout return type narrows the View declared by ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The public fields are final, so after the layout is inflated again a new binding is needed to
   * reach the new views.
   */
  @NonNull
  public final ConstraintLayout constraintToolbar;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies visibility changes to the views it
   * references in the layout, so toggling it affects several views at once.
   */
  @NonNull
  public final Group groupAddCard;

  @NonNull
  public final ImageView img12Month;

  @NonNull
  public final ImageView img1Month;

  @NonNull
  public final ImageView imgAddCardArrow;

  @NonNull
  public final ImageView imgExtraRewards;

  @NonNull
  public final ImageView imgLeftMember;

  @NonNull
  public final ImageView imgPremiumTemplates;

  @NonNull
  public final ImageView imgRemoveAds;

  @NonNull
  public final ImageView imgSpeedUp;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Placeholder is a ConstraintLayout widget that can take over the position of another view by
   * id; both placeholders are still required here, so removing either from the layout makes bind
   * fail.
   */
  @NonNull
  public final Placeholder placeholder1;

  @NonNull
  public final Placeholder placeholder2;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Three fields in a row share the RobotoRegularTextView type and differ only by their trailing
   * digit, so their ids, not their types, keep them apart.
   */
  @NonNull
  public final RobotoRegularTextView txbottleDrink1;

  @NonNull
  public final RobotoRegularTextView txbottleDrink2;

  @NonNull
  public final RobotoRegularTextView txbottleDrink3;

  @NonNull
  public final RobotoMediumTextView txt12Month;

  @NonNull
  public final RobotoMediumTextView txt1Month;

  @NonNull
  public final RobotoBoldTextView txtAddCard;

  @NonNull
  public final RobotoBoldTextView txtAlredySub;

  @NonNull
  public final RobotoBoldTextView txtContinue;

  @NonNull
  public final RobotoRegularTextView txtContinueDesc;

  @NonNull
  public final RobotoMediumTextView txtExtraRewards;

  @NonNull
  public final RobotoRegularTextView txtExtraRewardsDesc;

  @NonNull
  public final RobotoMediumTextView txtLeftMember;

  @NonNull
  public final RobotoMediumTextView txtPremiumTemplates;

  @NonNull
  public final RobotoRegularTextView txtPremiumTemplatesDesc;

  /**
   * txtPrice1 to txtPrice3 are all RobotoBoldTextView, so nothing in the types stops them from
   * being passed to the constructor in swapped order.
   */
  @NonNull
  public final RobotoBoldTextView txtPrice1;

  @NonNull
  public final RobotoBoldTextView txtPrice2;

  @NonNull
  public final RobotoBoldTextView txtPrice3;

  @NonNull
  public final RobotoRegularTextView txtPrivacyPolicy;

  @NonNull
  public final RobotoMediumTextView txtRemoveAds;

  @NonNull
  public final RobotoRegularTextView txtRemoveAdsDesc;

  @NonNull
  public final RobotoMediumTextView txtRestore;

  @NonNull
  public final RobotoMediumTextView txtSpeedUp;

  @NonNull
  public final RobotoRegularTextView txtSpeedUpDesc;

  @NonNull
  public final RobotoRegularTextView txtTermsofUse;

  /**
   * Unlike the other text fields, txtTitle is a StrokeTextView, so bind requires that exact class
   * under its id.
   */
  @NonNull
  public final StrokeTextView txtTitle;

  /**
   * Declared as plain View, so callers get only the base View methods on these fields unless they
   * cast.
   */
  @NonNull
  public final View viewBottomLine;

  @NonNull
  public final View viewContinueBg;

  @NonNull
  public final View viewExtraRewards;

  @NonNull
  public final View viewPremiumTemplates;

  @NonNull
  public final View viewRemoveAds;

  @NonNull
  public final View viewSpeedUp;

  /**
   * Only bind calls this constructor, so every instance carries 45 non-null views found under the
   * same root. Many neighbouring parameters share a type, so a reordered argument list in bind
   * would still compile and silently bind the wrong views.
   */
  private PremiumMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintToolbar, @NonNull Group groupAddCard,
      @NonNull ImageView img12Month, @NonNull ImageView img1Month,
      @NonNull ImageView imgAddCardArrow, @NonNull ImageView imgExtraRewards,
      @NonNull ImageView imgLeftMember, @NonNull ImageView imgPremiumTemplates,
      @NonNull ImageView imgRemoveAds, @NonNull ImageView imgSpeedUp,
      @NonNull ProgressBar pbLoading, @NonNull Placeholder placeholder1,
      @NonNull Placeholder placeholder2, @NonNull Toolbar toolbar,
      @NonNull RobotoRegularTextView txbottleDrink1, @NonNull RobotoRegularTextView txbottleDrink2,
      @NonNull RobotoRegularTextView txbottleDrink3, @NonNull RobotoMediumTextView txt12Month,
      @NonNull RobotoMediumTextView txt1Month, @NonNull RobotoBoldTextView txtAddCard,
      @NonNull RobotoBoldTextView txtAlredySub, @NonNull RobotoBoldTextView txtContinue,
      @NonNull RobotoRegularTextView txtContinueDesc, @NonNull RobotoMediumTextView txtExtraRewards,
      @NonNull RobotoRegularTextView txtExtraRewardsDesc, @NonNull RobotoMediumTextView txtLeftMember,
      @NonNull RobotoMediumTextView txtPremiumTemplates,
      @NonNull RobotoRegularTextView txtPremiumTemplatesDesc, @NonNull RobotoBoldTextView txtPrice1,
      @NonNull RobotoBoldTextView txtPrice2, @NonNull RobotoBoldTextView txtPrice3,
      @NonNull RobotoRegularTextView txtPrivacyPolicy, @NonNull RobotoMediumTextView txtRemoveAds,
      @NonNull RobotoRegularTextView txtRemoveAdsDesc, @NonNull RobotoMediumTextView txtRestore,
      @NonNull RobotoMediumTextView txtSpeedUp, @NonNull RobotoRegularTextView txtSpeedUpDesc,
      @NonNull RobotoRegularTextView txtTermsofUse, @NonNull StrokeTextView txtTitle,
      @NonNull View viewBottomLine, @NonNull View viewContinueBg, @NonNull View viewExtraRewards,
      @NonNull View viewPremiumTemplates, @NonNull View viewRemoveAds,
      @NonNull View viewSpeedUp) {
    // Assignments mirror the parameter list one to one; adding a view means adding a field, a
    // parameter, an assignment, a lookup in bind and an argument in the same position.
    this.rootView = rootView;
    this.constraintToolbar = constraintToolbar;
    this.groupAddCard = groupAddCard;
    this.img12Month = img12Month;
    this.img1Month = img1Month;
    this.imgAddCardArrow = imgAddCardArrow;
    this.imgExtraRewards = imgExtraRewards;
    this.imgLeftMember = imgLeftMember;
    this.imgPremiumTemplates = imgPremiumTemplates;
    this.imgRemoveAds = imgRemoveAds;
    this.imgSpeedUp = imgSpeedUp;
    this.pbLoading = pbLoading;
    this.placeholder1 = placeholder1;
    this.placeholder2 = placeholder2;
    this.toolbar = toolbar;
    this.txbottleDrink1 = txbottleDrink1;
    this.txbottleDrink2 = txbottleDrink2;
    this.txbottleDrink3 = txbottleDrink3;
    this.txt12Month = txt12Month;
    this.txt1Month = txt1Month;
    this.txtAddCard = txtAddCard;
    this.txtAlredySub = txtAlredySub;
    this.txtContinue = txtContinue;
    this.txtContinueDesc = txtContinueDesc;
    this.txtExtraRewards = txtExtraRewards;
    this.txtExtraRewardsDesc = txtExtraRewardsDesc;
    this.txtLeftMember = txtLeftMember;
    this.txtPremiumTemplates = txtPremiumTemplates;
    this.txtPremiumTemplatesDesc = txtPremiumTemplatesDesc;
    this.txtPrice1 = txtPrice1;
    this.txtPrice2 = txtPrice2;
    this.txtPrice3 = txtPrice3;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtRemoveAds = txtRemoveAds;
    this.txtRemoveAdsDesc = txtRemoveAdsDesc;
    this.txtRestore = txtRestore;
    this.txtSpeedUp = txtSpeedUp;
    this.txtSpeedUpDesc = txtSpeedUpDesc;
    this.txtTermsofUse = txtTermsofUse;
    this.txtTitle = txtTitle;
    this.viewBottomLine = viewBottomLine;
    this.viewContinueBg = viewContinueBg;
    this.viewExtraRewards = viewExtraRewards;
    this.viewPremiumTemplates = viewPremiumTemplates;
    this.viewRemoveAds = viewRemoveAds;
    this.viewSpeedUp = viewSpeedUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same instance bind received and cast, which is the view the caller must attach
    // when inflate was called without a parent.
    return rootView;
  }

  @NonNull
  public static PremiumMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false; the caller must then attach the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because inflate with true would return the parent
    // instead of the layout root; parent here only supplies layout params for the root.
    View root = inflater.inflate(LayoutRes2.activity_permium_member, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because it is dereferenced here
      // without a check.
      parent.addView(root);
    }
    // bind receives the layout root itself in both paths, never the parent.
    return bind(root);
  }

  @NonNull
  public static PremiumMemberBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup leave with break while id still names the missing
    // view; only a full set of lookups reaches the return inside.
    missingId: {
      // Lookups run in the same order as the constructor parameters, so when several views are
      // absent, the one reached first is the one reported.
      id = ViewIds.mConstraintToolbar;
      ConstraintLayout constraintToolbar = ViewBindings.findChildViewById(rootView, id);
      if (constraintToolbar == null) {
        break missingId;
      }
      // A Group is found like any other view, because it extends View through ConstraintHelper.
      id = ViewIds.mGroupAddCard;
      Group groupAddCard = ViewBindings.findChildViewById(rootView, id);
      if (groupAddCard == null) {
        break missingId;
      }
      id = ViewIds.mImg12Month;
      ImageView img12Month = ViewBindings.findChildViewById(rootView, id);
      if (img12Month == null) {
        break missingId;
      }
      id = ViewIds.mImg1Month;
      ImageView img1Month = ViewBindings.findChildViewById(rootView, id);
      if (img1Month == null) {
        break missingId;
      }
      id = ViewIds.mImgAddCardArrow;
      ImageView imgAddCardArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgAddCardArrow == null) {
        break missingId;
      }
      id = ViewIds.mImgExtraRewards;
      ImageView imgExtraRewards = ViewBindings.findChildViewById(rootView, id);
      if (imgExtraRewards == null) {
        break missingId;
      }
      id = ViewIds.mImgLeftMember;
      ImageView imgLeftMember = ViewBindings.findChildViewById(rootView, id);
      if (imgLeftMember == null) {
        break missingId;
      }
      id = ViewIds.mImgPremiumTemplates;
      ImageView imgPremiumTemplates = ViewBindings.findChildViewById(rootView, id);
      if (imgPremiumTemplates == null) {
        break missingId;
      }
      id = ViewIds.mImgRemoveAds;
      ImageView imgRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (imgRemoveAds == null) {
        break missingId;
      }
      id = ViewIds.mImgSpeedUp;
      ImageView imgSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (imgSpeedUp == null) {
        break missingId;
      }
      // For example, if pbLoading is missing, the ten lookups above succeed, id is set to
      // ViewIds.mPbLoading, this check breaks out, and the views found so far are discarded.
      id = ViewIds.mPbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      id = ViewIds.mPlaceholder1;
      Placeholder placeholder1 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder1 == null) {
        break missingId;
      }
      id = ViewIds.mPlaceholder2;
      Placeholder placeholder2 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder2 == null) {
        break missingId;
      }
      id = ViewIds.mToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = ViewIds.mTxbottleDrink1;
      RobotoRegularTextView txbottleDrink1 = ViewBindings.findChildViewById(rootView, id);
      if (txbottleDrink1 == null) {
        break missingId;
      }
      id = ViewIds.mTxbottleDrink2;
      RobotoRegularTextView txbottleDrink2 = ViewBindings.findChildViewById(rootView, id);
      if (txbottleDrink2 == null) {
        break missingId;
      }
      id = ViewIds.mTxbottleDrink3;
      RobotoRegularTextView txbottleDrink3 = ViewBindings.findChildViewById(rootView, id);
      if (txbottleDrink3 == null) {
        break missingId;
      }
      id = ViewIds.mTxt12Month;
      RobotoMediumTextView txt12Month = ViewBindings.findChildViewById(rootView, id);
      if (txt12Month == null) {
        break missingId;
      }
      id = ViewIds.mTxt1Month;
      RobotoMediumTextView txt1Month = ViewBindings.findChildViewById(rootView, id);
      if (txt1Month == null) {
        break missingId;
      }
      id = ViewIds.mTxtAddCard;
      RobotoBoldTextView txtAddCard = ViewBindings.findChildViewById(rootView, id);
      if (txtAddCard == null) {
        break missingId;
      }
      id = ViewIds.mTxtAlredySub;
      RobotoBoldTextView txtAlredySub = ViewBindings.findChildViewById(rootView, id);
      if (txtAlredySub == null) {
        break missingId;
      }
      id = ViewIds.mTxtContinue;
      RobotoBoldTextView txtContinue = ViewBindings.findChildViewById(rootView, id);
      if (txtContinue == null) {
        break missingId;
      }
      // Pairs such as txtContinue and txtContinueDesc use different text view classes, so each id
      // must carry the class declared for it here.
      id = ViewIds.mTxtContinueDesc;
      RobotoRegularTextView txtContinueDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtContinueDesc == null) {
        break missingId;
      }
      id = ViewIds.mTxtExtraRewards;
      RobotoMediumTextView txtExtraRewards = ViewBindings.findChildViewById(rootView, id);
      if (txtExtraRewards == null) {
        break missingId;
      }
      id = ViewIds.mTxtExtraRewardsDesc;
      RobotoRegularTextView txtExtraRewardsDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtExtraRewardsDesc == null) {
        break missingId;
      }
      id = ViewIds.mTxtLeftMember;
      RobotoMediumTextView txtLeftMember = ViewBindings.findChildViewById(rootView, id);
      if (txtLeftMember == null) {
        break missingId;
      }
      id = ViewIds.mTxtPremiumTemplates;
      RobotoMediumTextView txtPremiumTemplates = ViewBindings.findChildViewById(rootView, id);
      if (txtPremiumTemplates == null) {
        break missingId;
      }
      id = ViewIds.mTxtPremiumTemplatesDesc;
      RobotoRegularTextView txtPremiumTemplatesDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtPremiumTemplatesDesc == null) {
        break missingId;
      }
      id = ViewIds.mTxtPrice1;
      RobotoBoldTextView txtPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice1 == null) {
        break missingId;
      }
      id = ViewIds.mTxtPrice2;
      RobotoBoldTextView txtPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice2 == null) {
        break missingId;
      }
      id = ViewIds.mTxtPrice3;
      RobotoBoldTextView txtPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice3 == null) {
        break missingId;
      }
      id = ViewIds.mTxtPrivacyPolicy;
      RobotoRegularTextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }
      id = ViewIds.mTxtRemoveAds;
      RobotoMediumTextView txtRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoveAds == null) {
        break missingId;
      }
      id = ViewIds.mTxtRemoveAdsDesc;
      RobotoRegularTextView txtRemoveAdsDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoveAdsDesc == null) {
        break missingId;
      }
      id = ViewIds.mTxtRestore;
      RobotoMediumTextView txtRestore = ViewBindings.findChildViewById(rootView, id);
      if (txtRestore == null) {
        break missingId;
      }
      id = ViewIds.mTxtSpeedUp;
      RobotoMediumTextView txtSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (txtSpeedUp == null) {
        break missingId;
      }
      id = ViewIds.mTxtSpeedUpDesc;
      RobotoRegularTextView txtSpeedUpDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtSpeedUpDesc == null) {
        break missingId;
      }
      id = ViewIds.mTxtTermsofUse;
      RobotoRegularTextView txtTermsofUse = ViewBindings.findChildViewById(rootView, id);
      if (txtTermsofUse == null) {
        break missingId;
      }
      // A view of another class under this id would fail with ClassCastException at this
      // assignment, not with the missing-view message below.
      id = ViewIds.mTxtTitle;
      StrokeTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }
      // The remaining six locals are typed as View, so any view class under these ids is accepted
      // and these lookups fail only when the id is absent.
      id = ViewIds.mViewBottomLine;
      View viewBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomLine == null) {
        break missingId;
      }
      id = ViewIds.mViewContinueBg;
      View viewContinueBg = ViewBindings.findChildViewById(rootView, id);
      if (viewContinueBg == null) {
        break missingId;
      }
      id = ViewIds.mViewExtraRewards;
      View viewExtraRewards = ViewBindings.findChildViewById(rootView, id);
      if (viewExtraRewards == null) {
        break missingId;
      }
      id = ViewIds.mViewPremiumTemplates;
      View viewPremiumTemplates = ViewBindings.findChildViewById(rootView, id);
      if (viewPremiumTemplates == null) {
        break missingId;
      }
      id = ViewIds.mViewRemoveAds;
      View viewRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (viewRemoveAds == null) {
        break missingId;
      }
      // Last of the 45 lookups; passing it means every constructor argument is non-null, matching
      // the @NonNull annotations.
      id = ViewIds.mViewSpeedUp;
      View viewSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (viewSpeedUp == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check, so the layout's top element must be
      // one, and the arguments must follow the constructor's parameter order exactly.
      return new PremiumMemberBinding((ConstraintLayout) rootView, constraintToolbar, groupAddCard,
          img12Month, img1Month, imgAddCardArrow, imgExtraRewards, imgLeftMember,
          imgPremiumTemplates, imgRemoveAds, imgSpeedUp, pbLoading, placeholder1, placeholder2,
          toolbar, txbottleDrink1, txbottleDrink2, txbottleDrink3, txt12Month, txt1Month,
          txtAddCard, txtAlredySub, txtContinue, txtContinueDesc, txtExtraRewards,
          txtExtraRewardsDesc, txtLeftMember, txtPremiumTemplates, txtPremiumTemplatesDesc,
          txtPrice1, txtPrice2, txtPrice3, txtPrivacyPolicy, txtRemoveAds, txtRemoveAdsDesc,
          txtRestore, txtSpeedUp, txtSpeedUpDesc, txtTermsofUse, txtTitle, viewBottomLine,
          viewContinueBg, viewExtraRewards, viewPremiumTemplates, viewRemoveAds, viewSpeedUp);
    }
    // Resolves the numeric id to its resource name for the message; getResourceName itself throws
    // Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported here at bind time rather than later, when a caller would touch
    // a field that could not be filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
