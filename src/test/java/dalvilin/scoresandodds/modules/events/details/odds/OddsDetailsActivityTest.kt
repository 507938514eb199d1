/*
 * Drives OddsDetailsActivity under Robolectric and checks the shown lines, the toolbar, the team
 * rows and the line-history URL as the user changes sportsbook, line type and sub-type through
 * slide-in menus. Setup first stores the sportsbooks fetched from the ApiServer rule's server in
 * LocalStorage. Each test then fetches its event through EventRepository, passes it as JSON in
 * EXTRA_EVENT and starts the activity with the id extra for that kind of event. The odds arrive
 * asynchronously, so every check on the lines goes through waitFor, which pumps the main looper
 * until a condition holds. The menu helpers find the open menu by its RecyclerView id, so they
 * wait for one menu to be gone before opening the next.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.repositories.OddsRepository
import java.time.Duration
import java.util.TimeZone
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

/** J14 against the stand-in server, started with the extras the list and the details screens send. */
@RunWith(RobolectricTestRunner::class)
class OddsDetailsActivityTest {
    @get:Rule val api = ApiServer()

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the Retrofit service is built on first use inside setup or a test, not when the
     * test class is constructed.
     */
    private val web by lazy { RestClient.getRetrofit(context).create(WebService::class.java) }
    private val events by lazy { EventRepository(web) }
    private lateinit var activity: OddsDetailsActivity

    @Before
    fun storeSportsbooks() = runBlocking {
        freshApp()
        // What startup stores: every sportsbook, and the server's default ones as selected (1, 2)
        val books = OddsRepository(web).getSportsbooks(1)
        LocalStorage.from(context).setSportsbooks(books)
        // Only ids whose selected flag is set are stored as selected, which is what fills the
        // sportsbook menu rows picked below.
        LocalStorage.from(context).setSelectedSportbooksIds(books.filter { it.selected }.map { it.id })
    }

    /**
     * The line type is always sent as 1; idExtra differs per event kind, and setup() takes the
     * activity through create, start and resume so its views exist when get() returns.
     */
    private fun start(idExtra: String, id: Int, eventJson: String, sportsbook: Int, subtype: Int) {
        val intent = Intent(context, OddsDetailsActivity::class.java)
            .putExtra(idExtra, id).putExtra("EXTRA_EVENT", eventJson)
            .putExtra("EXTRA_SPORTBOOK_ID", sportsbook).putExtra("EXTRA_LINE_TYPE", 1)
            .putExtra("EXTRA_LINE_SUBTYPE", subtype)
        activity = Robolectric.buildActivity(OddsDetailsActivity::class.java, intent).setup().get()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // A 20-second wall-clock deadline; check throws with the lines shown at that moment, so a
        // failure reports how far the screen got.
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what, showing ${lines()}" }
            // idleFor runs main-looper tasks due within 50 ms of Robolectric's clock, and the real
            // sleep gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun view(id: Int) = activity.findViewById<View>(id)!!
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun lines() = text(R.id.tvTeam1Line) to text(R.id.tvTeam2Line)
    /**
     * lastLoadedUrl is null until the WebView loads something; the empty string makes the contains
     * checks fail instead of throwing.
     */
    private fun historyUrl() = shadowOf(view(R.id.webViewLines) as WebView).lastLoadedUrl ?: ""

    /**
     * Nullable: null while no menu list is in the layout, which openMenu reads as "the last menu
     * has gone".
     */
    private fun menu() = activity.findViewById<RecyclerView?>(R.id.recyclerView)

    /** Taps a menu button once the last menu has slid out, as the user does. */
    private fun openMenu(button: Int) {
        waitFor("the last menu to slide out") { menu() == null }
        view(button).performClick()
    }

    private fun pick(button: Int, row: Int) {
        openMenu(button)
        // A view holder exists only once the menu's list has bound that row; row is an adapter
        // position, so 1 is the second entry.
        waitFor("menu rows") { menu()?.findViewHolderForAdapterPosition(row) != null }
        menu()!!.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    @Test
    fun gameOddsChangeWithEachMenuAndBackClosesAMenu() {
        // The suspend fetch is made blocking so its JSON can go into the start intent.
        val game = runBlocking { events.getGame(102, null, 1) }
        start("gameID", 102, game.toJson(), sportsbook = 1, subtype = 1)

        // Sportsbook 1 with sub-type 1 shows Westgate's run line, "-1½ (+150)" over "+1½ (-175)".
        waitFor("run line of Westgate") { lines() == ("-1½ (+150)" to "+1½ (-175)") }
        assertEquals("DEN @ CHI", activity.supportActionBar?.title)
        assertEquals("Denver Peaks", text(R.id.tvTeam1Name))
        assertEquals("903", text(R.id.tvTeam1LineID))
        assertEquals("Run Line  ↑", text(R.id.btnLineSubtype))
        // The history URL carries event, line type, sub-type and sportsbook in this order.
        assertTrue(historyUrl().contains("eventID=102&lineType=1&lineSubType=1&sportsbookID=1&"))

        // Row 1 of the sportsbook menu is Coastline, the second selected sportsbook, and its lines
        // replace Westgate's.
        pick(R.id.btnSportsbook, 1)
        waitFor("run line of Coastline") { lines() == ("-1½ (+145)" to "+1½ (-180)") }
        assertEquals("Coastline  ↑", text(R.id.btnSportsbook))

        pick(R.id.btnLineType, 1)
        waitFor("first five innings") { lines() == ("-½ (+115)" to "+½ (-145)") }
        assertEquals("1st 5  ↑", text(R.id.btnLineType))

        pick(R.id.btnLineSubtype, 1)
        waitFor("money line") { lines() == ("-135" to "+105") }
        assertEquals("Money  ↑", text(R.id.btnLineSubtype))
        // After picking row 1 in each of the three menus, the URL holds 2 for line type, sub-type
        // and sportsbook alike.
        assertTrue(historyUrl().contains("eventID=102&lineType=2&lineSubType=2&sportsbookID=2&"))
        // Picking a row also closes the menu container.
        assertEquals(View.GONE, view(R.id.menuFragmentContainer).visibility)

        openMenu(R.id.btnLineType)
        waitFor("menu open") { menu()?.isShown == true }
        // Back while a menu is open closes the menu only: all three buttons end enabled and
        // unselected, and the activity keeps running.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("menu closed") { view(R.id.menuFragmentContainer).visibility == View.GONE }
        for (id in listOf(R.id.btnSportsbook, R.id.btnLineType, R.id.btnLineSubtype)) {
            assertTrue(view(id).isEnabled && !view(id).isSelected)
        }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun tennisMatchShowsMoneyLineInDecimalOdds() {
        // Format 2 is stored before start, so the money line is drawn as "1.56" and "2.50" and the
        // URL carries oddsFormat=2.
        LocalStorage.from(context).setOddsFormat(2)
        val match = runBlocking { events.getTennisMatch(9001, null) }
        // Sub-type 2 is the money line here; the headers show "LM" and "JB" for the two players.
        start("EXTRA_TENNIS_MATCH_ID", 9001, match.toJson(), sportsbook = 1, subtype = 2)

        waitFor("money line") { lines() == ("1.56" to "2.50") }
        assertEquals("Marino vs Berg", activity.supportActionBar?.title)
        assertEquals("Luca Marino", text(R.id.tvTeam1Name))
        assertEquals("3001", text(R.id.tvTeam1LineID))
        assertEquals("LM" to "JB", text(R.id.tvTeam1Header) to text(R.id.tvTeam2Header))
        assertEquals("Match", text(R.id.btnLineType))
        assertTrue(historyUrl().contains("leagueID=55&eventID=9001&lineType=1&lineSubType=2&sportsbookID=1&oddsFormat=2&"))

        // Only the sportsbook can change for a match.
        view(R.id.btnLineType).performClick()
        // Tapping the line-type button opens no menu for a tennis match; the container stays GONE.
        assertEquals(View.GONE, view(R.id.menuFragmentContainer).visibility)
    }

    @Test
    fun combatMatchRefetchesForAnotherSportsbook() {
        val match = runBlocking { events.getCombatMatch(7001, null) }
        // The zone is changed only around start, when the history URL is built, and restored in
        // finally even if waitFor times out, so later tests keep the default zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))
        try {
            start("EXTRA_COMBAT_MATCH_ID", 7001, match.toJson(), sportsbook = 1, subtype = 2)
            waitFor("money line of Westgate") { lines() == ("+135" to "-155") }
        } finally {
            TimeZone.setDefault(zone)
        }
        assertEquals("Costa vs Petrov", activity.supportActionBar?.title)
        assertEquals("RC" to "IP", text(R.id.tvTeam1Header) to text(R.id.tvTeam2Header))
        // Offset 330 is the zone in minutes: 5 × 60 + 30.
        assertTrue(historyUrl().contains("leagueID=59&eventID=7001&"))
        // The zone's name is sent encoded, so its plus sign is not read as a space.
        assertTrue(historyUrl().contains("&timeZone=GMT%2B05%3A30&timeZoneOffset=330&"))

        // Picking Coastline fetches again: its lines "+130" and "-160" replace Westgate's and the
        // URL moves to sportsbookID=2.
        pick(R.id.btnSportsbook, 1)
        waitFor("money line of Coastline") { lines() == ("+130" to "-160") }
        assertTrue(historyUrl().contains("&sportsbookID=2&"))
    }

    @Test
    fun noLineWhenTheOddsLackTheSubtype() {
        // A fight has no spread: the sub-type stored for its league is sent by the combat details screen.
        val match = runBlocking { events.getCombatMatch(7001, null) }
        // Sub-type 1 asks a fight for a spread it does not have.
        start("EXTRA_COMBAT_MATCH_ID", 7001, match.toJson(), sportsbook = 1, subtype = 1)

        // The "No line" text shows while both line views are GONE.
        waitFor("no line") { view(R.id.tvNoLine).visibility == View.VISIBLE }
        assertEquals("No line", text(R.id.tvNoLine))
        assertEquals(View.GONE, view(R.id.tvTeam1Line).visibility)
        assertEquals(View.GONE, view(R.id.tvTeam2Line).visibility)
    }
}
