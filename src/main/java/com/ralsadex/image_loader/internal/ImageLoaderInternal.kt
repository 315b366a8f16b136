/*
 * Builds and starts Glide requests from a common set of flags: crop or fit transforms, an optional
 * signature, a loading placeholder, an error drawable chosen by the audio-only flag, an optional
 * override size and an optional listener. Each function gathers these into a fresh RequestOptions
 * and applies it to a drawable or bitmap request builder. It then ends the request in one of three
 * ways: preloading into the cache, drawing into an ImageView, or delivering to a wrapped
 * TclImageViewTarget. An override size is set only when both dimensions exceed MIN_SIZE, so
 * callers pass 0 to let the target decide. No state is kept between calls.
 */
package com.ralsadex.image_loader.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.ralsadex.image_loader.GlideApp
import com.ralsadex.image_loader.ImageLoaderCustomSign
import com.ralsadex.image_loader.R
import com.ralsadex.image_loader.request.RequestListenerImp
import com.ralsadex.image_loader.request.TclRequestListener
import com.ralsadex.image_loader.request.target.ImageViewTargetImp
import com.ralsadex.image_loader.request.target.TclImageViewTarget

class ImageLoaderInternal {
    companion object {
        // Sizes at or below this are not used as an override size
        private const val MIN_SIZE = 10
        /**
         * CheckResult is suppressed because a new RequestOptions is mutable: centerCrop and the
         * other option calls change it in place, so their return values can be dropped.
         */
        @SuppressLint("CheckResult") fun display4ImageViewTarget(
            context: Context,
            path: String,
            sign: ImageLoaderCustomSign? = null,
            isCenterCrop: Boolean, isFitCenter: Boolean, isPlaceHolder: Boolean, isError: Boolean,
            isAudioOnly: Boolean, imageViewTarget: TclImageViewTarget<Drawable>,
        ) {
            // Inside this apply block the receiver is the request builder, so apply(options), load
            // and into below are builder calls, not Kotlin's scope function.
            GlideApp.with(context).asDrawable().apply {
                val options = RequestOptions()
                // If both flags are set, fitCenter runs second and replaces the center crop.
                if (isCenterCrop) options.centerCrop()
                if (isFitCenter) options.fitCenter()
                sign?.let { options.signature(it) }
                if (isPlaceHolder) options.placeholder(R.drawable.ic_media_item_loading)
                // Audio-only items get the audio icon and everything else the damage icon; no
                // error image is set when isError is false.
                if (isError) options.error(if (isAudioOnly) R.drawable.ic_media_item_audio_only else R.drawable.ic_media_item_damage)
                apply(options)
                // ImageViewTargetImp wraps the caller's target so Glide can deliver into it.
                load(path).into(ImageViewTargetImp(imageViewTarget))
            }
        }

        @SuppressLint("CheckResult") fun display4ImageViewTarget(
            context: Context,
            bitmap: Bitmap,
            sign: ImageLoaderCustomSign?,
            isCenterCrop: Boolean, isFitCenter: Boolean, isPlaceHolder: Boolean, isError: Boolean,
            isAudioOnly: Boolean, imageViewTarget: TclImageViewTarget<Drawable>,
        ) {
            // Builds the options the same way as the path overload; only the model differs.
            GlideApp.with(context).asDrawable().apply {
                val options = RequestOptions()
                if (isCenterCrop) options.centerCrop()
                if (isFitCenter) options.fitCenter()
                sign?.let { options.signature(it) }
                if (isPlaceHolder) options.placeholder(R.drawable.ic_media_item_loading)
                if (isError) options.error(if (isAudioOnly) R.drawable.ic_media_item_audio_only else R.drawable.ic_media_item_damage)
                apply(options)
                // Glide's load(Bitmap) turns disk caching off for this request, and because it
                // runs after apply(options), that setting stands.
                load(bitmap).into(ImageViewTargetImp(imageViewTarget))
            }
        }

        @SuppressLint("CheckResult") internal fun preLoadImage(
            context: Context,
            path: String,
            sign: ImageLoaderCustomSign?,
            isPlaceHolder: Boolean,
            isError: Boolean,
            isAudioOnly: Boolean,
            isCenterCrop: Boolean,
            width: Int, height: Int,
            listener: TclRequestListener<Drawable>?,
        ) {
            GlideApp.with(context).asDrawable().apply {
                val options = RequestOptions()
                // Exactly one transform is always set here, with fitCenter as the fallback; in the
                // other functions both flags may be false.
                if (isCenterCrop) options.centerCrop() else options.fitCenter()
                sign?.let { options.signature(it) }
                if (isPlaceHolder) options.placeholder(R.drawable.ic_media_item_loading)
                if (isError) options.error(if (isAudioOnly) R.drawable.ic_media_item_audio_only else R.drawable.ic_media_item_damage)
                // Both sides must exceed MIN_SIZE: 300x200 is used as the override, while 0x0 or
                // 300x8 leaves the size unset.
                if (width > MIN_SIZE && height > MIN_SIZE) {
                    options.override(width, height)
                }
                // The listener is adapted through RequestListenerImp and attached before the load,
                // so it reports the outcome of a preload even though nothing is displayed.
                listener?.let {
                    listener(RequestListenerImp(listener))
                }
                apply(options)
                // preload() with no size loads at the original size, unless the override above was
                // set, which takes precedence; the result only fills Glide's caches.
                load(path).preload()
            }
        }

        @SuppressLint("CheckResult") internal fun preLoadImageBitmap(
            context: Context,
            path: String,
            sign: ImageLoaderCustomSign?,
            isPlaceHolder: Boolean,
            isError: Boolean,
            isAudioOnly: Boolean,
            isCenterCrop: Boolean,
            isFitCenter: Boolean,
            width: Int, height: Int,
            listener: TclRequestListener<Bitmap>?,
        ) {
            // Bitmap counterpart of preLoadImage, except that each transform follows its own flag
            // and neither is forced.
            GlideApp.with(context).asBitmap().apply {
                val options = RequestOptions()
                if (isCenterCrop) options.centerCrop()
                if (isFitCenter) options.fitCenter()
                sign?.let { options.signature(it) }
                if (isPlaceHolder) options.placeholder(R.drawable.ic_media_item_loading)
                if (isError) options.error(if (isAudioOnly) R.drawable.ic_media_item_audio_only else R.drawable.ic_media_item_damage)
                if (width > MIN_SIZE && height > MIN_SIZE) {
                    options.override(width, height)
                }
                listener?.let {
                    listener(RequestListenerImp(listener))
                }
                apply(options)
                // The result is decoded as a Bitmap and cached; no view receives it.
                load(path).preload()
            }
        }

        @SuppressLint("CheckResult") internal fun display4ImageView(
            context: Context,
            path: String,
            imageView: ImageView,
            sign: ImageLoaderCustomSign?,
            isPlaceHolder: Boolean,
            isError: Boolean,
            isAudioOnly: Boolean, isCenterCrop: Boolean, isFitCenter: Boolean,
            isDontAnimate: Boolean,
            width: Int, height: Int,listener:TclRequestListener<Drawable>?,
        ) {
            GlideApp.with(context).asDrawable().apply {
                val options = RequestOptions()
                sign?.let { options.signature(it) }
                if (isCenterCrop) options.centerCrop()
                if (isFitCenter) options.fitCenter()
                // dontAnimate drops the transition Glide would otherwise play when the image
                // replaces the placeholder.
                if (isDontAnimate) options.dontAnimate()
                if (isPlaceHolder) options.placeholder(R.drawable.ic_media_item_loading)
                if (isError) options.error(if (isAudioOnly) R.drawable.ic_media_item_audio_only else R.drawable.ic_media_item_damage)
                // The manager passes 0x0, so the override is normally skipped and the size comes
                // from the ImageView's laid-out dimensions.
                if (width > MIN_SIZE && height > MIN_SIZE) options.override(width, height)
                listener?.let {
                    listener(RequestListenerImp(listener))
                }
                apply(options)
                // With neither crop nor fit flag set, into(ImageView) lets Glide choose a
                // transform from the view's scaleType.
                load(path).into(imageView)
            }
        }

        @SuppressLint("CheckResult") internal fun display4ImageViewBitmap(
            context: Context,
            path: String,
            imageView: ImageView,
            sign: ImageLoaderCustomSign?,
            isPlaceHolder: Boolean,
            isError: Boolean,
            isAudioOnly: Boolean, isCenterCrop: Boolean, isFitCenter: Boolean,
            isDontAnimate: Boolean,
            width: Int, height: Int,listener:TclRequestListener<Bitmap>?,
        ) {
            // Bitmap variant of display4ImageView; the listener receives a Bitmap rather than a
            // Drawable.
            GlideApp.with(context).asBitmap().apply {
                val options = RequestOptions()
                sign?.let { options.signature(it) }
                if (isCenterCrop) options.centerCrop()
                if (isFitCenter) options.fitCenter()
                if (isDontAnimate) options.dontAnimate()
                if (isPlaceHolder) options.placeholder(R.drawable.ic_media_item_loading)
                if (isError) options.error(if (isAudioOnly) R.drawable.ic_media_item_audio_only else R.drawable.ic_media_item_damage)
                if (width > MIN_SIZE && height > MIN_SIZE) options.override(width, height)
                listener?.let {
                    listener(RequestListenerImp(listener))
                }
                apply(options)
                // The decoded Bitmap is set on the view, with the same 0x0 sizing and scaleType
                // rules as the Drawable variant.
                load(path).into(imageView)
            }
        }
    }
}
