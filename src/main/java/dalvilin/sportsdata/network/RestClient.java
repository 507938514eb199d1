package dalvilin.sportsdata.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dalvilin.scoresandodds.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance for the API server, shared by every service interface created from it.
 * The base URL is the string setting R.string.apiBaseURL and must end with "/". Call callbacks run
 * on the main thread, as Retrofit does by default on a device, also when the app runs on a plain
 * JVM host.
 */
public class RestClient {

    private static Retrofit retrofit;

    /**
     * The context is read only when the instance is built, on the first call.
     */
    public static synchronized Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            retrofit = build(context.getString(R.string.apiBaseURL));
        }

        return retrofit;
    }

    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
