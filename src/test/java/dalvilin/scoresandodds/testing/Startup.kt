package dalvilin.scoresandodds.testing

import android.content.Intent
import android.os.Looper
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.startup.StartupActivity
import dalvilin.scoresandodds.util.LocalStorage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Forgets what an earlier test left in statics: the league, and the storage singleton, which is
 * bound anew to this test's application (its application context can still be an earlier one's).
 */
fun freshApp() {
    LocalStorage::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    LocalStorage.from(RuntimeEnvironment.getApplication())
    ScoresAndOddsApplication.setLeague(null)
}

/** Runs the main looper until [done] holds; the app's network work runs on real threads meanwhile. */
fun idleUntil(timeoutMillis: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Starts the launcher as Android does and runs it until it routes on; returns the next screen's intent. */
fun runStartup(): Intent {
    val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
    var next: Intent? = null
    idleUntil { shadowOf(startup).nextStartedActivity?.also { next = it } != null }
    return next!!
}
