package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.model.League;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Callback-style league list. Paths are relative to the base URL of the Retrofit instance that
 * creates this interface.
 */
public interface LeagueService {

    @GET("leagues")
    Call<List<League>> getLeagues(
            @Query("appID") String appId,
            @Query("appVersion") String appVersion,
            @Query("appBuild") int appBuild
    );
}
