/*
 * Shows departments in a RecyclerView with a text filter, following the same pattern as the agent
 * list. setData loads both the full list and the shown list, the Filter searches the full list,
 * and publishResults replaces the shown one. Each row draws a title avatar. Negative ids get their
 * own icon and color. The department whose id equals the listener's selectedId gets a border. Taps
 * go straight to the listener.
 */
package app.ui.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDepartmentBinding
import app.ui.extensions.ViewUtils.setAvatar
import departments.Department
import app.ui2.dpToPx
import app.ui.extensions.getColorCompat
import com.goodayapps.widget.AvatarView.VolumetricType
import com.synevik.agent2.R
import java.util.ArrayList

class DepartmentsAdapter internal constructor(private val listener: DepartmentListener) : RecyclerView.Adapter<DepartmentsAdapter.DepartmentViewHolder>() {
    /**
     * Full department list that the filter searches.
     */
    private var items: MutableList<Department> = ArrayList()
    /**
     * Departments on screen; binding and item count read only this list.
     */
    private var filteredItems: MutableList<Department> = ArrayList()

    init {
        this.filteredItems.addAll(items)
    }

    override fun onBindViewHolder(holder: DepartmentViewHolder, position: Int) {
        holder.bind(filteredItems[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentViewHolder {
        val binding = ItemDepartmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DepartmentViewHolder(binding)
    }

    /**
     * Replaces both lists and drops the result of any active query; onEmptyStateChanged is not
     * called here.
     */
    fun setData(data: List<Department>) {
        items.clear()
        items.addAll(data)
        filteredItems.clear()
        filteredItems.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = filteredItems.size

    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                // An empty query keeps all departments. Otherwise a department matches if its
                // lowercased name contains the lowercased query, or if its id text contains the
                // query. For example, "sal" matches "Sales" and "4" matches id 14.
                val filtered = if (constraint.toString().isEmpty()) {
                    items.toMutableList()
                } else {
                    items.filter {
                        val containsConstraint = it.name.lowercase().contains(constraint.toString().lowercase())
                        val containsId = it.id.toString().contains(constraint.toString())
                        containsConstraint || containsId
                    }.toMutableList()
                }

                val results = FilterResults()
                with (results) {
                    count = filtered.size
                    values = filtered
                }
                return results
            }

            /**
             * Runs after performFiltering. The ArrayList cast holds because toMutableList yields
             * an ArrayList. Listeners learn about emptiness only through this path.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                filteredItems.clear()
                with (filteredItems) {
                    addAll(results.values as ArrayList<Department>)
                }
                listener.onEmptyStateChanged(filteredItems.isEmpty())
                notifyDataSetChanged()
            }
        }
    }

    class DepartmentViewHolder(private val binding: ItemDepartmentBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Read once from the inflated layout, before any bind changes avatarMargin, so unselected
         * rows can restore it.
         */
        private val defaultAvatarMargin = binding.avatar.avatarMargin

        fun bind(model: Department, listener: DepartmentListener) {
            // A negative id marks the unassigned entry: a tinted icon, a colorClose background and
            // VolumetricType.ALL.
            val isUnassignedDepartment = model.id < 0
            val selected = model.id == listener.selectedId

            binding.name.text = model.name
            val customDrawable: Drawable? = if (isUnassignedDepartment) {
                androidx.appcompat.content.res.AppCompatResources.getDrawable(binding.root.context, R.drawable.ic_unasigned_departments)?.apply {
                    colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                }
            } else {
                null
            }

            val color = binding.root.context.getColorCompat(
                if (isUnassignedDepartment) R.color.colorClose else R.color.color_avatar_placeholder)
            // The first avatar argument is left at its default value
            binding.avatar.setAvatar(avatarUrl = null, title = model.name, backgroundColor = color, defaultBackground = customDrawable)
            // Set on every row but visible only where the selected branch below gives a nonzero
            // border width.
            binding.avatar.borderColor = binding.root.context.getColorCompat(R.color.colorPrimary)
            binding.avatar.setVolumetricType(if (isUnassignedDepartment) VolumetricType.ALL else VolumetricType.PLACEHOLDER)
            // The selected department gets a 2 dp border and 2 dp avatar margin. Other rows get
            // border width 0 and the layout's avatar margin because recycled holders may carry the
            // selected style.
            if (selected) {
                binding.avatar.borderWidth = binding.root.context.dpToPx(2)
                binding.avatar.avatarMargin = binding.root.context.dpToPx(2)
            } else {
                binding.avatar.borderWidth = 0
                binding.avatar.avatarMargin = defaultAvatarMargin
            }

            // Unlike the agent list, a tap shows no progress indicator and only notifies the
            // listener.
            binding.root.setOnClickListener {
                onItemClick(listener, model, it)
            }
        }

        companion object {
            private fun onItemClick(listener: DepartmentListener, model: Department, view: View) {
                listener.onDepartmentClick(model)
            }
        }
    }

    /**
     * selectedId is read on each bind, so a change shows only after rows are rebound, for example
     * through notifyDataSetChanged.
     */
    interface DepartmentListener {
        val selectedId: Int
        fun onEmptyStateChanged(isEmpty: Boolean)
        fun onDepartmentClick(model: Department)
    }
}
