/*
 * Feeds data-only RemoteMessages to SportsFirebaseMessagingService and checks the one notification
 * it posts: channel, title, texts and the intent its tap opens. The receive helper builds the
 * service through Robolectric, calls onMessageReceived directly and reads the posted notification
 * from the shadow NotificationManager. Game alerts open GameDetailsActivity, news alerts open
 * their link, and a missing title falls back to the stored league's name. One test clears app
 * state and League's sport map by reflection, then reruns the application's onCreate to check a
 * soccer alert against data loaded at startup.
 */
package dalvilin.scoresandodds.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import dalvilin.scoresandodds.modules.event.GameDetailsActivity
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.scoresandodds.testing.runStartup
import dalvilin.scoresandodds.testing.texts
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.model.League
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
class PushNotificationTest {
    @get:Rule
    val api = ApiServer()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test starts from a fresh app.
     */
    @Before fun setUp() = freshApp()

    /**
     * Every data pair becomes a message data entry; single() fails the test unless exactly one
     * notification was posted.
     */
    private fun receive(vararg data: Pair<String, String>): Notification {
        val service = Robolectric.setupService(SportsFirebaseMessagingService::class.java)
        val builder = RemoteMessage.Builder("app")
        data.forEach { builder.addData(it.first, it.second) }
        service.onMessageReceived(builder.build())
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    }

    @Test
    fun gameAlertShowsAndOpensTheGameDetails() {
        val notification = receive("gameID" to "102", "leagueID" to "1", "title" to "MLB", "text" to "Top 5th: 2-1",
                "longText" to "Top 5th: BOS 2, NYY 1")
        assertEquals("sports-notifications", notification.channelId)
        assertEquals("MLB", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Top 5th: 2-1", notification.extras.getString(Notification.EXTRA_TEXT))
        // Big text is read as a CharSequence, the type in which it is stored.
        assertEquals("Top 5th: BOS 2, NYY 1", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())

        // The content intent is a PendingIntent; its shadow gives back the wrapped intent.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(GameDetailsActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(GameDetailsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The data carried "102" as a string and the activity reads it as an int; the default 0
        // would mean no extra arrived.
        assertEquals(102, activity.intent.getIntExtra("gameID", 0))
    }

    @Test
    fun onAColdStartASoccerGameAlertOpensTheSoccerDetails() {
        // Startup runs first so the league list is stored before the app state is wiped.
        runStartup()
        // The process ends: the storage singleton and the sports League learnt from the stored list go.
        freshApp()
        (League::class.java.getDeclaredField("sSportIDs").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The Application object stays; only its onCreate startup code runs again.
        app.onCreate()

        // Game 701 in league 7 is a soccer game, so its details must show soccer fields.
        val intent = shadowOf(receive("gameID" to "701", "leagueID" to "7", "title" to "MLS", "text" to "Goal").contentIntent).savedIntent
        val activity = Robolectric.buildActivity(GameDetailsActivity::class.java, intent).setup().get()
        // The details load asynchronously; the check waits for the score text before reading every
        // text on screen.
        idleUntil { activity.window.decorView.texts().any { it.contains("POR 1") } }
        val texts = activity.window.decorView.texts()
        // The minute "65'" and the scores with half-time in brackets come only from the soccer
        // layout.
        assertTrue(texts.toString(), texts.containsAll(listOf("POR vs AUS", "POR 1(0), AUS 1(1)", "65'")))
    }

    @Test
    fun withoutTitleTheLeagueNameShowsAndNewsOpensItsLink() {
        // League 4 is stored so the service can find its name when the message carries no title.
        LocalStorage.from(app).leagues = listOf(League().apply { LeagueID = 4; DisplayName = "NBA" })
        // A newsItemURL makes the tap a view intent on that URL instead of a details screen.
        val notification = receive("leagueID" to "4", "newsItemID" to "7", "newsItemURL" to "http://127.0.0.1:8765/news/7",
                "text" to "Trade news")
        assertEquals("NBA", notification.extras.getString(Notification.EXTRA_TITLE))
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://127.0.0.1:8765/news/7", intent.dataString)
    }

    @Test
    fun withAlertSoundNoneTheChannelPlaysNoSound() {
        // commit writes synchronously, so the preference is set before the message arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_ALERT_SOUND", "none").commit()
        receive("gameID" to "102", "title" to "MLB", "text" to "Final")
        // A channel made with sound "none" has a null sound.
        assertNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("sports-notifications").sound)
    }
}
