/*
 * Builds each guide page as a bare ImageView in code, with no layout file. Each item is a drawable
 * resource id, and its picture fills the page, cropped to fit.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import recycler.BaseProductAdapter

/**
 * The intro guide's pages, one picture each.
 */
class MagicAiIntroAdapter(context: Context) : BaseProductAdapter<Int, MagicAiIntroAdapter.PageBinding>(context) {

    /**
     * Wraps the ImageView so it fits the adapter's ViewBinding type; root returns that same view.
     */
    class PageBinding(private val image: ImageView) : ViewBinding {
        override fun getRoot() = image
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup) = PageBinding(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun bind(binding: PageBinding, item: Int, position: Int) {
        binding.root.setImageResource(item)
    }
}
