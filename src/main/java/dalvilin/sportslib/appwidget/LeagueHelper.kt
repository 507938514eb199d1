package dalvilin.sportslib.appwidget

import dalvilin.sportsdata.model.League

/**
 * What the app tells the widget settings screen about its leagues.
 */
interface LeagueHelper {

    /** The ids of the leagues to offer, in the order to show them. */
    fun getSelectedLeagues(leagues: List<League>): List<Int>

    /** The league a widget shows when none was chosen for it. */
    fun getActiveLeague(leagues: List<League>): League

    fun isLeagueSupported(leagueId: Int): Boolean
}
