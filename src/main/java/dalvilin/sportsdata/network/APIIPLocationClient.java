package dalvilin.sportsdata.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dalvilin.scoresandodds.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instance for the IP location API, which tells the caller's region from its address.
 * The base URL is the string setting R.string.ipLocationBaseURL and must end with "/".
 */
public class APIIPLocationClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.ipLocationBaseURL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }

        return retrofit;
    }
}
