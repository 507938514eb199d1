/*
 * Receives Firebase Cloud Messaging callbacks: it reports a new token to the push-notification
 * server, and it logs each incoming message's data map before passing it to the notification
 * helper. Registration creates the PushNotificationsService on first use and keeps the pending
 * call, so a later token can cancel it. A successful response stores the current time in local
 * storage as the registration cache time. Failures are ignored, so nothing is retried here.
 */
package dalvilin.scoresandodds.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.NotificationHelper;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.PushNotificationsService;
import dalvilin.sportsdata.utilities.Functions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Sends & updates Scores and Odds Firebase tokens with server.
 * The service also listens for push notifications on the device.
 */
public class SportsFcmListenerService extends FirebaseMessagingService {

    public static final String TAG = "IdListenerService";
    private PushNotificationsService pushNotificationsService;
    private Call<Void> googleRequest;

    /**
     * Called if the FCM token is updated.
     */
    @Override
    public void onNewToken (String token) {
        Log.d(TAG, "Refreshed token");

        sendRegistrationToServer(token);
    }

    /**
     * Registers the token with the push notifications server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The first call creates the service. Later calls cancel any request still in flight, so
        // only the newest token's update can write the cache time.
        if (pushNotificationsService == null)
            pushNotificationsService = RestClient.getRetrofit(this).create(PushNotificationsService.class);
        else if (googleRequest != null)
            googleRequest.cancel();

        // The user UID and the appID manifest metadata are sent along with the token.
        LocalStorage localStorage = LocalStorage.from(this);
        final String userUid = localStorage.getUserUID();
        final String appID = Functions.getMetaStringValue(this, "appID");

        googleRequest = pushNotificationsService.googleUpdateRegistrationId(userUid,
                appID, token, 2);

        // Perform the query
        googleRequest.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful HTTP response stamps the cache time, stored as milliseconds
                // since the epoch.
                if (response.isSuccessful())
                    LocalStorage.from(getApplicationContext()).setRegIdCacheTime(new Date().getTime());
            }

            // Network errors and cancelled requests both end here and leave the cache time
            // untouched.
            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    @Override
    public void onMessageReceived (RemoteMessage message) {

        Map<String, String> data = message.getData();
        // Logs every key and value pair of the data payload.
        for(Map.Entry<String, String> entry: data.entrySet())
            Timber.i(entry.getKey() + " = " + entry.getValue());

        // Display is left entirely to the helper, which receives the raw data map.
        NotificationHelper.INSTANCE.displayNotification(this, data);
    }
}
