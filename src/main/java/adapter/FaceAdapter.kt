package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ItemPreviewLoadingBinding
import app.res2.MipmapIds
import app.res2.LayoutRes2
import com.ai.gallery.model.FaceBean
import com.bumptech.glide.Glide
import recycler.BaseProductAdapter

/**
 * The faces of the select-face dialog: each saved face (type 0, marked when selected, with a
 * delete mark in delete mode), then the add entry (type 1) and the edit entry (type 2).
 * In saved mode (Me's saved faces) no face is marked as selected.
 */
class FaceAdapter(context: Context, private val savedMode: Boolean) :
    BaseProductAdapter<FaceBean, ItemPreviewLoadingBinding>(context) {

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup) =
        ItemPreviewLoadingBinding.bind(inflater.inflate(LayoutRes2.item_list_select_edit_face, parent, false))

    override fun bind(binding: ItemPreviewLoadingBinding, item: FaceBean, position: Int) = with(binding) {
        when (item.type) {
            1 -> mImgPreview.setImageResource(MipmapIds.ic_add)
            2 -> mImgPreview.setImageResource(MipmapIds.ic_my_creation_edit)
            else -> Glide.with(mImgPreview).load(item.path).into(mImgPreview)
        }
        mViewBg.visibility = if (item.type == 0 && item.mSelect && !savedMode) View.VISIBLE else View.GONE
        mImgDelete.visibility = if (item.type == 0 && item.mDeleteMode) View.VISIBLE else View.GONE
        mPbLoading.visibility = View.GONE
    }

    fun setOnItemClick(listener: (Int) -> Unit) = setOnItemClickListener(listener)

    fun addItem(item: FaceBean) = addData(listOf(item))

    fun addItems(items: List<FaceBean>, index: Int) {
        allData.addAll(index, items)
        notifyItemRangeInserted(index, items.size)
    }

    fun insertItem(item: FaceBean, index: Int) = addItems(listOf(item), index)
}
