package dalvilin.sportslib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import java.util.List;
import java.util.Locale;

import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.storage.LocalStorage;

import org.greenrobot.eventbus.EventBus;

public class ApplicationUtils {

    /**
     * The first league with the id, or null when none has it.
     */
    public static League getLeagueById(List<League> leagues, int id) {
        for (League l : leagues) {
            if (l.LeagueID == id) {
                return l;
            }
        }

        return null;
    }

    /**
     * Formats an American price in the user's odds format: 1 (US) gives "+150" / "-110", 2
     * (decimal) gives "2.50" / "1.91".
     */
    public static String formatOdds(Context context, int odds) {
        if (new LocalStorage(context).getOddsFormat() == 2) {
            double decimal = odds > 0 ? 1 + odds / 100.0 : 1 + 100.0 / Math.abs(odds);
            return String.format(Locale.US, "%.2f", decimal);
        }

        return odds > 0 ? "+" + odds : String.valueOf(odds);
    }

    /**
     * Registers the subscriber with the default EventBus unless it already is.
     */
    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * The versionName of the installed app, or "" if it cannot be read.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    /**
     * The versionCode of the installed app, or 0 if it cannot be read.
     */
    public static int getAppBuild(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? (int) PackageInfoCompat.getLongVersionCode(info) : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
