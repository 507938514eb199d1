/*
 * Robolectric tests of the odds home-screen widget, driven through a shadowed AppWidgetManager
 * that keeps the widget's inflated view. setUp resets the app, swaps in a WorkManager that runs
 * work synchronously, runs startup and binds one widget, which most tests then configure through
 * placeWidget before reading it. Updates come from unique work named "widget-update-" plus the
 * widget id, and runWork drives that work until nothing is running or due now. showList plays the
 * home screen's part for the widget's lists: it builds OddsAppWidgetListService's factory, lays
 * out its rows and remembers each list's service intent in listIntents for later calls.
 */
package dalvilin.scoresandodds.appwidget

import android.app.Activity
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RemoteViews
import android.widget.RemoteViewsAdapter
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.modules.event.GameDetailsActivity
import dalvilin.scoresandodds.testing.ApiServer
import dalvilin.scoresandodds.testing.HomeScreenAppWidgetManager
import dalvilin.scoresandodds.testing.freshApp
import dalvilin.scoresandodds.testing.idleUntil
import dalvilin.scoresandodds.testing.runStartup
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.robolectric.shadow.api.Shadow
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HomeScreenAppWidgetManager::class])
class OddsAppWidgetTest {

    @get:Rule
    val api = ApiServer()

    private val app = RuntimeEnvironment.getApplication() as ScoresAndOddsApplication
    /**
     * The shadow behind the app's AppWidgetManager; the tests use it to get the widget's current
     * view, to watch updates and to restart the widget.
     */
    private val home = Shadow.extract<HomeScreenAppWidgetManager>(AppWidgetManager.getInstance(app))
    private val storage get() = LocalStorage.from(app)
    private val web = RestClient.getRetrofit(app).create(WebService::class.java)
    /**
     * Set in setUp from the host's allocation; the WorkManager work name and every widget lookup
     * depend on it.
     */
    private var widgetId = 0
    /**
     * A getter, so each read fetches the widget's latest view rather than one captured before an
     * update.
     */
    private val widget get() = home.widgetView(widgetId)
    /**
     * showList replaces each list's adapter with a plain one, so the RemoteViewsAdapter that held
     * the service intent is gone on the next call; this map keeps that intent per ListView.
     */
    private val listIntents = HashMap<ListView, Intent>()

    @Before
    fun setUp() {
        freshApp()
        // The view model factory keeps the first test's application too.
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // SynchronousExecutor runs each worker's task on the calling thread, which lets runWork
        // finish an update by idling the main looper.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The app has been started once: leagues, sportsbooks and the user are stored.
        runStartup()

        // The home screen binds a widget 320dp wide: room for two sportsbook columns.
        home.setAllowedToBindAppWidgets(true)
        val host = AppWidgetHost(app, 1)
        // The shadow hands out 7 as the next id, so allocateAppWidgetId returns 7.
        shadowOf(host).setAppWidgetIdToAllocate(7)
        widgetId = host.allocateAppWidgetId()
        // Binding succeeds only because setAllowedToBindAppWidgets(true) came first; the options
        // bundle carries the 320 min width.
        AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(widgetId, ComponentName(app, OddsAppWidgetProvider::class.java),
            bundleOf(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH to 320))
    }

    @Test
    fun configuredWidgetShowsGamesWithOddsAndOpensDetails() {
        placeWidget("NBA Basketball", "30 minutes")

        assertEquals("NBA  \u2191", text(widget, R.id.btnLeague))
        assertEquals("Spread  \u2191", text(widget, R.id.btnLineSubtype))
        // The third header is blank because only two columns fit the bound width.
        assertEquals(listOf("Westgate", "Coastline", ""), listOf(R.id.tv_sportsbook_1, R.id.tv_sportsbook_2, R.id.tv_sportsbook_3).map { text(widget, it) })

        // standIn asks the same API the widget used, so the expected rows follow whatever the
        // server returns for league 4.
        val games = standIn(4)
        val list = showList(widget.findViewById(R.id.gv_games))
        // Rows are compared in order by away team abbreviation, so the widget must keep the
        // server's order.
        assertEquals(games.map { it.AwayTeamAbbrev }, rows(list).map { text(it, R.id.tvTeam1Name) })
        val columns = rows(list)[0].findViewById<ViewGroup>(R.id.parent_odds)
        assertEquals(2, columns.childCount)
        val odds = games[0].Odds[0]
        // The cell's text may carry more before the price, hence endsWith; the price is formatted
        // with the app's own formatter, so the test does not depend on its number format.
        assertTrue(text(columns.getChildAt(0), R.id.tvTeam1Line).endsWith(OddsApplicationUtils.formatOdds(app, odds.AwayPointsLine)))

        // The next update waits for the chosen interval.
        val next = WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget-update-$widgetId").get().single()
        // Comparing a pair reports both state and delay on failure; a 30-minute interval is
        // 1,800,000 ms.
        assertEquals(WorkInfo.State.ENQUEUED to TimeUnit.MINUTES.toMillis(30), next.state to next.initialDelayMillis)

        // Clicking the first row must start GameDetailsActivity for that row's game, read from the
        // application's queue of started activities.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val details = shadowOf(app).nextStartedActivity
        assertEquals(GameDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(games[0].GameID, details.getIntExtra("gameID", 0))
    }

    @Test
    fun leagueMenuShowsSpinnerThenTheOtherLeaguesGames() {
        placeWidget("NBA Basketball", "15 minutes")

        // tap makes the widget show the league menu; showList then fills it from the list service.
        tap(R.id.btnLeague)
        val menu = showList(widget.findViewById(R.id.listViewLeagues))
        assertEquals(View.VISIBLE, menu.visibility)
        // The menu lists a Following entry first, then the leagues; index 1 below picks the first
        // league after it.
        assertEquals(listOf("Following", "MLB Baseball", "NFL Football", "College Football (top 25)", "NBA Basketball"), rows(menu).map { text(it, R.id.tvLeagueName) })

        // While the new league's games load, the large spinner stands in for the old games.
        val loading = mutableListOf<List<Any>>()
        // Called with each new widget view; a snapshot of the league label, the large spinner and
        // the games list is kept only while the small spinner shows.
        home.updated = {
            if (it.findViewById<View>(R.id.progress_small).visibility == View.VISIBLE)
                loading += listOf(text(it, R.id.btnLeague), it.findViewById<View>(R.id.progress_large).visibility, it.findViewById<View>(R.id.gv_games).visibility)
        }
        // The stand-in holds its answer until the widget has shown that it is loading.
        synchronized(api.server) {
            menu.performItemClick(menu.getChildAt(1), 1, 1)
            // idleUntil runs inside the lock, so the loading view is captured before any games
            // arrive; leaving the block lets the answer through.
            idleUntil { loading.isNotEmpty() }
        }
        runWork()
        // single() requires exactly one loading update: the label already switched, the large
        // spinner visible and the old games hidden but still taking their space.
        assertEquals(listOf("MLB  \u2191", View.VISIBLE, View.INVISIBLE), loading.single())
        assertEquals(View.VISIBLE, widget.findViewById<View>(R.id.gv_games).visibility)
        // The games now shown must be those the API returns for league 1.
        assertEquals(standIn(1).map { it.AwayTeamAbbrev }, rows(showList(widget.findViewById(R.id.gv_games))).map { text(it, R.id.tvTeam1Name) })
    }

    @Test
    fun subtypeMenuChangesLinesAndKeepsTheWidgetWorking() {
        placeWidget("NBA Basketball", "15 minutes")

        tap(R.id.btnLineSubtype)
        val menu = showList(widget.findViewById(R.id.listViewLineSubtypes))
        assertEquals(listOf("Point Spread", "Money Line", "Totals", "Spread & Totals"), rows(menu).map { text(it, R.id.tvLineSubtype) })
        // Index 2 is Totals, whose button label becomes O/U; the menu must hide again after the
        // pick.
        menu.performItemClick(menu.getChildAt(2), 2, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("O/U  \u2191", text(widget, R.id.btnLineSubtype))
        assertEquals(View.GONE, menu.visibility)

        // The home screen inflates the widget again from what the system keeps of it.
        home.restart(widgetId)
        // After the restart the refresh button must still have a click handler, or refreshing
        // would do nothing.
        assertTrue(widget.findViewById<View>(R.id.btn_refresh).hasOnClickListeners())
        // The expected total is the first game's over/under cut to an integer by toInt, so 215.5
        // gives "215", which the first row's text must start with.
        val total = standIn(4)[0].Odds[0].OverUnder!!.toInt().toString()
        assertTrue(text(rows(showList(widget.findViewById(R.id.gv_games)))[0], R.id.tvOverUnder).startsWith(total))
        assertEquals("O/U  \u2191", text(widget, R.id.btnLineSubtype))

        // Refresh still works and fetches new data.
        api.server.set("games/402/HomeScore", 99)
        tap(R.id.btn_refresh)
        runWork()
        // The row is located by game 402's home team abbreviation rather than by position.
        val row = rows(showList(widget.findViewById(R.id.gv_games))).first { text(it, R.id.tvTeam2Name) == standIn(4).first { g -> g.GameID == 402 }.HomeTeamAbbrev }
        assertEquals("99", text(row, R.id.tvTeam2Score))
    }

    @Test
    fun hockeySpreadIsCalledPuckLine() {
        // The league is stored directly, without the settings screen, and the factory is built
        // from a hand-made intent asking for line sub-types.
        storage.setActiveLeagueForWidget(widgetId, 6)
        val intent = Intent(app, OddsAppWidgetListService::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).putExtra(OddsAppWidgetListService.EXTRA_LIST_TYPE, OddsAppWidgetListService.LIST_TYPE_LINE_SUB_TYPES)
        val factory = Robolectric.buildService(OddsAppWidgetListService::class.java, intent).create().get()
            .onGetViewFactory(intent)!!.apply { onDataSetChanged() }
        assertEquals("Puck Line", text(factory.getViewAt(0)!!.apply(app, null), R.id.tvLineSubtype))
    }

    @Test
    fun bootUpdatesPlacedWidgetsWithTheAppsLeague() {
        val league = ScoresAndOddsApplication.getLeague()
        // The boot broadcast must update the widget bound in setUp, never configured in this test,
        // with the app's current league.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        runWork()
        assertEquals("${league.Name}  \u2191", text(widget, R.id.btnLeague))
        assertEquals(standIn(league.LeagueID).size, rows(showList(widget.findViewById(R.id.gv_games))).size)
    }

    /** The widget's configure screen, as the home screen opens it when the widget is placed. */
    private fun placeWidget(league: String, interval: String) {
        // setup() takes the activity through create, start and resume, as the home screen
        // launching it with the widget id would.
        val settings = Robolectric.buildActivity(OddsAppWidgetSettingsActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()
        choose(settings.findViewById(R.id.rgWidgetLeagues), league)
        choose(settings.findViewById(R.id.rgWidgetIntervals), interval)
        settings.findViewById<View>(R.id.btnWidgetSave).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        // runWork lets the update that follows saving finish before the test reads the widget.
        runWork()
    }

    private fun choose(group: RadioGroup, title: String) =
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text == title }.performClick()

    private fun tap(id: Int) {
        widget.findViewById<View>(id).performClick()
        // Idling the main looper runs what the click posted before the test reads the widget.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Only children laid out by showList's measure and layout count, so rows beyond its 3000 px
     * height would be missed.
     */
    private fun rows(list: ListView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun standIn(leagueId: Int): List<Game> =
        runBlocking { web.getGamesWithOdds(leagueId, null, null, null, "1,2", null, 0, 0, 1).body()!! }

    /** Runs the main looper until the widget's due work is done, then delivers its last broadcasts. */
    private fun runWork() {
        // Done when no update is running and none is queued to start now; the next periodic run,
        // queued with its interval as delay, does not count, so the loop stops after one update
        // instead of waiting 30 minutes.
        idleUntil {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget-update-$widgetId").get()
                .none { it.state == WorkInfo.State.RUNNING || (it.state == WorkInfo.State.ENQUEUED && it.initialDelayMillis == 0L) }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Fills a widget list as a home screen does: it binds the list service that the provider
     * named, loads the factory and lays its rows out in the list.
     */
    private fun showList(list: ListView): ListView {
        // The first call takes the intent from the widget's RemoteViewsAdapter; later calls on the
        // same ListView find the plain adapter set below and use the remembered intent, and
        // getValue throws if there is none.
        val intent = (list.adapter as? RemoteViewsAdapter)?.remoteViewsServiceIntent ?: listIntents.getValue(list)
        listIntents[list] = intent
        // A new service and factory on each call, so every call reloads data through
        // onDataSetChanged.
        val factory = Robolectric.buildService(OddsAppWidgetListService::class.java, intent).create().get().onGetViewFactory(intent)!!
        factory.onCreate()
        factory.onDataSetChanged()
        // RemoteViewsService marks each row as a collection item; fill-in intents need the mark.
        val rows = (0 until factory.count).map { factory.getViewAt(it)!!.apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, list) }
        // A plain adapter over the already inflated rows, so the ListView shows exactly the
        // factory's views.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows.size
            override fun getItem(position: Int) = rows[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = rows[position]
        }
        // Exact 960 by 3000 px sizes let the list attach every row as a child for rows() to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 960, 3000)
        return list
    }
}
