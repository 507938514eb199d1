/*
 * Runs the notification toggle for a game with the view model's application, repository and
 * storage, then posts the true or false result to the given LiveData.
 */
package dalvilin.scoresandodds.viewmodels

import androidx.lifecycle.MutableLiveData
import dalvilin.scoresandodds.util.toggleDefaultNotificationsForGame
import dalvilin.sportsdata.model.Game

suspend fun MainActivityViewModel.saveNotifications(game: Game, liveData: MutableLiveData<Boolean>) {
    val success = toggleDefaultNotificationsForGame(
        game,
        getApplication(),
        notificationRepository,
        localStorage
    )
    liveData.postValue(success)
}
