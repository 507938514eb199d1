package dalvilin.sportsdata.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import dalvilin.sportsdata.data.Conference;
import dalvilin.sportsdata.data.TeamFavorite;
import dalvilin.sportsdata.model.Event;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;

/**
 * Settings and cached server data shared by the sports apps. Values live in the app's default
 * shared preferences (the file the settings screens write), lists and maps as Gson JSON. Getters
 * of JSON values return null when the key was never written.
 */
public class LocalStorage {

    private static final String KEY_USER_UID = "KEY_USER_UID";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_REG_ID_CACHE_TIME = "KEY_REG_ID_CACHE_TIME";
    private static final String KEY_PREMIUM = "KEY_PREMIUM";
    private static final String KEY_USE_TEAM_LOGOS = "KEY_USE_TEAM_LOGOS";
    private static final String KEY_FIRST_RUN = "KEY_FIRST_RUN";
    private static final String KEY_ODDS_FORMAT = "KEY_ODDS_FORMAT";
    private static final String KEY_SHOW_PLAYS = "KEY_SHOW_PLAYS";
    private static final String KEY_ALERT_VIBRATE = "KEY_ALERT_VIBRATE";
    private static final String KEY_ALERT_SOUND = "KEY_ALERT_SOUND";
    private static final String KEY_LEAGUES = "KEY_LEAGUES";
    private static final String KEY_SELECTED_LEAGUES = "KEY_SELECTED_LEAGUES";
    private static final String KEY_CONFERENCES = "KEY_CONFERENCES";
    private static final String KEY_DEFAULT_CONFERENCE_INDEX = "KEY_DEFAULT_CONFERENCE_INDEX";
    private static final String KEY_TEAM_FAVORITES = "KEY_TEAM_FAVORITES";

    // Per widget: the key is followed by the widget id.
    private static final String KEY_WIDGET_LEAGUE = "KEY_WIDGET_LEAGUE_";
    private static final String KEY_WIDGET_EVENTS = "KEY_WIDGET_EVENTS_";
    private static final String KEY_WIDGET_TIMESTAMP = "KEY_WIDGET_TIMESTAMP_";
    private static final String KEY_WIDGET_UPDATE_INTERVAL = "KEY_WIDGET_UPDATE_INTERVAL_";
    // Per widget: a map of league id to conference id.
    private static final String KEY_WIDGET_CONFERENCES = "KEY_WIDGET_CONFERENCES_";

    // Minutes between widget refreshes until one is chosen.
    private static final int DEFAULT_WIDGET_UPDATE_INTERVAL = 15;

    protected final SharedPreferences sharedPreferences;
    protected static final Gson gson = new Gson();

    public LocalStorage(final Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getUserUID() {
        return sharedPreferences.getString(KEY_USER_UID, null);
    }

    public void setUserUID(final String userUID) {
        sharedPreferences.edit().putString(KEY_USER_UID, userUID).apply();
    }

    /**
     * 0 until the server has given the user an id.
     */
    public int getUserID() {
        return sharedPreferences.getInt(KEY_USER_ID, 0);
    }

    public void setUserID(final int userID) {
        sharedPreferences.edit().putInt(KEY_USER_ID, userID).apply();
    }

    public void setRegIdCacheTime(final long cacheTime) {
        sharedPreferences.edit().putLong(KEY_REG_ID_CACHE_TIME, cacheTime).apply();
    }

    /**
     * True only after a purchase has been recorded under this key.
     */
    public boolean isPremium() {
        return sharedPreferences.getBoolean(KEY_PREMIUM, false);
    }

    public boolean isUseTeamLogos() {
        return sharedPreferences.getBoolean(KEY_USE_TEAM_LOGOS, false);
    }

    public void setUseTeamLogos(final boolean useTeamLogos) {
        sharedPreferences.edit().putBoolean(KEY_USE_TEAM_LOGOS, useTeamLogos).apply();
    }

    public boolean isFirstRun() {
        return sharedPreferences.getBoolean(KEY_FIRST_RUN, true);
    }

    /**
     * Marks the first run as done.
     */
    public void setFirstRun() {
        sharedPreferences.edit().putBoolean(KEY_FIRST_RUN, false).apply();
    }

    public int getOddsFormat() {
        return sharedPreferences.getInt(KEY_ODDS_FORMAT, 1);
    }

    public void setOddsFormat(final int oddsFormat) {
        sharedPreferences.edit().putInt(KEY_ODDS_FORMAT, oddsFormat).apply();
    }

    public boolean isShowPlays() {
        return sharedPreferences.getBoolean(KEY_SHOW_PLAYS, false);
    }

    public void setShowPlays(final boolean showPlays) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_PLAYS, showPlays).apply();
    }

    public boolean isAlertVibrate() {
        return sharedPreferences.getBoolean(KEY_ALERT_VIBRATE, true);
    }

    /**
     * "default", "none", a uri or the name of a raw resource.
     */
    public String getAlertSound() {
        return sharedPreferences.getString(KEY_ALERT_SOUND, "default");
    }

    public List<League> getLeagues() {
        final List<League> leagues = gson.fromJson(sharedPreferences.getString(KEY_LEAGUES, null), new TypeToken<List<League>>() {}.getType());
        League.rememberSportIDs(leagues);
        return leagues;
    }

    public void setLeagues(final List<League> leagues) {
        League.rememberSportIDs(leagues);
        sharedPreferences.edit().putString(KEY_LEAGUES, gson.toJson(leagues)).apply();
    }

    /**
     * Ids of the leagues the user shows, in display order.
     */
    public List<Integer> getSelectedLeagues() {
        return gson.fromJson(sharedPreferences.getString(KEY_SELECTED_LEAGUES, null), new TypeToken<List<Integer>>() {}.getType());
    }

    public void setSelectedLeagues(final List<Integer> leagueIds) {
        sharedPreferences.edit().putString(KEY_SELECTED_LEAGUES, gson.toJson(leagueIds)).apply();
    }

    public HashMap<Integer, List<Conference>> getConferencesForLeagues() {
        return gson.fromJson(sharedPreferences.getString(KEY_CONFERENCES, null), new TypeToken<HashMap<Integer, List<Conference>>>() {}.getType());
    }

    public void setConferencesForLeagues(final HashMap<Integer, List<Conference>> conferences) {
        sharedPreferences.edit().putString(KEY_CONFERENCES, gson.toJson(conferences)).apply();
    }

    public List<Conference> getConferencesForLeague(final int leagueId) {
        final HashMap<Integer, List<Conference>> conferences = getConferencesForLeagues();
        return conferences != null ? conferences.get(leagueId) : null;
    }

    public void setConferencesForLeague(final int leagueId, final List<Conference> leagueConferences) {
        HashMap<Integer, List<Conference>> conferences = getConferencesForLeagues();

        if (conferences == null) {
            conferences = new HashMap<>();
        }

        conferences.put(leagueId, leagueConferences);
        setConferencesForLeagues(conferences);
    }

    /**
     * League id to the position of its selected conference.
     */
    public HashMap<Integer, Integer> getDefaultConferenceIndexForLeague() {
        return gson.fromJson(sharedPreferences.getString(KEY_DEFAULT_CONFERENCE_INDEX, null), new TypeToken<HashMap<Integer, Integer>>() {}.getType());
    }

    public void setDefaultConferenceIndexForLeague(final HashMap<Integer, Integer> indexes) {
        sharedPreferences.edit().putString(KEY_DEFAULT_CONFERENCE_INDEX, gson.toJson(indexes)).apply();
    }

    /**
     * 0 when no index is stored for the league.
     */
    public int getDefaultConferenceIndexForLeague(final int leagueId) {
        final HashMap<Integer, Integer> indexes = getDefaultConferenceIndexForLeague();
        final Integer index = indexes != null ? indexes.get(leagueId) : null;
        return index != null ? index : 0;
    }

    public void setDefaultConferenceIndexForLeague(final int leagueId, final int index) {
        HashMap<Integer, Integer> indexes = getDefaultConferenceIndexForLeague();

        if (indexes == null) {
            indexes = new HashMap<>();
        }

        indexes.put(leagueId, index);
        setDefaultConferenceIndexForLeague(indexes);
    }

    /**
     * The conference id chosen for a league on a widget; null when none was chosen.
     */
    public Integer getConferenceIdForLeagueWidget(final int appWidgetId, final int leagueId) {
        final HashMap<Integer, Integer> conferenceIds = getWidgetConferenceIds(appWidgetId);
        return conferenceIds != null ? conferenceIds.get(leagueId) : null;
    }

    /**
     * League id to the conference id chosen for it on a widget.
     */
    private HashMap<Integer, Integer> getWidgetConferenceIds(final int appWidgetId) {
        return gson.fromJson(sharedPreferences.getString(KEY_WIDGET_CONFERENCES + appWidgetId, null), new TypeToken<HashMap<Integer, Integer>>() {}.getType());
    }

    /**
     * Null removes the choice.
     */
    public void setConferenceIdForLeagueWidget(final int appWidgetId, final int leagueId, final Integer conferenceId) {
        HashMap<Integer, Integer> conferenceIds = getWidgetConferenceIds(appWidgetId);

        if (conferenceIds == null) {
            conferenceIds = new HashMap<>();
        }

        if (conferenceId == null) {
            conferenceIds.remove(leagueId);
        }
        else {
            conferenceIds.put(leagueId, conferenceId);
        }

        sharedPreferences.edit().putString(KEY_WIDGET_CONFERENCES + appWidgetId, gson.toJson(conferenceIds)).apply();
    }

    /**
     * The stored conference of the league whose id was chosen for the widget; null when none was
     * chosen or it is not among the league's stored conferences.
     */
    public Conference getSelectedConferenceForLeagueWidget(final int appWidgetId, final int leagueId) {
        final Integer conferenceId = getConferenceIdForLeagueWidget(appWidgetId, leagueId);
        final List<Conference> conferences = getConferencesForLeague(leagueId);

        if (conferenceId == null || conferences == null) {
            return null;
        }

        for (Conference conference : conferences) {
            if (conference != null && conference.ConferenceID == conferenceId) {
                return conference;
            }
        }

        return null;
    }

    /**
     * 0 when no league is stored for the widget.
     */
    public int getActiveLeagueForWidget(final int appWidgetId) {
        return sharedPreferences.getInt(KEY_WIDGET_LEAGUE + appWidgetId, 0);
    }

    public void setActiveLeagueForWidget(final int appWidgetId, final int leagueId) {
        sharedPreferences.edit().putInt(KEY_WIDGET_LEAGUE + appWidgetId, leagueId).apply();
    }

    /**
     * Null when no data is stored for the widget; an empty list when the data had no games.
     */
    public List<Game> getActiveEventsForWidget(final int appWidgetId) {
        return gson.fromJson(sharedPreferences.getString(KEY_WIDGET_EVENTS + appWidgetId, null), new TypeToken<List<Game>>() {}.getType());
    }

    /**
     * Null removes the stored events.
     */
    public void setActiveEventsForWidget(final int appWidgetId, final List<? extends Event> events) {
        if (events == null) {
            sharedPreferences.edit().remove(KEY_WIDGET_EVENTS + appWidgetId).apply();
        }
        else {
            sharedPreferences.edit().putString(KEY_WIDGET_EVENTS + appWidgetId, gson.toJson(events)).apply();
        }
    }

    /**
     * Milliseconds of the last widget data request; 0 when none was made.
     */
    public long getTimestampForWidgetData(final int appWidgetId) {
        return sharedPreferences.getLong(KEY_WIDGET_TIMESTAMP + appWidgetId, 0);
    }

    public void setTimestampForWidgetData(final int appWidgetId, final long timestamp) {
        sharedPreferences.edit().putLong(KEY_WIDGET_TIMESTAMP + appWidgetId, timestamp).apply();
    }

    /**
     * Minutes between refreshes of the widget.
     */
    public int getUpdateIntervalForWidget(final int appWidgetId) {
        return sharedPreferences.getInt(KEY_WIDGET_UPDATE_INTERVAL + appWidgetId, DEFAULT_WIDGET_UPDATE_INTERVAL);
    }

    public void setUpdateIntervalForWidget(final int appWidgetId, final int minutes) {
        sharedPreferences.edit().putInt(KEY_WIDGET_UPDATE_INTERVAL + appWidgetId, minutes).apply();
    }

    public List<TeamFavorite> getTeamFavorites() {
        return gson.fromJson(sharedPreferences.getString(KEY_TEAM_FAVORITES, null), new TypeToken<List<TeamFavorite>>() {}.getType());
    }
}
