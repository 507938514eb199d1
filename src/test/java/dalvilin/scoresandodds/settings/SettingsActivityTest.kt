/*
 * Exercises SettingsActivity after app startup: choosing and reordering leagues and sportsbooks,
 * the odds format and switches, deleting all alerts, app info, and the entries to other screens.
 * Each test checks both the settings views and LocalStorage, then often builds MainActivity to see
 * the change where it is used, in the league dropdown or the MLB events list. Row helpers tap each
 * row's remove view and drag rows by their handle with synthetic touch events, so reordering goes
 * through the list's own touch handling. The small helpers idle the main looper after each action,
 * so the asserts read the screen after posted work has run.
 */
package dalvilin.scoresandodds.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.activities.MainActivity
import dalvilin.scoresandodds.activities.OnboardingActivity
import dalvilin.scoresandodds.notifications.SetNotificationsActivity
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.scoresandodds.testing.runStartup
import dalvilin.scoresandodds.testing.texts
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.picks.touts.ToutsActivity
import dalvilin.sportslib.repositories.NotificationRepository
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A 900 × 1400 dp screen configuration; rowTitles reads only laid-out children, so the lists
 * checked here need room for every row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w900dp-h1400dp")
class SettingsActivityTest {
    @get:Rule val api = ApiServer()
    /**
     * Getters, so each use looks up the application and LocalStorage again instead of holding
     * values from before freshApp ran.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val storage get() = LocalStorage.from(app)
    private lateinit var settings: SettingsActivity

    @Before fun startAndOpenSettings() {
        freshApp()
        runStartup()
        // as MainActivity's settings button does
        settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    private fun <T : View> view(id: Int): T = settings.findViewById<T>(id)!!
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun click(id: Int) = view<View>(id).performClick().also { idle() }
    private fun back() = settings.onBackPressedDispatcher.onBackPressed().also { idle() }
    /**
     * An adapter-position lookup; !! fails if that row is not laid out.
     */
    private fun row(list: Int, position: Int) = view<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Titles of the attached children in screen order, which equals list order as long as all rows
     * fit.
     */
    private fun rowTitles(list: Int) = view<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.txt_title).text.toString() } }
    /**
     * The remove view toggles a row between lists: on an active row it removes it, on an available
     * row it adds it.
     */
    private fun tapRow(list: Int, position: Int) = row(list, position).findViewById<View>(R.id.remove).performClick().also { idle() }

    /** Drags a row by its handle one row down, as a finger would. */
    private fun dragDown(list: Int, position: Int) {
        val rv = view<RecyclerView>(list)
        val row = row(list, position)
        val handle = row.findViewById<View>(R.id.handle_add)
        val x = handle.left + handle.width / 2f
        val y = row.top + handle.top + handle.height / 2f
        // Each event is a fresh MotionEvent with down time 0 and no meta state.
        fun touch(action: Int, at: Float) = rv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, at, 0))
        touch(MotionEvent.ACTION_DOWN, y)
        // the first move makes the touch helper take the gesture, the second moves the row
        touch(MotionEvent.ACTION_MOVE, y + 1)
        // Moving 1.5 row heights takes the dragged row past the middle of the next one, so it
        // swaps exactly one place.
        touch(MotionEvent.ACTION_MOVE, y + row.height * 1.5f)
        touch(MotionEvent.ACTION_UP, y + row.height * 1.5f)
        idle()
    }

    /** MLB's events list as the main screen shows it: the live group's header row and its game's row. */
    private fun mlbLiveRows(): Pair<List<String>, List<String>> {
        // The current league is set to MLB (id 1) before MainActivity is built, so its list shows
        // MLB events.
        ScoresAndOddsApplication.setLeague(storage.leagues.first { it.LeagueID == 1 })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ViewGroup>(R.id.nav_host_fragment).findViewById<RecyclerView>(R.id.recyclerView)
        val rows = { (0 until list.childCount).map { list.getChildAt(it) } }
        // The live game's row is found by its team name once loaded; the row just above is the
        // live group's header.
        idleUntil { rows().any { "Chicago Lakers" in it.texts() } }
        val live = rows().indexOfFirst { "Chicago Lakers" in it.texts() }
        return rows()[live - 1].texts() to rows()[live].texts()
    }

    @Test fun leaguesAreRemovedReorderedAndAddedForTheDropdown() {
        // Startup selects seven leagues.
        assertEquals("(7 selected)", text(R.id.tvActiveLeagues))
        click(R.id.layoutActiveLeagues)
        assertEquals(listOf("MLB", "NFL", "NCAAF", "NBA", "MLS", "ATP", "MMA"), rowTitles(R.id.rvActiveLeagues))

        // Removing MLB moves it to the available list.
        tapRow(R.id.rvActiveLeagues, 0)
        assertEquals(listOf("MLB"), rowTitles(R.id.rvAvailableLeagues))
        // Dragging NFL below NCAAF is stored at once: NCAAF 3, NFL 2, NBA 4, MLS 7, ATP 55, MMA
        // 59.
        dragDown(R.id.rvActiveLeagues, 0)
        assertEquals(listOf(3, 2, 4, 7, 55, 59), storage.selectedLeagues)
        back()
        assertEquals("(6 selected)", text(R.id.tvActiveLeagues))

        click(R.id.layoutActiveLeagues)
        assertEquals(listOf("NCAAF", "NFL", "NBA", "MLS", "ATP", "MMA"), rowTitles(R.id.rvActiveLeagues))
        // Adding MLB back appends id 1 at the end and leaves the available list empty.
        tapRow(R.id.rvAvailableLeagues, 0)
        assertEquals("MLB", rowTitles(R.id.rvActiveLeagues).last())
        assertEquals(listOf(3, 2, 4, 7, 55, 59, 1), storage.selectedLeagues)
        assertEquals(0, view<RecyclerView>(R.id.rvAvailableLeagues).adapter!!.itemCount)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tvToolbarLeague).performClick()
        val menu = main.findViewById<ViewGroup>(R.id.dropDownFragmentContainer)
        // The dropdown has 8 rows once loaded: "Games Following" plus the seven leagues in stored
        // order.
        idleUntil { menu.findViewById<RecyclerView?>(R.id.recyclerView)?.childCount == 8 }
        val dropdown = menu.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Games Following", "NCAAF", "NFL", "NBA", "MLS", "ATP", "MMA", "MLB"),
            (0 until 8).map { dropdown.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() })
    }

    @Test fun sportsbooksSetTheOddsColumnsAndTheLastStays() {
        // Names of the sportsbook columns in use, for pre-game (false) or in-game (true) odds.
        fun columns(inGame: Boolean) = OddsApplicationUtils.getActiveSportsbooks(app, inGame).map { it.name }
        assertEquals("(2 selected)", text(R.id.tvSportsbooks))
        assertEquals("(1 selected)", text(R.id.tvInGameSportsbooks))

        click(R.id.layoutSportsbooks)
        assertEquals(settings.getString(R.string.settings_page_selected_sportsbooks), text(R.id.tvPageHeader))
        assertEquals(listOf("Summit", "Harbor"), rowTitles(R.id.rvAvailableSportsbooks))
        // Adding Summit and then removing Westgate leaves Coastline and Summit, in that order.
        tapRow(R.id.rvAvailableSportsbooks, 0)
        tapRow(R.id.rvActiveSportsbooks, 0)
        assertEquals(listOf("Coastline", "Summit"), columns(false))
        // Dragging Coastline down gives Summit, Coastline; Westgate joins Harbor in the available
        // list.
        dragDown(R.id.rvActiveSportsbooks, 0)
        assertEquals(listOf("Summit", "Coastline"), columns(false))
        assertEquals(listOf("Harbor", "Westgate"), rowTitles(R.id.rvAvailableSportsbooks))
        back()
        assertEquals("(2 selected)", text(R.id.tvSportsbooks))

        click(R.id.layoutInGameSportsbooks)
        assertEquals(settings.getString(R.string.settings_page_selected_sportsbooks_in_game), text(R.id.tvPageHeader))
        assertEquals(listOf("Summit"), rowTitles(R.id.rvAvailableSportsbooks))
        // Removing the only in-game sportsbook is refused with a warning toast, so Westgate stays.
        tapRow(R.id.rvActiveSportsbooks, 0)
        assertEquals(settings.getString(R.string.settings_page_warning_selected_sportsbooks), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Westgate"), columns(true))
        // The MLB live header shows the "open" column and then the two sportsbooks set above.
        assertEquals(listOf("In Progress", "Score", "open", "Summit", "Coastline"), mlbLiveRows().first)
    }

    @Test fun oddsFormatAndSwitchesAreStored() {
        assertTrue(view<MaterialCardView>(R.id.viewOddsFormatUS).isActivated)
        // In US format -110 stays "-110"; in decimal it becomes 1 + 100/110 ≈ 1.909, shown as
        // "1.91".
        assertEquals("-110", OddsApplicationUtils.formatOdds(app, -110))
        click(R.id.viewOddsFormatDEC)
        assertTrue(view<MaterialCardView>(R.id.viewOddsFormatDEC).isActivated)
        assertFalse(view<MaterialCardView>(R.id.viewOddsFormatUS).isActivated)
        assertEquals("1.91", OddsApplicationUtils.formatOdds(app, -110))

        // Tapping the format summary opens a dialog.
        click(R.id.tvOddsFormatSummary)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // The current values are kept so the asserts check that each switch flipped, whatever it
        // started as.
        val moves = storage.shouldShowLineMoveIndicators()
        val awake = storage.disableSleepState
        assertTrue(view<SwitchMaterial>(R.id.switchOpeningLines).isChecked)
        click(R.id.switchOpeningLines)
        click(R.id.switchLineMoveIndicators)
        click(R.id.switchDisableSleepState)
        assertFalse(storage.shouldShowOpeningLines())
        assertEquals(!moves, storage.shouldShowLineMoveIndicators())
        assertEquals(!awake, storage.disableSleepState)
        // With opening lines off, the header drops "open" and the game row shows the decimal odds
        // chosen above.
        val (header, game) = mlbLiveRows()
        assertEquals(listOf("In Progress", "Score", "Westgate", "Coastline"), header)
        assertTrue(game.toString(), game.containsAll(listOf("1.80", "2.10")))
    }

    private fun deleteAllAlerts() {
        // An alert is stored locally first so the delete has something to clear or keep.
        storage.setGameNotificationsFor(101, listOf(1, 2))
        click(R.id.btnDeleteAlerts)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test fun deleteAllAlertsEmptiesServerAndStorage() {
        val uid = storage.userUID
        val webService = RestClient.getRetrofit(app).create(WebService::class.java)
        // Alerts for game 101 are saved on the server through the repository, so the delete must
        // clear both sides.
        runBlocking { NotificationRepository(webService).setGameNotifications("android.scoresandodds", uid, 101, "1,2") }
        assertEquals(setOf(101), api.server.alerts(uid).keys)

        deleteAllAlerts()
        // The wait ends once local alerts are gone; the server must be empty too and no toast
        // shown.
        idleUntil { storage.getGameNotificationsFor(101) == null }
        assertTrue(api.server.alerts(uid).isEmpty())
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test fun deleteAllAlertsFailureKeepsThemAndSays() {
        // With the server stopped, the delete fails: the failure toast shows and the local alerts
        // stay.
        api.server.stop()
        deleteAllAlerts()
        val fail = settings.getString(R.string.settings_activity_clear_alerts_fail)
        idleUntil { ShadowToast.getTextOfLatestToast() == fail }
        assertEquals(listOf(1, 2), storage.getGameNotificationsFor(101))
    }

    @Test fun appInfoShowsVersionRatesAndMails() {
        // The app info menu item opens a panel with the version and rate, contact and close
        // buttons.
        shadowOf(settings).clickMenuItem(R.id.actionAppInfo)
        idle()
        assertEquals("Version 3.9.2", text(R.id.tv_version_luno))
        click(R.id.btnRateApp)
        val rate = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=dalvilin.scoresandodds", rate.dataString)
        click(R.id.btnContactUs)
        // Contact starts a chooser whose EXTRA_INTENT is the mail intent.
        val mail = shadowOf(settings).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto:support@scoresandodds.example", mail.dataString)
        click(R.id.btnClose)
        // Close removes the panel, so its version view is no longer found.
        assertNull(settings.findViewById(R.id.tv_version_luno))
    }

    @Test fun entriesOpenIntroductionDefaultAlertsAndExperts() {
        // nextStartedActivity consumes each recorded intent, so each button is checked against the
        // screen it alone started.
        for ((button, screen) in listOf(R.id.btnShowIntroduction to OnboardingActivity::class.java,
                R.id.btnDefaultAlerts to SetNotificationsActivity::class.java, R.id.btnExpertHandicappers to ToutsActivity::class.java)) {
            click(button)
            assertEquals(screen.name, shadowOf(settings).nextStartedActivity.component!!.className)
        }
    }
}
