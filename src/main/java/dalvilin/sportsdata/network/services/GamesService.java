package dalvilin.sportsdata.network.services;

import dalvilin.sportsdata.model.BaseballGameStartingPitchers;
import dalvilin.sportsdata.model.CombatMatch;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameHeaderAd;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Callback-style endpoints for single events and the header ad. Paths are relative to the base URL
 * of the Retrofit instance that creates this interface; a null Integer query is left out.
 */
public interface GamesService {

    @GET("game/{gameID}")
    Call<Game> getGame(
            @Path("gameID") int gameId,
            @Query("includeDetails") Integer includeDetails,
            @Query("includeLineID") int includeLineId
    );

    @GET("combatMatch/{matchID}")
    Call<CombatMatch> getCombatMatch(
            @Path("matchID") int matchId,
            @Query("includeDetails") Integer includeDetails
    );

    @GET("gameStartingPitchers/{gameID}")
    Call<BaseballGameStartingPitchers> getGameStartingPitchers(@Path("gameID") int gameId);

    @GET("gameHeaderAd/{segmentID}")
    Call<GameHeaderAd> getGameHeaderAd(@Path("segmentID") int segmentId);

    /**
     * Served by the IP location API (APIIPLocationClient); the body is a bare number.
     */
    @GET("regionAdSegment")
    Call<Integer> getRegionAdSegment();
}
