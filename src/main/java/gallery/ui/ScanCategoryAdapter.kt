/*
 * Shows one row per scan-result category in a RecyclerView. Each row has a title chosen by
 * category type, a count-and-size line, a strip of thumbnail views and a delete-all button, and
 * clicks go to an optional listener. The flags set by setLayoutMode pick one of four precomputed
 * thumbnail sizes on each bind. The orientation flag also fixes maxItemCount at the first
 * onCreateViewHolder call, so setLayoutMode has to be called before any row is created.
 */
package gallery.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.get
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.res.ClearLayoutDimens
import app.res.Integers
import app.res.Layout
import app.res.StringIds
import app.res.ViewIds
import com.ralsadex.image_loader.ImageLoaderManager
import ext.ViewExtKt.setOnClickListenerOrNull
import gallery.model.ScanFinishItem
import imageclear.data.ImageClearItem

class ScanCategoryAdapter(
    cxt: Context,
    private val listener: CategoryClickListener?,
) : ListAdapter<ScanFinishItem, ScanCategoryAdapter.CategoryViewHolder>(GalleryDiffCallback()) {

    /**
     * Both callbacks receive the category type int. The delete callback also gets that row's
     * visible list, which may be null.
     */
    interface CategoryClickListener {
        // 点击一类，进入一类
        fun onCategoryClick(type: Int)
        // 删除一类的全部
        fun onDeleteAllClick(type: Int, visibleList: ArrayList<ImageClearItem>?)
    }

    /**
     * requireViewById throws if the inflated layout lacks any of these ids.
     */
    class CategoryViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val deleteAllButton: View = root.requireViewById(ViewIds.btnDeleteAllCategoryImgs)
        val categoryTitle: TextView = root.requireViewById(ViewIds.txtCategory)
        val countAndSize: TextView = root.requireViewById(ViewIds.txtCountAndSize)
        val imageContainer: ViewGroup = root.requireViewById(ViewIds.categoryImgContainer)
    }

    private var isLandscape = false
    private var isSmall = false
    /**
     * Stays 0 until the first onCreateViewHolder. After that it is never read from resources
     * again, even if the orientation changes.
     */
    private var maxItemCount = 0
    /**
     * Pixel sizes are resolved once at construction, and applyImageSizes picks one of them per
     * bind.
     */
    private val imageSize = cxt.resources.getDimensionPixelSize(ClearLayoutDimens.category_small_img_size)
    private val landImageSize = cxt.resources.getDimensionPixelSize(ClearLayoutDimens.category_small_img_size_land)
    private val smallImageSize = cxt.resources.getDimensionPixelSize(ClearLayoutDimens.category_small_img_size_small)
    private val smallImageSizeLand = cxt.resources.getDimensionPixelSize(ClearLayoutDimens.category_small_img_size_small_land)
    private val iconMarginEnd = cxt.resources.getDimensionPixelSize(ClearLayoutDimens.category_small_icon_margin_end)
    private val iconMarginEndLand = cxt.resources.getDimensionPixelSize(ClearLayoutDimens.category_small_icon_margin_end_land)

    // 分类类型对应的标题
    @StringRes
    private fun getTitleRes(type: Int): Int {
        // Only types 1 to 4 are valid; any other type throws and aborts the bind.
        return when (type) {
            1 -> StringIds.blurred_photos
            2 -> StringIds.screen_photos
            3 -> StringIds.brightness_photos
            4 -> StringIds.similar_photos
            else -> throw IllegalArgumentException()
        }
    }

    private fun loadImage(path: String, imageView: ImageView) {
        ImageLoaderManager.getInstance().display4ImageView(
            imageView.context,
            path,
            imageView,
            true,
            true,
            false,
            true,
            false,
            true,
            null
        )
    }

    private fun applyImageSizes(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            // Each child is cast to margin params and given the same square size. Example:
            // isLandscape true with isSmall false selects landImageSize, and both false selects
            // imageSize.
            val params = group[i].layoutParams as ViewGroup.MarginLayoutParams
            if (isLandscape && !isSmall) {
                params.width = landImageSize
                params.height = landImageSize
            } else if (isSmall && !isLandscape) {
                params.width = smallImageSize
                params.height = smallImageSize
            } else if (isSmall && isLandscape) {
                params.width = smallImageSizeLand
                params.height = smallImageSizeLand
            } else {
                params.width = imageSize
                params.height = imageSize
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = getItem(position)
        val type = item.type
        val visibleList = item.visibleList
        holder.categoryTitle.setText(getTitleRes(type))
        // 计数和大小
        holder.countAndSize.text = holder.itemView.resources.getString(
            StringIds.category_count_and_size,
            if (visibleList.isNullOrEmpty()) 0 else visibleList.size,
            item.getSizeText()
        )
        if (visibleList.isNullOrEmpty()) {
            // 数据为空，则隐藏整个图片容器
            holder.imageContainer.visibility = View.GONE
        } else {
            holder.imageContainer.visibility = View.VISIBLE
            applyImageSizes(holder.imageContainer)
            // Fills no more views than the container holds, maxItemCount allows and the list has.
            // Example: 6 children, maxItemCount 4 and 10 items give 4, so indices 0 to 3 show
            // images and 4 and 5 are hidden below.
            val itemCount = minOf(holder.imageContainer.childCount, maxItemCount, visibleList.size)
            var lastIndex = 0
            for (i in 0 until itemCount) {
                val view = holder.imageContainer[i]
                view.visibility = View.VISIBLE
                // A child with the delete-all id is made visible but is not an ImageView, so no
                // image is loaded into it.
                if (view.id != ViewIds.btnDeleteAllCategoryImgs) {
                    loadImage((visibleList[i] as ImageClearItem).filePath, view as ImageView)
                }
                lastIndex = i
            }
            // Remaining slots become INVISIBLE rather than GONE, so they keep their space in the
            // row; the delete-all button is left as it is.
            for (i in lastIndex + 1 until holder.imageContainer.childCount) {
                val view = holder.imageContainer[i]
                if (view.id != ViewIds.btnDeleteAllCategoryImgs) {
                    view.visibility = View.INVISIBLE
                }
            }
        }
        // Listeners are set on every bind, so a recycled holder calls back with the current row's
        // type and list.
        setOnClickListenerOrNull(holder.itemView) {
            listener?.onCategoryClick(type)
        }
        setOnClickListenerOrNull(holder.deleteAllButton) {
            listener?.onDeleteAllClick(type, visibleList)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        if (maxItemCount <= 0) {
            maxItemCount = if (isLandscape) {
                parent.context.resources.getInteger(Integers.maxItemCountLand)
            } else {
                parent.context.resources.getInteger(Integers.maxItemCount)
            }
        }
        // The row is inflated against parent without attaching, as RecyclerView requires.
        val root = LayoutInflater.from(parent.context).inflate(
            Layout.layout_scan_result_item,
            parent,
            false
        )
        return CategoryViewHolder(root)
    }

    /**
     * Only stores the flags. Rows that are already bound change size only when they are rebound.
     */
    fun setLayoutMode(isLand: Boolean, isSmall: Boolean) {
        this.isLandscape = isLand
        this.isSmall = isSmall
    }
}
