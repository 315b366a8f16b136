/*
 * Gathers the view ids of the image clean-up screens in one class, each field reading the entry of
 * the same name from the generated R.id class, so each name here must keep matching an R.id name
 * for the file to compile.
 */
package app.res;

import com.tclhz.gallery.R;

/** View ids of the image clean-up screens. */
public final class ViewIds {
    public static final int bottomBg = R.id.bottomBg;
    public static final int btnBlurImgs = R.id.btnBlurImgs;
    public static final int btnBrightDarkImgs = R.id.btnBrightDarkImgs;
    public static final int btnCleanDone = R.id.btnCleanDone;
    public static final int btnCleanUp = R.id.btnCleanUp;
    public static final int btnClearAll = R.id.btnClearAll;
    public static final int btnDeleteAllCategoryImgs = R.id.btnDeleteAllCategoryImgs;
    public static final int btnScan = R.id.btnScan;
    public static final int btnScreenImgs = R.id.btnScreenImgs;
    public static final int btnSelectOrNot = R.id.btnSelectOrNot;
    public static final int btnSimilarImgs = R.id.btnSimilarImgs;
    /**
     * The field name follows the R.id entry letter for letter; renaming either side alone leaves
     * the reference unresolved.
     */
    public static final int categoryContainner = R.id.categoryContainner;
    public static final int categoryImgContainer = R.id.categoryImgContainer;
    public static final int clearCategories = R.id.clearCategories;
    /**
     * Shared names like container, rv, title and toolbar each map to a single int even when
     * several layouts declare them, so a view lookup by one of them finds the first match in
     * whichever hierarchy is searched.
     */
    public static final int container = R.id.container;
    public static final int imageItem = R.id.imageItem;
    public static final int imgBest = R.id.imgBest;
    public static final int imgCategory = R.id.imgCategory;
    public static final int imgCleanSuccess = R.id.imgCleanSuccess;
    public static final int imgCleanTip = R.id.imgCleanTip;
    public static final int imgProcessing = R.id.imgProcessing;
    public static final int nestedSv = R.id.nestedSv;
    public static final int photoList = R.id.photoList;
    public static final int rootView = R.id.rootView;
    public static final int rv = R.id.rv;
    public static final int tips_container = R.id.tips_container;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int topBg = R.id.topBg;
    public static final int topBgDividerLine = R.id.topBgDividerLine;
    public static final int txtCategory = R.id.txtCategory;
    public static final int txtCleanCountAndSizeTip = R.id.txtCleanCountAndSizeTip;
    public static final int txtCleanSuccessTip = R.id.txtCleanSuccessTip;
    public static final int txtCountAndSize = R.id.txtCountAndSize;
    public static final int txtFirstTip = R.id.txtFirstTip;
    public static final int txtSecondTip = R.id.txtSecondTip;

    /**
     * Private constructor keeps the class as a holder of static ids only.
     */
    private ViewIds() {
    }
}
