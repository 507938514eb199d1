/*
 * Holds the state of an event's odds screen in one state flow: the event, its odds for the chosen
 * sportsbook and line type, and a line history address. The event comes either from JSON passed in
 * or from a fetch by id on the IO dispatcher. After a fetch, the odds are requested and the
 * history address is rebuilt, and both read the event just stored. The public selection fields
 * feed those requests, so a caller sets them and then calls getOdds or getLineHistory again to
 * refresh.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import android.app.Application
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.repositories.OddsRepository
import dalvilin.sportslib.utils.UIUtils

class ViewModel(application: Application) : AndroidViewModel(application) {
    private val webService = RestClient.getRetrofit(application).create(WebService::class.java)
    /**
     * Both repositories share the one web service built from the application's Retrofit client.
     */
    private val eventRepository = EventRepository(webService)
    private val oddsRepository = OddsRepository(webService)
    private val localStorage = LocalStorage.from(application)
    
    /**
     * Every write goes through update with copy, so each step replaces only its own field of the
     * state.
     */
    private val _uiState = MutableStateFlow(OddsUiState())
    val uiState: StateFlow<OddsUiState> = _uiState.asStateFlow()
    
    // Selection state
    var openMenu = kShowMenuNothing
    /**
     * Read when getOdds, getLineHistory and getSportsbook run, so a change takes effect only on
     * the next call.
     */
    var sportsbookID = 0
    var lineType = 0
    var lineSubtype = 0
    
    /**
     * The first id that isn't -1 picks the parser, so a game id wins over a tennis or combat id.
     * If every id is -1 or parsing gives null, the state is left as it was.
     */
    fun setEvent(json: String?, gameId: Int, tennisMatchId: Int, combatMatchId: Int) {
        val event = when {
            gameId != -1 -> Game.fromJson(json)
            tennisMatchId != -1 -> TennisMatch.fromJson(json)
            combatMatchId != -1 -> CombatMatch.fromJson(json)
            else -> null
        }
        if (event != null) {
            _uiState.update { it.copy(event = Resource.Success(event)) }
        }
    }
    
    fun getEventInfo(gameId: Int, tennisMatchId: Int, combatMatchId: Int) {
        // The fetch runs off the main thread, and the result is published through the thread-safe
        // state flow.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = when {
                    gameId != -1 -> eventRepository.getGame(gameId, null, 1)
                    tennisMatchId != -1 -> eventRepository.getTennisMatch(tennisMatchId, null)
                    combatMatchId != -1 -> eventRepository.getCombatMatch(combatMatchId, null).apply {
                        // combat matches are assigned league 59
                        League = 59
                    }
                    else -> null
                }
                
                if (response != null) {
                    _uiState.update { it.copy(event = Resource.Success(response)) }
                } else {
                    _uiState.update { it.copy(event = Resource.Error("")) }
                }
                
                // These calls must follow the update above, since both read the event from
                // uiState. Because getLineHistory runs inline, an exception it throws is caught
                // below and turns the event into an error.
                getOdds()
                getLineHistory()
            } catch (e: Exception) {
                _uiState.update { it.copy(event = Resource.Error("")) }
            }
        }
    }
    
    fun getOdds() {
        val eventResource = uiState.value.event
        // Odds need a fetched or parsed event, so a loading or error state makes this a no-op.
        if (eventResource !is Resource.Success) return
        
        val event = uiState.value.event.data as Event
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The selection fields are read when the coroutine runs, not when getOdds is
                // called.
                val response = when (event) {
                    is Game -> oddsRepository.getGameOdds(event.GameID, sportsbookID, lineType)
                    is TennisMatch -> oddsRepository.getTennisMatchOdds(event.MatchID, sportsbookID, lineType)
                    is CombatMatch -> oddsRepository.getCombatMatchOdds(event.MatchID, sportsbookID, lineType)
                    else -> null
                }
                
                // Only a one-element response is stored. An empty or multi-element list leaves the
                // previous odds in place.
                if (response != null && response.size == 1) {
                    _uiState.update { it.copy(odds = response.first()) }
                }
            } catch (e: Exception) {
                // Failed odds requests leave the current state unchanged
            }
        }
    }
    
    fun getLineHistory() {
        // Builds an address instead of fetching anything. It is skipped when there is no event
        // data or the event is not one of the three handled types.
        val event = uiState.value.event.data ?: return
        val eventID = when (event) {
            is Game -> event.GameID
            is TennisMatch -> event.MatchID
            is CombatMatch -> event.MatchID
            else -> null
        }
        
        if (eventID != null) {
            val tz = TimeZone.getDefault()
            val date = Date()
            // getOffset returns milliseconds for the current instant, so daylight saving is
            // included. Dividing by 60000 gives minutes, for example 7,200,000 ms becomes 120. The
            // zone's long standard name is URI-encoded.
            val url = "https://www.sportsodds.example/sportsdata/LineHistory.aspx?leagueID=${event.League}&eventID=$eventID&lineType=$lineType&lineSubType=$lineSubtype&sportsbookID=$sportsbookID&oddsFormat=${localStorage.oddsFormat}&platform=Android&timeZone=${Uri.encode(tz.getDisplayName(false, TimeZone.LONG, Locale.getDefault()))}&timeZoneOffset=${tz.getOffset(date.time) / 60000}&theme=${if (UIUtils.isMaterialDarkTheme(getApplication<Application>())) "dark" else "light"}&displayAd=1"
            _uiState.update { it.copy(lineHistory = url) }
        }
    }
    
    /**
     * Keeps the order of the stored selected ids. Ids with no matching sportsbook are skipped, and
     * a repeated id adds that sportsbook twice.
     */
    fun getActiveSportsbooks(): List<Sportsbook> {
        val allSportsbooks = localStorage.sportsbooks
        val selectedIds = localStorage.selectedSportsbooksIds
        val sportsbooks = ArrayList<Sportsbook>()
        
        for (id in selectedIds) {
            OddsApplicationUtils.getSportsbookById(allSportsbooks, id)?.let {
                sportsbooks.add(it)
            }
        }
        
        return sportsbooks
    }
    
    fun getLineTypes(): List<LineType> {
        val event = uiState.value.event.data ?: return emptyList()
        val league = event.League
        // The sport id is derived from the event's league, and an unlisted sport yields an empty
        // menu.
        val sportID = League.sportIDFromID(league)
        
        // Line type ids available per sport
        val lineTypes = when (sportID) {
            1 -> intArrayOf(1, 2, 3)
            2 -> intArrayOf(1, 2, 3, 4, 5, 6, 7)
            // League 5 gets only the first three line types of its sport.
            3 -> if (league == 5) intArrayOf(1, 2, 3) else intArrayOf(1, 2, 3, 4, 5, 6, 7)
            4 -> intArrayOf(1, 4, 5, 6)
            5 -> intArrayOf(1, 2, 3)
            else -> intArrayOf()
        }
        
        return lineTypes.map {
            LineType(it, OddsApplicationUtils.fullTitleForLineType(it, league))
        }
    }
    
    fun getLineSubtypes(): List<LineSubtype> {
        val event = uiState.value.event.data ?: return emptyList()
        // The spread names below are keyed on the sport ID.
        val sportID = League.sportIDFromID(event.League)
        
        // 1 = spread, 2 = money line, 3 = over/under
        val lineSubtypeIds = intArrayOf(1, 2, 3)
        // Always returns the three subtypes. Only the name of subtype 1 depends on the sport; for
        // example, sport id 4 gives "Puck Line".
        return lineSubtypeIds.map { subtype ->
            val name = when (subtype) {
                1 -> when (sportID) {
                    1 -> "Run Line"
                    4 -> "Puck Line"
                    5 -> "Goal Line"
                    else -> "Point Spread"
                }
                2 -> "Money Line"
                3 -> "Over/Under"
                else -> null
            }
            LineSubtype(subtype, name)
        }
    }
    
    fun getSportsbook(): Sportsbook? {
        // Returns null when the current sportsbookID matches no stored sportsbook, as with its
        // initial value of 0 if no sportsbook has that id.
        return OddsApplicationUtils.getSportsbookById(localStorage.sportsbooks, sportsbookID)
    }

    companion object {
        /**
         * Values stored in openMenu to say which selection menu, if any, is shown.
         */
        const val kShowMenuNothing = 0
        const val kShowMenuSportsbook = 1
        const val kShowMenuLineType = 2
        const val kShowMenuLineSubtype = 3
    }
}
