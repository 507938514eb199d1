/*
 * Sets up the odds widget's settings screen by installing a league helper on the inherited view
 * model once the base onCreate has run. The helper selects every offered league, chooses a default
 * league by calendar month, and filters leagues by sport ID.
 */
package dalvilin.scoresandodds.appwidget

import android.os.Bundle
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.appwidget.LeagueHelper
import dalvilin.sportslib.appwidget.WidgetSettingsActivity
import org.joda.time.DateTime

class OddsAppWidgetSettingsActivity : WidgetSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.leagueHelper = object : LeagueHelper {
            override fun getSelectedLeagues(leagues: List<League>): List<Int> {
                // Every league passed in is marked selected, so the result has one ID per league,
                // in list order.
                return leagues.map { it.LeagueID }
            }

            override fun getActiveLeague(leagues: List<League>): League {
                // League ID picked by the current month
                val leagueId = when (DateTime(System.currentTimeMillis()).monthOfYear) {
                    10 -> 2
                    11 -> 2
                    12 -> 2
                    1 -> 2
                    2 -> 4
                    3 -> 4
                    else -> 1
                }
                // Fall back to the first league when the preferred one isn't available
                return leagues.firstOrNull { it.LeagueID == leagueId } ?: leagues[0]
            }

            override fun isLeagueSupported(leagueId: Int): Boolean {
                val sportId = League.sportIDFromID(leagueId)
                // Only sport IDs 1 through 4 are accepted.
                return sportId == 1 ||
                        sportId == 2 ||
                        sportId == 3 ||
                        sportId == 4
            }
        }
    }

    override fun startWidgetWorker() {
        // Passes this widget's ID so the worker refreshes that one widget.
        OddsAppWidgetWorker.requestWidgetDataUpdate(this, viewModel.appWidgetId)
    }
}
