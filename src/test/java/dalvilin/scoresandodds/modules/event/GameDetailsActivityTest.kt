/*
 * Robolectric tests of GameDetailsActivity for team games, tennis and combat matches, started with
 * the intents a list row, the widget and a push notification send. startupState stores what app
 * startup would, so the screen has a user, sportsbooks and default alerts. json reads an event's
 * JSON from the local ApiServer to pass as EXTRA_EVENT. The tests then wait with idleUntil for
 * asynchronously loaded details, polling and alert changes, and check server effects through
 * api.server.
 */
package dalvilin.scoresandodds.modules.event

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.modules.events.details.odds.OddsDetailsActivity
import dalvilin.scoresandodds.notifications.SetNotificationsActivity
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.picks.picks.PicksActivity
import dalvilin.sportslib.repositories.OddsRepository
import java.io.File
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameDetailsActivityTest {
    @get:Rule val api = ApiServer()
    private val app = RuntimeEnvironment.getApplication()
    private val storage get() = LocalStorage.from(app)

    @Before fun startupState() {
        freshApp()
        // What startup stores: the user, the sportsbooks, the default alerts
        storage.userUID = "DETAILS-TEST"
        // Sportsbooks come from the server through the app's repository; only those marked
        // selected are stored as chosen.
        val books = runBlocking { OddsRepository(RestClient.getRetrofit(app).create(WebService::class.java)).getSportsbooks(1) }
        storage.setSportsbooks(books)
        storage.setSelectedSportbooksIds(books.filter { it.selected }.map { it.id })
        // These defaults are what the bell later sends; bellTogglesTheDefaultAlerts checks the
        // game types and line sub-types against them.
        storage.setNotificationsForGameDefault(listOf(1, 2))
        storage.setNotificationsForLineSubDefault(listOf(1, 2, 3))
        storage.setNotificationsForLineDefault(listOf(1, 3))
        storage.setNotificationsSportsbooksDefault(listOf(1))
    }

    /**
     * A blocking read of the local server's response for path, giving the same JSON a list row
     * would hand over.
     */
    private fun json(path: String) = URL("http://127.0.0.1:8765/$path").readText()

    /** A row click in the events list passes the event's id and JSON. */
    private fun fromList(idExtra: String, id: Int, event: String) =
        Intent(app, GameDetailsActivity::class.java).putExtra(idExtra, id).putExtra("EXTRA_EVENT", event)

    /** The widget's item template filled in with the row's game. */
    private fun fromWidget(gameID: Int) = Intent(app, GameDetailsActivity::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1)
        // The intent's own URI becomes its data; Intent.filterEquals compares data but not extras,
        // so each game's intent stays distinct.
        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        // NEW_TASK with CLEAR_TASK starts the screen as a fresh task, as a widget launch does.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        putExtra("gameID", gameID)
        putExtra("EXTRA_EVENT", json("game/$gameID"))
    }

    /** A tapped push notification passes only the game id. */
    private fun fromPush(gameID: Int) = Intent(app, GameDetailsActivity::class.java).putExtra("gameID", gameID)
        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

    /**
     * setup() runs the activity through create, start and resume before returning it.
     */
    private fun start(intent: Intent): AppCompatActivity = Robolectric.buildActivity(GameDetailsActivity::class.java, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * An empty string when nothing was loaded keeps the startsWith and contains checks free of
     * null handling.
     */
    private fun Activity.url(id: Int) = shadowOf(findViewById<WebView>(id)).lastLoadedUrl ?: ""
    private fun Activity.click(id: Int): Intent {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }
    /**
     * The resource id the bell's drawable was created from tells the normal icon from the selected
     * one.
     */
    private fun bell(activity: Activity) = shadowOf(activity.findViewById<ImageView>(R.id.btnSetAlerts).drawable).createdFromResId

    @Test fun scheduledGameFromTheList() {
        val details = start(fromList("gameID", 103, json("game/103")))
        // Pitcher names arrive after the first bind, so the test waits for them before reading the
        // rest.
        idleUntil { details.text(R.id.tvAwayTeamPitcher).isNotEmpty() }
        assertEquals("BOS @ DEN", details.supportActionBar!!.title)
        assertTrue(details.shown(R.id.layoutGameDetailsPre) && !details.shown(R.id.layoutGameDetailsPost))
        assertEquals("Boston Harbormen", details.text(R.id.tvTeam1Name))
        assertEquals("906", details.text(R.id.tvTeam2LineID))
        assertTrue(details.text(R.id.tvGameStatusPre).startsWith("Today at\n"))
        assertEquals("MLB Network", details.text(R.id.tvTvStations))
        assertEquals("J. Carrow (8-4)", details.text(R.id.tvAwayTeamPitcher))
        assertEquals("M. Ruiz (6-7)", details.text(R.id.tvHomeTeamPitcher))
        // The team-records page must be loaded with this game's id among its query parameters.
        assertTrue(details.url(R.id.webViewTeamRecords).startsWith("http://127.0.0.1:8765/sportsdata/TeamRecords.aspx?"))
        assertTrue(details.url(R.id.webViewTeamRecords).contains("&gameID=103&"))

        assertEquals("2 Expert Picks", details.text(R.id.btnExpertPick))
        val picks = details.click(R.id.btnExpertPick)
        assertEquals(PicksActivity::class.java.name, picks.component!!.className)
        // The default of true means this passes only if the screen sets purchasedOnly to false
        // explicitly.
        assertFalse(picks.getBooleanExtra("purchasedOnly", true))

        val odds = details.click(R.id.btnLiveOdds)
        assertEquals(OddsDetailsActivity::class.java.name, odds.component!!.className)
        assertEquals(103, odds.getIntExtra("gameID", 0))
        assertEquals(1, odds.getIntExtra("EXTRA_SPORTBOOK_ID", 0))
        // The odds screen must open on sportsbook 1 and sub-type 2; building it confirms it loads
        // the same game title.
        assertEquals(2, odds.getIntExtra("EXTRA_LINE_SUBTYPE", 0))
        val oddsScreen = Robolectric.buildActivity(OddsDetailsActivity::class.java, odds).setup().get()
        idleUntil { oddsScreen.supportActionBar?.title == "BOS @ DEN" }
    }

    @Test fun liveGameFromAPushRefreshesEvery15Seconds() {
        // A cached purchased pick for game 402 makes the view-picks layout appear later in this
        // test.
        File(app.cacheDir, "purchasedPicks.json").writeText("""{"7":{"GameID":402}}""")
        val screen = Robolectric.buildActivity(GameDetailsActivity::class.java, fromPush(402)).setup()
        val details = screen.get()
        // The push gives only an id, so the post-game layout appears once the fetched game is
        // bound.
        idleUntil { details.shown(R.id.layoutGameDetailsPost) }
        assertEquals("ATL @ PHX", details.supportActionBar!!.title)
        assertEquals("ATL 71, PHX 68", details.text(R.id.tvGameStatusPost))
        assertEquals("3rd, 7:05", details.text(R.id.tvGamePeriod))
        assertTrue(details.url(R.id.webViewGameDetails).contains("/GameDetailsNew.aspx?platform=android&appID=android.scoresandodds&leagueID=4&gameID=402&"))

        api.server.set("games/402/HomeScore", 73)
        // Fifteen seconds of clock fires one poll, which reads the changed score.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        idleUntil { details.text(R.id.tvGameStatusPost) == "ATL 71, PHX 73" }
        // leaving the screen stops the polling, coming back starts it again
        screen.pause().stop()
        api.server.set("games/402/HomeScore", 75)
        screen.start().resume()
        idleUntil { details.text(R.id.tvGameStatusPost) == "ATL 71, PHX 75" }

        // the page's "show plays" link, then refresh
        val page = details.findViewById<WebView>(R.id.webViewGameDetails)
        // true means the screen handled the custom link itself instead of the page loading it.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "luno:showPlays"))
        details.findViewById<View>(R.id.btnRefresh).performClick()
        // Refresh reloads the page with showPlays=1 once the preference is stored.
        assertTrue(storage.isShowPlays && details.url(R.id.webViewGameDetails).contains("&showPlays=1&"))

        // a bought pick for this game
        assertTrue(details.shown(R.id.layoutViewPicks))
        // Opening picks from the purchased-pick layout passes purchasedOnly as true.
        assertTrue(details.click(R.id.btnViewPicks).getBooleanExtra("purchasedOnly", false))

        // a final game from the widget: the winner first, no alerts
        val final = start(fromWidget(101))
        idleUntil { final.text(R.id.tvGameStatusPost) == "BOS 5, NYK 3" }
        assertEquals("Final", final.text(R.id.tvGamePeriod))
        // Neither the bell nor the picks layout shows for the final game.
        assertFalse(final.shown(R.id.btnSetAlerts) || final.shown(R.id.layoutViewPicks))
    }

    @Test fun aGameThatFailedToLoadIsLoadedByASwipe() {
        // With the server down the first load fails; one second of clock lets that attempt run its
        // course before the restart.
        api.server.stop()
        val details = start(fromPush(402))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        api.start()
        // onRefresh is the swipe handler; calling it directly retries the load.
        details.supportFragmentManager.fragments.filterIsInstance<GameDetailsFragment>().single().onRefresh()
        idleUntil { details.text(R.id.tvGameStatusPost) == "ATL 71, PHX 68" }
    }

    @Test fun bellTogglesTheDefaultAlerts() {
        val details = start(fromWidget(104))
        idleUntil { details.shown(R.id.btnSetAlerts) }
        // Before any tap the bell shows the normal icon.
        assertEquals(R.drawable.ic_alert_normal, bell(details))

        details.findViewById<View>(R.id.btnSetAlerts).performClick()
        idleUntil { bell(details) == R.drawable.ic_alert_selected }
        // The server now holds an alert entry for game 104 under this user; its types and line
        // sub-types equal the defaults from startupState.
        val subscribed = api.server.alerts("DETAILS-TEST")[104]!!
        assertEquals("[1,2]", subscribed["notificationTypes"].toString())
        assertEquals("[1,2,3]", subscribed["lineAlerts"].asJsonObject["lineSubTypes"].toString())

        details.findViewById<View>(R.id.btnSetAlerts).performClick()
        idleUntil { bell(details) == R.drawable.ic_alert_normal }
        // A second tap removes the entry and restores the normal icon.
        assertFalse(api.server.alerts("DETAILS-TEST").containsKey(104))

        // A long press opens the full alert settings instead of toggling.
        details.findViewById<View>(R.id.btnSetAlerts).performLongClick()
        assertEquals(SetNotificationsActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }

    @Test fun tennisMatchFromTheList() {
        // With the disable-sleep setting on, the content view keeps the screen on.
        storage.setDisableSleepState(true)
        val details = start(fromList("EXTRA_TENNIS_MATCH_ID", 9001, json("tennisMatch/9001")))
        assertTrue(details.findViewById<View>(android.R.id.content).keepScreenOn)
        assertEquals("Marino vs. Berg", details.supportActionBar!!.title)
        assertEquals("Harbor Open - Quarterfinal", details.text(R.id.tvTennisMatchHeader))
        assertEquals("Luca Marino", details.text(R.id.tvPlayer1Name))
        assertEquals("ATP rank:", details.text(R.id.tvPlayer1RankCaption))
        assertEquals("# 15", details.text(R.id.tvPlayer2Rank))
        assertEquals("Live", details.text(R.id.tvMatchStatus))
        // set 1 won by player 1 (bold), set 2 running, no set 3 yet
        assertEquals("7", details.text(R.id.tvPlayer1Set1SubScore))
        // A won set's score is bold; the running set's score stays normal.
        assertEquals(Typeface.DEFAULT_BOLD, details.findViewById<TextView>(R.id.tvPlayer1Set1Score).typeface)
        assertEquals(Typeface.DEFAULT, details.findViewById<TextView>(R.id.tvPlayer2Set2Score).typeface)
        assertEquals("4", details.text(R.id.tvPlayer2Set2Score))
        // INVISIBLE hides the third set's header while keeping its space.
        assertEquals(View.INVISIBLE, details.findViewById<View>(R.id.layoutSet3Header).visibility)
        assertEquals("40", details.text(R.id.tvPlayer2GameScore))
        // a set lost 6-7 where only the loser's tie-break points stand: its winner is bold
        api.server.set("tennisMatches/9003/Sets/Player1Score=6,Player2Score=7/Player2SubScore", null)
        // Match 9003 is loaded after the server change, so the screen sees the null sub-score.
        val lost = start(fromList("EXTRA_TENNIS_MATCH_ID", 9003, json("tennisMatch/9003")))
        assertEquals(listOf(Typeface.DEFAULT, Typeface.DEFAULT_BOLD), listOf(R.id.tvPlayer1Set2Score, R.id.tvPlayer2Set2Score).map { lost.findViewById<TextView>(it).typeface })
        // The flag image loads asynchronously, so the test waits for it before opening the odds.
        idleUntil { details.findViewById<ImageView>(R.id.ivPlayer1Flag).drawable != null }

        val odds = details.click(R.id.btnMatchOdds)
        assertEquals(OddsDetailsActivity::class.java.name, odds.component!!.className)
        assertEquals(9001, odds.getIntExtra("EXTRA_TENNIS_MATCH_ID", 0))
    }

    @Test fun combatMatchFromTheList() {
        val screen = Robolectric.buildActivity(GameDetailsActivity::class.java, fromList("EXTRA_COMBAT_MATCH_ID", 7003, json("combatMatch/7003")))
        // the user leaves while the match is loading, then comes back
        synchronized(api.server) { screen.setup().pause().stop() }
        // The lock held around setup kept the load from finishing before the pause; the restarted
        // screen must still show the match once it arrives.
        val details = screen.start().resume().get()
        idleUntil { details.shown(R.id.layoutContent) }
        assertEquals("Hale vs. Brooks", details.supportActionBar!!.title)
        assertEquals("Heavyweight - Main Card", details.text(R.id.tvMatchHeader))
        assertEquals("Marcus Hale", details.text(R.id.tvPlayer1Name))
        // Only player 1's indicator shows.
        assertTrue(details.shown(R.id.ivPlayer1Indicator) && !details.shown(R.id.ivPlayer2Indicator))
        assertEquals("KO/TKO (Punches)", details.text(R.id.tvDetails1))
        assertEquals("round 2  -  2:34", details.text(R.id.tvDetails2))

        val odds = details.click(R.id.btnMatchOdds)
        assertEquals(7003, odds.getIntExtra("EXTRA_COMBAT_MATCH_ID", 0))
        // Combat odds open on sub-type 2.
        assertEquals(2, odds.getIntExtra("EXTRA_LINE_SUBTYPE", 0))
    }

    @Test fun unknownCombatMatchShowsTheErrorAndCloses() {
        // A known match's JSON with its id changed to one the server does not have; the load
        // fails, and the screen shows an error toast and finishes.
        val gone = CombatMatch.fromJson(json("combatMatch/7001")).apply { MatchID = 7999 }
        val details = start(fromList("EXTRA_COMBAT_MATCH_ID", 7999, gone.toJson()))
        idleUntil { details.isFinishing }
        assertEquals("Error loading", ShadowToast.getTextOfLatestToast())
    }
}
