/*
 * Drives the picks screens against the local API server. It fetches one game as the events list
 * fetches it, then tries a purchase that fails without PaidPlay installed and one that succeeds
 * with it. It also reads the purchased-picks file in the cache directory, and checks the experts
 * list and one expert's history. Rows are read after forcing the recycler view's layout, and each
 * wait idles the main looper while network calls run on real threads.
 */
package dalvilin.sportslib.picks

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PaidPlay
import com.google.gson.reflect.TypeToken
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.picks.picks.PicksActivity
import dalvilin.sportslib.picks.touts.ToutsActivity
import dalvilin.sportslib.repositories.EventRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PicksTest {
    @get:Rule
    val api = ApiServer()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Bought picks are stored in this file as a map keyed by Int, and the tests read it directly
     * to see what was kept.
     */
    private val picksFile = File(context.cacheDir, "purchasedPicks.json")

    @After
    fun tearDown() {
        // PaidPlay is installed per test, so removing it here sends a later test down the failing
        // purchase path.
        PaidPlay.uninstall()
    }

    /** Game 103 of the stand-in data (one free pick, one paid), started as the events list starts it. */
    private fun startPicks(purchasedOnly: Boolean = false): Activity {
        // The game is fetched before the activity exists, and the screen receives it only as JSON
        // in the intent extra.
        val game = runBlocking {
            EventRepository(RestClient.getRetrofit(context).create(WebService::class.java)).getGame(103, null, 1)
        }
        val intent = Intent(context, PicksActivity::class.java)
            .putExtra("EXTRA_EVENT", game.toJson())
            .putExtra("purchasedOnly", purchasedOnly)
        return Robolectric.buildActivity(PicksActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView under Robolectric gets no real layout pass, so it is measured and laid
        // out by hand at 1080 by 4000 pixels before its child rows are read.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun paidRow(activity: Activity): View {
        // Waits until some row offers a price, then expects exactly one row with a visible buy
        // button; single throws if there are none or several.
        idleUntil(10_000) { rows(activity).any { text(it, R.id.btnBuy).startsWith("Buy for") } }
        return rows(activity).single { it.findViewById<View>(R.id.btnBuy).visibility == View.VISIBLE }
    }

    @Test
    fun unpaidPurchaseLeavesPickLocked() {
        val activity = startPicks()
        val row = paidRow(activity)
        assertTrue(rows(activity).any { text(it, R.id.tvPickText) == "Under 8 (-110)" && text(it, R.id.tvBadge) == "FREE" })
        assertEquals("Locked pick: buy it to read it", text(row, R.id.tvPickText))
        assertEquals("Buy for $4.99", text(row, R.id.btnBuy))

        row.findViewById<Button>(R.id.btnBuy).performClick()
        // Without PaidPlay, the purchase ends in a toast, the pick stays locked and nothing is
        // written to the picks file.
        idleUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase not completed: Google Play is not available"))
        assertEquals("Locked pick: buy it to read it", text(paidRow(activity), R.id.tvPickText))
        assertFalse(picksFile.exists())
    }

    @Test
    fun paidPurchaseUnlocksPickAndStoresIt() {
        LocalStorage(context).userUID = "user-j18"
        PaidPlay.install()
        val activity = startPicks()
        paidRow(activity).findViewById<Button>(R.id.btnBuy).performClick()
        idleUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Pick purchased" }
        // The same row switches from the locked text to the pick itself, with a PURCHASED badge.
        idleUntil(10_000) { rows(activity).any { text(it, R.id.tvPickText) == "Boston Harbormen +135" && text(it, R.id.tvBadge) == "PURCHASED" } }

        // The game details screen shows "View Picks" when this map holds a pick of the game.
        val stored: HashMap<Int, ToutPick> = JSONObjectCreator.createObjectCollection(
            picksFile.readText(), object : TypeToken<HashMap<Int, ToutPick>>() {}.type)
        assertEquals(listOf(103), stored.values.map { it.GameID })

        // purchasedOnly limits the list to bought picks, so only the pick bought above shows and
        // the free pick does not.
        val bought = startPicks(purchasedOnly = true)
        idleUntil(10_000) { rows(bought).isNotEmpty() }
        assertEquals(listOf("Boston Harbormen +135"), rows(bought).map { text(it, R.id.tvPickText) })
    }

    @Test
    fun expertsListAndHistory() {
        val touts = Robolectric.buildActivity(ToutsActivity::class.java).setup().get()
        idleUntil(10_000) { rows(touts).size == 2 }
        assertEquals(listOf("Vic Marlowe", "Dana Pryce"), rows(touts).map { text(it, R.id.tvName) })
        assertEquals("Record (W-L-P): 1-0-1", text(rows(touts)[0], R.id.tvRecord))

        rows(touts)[0].performClick()
        // Clicking an expert starts ToutsActivity again. The intent is captured here and used to
        // open that expert's history, whose title is the expert's name.
        val next = shadowOf(touts).nextStartedActivity
        val history = Robolectric.buildActivity(ToutsActivity::class.java, next).setup().get()
        idleUntil(10_000) { rows(history).isNotEmpty() }
        val picks = rows(history).map { text(it, R.id.tvPickText) }
        // Only games already started: yesterday's pick is there, tomorrow's is not.
        assertTrue(picks.contains("Over 9 (-110)"))
        assertFalse(picks.contains("Chicago Lakers +1.5 (-190)"))
        assertEquals("Vic Marlowe", history.supportActionBar?.title)
    }
}
