/*
 * Binds each card pack: the card count, price, unit price text and notice. The notice is hidden
 * when it is empty, and the loading group shows while the pack is being paid for. The card's
 * selected state follows mSelect, while clicks and data pass through to the base adapter.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ItemListGenerateCardBinding
import com.ai.gallery.model.ProductBean
import recycler.BaseProductAdapter

/** The card packs of the buy-card dialog: cards, price and note; the selected pack is marked. */
class ProductAdapter(context: Context) : BaseProductAdapter<ProductBean, ItemListGenerateCardBinding>(context) {

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup) =
        ItemListGenerateCardBinding.inflate(inflater, parent, false)

    override fun bind(binding: ItemListGenerateCardBinding, item: ProductBean, position: Int) = with(binding) {
        mTxtNums.text = item.num.toString()
        mTxtPrice.text = item.price
        mTxtUnitprice.text = item.info
        mTxtOff.text = item.notice
        mTxtOff.visibility = if (item.notice.isEmpty()) View.GONE else View.VISIBLE
        mGroupLoading.visibility = if (item.isPaying) View.VISIBLE else View.GONE
        root.isSelected = item.mSelect
    }

    /**
     * The listener receives the clicked position, not the pack itself.
     */
    fun setOnItemSelected(listener: (Int) -> Unit) = setOnItemClickListener(listener)

    fun setData(items: List<ProductBean>) = setItems(items)
}
