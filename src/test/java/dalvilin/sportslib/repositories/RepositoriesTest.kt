/*
 * Calls each repository against the local API server through the Retrofit client the app uses. It
 * checks the parsed bodies and also the server's own state afterward through api.server. Failures
 * show up in two ways: methods returning a Response are checked by code or isSuccessful, while
 * methods returning a plain value throw HttpException, whose code httpCode extracts. The web
 * service is created on first use inside a test rather than with the test object.
 */
package dalvilin.sportslib.repositories

import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.DateUtils
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

/** The repositories over WebService, built as the view models build it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    @get:Rule val api = ApiServer()

    private val web: WebService by lazy {
        RestClient.getRetrofit(RuntimeEnvironment.getApplication()).create(WebService::class.java)
    }
    private val events by lazy { EventRepository(web) }
    /**
     * Dates are sent in the server's own format, and the tomorrow value below is built the same
     * way.
     */
    private val today = DateUtils.getServerDateFormatter().print(LocalDate.now())
    private val app = "android.scoresandodds"

    /**
     * Runs a suspending call that is expected to fail and returns its HTTP status; assertThrows
     * fails the test if the call succeeds instead.
     */
    private fun httpCode(block: suspend () -> Unit) = assertThrows(HttpException::class.java) { runBlocking { block() } }.code()

    @Test
    fun gamesWithOddsFilterAndCarryHeaders() = runBlocking {
        val r = events.getGamesWithOdds(1, today, null, null, "2", null, false, 0, 1)
        assertTrue(r.isSuccessful)
        val games = r.body()!!
        assertEquals(listOf(101, 102, 103), games.map { it.GameID })
        // Only the requested sportsbook, with its price shift (-5); no opening lines when 0 is sent.
        assertEquals(listOf(2), games[0].Odds.map { it.SportsbookID })
        assertEquals(-145, games[0].Odds[0].HomeLine)
        assertNull(games[0].OpeningOdds)
        assertNull(r.headers()["Display-Message"])
        // This Timestamp is kept to ask later for only what changed since this response.
        val stamp = r.headers()["Timestamp"]!!

        val tomorrow = DateUtils.getServerDateFormatter().print(LocalDate.now().plusDays(1))
        assertEquals(listOf(104), events.getGamesWithOdds(1, tomorrow, null, null, "1", null, false, null, null).body()!!.map { it.GameID })
        // The same day, with the boolean set to true, returns only game 102.
        assertEquals(listOf(102), events.getGamesWithOdds(1, today, null, null, "1", null, true, null, null).body()!!.map { it.GameID })
        // Football by week (week 3 is the current one), college football also by conference.
        assertEquals(listOf(204), events.getGamesWithOdds(2, null, 4, null, "1", null, false, null, null).body()!!.map { it.GameID })
        assertEquals(listOf(302), events.getGamesWithOdds(3, null, null, 32, "1", null, false, null, null).body()!!.map { it.GameID })
        // A week with no games still succeeds with an empty list, and the reason arrives in the
        // Display-Message header rather than as an error.
        val empty = events.getGamesWithOdds(2, null, 18, null, "1", null, false, null, null)
        assertTrue(empty.body()!!.isEmpty())
        assertEquals("No games scheduled this week.", empty.headers()["Display-Message"])

        // With lastUpdate only what changed since that Timestamp comes back.
        api.server.set("games/102/HomeScore", 9)
        val changed = events.getGamesWithOdds(1, today, null, null, "2", stamp, false, 0, 1)
        // Only game 102 comes back, carrying the score set on the server just before, and the new
        // Timestamp differs from the one sent.
        assertEquals(listOf(9), changed.body()!!.map { it.HomeScore })
        assertNotEquals(stamp, changed.headers()["Timestamp"])
    }

    @Test
    fun trackedGamesAddListDelete() = runBlocking {
        val uid = "uid-track"
        suspend fun listed() = events.getTrackedGamesOdds(uid, null, "1", null, false, null, null)
        events.addTrackedGame(uid, 101)
        events.addTrackedGame(uid, 203)
        // The add is checked both on the server's stored set and through the list call, so it is
        // shown to reach server state and not only the response.
        assertEquals(setOf(101, 203), api.server.trackedGames(uid))
        assertEquals(setOf(101, 203), listed().body()!!.map { it.GameID }.toSet())

        events.deleteTrackedGame(uid, 101)
        assertEquals(setOf(203), api.server.trackedGames(uid))
        assertEquals(listOf(203), listed().body()!!.map { it.GameID })
        // The score poll asks with the user's id for today's followed games.
        assertEquals(listOf(203), events.getTrackedGames(uid, today)!!.map { it.GameID })

        // A refused add throws, and the server's list stays as it was.
        assertEquals(404, httpCode { events.addTrackedGame(uid, 999) })
        assertEquals(setOf(203), api.server.trackedGames(uid))

        events.deleteTrackedGame(uid, 203)
        val none = listed()
        assertTrue(none.isSuccessful && none.body()!!.isEmpty())
        // An empty followed list still carries a Display-Message header.
        assertNotNull(none.headers()["Display-Message"])
    }

    @Test
    fun singleEventsAndOddsThrowForUnknownIds() = runBlocking {
        val game = events.getGame(101, 1, 1)
        assertEquals("Boston Harbormen", game.HomeTeamName)
        assertNotNull(game.startTime)
        // Opening odds come back non-empty here, whereas the list call above that sent 0 returned
        // none.
        assertTrue(game.Odds.isNotEmpty() && game.OpeningOdds.isNotEmpty())
        assertEquals(404, httpCode { events.getGame(999, 1, 1) })
        assertEquals(404, httpCode { events.getTennisMatch(999, 1) })
        assertEquals(404, httpCode { events.getCombatMatch(999, 1) })

        val odds = OddsRepository(web)
        assertEquals(listOf(-145), odds.getGameOdds(101, 2, 1).map { it.HomeLine })
        assertEquals(404, httpCode { odds.getGameOdds(999, 2, 1) })
        // Passing 1 to getSportsbooks returns one more sportsbook than passing 0.
        assertEquals(listOf(1, 2, 3), odds.getSportsbooks(0).map { it.id })
        assertEquals(listOf(1, 2, 3, 4), odds.getSportsbooks(1).map { it.id })
    }

    @Test
    fun leaguesAndConferences() = runBlocking {
        val leagues = LeagueRepository(web)
        val nfl = leagues.getLeagues(app, "3.9.2", 57).first { it.LeagueID == 2 }
        // League 2's default week is 3, the current week named in the games test.
        assertEquals(3, nfl.defaultWeek)

        val sec = leagues.loadConferences(3)
        assertTrue(sec is Resource.Success)
        assertEquals(listOf(-1, 31, 32), sec.data!!.map { it.ConferenceID })
        // loadConferences does not throw. An unknown league gives Resource.Error, and so does a
        // stopped server, with a message and no data.
        assertTrue(leagues.loadConferences(99) is Resource.Error)
        api.server.stop()
        val down = leagues.loadConferences(3)
        assertTrue(down is Resource.Error && down.message != null && down.data == null)
    }

    @Test
    fun notificationsChangeServerState() = runBlocking {
        val n = NotificationRepository(web)
        val uid = "uid-alerts"
        assertTrue(n.setGameNotifications(app, uid, 101, "1,3").isSuccessful)
        assertTrue(n.addGameNotification(app, uid, 103, 4, "1,2", "1", "1,2", 1).isSuccessful)
        var alerts = api.server.alerts(uid)
        assertEquals(setOf(101, 103), alerts.keys)
        // alerts(uid) maps game id to the stored JSON, and the comma-separated id strings come
        // back as JSON arrays.
        assertEquals("[1,3]", alerts[101]!!["notificationTypes"].toString())
        assertEquals("[1,2]", alerts[103]!!.getAsJsonObject("lineAlerts")["sportsbookIDs"].toString())

        // Null notification types remove the game's alerts entirely rather than storing an empty
        // list.
        assertTrue(n.setGameNotifications(app, uid, 101, null).isSuccessful)
        assertEquals(setOf(103), api.server.alerts(uid).keys)
        // setGameNotifications returns a Response, so an unknown game gives a 404 code instead of
        // throwing; deleteAllNotifications without a user id throws with 400.
        assertEquals(404, n.setGameNotifications(app, uid, 999, "1").code())

        n.deleteAllNotifications(app, uid)
        assertTrue(api.server.alerts(uid).isEmpty())
        assertEquals(400, httpCode { n.deleteAllNotifications(app, null) })
    }

    @Test
    fun usersPushTokensAndPickCounts() = runBlocking {
        val users = UserRepository(web)
        val first = users.getUserID("uid-a")
        // getUserID is stable for one UID, matches the server's record and differs between UIDs.
        assertEquals(first, users.getUserID("uid-a"))
        assertEquals(first, api.server.userId("uid-a"))
        assertNotEquals(first, users.getUserID("uid-b"))

        assertTrue(users.updateFCMToken("uid-a", app, "token-1").isSuccessful)
        assertEquals("token-1", api.server.pushToken("uid-a"))
        assertTrue(users.getStartupValues(app, "3.9.2", "uid-a").any { it.Key == "useTeamLogos" })

        // Picks count only for upcoming games of the sport.
        val counts = ToutRepository(web).getToutPickCounts(1).associate { it.Key to it.Value }
        // Counts come back with both key and value as strings, game id to pick count.
        assertEquals(mapOf("103" to "2", "104" to "1"), counts)
    }
}
