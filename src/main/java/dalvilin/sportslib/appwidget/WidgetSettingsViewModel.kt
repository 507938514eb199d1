package dalvilin.sportslib.appwidget

import android.app.Application
import android.appwidget.AppWidgetManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportslib.repositories.LeagueRepository
import kotlinx.coroutines.launch

/**
 * The choices of one widget's settings screen: league, conference and update interval, read from
 * and saved to the widget's stored settings.
 */
class WidgetSettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val storage = LocalStorage(application)
    private val leagueRepository =
        LeagueRepository(RestClient.getRetrofit(application).create(WebService::class.java))

    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    var leagueHelper: LeagueHelper? = null

    /** The leagues offered, "Following" (-1) first. */
    val leagues = mutableListOf<League>()
    var leagueId = -1
        private set

    /** The chosen league's conferences; null when the league has none to choose from. */
    val conferences = MutableLiveData<List<Conference>?>()
    /** Null is the top 25. */
    var conferenceId: Int? = null

    var updateInterval = 0

    fun loadLeagues(following: League) {
        val helper = leagueHelper ?: return
        val supported = (storage.leagues ?: emptyList()).filter { helper.isLeagueSupported(it.LeagueID) }

        leagues.clear()
        leagues.add(following)
        helper.getSelectedLeagues(supported).mapNotNullTo(leagues) { id -> supported.firstOrNull { it.LeagueID == id } }

        // 0 is a widget with no league yet; a stored league that is no longer offered is replaced
        // by the helper's choice too.
        val storedLeagueId = storage.getActiveLeagueForWidget(appWidgetId)
        val initialLeagueId = when {
            leagues.any { it.LeagueID == storedLeagueId } -> storedLeagueId
            supported.isNotEmpty() -> helper.getActiveLeague(supported).LeagueID
            else -> -1
        }
        updateInterval = storage.getUpdateIntervalForWidget(appWidgetId)
        selectLeague(initialLeagueId)
    }

    fun selectLeague(id: Int) {
        leagueId = id
        conferenceId = storage.getConferenceIdForLeagueWidget(appWidgetId, id)

        if (!AppWidgetUtils.hasConferences(id)) {
            conferences.value = null
            return
        }

        val storedConferences = storage.getConferencesForLeague(id)
        if (storedConferences != null) {
            conferences.value = storedConferences
            return
        }

        conferences.value = emptyList()
        viewModelScope.launch {
            val response = leagueRepository.loadConferences(id)
            if (response is Resource.Success && response.data != null) {
                storage.setConferencesForLeague(id, response.data)
                // A later league choice wins over this answer.
                if (leagueId == id)
                    conferences.value = response.data
            }
        }
    }

    fun save() {
        // A new league or conference makes the stored games stale: they are dropped so that the
        // widget shows its spinner until the new ones arrive.
        val changed = storage.getActiveLeagueForWidget(appWidgetId) != leagueId ||
                storage.getConferenceIdForLeagueWidget(appWidgetId, leagueId) != conferenceId

        storage.setActiveLeagueForWidget(appWidgetId, leagueId)
        if (AppWidgetUtils.hasConferences(leagueId))
            storage.setConferenceIdForLeagueWidget(appWidgetId, leagueId, conferenceId)
        storage.setUpdateIntervalForWidget(appWidgetId, updateInterval)

        if (changed) {
            storage.setActiveEventsForWidget(appWidgetId, null)
            storage.setTimestampForWidgetData(appWidgetId, System.currentTimeMillis())
        }
    }
}
