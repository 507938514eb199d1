/*
 * Lists sportsbooks as rows with a title and a switch. Each toggle is written back to the row's
 * SportsbookItem before the sportsbook id is reported to itemCheckListener. The caller owns items
 * and keeps it fixed, since each switch listener indexes it by the position captured at bind time.
 */
package dalvilin.scoresandodds.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.ListItemSetAlertBinding
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter.ViewHolder

internal class SportsbooksAdapter(private val items: List<SportsbookItem>) : RecyclerView.Adapter<ViewHolder>() {

    interface ItemCheckListener {
        fun onItemChecked(notification: Int, checked: Boolean)
    }

    var itemCheckListener: ItemCheckListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_set_alert, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The view binding is looked up anew on every bind, since the holder keeps only the view.
        val binding = ListItemSetAlertBinding.bind(holder.itemView)
        binding.title.text = items[position].sportsbook.name
        // Detach the listener left by a recycled row before changing the checked state
        binding.toggleSwitch.setOnCheckedChangeListener(null)
        binding.toggleSwitch.isChecked = items[position].checked
        binding.toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            items[position].checked = isChecked
            // itemCheckListener may be null, and the item still keeps the new state.
            itemCheckListener?.onItemChecked(items[position].sportsbook.id, isChecked)
        }
    }
}
