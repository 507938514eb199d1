/*
 * Stores the app's settings and cached data in the shared-preferences store that comes from the
 * base storage class. Callers reach it through one process-wide instance returned by from().
 * Simple values are saved directly as booleans, ints, longs and strings. Lists and maps are saved
 * as JSON strings and decoded with Gson on every read, so each JSON getter returns a new object,
 * and edits to that object are not saved until the matching setter runs. Per-id methods (league
 * line sub-types, per-game alert lists, widget sizes) read the whole JSON map, change one entry
 * and write the whole map back. JSON getters return null when nothing has been saved under their
 * key.
 */
package dalvilin.scoresandodds.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportsdata.utilities.JSONObjectCreator;

/**
 * Every method reads and writes the inherited sharedPreferences field, and some use the inherited
 * gson field. The private constructor means the only way to get an instance is from().
 */
public class LocalStorage extends dalvilin.sportsdata.storage.LocalStorage {

    /**
     * The string values, not the constant names, are the stored preference names. If a value is
     * changed, anything saved under the old string is no longer read. The public constants can be
     * used by code outside this class.
     */
    public static final String KEY_SPORTSBOOKS = "KEY_SPORTSBOOKS";
    private static final String KEY_RATE_APP_URL = "KEY_RATE_APP_URL";
    private static final String KEY_AD_IMAGE_URL = "KEY_AD_IMAGE_URL";
    private static final String KEY_AD_REDIRECT_URL = "KEY_AD_REDIRECT_URL";
    public static final String KEY_DISABLE_SLEEP_STATE = "KEY_DISABLE_KEY_STATE";
    private static final String KEY_TRACKED_GAMES_SELECTED = "KEY_TRACKED_GAMES_SELECTED";
    public static final String KEY_ODDS_FORMAT = "KEY_ODDS_FORMAT";
    private static final String KEY_LEAGUES_LINES = "KEY_LEAGUES_LINES";

    private static final String KEY_TRACKED_GAMES = "KEY_TRACKED_GAMES";
    private static final String KEY_ALERTS_MESSAGE_SHOWN = "KEY_ALERTS_MESSAGE_SHOWN";
    private static final String KEY_SPORTSBOOKS_CACHE_TIME = "SPORTSBOOKS_CACHE_TIME";
    public static final String KEY_SPORTSBOOKS_SELECTED = "KEY_SPORTSBOOKS_SELECTED";
    public static final String KEY_SPORTSBOOKS_SELECTED_IN_GAME = "KEY_SPORTSBOOKS_SELECTED_IN_GAME";

    /**
     * Each *_DEFAULT key holds one flat JSON list of ids. The matching key without the suffix
     * holds a map from game id to such a list.
     */
    private static final String KEY_ALERTS_GAME_DEFAULT = "KEY_ALERTS_GAME_DEFAULT";
    private static final String KEY_ALERTS_LINE_DEFAULT = "KEY_ALERTS_LINE_DEFAULT";
    private static final String KEY_ALERTS_LINE_SUB_DEFAULT = "KEY_ALERTS_LINE_SUB_DEFAULT";
    private static final String KEY_ALERTS_SPORTSBOOKS_DEFAULT = "KEY_ALERTS_SPORTSBOOKS_DEFAULT";

    /**
     * The per-game getters and setters further down decode and rewrite these maps as a whole. The
     * bulk setters below replace the entire map, including entries written one game at a time.
     */
    private static final String KEY_ALERTS_GAME = "KEY_ALERTS_GAME";
    private static final String KEY_ALERTS_LINE = "KEY_ALERTS_LINE";
    private static final String KEY_ALERTS_LINE_SUB = "KEY_ALERTS_LINE_SUB";
    private static final String KEY_ALERTS_SPORTSBOOKS = "KEY_ALERTS_SPORTSBOOKS";
    private static final String KEY_ONBOARDING_SHOWN = "KEY_ONBOARDING_SHOWN";
    public static final String KEY_SHOW_OPENING_LINES = "KEY_SHOW_OPENING_LINES";
    public static final String KEY_SHOW_LINE_MOVE_INDICATORS = "KEY_SHOW_LINE_MOVE_INDICATORS";

    /**
     * Holds a JSON map from app widget id to the span saved by setAppWidgetSize.
     */
    private static final String KEY_APP_WIDGET_SIZES = "KEY_APP_WIDGET_SIZES";

    /**
     * Stays null until the first call to from(). After that, every caller shares this same object.
     */
    private static LocalStorage sInstance = null;

    private LocalStorage(final Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads calling at the same time cannot each create an instance. Only
     * the context from the first call is used; contexts passed later are ignored.
     */
    public static synchronized LocalStorage from(final Context context) {

        if (sInstance == null) {
            sInstance = new LocalStorage(context);
        }

        return sInstance;
    }

    /**
     * Returns null if nothing was ever saved, because Gson returns null for a null string. Data is
     * written by JSONObjectCreator but read back by Gson, so the two formats must agree for the
     * list to come back intact.
     */
    public List<Sportsbook> getSportsbooks() {
        String sportsbooksJson = sharedPreferences.getString(KEY_SPORTSBOOKS, null);
        return new Gson().fromJson(sportsbooksJson, new TypeToken<List<Sportsbook>>() {}.getType());
    }

    public void setSportsbooks(final List<Sportsbook> sportsbooks) {
        String json = JSONObjectCreator.createJson(sportsbooks);
        sharedPreferences.edit().putString(KEY_SPORTSBOOKS, json).apply();
    }

    /**
     * This URL getter and the two after it return null until their setter has been called.
     */
    public String getRateAppUrl() {
        return sharedPreferences.getString(KEY_RATE_APP_URL, null);
    }

    public void setRateAppUrl(final String rateAppUrl) {
        sharedPreferences.edit().putString(KEY_RATE_APP_URL, rateAppUrl).apply();
    }

    public String getAdImageUrl() {
        return sharedPreferences.getString(KEY_AD_IMAGE_URL, null);
    }

    public void setAdImageUrl(final String adImageUrl) {
        sharedPreferences.edit().putString(KEY_AD_IMAGE_URL, adImageUrl).apply();
    }

    public String getAdRedirectUrl() {
        return sharedPreferences.getString(KEY_AD_REDIRECT_URL, null);
    }

    public void setAdRedirectUrl(final String adRedirectUrl) {
        sharedPreferences.edit().putString(KEY_AD_REDIRECT_URL, adRedirectUrl).apply();
    }

    /**
     * Returns false until a value is saved.
     */
    public boolean getDisableSleepState() {
        return sharedPreferences.getBoolean(KEY_DISABLE_SLEEP_STATE, false);
    }

    public void setDisableSleepState(final boolean isDisabled) {
        sharedPreferences.edit().putBoolean(KEY_DISABLE_SLEEP_STATE, isDisabled).apply();
    }

    public boolean getTrackedGamesSelected() {
        return sharedPreferences.getBoolean(KEY_TRACKED_GAMES_SELECTED, false);
    }

    public void setTrackedGamesSelected(final boolean isSelected) {
        sharedPreferences.edit().putBoolean(KEY_TRACKED_GAMES_SELECTED, isSelected).apply();
    }

    /**
     * Overrides the base class method so the value is kept under KEY_ODDS_FORMAT. Returns 1 until
     * a format has been saved.
     */
    @Override
    public int getOddsFormat() {
        return sharedPreferences.getInt(KEY_ODDS_FORMAT, 1);
    }

    @Override
    public void setOddsFormat(final int oddsFormat) {
        sharedPreferences.edit().putInt(KEY_ODDS_FORMAT, oddsFormat).apply();
    }

    /**
     * Returns the stored line sub-type for a league only if it passes the range check below.
     * Otherwise it falls back to a fixed default for that league id, and returns -1 if the league
     * has no default.
     */
    public int getLineSubTypeForLeague(final int leagueId) {

        // The whole league map is decoded on every call; nothing is cached between calls.
        final String linesTypeJson = sharedPreferences.getString(KEY_LEAGUES_LINES, null);
        final Map<Integer, Integer> typeMap = new Gson().fromJson(linesTypeJson, new TypeToken<HashMap<Integer, Integer>>() {}.getType());
        Integer lineSubTypeForLeague = null;

        // typeMap is null when no sub-type has ever been saved for any league.
        if (typeMap != null) {
            lineSubTypeForLeague = typeMap.get(leagueId);
        }

        // The value is also null when this league has no entry, so the method goes straight to the
        // defaults.
        if (lineSubTypeForLeague != null) {
            // Values 1 to 3 are accepted for any league. The value 4 is accepted only when
            // League.isSoccerLeague returns false for this league. Zero, negative numbers, values
            // above 4, and 4 for a soccer league all fall through to the defaults.
            if ((lineSubTypeForLeague > 0 && lineSubTypeForLeague <= 3)
                    || (lineSubTypeForLeague == 4 && !League.isSoccerLeague(leagueId))) {
                return lineSubTypeForLeague;
            }
        }

        // Default line sub-type per league id when nothing valid is stored
        if (leagueId == -1
                || (leagueId >= 2 && leagueId <= 5)
                || leagueId == 9
                || leagueId == 12) {
            // Example: league 4 with nothing stored is caught by the 2..5 range and returns 1.
            return 1;
        }
        else if (leagueId == 1
                || (leagueId >= 6 && leagueId <= 8)
                || leagueId == 11
                || leagueId == 55
                || leagueId == 56
                || leagueId == 59) {
            // Example: league 7 with a stored value of 5 fails the range check above, falls into
            // the 6..8 range, and returns 2.
            return 2;
        }
        else {
            // Any other league, for example 10 with nothing valid stored, gets -1. That value goes
            // back to the caller unchanged.
            return -1;
        }
    }

    /**
     * Saves the value without checking it. A value the getter would reject is still stored, but
     * getLineSubTypeForLeague ignores it and returns the default.
     */
    public void saveLineSubTypeForLeague(final int leagueId, final int lineTypeLeague) {

        final String linesTypeJson = sharedPreferences.getString(KEY_LEAGUES_LINES, null);
        Map<Integer, Integer> typeMap = new Gson().fromJson(linesTypeJson, new TypeToken<HashMap<Integer, Integer>>() {}.getType());

        // On the first save no map exists yet, so a new one is created.
        if (typeMap == null) {
            typeMap = new HashMap<>();
        }

        // Overwrites any previous value for the league. The full map is then re-encoded and
        // written back.
        typeMap.put(leagueId, lineTypeLeague);
        sharedPreferences.edit().putString(KEY_LEAGUES_LINES, JSONObjectCreator.createJson(typeMap)).apply();
    }

    /**
     * Returns null if nothing was saved. Otherwise it returns a new list copied from the stored
     * set, so changes to the list do not affect the preferences. The element order follows the set
     * and is not the order the games were saved in.
     */
    public ArrayList<String> getTrackedGames() {
        final Set<String> trackedGames = sharedPreferences.getStringSet(KEY_TRACKED_GAMES, null);

        if (trackedGames != null) {
            return new ArrayList<>(trackedGames);
        }

        return null;
    }

    public void setTrackedGames(final List<String> games) {
        // Putting the games into a set drops duplicates and loses their order. A null list throws
        // a NullPointerException from the HashSet constructor before anything is written.
        final Set<String> trackedGames = new HashSet<String>(games);
        sharedPreferences.edit().putStringSet(KEY_TRACKED_GAMES, trackedGames).apply();
    }

    public boolean getAlertsMessageShown() {
        // Returns true until a value is saved, unlike most flags here, which default to false.
        return sharedPreferences.getBoolean(KEY_ALERTS_MESSAGE_SHOWN, true);
    }

    public void setAlertsMessageShown(final boolean alertsMessageShown) {
        sharedPreferences.edit().putBoolean(KEY_ALERTS_MESSAGE_SHOWN, alertsMessageShown).apply();
    }

    /**
     * Returns 0 until a cache time has been saved.
     */
    public long getSportsbooksCacheTime() {
        return sharedPreferences.getLong(KEY_SPORTSBOOKS_CACHE_TIME, 0);
    }

    public void setSportsbooksCacheTime(final long cacheTime) {
        sharedPreferences.edit().putLong(KEY_SPORTSBOOKS_CACHE_TIME, cacheTime).apply();
    }

    /**
     * Uses the inherited gson instance instead of creating a new one. Returns null if no selection
     * was ever saved.
     */
    public ArrayList<Integer> getSelectedSportsbooksIds() {
        final String selectedSportsBooksJson = sharedPreferences.getString(KEY_SPORTSBOOKS_SELECTED, null);
        return gson.fromJson(selectedSportsBooksJson, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    /**
     * Passing null stores the JSON text null, which the getter reads back as null.
     */
    public void setSelectedSportbooksIds(final List<Integer> sportsbookIds) {
        sharedPreferences.edit().putString(KEY_SPORTSBOOKS_SELECTED, gson.toJson(sportsbookIds)).apply();
    }

    /**
     * Kept under its own key, separate from the selection returned by getSelectedSportsbooksIds.
     */
    public ArrayList<Integer> getSelectedSportsbooksInGame() {
        final String selectedSportsBooksJson = sharedPreferences.getString(KEY_SPORTSBOOKS_SELECTED_IN_GAME, null);
        return gson.fromJson(selectedSportsBooksJson, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    public void setSelectedSportsbooksInGame(final List<Integer> sportsbookIds) {
        sharedPreferences.edit().putString(KEY_SPORTSBOOKS_SELECTED_IN_GAME, gson.toJson(sportsbookIds)).apply();
    }

    /**
     * This default-list getter and the three after it return null until the matching setter has
     * run.
     */
    public List<Integer> getNotificationsForGameDefault() {
        final String notificationsForGameDefaultJson = sharedPreferences.getString(KEY_ALERTS_GAME_DEFAULT, null);
        return gson.fromJson(notificationsForGameDefaultJson, new TypeToken<List<Integer>>() {}.getType());
    }

    public void setNotificationsForGameDefault(final List<Integer> notificationSubIds) {
        sharedPreferences.edit().putString(KEY_ALERTS_GAME_DEFAULT, gson.toJson(notificationSubIds)).apply();
    }

    public List<Integer> getNotificationsForLineDefault() {
        final String notificationsForLineDefaultJson = sharedPreferences.getString(KEY_ALERTS_LINE_DEFAULT, null);
        return gson.fromJson(notificationsForLineDefaultJson, new TypeToken<List<Integer>>() {}.getType());
    }

    public void setNotificationsForLineDefault(final List<Integer> notificationSubIds) {
        sharedPreferences.edit().putString(KEY_ALERTS_LINE_DEFAULT, gson.toJson(notificationSubIds)).apply();
    }

    public List<Integer> getNotificationsForLineSubDefault() {
        final String notificationsForLineSubDefaultJson = sharedPreferences.getString(KEY_ALERTS_LINE_SUB_DEFAULT, null);
        return gson.fromJson(notificationsForLineSubDefaultJson, new TypeToken<List<Integer>>() {}.getType());
    }

    public void setNotificationsForLineSubDefault(final List<Integer> notificationSubIds) {
        sharedPreferences.edit().putString(KEY_ALERTS_LINE_SUB_DEFAULT, gson.toJson(notificationSubIds)).apply();
    }

    public List<Integer> getNotificationsForSportsbooksDefault() {
        final String notificationsForSportsbooksDefaultJson = sharedPreferences.getString(KEY_ALERTS_SPORTSBOOKS_DEFAULT, null);
        return gson.fromJson(notificationsForSportsbooksDefaultJson, new TypeToken<List<Integer>>() {}.getType());
    }

    public void setNotificationsSportsbooksDefault(final List<Integer> notificationSubIds) {
        sharedPreferences.edit().putString(KEY_ALERTS_SPORTSBOOKS_DEFAULT, gson.toJson(notificationSubIds)).apply();
    }

    /**
     * Returns the entire game-to-ids map, or null if nothing is stored.
     */
    public HashMap<Integer, List<Integer>> getNotificationsForGame() {
        final String notificationsForGameJson = sharedPreferences.getString(KEY_ALERTS_GAME, null);
        return new Gson().fromJson(notificationsForGameJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());
    }

    /**
     * Replaces the whole map. Any entries saved earlier through setGameNotificationsFor are
     * discarded unless they are also in the map passed in.
     */
    public void setNotificationsForGame(final HashMap<Integer, List<Integer>> notificationsForGame) {
        sharedPreferences.edit().putString(KEY_ALERTS_GAME, new Gson().toJson(notificationsForGame)).apply();
    }

    public HashMap<Integer, List<Integer>> getNotificationsForLine() {
        final String notificationsForLineJson = sharedPreferences.getString(KEY_ALERTS_LINE, null);
        return new Gson().fromJson(notificationsForLineJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());
    }

    public void setNotificationsForLine(final HashMap<Integer, List<Integer>> notificationsForLine) {
        sharedPreferences.edit().putString(KEY_ALERTS_LINE, new Gson().toJson(notificationsForLine)).apply();
    }

    public HashMap<Integer, List<Integer>> getNotificationsForLineSub() {
        final String notificationsForLineSubJson = sharedPreferences.getString(KEY_ALERTS_LINE_SUB, null);
        return new Gson().fromJson(notificationsForLineSubJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());
    }

    public void setNotificationsForLineSub(final HashMap<Integer, List<Integer>> notificationsForLineSub) {
        sharedPreferences.edit().putString(KEY_ALERTS_LINE_SUB, new Gson().toJson(notificationsForLineSub)).apply();
    }

    public HashMap<Integer, List<Integer>> getNotificationsForSportsbooks() {
        final String notificationsForSportsbooksJson = sharedPreferences.getString(KEY_ALERTS_SPORTSBOOKS, null);
        return new Gson().fromJson(notificationsForSportsbooksJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());
    }

    public void setNotificationsForSportsbooks(final HashMap<Integer, List<Integer>> notificationsForSportsbooks) {
        sharedPreferences.edit().putString(KEY_ALERTS_SPORTSBOOKS, new Gson().toJson(notificationsForSportsbooks)).apply();
    }

    /**
     * Decodes the whole map and returns a single entry. The result is null if no map exists or the
     * game has no entry.
     */
    public List<Integer> getGameNotificationsFor(int gameId) {

        final List<Integer> notificationIds;
        final String notificationsForGameJson = sharedPreferences.getString(KEY_ALERTS_GAME, null);
        final HashMap<Integer, List<Integer>> notificationMap = new Gson().fromJson(notificationsForGameJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());

        if (notificationMap != null) {
            notificationIds = notificationMap.get(gameId);
        }
        else {
            notificationIds = null;
        }

        return notificationIds;
    }

    /**
     * Read-modify-write on the game map: a non-null list replaces the game's entry and a null list
     * deletes it. The whole map is then written back.
     */
    public void setGameNotificationsFor(int gameId, List<Integer> notificationIds) {

        final String notificationsForGameJson = sharedPreferences.getString(KEY_ALERTS_GAME, null);
        HashMap<Integer, List<Integer>> notificationMap = new Gson().fromJson(notificationsForGameJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());

        if (notificationMap == null) {
            notificationMap = new HashMap<>();
        }

        // Example: with a stored map of {12:[1,3]}, calling setGameNotificationsFor(12, null)
        // removes key 12 and stores an empty map.
        if (notificationIds == null) {
            notificationMap.remove(gameId);
        }
        else {
            notificationMap.put(gameId, notificationIds);
        }

        sharedPreferences.edit().putString(KEY_ALERTS_GAME, new Gson().toJson(notificationMap)).apply();
    }

    /**
     * Same lookup as getGameNotificationsFor, but it reads the map under KEY_ALERTS_LINE.
     */
    public List<Integer> getLineNotificationsFor(int gameId) {

        List<Integer> notificationIds = null;
        final String notificationsForLineJson = sharedPreferences.getString(KEY_ALERTS_LINE, null);
        final HashMap<Integer, List<Integer>> notificationMap = new Gson().fromJson(notificationsForLineJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());

        if (notificationMap != null) {
            notificationIds = notificationMap.get(gameId);
        }

        return notificationIds;
    }

    /**
     * Works like setGameNotificationsFor, but on the KEY_ALERTS_LINE map.
     */
    public void setLineNotificationsFor(int gameId, List<Integer> notificationIds) {

        final String notificationsForLineJson = sharedPreferences.getString(KEY_ALERTS_LINE, null);
        HashMap<Integer, List<Integer>> notificationMap = new Gson().fromJson(notificationsForLineJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());

        if (notificationMap == null) {
            notificationMap = new HashMap<>();
        }

        if (notificationIds == null) {
            notificationMap.remove(gameId);
        }
        else {
            notificationMap.put(gameId, notificationIds);
        }

        sharedPreferences.edit().putString(KEY_ALERTS_LINE, new Gson().toJson(notificationMap)).apply();
    }

    /**
     * Returns null if there is no stored map or no entry for the game.
     */
    public List<Integer> getLineSubNotificationsFor(int gameId) {

        List<Integer> notificationIds = null;
        final String notificationsForLineSubJson = sharedPreferences.getString(KEY_ALERTS_LINE_SUB, null);
        final HashMap<Integer, List<Integer>> notificationMap = new Gson().fromJson(notificationsForLineSubJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());

        if (notificationMap != null) {
            notificationIds = notificationMap.get(gameId);
        }

        return notificationIds;
    }

    /**
     * Same read-modify-write pattern, keyed by game id.
     */
    public void setLineSubNotificationsFor(int gameId, List<Integer> notificationIds) {

        final String notificationsForLineSubJson = sharedPreferences.getString(KEY_ALERTS_LINE_SUB, null);
        HashMap<Integer, List<Integer>> notificationMap = new Gson().fromJson(notificationsForLineSubJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());

        if (notificationMap == null) {
            notificationMap = new HashMap<>();
        }

        // A null list deletes the game's entry rather than storing a null value for it.
        if (notificationIds == null) {
            notificationMap.remove(gameId);
        }
        else {
            notificationMap.put(gameId, notificationIds);
        }

        sharedPreferences.edit().putString(KEY_ALERTS_LINE_SUB, new Gson().toJson(notificationMap)).apply();
    }

    /**
     * Returns null if there is no stored map or no entry for the game.
     */
    public List<Integer> getSportsbooksNotificationsFor(int gameId) {

        List<Integer> notificationIds = null;
        final String notificationsForSportsbooksJson = sharedPreferences.getString(KEY_ALERTS_SPORTSBOOKS, null);
        final HashMap<Integer, List<Integer>> notificationMap = new Gson().fromJson(notificationsForSportsbooksJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());

        if (notificationMap != null) {
            notificationIds = notificationMap.get(gameId);
        }

        return notificationIds;
    }

    /**
     * Same read-modify-write pattern, keyed by game id.
     */
    public void setSportsbooksNotificationsFor(int gameId, List<Integer> notificationIds) {

        final String notificationsForSportsbooksJson = sharedPreferences.getString(KEY_ALERTS_SPORTSBOOKS, null);
        HashMap<Integer, List<Integer>> notificationMap = new Gson().fromJson(notificationsForSportsbooksJson, new TypeToken<HashMap<Integer, List<Integer>>>() {}.getType());

        if (notificationMap == null) {
            notificationMap = new HashMap<>();
        }

        // A null list deletes the game's entry rather than storing a null value for it.
        if (notificationIds == null) {
            notificationMap.remove(gameId);
        }
        else {
            notificationMap.put(gameId, notificationIds);
        }

        sharedPreferences.edit().putString(KEY_ALERTS_SPORTSBOOKS, new Gson().toJson(notificationMap)).apply();
    }

    /**
     * Returns false until setOnboardingAsShown runs. This class provides no way to set the flag
     * back to false.
     */
    public boolean hasOnboardingShown() {
        return sharedPreferences.getBoolean(KEY_ONBOARDING_SHOWN, false);
    }

    public void setOnboardingAsShown() {
        sharedPreferences.edit().putBoolean(KEY_ONBOARDING_SHOWN, true).apply();
    }

    /**
     * Returns true until the user's choice has been saved.
     */
    public boolean shouldShowOpeningLines() {
        return sharedPreferences.getBoolean(KEY_SHOW_OPENING_LINES, true);
    }

    public void setShowOpeningLines(boolean showOpeningLines) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_OPENING_LINES, showOpeningLines).apply();
    }

    /**
     * Returns true until a value has been saved.
     */
    public boolean shouldShowLineMoveIndicators() {
        return sharedPreferences.getBoolean(KEY_SHOW_LINE_MOVE_INDICATORS, true);
    }

    public void setShowLineMoveIndicators(boolean isShown) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_LINE_MOVE_INDICATORS, isShown).apply();
    }

    /**
     * Returns 0 if no map is stored or the widget has no entry. Example: with {5:3} stored, id 5
     * gives 3 and id 6 gives 0.
     */
    public int getAppWidgetSize(int appWidgetId) {

        int spanY = 0;
        final String jsonWidgetSizes = sharedPreferences.getString(KEY_APP_WIDGET_SIZES, null);
        final HashMap<Integer, Integer> appWidgetSizes = new Gson().fromJson(jsonWidgetSizes, new TypeToken<HashMap<Integer, Integer>>() {}.getType());

        if (appWidgetSizes != null) {

            // The lookup is kept as an Integer and checked for null before being assigned to the
            // int. Unboxing a null Integer would throw an exception.
            final Integer widgetSpan = appWidgetSizes.get(appWidgetId);

            if (widgetSpan != null) {
                spanY = widgetSpan;
            }
        }

        return spanY;
    }

    /**
     * Overwrites any earlier span for the widget, then writes the whole map back.
     */
    public void setAppWidgetSize(int appWidgetId, int spanY) {

        final String jsonWidgetSizes = sharedPreferences.getString(KEY_APP_WIDGET_SIZES, null);
        HashMap<Integer, Integer> appWidgetSizes = new Gson().fromJson(jsonWidgetSizes, new TypeToken<HashMap<Integer, Integer>>() {}.getType());

        if (appWidgetSizes == null) {
            appWidgetSizes = new HashMap<>();
        }

        appWidgetSizes.put(appWidgetId, spanY);
        sharedPreferences.edit().putString(KEY_APP_WIDGET_SIZES, new Gson().toJson(appWidgetSizes)).apply();
    }

    /**
     * Stored under a literal key instead of one of the constants above, so other code can only
     * reach it by repeating the same string.
     */
    public String getRegisteredPushToken() {
        return sharedPreferences.getString("kPushTokenRegistered", null);
    }

    public void setRegisteredPushToken(final String registeredPushToken) {
        sharedPreferences.edit().putString("kPushTokenRegistered", registeredPushToken).apply();
    }
}
