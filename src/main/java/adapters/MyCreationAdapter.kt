/*
 * Binds each creation row from its bean. The year header shows only when mShowTime is not empty.
 * The creation time is formatted as year-month-day hours:minutes, and the cover and up to four
 * photos are loaded with Glide. The check box reports each change through onSelect together with
 * the row's position.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ItemAvatarPreviewBinding
import app.res2.LayoutRes2
import com.ai.gallery.model.MyCreationBean
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import recycler.BaseProductAdapter

/**
 * My creations: one row a creation, its year above the first of each year, its pictures, and a
 * check box in edit mode whose changes go to onSelect(position, checked).
 */
class MyCreationAdapter(
    context: Context,
    private val onSelect: (Int, Boolean) -> Unit,
) : BaseProductAdapter<MyCreationBean, ItemAvatarPreviewBinding>(context) {

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup) =
        ItemAvatarPreviewBinding.bind(inflater.inflate(LayoutRes2.item_list_my_creation_show_time, parent, false))

    override fun bind(binding: ItemAvatarPreviewBinding, item: MyCreationBean, position: Int) {
        binding.mTxtShowTime.visibility = if (item.mShowTime.isEmpty()) View.GONE else View.VISIBLE
        binding.mTxtShowTime.text = item.mShowTime
        binding.mTxtName.text = item.name
        binding.mTxtTime.text = TimeUtils.millis2String(item.createTime, "yyyy-MM-dd HH:mm")
        Glide.with(binding.mImgPreview).load(item.coverUrl).into(binding.mImgPreview)
        // The four views take the first four photoUrls in order. With two URLs, the third and
        // fourth views are hidden, and any URL after the fourth is not shown.
        listOf(binding.mImgAvatar1, binding.mImgAvatar2, binding.mImgAvatar3, binding.mImgAvatar4).forEachIndexed { i, view ->
            val url = item.photoUrls.getOrNull(i)
            view.visibility = if (url == null) View.GONE else View.VISIBLE
            if (url != null) Glide.with(view).load(url).into(view)
        }
        // The listener is removed before isChecked is set. Otherwise, restoring a recycled row's
        // checked state would call onSelect for a change the user never made.
        binding.mCheckBox.setOnCheckedChangeListener(null)
        binding.mCheckBox.visibility = if (item.mEditMode) View.VISIBLE else View.GONE
        binding.mCheckBox.isChecked = item.mSelect
        binding.mCheckBox.setOnCheckedChangeListener { _, checked -> onSelect(position, checked) }
    }
}
