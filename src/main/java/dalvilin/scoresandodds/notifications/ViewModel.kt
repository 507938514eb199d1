/*
 * Holds the notification choices for one game, or for the app-wide defaults when no game is
 * present in the saved state. The init block reads the game from the saved state's JSON, builds
 * the option lists offered for the game's sport, and copies the user's current selections out of
 * LocalStorage. A settings screen reads the option lists and the title methods, edits the user
 * lists in place, and then calls saveNotifications. For defaults, saving writes straight to
 * LocalStorage; for a game, it sends two server requests on an IO coroutine, mirrors the result
 * locally, and reports success through LiveData.
 */
package dalvilin.scoresandodds.notifications

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.NotificationRepository

/**
 * The option lists hold every type the screen may show, and the user lists hold the subset that is
 * selected; both sets use the same integer codes.
 */
class ViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {
    private val localStorage: LocalStorage
    val game: Game?
    private val webService: WebService
    private val repository: NotificationRepository
    private val appId: String?

    val gameNotifications: ArrayList<Int>
    val lineNotifications: ArrayList<Int>
    val lineSubNotifications: ArrayList<Int>
    var userGameNotifications: ArrayList<Int>
    var userLineNotifications: ArrayList<Int>
    var userLineSubNotifications: ArrayList<Int>
    var userSportsbooksNotifications: ArrayList<Int>
    /**
     * Set to true when at least one of the game's stored lists was missing and defaults were used
     * in its place; a missing sportsbooks list does not set it.
     */
    var hasChanges = false

    init {
        localStorage = LocalStorage.from(application)
        // Null when Game.fromJson yields no game, and every later branch then treats this instance
        // as the defaults screen.
        game = Game.fromJson(savedStateHandle.get<String>(kExtraEvent))
        webService = RestClient.getRetrofit(application).create(WebService::class.java)
        repository = NotificationRepository(webService)
        // Read from the application's manifest metadata and passed to every server request in
        // saveNotifications.
        appId = Functions.getMetaStringValue(application, "appID")

        gameNotifications = ArrayList()
        lineNotifications = ArrayList()
        lineSubNotifications = ArrayList()
        userGameNotifications = ArrayList()
        userLineNotifications = ArrayList()
        userLineSubNotifications = ArrayList()
        userSportsbooksNotifications = ArrayList()

        // Game notification types: 1 start, 2 end, 3 period end, 4 score change,
        // 5 lead change, 79 period start, 81 end of 5th inning
        if (game == null) {
            // With no game, every type in the comment above is offered, because the defaults must
            // cover all sports.
            gameNotifications.add(1)
            gameNotifications.add(2)
            gameNotifications.add(79)
            gameNotifications.add(3)
            gameNotifications.add(81)
            gameNotifications.add(4)
            gameNotifications.add(5)
        } else {
            // The offered set depends on the sport, for example a sport 3 game gets [1, 2, 79, 3,
            // 5], so it has no score change option, and a sport 1 game gets 81 instead of 79.
            val sportID = League.sportIDFromID(game.League_2)
            when (sportID) {
                1 -> {
                    gameNotifications.add(1)
                    gameNotifications.add(2)
                    gameNotifications.add(3)
                    gameNotifications.add(81)
                    gameNotifications.add(4)
                    gameNotifications.add(5)
                }
                3 -> {
                    gameNotifications.add(1)
                    gameNotifications.add(2)
                    gameNotifications.add(79)
                    gameNotifications.add(3)
                    gameNotifications.add(5)
                }
                else -> {
                    gameNotifications.add(1)
                    gameNotifications.add(2)
                    gameNotifications.add(79)
                    gameNotifications.add(3)
                    gameNotifications.add(4)
                    gameNotifications.add(5)
                }
            }
        }

        // The three sub-types are offered for every sport and for the defaults.
        lineSubNotifications.add(1)
        lineSubNotifications.add(2)
        lineSubNotifications.add(3)

        if (game == null) {
            lineNotifications.add(1)
            lineNotifications.add(2)
            lineNotifications.add(3)
        } else {
            val sportID = League.sportIDFromID(game.League_2)
            when (sportID) {
                1 -> {
                    lineNotifications.add(1)
                    lineNotifications.add(2)
                }
                // A sport 4 game offers only line type 1; sport 1 drops type 3, and all other
                // sports keep all three.
                4 -> {
                    lineNotifications.add(1)
                }
                else -> {
                    lineNotifications.add(1)
                    lineNotifications.add(2)
                    lineNotifications.add(3)
                }
            }
        }

        if (game == null) {
            // Each list is copied into a new ArrayList, so edits made by the screen do not change
            // the stored collections until a save.
            userGameNotifications = ArrayList(localStorage.notificationsForGameDefault)
            userLineNotifications = ArrayList(localStorage.notificationsForLineDefault)
            userLineSubNotifications = ArrayList(localStorage.notificationsForLineSubDefault)
            userSportsbooksNotifications = ArrayList(localStorage.notificationsForSportsbooksDefault)
        } else {
            val gameId = game.GameID

            // Game notifications
            val gameNotifs = localStorage.getGameNotificationsFor(gameId)
            // A null result means nothing is stored for this game yet, so the current defaults are
            // used instead.
            if (gameNotifs != null) {
                userGameNotifications = ArrayList(gameNotifs)
            } else {
                userGameNotifications = ArrayList(localStorage.notificationsForGameDefault)
                hasChanges = true
            }

            // Line notifications
            val lineNotifs = localStorage.getLineNotificationsFor(gameId)
            if (lineNotifs != null) {
                userLineNotifications = ArrayList(lineNotifs)
            } else {
                userLineNotifications = ArrayList(localStorage.notificationsForLineDefault)
                hasChanges = true
            }

            // Line sub notifications
            val lineSubNotifs = localStorage.getLineSubNotificationsFor(gameId)
            if (lineSubNotifs != null) {
                userLineSubNotifications = ArrayList(lineSubNotifs)
            } else {
                userLineSubNotifications = ArrayList(localStorage.notificationsForLineSubDefault)
                hasChanges = true
            }

            // Sportsbooks
            val sportsbooksNotifs = localStorage.getSportsbooksNotificationsFor(gameId)
            // Falls back to the default sportsbooks the same way, but without marking hasChanges.
            userSportsbooksNotifications = if (sportsbooksNotifs != null) {
                ArrayList(sportsbooksNotifs)
            } else {
                ArrayList(localStorage.notificationsForSportsbooksDefault)
            }
        }
    }

    /**
     * Returns the selected sportsbooks in the order of the stored selected IDs, and mapNotNull
     * drops any ID whose lookup gives null.
     */
    fun getSelectedSportsbooks(): List<Sportsbook> {
        val sportsbooks = localStorage.getSportsbooks()
        val selectedIds = localStorage.selectedSportsbooksIds
        return selectedIds.mapNotNull { id ->
            OddsApplicationUtils.getSportsbookById(sportsbooks, id!!)
        }
    }

    fun titleForGameNotification(type: Int): String? {
        // Sport 0 stands for no game and matches none of the sport-specific branches, so the
        // generic wording is used.
        val sportID = if (game != null) League.sportIDFromID(game.League_2) else 0
        return when (type) {
            1 -> if (sportID == 5) "match started" else "game started"
            2 -> if (sportID == 5) "match completed" else "game completed"
            3 -> {
                // For example, type 3 gives "half time" for sport 5, "end of each inning" for
                // sport 1 and "end of quarter" for a game of any other sport except 4.
                if (game == null || sportID == 4) {
                    "end of period"
                } else if (sportID == 1) {
                    "end of each inning"
                } else if (sportID == 5) {
                    "half time"
                } else {
                    "end of quarter"
                }
            }
            79 -> {
                if (game == null || sportID == 4 || sportID == 5) {
                    "start of period"
                } else {
                    "start of quarter"
                }
            }
            4 -> {
                // Sports 4 and 5 share goal wording here, while sport 5 alone gets "match" in
                // types 1 and 2.
                if (sportID == 4 || sportID == 5) {
                    "every goal"
                } else {
                    "score change"
                }
            }
            5 -> "lead change"
            81 -> "end of 5th inning"
            else -> null
        }
    }

    fun titleForLineSubNotification(type: Int): String? {
        val sportID = if (game != null) League.sportIDFromID(game.League_2) else 0
        return when (type) {
            // Sub-type 1 is named per sport: sport 1 gives "run line", and the defaults (sport 0)
            // give "point spread".
            1 -> {
                when (sportID) {
                    1 -> "run line"
                    4 -> "puck line"
                    5 -> "goal line"
                    else -> "point spread"
                }
            }
            2 -> "money line"
            3 -> "over/under"
            else -> null
        }
    }

    fun titleForLineType(type: Int): String? {
        val sportID = if (game != null) League.sportIDFromID(game.League_2) else 0
        return when (type) {
            // For example, type 2 reads "1st 5 innings" for sport 1 and "1st half" for every other
            // sport, including the defaults.
            1 -> if (sportID == 5) "full match" else "full game"
            2 -> if (sportID == 1) "1st 5 innings" else "1st half"
            3 -> "2nd half"
            else -> null
        }
    }

    fun getSummaryForGameNotification(notification: Int): String? {
        // Summaries appear only on the defaults screen; for any game every type returns null.
        return when (notification) {
            4 -> {
                if (game == null) {
                    getApplication<ScoresAndOddsApplication>().getString(R.string.settings_activity_score_change_summary)
                } else null
            }
            79 -> {
                if (game == null) "not used for baseball games" else null
            }
            81 -> {
                if (game == null) "baseball only" else null
            }
            else -> null
        }
    }

    /**
     * Returns a LiveData that the caller observes for the save result.
     */
    fun saveNotifications(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()

        // Defaults are stored locally and synchronously, with no server request.
        if (game == null) {
            // Default notifications
            localStorage.setNotificationsForGameDefault(userGameNotifications)
            localStorage.setNotificationsForLineSubDefault(userLineSubNotifications)
            localStorage.setNotificationsForLineDefault(userLineNotifications)
            localStorage.setNotificationsSportsbooksDefault(userSportsbooksNotifications)
        } else {
            val uid = localStorage.userUID
            // Runs on the IO dispatcher, so results are delivered with postValue rather than
            // setValue.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Save game notifications
                    val gameId = game.GameID
                    // Selections go to the server as comma-joined codes, for example [1, 2, 4]
                    // becomes "1,2,4" and an empty list becomes "".
                    val gameResponse = repository.setGameNotifications(
                            appId!!, uid, gameId,
                            userGameNotifications.joinToString(","))
                    // On a failed response nothing is stored locally for this game, and the second
                    // request is not sent.
                    if (!gameResponse.isSuccessful) {
                        result.postValue(false)
                        return@launch
                    }
                    // The game list is stored before the second request, so it stays saved even if
                    // that request fails.
                    localStorage.setGameNotificationsFor(gameId, userGameNotifications)

                    // Save line sub notifications + line notifications + sportsbooks; with none
                    // selected the request still goes when the game had some, to clear them.
                    if (userLineSubNotifications.isNotEmpty() ||
                            !localStorage.getLineSubNotificationsFor(gameId).isNullOrEmpty()) {
                        // The check reads the game's stored sub-types before they are overwritten
                        // further down, so it compares against what the server last accepted.
                        val lineResponse = repository.addGameNotification(
                                appId, uid, gameId,
                                76,
                                userLineSubNotifications.joinToString(","),
                                userLineNotifications.joinToString(","),
                                userSportsbooksNotifications.joinToString(","),
                                localStorage.oddsFormat)
                        if (!lineResponse.isSuccessful) {
                            result.postValue(false)
                            return@launch
                        }
                    }
                    // These three writes also run when the request was skipped because both the
                    // new and the stored sub-type lists are empty.
                    localStorage.setLineSubNotificationsFor(gameId, userLineSubNotifications)
                    localStorage.setLineNotificationsFor(gameId, userLineNotifications)
                    localStorage.setSportsbooksNotificationsFor(gameId, userSportsbooksNotifications)

                    result.postValue(true)
                } catch (e: Exception) {
                    // Any exception, including one from the appId assertion, is reported as false
                    // instead of crashing the coroutine.
                    result.postValue(false)
                }
            }
        }

        return result
    }

    companion object {
        /**
         * The saved-state key whose string value Game.fromJson parses into the game.
         */
        const val kExtraEvent = "kExtraEvent"
    }
}
