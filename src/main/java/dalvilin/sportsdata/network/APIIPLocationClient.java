package dalvilin.sportsdata.network;

import android.content.Context;

import dalvilin.scoresandodds.R;

import retrofit2.Retrofit;

/**
 * Retrofit instance for the IP location API, which tells the caller's region from its address.
 * The base URL is the string setting R.string.ipLocationBaseURL and must end with "/"; it is built
 * as RestClient's is.
 */
public class APIIPLocationClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            retrofit = RestClient.build(context.getString(R.string.ipLocationBaseURL));
        }

        return retrofit;
    }
}
