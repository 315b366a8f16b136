/*
 * Measures images and renders centred white text onto transparent ARGB_8888 bitmaps of a given
 * size. getFitSize reads an image file's header dimensions and shrinks them to fit a box, swapping
 * the box axes when getExifRotation reports 90 or 270 degrees. The three text renderers share one
 * layout. The first non-null of topText and bottomText is centred at the topMargin size. When both
 * are given, bottomText is drawn at maxBottomTextSize with its ink box starting 2 × spacing below
 * the first line. createTextBlocks also records character rectangles, normalised to the bitmap
 * size and merged into groups.
 */
package app.textimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class TextImageUtils
{
    /**
     * Result of createTextBlocks: the rendered bitmap plus rectangles over its non-space
     * characters, expressed as fractions of the bitmap width and height; the constructor is
     * package-private.
     */
    public static class  TextBlock
    {
        private   List<RectF> rects;
        private  Bitmap bitmap;
        private String topText;
        private String bottomText;
        TextBlock()
        {
            rects = new ArrayList<RectF>();
        }

        public List<RectF> getRects()
        {
            return rects;
        }

        public Bitmap getBitmap()
        {
            return bitmap;
        }

        public void setRects(List<RectF> rects)
        {
            this.rects = rects;
        }

        public void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }
        public void setTopText(String text)
        {
            this.topText = text;
        }
        public void setBottomText(String text)
        {
            this.bottomText = text;
        }
    }

    /**
     * Returns the image's size unchanged unless it exceeds the box in both directions; then both
     * sides are scaled by one factor in thousandths.
     */
    public static Size getFitSize(String path, int maxWidth, int maxHeight)
    {
        int width = 0;
        int height = 0;

        int scale = 1;
        int orientation = getExifRotation(path);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);

        // At 90 or 270 degrees the stored height lies along the displayed width, so outHeight is
        // checked against maxWidth and outWidth against maxHeight.
        if (orientation != 0 && orientation != 180)
        {
            // rotated by 90 or 270 degrees
            if (bmOptions.outHeight > maxWidth && bmOptions.outWidth > maxHeight)
            {
                if ((bmOptions.outWidth / bmOptions.outHeight) > (maxHeight / maxWidth))
                {
                    scale = maxWidth * 1000 / bmOptions.outHeight;
                }
                else
                {
                    scale = maxHeight  * 1000 / bmOptions.outWidth;
                }
            }
        }
        else
        {
            // not rotated or rotated by 180 degrees
            if (bmOptions.outHeight > maxHeight && bmOptions.outWidth > maxWidth)
            {
                // Example: a 4000 by 3000 image in a 1000 by 800 box gives integer ratios 1 and 1,
                // so the else branch sets scale 1000 × 1000 / 4000 = 250, giving 1000 by 750.
                if ((bmOptions.outWidth / bmOptions.outHeight) > (maxWidth / maxHeight))
                {
                    scale = maxHeight * 1000 / bmOptions.outHeight;
                }
                else
                {
                    scale = maxWidth * 1000 / bmOptions.outWidth;
                }
            }
        }
        if (scale == 1)
        {
            width = bmOptions.outWidth;
            height = bmOptions.outHeight;
        }
        else
        {
            width = bmOptions.outWidth * scale / 1000;
            height = bmOptions.outHeight * scale / 1000;
        }
        return new Size(width, height);
    }
    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 for the three pure rotation values, and to 0
     * for any other value, a missing tag, or a file ExifInterface cannot open.
     */
    public static  int getExifRotation(String filepath)
    {
        int degree = 0;
        ExifInterface exif = null;
        try
        {
            exif = new ExifInterface(filepath);
        }
        catch(Exception e)
        {
            // unreadable file: treated as not rotated
        }
        if(exif != null)
        {
            int orientation = exif.getAttributeInt("Orientation", -1);
            if (orientation != -1)
            {
                switch(orientation)
                {
                   case ExifInterface.ORIENTATION_ROTATE_90:
                       degree = 90;
                       break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }

            }
        }
        return  degree;
    }
    /**
     * Puts the layout on up to two separate bitmaps: the first holds the first non-null text, and
     * the second, added only when both texts are given, holds bottomText alone at the position it
     * takes under the first line. Returns an empty list for a non-positive size or when both texts
     * are null.
     */
    public static List<Bitmap> createTextBitmaps(Context context,int width, int height, int topMargin, String topText, String bottomText, int maxBottomTextSize, int spacing) {
        List<Bitmap> list = new ArrayList<Bitmap>();
        if (width < 1 || height < 1) {
            return list;
        }
        int y = 0;
        Bitmap bitmap;
        Canvas canvas;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(topMargin);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "quanoViaFont/Roboto-Bold.ttf"));
        String text = null == topText ? bottomText :  topText;
        Rect bounds = new Rect();
        if ( null != text)
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.width();
            int textHeight = bounds.height();
            int offsetX = (width - textWidth) / 2;
            // y is the bottom of the centred ink box: with height 400 and bounds top −50, bottom
            // 10, y = 200 + 30 = 230 and the baseline is 220, so the ink spans 170 to 230.
            y = (height / 2) + (textHeight / 2);
            canvas.drawText(text, offsetX, y - bounds.bottom, paint);
            list.add(bitmap);
        }

        bounds = new Rect();
        if (null != topText && null != bottomText) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            paint.setTextSize(maxBottomTextSize);
            paint.getTextBounds(bottomText, 0, bottomText.length(), bounds);
            // bounds.height() − bounds.bottom equals −bounds.top, so the bottom line's ink box
            // starts exactly 2 × spacing below y.
            int offsetY = y + spacing * 2 + (bounds.height() - bounds.bottom);
            int offsetX = (width - bounds.width()) / 2;
            // draw text now
            canvas.drawText(bottomText, offsetX, offsetY, paint);


            list.add(bitmap);

        }
        return list;
    }
    /**
     * Same layout as createTextBitmaps, but both lines go on one bitmap in a single TextBlock
     * whose rectangles list the first line and then the second; the list is empty for a
     * non-positive size or when both texts are null.
     */
    public static List<TextBlock> createTextBlocks(Context context,int width, int height, int topMargin, String topText, String bottomText, int maxBottomTextSize, int spacing) {
        TextBlock textBlock = new TextBlock();
        List<TextBlock> list = new ArrayList<TextBlock>();
        if (width < 1 || height < 1) {
            return list;
        }
        int y = 0;
        Bitmap bitmap;
        Canvas canvas;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(topMargin);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "quanoViaFont/Roboto-Bold.ttf"));
        String text = null == topText ? bottomText :  topText;
        Rect bounds = new Rect();
        if ( null != text)
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.width();
            int textHeight = bounds.height();
            int offsetX = (width - textWidth) / 2;
            y = (height / 2) + (textHeight / 2);
            int baseY = y - bounds.bottom;
            canvas.drawText(text, offsetX, baseY, paint);

            //把文本每一个字转化为一个矩形框
            List<RectF> linkRects = textBlock.getRects();
            float left = offsetX + bounds.left;
            // This equals baseY + bounds.top, the ink's top edge, while y passed below is its
            // bottom, so each rectangle spans the line's full ink height; right and bottom are the
            // bitmap size, used only as divisors.
            float top = baseY - textHeight + bounds.bottom;
            float right = width;
            float bottom = height ;
            List<RectF> rectList = layoutCharRects(left, top, y, text, paint, right, bottom);
            if (null != rectList)
            {
                linkRects.addAll(rectList);
            }
            textBlock.setBitmap(bitmap);
            // When topText is null, text is bottomText, so the block later receives that same
            // string as its bottom text too.
            textBlock.setTopText(text);

            bounds = new Rect();
            if (null != topText && null != bottomText) {
                paint.setTextSize(maxBottomTextSize);
                paint.getTextBounds(bottomText, 0, bottomText.length(), bounds);
                int bottomX = (width - bounds.width()) / 2;
                int lineTop = y + spacing * 2;
                int offsetY = lineTop + (bounds.height() - bounds.bottom);
                // draw text now, on the same bitmap as the top text
                canvas.drawText(bottomText, bottomX, offsetY, paint);
                new TextBlock().getRects();

                //把文本每一个字转化为一个矩形框
                List<RectF> bottomRects = layoutCharRects(bottomX + bounds.left, offsetY - bounds.height() + bounds.bottom, lineTop + bounds.height(), bottomText, paint, right, bottom);
                if (null != bottomRects)
                {
                    linkRects.addAll(bottomRects);
                }
            }
            textBlock.setBottomText(bottomText);
            list.add(textBlock);
        }
        return list;
    }
    /**
     * [计算每一个字的矩形框]
     */
    private static List<RectF> layoutCharRects(float left, float top, float bottom, String text, Paint paint, float bitmapWidth, float bitmapHeight) {
        // left, top and bottom are pixel edges of the drawn line. bitmapWidth and bitmapHeight are
        // used as divisors, so a zero in either returns null.
        if (bitmapWidth == 0 || bitmapHeight == 0) return null;
        float topFraction = top / bitmapHeight;
        float bottomFraction = bottom / bitmapHeight;
        List<RectF> list = new ArrayList<RectF>();
        Rect rect = new Rect();
        // frontLen carries the previous right edge, so a skipped space falls inside the next
        // character's rectangle: for "AB C", A spans left to left + w(A), B to left + w(AB), and C
        // from there to left + w(AB C).
        float frontLen = left;
        for (int i = 1; i <= text.length(); i++) {
            // 不存放空格
            char ch = text.charAt(i - 1);
            if (ch != ' ') {
                // Each prefix is measured from the start of the string, so every right edge is
                // left plus the measured width of text[0, i).
                paint.getTextBounds(text, 0, i, rect);
                float textWidth = rect.width();
                RectF rectF = new RectF(frontLen / bitmapWidth, topFraction, (left + textWidth) / bitmapWidth, bottomFraction);
                frontLen = left + textWidth;
                list.add(rectF);
            }
        }
        // Fewer than 12 non-space characters are grouped in pairs, more in threes: 7 characters
        // give 4 rectangles, 12 give 4.
        if (list.size() < 12) {
            return mergeRects(list, 2);
        }
        return mergeRects(list, 3);
    }


    /**
     * Joins each full run of min consecutive rectangles into one running from the first's left and
     * top to the last's right and bottom, then appends the remaining length mod min unchanged; 5
     * rectangles with min 2 become 0–1, 2–3 and 4. min must be at least 1 because it divides the
     * length.
     */
    static List<RectF> mergeRects(List<RectF> rects, int min) {
        List<RectF> ret = new ArrayList<>();
        int length = rects.size();
        int i = 0;
        for (i = 0; i < length / min * min; i += min) {
            ret.add(new RectF(rects.get(i).left, rects.get(i).top, rects.get(i + min - 1).right, rects.get(i + min - 1).bottom));
        }
        for (; i < length; ++i) {
            ret.add(rects.get(i));
        }
        return ret;
    }

    /**
     * Single-bitmap variant using the default typeface that also draws a horizontal line between
     * the two texts; returns null for a non-positive size.
     */
    public static Bitmap createTextBitmap(int width, int height, int topMargin,String topText,String bottomText, int maxBottomTextSize, int strokeWidth,int spacing)
    {
        Bitmap bitmap = null;
        if (width < 1 || height < 1)
        {
            return bitmap;
        }

        bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int y = 0;

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(topMargin);
        paint.setAntiAlias(true);
        String text = null == topText ? bottomText :  topText;
        Rect bounds = new Rect();
        if ( null != text)
        {
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.width();
            int textHeight = bounds.height();
            int offsetX = (width - textWidth) / 2;
            y = (height / 2) + (textHeight / 2);
            canvas.drawText(text, offsetX, y - bounds.bottom, paint);
        }
        bounds = new Rect();
        if (null != topText && null != bottomText)
        {
            paint.setTextSize(maxBottomTextSize);
            paint.getTextBounds(bottomText, 0, bottomText.length(), bounds);
            int offsetY = y + spacing * 2 + (bounds.height() - bounds.bottom);
            int offsetX = (width - bounds.width()) / 2;
            // draw text now
            canvas.drawText(bottomText, offsetX, offsetY, paint);
            //draw line, half as wide as the bottom text
            paint.setColor(Color.WHITE);
            // Stroke widths below 2, including zero and negatives, are raised to 2.
            paint.setStrokeWidth(strokeWidth < 2 ? 2 : strokeWidth);
            int centerX = width / 2;
            // The line is centred and half the bottom ink width: width 600 and ink width 200 give
            // 250 to 350, drawn at y + spacing, midway between y and the bottom line's top.
            float startX = centerX - bounds.width() / 4;
            float endX = centerX + bounds.width() / 4;
            float offsetLineY = y + spacing;
            canvas.drawLine(startX, offsetLineY, endX, offsetLineY, paint);
        }
        return  bitmap;
    }
}
