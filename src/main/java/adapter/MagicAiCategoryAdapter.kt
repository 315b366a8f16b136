/*
 * Shows a vertical list of categories, each row holding its own horizontal list of templates. Each
 * time a row is bound, the outer adapter sets the category's title and builds a new inner adapter
 * filled with that category's templates. The inner adapter passes a tapped template to the same
 * onTemplateClick that the outer adapter was given.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ItemListSyviTecBinding
import app.binding.ItemListSyviTecCategoryBinding
import com.ai.gallery.model.SyviTecBean
import com.ai.gallery.model.SyviTecCategoryBean
import com.bumptech.glide.Glide
import recycler.BaseProductAdapter

/**
 * The AI magic tab's list: one row a category, its templates in a horizontal list; a tap on a
 * template hands it to onTemplateClick.
 */
class MagicAiCategoryAdapter(
    context: Context,
    private val onTemplateClick: (SyviTecCategoryBean) -> Unit,
) : BaseProductAdapter<SyviTecBean, ItemListSyviTecBinding>(context) {

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup) =
        ItemListSyviTecBinding.inflate(inflater, parent, false)

    override fun bind(binding: ItemListSyviTecBinding, item: SyviTecBean, position: Int) {
        binding.mTxtTitle.text = item.category
        // A new layout manager and a new inner adapter are set on every bind, so a recycled row
        // shows only the templates of the category it now holds, never those of its previous one.
        binding.mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.mRecyclerView.adapter = TemplateAdapter(context, onTemplateClick).also { it.addData(item.template) }
    }

    private class TemplateAdapter(context: Context, private val onClick: (SyviTecCategoryBean) -> Unit) :
        BaseProductAdapter<SyviTecCategoryBean, ItemListSyviTecCategoryBinding>(context) {
        init {
            // getOrNull ignores a click whose position is no longer in allData, for example
            // position 5 in a list of 3 templates, instead of throwing.
            setOnItemClickListener { allData.getOrNull(it)?.let(onClick) }
        }

        override fun createBinding(inflater: LayoutInflater, parent: ViewGroup) =
            ItemListSyviTecCategoryBinding.inflate(inflater, parent, false)

        override fun bind(binding: ItemListSyviTecCategoryBinding, item: SyviTecCategoryBean, position: Int) {
            binding.mTxtName.text = item.name
            binding.mTxtVip.visibility = if (item.vip) View.VISIBLE else View.GONE
            Glide.with(binding.mImgPreview).load(item.coverUrl).into(binding.mImgPreview)
        }
    }
}
