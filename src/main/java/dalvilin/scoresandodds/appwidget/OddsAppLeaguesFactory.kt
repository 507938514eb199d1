/*
 * Supplies the rows of a home-screen widget's league picker list: a fixed "Following" entry first,
 * then each selected league from local storage whose sport ID is 1 to 4. onDataSetChanged rebuilds
 * the list in leagues, which getCount and getViewAt then read, so the host must call it before
 * asking for views. Each row shows a sport icon and a name, and carries a fill-in intent with the
 * widget ID and the league's LeagueID for its click. Leagues for which
 * AppWidgetUtils.hasConferences is true get a modified name, switching to an NCAA tournament title
 * while today falls in the league's configured tour window.
 */
package dalvilin.scoresandodds.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.appwidget.AppWidgetUtils
import dalvilin.sportslib.utils.ApplicationUtils

class OddsAppLeaguesFactory(
    private val context: Context,
    private val appWidgetId: Int
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Null until the first onDataSetChanged; getCount treats that as zero rows.
     */
    private var leagues: MutableList<League>? = null
    /**
     * Created on the first tour-date check and reused for every later row.
     */
    private var dateFormatter: SimpleDateFormat? = null

    override fun onCreate() {}

    override fun onDataSetChanged() {
        leagues = createLeaguesArray()
    }

    override fun onDestroy() {
    }

    override fun getCount() = leagues?.count() ?: 0

    override fun getViewAt(position: Int): RemoteViews {
        return RemoteViews(context.packageName, R.layout.list_item_widget_league).apply {
            // An out-of-range position returns the bare layout, with no league bound and no click
            // intent.
            if (position < 0 || position >= leagues!!.count()) return@apply
            val league: League = leagues!![position]
            bindLeague(this, league)
            val fillInIntent = Intent().apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                putExtra("leagueID", league.LeagueID)
                // Intent.filterEquals ignores extras but compares data, so encoding the intent
                // into its own data URI keeps each row's fill-in intent distinct.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            // On click, this fill-in intent is merged into the pending-intent template set on the
            // collection view.
            setOnClickFillInIntent(R.id.parent, fillInIntent)
        }
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * IDs are positions, so they stay stable only while the list order is unchanged between
     * refreshes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private fun bindLeague(view: RemoteViews, league: League) {
        // The Following placeholder (ID -1) gets a star icon; other leagues get an icon by
        // SportID, and a SportID outside 1 to 6 leaves the layout's default image.
        if (league.LeagueID == -1)
            view.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_star_menu)
        else when (league.SportID) {
            1 -> view.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_baseball)
            2 -> view.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_football)
            3 -> view.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_basketball)
            4 -> view.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_hockey)
            5 -> view.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_soccer)
            6 -> view.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_tennis)
        }

        // Leagues with conferences get " (top 25)" appended unless today is in the tour window and
        // SportID is 3; in that case only LeagueID 5 or 10 get a tournament title, and any other
        // ID keeps the layout's default text.
        if (AppWidgetUtils.hasConferences(league.LeagueID)) {
            if (isNCAATourDate(league) && league.SportID == 3) {
                if (league.LeagueID == 5) {
                    view.setTextViewText(R.id.tvLeagueName, "NCAA men's tournament")
                } else if (league.LeagueID == 10) {
                    view.setTextViewText(R.id.tvLeagueName, "NCAA women's tournament")
                }
            } else {
                view.setTextViewText(R.id.tvLeagueName, league.DisplayName + " (top 25)")
            }
        } else {
            view.setTextViewText(R.id.tvLeagueName, league.DisplayName)
        }
    }

    /**
     * Example: selected IDs whose sport IDs are 1, 5 and 3 yield [Following, first, third]; an ID
     * missing from allLeagues is skipped, so the result always holds at least the Following entry.
     */
    private fun createLeaguesArray(): MutableList<League> {
        // Placeholder entry for the followed games
        val firstLeague = League().apply {
            LeagueID = -1
            DisplayName = "Following"
        }

        val leagues = mutableListOf<League>(firstLeague)

        val localStorage = LocalStorage.from(context)
        val allLeagues = localStorage.leagues
        val selectedLeagues = localStorage.selectedLeagues
        for (leagueId in selectedLeagues) {
            val sportId = League.sportIDFromID(leagueId)
            if (sportId == 1
                || sportId == 2
                || sportId == 3
                || sportId == 4
            ) {
                val league = ApplicationUtils.getLeagueById(allLeagues, leagueId)
                if (league != null) leagues.add(league)
            }
        }

        return leagues
    }

    private fun isNCAATourDate(league: League): Boolean {
        // Both bounds must be set; a missing bound or a parse failure counts as outside the
        // window.
        if (league.Settings?.tourStartDate != null && league.Settings.tourEndDate != null) {
            if (dateFormatter == null) dateFormatter =
                SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            try {
                val startDate: Date? = dateFormatter?.parse(league.Settings.tourStartDate!!)
                val endDate: Date? = dateFormatter?.parse(league.Settings.tourEndDate!!)
                val currentDay = Date()
                // Dates parse to midnight local time, so the window runs from the start of the
                // start date up to the first instant of the end date.
                if (!(currentDay.before(startDate) || currentDay.after(endDate))) return true
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return false
    }

}
