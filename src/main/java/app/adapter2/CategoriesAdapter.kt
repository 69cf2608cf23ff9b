/*
 * Shows categories in a RecyclerView and narrows them by a case-insensitive name search. setItems
 * fills both the full list and the shown list. The Filter builds a subset from the full list, and
 * publishResults swaps that subset into the shown list. Row taps and whether the result is empty
 * are reported through CategoryListener.
 */
package app.adapter2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import app.binding.PeldaVelCategoriesItemBinding
import app.saved.PeldaVelCategory
import java.util.Locale

class CategoriesAdapter(
    private val listener: CategoryListener
) : RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder>() {

    /**
     * Full set from the last setItems call; filtering always reads from here, so a shorter query
     * can widen the results again.
     */
    private val items: ArrayList<PeldaVelCategory> = ArrayList()
    /**
     * Rows actually displayed: getItemCount and onBindViewHolder index into this list, so it
     * should change only together with a notify call.
     */
    private val filteredItems: ArrayList<PeldaVelCategory> = ArrayList()

    init {
        filteredItems.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(
            PeldaVelCategoriesItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun getItemCount(): Int = filteredItems.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(filteredItems[position], listener)
    }

    /**
     * Replacing the data also drops any active filter, because the shown list becomes a copy of
     * all the new items.
     */
    fun setItems(data: List<PeldaVelCategory>) {
        items.clear()
        items.addAll(data)
        filteredItems.clear()
        filteredItems.addAll(data)
        notifyDataSetChanged()
    }

    class CategoryViewHolder(private val binding: PeldaVelCategoriesItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")

        fun bind(item: PeldaVelCategory, listener: CategoryListener) {
            // Example: a category named "billing" with 3 responses shows as "BILLING (3)".
            val text = item.name.uppercase(Locale.ROOT) + " (" + item.responses.size + ")"
            binding.text.text = text
            // The click hands back the item captured at bind time rather than a position, so the
            // tap reaches the category the row shows.
            binding.root.setOnClickListener { listener.onItemClicked(item) }
        }
    }

    fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this on a background thread, so it only reads items and builds a new
             * list rather than touching filteredItems.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val filteredList: ArrayList<PeldaVelCategory> = ArrayList()
                if (charString.isEmpty()) {
                    filteredList.clear()
                    filteredList.addAll(items)
                } else {
                    // Case-insensitive substring match: the query "ar" keeps "Cars" and "Parts"
                    // but not "Bikes".
                    filteredList.addAll(items.filter { category ->
                        category.name.lowercase(Locale.ROOT).contains(
                            charString.lowercase(Locale.ROOT),
                            false
                        )
                    })
                }
                val filterResults = FilterResults()
                filterResults.count = filteredList.size
                filterResults.values = filteredList
                return filterResults
            }

            /**
             * Runs on the UI thread and reports to the listener whether nothing matched before the
             * list is redrawn.
             */
            override fun publishResults(charSequence: CharSequence, results: FilterResults) {
                filteredItems.clear()
                filteredItems.addAll(results.values as ArrayList<PeldaVelCategory>)
                listener.onEmptyStateChanged(filteredItems.isEmpty())
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Callbacks supplied by the host: row taps, and after each filter pass a flag telling whether
     * no rows are shown.
     */
    interface CategoryListener {
        fun onItemClicked(item: PeldaVelCategory)
        fun onEmptyStateChanged(isEmpty: Boolean)
    }
}
