/*
 * Backs a dropdown menu whose rows mix sportsbooks, line types and line subtypes, each tagged with
 * a type code in the inherited items list. The setters append in call order, and binding casts
 * each entry's content by its code to pick the row text. Clicks report only the position, so
 * listeners index back into that list.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.ListDropdownItemBinding
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class MenuAdapter : BaseHeaderFooterAdapter() {
    companion object {
        /**
         * Type codes tag each entry so binding knows which cast to apply.
         */
        private const val kItemSportbook = 1
        private const val kItemLineType = 2
        private const val kItemLineSubtype = 3
    }

    var itemClickListener: BaseItemClickListener<Int>? = null

    init {
        items =  ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_dropdown_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = ListDropdownItemBinding.bind(holder.itemView)
        val item = items[position]

        binding.ivIcon.visibility = View.GONE
        // An unrecognised type code yields null, leaving the row text blank.
        binding.tvTitle.text = when(item.type) {
            kItemSportbook -> (item.content as Sportsbook).name
            kItemLineType -> (item.content as LineType).title
            kItemLineSubtype -> (item.content as LineSubtype).title
            else -> null
        }

        // Position is read at click time, not captured at bind.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClicked(holder.adapterPosition) }
    }

    /**
     * Appends without clearing, so repeated calls add duplicate rows.
     */
    fun setSportsbooks(sportsbooks:List<Sportsbook>){
        for (item in sportsbooks) {
            items.add(Item(kItemSportbook, item))
        }
    }

    fun setLineTypes(lineTypes: List<LineType>){
        for (item in lineTypes) {
            items.add(Item(kItemLineType, item))
        }
    }

    fun setLineSubtypes(lineSubtypes: List<LineSubtype>){
        for (item in lineSubtypes) {
            items.add(Item(kItemLineSubtype, item))
        }
    }
}
