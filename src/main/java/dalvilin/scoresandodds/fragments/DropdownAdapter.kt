/*
 * Feeds one dropdown list with one of four kinds of entry: leagues, conferences, line types or
 * line subtypes. Each setter clears the shared items list, refills it with entries tagged by a
 * kind constant and asks the view to redraw, so the list holds a single kind at a time. Binding
 * and click handling both switch on the view type of a position, and a click goes to the listener
 * for that kind. A listener left null drops the click. Every kind uses the same row layout.
 */
package dalvilin.scoresandodds.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dalvilin.scoresandodds.R
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

internal class DropdownAdapter: BaseHeaderFooterAdapter() {

    /**
     * Kind tags stored in each item; binding and clicks dispatch on them through getItemViewType.
     */
    companion object {
        private const val kItemLeague = 1
        private const val kItemConference = 2
        private const val kItemLineType = 3
        private const val kItemLineSubtype = 4
    }

    var leagueClickListener: BaseItemClickListener<League>? = null
    var conferenceClickListener: BaseItemClickListener<Int>? = null
    var lineTypeClickListener: BaseItemClickListener<Int>? = null
    var lineSubtypeClickListener: BaseItemClickListener<Int>? = null

    init {
        // Starts empty and mutable so the setters can clear and append in place.
        items = mutableListOf()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view type is ignored here: all four kinds share one row layout and one holder class.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_dropdown_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        val innerHolder = holder as ItemViewHolder

        // A view type outside the four constants leaves the row unbound.
        when (getItemViewType(position)) {
            kItemLeague -> innerHolder.bindLeague(items[position].content as League)
            kItemConference -> innerHolder.bindConference(items[position].content as Conference)
            kItemLineType -> innerHolder.bindLineType(items[position].content as Int)
            kItemLineSubtype -> innerHolder.bindLineSubtype(items[position].content as Int)
        }

        // The lambda captures the position from bind time and reads the item again at click time.
        innerHolder.itemView.setOnClickListener {
            when (getItemViewType(position)) {
                kItemLeague -> leagueClickListener?.onItemClicked(items[position].content as League)
                // Conferences are reported by their position, not by the item itself
                kItemConference -> conferenceClickListener?.onItemClicked(position)
                kItemLineType -> lineTypeClickListener?.onItemClicked(items[position].content as Int)
                kItemLineSubtype -> lineSubtypeClickListener?.onItemClicked(items[position].content as Int)
            }
        }
    }

    fun setLeagues(leagues: List<League>){
        items.clear()

        // Pseudo-league shown first for the followed games
        val followingLeague = League()
        // The -1 id sets this entry apart from real leagues, yet it reaches leagueClickListener as
        // an ordinary League.
        followingLeague.LeagueID = -1
        followingLeague.Name = "Games Following"
        // An empty leagues list still yields this one entry; with three leagues the list holds
        // four items, and real leagues start at position 1.
        items.add(Item(kItemLeague, followingLeague))

        for (league in leagues) {
            items.add(Item(kItemLeague, league))
        }

        notifyDataSetChanged()
    }

    fun setConferences(conferences: List<Conference>) {
        // An empty conferences list leaves the dropdown with no rows.
        items.clear()

        for (conference in conferences) {
            items.add(Item(kItemConference, conference))
        }

        notifyDataSetChanged()
    }

    fun setLineTypes(lineTypes: List<Int>) {
        items.clear()

        for (lineType in lineTypes) {
            items.add(Item(kItemLineType, lineType))
        }

        notifyDataSetChanged()
    }

    fun setLineSubtypes(lineSubTypes: List<Int>) {
        items.clear()

        for (lineSubType in lineSubTypes) {
            items.add(Item(kItemLineSubtype, lineSubType))
        }

        notifyDataSetChanged()
    }
}
