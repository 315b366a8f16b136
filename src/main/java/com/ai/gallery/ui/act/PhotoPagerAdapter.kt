/*
 * Each page is one full-size ImageView filled with the picture at the same index in urls.
 * Assigning urls rebinds every page, and Glide loads each URL into its page's view.
 */
package com.ai.gallery.ui.act

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** Pages of pictures loaded from their URLs. */
class PhotoPagerAdapter : RecyclerView.Adapter<PhotoPagerAdapter.Holder>() {
    /**
     * The holder's whole view is the ImageView, so nothing else is drawn on a page.
     */
    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    var urls: List<String> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            /**
             * The new list can differ anywhere from the old one, so the whole data set is
             * refreshed rather than single pages.
             */
            notifyDataSetChanged()
        }

    override fun getItemCount() = urls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Fills the page and crops the overflow, so pictures of any shape cover the page without
        // bars.
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Glide ties the request to the view, so a recycled page drops its earlier load and shows
        // only this position's picture.
        Glide.with(holder.image).load(urls[position]).into(holder.image)
    }
}
