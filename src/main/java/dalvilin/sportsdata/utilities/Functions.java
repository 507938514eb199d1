package dalvilin.sportsdata.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import dalvilin.scoresandodds.R;

public class Functions {

    /**
     * The manifest meta-data value under key as text, or null when it is absent. Numeric values
     * are returned as their decimal text.
     */
    public static String getMetaStringValue(Context context, String key) {
        Object value = getMetaValue(context, key);
        return value != null ? value.toString() : null;
    }

    /**
     * The manifest meta-data value under key as a number, or 0 when it is absent or not an integer.
     */
    public static int getMetaIntValue(Context context, String key) {
        Object value = getMetaValue(context, key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static Object getMetaValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Image URLs are built on the string setting R.string.imageBaseURL, e.g.
     * <base>/players/large/123.png.
     */
    public static String getPlayerURL(Context context, int playerID, boolean large) {
        return context.getString(R.string.imageBaseURL) + "/players/" + (large ? "large" : "small") + "/" + playerID + ".png";
    }

    public static String getTeamDarkLogoURL(Context context, int teamID) {
        return context.getString(R.string.imageBaseURL) + "/teams/dark/" + teamID + ".png";
    }

    public static String getTeamJerseyURL(Context context, int teamID) {
        return context.getString(R.string.imageBaseURL) + "/teams/jerseys/" + teamID + ".png";
    }
}
