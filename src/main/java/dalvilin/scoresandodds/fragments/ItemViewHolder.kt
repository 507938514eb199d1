/*
 * Binds one dropdown row, reusing a single icon-and-title layout for four kinds of item: leagues,
 * conferences, line types and line subtypes. Every bind method sets the icon's visibility itself,
 * since a reused holder may still show the state of a different kind of item. League rows get a
 * sport icon and theme colors. The other kinds hide the icon. Text colors are resolved from theme
 * attributes through UIUtils, so they follow the active theme.
 */
package dalvilin.scoresandodds.fragments

import android.view.View

import androidx.core.content.ContextCompat

import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.databinding.ListDropdownItemBinding
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.utils.UIUtils

class ItemViewHolder(itemView: View) : BaseHeaderFooterAdapter.ViewHolder(itemView) {
    private val binding = ListDropdownItemBinding.bind(itemView)

    fun bindLeague(league: League) {
        // A LeagueID of -1 hides the icon with INVISIBLE, which keeps its space so the title lines
        // up with the other league rows, and colors the title green.
        if (league.LeagueID == -1) {
            binding.ivIcon.visibility = View.INVISIBLE
            binding.tvTitle.setTextColor(
                ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(
                    itemView.context, R.attr.greenTextColor)))
        } else {
            binding.ivIcon.visibility = View.VISIBLE
            // Icon tint and title both use the theme's primary text color, which also clears any
            // green left from a reused -1 row.
            binding.ivIcon.setColorFilter(
                ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(
                    itemView.context, android.R.attr.textColorPrimary)))
            binding.tvTitle.setTextColor(
                ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(
                    itemView.context, android.R.attr.textColorPrimary)))
            // Sport IDs without a case show no icon.
            when (league.SportID) {
                1 -> binding.ivIcon.setImageResource(R.drawable.ic_sport_baseball)
                2 -> binding.ivIcon.setImageResource(R.drawable.ic_sport_football)
                3 -> binding.ivIcon.setImageResource(R.drawable.ic_sport_basketball)
                4 -> binding.ivIcon.setImageResource(R.drawable.ic_sport_hockey)
                5 -> binding.ivIcon.setImageResource(R.drawable.ic_sport_soccer)
                6 -> binding.ivIcon.setImageResource(R.drawable.ic_sport_tennis)
                8 -> binding.ivIcon.setImageResource(R.drawable.ic_sport_mma)
                else -> binding.ivIcon.setImageDrawable(null)
            }
        }
        binding.tvTitle.text = league.Name
    }

    fun bindConference(conference: Conference) {
        // GONE removes the icon's space entirely, so the conference name starts at the row's edge.
        binding.ivIcon.visibility = View.GONE
        binding.tvTitle.text = conference.ConferenceName
    }

    fun bindLineType(lineType: Int) {
        binding.ivIcon.visibility = View.GONE
        // line type 0 is in-game odds
        if (lineType == 0) {
            binding.tvTitle.setText(R.string.dropdown_line_type_in_game_odds)
            binding.tvTitle.setTextColor(
                ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(
                    itemView.context, R.attr.greenTextColor)))
        } else {
            // The title depends on both the line type and the ID of the league currently held by
            // the application.
            val leagueId = ScoresAndOddsApplication.getLeague().LeagueID
            binding.tvTitle.text = OddsApplicationUtils.fullTitleForLineType(lineType, leagueId)
            binding.tvTitle.setTextColor(
                ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(
                    itemView.context, R.attr.primaryTextColor)))
        }
    }

    fun bindLineSubtype(lineSubtype: Int) {
        binding.ivIcon.visibility = View.GONE
        // Subtype titles depend only on the subtype, with no league lookup and no color change.
        binding.tvTitle.text = OddsApplicationUtils.getLineFullTitle(lineSubtype)
    }
}
