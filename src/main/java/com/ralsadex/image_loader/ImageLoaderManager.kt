/*
 * Gives the app one shared entry point for loading images through Glide. Most methods forward
 * their flags to ImageLoaderInternal and fix the signature to null. The ImageView methods also fix
 * the size to 0, so no override size is set. preLoadImage alone builds a signature from the
 * media's metadata. displayImage4CustomTarget and the two bitmap getters build Glide requests
 * directly instead, and the getters block the calling thread until the load ends.
 */
package com.ralsadex.image_loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ralsadex.image_loader.internal.ImageLoaderInternal
import com.ralsadex.image_loader.request.TclRequestListener
import com.ralsadex.image_loader.request.target.CustomTargetImp
import com.ralsadex.image_loader.request.target.TclCustomTarget
import com.ralsadex.image_loader.request.target.TclImageViewTarget
import java.util.concurrent.Future

/**
 * Singleton: the private constructor forces callers through getInstance.
 */
class ImageLoaderManager private constructor() {

    companion object {
        private const val TAG = "image_loader"

        /**
         * Volatile, so a thread that skips the lock still sees an instance fully published by
         * another thread.
         */
        @Volatile
        private var instance: ImageLoaderManager? = null

        @JvmStatic
        fun getInstance(): ImageLoaderManager {
            // Double-checked locking: the unlocked read avoids synchronizing once the instance is
            // set, and the second check inside the lock stops two racing threads from each
            // creating one.
            return instance ?: synchronized(this) {
                instance ?: ImageLoaderManager().also { instance = it }
            }
        }
    }


    fun preLoadImage(
        context: Context,
        path: String,
        mimeType: String,
        dateModified: Long,
        rotation: Int,
        fileSize: Long,
        width: Int,
        height: Int,
        isPlaceHolder: Boolean,
        isError: Boolean,
        isAudioOnly: Boolean,
        isCenterCrop: Boolean,
        listener: TclRequestListener<Drawable>?,
    ) {
        // The mime type, modification time, rotation and size are passed to Glide as the request
        // signature, which becomes part of the cache key of the preloaded result.
        val sign = ImageLoaderCustomSign(
            mimeType,
            dateModified,
            rotation,
            fileSize
        )
        ImageLoaderInternal.preLoadImage(
            context,
            path,
            sign,
            isPlaceHolder,
            isError,
            isAudioOnly,
            isCenterCrop,
            width,
            height,
            listener,
        )
    }

    fun preLoadImageBitmap(
        context: Context,
        path: String,
        width: Int,
        height: Int,
        isPlaceHolder: Boolean,
        isError: Boolean,
        isCenterCrop: Boolean,
        isAudioOnly: Boolean,
        isFitCenter: Boolean,
        listener: TclRequestListener<Bitmap>?,
    ) {
        // Flags go by position in the internal order, with audio-only before center-crop, which
        // differs from this method's own parameter order; no signature is used.
        ImageLoaderInternal.preLoadImageBitmap(
            context,
            path,
            null,
            isPlaceHolder,
            isError,
            isAudioOnly,
            isCenterCrop,
            isFitCenter,
            width,
            height,
            listener,
        )
    }

    fun display4ImageView(
        context: Context, path: String, imageView: ImageView,
        isPlaceHolder: Boolean,
        isError: Boolean,
        isAudioOnly: Boolean,
        isCenterCrop: Boolean,
        isFitCenter: Boolean,
        isDontAnimate: Boolean,
        listener: TclRequestListener<Drawable>?,
    ) {
        // Width and height of 0 are not above the internal minimum, so no override is set and
        // Glide sizes the load from the ImageView itself.
        ImageLoaderInternal.display4ImageView(
            context,
            path,
            imageView,
            null,
            isPlaceHolder,
            isError,
            isAudioOnly,
            isCenterCrop,
            isFitCenter,
            isDontAnimate,
            0,
            0, listener
        )
    }

    fun display4ImageViewBitmap(
        context: Context, path: String, imageView: ImageView,
        isPlaceHolder: Boolean,
        isError: Boolean,
        isAudioOnly: Boolean,
        isCenterCrop: Boolean,
        isFitCenter: Boolean,
        isDontAnimate: Boolean,
        listener: TclRequestListener<Bitmap>?,
    ) {
        // Same as display4ImageView but decodes to a Bitmap; the 0 sizes again leave sizing to the
        // view.
        ImageLoaderInternal.display4ImageViewBitmap(
            context,
            path,
            imageView,
            null,
            isPlaceHolder,
            isError,
            isAudioOnly,
            isCenterCrop,
            isFitCenter,
            isDontAnimate,
            0,
            0, listener
        )
    }

    fun display4ImageViewTarget(
        context: Context, path: String,
        isError: Boolean,
        isAudioOnly: Boolean,
        isCenterCrop: Boolean,
        isFitCenter: Boolean,
        isPlaceHolder: Boolean, imageViewTarget: TclImageViewTarget<Drawable>,
    ) {
        // Delegates with no signature; the internal overload takes no size, so nothing is
        // overridden.
        ImageLoaderInternal.display4ImageViewTarget(
            context,
            path,
            null,
            isCenterCrop,
            isFitCenter,
            isPlaceHolder,
            isError,
            isAudioOnly,
            imageViewTarget
        )
    }

    fun display4ImageViewTarget(
        context: Context, bitmap: Bitmap,
        isError: Boolean,
        isAudioOnly: Boolean,
        isCenterCrop: Boolean,
        isFitCenter: Boolean,
        isPlaceHolder: Boolean, imageViewTarget: TclImageViewTarget<Drawable>,
    ) {
        // Bitmap overload: the already decoded bitmap is the model, so no path is read.
        ImageLoaderInternal.display4ImageViewTarget(
            context,
            bitmap,
            null,
            isCenterCrop,
            isFitCenter,
            isPlaceHolder,
            isError,
            isAudioOnly,
            imageViewTarget
        )
    }

    fun displayImage4CustomTarget(
        context: Context, path: String, width: Int, height: Int, isAudioOnly: Boolean,
        target: TclCustomTarget<Drawable>,
    ) {
        // Unlike the forwarded methods, the size is always overridden here, whatever its value,
        // and disk caching is ALL; when the load fails, non-audio items show the loading icon
        // rather than the damage icon used internally.
        val requestOptions = RequestOptions().override(width, height)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(if (isAudioOnly) R.drawable.ic_media_item_audio_only else R.drawable.ic_media_item_loading)
        // The caller's target is wrapped in CustomTargetImp before Glide delivers into it.
        GlideApp.with(context).load(path).apply(requestOptions)
            .into(CustomTargetImp(target))
    }


    fun getBitmapFutureTarget(context: Context, uri: Uri): Bitmap? {
        // submit() with no size starts a load at the original size and returns a future; get()
        // below blocks until it finishes. Glide rejects get() on the main thread, and that, a
        // failed load or an interruption all end in the catch and yield null.
        val future: Future<Bitmap> = GlideApp.with(context)
            .asBitmap()
            .load(uri)
            .submit()
        var bitmap: Bitmap? = null
        try {
            bitmap = future.get()
        } catch (e: Exception) {
            Log.e(TAG, "getBitmapFutureTarget: ${e.message}", e)
        }
        return bitmap
    }

    @JvmOverloads
    fun getBitmapSync(
        context: Context,
        path: String,
        width: Int,
        height: Int,
        isCenterCrop: Boolean? = null,
        isResourceCache: Boolean? = null,
    ): Bitmap? {
        var bitmap: Bitmap? = null
        // Disk caching is RESOURCE only when isResourceCache is explicitly true, otherwise NONE,
        // so each call decodes from the source again unless the memory cache holds the result.
        var builder = GlideApp.with(context)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(if (true == isResourceCache) DiskCacheStrategy.RESOURCE else DiskCacheStrategy.NONE)
            .override(width, height)
        // Center crop is added only for an explicit true; otherwise no transform is added here.
        if (true == isCenterCrop) {
            builder = builder.centerCrop()
        }
        try {
            // Blocking call; any failure is logged and the method returns null.
            bitmap = builder
                .submit()
                .get()
        } catch (e: Exception) {
            Log.e(TAG, "getBitmapFutureTarget: ${e.message}", e)
        }
        return bitmap
    }

    fun init(context: Context) {
        // Raises Glide's memory cache and bitmap pool budgets above the default for every later
        // request in the process.
        Glide.get(context).setMemoryCategory(MemoryCategory.HIGH)
    }

}
