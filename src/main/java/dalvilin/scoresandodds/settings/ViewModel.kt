/*
 * Exposes the user's settings, stored in LocalStorage, as properties that read from and write to
 * storage on every access, and deletes the user's notifications through NotificationRepository.
 * inGameSportsbooks is held only in memory and chooses which stored sportsbook id list
 * selectedSportsbooks, activeSportsbooks and availableSportsbooks work on, so callers must set it
 * before reading them. deleteNotifications runs on the IO dispatcher and reports success or
 * failure through the LiveData it returns.
 */
package dalvilin.scoresandodds.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.NotificationRepository

class ViewModel(application: Application) : AndroidViewModel(application)  {
    private val localStorage = LocalStorage.from(application)
    private val webService = RestClient.getRetrofit(application).create(WebService::class.java)
    private val repository = NotificationRepository(webService)
    private val appId = Functions.getMetaStringValue(application, "appID")

    /**
     * Recomputed from storage on each read, so it reflects changes made elsewhere.
     */
    val activeLeagues: Int
        get() = localStorage.selectedLeagues.size

    var oddsFormat: Int
        get() = localStorage.oddsFormat
        set(value) { localStorage.oddsFormat = value }

    var showOpeningLines: Boolean
        get() = localStorage.shouldShowOpeningLines()
        set(value) { localStorage.setShowOpeningLines(value) }

    var showLineMoveIndicators: Boolean
        get() = localStorage.shouldShowLineMoveIndicators()
        set(value) { localStorage.setShowLineMoveIndicators(value) }

    var disableSleepState: Boolean
        get() = localStorage.disableSleepState
        set(value) { localStorage.disableSleepState = value }

    /**
     * Not persisted; it resets to false whenever a new ViewModel is created.
     */
    var inGameSportsbooks: Boolean = false

    var selectedSportsbooks: ArrayList<Int>
        get() = if (inGameSportsbooks) {
            localStorage.selectedSportsbooksInGame
        } else {
            localStorage.selectedSportsbooksIds
        }
        set(value) {
            if (inGameSportsbooks) {
                localStorage.setSelectedSportsbooksInGame(value)
            } else {
                localStorage.setSelectedSportbooksIds(value)
            }
        }

    // Keeps the order of the selected ids
    val activeSportsbooks: ArrayList<Sportsbook>
        get() {
            val sportsbookIds = selectedSportsbooks
            // Ids with no matching sportsbook in localStorage.sportsbooks are dropped, e.g.
            // selected ids [3, 9, 5] with no book 9 give the books for 3 then 5.
            val sportsbooks = sportsbookIds.mapNotNull {
                OddsApplicationUtils.getSportsbookById(localStorage.sportsbooks, it)
            }
            return ArrayList(sportsbooks)
        }

    val availableSportsbooks: ArrayList<Sportsbook>
        get() {
            val sportsbookIds = selectedSportsbooks
            // In in-game mode a book must also have inGameOdds, e.g. with [3] selected, a book 7
            // without in-game odds is left out of both lists.
            val sportsbooks = localStorage.sportsbooks.filter {
                !sportsbookIds.contains(it.id) &&
                        (!inGameSportsbooks || it.inGameOdds)
            }
            return ArrayList(sportsbooks)
        }

    fun deleteNotifications(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The local maps are cleared only after the remote delete returns; if anything
                // throws, they keep their contents and false is posted.
                repository.deleteAllNotifications(appId, localStorage.userUID)
                localStorage.notificationsForGame = HashMap()
                localStorage.notificationsForLineSub = HashMap()
                localStorage.notificationsForLine = HashMap()
                localStorage.notificationsForSportsbooks = HashMap()
                // postValue is used because this runs off the main thread.
                result.postValue(true)
            } catch (e: Exception) {
                result.postValue(false)
            }
        }
        return result
    }
}
