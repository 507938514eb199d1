/*
 * Keeps the state behind a scores-and-odds screen (chosen league, date or week position, line type
 * and in-game odds flag) and publishes event lists, tout pick counts, starting pitchers and a
 * header ad through LiveData. loadEvents is the main path: it picks one repository call by
 * LeagueID and SportID, posts Loading and then Success or Error to events, and schedules follow-up
 * work on a main-looper Handler. Those scheduled runnables either reload the whole list, merge
 * fresh odds into the existing objects, or merge fresh scores into them, then re-post the same
 * list so observers redraw. Each load first clears the Handler queue, so only timers armed by the
 * newest load stay queued. updateDateOrWeek and updateLineType do not load anything; they signal
 * the observer through shouldReloadEvents or shouldRefreshLineType.
 */
package dalvilin.scoresandodds.viewmodels

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.ScoresAndOddsApplication
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.BaseballGameStartingPitchers
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.APIIPLocationClient
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.DateUtils
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.repositories.NotificationRepository
import dalvilin.sportslib.repositories.ToutRepository
import dalvilin.sportslib.repositories.UserRepository
import dalvilin.sportslib.utils.ApplicationUtils
import org.joda.time.DateTime

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * User settings store (selected leagues, sportsbooks, tracked games, conference choice, line
     * subtype per league); assigned in init, which runs before the property initializers further
     * down that read it.
     */
    lateinit var localStorage: LocalStorage
    private lateinit var webService: WebService
    /**
     * A second Retrofit WebService built from a different client; only EventRepository receives
     * it.
     */
    private lateinit var webIPLocationService: WebService
    private lateinit var leagueRepository: LeagueRepository
    lateinit var eventRepository: EventRepository
    lateinit var notificationRepository: NotificationRepository
    private lateinit var toutRepository: ToutRepository
    lateinit var userRepository: UserRepository
    /**
     * In-memory conference lists keyed by LeagueID, filled by getActiveLeagueConferences. It is
     * written from an IO coroutine and read both on the main thread and inside IO coroutines,
     * hence the concurrent map.
     */
    private var conferencesMap: MutableMap<Int, List<Conference>> = ConcurrentHashMap()
    /**
     * Last Timestamp response header seen. Every successful load or odds poll updates it, but only
     * the LeagueID -1 request in getOddsUpdates sends it back.
     */
    private var timestamp: String? = null
    /**
     * Job of the newest loadEvents coroutine.
     */
    private var loadEventsJob: Job? = null
    /**
     * Display-Message header from the last successful full load; each success overwrites it, so it
     * becomes null when the header is missing.
     */
    var displayMessage: String? = null
    /**
     * No backing field: reads and writes go straight to localStorage under the current league's
     * ID, so after a league change this returns that league's saved subtype.
     */
    var lineSubType: Int
        get() {
            return localStorage.getLineSubTypeForLeague(league.LeagueID)
        } set(value) {
            localStorage.saveLineSubTypeForLeague(league.LeagueID, value)
        }
    /**
     * Passed to the combat-events request; while true, loadEvents arms no reload or odds timers
     * for that sport.
     */
    var showCompletedCombatEvents = false

    companion object {
        /**
         * Values for dropdownShowing.
         */
        const val kDropdownNothing = 0
        const val kDropdownLeague = 1
        const val kDropdownConference = 2
        const val kDropdownLineType = 3
        const val kDropdownLineSubtype = 4

        /**
         * Handler delays in milliseconds: scores every 10000 ms, odds every 5000 ms, full reload
         * every 2 * 60000 = 120000 ms.
         */
        private const val kScoresUpdateInterval: Long = 10000
        private const val kOddsUpdateInterval: Long = 5000
        private const val kFullUpdateInterval: Long = (2 * 60000)
    }

    /**
     * Kotlin runs init blocks and property initializers in source order, so this block has to stay
     * above regionAdSegmentID and gameHeaderAd, whose initializers use localStorage and
     * eventRepository.
     */
    init {
        localStorage = LocalStorage.from(application)
        webService = RestClient.getRetrofit(application).create(WebService::class.java)
        webIPLocationService = APIIPLocationClient.getRetrofit(application).create(WebService::class.java)
        leagueRepository = LeagueRepository(webService)
        eventRepository = EventRepository(webService, webIPLocationService)
        notificationRepository = NotificationRepository(webService)
        toutRepository = ToutRepository(webService)
        userRepository = UserRepository(webService)
        refreshPushToken()
    }

    /**
     * Rebuilt on each read. Order follows the selected IDs, not the stored league list, and IDs
     * with no matching league are dropped; for example selected [5, 99, 2] with stored leagues {2,
     * 5} gives [league 5, league 2].
     */
    val activeLeagues: List<League>
        get() {
            val allLeagues = localStorage.getLeagues()
            val activeLeagues: MutableList<League> = mutableListOf()
            val activeLeaguesIDs = localStorage.getSelectedLeagues()
            for (leagueID in activeLeaguesIDs) {
                ApplicationUtils.getLeagueById(allLeagues, leagueID)?.let {
                    activeLeagues.add(it)
                }
            }

            return activeLeagues
        }

    /**
     * Starts from the application-wide league, and the setter writes back so both stay in step.
     * Setting a league resets lineType to 1 and clears inGameOddsSelected when the new league is
     * not in selectedLeagueHasInGameOdds. It neither reloads events nor resets the week positions.
     */
    var league: League = ScoresAndOddsApplication.getLeague()
        set(league) {
            field = league
            ScoresAndOddsApplication.setLeague(league)
            lineType = 1

            if (inGameOddsSelected && !selectedLeagueHasInGameOdds()) {
                inGameOddsSelected = false
            }
        }

    /**
     * One of the kDropdown constants; this class only stores it.
     */
    var dropdownShowing = kDropdownNothing
    /**
     * True while line type 0 is chosen. It also switches getSportsbooksIds to the in-game
     * sportsbook selection and is passed to each odds request.
     */
    var inGameOddsSelected = false
    /**
     * Both signals only ever carry true: shouldReloadEvents asks the observer for a full load,
     * shouldRefreshLineType only for a redraw with the new lineType.
     */
    val shouldReloadEvents = MutableLiveData<Boolean>()
    val shouldRefreshLineType = MutableLiveData<Boolean>()
    /**
     * Day shown for leagues outside the football group; moved by updateDateOrWeek. It is formatted
     * into the server date string for every request, week-based ones included.
     */
    var currentDate: DateTime = DateTime.now()
    var lineType: Int = 1
    /**
     * Positions into league.getWeekTitles for leagues 2, 3 and 12 respectively. -1 means not
     * chosen yet; getDateWeekTitle seeds it from the league's default week on first use.
     */
    var selectedPosNFL: Int = -1
    var selectedPosNCAAFB: Int = -1
    var selectedPosCFL: Int = -1
    /**
     * A Kotlin lambda rather than a Runnable, so each postDelayed wraps it in a new lambda object.
     * removeCallbacks cannot target those copies; only removeCallbacksAndMessages(null) in
     * cancelEventsUpdateRunnable clears them. Scheduled full loads pass isRefresh = true.
     */
    private var eventsUpdateRunnable = { loadEvents(true) }
    /**
     * Single Runnable instances, so getOddsUpdates and getScoreUpdates can remove queued copies of
     * themselves before re-arming.
     */
    private var oddsUpdateRunnable = Runnable { getOddsUpdates() }
    private var scoreUpdateRunnable = Runnable { getScoreUpdates() }
    /**
     * Mixed list of Game, TennisMatch or CombatEvent objects, depending on the branch loadEvents
     * took. The polling merges change those objects in place and then re-post the same Resource.
     */
    private var _events = MutableLiveData<Resource<List<Any>>>()
    val events: LiveData<Resource<List<Any>>> = _events
    private var _pickCounts = MutableLiveData<SparseIntArray>()
    val pickCounts: LiveData<SparseIntArray> = _pickCounts
    /**
     * Filled only after a successful load for LeagueID 1.
     */
    private var _pitchers = MutableLiveData<List<BaseballGameStartingPitchers>>()
    val pitchers: LiveData<List<BaseballGameStartingPitchers>> = _pitchers

    /**
     * Every polling timer runs through this Handler, so timers fire on the main thread and each
     * starts its own IO coroutine.
     */
    private var eventsUpdateHandler = Handler(Looper.getMainLooper())
    /**
     * Requested once while the view model is built. For premium users it never gets a value, so
     * gameHeaderAd never emits for them.
     */
    private var regionAdSegmentID = getRegionAdSegment()
    /**
     * Each segment ID posted by getRegionAdSegment starts one header-ad request. switchMap only
     * follows the source while gameHeaderAd itself has an active observer.
     */
    var gameHeaderAd = regionAdSegmentID.switchMap { segmentID ->
        getGameHeaderAd(segmentID)
    }



    /**
     * For leagues 2, 3 and 12, returns the week title at the saved position, seeding a -1 position
     * first. Other leagues get currentDate formatted as a title. A football league with any other
     * ID falls through to null.
     */
    fun getDateWeekTitle(): String? {
        if (league.isFootballLeague()) {
            when (league.LeagueID) {
                2 -> {
                    if (selectedPosNFL < 0) {
                        selectedPosNFL = league.getPosByWeek(league.getDefaultWeek())
                    }
                    return league.getWeekTitles(getApplication<Application>())[selectedPosNFL]
                }
                3 -> {
                    if (selectedPosNCAAFB < 0) {
                        // League 3 seeds from its start week when the default week is beyond the
                        // end week; for example default week 17 with end week 15 gives the start
                        // week's position.
                        val posNCAAFB = if (league.getDefaultWeek() > league.getEndWeek()) {
                            league.getPosByWeek(league.getStartWeek())
                        } else {
                            league.getPosByWeek(league.getDefaultWeek())
                        }
                        selectedPosNCAAFB = posNCAAFB
                    }
                    return league.getWeekTitles(getApplication<Application>())[selectedPosNCAAFB]
                }
                12 -> {
                    if (selectedPosCFL < 0) {
                        selectedPosCFL = league.getPosByWeek(league.getDefaultWeek())
                    }
                    return league.getWeekTitles(getApplication<Application>())[selectedPosCFL]
                }
            }
        } else {
            return DateUtils.getDateStringTitle(getApplication<Application>(), currentDate)
        }

        return null
    }

    /**
     * Builds the line-type choices for the current league. 0 is listed first only when
     * hasInGameOdds finds a status-2 event. LeagueID -1 gets 1 to 7. Other leagues are chosen by
     * SportID, and inside sport 3 league 5 is limited to 1 to 3. A SportID outside 1 to 5 gets
     * nothing beyond the optional 0, so the list can be empty.
     */
    fun getLineTypes(): List<Int> {
        val lineTypes: MutableList<Int> = mutableListOf()

        // Line type 0 is the in-game odds entry
        if (hasInGameOdds()) {
            lineTypes.add(0)
        }

        // -1 is the tracked-games mode that loadEvents and the polling methods also branch on.
        if (league.LeagueID == -1) {
            lineTypes.add(1)
            lineTypes.add(2)
            lineTypes.add(3)
            lineTypes.add(4)
            lineTypes.add(5)
            lineTypes.add(6)
            lineTypes.add(7)
        } else {
            when (league.SportID) {
                1 -> {
                    lineTypes.add(1)
                    lineTypes.add(2)
                    lineTypes.add(3)
                }
                2 -> {
                    lineTypes.add(1)
                    lineTypes.add(2)
                    lineTypes.add(3)
                    lineTypes.add(4)
                    lineTypes.add(5)
                    lineTypes.add(6)
                    lineTypes.add(7)
                }
                3 -> {
                    if (league.LeagueID == 5) {
                        lineTypes.add(1)
                        lineTypes.add(2)
                        lineTypes.add(3)
                    } else {
                        lineTypes.add(1)
                        lineTypes.add(2)
                        lineTypes.add(3)
                        lineTypes.add(4)
                        lineTypes.add(5)
                        lineTypes.add(6)
                        lineTypes.add(7)
                    }
                }
                // Sport 4 omits 2 and 3.
                4 -> {
                    lineTypes.add(1)
                    lineTypes.add(4)
                    lineTypes.add(5)
                    lineTypes.add(6)
                }
                5 -> {
                    lineTypes.add(1)
                    lineTypes.add(2)
                    lineTypes.add(3)
                }
            }
        }

        return lineTypes
    }

    /**
     * Subtypes 1 to 3 for every league, plus 4 unless isSoccerLeague is true.
     */
    fun getLineSubtypes(): List<Int> {
        val lineTypes: MutableList<Int> = mutableListOf()

        lineTypes.add(1)
        lineTypes.add(2)
        lineTypes.add(3)

        if (!league.isSoccerLeague()) {
            lineTypes.add(4)
        }

        return lineTypes
    }

    /**
     * Negative indices are ignored and leave the saved choice as it was; getActiveConference
     * range-checks the saved index when it reads it.
     */
    fun setDefaultConferenceIndex(index: Int) {
        if (index >= 0) {
            localStorage.setDefaultConferenceIndexForLeague(league.LeagueID, index)
        }
    }

    /**
     * Fixed set of league IDs that may offer in-game odds: -1 and 1 to 6. The league setter uses
     * it alone; hasInGameOdds combines it with event statuses.
     */
    private fun selectedLeagueHasInGameOdds(): Boolean {
        return when (league.LeagueID) {
            -1,
            1,
            2,
            3,
            4,
            5,
            6 -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * For leagues 2, 3 and 12, only an offset of -1 or 1 has any effect. The position is kept
     * within 0..size-1 of the week titles, and a reload is signalled only when it actually moved.
     * Other football IDs do nothing. Non-football leagues add offset days to currentDate and
     * always signal a reload; for example offset -1 on the 15th gives the 14th.
     */
    fun updateDateOrWeek(offset: Int) {
        var postReloadEventsUpdated = false
        if (league.isFootballLeague()) {
            when (league.LeagueID) {
                2 -> {
                    // NFL
                    if (offset == -1) {
                        if (selectedPosNFL > 0) {
                            selectedPosNFL--
                            postReloadEventsUpdated = true
                        }
                    } else if (offset == 1) {
                        // The week titles are rebuilt for this bound check; the last valid
                        // position is size - 1.
                        if (selectedPosNFL < league.getWeekTitles(getApplication<Application>()).size - 1) {
                            selectedPosNFL++
                            postReloadEventsUpdated = true
                        }
                    }
                }
                3 -> {
                    // NCAAF
                    if (offset == -1) {
                        if (selectedPosNCAAFB > 0) {
                            selectedPosNCAAFB--
                            postReloadEventsUpdated = true
                        }
                    } else if (offset == 1) {
                        if (selectedPosNCAAFB < league.getWeekTitles(getApplication<Application>()).size - 1) {
                            selectedPosNCAAFB++
                            postReloadEventsUpdated = true
                        }
                    }
                }
                12 -> {
                    // CFL
                    if (offset == -1) {
                        if (selectedPosCFL > 0) {
                            selectedPosCFL--
                            postReloadEventsUpdated = true
                        }
                    } else if (offset == 1) {
                        if (selectedPosCFL < league.getWeekTitles(getApplication<Application>()).size - 1) {
                            selectedPosCFL++
                            postReloadEventsUpdated = true
                        }
                    }
                }
            }

            if (postReloadEventsUpdated) {
                shouldReloadEvents.postValue(true)
            }
        } else {
            currentDate = currentDate.plusDays(offset)
            shouldReloadEvents.postValue(true)
        }
    }

    /**
     * Choosing 0 while hasInGameOdds holds turns on in-game odds and leaves lineType as it was.
     * Any other choice stores lineType and clears the in-game flag. A full reload is signalled
     * only when the flag flips, because the flag changes both the sportsbook IDs and the request;
     * otherwise only a redraw is signalled. For example, in-game to 3 gives a reload, while 1 to 3
     * gives a refresh only.
     */
    fun updateLineType(lineType: Int) {
        var postReloadEventsUpdated = false
        if (hasInGameOdds() && lineType == 0) {
            postReloadEventsUpdated = !inGameOddsSelected
            inGameOddsSelected = true
        } else {
            postReloadEventsUpdated = inGameOddsSelected
            inGameOddsSelected = false
            this.lineType = lineType
        }

        if (postReloadEventsUpdated) {
            shouldReloadEvents.postValue(true)
        } else {
            shouldRefreshLineType.postValue(true)
        }
    }

    /**
     * True only for a league in the in-game set whose current Success list holds at least one
     * Event with Status 2. While the state is Loading or Error, the list counts as empty.
     */
    private fun hasInGameOdds(): Boolean {
        if (selectedLeagueHasInGameOdds()) {
            val events = if (_events.value is Resource.Success) {
                _events.value?.data
            } else {
                arrayListOf()
            }

            val eventsStatuses = getStatusTypesForEvents(events)
            if (eventsStatuses.contains(2)) {
                return true
            }
        }

        return false
    }

    /**
     * Distinct Status values of the Event items, in first-seen order. Other items are skipped, and
     * null gives an empty list; for example statuses 1, 1, 2 give [1, 2].
     */
    private fun getStatusTypesForEvents(events: List<Any>?): List<Int> {
        val statuses: MutableList<Int> = mutableListOf()
        if (events != null) {
            for (event in events) {
                if (event is Event) {
                    if (!statuses.contains(event.Status)) {
                        statuses.add(event.Status)
                    }
                }
            }
        }
        return statuses
    }

    /**
     * Full load of the current view. The user, date string and sportsbook IDs are read on the
     * caller's thread, every queued timer is cleared, and Loading is set through value, which
     * needs the main thread. The request is chosen by LeagueID -1 or by SportID 6, 8 or any other.
     * Each success stores the Timestamp and Display-Message headers, posts Success and may arm
     * polling. isRefresh only decides whether a league-branch failure retries with a full load
     * after 120000 ms; the LeagueID -1 branch never retries.
     */
    fun loadEvents(isRefresh: Boolean) {
        val userUID = localStorage.getUserUID()
        val currentDateStr = DateUtils.getServerDateFormatter().print(currentDate)
        val selectedSportsbooksIds = getSportsbooksIds()
        cancelEventsUpdateRunnable()
        _events.value = Resource.Loading()
        // A newer load cancels the one before it, so an older answer never replaces a newer one.
        loadEventsJob?.cancel()
        loadEventsJob = viewModelScope.launch(Dispatchers.IO) {
            if (league.LeagueID != -1) {
                if (league.SportID == 6) {
                    try {
                        // The time-zone argument is the device's current UTC offset in minutes;
                        // for example UTC+2 gives 7200000 / 1000 / 60 = 120.
                        val response = eventRepository.getTennisMatchesOdds(
                            league.LeagueID,
                            currentDateStr,
                            TimeZone.getDefault().getOffset(Date().time) / 1000 / 60,
                            selectedSportsbooksIds,
                            null,
                            inGameOddsSelected
                        )

                        // A successful status code with a null body takes the error path.
                        if (response.isSuccessful && response.body() != null) {
                            // Update the timestamp
                            response.headers().get("Timestamp")?.let { ts -> timestamp = ts }

                            // Update the display message
                            displayMessage = response.headers().get("Display-Message")

                            _events.postValue(Resource.Success(response.body()!!))

                            // Polling is armed only for a non-empty list; postEventsUpdateRunnable
                            // chooses the timers from the statuses.
                            if (response.body()!!.isNotEmpty()) {
                                postEventsUpdateRunnable(response.body())
                            }
                        } else {
                            // A failed status code posts an Error with an empty message, while a
                            // thrown exception carries e.toString().
                            _events.postValue(Resource.Error(""))

                            // Only scheduled reloads retry, so a failed first load stays an Error
                            // until something calls loadEvents again.
                            if (isRefresh) {
                                eventsUpdateHandler.postDelayed(
                                    { eventsUpdateRunnable() },
                                    kFullUpdateInterval
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Rethrown so that cancelling this job, from a newer loadEvents or from
                        // viewModelScope, ends the coroutine instead of posting an Error for a
                        // load that was replaced.
                        if (e is CancellationException) throw e
                        _events.postValue(Resource.Error(e.toString()))

                        if (isRefresh) {
                            eventsUpdateHandler.postDelayed(
                                { eventsUpdateRunnable() },
                                kFullUpdateInterval
                            )
                        }
                    }
                } else if (league.SportID == 8) {
                    try {
                        val response = eventRepository.getCombatEventsMatchesOdds(
                            league.LeagueID,
                            showCompletedCombatEvents,
                            selectedSportsbooksIds,
                            null
                        )

                        if (response.isSuccessful && response.body() != null) {
                            // Update the timestamp
                            response.headers().get("Timestamp")?.let { ts -> timestamp = ts }

                            // Update the display message
                            displayMessage = response.headers().get("Display-Message")

                            _events.postValue(Resource.Success(response.body()!!))

                            // Combat events bypass postEventsUpdateRunnable: a non-empty list arms
                            // the reload and odds timers without looking at statuses, never arms
                            // the score timer, and arms nothing while completed events are shown.
                            if (!showCompletedCombatEvents && response.body()!!.isNotEmpty()) {
                                eventsUpdateHandler.postDelayed(
                                    { eventsUpdateRunnable() },
                                    kFullUpdateInterval
                                )
                                eventsUpdateHandler.postDelayed(
                                    oddsUpdateRunnable,
                                    kOddsUpdateInterval
                                )
                            }
                        } else {
                            _events.postValue(Resource.Error(""))

                            if (isRefresh) {
                                eventsUpdateHandler.postDelayed(
                                    { eventsUpdateRunnable() },
                                    kFullUpdateInterval
                                )
                            }
                        }
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        _events.postValue(Resource.Error(e.toString()))

                        if (isRefresh) {
                            eventsUpdateHandler.postDelayed(
                                { eventsUpdateRunnable() },
                                kFullUpdateInterval
                            )
                        }
                    }
                } else {
                    try {
                        // Only leagues 2, 3 and 12 send a week, mapped from the saved position;
                        // every other league sends null.
                        val selectedWeek: Int? = when (league.LeagueID) {
                            2 -> {
                                league.getWeekByPos(selectedPosNFL)
                            }
                            3 -> {
                                league.getWeekByPos(selectedPosNCAAFB)
                            }
                            12 -> {
                                league.getWeekByPos(selectedPosCFL)
                            }
                            else -> {
                                null
                            }
                        }

                        // Only leagues 3 and 5 send a conference; getActiveConference can return
                        // its ID -1 "all" entry here.
                        val selectedConferenceID = if (league.LeagueID == 3 || league.LeagueID == 5) {
                            getActiveConference()?.ConferenceID
                        } else {
                            null
                        }

                        val response = eventRepository.getGamesWithOdds(
                            league.LeagueID,
                            currentDateStr,
                            selectedWeek,
                            selectedConferenceID,
                            selectedSportsbooksIds,
                            null,
                            inGameOddsSelected,
                            null,
                            null
                        )

                        if (response.isSuccessful && response.body() != null) {
                            // Update the timestamp
                            response.headers().get("Timestamp")?.let { ts -> timestamp = ts }

                            // Update the display message
                            displayMessage = response.headers().get("Display-Message")

                            _events.postValue(Resource.Success(response.body()!!))

                            // Starting pitchers are requested only for LeagueID 1, as a separate
                            // call after Success has been posted.
                            if (league.LeagueID == 1) {
                                getStartingPitchers(response.body()!!)
                            }

                            if (response.body()!!.isNotEmpty()) {
                                postEventsUpdateRunnable(response.body())
                            }
                        } else {
                            _events.postValue(Resource.Error(""))

                            if (isRefresh) {
                                eventsUpdateHandler.postDelayed(
                                    { eventsUpdateRunnable() },
                                    kFullUpdateInterval
                                )
                            }
                        }
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        _events.postValue(Resource.Error(e.toString()))

                        if (isRefresh) {
                            eventsUpdateHandler.postDelayed(
                                { eventsUpdateRunnable() },
                                kFullUpdateInterval
                            )
                        }
                    }
                }
            } else {
                // LeagueID -1 requests by the user's UID instead of league, week or conference.
                try {
                    val response = eventRepository.getTrackedGamesOdds(
                        userUID,
                        currentDateStr,
                        selectedSportsbooksIds,
                        null,
                        inGameOddsSelected,
                        null,
                        null
                    )

                    if (response.isSuccessful && response.body() != null) {
                        // Update the timestamp
                        response.headers().get("Timestamp")?.let { ts -> timestamp = ts }

                        // Update the display message
                        displayMessage = response.headers().get("Display-Message")

                        _events.postValue(Resource.Success(response.body()!!))

                        // Called even for an empty list here; no statuses means no timers get
                        // armed.
                        postEventsUpdateRunnable(response.body())
                    } else {
                        _events.postValue(Resource.Error(""))
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    _events.postValue(Resource.Error(e.toString()))
                }
            }
        }

        // Runs as soon as the load is launched, not after it finishes, and is unaffected by its
        // result.
        getToutPickCounts()
    }

    /**
     * Removes every queued callback on the handler: full-reload, odds and score timers alike.
     * loadEvents calls it before each load.
     */
    fun cancelEventsUpdateRunnable() {
        eventsUpdateHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Sends the game IDs as one comma-joined string; for example games 101, 102 and 103 give
     * "101,102,103". On failure the previous pitchers value stays.
     */
    private fun getStartingPitchers(games: List<Game>) {
        var gameIDs = ""
        for (game in games) {
            if (gameIDs.isNotEmpty()) {
                gameIDs += ","
            }

            gameIDs += game.GameID
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val newPitchers = eventRepository.getStartingPitchers(gameIDs)
                _pitchers.postValue(newPitchers)
            } catch (e: Exception) {
                //Ignore exception
            }
        }
    }

    /**
     * Arms timers from the statuses in the loaded list. Any status 1, 2 or 4 arms a full reload at
     * 120000 ms and odds polling at 5000 ms, and status 2 or 4 also starts score polling at 10000
     * ms. For example [1] gives reload and odds only, while [3] alone arms nothing.
     */
    private fun postEventsUpdateRunnable(events: List<Any>?) {
        val statuses = getStatusTypesForEvents(events)

        if (statuses.contains(1) || statuses.contains(2) || statuses.contains(
                4
            )
        ) {
            eventsUpdateHandler.postDelayed({ eventsUpdateRunnable() }, kFullUpdateInterval)
            eventsUpdateHandler.postDelayed(oddsUpdateRunnable, kOddsUpdateInterval)
        }

        if (statuses.contains(2) || statuses.contains(4)) {
            eventsUpdateHandler.postDelayed(scoreUpdateRunnable, kScoresUpdateInterval)
        }
    }

    /**
     * Fetches score data without odds for the current view and merges it into the existing objects
     * with updateEventsInfo, re-posting only when something changed. It re-arms only while the
     * fresh data still contains status 1 or 2, so status 4 can start score polling in
     * postEventsUpdateRunnable but does not keep it going. Any exception re-arms after 4 × 10000 =
     * 40000 ms.
     */
    private fun getScoreUpdates() {
        val currentDateStr = DateUtils.getServerDateFormatter().print(currentDate)

        // Drops any queued copy, so at most one score timer is pending after this run re-arms.
        eventsUpdateHandler.removeCallbacks(scoreUpdateRunnable)

        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (league.LeagueID == -1) {
                    val events = eventRepository.getTrackedGames(localStorage.getUserUID(), currentDateStr)

                    if (updateEventsInfo(events)) {
                        // Re-posting the same Resource makes observers redraw the in-place
                        // changes.
                        _events.postValue(_events.value)
                    }

                    val statuses = getStatusTypesForEvents(events)

                    if (statuses.contains(1) || statuses.contains(
                            2
                        )
                    ) {
                        eventsUpdateHandler.postDelayed(
                            scoreUpdateRunnable,
                            kScoresUpdateInterval
                        )
                    }
                } else if (league.SportID == 6) {
                    val response = eventRepository.getTennisMatches(
                        league.LeagueID,
                        TimeZone.getDefault().getOffset(Date().time) / 1000 / 60,
                        currentDateStr,
                        null,
                        null
                    )

                    if (updateEventsInfo(response.body())) {
                        _events.postValue(_events.value)
                    }

                    val statuses = getStatusTypesForEvents(response.body())

                    if (statuses.contains(1) || statuses.contains(
                            2
                        )
                    ) {
                        eventsUpdateHandler.postDelayed(
                            scoreUpdateRunnable,
                            kScoresUpdateInterval
                        )
                    }
                } else {
                    val selectedWeek: Int? = when (league.LeagueID) {
                        2 -> {
                            league.getWeekByPos(selectedPosNFL)
                        }
                        3 -> {
                            league.getWeekByPos(selectedPosNCAAFB)
                        }
                        12 -> {
                            league.getWeekByPos(selectedPosCFL)
                        }
                        else -> {
                            null
                        }
                    }

                    val selectedConferenceID = if (league.LeagueID == 3 || league.LeagueID == 5) {
                        getActiveConference()?.ConferenceID
                    } else {
                        null
                    }

                    // Same week and conference filters as loadEvents, but through the request
                    // without odds.
                    val response = eventRepository.getGames(
                        "games",
                        league.LeagueID,
                        currentDateStr,
                        selectedWeek,
                        selectedConferenceID
                    )

                    if (updateEventsInfo(response.body())) {
                        _events.postValue(_events.value)
                    }

                    val statuses = getStatusTypesForEvents(response.body())

                    if (statuses.contains(1) || statuses.contains(
                            2
                        )
                    ) {
                        eventsUpdateHandler.postDelayed(
                            scoreUpdateRunnable,
                            kScoresUpdateInterval
                        )
                    }
                }
            } catch (e: Exception) {
                // Slower retry after an error.
                eventsUpdateHandler.postDelayed(scoreUpdateRunnable, kScoresUpdateInterval * 4)
            }
        }
    }

    /**
     * Fetches odds for the current view and merges them into the existing objects instead of
     * replacing the list, so order and other fields stay. Unlike score polling, it re-arms at 5000
     * ms whenever its coroutine ends, whether the request succeeded, failed or threw.
     */
    private fun getOddsUpdates() {
        val userUID = localStorage.getUserUID()
        val currentDateStr = DateUtils.getServerDateFormatter().print(currentDate)
        val selectedSportsbooksIds = getSportsbooksIds()

        // Drops any queued copy before the request; the re-arm happens at the end of the
        // coroutine.
        eventsUpdateHandler.removeCallbacks(oddsUpdateRunnable)

        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (league.LeagueID != -1) {
                    if (league.SportID == 6) {
                        val response = eventRepository.getTennisMatchesOdds(
                            league.LeagueID,
                            currentDateStr,
                            TimeZone.getDefault().getOffset(Date().time) / 1000 / 60,
                            selectedSportsbooksIds,
                            null,
                            inGameOddsSelected
                        )

                        if (response.isSuccessful && response.body() != null) {
                            // Update the timestamp
                            response.headers().get("Timestamp")?.let { ts -> timestamp = ts }

                            updateEventsOdds(response.body())
                        }
                    } else if (league.SportID == 8) {
                        val response = eventRepository.getCombatEventsMatchesOdds(
                            league.LeagueID,
                            showCompletedCombatEvents,
                            selectedSportsbooksIds,
                            null
                        )

                        if (response.isSuccessful && response.body() != null) {
                            // Update the timestamp
                            response.headers().get("Timestamp")?.let { ts -> timestamp = ts }

                            updateCombatEventsOdds(response.body())
                        }
                    } else {
                        val selectedWeek: Int? = when (league.LeagueID) {
                            2 -> {
                                league.getWeekByPos(selectedPosNFL)
                            }
                            3 -> {
                                league.getWeekByPos(selectedPosNCAAFB)
                            }
                            12 -> {
                                league.getWeekByPos(selectedPosCFL)
                            }
                            else -> {
                                null
                            }
                        }

                        val selectedConferenceID = if (league.LeagueID == 3 || league.LeagueID == 5) {
                            getActiveConference()?.ConferenceID
                        } else {
                            null
                        }

                        val response = eventRepository.getGamesWithOdds(
                            league.LeagueID,
                            currentDateStr,
                            selectedWeek,
                            selectedConferenceID,
                            selectedSportsbooksIds,
                            null,
                            inGameOddsSelected,
                            null,
                            null
                        )

                        if (response.isSuccessful && response.body() != null) {
                            // Update the timestamp
                            response.headers().get("Timestamp")?.let { ts -> timestamp = ts }

                            updateEventsOdds(response.body())
                        }
                    }
                } else {
                    // The only request that sends the stored timestamp back.
                    val response = eventRepository.getTrackedGamesOdds(
                        userUID,
                        currentDateStr,
                        selectedSportsbooksIds,
                        timestamp,
                        inGameOddsSelected,
                        null,
                        null
                    )

                    if (response.isSuccessful && response.body() != null) {
                        // Update the timestamp
                        response.headers().get("Timestamp")?.let { ts -> timestamp = ts }

                        updateEventsOdds(response.body())
                    }
                }
            } catch (e: Exception) {
                //Ignore
            }

            // Placed outside the try, so an error never ends the odds loop.
            eventsUpdateHandler.postDelayed(oddsUpdateRunnable, kOddsUpdateInterval)
        }
    }

    /**
     * wasTracked is decided before the IO work, from locally stored IDs compared as strings with
     * the GameID. The returned LiveData is handed to updateTrackedGame, which runs on IO, so
     * callers observe it for the outcome.
     */
    fun addRemoveTrackedGame(game: Game): LiveData<Boolean?> {
        val trackedGameIDs = localStorage.getTrackedGames() ?: arrayListOf()
        val wasTracked = trackedGameIDs.contains(game.GameID.toString())
        val userUID : String = localStorage.getUserUID()
        val updateTrackAttemptStatus = MutableLiveData<Boolean?>()

        viewModelScope.launch(Dispatchers.IO) {
            updateTrackedGame(wasTracked, userUID, game, trackedGameIDs, updateTrackAttemptStatus)
        }

        return updateTrackAttemptStatus
    }

    /**
     * Removes the first Game with the same GameID from a copy of the list and posts a new Success.
     * Nothing is posted when the game is missing or the current state is not Success.
     */
    fun deleteGameFromList(game: Game) {
        val eventsList = events.value?.data?.toMutableList() ?: arrayListOf()

        val gameIndex = eventsList.indexOfFirst {
            it is Game && it.GameID == game.GameID
        }

        if (gameIndex != -1) {
            eventsList.removeAt(gameIndex)

            if (events.value is Resource.Success) {
                _events.postValue(Resource.Success(eventsList))
            }
        }
    }

    /**
     * Starts the overload that takes the MutableLiveData on IO and returns that LiveData
     * immediately.
     */
    fun saveNotifications(game: Game): LiveData<Boolean> {
        val updateNotificationStatus = MutableLiveData<Boolean>()

        viewModelScope.launch(Dispatchers.IO) {
            saveNotifications(game, updateNotificationStatus)
        }

        return updateNotificationStatus
    }

    /**
     * Comma-joined IDs of the selected sportsbooks, taken from the in-game selection while
     * inGameOddsSelected is set. IDs with no match among the stored sportsbooks are skipped; for
     * example selected [3, 9, 7] with stored books {3, 7} give "3,7".
     */
    private fun getSportsbooksIds(): String {
        val allSportsbooks = localStorage.getSportsbooks()
        val selectedSportsbooksIds = if (inGameOddsSelected) {
            localStorage.getSelectedSportsbooksInGame()
        } else {
            localStorage.getSelectedSportsbooksIds()
        }
        var sportsbooksIdsString = ""

        for (sportsbookId in selectedSportsbooksIds) {
            OddsApplicationUtils.getSportsbookById(allSportsbooks, sportsbookId)?.let { book ->
                if (sportsbooksIdsString.isNotEmpty()) {
                    sportsbooksIdsString += ","
                }

                sportsbooksIdsString += book.id
            }
        }

        return sportsbooksIdsString
    }

    /**
     * Merges fresh odds into the matching Game (by GameID) or TennisMatch (by MatchID) already in
     * _events, stopping at the first match. Fresh items with no match are ignored, so new events
     * appear only after a full load. Tennis matches are searched from the end of the list. The
     * same Resource is re-posted even when nothing matched.
     */
    private fun updateEventsOdds(tempEvents: List<Any>?) {
        val events = _events.value?.data

        tempEvents?.let {
            for (tempEvent in it) {
                if (tempEvent is Game) {
                    events?.let {
                        for (event in events) {
                            if (event is Game) {
                                if (event.GameID == tempEvent.GameID) {
                                    updateOddsFor(event, tempEvent)
                                    break
                                }
                            }
                        }
                    }
                } else if (tempEvent is TennisMatch) {
                    events?.let {
                        for (event in events.reversed()) {
                            if (event is TennisMatch) {
                                if (event.MatchID == tempEvent.MatchID) {
                                    updateOddsFor(event, tempEvent)
                                    break
                                }
                            }

                        }
                    }
                }
            }
        }

        _events.postValue(_events.value)
    }

    /**
     * Each fresh match inside each fresh CombatEvent is looked up by MatchID in the Matches of the
     * current CombatEvents, stopping at the first event that holds it, and merged with
     * updateOddsFor. The list is then re-posted unconditionally.
     */
    private fun updateCombatEventsOdds(tempCombatEvents: List<Any>?) {
        val events = _events.value?.data ?: arrayListOf()

        tempCombatEvents?.let {
            for (tempCombatEvent in it) {
                if (tempCombatEvent is CombatEvent) {
                    tempCombatEvent.Matches?.let {
                        for (tempEvent in it) {
                            events.let {
                                for (combatEvent in events) {
                                    if (combatEvent is CombatEvent) {
                                        val event = combatEvent.Matches?.find { event ->
                                            event.MatchID == tempEvent.MatchID
                                        }
                                        if (event != null) {
                                            updateOddsFor(event, tempEvent)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        _events.postValue(_events.value)
    }

    /**
     * Merges odds by the pair (SportsbookID, LineType): each fresh entry replaces the existing
     * entry with the same non-null pair, or is appended. Old entries without a fresh match stay;
     * for example old [A/1, B/1] and fresh [A/1', C/2] give [B/1, A/1', C/2]. With no old odds the
     * fresh list is taken as it is, and with no fresh odds nothing changes.
     */
    private fun updateOddsFor(event: Event, tempEvent: Event) {
        if (event.Odds == null) {
            if (tempEvent.Odds != null) {
                event.Odds = tempEvent.Odds
            }
        } else if (tempEvent.Odds != null) {
            val newOdds =
                ArrayList<GameOdds>(event.Odds)
            for (fetchEventOdds in tempEvent.Odds) {
                var oddsToRemove: GameOdds? = null
                // The search runs over the original event.Odds, while removals and additions go to
                // the copy newOdds.
                for (gameOdds in event.Odds) {
                    if (gameOdds.SportsbookID != null && gameOdds.SportsbookID == fetchEventOdds.SportsbookID) {
                        if (gameOdds.LineType != null && gameOdds.LineType == fetchEventOdds.LineType) {
                            oddsToRemove = gameOdds
                            break
                        }
                    }
                }
                if (oddsToRemove != null) {
                    newOdds.remove(oddsToRemove)
                }
                newOdds.add(fetchEventOdds)
            }
            event.Odds = newOdds
        }
    }

    /**
     * Applies fresh game or tennis data to the matching current objects and returns true when any
     * of them set HasChanges. Each flag is reset here, so the next poll reports only its own
     * changes; the caller re-posts only on true.
     */
    private fun updateEventsInfo(tempEvents: List<Any>?): Boolean {
        var hasUpdatedEvents = false
        val events = _events.value?.data

        tempEvents?.let {
            for (tempEvent in it) {
                if (tempEvent is Game) {
                    events?.let {
                        for (event in events) {
                            if (event is Game) {
                                if (event.GameID == tempEvent.GameID) {
                                    event.updateFromGame(tempEvent)
                                    if (event.HasChanges) {
                                        event.HasChanges = false
                                        hasUpdatedEvents = true
                                    }
                                    break
                                }
                            }
                        }
                    }
                } else if (tempEvent is TennisMatch) {
                    events?.let {
                        for (event in events) {
                            if (event is TennisMatch) {
                                if (event.MatchID == tempEvent.MatchID) {
                                    event.updateFromTennisMatch(tempEvent)
                                    if (event.HasChanges) {
                                        event.HasChanges = false
                                        hasUpdatedEvents = true
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        return hasUpdatedEvents
    }

    /**
     * Premium users get a LiveData that never receives a value. Otherwise one request posts the
     * segment ID; a null response or an exception also leaves it empty, so no header ad is
     * requested.
     */
    private fun getRegionAdSegment(): LiveData<Int> {
        val adSegmentID = MutableLiveData<Int>()

        if (!localStorage.isPremium()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val response = eventRepository.getRegionAdSegment()

                    response?.let { segmentID -> adSegmentID.postValue(segmentID) }
                } catch (e: Exception) {
                    //Ignore
                }
            }
        }

        return adSegmentID
    }

    /**
     * Sets isSBAppAd when adType is 2 and emits the ad only when adID is positive. Otherwise, or
     * on an exception, it emits null. For premium users nothing is posted.
     */
    private fun getGameHeaderAd(segmentID: Int): LiveData<GameHeaderAd?> {
        val gameHeaderAdLiveData = MutableLiveData<GameHeaderAd?>()

        if (!localStorage.isPremium()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val gameHeaderAd = eventRepository.getGamesHeaderAd(segmentID)
                    gameHeaderAd.isSBAppAd = gameHeaderAd.adType == 2
                    gameHeaderAdLiveData.postValue(if (gameHeaderAd.adID > 0) gameHeaderAd else null)
                } catch (e: Exception) {
                    //Ignore
                    gameHeaderAdLiveData.postValue(null)
                }
            }
        }

        return gameHeaderAdLiveData
    }

    /**
     * Always asks for sport 1, whichever league is selected, and parses each Key/Value string pair
     * into an int entry. A single unparsable entry throws, and the whole update is dropped,
     * leaving the previous counts.
     */
    private fun getToutPickCounts() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val sportID: Int = 1
                val pickCounts = toutRepository.getToutPickCounts(sportID)
                val newPickCounts = SparseIntArray()

                for (pickCount in pickCounts) {
                    newPickCounts.put(
                        Integer.parseInt(pickCount.Key),
                        Integer.parseInt(pickCount.Value)
                    )
                }

                _pickCounts.postValue(newPickCounts)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * Answers synchronously from conferencesMap when the league is cached. Otherwise it loads on
     * IO, then caches the result in memory and in localStorage; a failed load posts null and
     * caches nothing, so the next call tries again. Leagues without conferences get an empty list
     * immediately.
     */
    fun getActiveLeagueConferences(): LiveData<List<Conference>?> {
        val conferencesLiveData = MutableLiveData<List<Conference>?>()

        if (league.hasConferences()) {
            val conferences = conferencesMap[league.LeagueID]

            if (conferences != null) {
                conferencesLiveData.value = conferences
            } else {
                viewModelScope.launch(Dispatchers.IO) {
                    val response = leagueRepository.loadConferences(league.LeagueID)

                    if (response is Resource.Success) {
                        conferencesMap[league.LeagueID] = response.data!!
                        localStorage.setConferencesForLeague(league.LeagueID, response.data)
                        conferencesLiveData.postValue(response.data)
                    } else {
                        conferencesLiveData.postValue(null)
                    }
                }
            }
        } else {
            conferencesLiveData.value = arrayListOf()
        }

        return conferencesLiveData
    }

    /**
     * Only NCAA leagues other than 77 and 97 qualify. The saved index is applied to the in-memory
     * list, or to the list in localStorage when memory has none. When no list or index fits,
     * leagues 3 and 5 reset the saved index to 0 and return an "all" Conference with ID -1 built
     * from string resources, and other leagues get null. For example a saved index of 4 with 3
     * conferences takes that fallback.
     */
    fun getActiveConference(): Conference? {
        if (league.isNCAALeague() && league.LeagueID != 77 &&
            league.LeagueID != 97) {
            val index = localStorage.getDefaultConferenceIndexForLeague(league.LeagueID)
            var conferences = conferencesMap[league.LeagueID]

            if (conferences == null) {
                conferences = localStorage.getConferencesForLeague(league.LeagueID)
            }

            return when {
                conferences != null && index >= 0 && index < conferences.size -> {
                    conferences[index]
                }
                league.LeagueID == 3 -> {
                    localStorage.setDefaultConferenceIndexForLeague(league.LeagueID, 0)
                    return Conference(
                        -1,
                        getApplication<ScoresAndOddsApplication>().getString(R.string.startup_activity_conference_all_fbs_1a),
                        getApplication<ScoresAndOddsApplication>().getString(R.string.startup_activity_conference_all_fbs)
                    )
                }
                league.LeagueID == 5 -> {
                    localStorage.setDefaultConferenceIndexForLeague(league.LeagueID, 0)
                    return Conference(
                        -1,
                        getApplication<ScoresAndOddsApplication>().getString(R.string.startup_activity_conference_all_division_1),
                        getApplication<ScoresAndOddsApplication>().getString(R.string.startup_activity_conference_all_div_1)
                    )
                }
                else -> {
                    null
                }
            }
        }

        return null
    }

    /**
     * Called once from init. The completion listener runs on the main thread, and updatePushToken
     * is started on IO only for a successful task with a non-null token that differs from the one
     * stored as registered.
     */
    private fun refreshPushToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener OnCompleteListener@{ task ->
            if (!task.isSuccessful) {
                return@OnCompleteListener
            }

            val token = task.result ?: return@OnCompleteListener
            val deviceToken = localStorage.getRegisteredPushToken()

            if (token == deviceToken) {
                return@OnCompleteListener
            }

            viewModelScope.launch(Dispatchers.IO) {
                updatePushToken(token)
            }
        }
    }

}
