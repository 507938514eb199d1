package dalvilin.scoresandodds;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.flurry.android.FlurryAgent;

import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.sportslib.SportsLibraryApplication;

/**
 * The app's Application. getContext, getLeague, setLeague and setBetPromotion are the statics of
 * SportsLibraryApplication, so both class names reach the same league. WorkManager starts on
 * demand with the default configuration. Flurry is started once here, with the key flurryApiKey.
 * Reading the stored leagues here tells League their sports before any screen, service or
 * receiver asks it, also when a push or widget tap starts the process.
 */
public class ScoresAndOddsApplication extends SportsLibraryApplication implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalStorage.from(this).getLeagues();
        new FlurryAgent.Builder().build(this, getString(R.string.flurryApiKey));
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
