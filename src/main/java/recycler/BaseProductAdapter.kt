/*
 * Keeps item data in allData and converts between data indexes and adapter positions by
 * headerCount, which is 1 while a header listener is set and 0 otherwise. Subclasses create and
 * fill the bindings; the adapter adds the header holder, the change notifications and the click
 * listener.
 */
package recycler

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A list adapter over view bindings, with an optional header view above the items. Positions handed
 * to listeners are indexes into allData, the header not counted.
 */
abstract class BaseProductAdapter<T, VB : ViewBinding>(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Supplies the header view when one is added. */
    interface Listener {
        fun getHeaderView(parent: ViewGroup): View
    }

    class BindingHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)

    val allData = mutableListOf<T>()
    private var header: Listener? = null
    private var onItemClick: ((Int) -> Unit)? = null

    protected abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup): VB
    protected abstract fun bind(binding: VB, item: T, position: Int)

    private val headerCount get() = if (header == null) 0 else 1

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addHeader(listener: Listener) {
        header = listener
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeHeader() {
        if (header != null) {
            header = null
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        allData.clear()
        notifyDataSetChanged()
    }

    fun addData(items: List<T>) {
        // itemCount includes the header, so the inserted range starts after it. With a header and
        // 3 items, adding 2 notifies positions 4 and 5.
        val start = itemCount
        allData.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun setItems(items: List<T>) = addData(items)

    fun removeItem(item: T) {
        val index = allData.indexOf(item)
        if (index >= 0) {
            allData.removeAt(index)
            notifyItemRemoved(index + headerCount)
        }
    }

    fun updateItem(item: T, position: Int) {
        // position is a data index, not an adapter position; an index outside allData throws.
        allData[position] = item
        notifyItemChanged(position + headerCount)
    }

    fun count() = allData.size

    override fun getItemCount() = allData.size + headerCount

    override fun getItemViewType(position: Int) = if (position < headerCount) HEADER else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val headerListener = header
        if (viewType == HEADER && headerListener != null) {
            val view = headerListener.getHeaderView(parent)
            (view.parent as? ViewGroup)?.removeView(view)
            return HeaderHolder(view)
        }
        return BindingHolder(createBinding(LayoutInflater.from(parent.context), parent))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is BindingHolder<*>) return
        val index = position - headerCount
        bind(holder.binding as VB, allData[index], index)
        holder.itemView.setOnClickListener {
            // The position is read at click time, so later inserts and removals are taken into
            // account. A holder no longer in the adapter gives NO_POSITION (-1), which stays
            // negative here and is ignored.
            val at = holder.bindingAdapterPosition - headerCount
            if (at >= 0) onItemClick?.invoke(at)
        }
    }

    companion object {
        /**
         * The header row's view type; every other row uses ITEM.
         */
        private const val HEADER = 1
        private const val ITEM = 0
    }
}
