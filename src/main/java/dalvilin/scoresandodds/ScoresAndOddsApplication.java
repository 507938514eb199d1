package dalvilin.scoresandodds;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.flurry.android.FlurryAgent;

import dalvilin.sportslib.SportsLibraryApplication;

/**
 * The app's Application. getContext, getLeague, setLeague and setBetPromotion are the statics of
 * SportsLibraryApplication, so both class names reach the same league. WorkManager starts on
 * demand with the default configuration. Flurry is started once here, with the key flurryApiKey.
 */
public class ScoresAndOddsApplication extends SportsLibraryApplication implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        new FlurryAgent.Builder().build(this, getString(R.string.flurryApiKey));
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
