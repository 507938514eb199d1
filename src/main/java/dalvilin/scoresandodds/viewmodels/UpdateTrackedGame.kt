/*
 * Flips a game's tracked state: a tracked game is deleted on the server and removed from the list,
 * and an untracked one is added to both.
 */
package dalvilin.scoresandodds.viewmodels

import androidx.lifecycle.MutableLiveData
import dalvilin.sportsdata.model.Game

suspend fun MainActivityViewModel.updateTrackedGame(isTracked: Boolean, userUID: String, game: Game, trackedGames: java.util.ArrayList<String>, liveData: MutableLiveData<Boolean?>) {
    try {
        if (isTracked) {
            eventRepository.deleteTrackedGame(userUID, game.GameID)
            trackedGames.remove(game.GameID.toString())
        } else {
            eventRepository.addTrackedGame(userUID, game.GameID)
            trackedGames.add(game.GameID.toString())
        }
        // The caller's list is changed in place and then saved whole; any exception skips the save
        // and posts null instead of true.
        localStorage.setTrackedGames(trackedGames)
        liveData.postValue(true)
    } catch (ex: Exception) {
        liveData.postValue(null)
    }
}
