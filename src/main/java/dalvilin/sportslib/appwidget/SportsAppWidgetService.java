package dalvilin.sportslib.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.LeagueService;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.SportsLibraryApplication;
import dalvilin.sportslib.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started service that loads a games widget's data: each start command names the widget in
 * EXTRA_APPWIDGET_ID. ACTION_APPWIDGET_UPDATE reloads the games, after the leagues when none are
 * stored; a subclass handles its own actions after calling handleIntent.
 */
public abstract class SportsAppWidgetService extends Service {

    protected int appWidgetId;
    protected LocalStorage localStorage;

    protected abstract void showProgressBar();

    protected abstract void handleLeaguesResponse(List<League> leagues);

    protected abstract void getEvents(boolean showProgress);

    /**
     * Called when the games are stored; message is the server's Display-Message, or null.
     */
    protected abstract void updateAppWidget(String message);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        localStorage = new LocalStorage(this);
        handleIntent(intent);
        return START_NOT_STICKY;
    }

    protected void handleIntent(Intent intent) {
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            return;
        }

        List<League> leagues = localStorage.getLeagues();
        if (leagues != null && !leagues.isEmpty()) {
            getEvents(true);
            return;
        }

        RestClient.getRetrofit(this).create(LeagueService.class)
                .getLeagues(Functions.getMetaStringValue(this, "appID"), ApplicationUtils.getAppVersion(this), ApplicationUtils.getAppBuild(this))
                .enqueue(new Callback<List<League>>() {
                    @Override
                    public void onResponse(Call<List<League>> call, Response<List<League>> response) {
                        if (response.body() != null && !response.body().isEmpty()) {
                            handleLeaguesResponse(response.body());
                            getEvents(true);
                        } else {
                            updateAppWidget(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<League>> call, Throwable t) {
                        updateAppWidget(null);
                    }
                });
    }

    /**
     * The widget's stored league; with none, the app's current league is stored and returned;
     * with neither, 0.
     */
    protected int getActiveLeagueForWidget() {
        int leagueId = localStorage.getActiveLeagueForWidget(appWidgetId);
        League league = SportsLibraryApplication.getLeague();
        if (leagueId == 0 && league != null) {
            localStorage.setActiveLeagueForWidget(appWidgetId, league.LeagueID);
            return league.LeagueID;
        }
        return leagueId;
    }

    /**
     * Stores the games for the widget, or null when the request failed or the server sent none,
     * then calls updateAppWidget. A cancelled request does nothing.
     */
    protected void processGamesRequest(Call<List<Game>> request) {
        request.enqueue(new Callback<List<Game>>() {
            @Override
            public void onResponse(Call<List<Game>> call, Response<List<Game>> response) {
                localStorage.setActiveEventsForWidget(appWidgetId, response.body());
                updateAppWidget(response.body() != null ? null : response.headers().get("Display-Message"));
            }

            @Override
            public void onFailure(Call<List<Game>> call, Throwable t) {
                if (!call.isCanceled()) {
                    localStorage.setActiveEventsForWidget(appWidgetId, null);
                    updateAppWidget(null);
                }
            }
        });
    }
}
