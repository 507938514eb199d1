package dalvilin.sportslib;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dalvilin.sportsdata.data.BetPromotion;
import dalvilin.sportsdata.model.League;

/**
 * Holds the state the whole app shares: the application context, the current league and the
 * sponsor promotion. The league is null until start-up has chosen one.
 */
public class SportsLibraryApplication extends Application {

    private static Context context;
    private static League league;
    private static BetPromotion betPromotion;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    public static League getLeague() {
        return league;
    }

    public static void setLeague(League league) {
        SportsLibraryApplication.league = league;
    }

    public static void setBetPromotion(BetPromotion betPromotion) {
        SportsLibraryApplication.betPromotion = betPromotion;
    }
}
