/*
 * Caches pixel sizes from the application's dimension resources for the cut, divide, compress and
 * GIF-crop views. The sizes are read once in the static initializer and handed out through getters
 * on INSTANCE. Loading the class reads resources through AppHolder, so the application must be set
 * there before ViewDimens is first touched. Values keep whatever the resources held at class load
 * unless reassigned.
 */
package app.util;

import app.resources.AppHolder;
import app.resources.DimenRes;

public final class ViewDimens {
    public static final ViewDimens INSTANCE = new ViewDimens();
    /**
     * Integer fields truncate getDimension, so 10.7 px becomes 10; the float fields further down
     * keep the fraction.
     */
    private static int cutMoveViewWidth = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.cut_move_view_width);
    private static int divideMoveViewWidth = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.divide_move_view_width);
    /**
     * This field, its right-hand counterpart and currentProgressValueMargin are public and not
     * final. Any code can change them directly, and their getters return the changed value.
     */
    public static int currentSelectTimeLeftTran = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.video_cut_current_select_time_l_tran);
    public static int currentSelectTimeRightTran = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.video_cut_current_select_time_r_tran);
    private static int compressClipViewWidth = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.compress_clip_view_width);
    private static int divideViewWidth = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.divide_view_width);
    private static int divideViewSpace = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.divide_view_space);
    public static int currentProgressValueMargin = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.current_progress_value_margin);
    private static int oneDpHeight = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.one_dp_height);
    private static int verticalTextPad = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.vertical_text_pad);
    private static int clipViewTop = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.clip_view_top);
    private static float compressBitmapWidth = AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.compress_bitmap_width);
    /**
     * The only final dimension field; nothing can reassign it after class load.
     */
    private static final float gifCropCornerWidth = AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.video_cut_gif_crop_corner_width);
    private static float gifCropRoundWidth = AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.video_cut_gif_crop_round_width);
    private static float gifCropCornerLength = AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.video_cut_gif_crop_corner_length);
    private static float gifCropMoveMargin = AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.video_cut_gif_crop_move_margin);

    private ViewDimens() {
    }

    /**
     * The getters are instance methods, so callers reach them as ViewDimens.INSTANCE.getX() even
     * though the values are static.
     */
    public final int getClipViewTop() {
        return clipViewTop;
    }

    public final int getCompressClipViewWidth() {
        return compressClipViewWidth;
    }

    public final float getGifCropCornerLength() {
        return gifCropCornerLength;
    }

    public final float getGifCropCornerWidth() {
        return gifCropCornerWidth;
    }

    public final float getGifCropMoveMargin() {
        return gifCropMoveMargin;
    }

    public final float getGifCropRoundWidth() {
        return gifCropRoundWidth;
    }

    public final int getCurrentProgressValueMargin() {
        return currentProgressValueMargin;
    }

    public final float getCompressBitmapWidth() {
        return compressBitmapWidth;
    }

    public final int getCutMoveViewWidth() {
        return cutMoveViewWidth;
    }

    public final int getCurrentSelectTimeLeftTran() {
        return currentSelectTimeLeftTran;
    }

    public final int getCurrentSelectTimeRightTran() {
        return currentSelectTimeRightTran;
    }

    public final int getDivideMoveViewWidth() {
        return divideMoveViewWidth;
    }

    public final int getDivideViewSpace() {
        return divideViewSpace;
    }

    public final int getDivideViewWidth() {
        return divideViewWidth;
    }

    /**
     * Rereads only the cut and divide move-view widths from the application's current resources,
     * for example after a configuration change. Later getter calls see the new values, while every
     * other field keeps its class-load value.
     */
    public static void refreshMoveViewWidths() {
        cutMoveViewWidth = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.cut_move_view_width);
        divideMoveViewWidth = (int) AppHolder.INSTANCE.getApplication().getResources().getDimension(DimenRes.divide_move_view_width);
    }
}
