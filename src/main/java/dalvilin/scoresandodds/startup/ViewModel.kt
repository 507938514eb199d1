/*
 * Runs the app's startup sequence and reports its outcome through status. On construction it first
 * writes default values into local storage and starts the bet-promotion registration, all on the
 * calling thread. It then launches one IO coroutine that looks up the server user ID and then
 * chains the startup parameters, the leagues and the sportsbooks, each step calling the next only
 * on success. A failing step posts an Error to status, waits two seconds and calls itself again
 * with no retry limit. Success is posted only at the end of getSportsbooks.
 */
package dalvilin.scoresandodds.startup

import android.app.Application
import android.app.backup.BackupManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lunoapps.main.UserAdd
import com.lunoapps.settings.Settings
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.data.BetPromotion
import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.repositories.OddsRepository
import dalvilin.sportslib.repositories.UserRepository
import dalvilin.sportslib.utils.ApplicationUtils
import org.joda.time.DateTime

class ViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Cache lifetime in seconds: 6 * 60 * 60 = 21600, which is six hours; getSportsbooks
         * multiplies it by 1000L to compare it with millisecond timestamps.
         */
        private const val kSportsbooksCacheExpiration = 6 * 60 * 60
    }

    private val localStorage = LocalStorage.from(application)
    private val webService = RestClient.getRetrofit(application).create(WebService::class.java)
    private val userRepository = UserRepository(webService)
    private val leagueRepository = LeagueRepository(webService)
    private val oddsRepository = OddsRepository(webService)

    /**
     * Posted only from the IO coroutine, which is why postValue is used. It carries either Success
     * with an empty string or Error with a localized message.
     */
    private val _status = MutableLiveData<Resource<String>>()
    val status: LiveData<Resource<String>> = _status

    /**
     * Read from storage on every access, so it reflects any change made since the view model was
     * created.
     */
    val hasOnboardingShown: Boolean
        get() = localStorage.hasOnboardingShown()

    /**
     * The synchronous setup runs before the coroutine starts, so the user UID already exists when
     * loadUserID and loadStartupValues read it.
     */
    init {
        initializeStorageValues()
        addUserToBetRegistration()
        setupDefaultNotificationSettingsIfNeeded()

        // Both calls run in sequence in this one coroutine. Because viewModelScope is cancelled
        // when the view model is cleared, the cancellable delay inside the retry loops also stops
        // there.
        viewModelScope.launch(Dispatchers.IO) {
            loadUserID()
            loadStartupValues()
        }
    }

    private fun initializeStorageValues() {
        // These flags are written only once, because setFirstRun marks the first run as done after
        // they are set.
        if (localStorage.isFirstRun()) {
            localStorage.setDisableSleepState(false)
            localStorage.setTrackedGamesSelected(false)
            localStorage.setFirstRun()
        }

        // A stored odds format of 0 counts as unset and is replaced with 1.
        if (localStorage.getOddsFormat() == 0) {
            localStorage.setOddsFormat(1)
        }

        if (localStorage.getTrackedGames() == null) {
            localStorage.setTrackedGames(ArrayList())
        }

        // generate User UID if not already present
        if (localStorage.getUserUID() == null) {
            // A random UUID, uppercased, identifies this install to the server.
            val userUID = UUID.randomUUID().toString().uppercase(Locale.getDefault())
            localStorage.setUserUID(userUID)
            // Tells Android's backup service that app data changed, so the new UID can be included
            // in the next scheduled backup.
            BackupManager(getApplication<Application>()).dataChanged()
        }
    }

    private fun addUserToBetRegistration() {
        val appID = Functions.getMetaIntValue(getApplication<Application>(), "betRegistrationAppID")
        // The app ID comes from manifest meta-data; a value of zero or less skips registration
        // entirely.
        if (appID > 0) {
            val userAdd = UserAdd(getApplication<Application>(), appID.toString(), "EN")
            // The callback ignores its argument. It rebuilds the BetPromotion from the sponsor
            // JSON in Settings and stores it on the application. If parsing throws, the previous
            // promotion stays in place, and the lambda returns null.
            userAdd.delegate = { _ ->
                try {
                    val betPromotion = BetPromotion()
                    val sponsorsList = Settings.getSponsorAdsList(getApplication<Application>())
                    // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                    // builds string maps instead of untyped objects.
                    val sponsorsMap = Gson().fromJson<Map<String, Map<String, String>>>(sponsorsList, object : TypeToken<Map<String, Map<String, String>>>() {}.type)
                    betPromotion.SponsorsMap = sponsorsMap

                    val sponsorsPlacementJSON = Settings.getSponsorSettings(getApplication<Application>())
                    val sponsorsPlacementsMap = Gson().fromJson<Map<String, Map<String, String>>>(sponsorsPlacementJSON, object : TypeToken<Map<String, Map<String, String>>>() {}.type)
                    betPromotion.SponsorPlacementsMap = sponsorsPlacementsMap

                    val adsStatus = Settings.getAdsSponsorStatus(getApplication<Application>())
                    // Only the exact string "1" makes sponsors active; null or any other value
                    // yields false.
                    betPromotion.SponsorsActive = "1" == adsStatus

                    ScoresAndOddsApplication.setBetPromotion(betPromotion)
                } catch (ignored: Exception) {
                }
                null
            }
            // The delegate is assigned before execute, so the callback is in place when
            // registration completes.
            userAdd.execute()
        }
    }

    private fun setupDefaultNotificationSettingsIfNeeded() {
        // Each of the three defaults is written only when its stored list is null. A list that
        // exists, even an empty one, is kept.
        val notificationsForGameDefault = localStorage.getNotificationsForGameDefault()
        if (notificationsForGameDefault == null) {
            val notificationsForGame = ArrayList<Int>()
            notificationsForGame.add(1)
            notificationsForGame.add(2)
            localStorage.setNotificationsForGameDefault(notificationsForGame)
        }

        val notificationsForLineSubDefault = localStorage.getNotificationsForLineSubDefault()
        if (notificationsForLineSubDefault == null) {
            val notificationsForLineSub = ArrayList<Int>()
            notificationsForLineSub.add(1)
            notificationsForLineSub.add(2)
            notificationsForLineSub.add(3)
            localStorage.setNotificationsForLineSubDefault(notificationsForLineSub)
        }

        val notificationsForLineDefault = localStorage.getNotificationsForLineDefault()
        if (notificationsForLineDefault == null) {
            val notificationsForLine = ArrayList<Int>()
            notificationsForLine.add(1)
            notificationsForLine.add(3)
            localStorage.setNotificationsForLineDefault(notificationsForLine)
        }
    }

    private suspend fun loadUserID() {
        // A stored ID of 0 means none has been fetched yet; any other value skips the request.
        if (localStorage.getUserID() != 0) return

        try {
            val userUID = localStorage.getUserUID()
            val result = userRepository.getUserID(userUID)
            localStorage.setUserID(result)
        } catch (ignored: Exception) {
        }
    }

    private suspend fun loadStartupValues() {
        try {
            // Locale.US keeps the digits ASCII; version "3.2" with build 45 gives "3.2 (45)".
            val versionName = String.format(Locale.US, "%s (%d)", OddsApplicationUtils.getAppVersion(getApplication<Application>()), OddsApplicationUtils.getAppBuild(getApplication<Application>()))
            val appID = Functions.getMetaStringValue(getApplication<Application>(), "appID")
            val userUID = localStorage.getUserUID()
            val parameters = userRepository.getStartupValues(appID, versionName, userUID)
            readParameters(parameters)
            // getLeagues catches its own failures, so this catch block in practice handles
            // failures of the startup-values request.
            getLeagues()
        } catch (e: Exception) {
            // report the failure, then retry after a short delay
            val text = getApplication<ScoresAndOddsApplication>().getString(R.string.startup_activity_error)
            _status.postValue(Resource.Error(text))
            delay(2 * 1000L)
            // Each retry recomputes every value from the start, including the version string.
            loadStartupValues()
        }
    }

    private fun readParameters(parameters: List<Parameter>) {
        // Keys that are not listed are ignored, and a repeated key overwrites the earlier value.
        for (parameter in parameters) {
            when (parameter.Key) {
                "useTeamLogos" -> {
                    localStorage.setUseTeamLogos("1" == parameter.Value)
                }
                "adRedirectURL" -> {
                    localStorage.setAdRedirectUrl(parameter.Value)
                }
                "adImageURL" -> {
                    localStorage.setAdImageUrl(parameter.Value)
                }
                "rateAppURL" -> {
                    localStorage.setRateAppUrl(parameter.Value)
                }
            }
        }
    }

    /**
     * Saves the league list, selects every league if none are selected, and picks a current league
     * if the application has none.
     */
    private suspend fun getLeagues() {
        try {
            val appID = Functions.getMetaStringValue(getApplication<Application>(), "appID")
            val versionName = OddsApplicationUtils.getAppVersion(getApplication<Application>())
            val versionCode = OddsApplicationUtils.getAppBuild(getApplication<Application>())
            val leagues = leagueRepository.getLeagues(appID, versionName, versionCode)
            localStorage.setLeagues(leagues)

            val selectedLeagues = localStorage.getSelectedLeagues()
            // A null or an empty selection is both replaced with every fetched league ID.
            if (selectedLeagues == null || selectedLeagues.isEmpty()) {
                val selectedLeagueIDs = leagues.map { it.LeagueID }
                localStorage.setSelectedLeagues(selectedLeagueIDs)
            }

            if (ScoresAndOddsApplication.getLeague() == null) {
                // pick a default league based on the current month
                val time = System.currentTimeMillis()
                // Joda months run from 1 to 12: October through January gives league 2, February
                // and March give 4, and April through September keep 1. For example, month 11
                // gives 2 and month 6 gives 1.
                val month = DateTime(time).monthOfYear
                var leagueID = 1
                if (month >= 10 || month == 1) {
                    leagueID = 2
                } else if (month in 2..3) {
                    leagueID = 4
                }
                val selectedLeague = ApplicationUtils.getLeagueById(leagues, leagueID)
                if (selectedLeague != null) {
                    ScoresAndOddsApplication.setLeague(selectedLeague)
                } else {
                    // Falls back to the first league; an empty list throws here, which is caught
                    // and retried like any other failure.
                    ScoresAndOddsApplication.setLeague(leagues[0])
                }
            }
            // Called inside the try, but getSportsbooks handles its own failures, so league errors
            // are the ones caught below.
            getSportsbooks()
        } catch (e: Exception) {
            // report the failure, then retry after a short delay
            val text = getApplication<ScoresAndOddsApplication>().getString(R.string.startup_activity_league_error)
            _status.postValue(Resource.Error(text))
            delay(2 * 1000L)
            getLeagues()
        }
    }

    private suspend fun getSportsbooks() {
        try {
            val selectedSportsbooks = localStorage.getSelectedSportsbooksInGame()
            // A missing in-game selection sets the cache time to -1, which forces the check below
            // to fetch again.
            if (selectedSportsbooks == null) {
                localStorage.setSportsbooksCacheTime(-1L)
            }

            val lastCacheTime = localStorage.getSportsbooksCacheTime()
            // Example: data cached two hours ago gives 7,200,000 ms, which is below 21,600,000, so
            // Success is posted without a network call. A time of -1 or 0 always fails the first
            // test.
            if (lastCacheTime > 0 && System.currentTimeMillis() - lastCacheTime < kSportsbooksCacheExpiration * 1000L) {
                //there is valid cached data that is still good
                _status.postValue(Resource.Success(""))
                return
            }

            val sportsbooks = oddsRepository.getSportsbooks(1)
            localStorage.setSportsbooks(sportsbooks)
            // The timestamp is written only after the sportsbooks are stored, so a failed fetch
            // leaves the cache expired.
            localStorage.setSportsbooksCacheTime(Date().time)

            if (localStorage.getSelectedSportsbooksIds() == null) {
                // The default selection follows the server's selected flag and is applied only
                // when no selection is stored.
                val defaultSportsbooks = sportsbooks.filter { it.selected }
                val sportsbooksIds = defaultSportsbooks.map { it.id }
                localStorage.setSelectedSportbooksIds(sportsbooksIds)
            }

            if (localStorage.getSelectedSportsbooksInGame() == null) {
                // A sportsbook enters the in-game defaults only when it is both selected and
                // offers in-game odds.
                val defaultInGameSportsbooks = sportsbooks.filter { it.selected && it.inGameOdds }
                val inGameSportsbooks = defaultInGameSportsbooks.map { it.id }
                localStorage.setSelectedSportsbooksInGame(inGameSportsbooks)
            }

            if (localStorage.getNotificationsForSportsbooksDefault() == null) {
                // Uses the first sportsbook; an empty list throws and leads to a retry.
                localStorage.setNotificationsSportsbooksDefault(arrayListOf(sportsbooks[0].id))
            }

            // The only point where the whole chain reports success after a fresh fetch.
            _status.postValue(Resource.Success(""))
        } catch (e: Exception) {
            // report the failure, then retry after a short delay
            val text = getApplication<ScoresAndOddsApplication>().getString(R.string.startup_activity_league_error)
            _status.postValue(Resource.Error(text))
            delay(2 * 1000L)
            getSportsbooks()
        }
    }
}
