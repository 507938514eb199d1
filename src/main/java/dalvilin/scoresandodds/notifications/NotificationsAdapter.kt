/*
 * Turns three lists of notification settings into one flat list of rows, with section headers,
 * dividers and a final sportsbooks row, all built once in the constructor. onCreateViewHolder
 * picks one of three layouts by view type, and onBindViewHolder fills the row from the item's
 * content. Each switch change is written back into its NotificationItem and then passed to
 * itemCheckListener. A tap on the sportsbooks row goes to sportsbooksSelectedListener, and
 * updateSportsbooksItem changes the count that row shows.
 */
package dalvilin.scoresandodds.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.ListHeaderSetAlertBinding
import dalvilin.scoresandodds.databinding.ListItemSetAlertBinding
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter

class NotificationsAdapter(
    context: Context,
    gameNotifications: List<NotificationItem>,
    lineNotifications: List<NotificationItem>,
    lineSubNotifications: List<NotificationItem>,
) : BaseSectionAdapter() {

    companion object {
        private const val kItemTypeHeader = 1
        private const val kItemTypeDivider = 2
        private const val kItemTypeSportsbooks = 3

        /**
         * These public types reach ItemCheckListener, so a receiver can tell which of the three
         * lists a toggled item came from.
         */
        const val kItemTypeGameNotification = 4
        const val kItemTypeLineNotification = 5
        const val kItemTypeLineSubNotification = 6
    }

    var itemCheckListener: ItemCheckListener? = null

    var sportsbooksSelectedListener: BaseItemClickListener<Int>? = null

    /**
     * Row order: header, games, divider, header, line sub-alerts, divider, line alerts, divider,
     * sportsbooks. With 2 game, 1 sub and 3 line items that gives 12 rows, and the sportsbooks row
     * sits at index 11.
     */
    init {
        items.clear()
        items.add(Item(kItemTypeHeader, context.getString(R.string.settings_activity_game_alerts)))
        gameNotifications.forEach { gameNotification ->
            items.add(Item(kItemTypeGameNotification, gameNotification))
        }
        items.add(Item(kItemTypeDivider))
        items.add(Item(kItemTypeHeader, context.getString(R.string.settings_activity_line_move_alerts)))
        lineSubNotifications.forEach { lineSubNotification ->
            items.add(Item(kItemTypeLineSubNotification, lineSubNotification))
        }
        items.add(Item(kItemTypeDivider))
        lineNotifications.forEach { lineNotification ->
            items.add(Item(kItemTypeLineNotification, lineNotification))
        }
        items.add(Item(kItemTypeDivider))
        // The count starts at 0 until updateSportsbooksItem supplies the real number.
        items.add(Item(kItemTypeSportsbooks, 0))
    }

    /**
     * The else branch also serves the sportsbooks row, which shares list_item_set_alert with all
     * three notification types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when(viewType) {
            kItemTypeHeader -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_header_set_alert, parent, false))
            kItemTypeDivider -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_divider, parent, false))
            else -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_set_alert, parent, false))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        when(itemViewType) {
            kItemTypeHeader -> {
                val headerBinding = ListHeaderSetAlertBinding.bind(holder.itemView)
                // Header items are only ever built with String content, so this cast matches.
                headerBinding.textView.text = items[position].content as String
            }
            kItemTypeLineNotification, kItemTypeGameNotification, kItemTypeLineSubNotification -> {
                val alertBinding = ListItemSetAlertBinding.bind(holder.itemView)
                val notification = items[position].content as NotificationItem
                when(itemViewType) {
                    kItemTypeGameNotification -> {
                        alertBinding.title.text = notification.title
                    }
                    kItemTypeLineNotification -> {
                        alertBinding.title.text = notification.title
                    }
                    kItemTypeLineSubNotification -> {
                        alertBinding.title.text = notification.title
                    }
                }
                // INVISIBLE keeps the subtitle's space; the sportsbooks row makes it visible, so a
                // recycled view has to be reset here.
                alertBinding.subtitle.visibility = View.INVISIBLE

                if(notification.summary != null) {
                    alertBinding.summary.visibility = View.VISIBLE
                    alertBinding.summary.text = notification.summary
                }
                else {
                    alertBinding.summary.visibility = View.GONE
                    alertBinding.summary.text = null
                }

                // The view may have come from the sportsbooks row, which hides the switch.
                alertBinding.toggleSwitch.visibility = View.VISIBLE
                // Detach the listener left by a recycled row before changing the checked state
                alertBinding.toggleSwitch.setOnCheckedChangeListener(null)
                // Had the old listener stayed attached, this assignment would overwrite the
                // previous row's NotificationItem and report it.
                alertBinding.toggleSwitch.isChecked = notification.checked
                // The lambda captures this bind's notification and view type; storing checked
                // keeps the switch right when the row is rebound after scrolling.
                alertBinding.toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
                    notification.checked = isChecked
                    itemCheckListener?.onItemChecked(itemViewType, notification.notification, isChecked)
                }
            }
            kItemTypeSportsbooks -> {
                val alertBinding = ListItemSetAlertBinding.bind(holder.itemView)
                alertBinding.title.text = holder.itemView.resources.getString(R.string.settings_activity_sportsbooks).lowercase()
                alertBinding.subtitle.visibility = View.VISIBLE
                // The content holds the latest count as an Int, and the resource string supplies
                // the format template.
                alertBinding.subtitle.text = String.format(holder.itemView.resources.getString(R.string.settings_activity_sportsbooks_summary), items[position].content as Int)
                alertBinding.toggleSwitch.visibility = View.INVISIBLE
                // The whole row is clickable, and the listener receives null rather than a
                // position.
                holder.itemView.setOnClickListener {
                    sportsbooksSelectedListener?.onItemClicked(null)
                }
            }
        }
    }

    /**
     * The constructor appends exactly one sportsbooks row, so the index is its last position, for
     * example 11 of 12, and notifyItemChanged rebinds only that row.
     */
    fun updateSportsbooksItem(selectedCount: Int) {
        val index = items.indexOfFirst { item ->
            item.type == kItemTypeSportsbooks
        }
        items[index].content = selectedCount
        notifyItemChanged(index)
    }
}
