/*
 * Drives MainActivity under Robolectric against the ApiServer rule, checking the toolbar pickers,
 * date and week navigation, load ordering, the rating prompt and push-token registration. Each
 * test starts from freshApp and runStartup, then launchMain optionally selects a league before
 * building the activity. Because loads finish asynchronously, tests wait with idleUntil or by
 * idling the main looper before they assert.
 */
package dalvilin.scoresandodds.activities

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.scoresandodds.testing.pick
import dalvilin.scoresandodds.testing.runStartup
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.DateUtils
import dalvilin.sportslib.repositories.EventRepository
import java.util.concurrent.CountDownLatch
import okhttp3.OkHttpClient
import org.joda.time.DateTime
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val api = ApiServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val storage get() = LocalStorage.from(app)

    @Before fun startApp() {
        freshApp()
        runStartup()
    }

    private fun launchMain(leagueID: Int? = null): MainActivity {
        // The league is set before the activity is built so that it starts on that league; first
        // throws if storage has no such id.
        leagueID?.let { id -> ScoresAndOddsApplication.setLeague(storage.leagues.first { it.LeagueID == id }) }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.vm() = viewModel
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Searches the view tree depth-first and returns the first ListView, or null if there is none.
     */
    private fun View.listView(): ListView? = this as? ListView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).listView() } }

    @Test fun pickersUpdateTheToolbarAndAreStored() {
        val main = launchMain()
        main.findViewById<View>(R.id.tvToolbarLeague).performClick()
        // Waits until the dropdown's list has eight rows bound, since the fragment fills it
        // asynchronously.
        idleUntil { main.findViewById<ViewGroup>(R.id.dropDownFragmentContainer).findViewById<RecyclerView?>(R.id.recyclerView)?.childCount == 8 }
        val list = main.findViewById<ViewGroup>(R.id.dropDownFragmentContainer).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("Games Following", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text)
        assertTrue(main.findViewById<View>(R.id.tvToolbarLeague).isActivated)
        // While a dropdown is open the line type picker is disabled.
        assertFalse(main.findViewById<View>(R.id.tvToolbarLineType).isEnabled)
        // Back closes it like a tap outside
        main.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.dropDownFragmentContainer).visibility)
        assertTrue(main.findViewById<View>(R.id.tvToolbarLineType).isEnabled)

        main.pick(R.id.tvToolbarLeague, "NCAAF")
        assertEquals("NCAAF \u2193", main.text(R.id.tvToolbarLeague))
        assertEquals("All FBS \u2193", main.text(R.id.tvToolbarConference))
        main.pick(R.id.tvToolbarConference, "Big Ten Conference")
        assertEquals("Big Ten \u2193", main.text(R.id.tvToolbarConference))
        // The chosen conference is stored per league as its index in the list, here 2 for league
        // 3.
        assertEquals(2, storage.getDefaultConferenceIndexForLeague(3))
        main.pick(R.id.tvToolbarLineType, "1st Half")
        assertEquals("1st Half \u2193", main.text(R.id.tvToolbarLineType))
        main.pick(R.id.tvToolbarLineSubType, "Money Line")
        assertEquals("Money \u2193", main.text(R.id.tvToolbarLineSubType))
        assertEquals(2, storage.getLineSubTypeForLeague(3))

        // a live MLB game offers LIVE in-game odds
        main.pick(R.id.tvToolbarLeague, "MLB")
        // Loads MLB's events and waits for success before the in-game odds choice is picked.
        main.vm().loadEvents(false)
        idleUntil { main.vm().events.value is Resource.Success }
        main.pick(R.id.tvToolbarLineType, main.getString(R.string.dropdown_line_type_in_game_odds))
        assertEquals("LIVE In-Game \u2193", main.text(R.id.tvToolbarLineType))
        assertTrue(main.vm().inGameOddsSelected)
    }

    @Test fun anOlderLoadNeverReplacesANewerOne() {
        val main = launchMain(1)
        idleUntil { main.vm().events.value is Resource.Success }
        // MLB's games answer only after the user has moved on to NBA and NBA's games are shown.
        val mlbAnswers = CountDownLatch(1)
        // The interceptor runs on the call's thread, so awaiting the latch holds back only the MLB
        // request while NBA's goes through.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            if (chain.request().url().encodedPath().endsWith("gamesOddsForDateWeek/1")) mlbAnswers.await()
            chain.proceed(chain.request())
        }.build()
        // Swapping the repository makes the following loads use the delaying client.
        main.vm().eventRepository = EventRepository(RestClient.getRetrofit(app).newBuilder().client(client).build().create(WebService::class.java))
        main.vm().loadEvents(false)
        main.pick(R.id.tvToolbarLeague, "NBA")
        main.vm().loadEvents(false)
        // Reads the league of the first Game among the shown events, or null when none is shown.
        val shownLeague = { ((main.vm().events.value as? Resource.Success)?.data?.firstOrNull { it is Game } as Game?)?.League }
        idleUntil { shownLeague() == 4 }
        mlbAnswers.countDown()
        // Gives the released MLB response time to arrive before the main looper runs whatever it
        // posted.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // Still NBA's games: the late MLB result must be dropped.
        assertEquals(4, shownLeague())
    }

    @Test fun calendarWeekMenuAndStepsChangeTheTitle() {
        val main = launchMain(1)
        assertEquals("Today", main.text(R.id.tvDateWeek))
        main.findViewById<View>(R.id.btnNextWeekOrDate).performClick()
        assertEquals("Tomorrow", main.text(R.id.tvDateWeek))
        main.findViewById<View>(R.id.btnPrevWeekOrDate).performClick()
        assertEquals("Today", main.text(R.id.tvDateWeek))

        main.findViewById<View>(R.id.tvDateWeek).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = DateTime.now().plusDays(5)
        // DatePickerDialog months start at 0 and joda months at 1, hence the minus one.
        picker.updateDate(day.year, day.monthOfYear - 1, day.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DateUtils.getDateStringTitle(main, day), main.text(R.id.tvDateWeek))

        main.pick(R.id.tvToolbarLeague, "NFL")
        main.findViewById<View>(R.id.tvDateWeek).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 2 of the week menu is the third week.
        shadowOf(app).latestPopupWindow.contentView.listView()!!.performItemClick(null, 2, 2)
        assertEquals("Week 3", main.text(R.id.tvDateWeek))
        main.findViewById<View>(R.id.btnNextWeekOrDate).performClick()
        assertEquals("Week 4", main.text(R.id.tvDateWeek))

        main.pick(R.id.tvToolbarLeague, "MMA")
        assertEquals(View.GONE, main.findViewById<View>(R.id.layoutDatePicker).visibility)
        main.findViewById<View>(R.id.btnShowCompleted).performClick()
        assertTrue(main.vm().showCompletedCombatEvents)
    }

    @Test fun ratingDialogShowsOnceDaysAndLaunchesAreMet() {
        launchMain(1)
        assertNull(ShadowDialog.getLatestDialog())
        // Eight days in milliseconds; the L makes the last multiplication long.
        val eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L
        // Writes the same preference file and keys that AppRate uses; commit stores them before
        // the next launch reads them.
        app.getSharedPreferences("app_rate", 0).edit().putLong("install_date", eightDaysAgo).putInt("launch_times", 9).commit()
        launchMain(1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // No sets the opt-out, so the third launch must show nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clears the recorded dialog so the null check sees only dialogs from the next launch.
        ShadowDialog.reset()
        launchMain(1)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun pushTokenIsRegisteredOnce() {
        launchMain(1)
        idleUntil { storage.registeredPushToken != null }
        assertEquals(storage.registeredPushToken, api.server.pushToken(storage.userUID))

        // a fresh server hears nothing on the next start: the token is already registered
        api.server.stop()
        api.start()
        launchMain(1)
        shadowOf(Looper.getMainLooper()).idle()
        // Leaves time for any network request to reach the server before checking.
        Thread.sleep(500)
        assertNull(api.server.pushToken(storage.userUID))
    }
}
