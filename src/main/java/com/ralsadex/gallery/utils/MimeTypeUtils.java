/*
 * Bitmap and media helpers. One turns a drawable resource into a bitmap, and another lays a bitmap
 * over a repeated tile pattern. A third reads an image's MIME type through the content resolver,
 * and a fourth tests for PNG.
 */
package com.ralsadex.gallery.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.res.Drawables;

public class MimeTypeUtils {

  public static Bitmap drawableToBitmap(Context context, int drawableId) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableId);

		// The bitmap takes the drawable's intrinsic size, so the drawable needs a positive width
		// and height.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * 将icon平铺到绘制bitmap上
	 * @param context 绘制上下文
	 * @param source 被绘制bitmap
	 * @return 绘制后的bitmap
	 */
	public static Bitmap applyTiledBackground(Context context, Bitmap source) {
		if (source == null) {
			return null;
		}
		Paint paint = new Paint();
		// The pattern resource is converted to a bitmap and repeated on both axes, so it fills a
		// rectangle of any size.
		paint.setShader(new BitmapShader(drawableToBitmap(context, Drawables.ic_bg_masic), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The pattern is painted first and the source on top, so transparent source pixels show
		// the tiles.
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		canvas.drawBitmap(source, 0, 0, null);
		canvas.save();
		canvas.restore();
		// The source is recycled here, so callers must not use it after this returns.
		source.recycle();
		return bitmap;
	}

	public static String getMimeType(Context context, Uri uri) {
		String mimeType = "";
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[]{Images.Media.MIME_TYPE};
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);
		// A MIME type is read only when the query returns exactly one row; zero or several rows
		// leave it empty.
		if (cursor != null && cursor.getCount() == 1) {
			if (cursor.moveToNext()) {
				try {
					mimeType = cursor.getString(cursor.getColumnIndex(Images.Media.MIME_TYPE));
				} catch (Exception e) {
					Log.e("ImageUtil", "getMimeType: ", e);
				} finally {
					cursor.close();
				}
			} else {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		// Empty when the cursor is null, the row count is not one, or reading the column threw.
		return mimeType;
	}

    public static boolean isPngMimeType(String mimeType) {
        // Case-insensitive, so "IMAGE/PNG" matches; null returns false.
        return "image/png".equalsIgnoreCase(mimeType);
    }
}
