/*
 * Runs the default-notification toggle for a game on the IO dispatcher and reports its Boolean
 * result through LiveData. Storage, web service and repository are created once per ViewModel and
 * shared by every call.
 */
package dalvilin.scoresandodds.modules.event

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.toggleDefaultNotificationsForGame
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.NotificationRepository

class ViewModel(application: Application) : AndroidViewModel(application) {
    private val localStorage = LocalStorage.from(application)
    private val webService = RestClient.getRetrofit(application).create(WebService::class.java)
    private val notificationRepository = NotificationRepository(webService)

    fun saveNotifications(game: Game): LiveData<Boolean> {
        // A new LiveData is made per call and filled with postValue from the background thread. It
        // stays empty until the toggle returns.
        val saved = MutableLiveData<Boolean>()
        viewModelScope.launch(Dispatchers.IO) {
            val result = toggleDefaultNotificationsForGame(game, getApplication<Application>(), notificationRepository, localStorage)
            saved.postValue(result)
        }
        return saved
    }
}
