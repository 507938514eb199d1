/*
 * Refreshes the data of a single home-screen widget in the background with WorkManager and hands
 * the result to OddsAppWidgetProvider by explicit broadcasts. requestWidgetDataUpdate queues one
 * unique job per widget ID, and each run then passes through doWork, loadWidgetData, loadEvents,
 * handleGamesResponse and finally postWidgetData. A run first broadcasts a progress-bar action,
 * then builds a comma-separated sportsbook ID list and picks a games endpoint by league. It stores
 * the events in LocalStorage before broadcasting the update, so the provider can read them when it
 * handles the update broadcast.
 */
package dalvilin.scoresandodds.appwidget

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.data.TeamFavorite
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.appwidget.AppWidgetUtils
import dalvilin.sportslib.extensions.minToMillis
import dalvilin.sportslib.repositories.EventRepository
import retrofit2.Response

/**
 * Each instance serves the one widget whose ID is in its input data, and it builds its own
 * Retrofit service and repository.
 */
class OddsAppWidgetWorker(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {
    /**
     * Falls back to INVALID_APPWIDGET_ID when the request carries no widget ID.
     */
    private val appWidgetId = inputData.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    private val webService = RestClient.getRetrofit(appContext).create(WebService::class.java)
    private val eventRepository = EventRepository(webService)

    private val localStorage = LocalStorage.from(appContext)
    private var inGameOddsSelected: Boolean = false

    companion object {
        const val kChannelID = "sports"

        /**
         * The REPLACE policy on a per-widget unique name means a new request cancels any pending
         * or running update for the same widget, while other widgets' jobs are left alone.
         */
        fun requestWidgetDataUpdate(context: Context, appWidgetId: Int, shouldDelay: Boolean = false) {
            val refreshWork = OneTimeWorkRequest.Builder(OddsAppWidgetWorker::class.java)
                .setInputData(workDataOf(AppWidgetManager.EXTRA_APPWIDGET_ID to appWidgetId))
            if (shouldDelay) {
                // Add initial delay based on the user selected time interval for the widget
                val updateInterval = LocalStorage.from(context).getUpdateIntervalForWidget(appWidgetId)
                // The delay is the widget's stored update interval converted to milliseconds, so
                // with shouldDelay set, successive runs follow that interval.
                refreshWork.setInitialDelay(updateInterval.minToMillis(), TimeUnit.MILLISECONDS)
            } else {
                // If we're updating the widget immediately make this an expedited request
                refreshWork.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            }
            WorkManager.getInstance(context)
                .enqueueUniqueWork("widget-update-${appWidgetId}", ExistingWorkPolicy.REPLACE, refreshWork.build())
        }

        /**
         * Resolves the widget's league. A stored 0 means none is chosen, so the app's current
         * league is saved as the widget's league and returned. For example, stored 0 with an app
         * league of 3 writes 3 and returns 3. If no app league is set, 0 is returned.
         */
        fun getActiveLeagueForWidget(context: Context, appWidgetId: Int): Int {
            val preferences = LocalStorage.from(context)
            val leagueId = preferences.getActiveLeagueForWidget(appWidgetId)
            return if (leagueId == 0 && SportsLibraryApplication.getLeague() != null) {
                val defaultLeague = SportsLibraryApplication.getLeague()
                preferences.setActiveLeagueForWidget(appWidgetId, defaultLeague.LeagueID)
                defaultLeague.LeagueID
            } else {
                leagueId
            }
        }
    }

    /**
     * Supplies the notification that WorkManager shows while the job runs in the foreground, which
     * includes expedited runs on older Android versions.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(1, createNotification())
    }

    /**
     * Reports success in every case except cancellation, because loadWidgetData catches other
     * exceptions and turns them into an empty update.
     */
    override suspend fun doWork(): Result {
        loadWidgetData()
        return Result.success()
    }

    private fun postToShowProgressBar() {
        val intent = Intent(OddsAppWidgetProvider.kActionShowProgressBar)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Setting the data to the intent's own URI form puts the extras into the data, so intents
        // for different widget IDs differ under Intent.filterEquals.
        intent.data = intent.toUri(Intent.URI_INTENT_SCHEME).toUri()
        // Makes the broadcast explicit, so only OddsAppWidgetProvider receives it.
        intent.component = ComponentName(applicationContext, OddsAppWidgetProvider::class.java)
        applicationContext.sendBroadcast(intent)
    }

    private suspend fun loadWidgetData() {
        // The options bundle yields 0 if the width is absent. The width is saved before the load
        // begins.
        val appWidgetMinWidth = AppWidgetManager.getInstance(applicationContext).getAppWidgetOptions(appWidgetId)
            .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        LocalStorage.from(applicationContext).setAppWidgetSize(appWidgetId, appWidgetMinWidth)

        // Any other exception here, including the `!!` reads in loadEvents, ends with an update
        // carrying no events and no message. A cancelled run (its request replaced by a newer one)
        // posts nothing, so it neither overwrites the newer run's data nor schedules over it.
        try {
            postToShowProgressBar()
            loadEvents()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            postWidgetData(null, null)
        }
    }

    /**
     * With the stored sportsbook IDs [4, 9, 2, 7] and 3 columns available, the first three are
     * kept. If ID 9 is not in the sportsbook list, the query string becomes "4,2".
     */
    private suspend fun loadEvents() {
        val allSportsbooks = localStorage.sportsbooks
        val selectedSportsbookIDs: List<Int> = if (inGameOddsSelected) {
            localStorage.selectedSportsbooksInGame!!
        } else {
            localStorage.selectedSportsbooksIds!!
        }
        val selectedSportsbooks = StringBuilder()

        // If this returns zero or less, no sportsbooks are requested and an empty string is sent.
        val maxSportsbooksToFetch = OddsApplicationUtils.sportsbooksColumnsCountForWidget(applicationContext, appWidgetId)
        if (maxSportsbooksToFetch > 0) {
            val sportsbooksToFetch = if (selectedSportsbookIDs.size > maxSportsbooksToFetch) {
                // Return sub list
                selectedSportsbookIDs.subList(0, maxSportsbooksToFetch)
            } else {
                // Return this list
                selectedSportsbookIDs
            }
            for (sportsbookId in sportsbooksToFetch) {
                val sportsbook: Sportsbook? = OddsApplicationUtils.getSportsbookById(allSportsbooks, sportsbookId)
                sportsbook?.let {
                    // A comma goes in only before the second and later IDs, so the string never
                    // starts or ends with a separator.
                    if (selectedSportsbooks.isNotEmpty()) {
                        selectedSportsbooks.append(",")
                    }
                    selectedSportsbooks.append(it.id)
                }
            }
        }

        val leagueId = getActiveLeagueForWidget(applicationContext, appWidgetId)
        val conferenceId = localStorage.getConferenceIdForLeagueWidget(appWidgetId, leagueId)

        // The conference check runs first, so conference leagues are the only ones queried with
        // the stored conference ID.
        if (AppWidgetUtils.hasConferences(leagueId)) {
            val response = eventRepository.getGamesWithOdds(leagueId, null, null, conferenceId, selectedSportsbooks.toString(), null, inGameOddsSelected, 0, 1)
            handleGamesResponse(response)
        } else if (leagueId == -1) {
            val userUID = localStorage.userUID
            val response = eventRepository.getTrackedGamesOdds(userUID!!, null, selectedSportsbooks.toString(), null, inGameOddsSelected, 0, 1)
            handleGamesResponse(response)
        } else {
            val sportId = League.sportIDFromID(leagueId)
            // For sport IDs 6 and 8, no request is made and the method returns without posting an
            // update.
            if (sportId != 6 && sportId != 8) {
                val response = eventRepository.getGamesWithOdds(leagueId, null, null, null, selectedSportsbooks.toString(), null, inGameOddsSelected, 0, 1)
                handleGamesResponse(response)
            }
        }
    }

    /**
     * A response with no body, such as an HTTP error, posts no events and passes on the server's
     * Display-Message header, which may be null.
     */
    private fun handleGamesResponse(response: Response<List<Game>>) {
        response.body()?.also {
            val allTeamFavorites = localStorage.teamFavorites ?: listOf()
            // Games that involve any favourite team as the away or home team come first. Each
            // group keeps the server's order, so games [A, B, C] with a favourite in B become [B,
            // A, C].
            val favoriteGames = it.filter {game ->
                allTeamFavorites.any { teamFavorite: TeamFavorite -> teamFavorite.teamID == game.AwayTeamID || teamFavorite.teamID == game.HomeTeamID }
            }
            val otherGames = it.filter {game ->
                allTeamFavorites.any { teamFavorite: TeamFavorite -> teamFavorite.teamID == game.AwayTeamID || teamFavorite.teamID == game.HomeTeamID }.not()
            }
            postWidgetData(favoriteGames + otherGames, null)
        } ?: run {
            postWidgetData(null, response.headers()["Display-Message"])
        }
    }

    private fun postWidgetData(events: List<Event>?, displayMessage: String?) {
        // The events are stored before the broadcast, so the provider finds them when it handles
        // the update. A null list is stored as well, which clears the previous events.
        localStorage.setActiveEventsForWidget(appWidgetId, events)

        val intent = Intent(OddsAppWidgetProvider.kActionWidgetUpdate)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        intent.putExtra("EXTRA_DISPLAY_MESSAGE", displayMessage)
        // The league ID is resolved again here, so the provider gets the same value loadEvents
        // used, or the default if none had been stored.
        intent.putExtra("leagueID", getActiveLeagueForWidget(applicationContext, appWidgetId))
        intent.data = intent.toUri(Intent.URI_INTENT_SCHEME).toUri()
        intent.component = ComponentName(applicationContext, OddsAppWidgetProvider::class.java)
        applicationContext.sendBroadcast(intent)
    }

    /**
     * Called only on Android O and later, where channels exist. The channel has no importance, so
     * the notification stays unobtrusive.
     */
    private fun createChannelId(): String {
        val name = applicationContext.getString(R.string.app_name)
        val channel = NotificationChannel(kChannelID, name, NotificationManager.IMPORTANCE_NONE)
        channel.apply {
            lightColor = Color.BLUE
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }
        NotificationManagerCompat.from(applicationContext).createNotificationChannel(channel)
        return kChannelID
    }

    private fun createNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Notification.Builder(applicationContext, createChannelId())
                .setContentTitle(applicationContext.getString(R.string.app_name))
                .setContentText(applicationContext.getString(R.string.widget_updating_widget_events))
                .setSmallIcon(R.drawable.ic_app_image)
                .setAutoCancel(true)
                .build()
        } else {
            // Before Android O there are no channels, so the builder sets a priority instead.
            return NotificationCompat.Builder(applicationContext)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentTitle(applicationContext.getString(R.string.app_name))
                .setContentText(applicationContext.getString(R.string.widget_updating_widget_events))
                .setSmallIcon(R.drawable.ic_app_image)
                .setAutoCancel(true)
                .build()
        }
    }
}
