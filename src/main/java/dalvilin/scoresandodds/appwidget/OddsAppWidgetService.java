/*
 * Background service that drives the odds games widget identified by the inherited appWidgetId. It
 * reacts to the widget's custom actions by toggling two drop-down lists, the leagues list and the
 * line subtypes list, and by applying a chosen league or line subtype. Open state for both lists
 * is kept per widget in two SparseBooleanArrays, and opening one list always closes the other.
 * Choosing a league clears the cached games, stores the league and calls getEvents, which builds a
 * games request from the selected sportsbooks and that league and hands it to processGamesRequest,
 * while showProgressBar redraws the header. updateAppWidget broadcasts the result message to
 * OddsAppWidgetProvider and stops the service.
 */
package dalvilin.scoresandodds.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.scoresandodds.network.GamesWithOddsService;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.data.Conference;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportslib.appwidget.SportsAppWidgetService;
import dalvilin.sportslib.utils.ApplicationUtils;

import org.joda.time.DateTime;

import retrofit2.Call;

public class OddsAppWidgetService extends SportsAppWidgetService {

    //region Members

    private GamesWithOddsService gamesService;
    /**
     * The games call in flight, kept so the next getEvents can cancel it before starting another.
     */
    private Call<List<Game>> requestGames;

    /**
     * Keyed by widget id; SparseBooleanArray.get returns false for an id never stored, so both
     * lists start closed. The state lives only in this service's memory.
     */
    private SparseBooleanArray leaguesMenuVisibility = new SparseBooleanArray();
    private SparseBooleanArray lineSubtypesMenuVisibility = new SparseBooleanArray();

    //endregion

    private static final boolean inGameOddsSelected = false;

    //region Overridden methods

    @Override
    protected void showProgressBar() {
        // Builds a new RemoteViews for the whole layout, so the leagues list visibility is
        // restated below from the tracked state instead of relying on what is on screen.
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_games);

        remoteViews.setViewVisibility(R.id.btn_refresh, View.GONE);
        remoteViews.setViewVisibility(R.id.progress_small, View.VISIBLE);

        List<Game> activeEventsForWidget = localStorage.getActiveEventsForWidget(appWidgetId);

        // Treats a null cache and an empty cache the same way.
        if (activeEventsForWidget == null || activeEventsForWidget.size() == 0) {
            // no games loaded yet, so show the large progress bar and hide the status text and the grid
            remoteViews.setViewVisibility(R.id.progress_large, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.txt_games_status, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.gv_games, View.INVISIBLE);
        }

        // leagues button and leagues list
        if (leaguesMenuVisibility.get(appWidgetId)) {
            remoteViews.setViewVisibility(R.id.listViewLeagues, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.listViewLeagues, View.GONE);
        }

        int activeLeagueID = getActiveLeagueForWidget();

        // League id -1 stands for the following list, which has no League entry and gets a fixed
        // label.
        if (activeLeagueID == -1) {
            remoteViews.setTextViewText(R.id.btnLeague, "Following  \u2191");
        } else {
            League activeLeague = OddsApplicationUtils.getLeagueById(localStorage.getLeagues(), activeLeagueID);

            // If the id is not among the stored leagues, the league button text is left unset in
            // this update.
            if (activeLeague != null) {
                // league name followed by an up arrow
                remoteViews.setTextViewText(R.id.btnLeague, String.format("%s  \u2191", activeLeague.Name));
            }
        }

        // line subtypes button and subtypes list
        int sport = League.sportIDFromID(activeLeagueID);

        LocalStorage storage = LocalStorage.from(this);
        int lineSubtype = storage.getLineSubTypeForLeague(activeLeagueID);
        String lineSubtypeTitle = OddsApplicationUtils.titleForLineSubtype(lineSubtype, activeLeagueID);

        // Sports 6 and 8 show the subtype title without the up arrow; onSelectLineSubtype applies
        // the same rule, so both paths draw the button the same way.
        if (sport == 6 || sport == 8) {
            remoteViews.setTextViewText(R.id.btnLineSubtype, lineSubtypeTitle);
        } else {
            remoteViews.setTextViewText(R.id.btnLineSubtype, String.format("%s  \u2191", lineSubtypeTitle));
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    protected void handleLeaguesResponse(List<League> leagues) {
        // Leagues are stored first so that later lookups by id can find them.
        localStorage.setLeagues(leagues);

        // check if user is tracking any leagues, if not then default to all leagues
        if (localStorage.getSelectedLeagues() == null) {
            List<Integer> selectedLeagues = new ArrayList<>();
            for (League league : leagues) {
                selectedLeagues.add(league.LeagueID);
            }

            localStorage.setSelectedLeagues(selectedLeagues);
        }

        // The default league runs only while no application league is set. October to January
        // picks league 2, February and March pick league 4, and any other month picks league 1, so
        // March gives 4. If that id is missing from the response, the first league is used, so
        // this path needs a non-empty list.
        if (ScoresAndOddsApplication.getLeague() == null) {
            int leagueID;

            // pick the default league depending on the current month
            int month = new DateTime(System.currentTimeMillis()).getMonthOfYear();

            switch (month) {
                case 10:
                case 11:
                case 12:
                case 1:
                    leagueID = 2;
                    break;
                case 2:
                case 3:
                    leagueID = 4;
                    break;
                default:
                    leagueID = 1;
                    break;
            }

            League league = ApplicationUtils.getLeagueById(leagues, leagueID);
            if (league != null) {
                ScoresAndOddsApplication.setLeague(league);
            } else {
                ScoresAndOddsApplication.setLeague(leagues.get(0));
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The superclass handles the intent first, and the custom actions below are added on top
        // of it.
        super.handleIntent(intent);

        String action = intent.getAction();

        // check for custom intents
        if ("dalvilin.sports.intent.action.show.leagues".equals(action)) {
            if (leaguesMenuVisibility.get(appWidgetId)) {
                showLeagueSelector(false);
            } else {
                showLeagueSelector(true);
            }
        } else if ("dalvilin.sports.intent.action.show.linesubtypes".equals(action)) {
            if (lineSubtypesMenuVisibility.get(appWidgetId)) {
                showLineSubtypeSelector(false);
            } else {
                showLineSubtypeSelector(true);
            }
        } else if ("dalvilin.sports.intent.action.onclick.league".equals(action)) {
            // A missing extra reads as 0, and the click is ignored.
            int leagueID = intent.getIntExtra("leagueID", 0);

            if (leagueID != 0) {
                onSelectLeague(leagueID);
            }
        } else if ("dalvilin.sports.intent.action.onclick.line_subtype".equals(action)) {
            // Both extras must be present, with nonzero values, before the choice is applied.
            int leagueID = intent.getIntExtra("leagueID", 0);
            int lineSubtype = intent.getIntExtra("EXTRA_LINE_SUBTYPE", 0);

            if (leagueID != 0 && lineSubtype != 0) {
                onSelectLineSubtype(leagueID, lineSubtype);
            }
        }
    }

    @Override
    protected void getEvents(boolean showProgress) {
        // The REST service is created on the first call. On later calls any pending request is
        // cancelled and cleared, so at most one request is outstanding and a stale one is never
        // processed if no new request is built below.
        if (gamesService == null) {
            gamesService = RestClient.getRetrofit(this).create(GamesWithOddsService.class);
        } else if (this.requestGames != null) {
            requestGames.cancel();
            requestGames = null;
        }

        LocalStorage localStorage = LocalStorage.from(this);

        List<Sportsbook> sportsbooks = localStorage.getSportsbooks();
        List<Integer> selectedSportsbookIDs = localStorage.getSelectedSportsbooksIds();

        // The widget's column count caps how many selected sportsbooks are sent. For example, with
        // selected ids 3, 9, 12 and 15 and three columns, only 3, 9 and 12 are considered; if 9 is
        // not among the stored sportsbooks, the result is "3,12". With zero columns the string
        // stays empty.
        int sportsbooksCount = OddsApplicationUtils.sportsbooksColumnsCountForWidget(this, appWidgetId);

        // join the sportsbook ids into a comma delimited string, empty if there are no columns
        String sportsbookIDs = "";
        if (sportsbooksCount > 0) {
            if (selectedSportsbookIDs.size() > sportsbooksCount) {
                selectedSportsbookIDs = selectedSportsbookIDs.subList(0, sportsbooksCount);
            }

            StringBuilder sportsbookIDsBuilder = new StringBuilder();
            for (Integer sportsbookID : selectedSportsbookIDs) {
                // make sure the sportsbook is valid
                Sportsbook sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, sportsbookID);
                if (sportsbook != null) {
                    if (sportsbookIDsBuilder.length() > 0) {
                        sportsbookIDsBuilder.append(",");
                    }

                    sportsbookIDsBuilder.append(sportsbook.getId());
                }
            }

            sportsbookIDs = sportsbookIDsBuilder.toString();
        }

        int leagueID = getActiveLeagueForWidget();
        String date = null;

        Conference conference = localStorage.getSelectedConferenceForLeagueWidget(appWidgetId, leagueID);
        // Null when no conference is stored for this widget and league; only the NCAA request uses
        // it.
        Integer conferenceID = conference != null ? conference.ConferenceID : null;
        int gameID = 0;

        // check if current league is an NCAA league, if so use the selected conference ID
        if (League.isNCAALeague(leagueID)) {
            // NCAA games
            this.requestGames = this.gamesService.getGamesWithOdds(leagueID, date, null, conferenceID, sportsbookIDs, null, null, gameID, 1);
        } else if (leagueID == -1) {
            // following games
            this.requestGames = this.gamesService.getTrackedGames(localStorage.getUserUID(), null, sportsbookIDs, date, null, gameID, 1);
        } else {
            int sport = League.sportIDFromID(leagueID);

            // For sports 6 and 8 no request is built, so requestGames stays null and neither the
            // progress bar nor processing happens.
            if (sport != 6 && sport != 8) {
                // regular season games
                this.requestGames = this.gamesService.getGamesWithOdds(leagueID, date, null, null, sportsbookIDs, null, null, gameID, 1);
            }
        }

        // if request was found, then process it
        if (this.requestGames != null) {

            // update view to show progress bar
            if (showProgress) {
                showProgressBar();
            }

            processGamesRequest(this.requestGames);
        }
    }

    @Override
    protected void updateAppWidget(String message) {
        // Rather than drawing the widget here, the service reports the outcome to the provider as
        // an update broadcast that carries the message.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("EXTRA_DISPLAY_MESSAGE", message);

        // Putting the intent's own URI into its data makes intents for different widget ids differ
        // in their data, not only in their extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        intent.setComponent(new ComponentName(getApplicationContext(), OddsAppWidgetProvider.class));
        sendBroadcast(intent);

        // The service stops after each report, so later work needs a new start of the service.
        stopSelf();
    }

    //endregion

    //region Private methods

    private void showLeagueSelector(boolean showSelector) {
        // Opening the leagues list closes the subtypes list, while closing it leaves the subtypes
        // list unchanged.
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_games);

        if (showSelector) {
            leaguesMenuVisibility.put(appWidgetId, true);
            remoteViews.setViewVisibility(R.id.listViewLeagues, View.VISIBLE);

            lineSubtypesMenuVisibility.put(appWidgetId, false);
            remoteViews.setViewVisibility(R.id.listViewLineSubtypes, View.GONE);
        } else {
            leaguesMenuVisibility.put(appWidgetId, false);
            remoteViews.setViewVisibility(R.id.listViewLeagues, View.GONE);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    private void showLineSubtypeSelector(boolean showSelector) {
        // This mirrors showLeagueSelector with the roles of the two lists swapped.
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_games);

        if (showSelector) {
            lineSubtypesMenuVisibility.put(appWidgetId, true);
            remoteViews.setViewVisibility(R.id.listViewLineSubtypes, View.VISIBLE);

            leaguesMenuVisibility.put(appWidgetId, false);
            remoteViews.setViewVisibility(R.id.listViewLeagues, View.GONE);
        } else {
            lineSubtypesMenuVisibility.put(appWidgetId, false);
            remoteViews.setViewVisibility(R.id.listViewLineSubtypes, View.GONE);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    private void onSelectLeague(int leagueID) {
        // hide the leagues list
        leaguesMenuVisibility.put(appWidgetId, false);

        LocalStorage storage = LocalStorage.from(this);

        // remove list of events to clear the old data when changing the selected league
        storage.setActiveEventsForWidget(appWidgetId, null);

        storage.setActiveLeagueForWidget(appWidgetId, leagueID);

        // update data timestamp for widget
        storage.setTimestampForWidgetData(appWidgetId, System.currentTimeMillis());

        // get games for active league
        getEvents(true);
    }

    private void onSelectLineSubtype(int leagueID, int lineSubtype) {
        // hide the line subtypes list
        lineSubtypesMenuVisibility.put(appWidgetId, false);

        // The subtype is saved per league, not per widget, so it is shared by every widget showing
        // that league.
        LocalStorage.from(this).saveLineSubTypeForLeague(leagueID, lineSubtype);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_games);
        remoteViews.setViewVisibility(R.id.listViewLineSubtypes, View.GONE);

        int sport = League.sportIDFromID(leagueID);
        String lineSubtypeTitle = OddsApplicationUtils.titleForLineSubtype(lineSubtype, leagueID);

        if (sport == 6 || sport == 8) {
            remoteViews.setTextViewText(R.id.btnLineSubtype, lineSubtypeTitle);
        } else {
            remoteViews.setTextViewText(R.id.btnLineSubtype, String.format("%s  \u2191", lineSubtypeTitle));
        }

        // The grid's collection is asked to reload its data. The partial update then changes only
        // the list visibility and the button text, leaving the rest of the widget as it is.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_games);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
    }

    //endregion
}
