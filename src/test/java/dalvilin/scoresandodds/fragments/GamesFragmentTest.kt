/*
 * Robolectric tests of the games list shown in MainActivity's navigation host, run against the
 * local ApiServer after freshApp and runStartup. Each test calls launch, switches league or line
 * type through the toolbar with pick, and waits with idleUntil for rows found by their texts.
 * sheet opens a row's long-press action sheet, reads one label and taps one button, while started
 * pops the next started activity, so each call consumes one intent. Server effects of follows and
 * alerts are checked through api.server, local ones through LocalStorage.
 */
package dalvilin.scoresandodds.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.activities.MainActivity
import dalvilin.scoresandodds.modules.event.GameDetailsActivity
import dalvilin.scoresandodds.modules.events.details.odds.OddsDetailsActivity
import dalvilin.scoresandodds.notifications.SetNotificationsActivity
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.scoresandodds.testing.pick
import dalvilin.scoresandodds.testing.runStartup
import dalvilin.scoresandodds.testing.texts
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportslib.picks.picks.PicksActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w900dp-h1400dp")
class GamesFragmentTest {
    @get:Rule val api = ApiServer()
    /**
     * A getter, so it reads the current application's storage after freshApp.
     */
    private val storage get() = LocalStorage.from(RuntimeEnvironment.getApplication())
    private lateinit var main: MainActivity

    @Before fun start() {
        freshApp()
        runStartup()
    }

    private fun launch() {
        // setup() runs the activity to resumed; calling launch again replaces main, so later
        // lookups use the newest screen.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Resolved on each read, so it follows the screen now held in main.
     */
    private val list get() = main.findViewById<ViewGroup>(R.id.nav_host_fragment).findViewById<RecyclerView>(R.id.recyclerView)
    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
    private fun shown() = rows().flatMap { it.texts() }

    /** Waits for the row that names [team]; its odds strip holds the status cell and the odds cells. */
    private fun row(team: String): View {
        idleUntil { rows().any { team in it.texts() } }
        return rows().first { team in it.texts() }
    }
    /**
     * Each row's odds strip is a nested RecyclerView; this returns its laid-out cells.
     */
    private fun View.strip() = findViewById<RecyclerView>(R.id.recyclerView).let { s -> (0 until s.childCount).map { s.getChildAt(it) } }
    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Long-presses the row and taps one of the sheet's buttons; returns the label it showed. */
    private fun sheet(team: String, button: Int, label: Int): String {
        row(team).performLongClick()
        idle()
        // The sheet is a child of GamesFragment, which is the first child of the navigation host's
        // primary fragment; the cast fails if another fragment comes first.
        val games = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first() as GamesFragment
        val sheet = games.childFragmentManager.fragments.first { it is GameActionViewFragment }.requireView()
        // The label is read before the button is clicked, so it reflects the state the button
        // acted on.
        val text = sheet.findViewById<TextView>(label).text.toString()
        sheet.findViewById<View>(button).performClick()
        idle()
        return text
    }

    /**
     * Each call removes one intent from the queue, so it must follow exactly one start.
     */
    private fun started(): Intent = shadowOf(main).nextStartedActivity

    @Test fun listShowsTeamTennisAndCombatLeaguesWithOddsAndRefreshes() {
        launch()
        main.pick(R.id.tvToolbarLeague, "MLB")
        // MLB today: one game of each group, a column per selected sportsbook, pitchers and picks
        val live = row("Chicago Lakers")
        assertTrue(shown().containsAll(listOf("In Progress", "Upcoming", "Completed")))
        // The header row just above the live game's row names its group, the score and open
        // columns and the two sportsbooks.
        assertEquals(listOf("In Progress", "Score", "open", "Westgate", "Coastline"), rows()[rows().indexOf(live) - 1].texts())
        assertTrue(live.texts().toString(), live.texts().containsAll(listOf("Denver Peaks", "2", "1", "-125", "+110", "-130", "+105")))
        idleUntil { row("Boston Harbormen").texts().containsAll(listOf("J. Carrow (8-4)", "M. Ruiz (6-7)", "2 picks")) }

        // the stand-in's changed score and odd show after the 10 s and 5 s refreshes
        api.server.set("games/102/AwayScore", 6)
        api.server.set("games/102/odds/LineType=1/HomeLine", 177)
        // Advancing the clock 10 s lets the refresh timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        idleUntil { row("Chicago Lakers").texts().containsAll(listOf("6", "+177")) }

        main.pick(R.id.tvToolbarLeague, "ATP")
        row("L Marino")
        // toString() as the message prints every shown text when the check fails.
        assertTrue(shown().toString(), shown().containsAll(listOf("In Progress", "Upcoming", "Completed", "T Silva", "P Laurent")))

        main.pick(R.id.tvToolbarLeague, "MMA")
        val fight = row("R. Costa")
        assertTrue(fight.texts().contains("I. Petrov"))
        assertTrue(shown().any { it.startsWith("Fight Night\n") })
        assertFalse(shown().contains("M. Hale"))
    }

    @Test fun followFromTheSheetAndTheFollowingList() {
        launch()
        main.pick(R.id.tvToolbarLeague, "MLS")
        assertEquals("Follow match", sheet("Portland FC", R.id.btnFollowEvent, R.id.tvFollowEvent))
        // The server must track only game 701 for this user, proving the follow was sent.
        idleUntil { api.server.trackedGames(storage.userUID) == setOf(701) }
        // The row's tracked icon shows once the follow is stored.
        idleUntil { row("Portland FC").shows(R.id.ivGameTracked) }

        main.pick(R.id.tvToolbarLeague, "Games Following")
        main.pick(R.id.tvToolbarLineSubType, "Spread/Money & O/U")
        // soccer "All Lines": the home team's cell holds the home price (Westgate: +115), not the over's
        val followed = row("Portland FC")
        val firstLines = followed.strip().mapNotNull { it.findViewById<TextView?>(R.id.tvTeam1Line)?.text?.toString() }
        assertTrue(firstLines.toString(), "+115" in firstLines && "-115" !in firstLines)
        api.server.set("games/701/HomeScore", 3)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        idleUntil { "3(0)" in row("Portland FC").texts() }

        // an odds cell opens odds details with a sub-type it can show
        followed.strip().first { it.findViewById<TextView?>(R.id.tvTeam1Line)?.text == "+115" }.performClick()
        val odds = started()
        assertEquals(OddsDetailsActivity::class.java.name, odds.component!!.className)
        assertEquals(1, odds.getIntExtra("EXTRA_LINE_SUBTYPE", 0))

        assertEquals("Unfollow match", sheet("Portland FC", R.id.btnFollowEvent, R.id.tvFollowEvent))
        // Unfollowing the only followed game empties the Following list, so the no-games view
        // appears with the app's own string.
        idleUntil { main.findViewById<TextView>(R.id.tvNoEvents).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.games_page_no_games_followed), main.findViewById<TextView>(R.id.tvNoEvents).text)
        assertTrue(api.server.trackedGames(storage.userUID).isEmpty())
    }

    @Test fun oneTapAlertsAndTapTargets() {
        launch()
        main.pick(R.id.tvToolbarLeague, "MLB")
        assertEquals("Turn on default alerts", sheet("Boston Harbormen", R.id.btnSetDefaultAlerts, R.id.tvSetDefaultAlerts))
        // Alerts for game 103 must reach the server and the row's alert icon must show.
        idleUntil { 103 in api.server.alerts(storage.userUID) && row("Boston Harbormen").shows(R.id.ivGameAlerts) }
        assertEquals("Turn off alerts", sheet("Boston Harbormen", R.id.btnSetDefaultAlerts, R.id.tvSetDefaultAlerts))
        // The same toggle now removes the server alerts and hides the icon.
        idleUntil { 103 !in api.server.alerts(storage.userUID) && !row("Boston Harbormen").shows(R.id.ivGameAlerts) }
        // line-move alerts alone count as on, and the toggle clears them
        storage.setLineSubNotificationsFor(103, listOf(1))
        assertEquals("Turn off alerts", sheet("Boston Harbormen", R.id.btnSetDefaultAlerts, R.id.tvSetDefaultAlerts))
        // Clearing leaves null, not an empty list, for the game's line-move alerts.
        idleUntil { storage.getLineSubNotificationsFor(103) == null }
        assertTrue(103 !in api.server.alerts(storage.userUID))

        // The label read here is not checked; only the started activity is.
        sheet("Boston Harbormen", R.id.btnCustomizeAlerts, R.id.tvSetDefaultAlerts)
        assertEquals(SetNotificationsActivity::class.java.name, started().component!!.className)
        row("Boston Harbormen").performClick()
        val details = started()
        assertEquals(GameDetailsActivity::class.java.name, details.component!!.className)
        // A plain row click opens game details with the row's game id.
        assertEquals(103, details.getIntExtra("gameID", 0))
        row("Boston Harbormen").findViewById<View>(R.id.tv_picks).performClick()
        assertEquals(PicksActivity::class.java.name, started().component!!.className)
    }

    @Test fun headerAdRowUnlessPremium() {
        launch()
        // The first row is the header ad naming a sportsbook; its install button opens that book's
        // page.
        idleUntil { rows().firstOrNull()?.texts()?.contains("Westgate Sportsbook") == true }
        rows().first().findViewById<View>(R.id.btnSbAppAdInstall).performClick()
        assertEquals("https://www.sportsodds.example/westgate", started().dataString)

        // segment 1's ad has no id: the ad view's placeholder shows instead
        api.server.set("regionSegments/127.0.0.1", 1)
        // Relaunching makes the list read the changed region segment.
        launch()
        idleUntil { rows().firstOrNull()?.findViewById<View?>(R.id.googleAdView)?.visibility == View.VISIBLE }

        // commit writes synchronously, so the premium flag is stored before the next launch reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("dalvilin.scoresandodds_preferences", 0).edit().putBoolean("KEY_PREMIUM", true).commit()
        launch()
        row("Seattle Storm")
        // With premium, no row holds the ad view or the sportsbook ad title.
        assertFalse(rows().any { it.findViewById<View?>(R.id.googleAdView) != null || it.findViewById<View?>(R.id.tvSbAppAdTitle) != null })
    }

    @Test fun emptyDayShowsTheServersMessage() {
        launch()
        main.pick(R.id.tvToolbarLeague, "MLS")
        // Two taps forward reach a day with no matches, and the text shown comes from the server's
        // reply.
        main.findViewById<View>(R.id.btnNextWeekOrDate).performClick()
        main.findViewById<View>(R.id.btnNextWeekOrDate).performClick()
        val none = main.findViewById<TextView>(R.id.tvNoEvents)
        idleUntil { none.visibility == View.VISIBLE }
        assertEquals("No matches scheduled on this day.", none.text)
        main.pick(R.id.tvToolbarLeague, "NBA")
        // After switching league the text must be the app's own string, not the server's message
        // kept from the previous league.
        idleUntil { none.visibility == View.VISIBLE && none.text == main.getString(R.string.games_page_no_games_scheduled) }
    }
}
