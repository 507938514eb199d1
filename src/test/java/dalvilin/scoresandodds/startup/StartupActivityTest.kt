/*
 * Checks how the launcher routes, using Robolectric and a local API server. The first run stores
 * the user, startup values, leagues and sportsbooks, then opens onboarding; later runs open the
 * main screen. When the server is down the launcher shows an error until the server is back.
 * Onboarding's Done button opens the main screen only the first time.
 */
package dalvilin.scoresandodds.startup

import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.activities.MainActivity
import dalvilin.scoresandodds.activities.OnboardingActivity
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.scoresandodds.testing.runStartup
import dalvilin.scoresandodds.util.LocalStorage
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class StartupActivityTest {
    @get:Rule val api = ApiServer()
    /**
     * This is a getter rather than a stored value, so each read goes through LocalStorage.from
     * after freshApp() has rebound the singleton.
     */
    private val storage get() = LocalStorage.from(RuntimeEnvironment.getApplication())

    @Before fun setUp() = freshApp()

    @Test fun firstRunGoesToOnboardingAndLaterRunsToMain() {
        val first = runStartup()
        assertEquals(OnboardingActivity::class.java.name, first.component!!.className)
        // CLEAR_TASK together with NEW_TASK removes the launcher from the task, so Back from the
        // next screen cannot return to it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, first.flags)
        // user, startup values, leagues and sportsbooks are stored
        assertEquals(api.server.userId(storage.userUID), storage.userID)
        assertEquals(7, storage.leagues.size)
        assertEquals(listOf(1, 2), storage.selectedSportsbooksIds)
        assertEquals(listOf(1), storage.selectedSportsbooksInGame)
        assertEquals("market://details?id=dalvilin.scoresandodds", storage.rateAppUrl)
        val month = DateTime.now().monthOfYear
        // The expected default league depends on the month: October to January gives 2, February
        // and March give 4, and any other month gives 1. For example, May expects 1 and November
        // expects 2.
        val leagueID = if (month >= 10 || month == 1) 2 else if (month in 2..3) 4 else 1
        assertEquals(leagueID, ScoresAndOddsApplication.getLeague().LeagueID)

        storage.setOnboardingAsShown()
        assertEquals(MainActivity::class.java.name, runStartup().component!!.className)
    }

    @Test fun serverDownShowsErrorAndRetries() {
        api.server.stop()
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val text = startup.findViewById<TextView>(R.id.tvLoading)
        // The failing request runs on a real thread, so the main looper is idled until the error
        // text appears, and no next screen may start meanwhile.
        idleUntil { text.text == startup.getString(R.string.startup_activity_error) }
        assertNull(shadowOf(startup).nextStartedActivity)

        api.start()
        var next: Intent? = null
        // Once the server is back, the launcher retries by itself. The intent is captured inside
        // the wait because nextStartedActivity removes it from the queue.
        idleUntil { shadowOf(startup).nextStartedActivity?.also { next = it } != null }
        assertEquals(OnboardingActivity::class.java.name, next!!.component!!.className)
    }

    @Test fun onboardingPagesThroughAndDoneOpensMainOnce() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val done = onboarding.findViewById<TextView>(R.id.btnDone)
        assertEquals("Skip", done.text.toString())
        onboarding.findViewById<ViewPager>(R.id.viewPager).currentItem = 5
        assertEquals("Done", done.text.toString())

        done.performClick()
        assertTrue(storage.hasOnboardingShown())
        assertEquals(MainActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)

        // opened again later (from settings), Done only closes it
        val again = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        again.findViewById<TextView>(R.id.btnDone).performClick()
        // Onboarding is already marked shown by now, so Done only finishes the screen and starts
        // nothing.
        assertTrue(again.isFinishing)
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
