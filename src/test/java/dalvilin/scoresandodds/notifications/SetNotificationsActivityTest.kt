/*
 * Checks SetNotificationsActivity, both for one game's alerts and for the default alerts opened
 * from settings. Setup runs app startup, then keeps LocalStorage and the user id so tests can
 * compare what the screen saved locally with what the ApiServer rule's server recorded for that
 * user. Each test starts the screen from a bare host activity, takes the intent the host tried to
 * start and builds the real activity from it. Rows are found by title, scrolling and laying out
 * the list by hand, so switches can be toggled even after their rows were recycled. Leaving a game
 * screen goes through a save dialog whose outcome is awaited; leaving the defaults screen stores
 * them without asking.
 */
package dalvilin.scoresandodds.notifications

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.scoresandodds.testing.runStartup
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetNotificationsActivityTest {
    @get:Rule
    val api = ApiServer()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp after runStartup, once startup has stored the user and the alerts.
     */
    private lateinit var storage: LocalStorage
    private lateinit var uid: String

    @Before
    fun setUp() {
        // Startup stores the user, the sportsbooks with the selected ones and the default alerts
        freshApp()
        runStartup()
        storage = LocalStorage.from(app)
        // Server-side alerts are looked up by this id.
        uid = storage.userUID
    }

    /** Starts the screen from a host activity the way the game sheet (with a game) or settings do. */
    private fun start(game: Game?): AppCompatActivity {
        // Robolectric records startActivity on the host instead of starting anything;
        // nextStartedActivity hands back that intent, which builds the screen under test.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With a game the screen's own launch helper builds the intent; without one a bare intent
        // opens the default alerts.
        if (game != null) SetNotificationsActivity.launch(host, game)
        else host.startActivity(Intent(host, SetNotificationsActivity::class.java))
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(SetNotificationsActivity::class.java, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Scrolls the shown list to the row titled [title] and returns that row. */
    private fun row(activity: Activity, title: String): RecyclerView.ViewHolder {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A linear scan: each position is scrolled to and the list measured and laid out at its
        // current size so the row is bound; positions still without a holder are skipped.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            list.measure(exactly(list.width), exactly(list.height))
            list.layout(list.left, list.top, list.right, list.bottom)
            val holder = list.findViewHolderForAdapterPosition(position) ?: continue
            if (holder.itemView.findViewById<TextView>(R.id.title)?.text == title) return holder
        }
        // Reached only when no row carries the title, failing the test with its name.
        throw AssertionError("no row $title")
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    private fun switch(activity: Activity, title: String): SwitchMaterial =
        row(activity, title).itemView.findViewById(R.id.toggleSwitch)

    private fun pressBack(activity: AppCompatActivity) {
        activity.onBackPressedDispatcher.onBackPressed()
        // Idling lets the work posted by back run, such as showing the save dialog or finishing.
        idle()
    }

    private fun saveAndWait(activity: Activity) {
        // The latest dialog must be the save-alerts one; its positive button starts the save.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.settings_activity_save_alerts),
            shadowOf(dialog).title.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait ends on success, when the screen finishes, or on failure, when a toast shows.
        idleUntil { activity.isFinishing || ShadowToast.shownToastCount() > 0 }
    }

    private fun game102() = runBlocking {
        // Built directly from the Retrofit service, since this class keeps no repository.
        EventRepository(RestClient.getRetrofit(app).create(WebService::class.java)).getGame(102, null, 1)
    }

    @Test
    fun j8_gameAlertsAreSavedToTheServerAndStored() {
        val activity = start(game102())
        // The game's title tells it from the default alerts screen.
        assertEquals("DEN @ CHI", activity.supportActionBar!!.title)
        // Nothing stored for the game yet: the defaults show
        assertTrue(switch(activity, "game started").isChecked)
        assertFalse(switch(activity, "lead change").isChecked)
        switch(activity, "lead change").performClick()
        switch(activity, "money line").performClick()

        // The sportsbooks row lists the selected sportsbooks, with the default alert one on
        row(activity, "sportsbooks").itemView.performClick()
        idle()
        // Westgate starts on; turning Coastline on too makes the subtitle "2 selected" once back
        // on the main list.
        assertTrue(switch(activity, "Westgate").isChecked)
        switch(activity, "Coastline").performClick()
        pressBack(activity)
        assertEquals("2 selected",
            row(activity, "sportsbooks").itemView.findViewById<TextView>(R.id.subtitle).text)

        // The second back leaves the screen and brings up the save dialog.
        pressBack(activity)
        saveAndWait(activity)

        assertTrue(activity.isFinishing)
        // Alerts are keyed by game id; !! fails if nothing was saved for 102.
        val alerts = api.server.alerts(uid)[102]!!
        assertEquals("[1,2,5]", alerts["notificationTypes"].toString())
        val lineAlerts = alerts.getAsJsonObject("lineAlerts")
        assertEquals("[1,3]", lineAlerts["lineSubTypes"].toString())
        assertEquals("[1,3]", lineAlerts["lineTypes"].toString())
        assertEquals("[1,2]", lineAlerts["sportsbookIDs"].toString())
        // Local storage holds the same lists the server was sent.
        assertEquals(listOf(1, 2, 5), storage.getGameNotificationsFor(102))
        assertEquals(listOf(1, 3), storage.getLineSubNotificationsFor(102))
        assertEquals(listOf(1, 2), storage.getSportsbooksNotificationsFor(102))

        // Unchecking every line-move market takes the line alerts off the server too
        val again = start(game102())
        switch(again, "run line").performClick()
        switch(again, "over/under").performClick()
        pressBack(again)
        saveAndWait(again)
        assertEquals("[]", api.server.alerts(uid)[102]!!.getAsJsonObject("lineAlerts")["lineSubTypes"].toString())
        assertEquals(listOf<Int>(), storage.getLineSubNotificationsFor(102))
    }

    @Test
    fun j8_saveFailureShowsTheMessageAndKeepsTheScreen() {
        val game = game102()
        // The server no longer knows the game and answers 404
        api.server.set("games/102/GameID", 9102)
        val activity = start(game)
        // Even without changes, leaving a game screen asks to save.
        pressBack(activity)
        saveAndWait(activity)

        // On failure the failure toast shows, the screen stays open and nothing is stored for the
        // game.
        assertEquals(app.getString(R.string.settings_activity_save_alerts_failure), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(storage.getGameNotificationsFor(102))
    }

    @Test
    fun j9_defaultAlertsAreStoredOnLeavingWithoutAsking() {
        // No game means the default alerts, as settings opens them.
        val activity = start(null)
        assertEquals(app.getString(R.string.settings_activity_default_alerts), activity.supportActionBar!!.title)
        assertEquals("baseball only", row(activity, "end of 5th inning").itemView
            .findViewById<TextView>(R.id.summary).text)
        // Scrolling to "2nd half" recycles the "lead change" row; fetching it again must still
        // show it on.
        switch(activity, "lead change").performClick()
        // Scrolling to the last rows recycles the first ones: their choices must stay
        switch(activity, "2nd half").performClick()
        assertTrue(switch(activity, "lead change").isChecked)

        // Back alone finishes the defaults screen: no dialog, the defaults land in storage and
        // nothing is sent to the server.
        pressBack(activity)

        assertTrue(activity.isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(listOf(1, 2, 5), storage.notificationsForGameDefault)
        assertEquals(listOf(1), storage.notificationsForLineDefault)
        assertEquals(listOf(1, 2, 3), storage.notificationsForLineSubDefault)
        assertEquals(listOf(1), storage.notificationsForSportsbooksDefault)
        assertTrue(api.server.alerts(uid).isEmpty())
    }

    @Test
    fun j9_aSportsbookSwitchScrolledBackShowsTheChoice() {
        // Enough selected sportsbooks that scrolling the list recycles its first rows
        storage.sportsbooks = storage.sportsbooks + (5..16).map { Sportsbook().apply { id = it; name = "Book $it" } }
        // With 16 selected sportsbooks the sub-list is longer than the screen, so scrolling
        // recycles its first rows.
        storage.setSelectedSportbooksIds((1..16).toList())
        val activity = start(null)
        row(activity, "sportsbooks").itemView.performClick()
        idle()
        // Westgate starts on as the default alert sportsbook; this turns it off.
        switch(activity, "Westgate").performClick()
        // Scrolling to "Book 16" recycles Westgate's row; scrolling back must still show it off.
        switch(activity, "Book 16")
        assertFalse(switch(activity, "Westgate").isChecked)
    }
}
