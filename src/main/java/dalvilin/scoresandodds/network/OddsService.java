/*
 * Retrofit endpoints for the sportsbook list and for a tout's pick history, which Gson turns into
 * PickHistory records.
 */
package dalvilin.scoresandodds.network;

import java.util.List;

import dalvilin.scoresandodds.models.PickHistory;
import dalvilin.sportsdata.model.Sportsbook;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OddsService {

    @GET("sportsbooks")
    Call<List<Sportsbook>> getSportsbooks(
            @Query("includePremium") int includePremium
    );

    /**
     * leagueID and beforeDate are left out of the query when null.
     */
    @GET("toutPicksHistory/{toutUserID}")
    Call<List<PickHistory>> getPicksHistory(
            @Path("toutUserID") int userID,
            @Query("leagueID") Integer leagueID,
            @Query("beforeDate") String beforeDate
    );
}
