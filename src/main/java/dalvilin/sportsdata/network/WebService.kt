/*
 * Declares the suspend HTTP endpoints for schedules with odds, single games and matches, per-book
 * odds, sportsbooks, pitchers, ads, expert picks, leagues, user ids and push alerts; Retrofit
 * builds the implementation. With a Gson converter, as RestClient builds, the JSON keys map
 * directly onto the model fields. The schedule lists (league games, tracked games, tennis, combat)
 * and the notification posts answer Response, which lets a caller read the status code; the rest
 * answer the body. Form posts send their annotated field names as a url-encoded body.
 */
package dalvilin.sportsdata.network

import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.data.PickHistory
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.model.BaseballGameStartingPitchers
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.model.TennisMatch
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * API endpoints for the repositories. Paths are relative to the Retrofit base URL. Null query and
 * field values are left out of the request. Methods returning a body throw on an HTTP error;
 * those returning Response do not.
 */
interface WebService {

    /**
     * Path and query come from the annotations. For example, leagueID 4 and week 5 with every
     * other query null give gamesOddsForDateWeek/4?week=5.
     */
    @GET("gamesOddsForDateWeek/{leagueID}")
    suspend fun getGamesWithOdds(
        @Path("leagueID") leagueID: Int,
        @Query("date") date: String?,
        @Query("week") week: Int?,
        @Query("conferenceID") conferenceID: Int?,
        @Query("sportsbookIDList") sportsbookIDList: String?,
        @Query("lastUpdate") lastUpdate: String?,
        @Query("inGameOdds") inGameOdds: Int?,
        @Query("includeOpeningLines") includeOpeningLines: Int?,
        @Query("lineTypes") lineTypes: Int?
    ): Response<List<Game>>

    /**
     * userID is a String path segment, unlike the Int league ids. The answer has the same
     * List<Game> shape as getGamesWithOdds.
     */
    @GET("trackedGamesOddsForDate/{userID}")
    suspend fun getTrackedGamesOdds(
        @Path("userID") userID: String,
        @Query("date") date: String?,
        @Query("sportsbookIDList") sportsbookIDList: String?,
        @Query("lastUpdate") lastUpdate: String?,
        @Query("inGameOdds") inGameOdds: Int?,
        @Query("includeOpeningLines") includeOpeningLines: Int?,
        @Query("lineTypes") lineTypes: Int?
    ): Response<List<Game>>

    /**
     * timeZoneOffset comes after date here but before it in getTennisMatches. Retrofit names each
     * query by its annotation, so the URL is the same either way, but positional callers must
     * follow each order.
     */
    @GET("tennisMatchesOdds/{leagueID}")
    suspend fun getTennisMatchesOdds(
        @Path("leagueID") leagueID: Int,
        @Query("date") date: String?,
        @Query("timeZoneOffset") timeZoneOffset: Int?,
        @Query("sportsbookIDList") sportsbookIDList: String?,
        @Query("lastUpdate") lastUpdate: String?,
        @Query("inGameOdds") inGameOdds: Int?
    ): Response<List<TennisMatch>>

    /**
     * completed is a plain Int, so it is always sent, unlike the nullable filters. Each
     * CombatEvent in the answer carries its own Matches list.
     */
    @GET("combatEventsMatchesOdds/{leagueID}")
    suspend fun getCombatEventsMatchesOdds(
        @Path("leagueID") leagueID: Int,
        @Query("completed") completed: Int,
        @Query("sportsbookIDList") sportsbookIDList: String?,
        @Query("lastUpdate") lastUpdate: String?
    ): Response<List<CombatEvent>>

    /**
     * Scores only. endpoint is the first path segment, e.g. "games".
     */
    @GET("{endpoint}/{leagueID}")
    suspend fun getGames(
        @Path("endpoint") endpoint: String,
        @Path("leagueID") leagueID: Int,
        @Query("date") date: String?,
        @Query("week") week: Int?,
        @Query("conferenceID") conferenceID: Int?
    ): Response<List<Game>>

    /**
     * Unlike getTennisMatchesOdds, this endpoint has no inGameOdds query.
     */
    @GET("tennisMatches/{leagueID}")
    suspend fun getTennisMatches(
        @Path("leagueID") leagueID: Int,
        @Query("timeZoneOffset") timeZoneOffset: Int?,
        @Query("date") date: String?,
        @Query("sportsbookIDList") sportsbookIDList: String?,
        @Query("lastUpdate") lastUpdate: String?
    ): Response<List<TennisMatch>>

    /**
     * A fresh copy from here can be merged into a held game with Game.updateFromGame, which copies
     * scores and clock but not odds.
     */
    @GET("game/{gameID}")
    suspend fun getGame(
        @Path("gameID") gameID: Int,
        @Query("includeDetails") includeDetails: Int?,
        @Query("includeLineID") includeLineID: Int?
    ): Game

    /**
     * A fresh copy from here can be merged into a held match with
     * TennisMatch.updateFromTennisMatch.
     */
    @GET("tennisMatch/{matchID}")
    suspend fun getTennisMatch(
        @Path("matchID") matchID: Int,
        @Query("includeDetails") includeDetails: Int?
    ): TennisMatch

    /**
     * Player1 and Player2 of the answer are Fighter objects parsed from nested JSON.
     */
    @GET("combatMatch/{matchID}")
    suspend fun getCombatMatch(
        @Path("matchID") matchID: Int,
        @Query("includeDetails") includeDetails: Int?
    ): CombatMatch

    /**
     * The placeholder is gamesID while the Kotlin parameter is gameID. Retrofit matches the
     * annotation value to the template, so those two strings must stay equal. For example, gameID
     * 101 and sportsbookID 3 give gameOdds/101/3.
     */
    @GET("gameOdds/{gamesID}/{sportsbookID}")
    suspend fun getGameOdds(
        @Path("gamesID") gameID: Int,
        @Path("sportsbookID") sportsbookID: Int,
        @Query("lineType") lineType: Int?
    ): List<GameOdds>

    /**
     * Same shape as getGameOdds; each GameOdds element says which line kind it holds through
     * LineType.
     */
    @GET("tennisMatchOdds/{matchID}/{sportsbookID}")
    suspend fun getTennisMatchOdds(
        @Path("matchID") matchID: Int,
        @Path("sportsbookID") sportsbookID: Int,
        @Query("lineType") lineType: Int?
    ): List<GameOdds>

    /**
     * Same shape as getGameOdds, for a combat match id.
     */
    @GET("combatMatchOdds/{matchID}/{sportsbookID}")
    suspend fun getCombatMatchOdds(
        @Path("matchID") matchID: Int,
        @Path("sportsbookID") sportsbookID: Int,
        @Query("lineType") lineType: Int?
    ): List<GameOdds>

    /**
     * includePremium is a non-null Int, so it is always sent.
     */
    @GET("sportsbooks")
    suspend fun getSportsbooks(@Query("includePremium") includePremium: Int): List<Sportsbook>

    /**
     * gameIDs is a comma-separated list, e.g. "101,102,103".
     */
    @GET("gamesStartingPitchers")
    suspend fun getStartingPitchers(@Query("gameIDs") gameIDs: String): List<BaseballGameStartingPitchers>

    /**
     * Served by the IP location API (APIIPLocationClient).
     */
    @GET("regionAdSegment")
    suspend fun getRegionAdSegment(): Int?

    @GET("gameHeaderAd/{segmentID}")
    suspend fun getGameHeaderAd(@Path("segmentID") segmentID: Int): GameHeaderAd

    /**
     * sportID uses the League sport ids (for example, 1 is baseball); League.sportIDFromID gives
     * the sport id for a league id.
     */
    @GET("toutPickCounts/{sportID}")
    suspend fun getToutPickCounts(@Path("sportID") sportID: Int): List<Parameter>

    /**
     * The text of a paid pick comes only to the user who bought it; purchasedOnly = 1 leaves out
     * the others.
     */
    @GET("toutPicks/{gameID}")
    suspend fun getToutPicks(
        @Path("gameID") gameID: Int,
        @Query("userUID") userUID: String?,
        @Query("purchasedOnly") purchasedOnly: Int?
    ): List<ToutPick>

    /**
     * Registers a Play purchase of the pick; answers the pick with its text.
     */
    @FormUrlEncoded
    @POST("purchaseToutPick")
    suspend fun purchaseToutPick(
        @Field("userUID") userUID: String?,
        @Field("toutPickUID") toutPickUID: String,
        @Field("purchaseToken") purchaseToken: String
    ): ToutPick

    @GET("touts")
    suspend fun getTouts(): List<Tout>

    @GET("toutPicksHistory/{toutUserID}")
    suspend fun getPicksHistory(@Path("toutUserID") toutUserID: Int): List<PickHistory>

    /**
     * League.hasConferences is true only for leagues 3 and 5.
     */
    @GET("conferences/{leagueID}")
    suspend fun getConferences(@Path("leagueID") leagueID: Int): List<Conference>

    /**
     * Answers the raw body, so Gson converts nothing and any reply text is accepted; an HTTP error
     * still throws.
     */
    @FormUrlEncoded
    @POST("addTrackedGame")
    suspend fun addTrackedGame(
        @Field("deviceID") deviceID: String,
        @Field("gameID") gameID: Int
    ): ResponseBody

    /**
     * Like addTrackedGame, this is keyed by deviceID rather than userUID and answers the raw body.
     */
    @FormUrlEncoded
    @POST("deleteTrackedGame")
    suspend fun deleteTrackedGame(
        @Field("deviceID") deviceID: String,
        @Field("gameID") gameID: Int
    ): ResponseBody

    /**
     * appBuild is a non-null Int and always sent. The answer can be passed to
     * League.rememberSportIDs so that sportIDFromID knows leagues beyond its built-in table.
     */
    @GET("leagues")
    suspend fun getLeagues(
        @Query("appID") appID: String?,
        @Query("appVersion") appVersion: String?,
        @Query("appBuild") appBuild: Int
    ): List<League>

    /**
     * create is always sent. The body must be a bare JSON number for Gson to read it as Int.
     */
    @GET("userID/{userUID}")
    suspend fun getUserID(
        @Path("userUID") userUID: String,
        @Query("create") create: Int
    ): Int

    /**
     * platform is the only value that is always sent; a null among the others is left out of the
     * query.
     */
    @GET("startupValues")
    suspend fun getStartupValues(
        @Query("platform") platform: String,
        @Query("osVersion") osVersion: String?,
        @Query("appID") appID: String?,
        @Query("appVersion") appVersion: String?,
        @Query("userUID") userUID: String?
    ): List<Parameter>

    /**
     * Answers Response<Unit>, so a failed status does not throw and the caller must check it. The
     * Kotlin parameter token is sent as the registrationID field.
     */
    @FormUrlEncoded
    @POST("googleUpdateRegistrationId")
    suspend fun updateFCMToken(
        @Field("userUID") userUID: String?,
        @Field("appID") appID: String?,
        @Field("registrationID") token: String,
        @Field("deviceType") deviceType: Int
    ): Response<Unit>

    /**
     * A null notificationTypes clears the game's notifications.
     */
    @FormUrlEncoded
    @POST("setMatchesNotifications")
    suspend fun setGameNotifications(
        @Field("appID") appID: String?,
        @Field("userUID") userUID: String?,
        @Field("gameID") gameID: Int,
        @Field("notificationTypes") types: String?
    ): Response<Unit>

    /**
     * Takes a single notification type as an Int, whereas setGameNotifications takes the types as
     * one string. oddsFormat is a field that PushNotificationsService.addGameNotification does not
     * send.
     */
    @FormUrlEncoded
    @POST("addGameNotification")
    suspend fun addGameNotification(
        @Field("appID") appID: String?,
        @Field("userUID") userUID: String?,
        @Field("gameID") gameID: Int,
        @Field("notificationType") type: Int,
        @Field("lineSubTypes") lineSubTypes: String?,
        @Field("lineTypes") lineTypes: String?,
        @Field("sportsbookIDs") sportsbookIDs: String?,
        @Field("oddsFormat") oddsFormat: Int?
    ): Response<Unit>

    /**
     * Keyed only by app and user, with no game id, so it reaches every game's notifications of
     * that user.
     */
    @FormUrlEncoded
    @POST("deleteAllNotifications")
    suspend fun deleteAllNotifications(
        @Field("appID") appID: String?,
        @Field("userUID") userUID: String?
    ): Response<Unit>
}
