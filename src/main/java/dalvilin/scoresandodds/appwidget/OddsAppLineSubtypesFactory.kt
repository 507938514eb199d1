/*
 * Supplies the rows of a widget's line-subtype picker for the league currently active in that
 * widget. onDataSetChanged rebuilds lineSubtypes with codes 1 to 3, plus 4 unless the league is
 * soccer, and getViewAt reads the active league from LocalStorage again for each row to build its
 * title and fill-in intent. Each row's click carries the widget ID, league ID and subtype code.
 */
package dalvilin.scoresandodds.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.model.League

class OddsAppLineSubtypesFactory(
    private val context: Context,
    private val appWidgetId: Int
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Cleared and refilled in place, so it is empty until the first refresh.
     */
    private val lineSubtypes: MutableList<Int> = mutableListOf()

    override fun onCreate() {}

    override fun onDataSetChanged() {
        lineSubtypes.clear()
        lineSubtypes.addAll(createLineSubtypesArray())
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int {
        return lineSubtypes.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        return RemoteViews(context.packageName, R.layout.list_item_widget_line_subtype).apply {
            // count resolves to this factory's getCount; an out-of-range position returns an
            // unbound row.
            if (position < 0 || position >= count) return@apply
            val localStorage = LocalStorage.from(context)
            // Read per row rather than cached, so a row shows the stored value at bind time, which
            // may differ from the one createLineSubtypesArray used.
            val leagueId = localStorage.getActiveLeagueForWidget(appWidgetId)
            val lineSubType = lineSubtypes[position]
            setTextViewText(
                R.id.tvLineSubtype,
                titleForLineSubtype(lineSubType, leagueId)
            )
            val fillInIntent = Intent().apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                putExtra("leagueID", leagueId)
                putExtra("EXTRA_LINE_SUBTYPE", lineSubType)
                // A data URI built from the intent itself keeps each row's fill-in intent
                // distinct, since intent comparison ignores extras.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            setOnClickFillInIntent(R.id.parent, fillInIntent)
        }
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private fun createLineSubtypesArray(): List<Int> {
        val lineSubtypes = mutableListOf<Int>()
        val leagueId = LocalStorage.from(context).getActiveLeagueForWidget(appWidgetId)
        lineSubtypes.add(1)
        lineSubtypes.add(2)
        lineSubtypes.add(3)
        // Soccer leagues have no combined line subtype
        if (!League.isSoccerLeague(leagueId))
            lineSubtypes.add(4)
        return lineSubtypes
    }

    /**
     * Example: subtype 1 with a league whose sport ID is 4 gives "Puck Line"; the same subtype
     * with league -1 keeps "Point Spread". A code outside 1 to 4 returns an empty string.
     */
    private fun titleForLineSubtype(lineSubtype: Int, leagueId: Int): String {
        var title = ""
        val sportId = League.sportIDFromID(leagueId)
        if (lineSubtype == 1) {
            title = "Point Spread"
            if (leagueId != -1) {
                if (sportId == 1) title = "Run Line"
                else if (sportId == 4) title = "Puck Line"
                else if (sportId == 5) title = "Goal Line"
            }
        } else if (lineSubtype == 2) {
            title = "Money Line"
        } else if (lineSubtype == 3) {
            title = "Totals"
        } else if (lineSubtype == 4) {
            // For subtype 4, league -1 gets the combined title and league IDs 1 and 6 get the
            // money-based title; all others get the spread-based one.
            title = if (leagueId == -1)
                "Spread/Money & O/U"
            else if (leagueId == 1 || leagueId == 6)
                "Money & Totals"
            else
                "Spread & Totals"
        }

        return title
    }

}
