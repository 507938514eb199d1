package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.data.Parameter;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Callback-style user id and startup values. Paths are relative to the base URL of the Retrofit
 * instance that creates this interface.
 */
public interface UserService {

    /**
     * The numeric id of the user with this UID; create = 1 makes one when the UID is new.
     */
    @GET("userID/{userUID}")
    Call<Integer> getUserId(
            @Path("userUID") String userUid,
            @Query("create") int create
    );

    @GET("startupValues")
    Call<List<Parameter>> getStartupValues(
            @Query("platform") String platform,
            @Query("osVersion") String osVersion,
            @Query("appID") String appId,
            @Query("appVersion") String appVersion,
            @Query("userUID") String userUid
    );
}
