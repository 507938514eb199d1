package dalvilin.scoresandodds;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import dalvilin.sportslib.SportsLibraryApplication;

/**
 * The app's Application. getContext, getLeague, setLeague and setBetPromotion are the statics of
 * SportsLibraryApplication, so both class names reach the same league. WorkManager starts on
 * demand with the default configuration.
 */
public class ScoresAndOddsApplication extends SportsLibraryApplication implements Configuration.Provider {

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
