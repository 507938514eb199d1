/*
 * Forwards every call to the Retrofit web service, converting Boolean flags and otherwise passing
 * arguments in the order the service declares them. Methods that return Response hand the HTTP
 * status to the caller, while those that return a plain model give only the decoded body and let
 * failures surface as exceptions. getTrackedGames reuses the tracked-odds endpoint with every odds
 * filter null, and the two tracked-game mutations discard whatever the server sends back. The
 * class keeps no cache or state beyond the two injected services.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.model.BaseballGameStartingPitchers
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.WebService
import retrofit2.Response

/**
 * Events, their lists with odds, tracked games and the header ad. The region ad segment comes from
 * ipLocationService, everything else from webService. Flags given as Boolean are sent as 1 or 0.
 */
class EventRepository(
    private val webService: WebService,
    private val ipLocationService: WebService = webService
) {

    suspend fun getGamesWithOdds(
        leagueID: Int,
        date: String?,
        week: Int?,
        conferenceID: Int?,
        sportsbookIDList: String,
        lastUpdate: String?,
        inGameOdds: Boolean,
        includeOpeningLines: Int?,
        lineTypes: Int?
    ): Response<List<Game>> {
        // Arguments are positional, so inGameOdds must stay in the seventh slot to match the
        // service.
        return webService.getGamesWithOdds(
            leagueID, date, week, conferenceID, sportsbookIDList, lastUpdate,
            if (inGameOdds) 1 else 0, includeOpeningLines, lineTypes
        )
    }

    suspend fun getTrackedGamesOdds(
        userUID: String,
        date: String?,
        sportsbookIDList: String,
        lastUpdate: String?,
        inGameOdds: Boolean,
        includeOpeningLines: Int?,
        lineTypes: Int?
    ): Response<List<Game>> {
        return webService.getTrackedGamesOdds(
            userUID, date, sportsbookIDList, lastUpdate,
            if (inGameOdds) 1 else 0, includeOpeningLines, lineTypes
        )
    }

    suspend fun getTennisMatchesOdds(
        leagueID: Int,
        date: String,
        timeZoneOffset: Int,
        sportsbookIDList: String,
        lastUpdate: String?,
        inGameOdds: Boolean
    ): Response<List<TennisMatch>> {
        // Unlike the scores-only tennis call, date is required here and the time zone offset comes
        // third.
        return webService.getTennisMatchesOdds(
            leagueID, date, timeZoneOffset, sportsbookIDList, lastUpdate, if (inGameOdds) 1 else 0
        )
    }

    suspend fun getCombatEventsMatchesOdds(
        leagueID: Int,
        completed: Boolean,
        sportsbookIDList: String,
        lastUpdate: String?
    ): Response<List<CombatEvent>> {
        return webService.getCombatEventsMatchesOdds(
            leagueID, if (completed) 1 else 0, sportsbookIDList, lastUpdate
        )
    }

    /**
     * Scores only; endpoint is the first path segment, e.g. "games".
     */
    suspend fun getGames(
        endpoint: String,
        leagueID: Int,
        date: String,
        week: Int?,
        conferenceID: Int?
    ): Response<List<Game>> {
        // Nothing is converted here; week and conferenceID may be null.
        return webService.getGames(endpoint, leagueID, date, week, conferenceID)
    }

    suspend fun getTennisMatches(
        leagueID: Int,
        timeZoneOffset: Int,
        date: String,
        sportsbookIDList: String?,
        lastUpdate: String?
    ): Response<List<TennisMatch>> {
        return webService.getTennisMatches(leagueID, timeZoneOffset, date, sportsbookIDList, lastUpdate)
    }

    /**
     * The tracked games of the user whose id is given, for one date. Returns null for an empty
     * body.
     */
    suspend fun getTrackedGames(userID: String, date: String): List<Game>? {
        // body() is also null when the status is not successful, so to the caller a refused
        // request looks the same as an empty one.
        return webService.getTrackedGamesOdds(userID, date, null, null, null, null, null).body()
    }

    /**
     * gameIDs is a comma-separated list, e.g. "101,102,103".
     */
    suspend fun getStartingPitchers(gameIDs: String): List<BaseballGameStartingPitchers> {
        return webService.getStartingPitchers(gameIDs)
    }

    suspend fun getRegionAdSegment(): Int? {
        // ipLocationService defaults to webService, so both calls reach the same service unless a
        // second one is given.
        return ipLocationService.getRegionAdSegment()
    }

    suspend fun getGamesHeaderAd(segmentID: Int): GameHeaderAd {
        return webService.getGameHeaderAd(segmentID)
    }

    /**
     * Throws when the server refuses, so the caller keeps its list unchanged.
     */
    suspend fun addTrackedGame(userUID: String, gameID: Int) {
        // The returned object is closed at once without being read, since only success or failure
        // matters here.
        webService.addTrackedGame(userUID, gameID).close()
    }

    suspend fun deleteTrackedGame(userUID: String, gameID: Int) {
        // Closed unread for the same reason as in addTrackedGame.
        webService.deleteTrackedGame(userUID, gameID).close()
    }

    suspend fun getGame(gameID: Int, includeDetails: Int?, includeLineID: Int): Game {
        // includeDetails may be null, unlike includeLineID, which is always sent.
        return webService.getGame(gameID, includeDetails, includeLineID)
    }

    suspend fun getTennisMatch(matchID: Int, includeDetails: Int?): TennisMatch {
        return webService.getTennisMatch(matchID, includeDetails)
    }

    suspend fun getCombatMatch(matchID: Int, includeDetails: Int?): CombatMatch {
        return webService.getCombatMatch(matchID, includeDetails)
    }
}
