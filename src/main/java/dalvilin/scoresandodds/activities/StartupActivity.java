/*
 * Startup screen that fills local storage with first-run defaults and then loads server data
 * before opening the app. onCreate writes the defaults and starts a chain of network calls:
 * startup parameters, then leagues, then sportsbooks, each step starting the next from its success
 * callback, with a user id request and a sponsor setup running on their own beside it. The
 * sportsbooks step is skipped when its cached copy is under four hours old, and it ends by
 * launching either the main or the onboarding screen. Failed steps show an error text and retry
 * themselves after two seconds. onPause cancels pending calls and onResume restarts the step that
 * was canceled.
 */
package dalvilin.scoresandodds.activities;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lunoapps.main.UserAdd;
import com.lunoapps.settings.Settings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.scoresandodds.network.OddsService;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.data.BetPromotion;
import dalvilin.sportsdata.data.Conference;
import dalvilin.sportsdata.data.Parameter;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.LeagueService;
import dalvilin.sportsdata.network.services.UserService;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.utils.ApplicationUtils;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StartupActivity extends AppCompatActivity {

    /**
     * Compared in milliseconds after multiplying by 1000: 14400 * 1000 = 14,400,000 ms, which
     * still fits in an int.
     */
    private static final int SPORTSBOOKS_CACHE_EXPIRATION = 14400; //4 hrs in seconds

    private LocalStorage mLocalStorage;
    private OddsService mOddsService;
    private UserService mUserService;
    private LeagueService mLeagueService;

    //Views
    private TextView mTvLoading;

    /**
     * Each pending call is kept in a field so it can be canceled before being reissued, canceled
     * in onPause, and checked with isCanceled in onResume to find the step to restart.
     */
    private Call<Integer> requestUserId;
    private Call<List<Parameter>> requestStartupValues;
    private Call<List<League>> requestLeagues;
    private Call<List<Sportsbook>> requestSportsbooks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup);

        // Clears the window exit transition, so no exit animation plays when this screen hands off
        // to the next activity.
        if(OddsApplicationUtils.isLollipopOrHigher()) {
            getWindow().setExitTransition(null);
        }

        mTvLoading = findViewById(R.id.loadingTextView);
        String verString = OddsApplicationUtils.getAppVersion(this);
        // The version label is the first text shown; the retry paths replace it with an error
        // message while a step keeps failing.
        mTvLoading.setText(String.format(Locale.getDefault(), "version %s", verString));

        mLocalStorage = LocalStorage.from(this);

        // Runs once per install: two stored flags are reset before the first-run marker is
        // written, so later launches skip this block.
        if(mLocalStorage.isFirstRun()){
            //clear reg info
            mLocalStorage.setDisableSleepState(false);
            mLocalStorage.setTrackedGamesSelected(false); //for reg popup
            mLocalStorage.setFirstRun();
        }

        // A stored format of 0 counts as unset and is replaced by 1; any other stored value is
        // left as it is.
        if(mLocalStorage.getOddsFormat() == 0) {
            //set the default odds format if none is stored
            mLocalStorage.setOddsFormat(1);
        }

        //set the defaults for the conference data
        if(mLocalStorage.getConferencesForLeagues() == null ||
                mLocalStorage.getDefaultConferenceIndexForLeague() == null ||
                mLocalStorage.getDefaultConferenceIndexForLeague().isEmpty()) {

            //set the default value for conference data if not available
            //college fb all fbs, college div1 all division 1
            HashMap<Integer, List<Conference>> conferencesMap = new HashMap<>();
            HashMap<Integer, Integer> defaultIndexMap = new HashMap<>();

            // When either map is missing or the default-index map is empty, both maps are rebuilt
            // from scratch for leagues 3 and 5. Each gets one conference with id -1, and its
            // default index 0 points at that only entry.
            List<Conference> confs = new ArrayList<>();
            confs.add(new Conference(-1, getString(R.string.startup_activity_conference_all_fbs_1a), getString(R.string.startup_activity_conference_all_fbs)));
            conferencesMap.put(3, confs);
            defaultIndexMap.put(3, 0);

            confs = new ArrayList<>();
            confs.add(new Conference(-1, getString(R.string.startup_activity_conference_all_division_1), getString(R.string.startup_activity_conference_all_div_1)));
            conferencesMap.put(5, confs);
            defaultIndexMap.put(5, 0);


            mLocalStorage.setConferencesForLeagues(conferencesMap);
            mLocalStorage.setDefaultConferenceIndexForLeague(defaultIndexMap);

        }

        //check for the tracked games
        if (mLocalStorage.getTrackedGames() == null) {
            //set the default list
            mLocalStorage.setTrackedGames(new ArrayList<>());
        }

        //generate a new user id for the app if needed
        String userID = mLocalStorage.getUserUID();
        // The UUID is made once and stored upper-cased; later launches reuse it. dataChanged asks
        // the Android backup service to schedule a backup so the stored values can be restored.
        if(userID == null){
            userID = UUID.randomUUID().toString().toUpperCase();
            mLocalStorage.setUserUID(userID);
            new BackupManager(this).dataChanged();
        }

        // A stored id of 0 means no server id has been saved yet. This request is not part of the
        // startup chain, so the next screen may open before it answers.
        if(mLocalStorage.getUserID() == 0){
            getUserID();
        }

        // Starts the sequential chain; getLeagues and getSportsbooks are only reached from the
        // success callbacks that follow.
        getStartupValues();
        //add user to betRegistration App
        addUserToBetRegistration();

        //make sure default notification settings are saved
        setupDefaultNotificationSettingsIfNeeded();
    }

    /**
     * The service is created lazily on the first call. When it already exists, an earlier pending
     * request is canceled first, so at most one user id request is in flight.
     */
    private void getUserID() {
        if(mUserService == null){
            Retrofit retrofit = RestClient.getRetrofit(this);
            mUserService = retrofit.create(UserService.class);
        } else if(requestUserId != null){
            requestUserId.cancel();
        }

        String userID = mLocalStorage.getUserUID();
        // The request sends the stored UUID, which onCreate guarantees is set before this runs.
        requestUserId = mUserService.getUserId(userID, 1);
        requestUserId.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(@NonNull Call<Integer> call, @NonNull Response<Integer> response) {
                if (response.isSuccessful() && response.body() != null) {
                    mLocalStorage.setUserID(response.body());
                }
            }

            // Failures are ignored with no retry; the stored id stays 0, so the next onCreate asks
            // again.
            @Override
            public void onFailure(@NonNull Call<Integer> call, Throwable t) {

            }
        });
    }

    /**
     * First link of the chain. A missing body or non-success status counts the same as a network
     * failure and leads to a retry.
     */
    private void getStartupValues() {
        if(mUserService == null){
            Retrofit retrofit = RestClient.getRetrofit(this);
            mUserService = retrofit.create(UserService.class);
        } else if(requestStartupValues != null){
            requestStartupValues.cancel();
        }

        String osName = Build.VERSION.RELEASE;
        String appID = Functions.getMetaStringValue(this, "appID");
        // Builds the version as name plus build number, for example name "2.3" and build 45 give
        // "2.3 (45)"; Locale.US keeps the digits in ASCII.
        String appVersion = String.format(Locale.US, "%s (%d)", OddsApplicationUtils.getAppVersion(this), OddsApplicationUtils.getAppBuild(this));
        requestStartupValues = mUserService.getStartupValues("Android", osName, appID, appVersion, mLocalStorage.getUserUID());
        requestStartupValues.enqueue(new Callback<List<Parameter>>() {
            @Override
            public void onResponse(@NonNull Call<List<Parameter>> call, @NonNull Response<List<Parameter>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Parameters are saved before getLeagues runs, so later steps and screens read
                    // the updated values.
                    readParameters(response.body());
                    getLeagues(); //chain the next call
                } else {
                    //unknown response, retry after a delay
                    mTvLoading.setText(R.string.startup_activity_error);
                    // The no-argument Handler uses the current thread's looper. Retrofit on
                    // Android delivers callbacks on the main thread, so the retry runs there and
                    // can update the text view.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getStartupValues();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Parameter>> call, Throwable t) {
                // A canceled call also ends in onFailure. Skipping the retry here stops a loop
                // from starting after onPause; onResume restarts the step instead.
                if(!call.isCanceled()){
                    mTvLoading.setText(R.string.startup_activity_error);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getStartupValues();
                        }
                    }, 2000);
                }
            }
        });
    }

    private void getLeagues(){
        if(mLeagueService == null){
            Retrofit retrofit = RestClient.getRetrofit(this);
            mLeagueService = retrofit.create(LeagueService.class);
        } else if(requestLeagues != null){
            requestLeagues.cancel();
        }

        // Leagues are requested with the app's version name and build number.
        requestLeagues = mLeagueService.getLeagues("android.scoresandodds", OddsApplicationUtils.getAppVersion(this), OddsApplicationUtils.getAppBuild(this));

        requestLeagues.enqueue(new Callback<List<League>>(){
            @Override
            public void onResponse(@NonNull Call<List<League>> call, @NonNull Response<List<League>> response) {
                List<League> leagues = response.body();
                // The body is read before the success check, but it is only used once both the
                // status and the body are valid.
                if (response.isSuccessful() && leagues != null) {
                    mLocalStorage.setLeagues(leagues);

                    //populate the default values for the tracked leagues
                    List<Integer> selectedLeaguesIDs = mLocalStorage.getSelectedLeagues();

                    // With no saved selection, or an empty one, every league from the response is
                    // selected by default.
                    if(selectedLeaguesIDs == null || selectedLeaguesIDs.size() == 0){
                        List<Integer> league_ids = new ArrayList<>();
                        for( League league : leagues){
                            league_ids.add(league.LeagueID);
                        }

                        mLocalStorage.setSelectedLeagues(league_ids);
                    }

                    League myLeague = ScoresAndOddsApplication.getLeague();
                    // A default league is chosen by month only when the application holds no
                    // current league.
                    if(myLeague == null) {
                        //pick the right league by the date
                        DateTime dt = new DateTime(System.currentTimeMillis());
                        int leagueID = 1;

                        // Month to league id: January and October to December give 2, February and
                        // March give 4, all other months keep 1. For example, March gives 4 and
                        // July gives 1.
                        switch(dt.getMonthOfYear()){
                            case 1: //jan
                                leagueID = 2;
                                break;
                            case 10: //oct
                             case 11: //nov
                             case 12: //dec
                                 leagueID = 2;
                                 break;
                            case 2:
                                leagueID = 4;
                            case 3:
                                leagueID = 4;
                        }

                        // If the chosen id is not in the response, the first league in the list
                        // becomes the current one.
                        myLeague = ApplicationUtils.getLeagueById(leagues, leagueID);
                        if(myLeague != null) {
                            ScoresAndOddsApplication.setLeague(myLeague);
                        }else{
                            ScoresAndOddsApplication.setLeague(leagues.get(0));
                        }
                    }


                    //get sportsbooks next
                    getSportsbooks();
                } else {
                    //unknown response, retry after a delay
                    mTvLoading.setText(R.string.startup_activity_league_error);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getLeagues();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<League>> call, Throwable t) {
                //unknown error, retry after a delay
                if(!call.isCanceled()){
                    mTvLoading.setText(R.string.startup_activity_league_error);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getLeagues();
                        }
                    }, 2000);
                }
            }
        });

    }

    /**
     * Last link of the chain. Every path that succeeds ends in launchActivity, either at once from
     * a fresh cache or after the download.
     */
    private void getSportsbooks(){
        // If the in-game selection was never stored, the cache time is forced to -1. The freshness
        // check then fails and the download below runs, which fills that selection.
        if(mLocalStorage.getSelectedSportsbooksInGame() == null){
            mLocalStorage.setSportsbooksCacheTime(-1);
        }
        //cache the sportsbook data
        long sportsbooksCacheTime = mLocalStorage.getSportsbooksCacheTime();

        // Fresh means a positive timestamp less than four hours old. For example, a cache saved 3
        // hours ago gives 10,800,000 < 14,400,000, so no request is sent. A value of -1 or 0 fails
        // the first test.
        boolean haveAllValues = (sportsbooksCacheTime > 0 && System.currentTimeMillis() - sportsbooksCacheTime < SPORTSBOOKS_CACHE_EXPIRATION * 1000);

        if(haveAllValues){
            launchActivity();
        }else {
            if (mOddsService == null) {
                //create the odds service
                Retrofit retrofit = RestClient.getRetrofit(this);
                mOddsService = retrofit.create(OddsService.class);
            }else if (requestSportsbooks != null){
                requestSportsbooks.cancel();
            }

            requestSportsbooks = mOddsService.getSportsbooks(1);
            requestSportsbooks.enqueue(new Callback<List<Sportsbook>>() {
                @Override
                public void onResponse(@NonNull Call<List<Sportsbook>> call, @NonNull Response<List<Sportsbook>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        List<Sportsbook> listSportsbooks = response.body();
                        mLocalStorage.setSportsbooks(listSportsbooks);
                        // Stored as epoch milliseconds, the same unit as System.currentTimeMillis
                        // in the freshness check.
                        mLocalStorage.setSportsbooksCacheTime(new Date().getTime());

                        //make sure the selected sportsbook data is set if this is the first time the user has accessed.
                        if (mLocalStorage.getSelectedSportsbooksIds() == null) {
                            ArrayList<Integer> sportsbooksIds = new ArrayList<>();
                            for (Sportsbook s : listSportsbooks) {
                                if (s.getSelected())
                                    sportsbooksIds.add(s.getId());
                            }

                            mLocalStorage.setSelectedSportbooksIds(sportsbooksIds);
                        }

                        //make sure the selected sportsbookIds for In-Game display is not empty
                        //if first time the user has access the app.
                        if (mLocalStorage.getSelectedSportsbooksInGame() == null) {
                            ArrayList<Integer> sportsbooksIds = new ArrayList<>();
                            // In-game defaults keep only sportsbooks that are both selected and
                            // marked for in-game odds, read back from the list just stored.
                            for (Sportsbook s : mLocalStorage.getSportsbooks()) {
                                if (s.getSelected() && s.inGameOdds)
                                    sportsbooksIds.add(s.getId());
                            }

                            mLocalStorage.setSelectedSportsbooksInGame(sportsbooksIds);
                        }


                        // The notification default is a single entry, the id of the first
                        // sportsbook in the response.
                        if (mLocalStorage.getNotificationsForSportsbooksDefault() == null) {
                            List<Integer> sportsbookIDs = new ArrayList<>(1);
                            //default to the first sportsbook in the list
                            sportsbookIDs.add(listSportsbooks.get(0).getId());
                            mLocalStorage.setNotificationsSportsbooksDefault(sportsbookIDs);
                        }

                        launchActivity();

                    } else {
                        //unknown response, retry after a delay
                        mTvLoading.setText(R.string.startup_activity_league_error);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getSportsbooks();
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Sportsbook>> call, Throwable t) {
                    //unknown error, retry after a delay
                    if(!call.isCanceled()) {
                        mTvLoading.setText(R.string.startup_activity_league_error);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getSportsbooks();
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    /**
     * Save the startup values for the app
     */
    private void readParameters(List<Parameter> startupValues){
        // Keys not listed are ignored. For useTeamLogos only the exact text "1" gives true; any
        // other value, null included, gives false.
        for(Parameter p : startupValues){
            switch(p.Key){
                case "useTeamLogos":
                    mLocalStorage.setUseTeamLogos("1".equals(p.Value));
                    break;
                case "adRedirectURL":
                    mLocalStorage.setAdRedirectUrl(p.Value);
                    break;
                case "adImageURL":
                    mLocalStorage.setAdImageUrl(p.Value);
                    break;
                case "rateAppURL":
                    mLocalStorage.setRateAppUrl(p.Value);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * add user to the bet registration app if available
     */
    private void addUserToBetRegistration(){
        // The app id comes from manifest metadata; the registration only runs for a positive id.
        int betRegAppId = Functions.getMetaIntValue(this, "betRegistrationAppID");

        if(betRegAppId > 0) {
            UserAdd user = new UserAdd(this, Integer.toString(betRegAppId), "EN");
            // The delegate runs when UserAdd finishes. It parses the sponsor JSON that Settings
            // now holds into nested string maps. The TypeToken supplies the full generic type that
            // Gson cannot get from erased generics.
            user.delegate = output -> {
                try {

                    BetPromotion promo = new BetPromotion();

                    String json = Settings.getSponsorAdsList(StartupActivity.this);
                    Gson gson = new Gson();
                    Map<String, Map<String, String>> activeAds;
                    Type type = new TypeToken<Map<String, Map<String, String>>>() {
                    }.getType();
                    activeAds = gson.fromJson(json, type);
                    promo.SponsorsMap = activeAds;

                    json = Settings.getSponsorSettings(StartupActivity.this);
                    gson = new Gson();
                    Map<String, Map<String, String>> sponsorSettings;
                    type = new TypeToken<Map<String, Map<String, String>>>() {
                    }.getType();
                    sponsorSettings = gson.fromJson(json, type);
                    promo.SponsorPlacementsMap = sponsorSettings;

                    // Any exception above is swallowed, so the promotion is only stored on the
                    // application when every parse step succeeds.
                    promo.SponsorsActive = "1".equals(Settings.getAdsSponsorStatus(StartupActivity.this));
                    ScoresAndOddsApplication.setBetPromotion(promo);
                }catch(Exception e){

                }
                return null;
            };

            user.execute();
        }
    }

    /**
     * Onboarding opens until storage records that it has been shown, and after that the main
     * screen opens.
     */
    private void launchActivity(){
        Intent intent;
        if (mLocalStorage.hasOnboardingShown()) {
            intent = new Intent(this, MainActivity.class);
        }else{
            intent = new Intent(this, OnboardingActivity.class);
        }

        // NEW_TASK with CLEAR_TASK starts a fresh task, so this startup screen is removed and Back
        // cannot return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The startup step that onPause canceled starts again; it is the last one begun, as the
        // steps run in sequence.
        if (requestSportsbooks != null && requestSportsbooks.isCanceled()) {
            getSportsbooks();
        } else if (requestLeagues != null && requestLeagues.isCanceled()) {
            getLeagues();
        } else if (requestStartupValues != null && requestStartupValues.isCanceled()) {
            getStartupValues();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels every pending call on leaving; the failure callbacks see isCanceled and skip
        // their retries, and onResume starts the canceled step again.
        if(requestUserId != null){
            // The user id request is canceled here but not restarted in onResume; it is sent again
            // only by a later onCreate while the stored id is 0.
            requestUserId.cancel();
        }
        if(requestStartupValues != null){
            requestStartupValues.cancel();
        }
        if(requestLeagues != null){
            requestLeagues.cancel();
        }
        if(requestSportsbooks != null){
            requestSportsbooks.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Each of the three notification defaults is written only when its stored list is null. An
     * existing list, even an empty one, is kept.
     */
    private void setupDefaultNotificationSettingsIfNeeded(){

        LocalStorage ls = LocalStorage.from(this);

        List<Integer> notificationsForGame = ls.getNotificationsForGameDefault();
        // The game default holds the entries 1 and 2.
        if(notificationsForGame == null){
            notificationsForGame = new ArrayList<>();
            notificationsForGame.add(1);
            notificationsForGame.add(2);

            ls.setNotificationsForGameDefault(notificationsForGame);
        }

        List<Integer> notificationsForLineSubs = ls.getNotificationsForLineSubDefault();
        // The line-sub default holds 1, 2 and 3.
        if(notificationsForLineSubs == null){
            notificationsForLineSubs = new ArrayList<>();
            notificationsForLineSubs.add(1);
            notificationsForLineSubs.add(2);
            notificationsForLineSubs.add(3);

            ls.setNotificationsForLineSubDefault(notificationsForLineSubs);
        }

        List<Integer> notificationsForLine = ls.getNotificationsForLineDefault();
        // The line default holds 1 and 3.
        if(notificationsForLine == null){
            notificationsForLine = new ArrayList<>();
            notificationsForLine.add(1);
            notificationsForLine.add(3);

            ls.setNotificationsForLineDefault(notificationsForLine);
        }
    }
}
