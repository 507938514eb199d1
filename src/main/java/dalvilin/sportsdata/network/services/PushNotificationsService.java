package dalvilin.sportsdata.network.services;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Callback-style push token and alert subscriptions, sent as form fields. Paths are relative to
 * the base URL of the Retrofit instance that creates this interface; a null field is left out.
 */
public interface PushNotificationsService {

    @FormUrlEncoded
    @POST("googleUpdateRegistrationId")
    Call<Void> googleUpdateRegistrationId(
            @Field("userUID") String userUid,
            @Field("appID") String appId,
            @Field("registrationID") String token,
            @Field("deviceType") int deviceType
    );

    /**
     * A null notificationTypes clears the game's notifications.
     */
    @FormUrlEncoded
    @POST("setMatchesNotifications")
    Call<Void> setMatchesNotifications(
            @Field("appID") String appId,
            @Field("userUID") String userUid,
            @Field("gameID") int gameId,
            @Field("notificationTypes") String notificationTypes
    );

    @FormUrlEncoded
    @POST("addGameNotification")
    Call<Void> addGameNotification(
            @Field("appID") String appId,
            @Field("userUID") String userUid,
            @Field("gameID") int gameId,
            @Field("notificationType") int notificationType,
            @Field("lineSubTypes") String lineSubTypes,
            @Field("lineTypes") String lineTypes,
            @Field("sportsbookIDs") String sportsbookIds
    );

    @FormUrlEncoded
    @POST("deleteAllNotifications")
    Call<Void> deleteAllNotifications(
            @Field("appID") String appId,
            @Field("userUID") String userUid
    );
}
