/*
 * Declares the Retrofit endpoints for games, tennis matches and combat events with their odds,
 * single-game line details, per-sportsbook odds for one event, and a user's tracked games. It also
 * declares form posts that add or remove a tracked game. Each method returns an unexecuted Call,
 * which the caller must execute or enqueue, and the base URL comes from the Retrofit instance that
 * creates the interface. Boxed Integer and String query arguments may be null, and Retrofit then
 * leaves that parameter out of the URL.
 */
package dalvilin.scoresandodds.network;

import java.util.List;

import dalvilin.sportsdata.model.CombatEvent;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameOdds;
import dalvilin.sportsdata.model.TennisMatch;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GamesWithOddsService {

    /**
     * Passing null for date, week or any other boxed argument drops it from the query string, so
     * callers send only the filters they need, while leagueId is always a path segment.
     */
    @GET("gamesOddsForDateWeek/{leagueID}")
    Call<List<Game>> getGamesWithOdds(
            @Path("leagueID") int leagueId,
            @Query("date") String displayDate,
            @Query("week") Integer weekNumber,
            @Query("conferenceID") Integer conferenceID,
            @Query("sportsbookIDList") String sportsbookIDList,
            @Query("lastUpdate") String lastUpdate,
            @Query("inGameOdds") Integer inGameOdds,
            @Query("includeOpeningLines") Integer includeOpeningLines,
            @Query("lineTypes") Integer lineTypes
    );

    /**
     * includeLineId is a primitive int, so it is always sent.
     */
    @GET("game/{gamesID}")
    Call<Game> getGameWithLines(
            @Path("gamesID") int gameId,
            @Query("includeLineID") int includeLineId
    );

    /**
     * timeZoneOffset, like the other boxed arguments here, is omitted when null.
     */
    @GET("tennisMatchesOdds/{leagueID}")
    Call<List<TennisMatch>> getTennisMatchesOdds(
            @Path("leagueID") int leagueId,
            @Query("date") String displayDate,
            @Query("timeZoneOffset") Integer timeZoneOffset,
            @Query("sportsbookIDList") String sportsbookIDList,
            @Query("lastUpdate") String lastUpdate,
            @Query("inGameOdds") Integer inGameOdds
    );

    /**
     * completed is a primitive int and always appears in the query, while sportsbookIDList and
     * lastUpdate are omitted when null.
     */
    @GET("combatEventsMatchesOdds/{leagueID}")
    Call<List<CombatEvent>> combatEventsMatchesOdds(
            @Path("leagueID") int leagueId,
            @Query("completed") int completed,
            @Query("sportsbookIDList") String sportsbookIDList,
            @Query("lastUpdate") String lastUpdate
    );

    /**
     * The three single-event odds methods share one shape: the event id and sportsbook id go into
     * the path, an optional lineType goes into the query, and each returns a list of GameOdds.
     */
    @GET("gameOdds/{gamesID}/{sportsbookID}")
    Call<List<GameOdds>> getGameOdds(
            @Path("gamesID") int gameId,
            @Path("sportsbookID") int sportsBookId,
            @Query("lineType") Integer lineTypes
    );

    @GET("tennisMatchOdds/{matchID}/{sportsbookID}")
    Call<List<GameOdds>> getTennisMatchOdds(
            @Path("matchID") int matchId,
            @Path("sportsbookID") int sportsBookId,
            @Query("lineType") Integer lineTypes
    );

    @GET("combatMatchOdds/{matchID}/{sportsbookID}")
    Call<List<GameOdds>> getCombatMatchOdds(
            @Path("matchID") int matchId,
            @Path("sportsbookID") int sportsBookId,
            @Query("lineType") Integer lineTypes
    );

    /**
     * userId is a String path segment, and Retrofit URL-encodes it before substitution.
     */
    @GET("trackedGamesOddsForDate/{userID}")
    Call<List<Game>> getTrackedGames(
            @Path("userID") String userId,
            @Query("date") String displayDate,
            @Query("sportsbookIDList") String sportsbookIDList,
            @Query("lastUpdate") String lastUpdate,
            @Query("inGameOdds") Integer inGameOdds,
            @Query("includeOpeningLines") Integer includeOpeningLines,
            @Query("lineTypes") Integer lineTypes
    );

    /**
     * Sent as a form-encoded body; the raw ResponseBody is handed back, so the caller is
     * responsible for reading or closing it.
     */
    @FormUrlEncoded
    @POST("addTrackedGame")
    Call<ResponseBody> addTrackedGame(
            @Field("deviceID") String deviceId,
            @Field("gameID") int gameId
    );

    /**
     * Mirrors addTrackedGame with the same two form fields.
     */
    @FormUrlEncoded
    @POST("deleteTrackedGame")
    Call<ResponseBody> deleteTrackedGame(
            @Field("deviceID") String deviceId,
            @Field("gameID") int gameId
    );
}
