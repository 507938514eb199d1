/*
 * Shows one game's details and keeps them current while the fragment is visible. It starts from an
 * optional serialized game and id in its arguments, shows any game it was given at once, then
 * fetches a fresh copy and fetches again 15 seconds after each successful response.
 * displayGameDetails picks a layout from the game's status: a pre layout with a team-records page,
 * start time, picks button and starting pitchers, or a post layout with score, period and a
 * details page that loads once until the next refresh. The alert and refresh buttons live in the
 * host activity and are driven by updateToolbar. onActivityCreated must set localStorage and the
 * web view client before the first display, because both are used there.
 */
package dalvilin.scoresandodds.modules.event;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.scoresandodds.modules.events.details.odds.OddsDetailsActivity;
import dalvilin.scoresandodds.notifications.SetNotificationsActivity;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.scoresandodds.widgets.CustomSwipeRefreshLayout;
import dalvilin.sportsdata.data.ToutPick;
import dalvilin.sportsdata.model.BaseballGameStartingPitchers;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.GamesService;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportsdata.utilities.JSONObjectCreator;
import dalvilin.sportslib.picks.picks.PicksActivity;
import dalvilin.sportslib.utils.UIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing OnRefreshListener lets a pull on gameWebViewContainer call onRefresh, the same path
 * the toolbar refresh button takes.
 */
public class GameDetailsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Seconds between polls, turned into 15000 ms in postDelayed. The details page URL writes its
     * own updateInterval=15, so changing this constant does not change the page's value.
     */
    private final static int UPDATE_INTERVAL = 15;

    private CustomSwipeRefreshLayout gameWebViewContainer;
    private WebView webViewTeamRecords;
    private WebView webViewGameDetails;
    private RelativeLayout layoutGameDetailsPre;
    private TextView tvTeam1Name, tvTeam2Name, tvTeam1LineID, tvTeam2LineID, tvGameStatusPre, tvAwayTeamPitcher, tvHomeTeamPitcher;
    private LinearLayout layoutBottomDetails, layoutTV;
    private TextView tvTvStations, btnExpertPick;
    private LinearLayout layoutGameDetailsPost;
    private TextView tvGameStatusPost, tvGamePeriod;
    private RelativeLayout layoutViewPicks;
    private View progressBar;

    /**
     * These three views come from the host activity's layout, not the fragment's. The host must
     * contain these ids, since the listeners and updateToolbar use them without null checks.
     */
    private ImageView btnSetAlerts, btnRefresh;
    private ProgressBar progressBarRefresh;

    /**
     * Read from the arguments in onCreate; Bundle.getInt gives 0 when the key is absent.
     */
    private int gameId;
    /**
     * The game currently shown. It starts as the copy from the arguments, if any, and is replaced
     * by each successful response.
     */
    private Game game;
    private GamesService gamesService;
    /**
     * The latest game call. It is cancelled before a new one starts and in onStop, and onResume
     * reads isCanceled to tell that polling was stopped.
     */
    private Call<Game> requestGame;
    private Call<BaseballGameStartingPitchers> requestStartingPitchers;
    /**
     * Created lazily inside the Retrofit callback, which runs on the Android main thread, so the
     * no-argument Handler posts to the main looper.
     */
    private Handler gameHandler;
    /**
     * A single instance is posted and removed, which is what lets removeCallbacks in onRefresh and
     * onStop find the pending poll.
     */
    private Runnable gameRunnable;
    /**
     * Set when the details page navigates to a luno: showPlays or hidePlays link, and read and
     * cleared by onRefresh.
     */
    private boolean showPlaysChanged;
    /**
     * Guards the one-time load of the details page in displayGameDetails; onRefresh clears it so
     * the next display loads the page again.
     */
    private boolean detailsWebViewLoaded;
    /**
     * Screen width in density-independent pixels, truncated. For example, 1080 px at density 2.625
     * gives 411. It is passed as the width parameter of the details URL.
     */
    private int screenWidthInDp;
    private LocalStorage localStorage;

    private ViewModel viewModel;

    public GameDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * When game is null the EXTRA_EVENT key is left out, so onCreate passes null to Game.fromJson.
     */
    public static GameDetailsFragment newInstance(Game game, int gameId) {
        GameDetailsFragment fragment = new GameDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("gameID", gameId);
        if (game != null) {
            args.putString("EXTRA_EVENT", game.toJson());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameId = getArguments().getInt("gameID");
            game = Game.fromJson(getArguments().getString("EXTRA_EVENT"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the fragment gets the same instance as the activity and any
        // other fragment that asks with it.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel.class);

        if (getActivity() != null) {
            btnSetAlerts = getActivity().findViewById(R.id.btnSetAlerts);
            btnRefresh = getActivity().findViewById(R.id.btnRefresh);
            progressBarRefresh = getActivity().findViewById(R.id.progressBarRefresh);
        }

        layoutGameDetailsPre = view.findViewById(R.id.layoutGameDetailsPre);
        tvTeam1LineID = view.findViewById(R.id.tvTeam1LineID);
        tvTeam2LineID = view.findViewById(R.id.tvTeam2LineID);
        tvTeam1Name = view.findViewById(R.id.tvTeam1Name);
        tvTeam2Name = view.findViewById(R.id.tvTeam2Name);
        tvAwayTeamPitcher = view.findViewById(R.id.tvAwayTeamPitcher);
        tvHomeTeamPitcher = view.findViewById(R.id.tvHomeTeamPitcher);
        tvGameStatusPre = view.findViewById(R.id.tvGameStatusPre);
        webViewTeamRecords = view.findViewById(R.id.webViewTeamRecords);
        layoutBottomDetails = view.findViewById(R.id.layoutBottomDetails);
        layoutTV = view.findViewById(R.id.layoutTV);
        tvTvStations = view.findViewById(R.id.tvTvStations);
        btnExpertPick = view.findViewById(R.id.btnExpertPick);

        layoutGameDetailsPost = view.findViewById(R.id.layoutGameDetailsPost);
        tvGameStatusPost = view.findViewById(R.id.tvGameStatusPost);
        tvGamePeriod = view.findViewById(R.id.tvGamePeriod);
        gameWebViewContainer = view.findViewById(R.id.gameWebViewContainer);
        webViewGameDetails = view.findViewById(R.id.webViewGameDetails);
        progressBar = view.findViewById(R.id.progress_circular);
        layoutViewPicks = view.findViewById(R.id.layoutViewPicks);

        btnSetAlerts.setOnClickListener(v -> saveNotifications());

        // updateToolbar with refreshing=true swaps the refresh button for the spinner before the
        // fetch starts. The next response switches it back through updateToolbar(game, false).
        btnRefresh.setOnClickListener(v -> {
            updateToolbar(game, true);
            onRefresh();
        });

        // A short press saves alerts directly. A long press opens the full notification settings
        // for the held game.
        btnSetAlerts.setOnLongClickListener(v -> {
            SetNotificationsActivity.launch(requireActivity(), game);
            return true;
        });

        view.findViewById(R.id.btnLiveOdds).setOnClickListener(v -> openOddsDetailsPage(game, gameId));

        btnExpertPick.setOnClickListener(v -> displayToutPicks(false));

        // Both picks buttons open the same screen; the flag limits it to purchased picks only for
        // the View Picks button.
        view.findViewById(R.id.btnViewPicks).setOnClickListener(v -> displayToutPicks(true));
    }

    /**
     * The order here matters. localStorage is read by displayGameDetails and the web view client,
     * setupWebView must attach the client before the first loadUrl, and gameRunnable must exist
     * before any response posts it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        localStorage = LocalStorage.from(requireActivity());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Integer division of pixels by density; the fraction is dropped by the cast.
            screenWidthInDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        }

        // setup the webview
        setupWebView();

        // set the game runnable
        gameRunnable = () -> getGameData(gameId);

        // display the game if passed in the arguments
        if (game != null) {
            // The passed-in copy fills the screen at once, and the fetch below then replaces it.
            displayGameDetails(game);
        }

        // get the most up-to-date info for this game
        getGameData(gameId);
    }

    /**
     * Connects the swipe layout to onRefresh and installs a web view client that manages the
     * loading indicator and routes links from the details page.
     */
    private void setupWebView() {
        gameWebViewContainer.setOnRefreshListener(this);
        gameWebViewContainer.setColorSchemeResources(
                android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark
        );

        webViewGameDetails.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // During a pull-to-refresh the swipe layout shows its own spinner, so the center
                // progress bar and hiding are used only for other loads. Disabling the container
                // stops a swipe from starting mid-load.
                if (!gameWebViewContainer.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                    gameWebViewContainer.setEnabled(false);
                    webViewGameDetails.setVisibility(View.INVISIBLE);
                }
            }

            // On an error only the progress bar is hidden; the page stays invisible.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                webViewGameDetails.setVisibility(View.INVISIBLE);
            }

            // Every finished load clears the swipe spinner, hides the progress bar and shows the
            // page again, whichever way the load started.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                gameWebViewContainer.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                gameWebViewContainer.setEnabled(true);
                webViewGameDetails.setVisibility(View.VISIBLE);
            }

            // Pages under the base URL load in place. luno: links are commands handled here; for
            // example, luno:showPlays stores true and marks the change for the next refresh. Any
            // other URL opens in a custom tab instead of the web view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(getString(R.string.webBaseURL))) {
                    return false;
                } else if (url.startsWith("luno:")) {
                    if (url.endsWith("showPlays")) {
                        localStorage.setShowPlays(true);
                        showPlaysChanged = true;
                    } else if (url.endsWith("hidePlays")) {
                        localStorage.setShowPlays(false);
                        showPlaysChanged = true;
                    }
                    return true;
                } else {
                    OddsApplicationUtils.sendLinkToCustomTabs(getActivity(), url);
                    return true;
                }
            }
        });
        // JavaScript is turned on only for the details page; the team records view keeps default
        // settings.
        webViewGameDetails.getSettings().setJavaScriptEnabled(true);
        webViewGameDetails.setBackgroundColor(Color.TRANSPARENT);
        webViewTeamRecords.setBackgroundColor(Color.TRANSPARENT);

        // set the webview on the refresh layout
        gameWebViewContainer.setWebview(webViewGameDetails);
    }

    /**
     * Creates the service on first use. On later calls it cancels the previous game call, so at
     * most one game request from here is in flight.
     */
    private void getGameData(int gameID) {
        if (gamesService == null) {
            gamesService = RestClient.getRetrofit(getContext()).create(GamesService.class);
        } else {
            if (requestGame != null) {
                requestGame.cancel();
            }
        }
        requestGame = gamesService.getGame(gameID, 1, 1);
        requestGame.enqueue(new Callback<Game>() {
            @Override
            public void onResponse(@NonNull Call<Game> call, @NonNull Response<Game> response) {

                Game updatedGame = response.body();
                if (response.isSuccessful() && updatedGame != null) {

                    // -1 means no game was held. Otherwise the held ToutPicksCount replaces the
                    // fetched one: if the held game had 3 and the response has 0, the screen keeps
                    // showing 3. So the count from the arguments copy wins over every later
                    // response.
                    int originalToutCount = -1;
                    if (game != null) {
                        originalToutCount = game.ToutPicksCount;
                    }


                    game = updatedGame;

                    if (originalToutCount != -1) {
                        game.ToutPicksCount = originalToutCount;
                    }

                    displayGameDetails(game);

                    if (gameHandler == null) {
                        gameHandler = new Handler();
                    }
                    // Each successful response schedules exactly one next fetch, so polling goes
                    // on only while responses succeed. A failed or empty response stops it until
                    // the next refresh. onRefresh and onStop remove the pending run; onResume
                    // starts it again after a stop.
                    gameHandler.postDelayed(gameRunnable, UPDATE_INTERVAL * 1000);

                    if (getActivity() != null && getActivity() instanceof GameDetailsActivity) {
                        ((GameDetailsActivity) getActivity()).setupTitle(game);
                    }
                }
                // This runs for every response, including unsuccessful or empty ones. In that case
                // game is still the previous copy, so the buttons keep their state.
                updateToolbar(game, false);
            }

            @Override
            public void onFailure(@NonNull Call<Game> call, @NonNull Throwable t) {
                // Cancellation comes from a new fetch or onStop and leaves the toolbar alone. A
                // real failure passes null, which hides the alert button and both refresh
                // controls.
                if (!call.isCanceled()) {
                    updateToolbar(null, false);
                }
            }
        });
    }

    /**
     * Hides both layouts first, so a status outside the listed cases leaves both hidden and,
     * through the else branch at the end, hides the picks link too.
     */
    private void displayGameDetails(Game game) {
        layoutGameDetailsPre.setVisibility(View.INVISIBLE);
        layoutGameDetailsPost.setVisibility(View.INVISIBLE);

        int gameID = game.GameID;
        Context context = getContext();
        switch (game.Status) {
            case 1:
            case 5:
            case 6:
                layoutGameDetailsPre.setVisibility(View.VISIBLE);
                // load the team records for the bottom section
                String urlString = getString(R.string.webBaseURL) + "/TeamRecords.aspx?"
                        + "platform=android"
                        + "&appID=" + Functions.getMetaStringValue(context, "appID")
                        + "&appVersion=0.01"
                        + "&leagueID=" + game.League_2
                        + "&gameID=" + gameID
                        + "&theme=" + (UIUtils.isMaterialDarkTheme(requireActivity()) ? "dark" : "light");
                // This runs on every display in these states, so each 15-second poll reloads the
                // team records page.
                webViewTeamRecords.loadUrl(urlString);

                // Only status 1 shows the start time, picks and pitchers. Statuses 5 and 6 hide
                // that section and show the Period text instead.
                if (game.Status == 1) {
                    layoutBottomDetails.setVisibility(View.VISIBLE);

                    // determine when the game is starting. If it's today or tomorrow use "Today"
                    // or "Tomorrow" in the text
                    GregorianCalendar today = new GregorianCalendar();
                    GregorianCalendar tomorrow = new GregorianCalendar();
                    tomorrow.add(Calendar.DATE, 1);

                    GregorianCalendar startDate = new GregorianCalendar();
                    startDate.setTime(game.getStartTime());

                    if (datesEqual(today, startDate)) {
                        if (game.StartTimeTBD) {
                            tvGameStatusPre.setText(String.format("%s\n%s", getString(R.string.game_details_fragment_today_at), getString(R.string.game_details_fragment_to_be_defined)));
                        } else {
                            tvGameStatusPre.setText(String.format("%s\n%s", getString(R.string.game_details_fragment_today_at), DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_NOON_MIDNIGHT)));
                        }
                    } else if (datesEqual(tomorrow, startDate)) {
                        if (game.StartTimeTBD) {
                            tvGameStatusPre.setText(String.format("%s\n%s", getString(R.string.game_details_fragment_tomorrow_at), getString(R.string.game_details_fragment_to_be_defined)));
                        } else {
                            tvGameStatusPre.setText(String.format("%s\n%s", getString(R.string.game_details_fragment_tomorrow_at), DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME)));
                        }
                    } else {
                        if (game.StartTimeTBD) {
                            tvGameStatusPre.setText(String.format("%s\n%s", DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_CAP_NOON_MIDNIGHT | DateUtils.FORMAT_SHOW_YEAR), getString(R.string.game_details_fragment_to_be_defined)));
                        } else {
                            tvGameStatusPre.setText(String.format("%s\n%s", DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_CAP_NOON_MIDNIGHT | DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME)));
                        }
                    }

                    // expert pick
                    if (game.ToutPicksCount > 0) {
                        btnExpertPick.setVisibility(View.VISIBLE);
                        StringBuilder buttonText = new StringBuilder()
                                .append(game.ToutPicksCount)
                                .append(" Expert Pick");
                        if (game.ToutPicksCount > 1) {
                            buttonText.append("s");
                        }
                        btnExpertPick.setText(buttonText.toString());
                    } else {
                        btnExpertPick.setVisibility(View.GONE);
                    }

                    // if it's baseball, get the starting pitchers
                    if (game.League_2 == 1) {
                        getStartingPitchers(gameID);
                    }

                } else {
                    layoutBottomDetails.setVisibility(View.GONE);
                    tvGameStatusPre.setText(game.Period);
                }

                // Soccer puts the home team in the first slot, while other leagues put the away
                // team first. A missing line id clears the text rather than leaving an older
                // value.
                if (League.isSoccerLeague(game.League_2)) {
                    tvTeam1Name.setText(game.HomeTeamName);
                    tvTeam2Name.setText(game.AwayTeamName);

                    if (game.HomeLineID != null) {
                        tvTeam1LineID.setText(String.valueOf(game.HomeLineID));
                    } else {
                        tvTeam1LineID.setText(null);
                    }
                    if (game.AwayLineID != null) {
                        tvTeam2LineID.setText(String.valueOf(game.AwayLineID));
                    } else {
                        tvTeam2LineID.setText(null);
                    }

                } else {
                    tvTeam1Name.setText(game.AwayTeamName);
                    tvTeam2Name.setText(game.HomeTeamName);

                    if (game.AwayLineID != null) {
                        tvTeam1LineID.setText(String.valueOf(game.AwayLineID));
                    } else {
                        tvTeam1LineID.setText(null);
                    }
                    if (game.HomeLineID != null) {
                        tvTeam2LineID.setText(String.valueOf(game.HomeLineID));
                    } else {
                        tvTeam2LineID.setText(null);
                    }
                }

                // tv stations
                if (game.TVStations != null) {
                    layoutTV.setVisibility(View.VISIBLE);
                    tvTvStations.setText(game.TVStations);
                } else {
                    layoutTV.setVisibility(View.GONE);
                }

                break;
            // Soccer lists home first and adds sub-scores in parentheses only when both are
            // present; for example, "AAA 1(3), BBB 1(4)". Other leagues list away first.
            case 2:
                layoutGameDetailsPost.setVisibility(View.VISIBLE);
                if (League.isSoccerLeague(game.League_2)) {
                    if (game.AwaySubScore != null && game.HomeSubScore != null) {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d(%d), %s %d(%d)", game.HomeTeamAbbrev, game.HomeScore, game.HomeSubScore, game.AwayTeamAbbrev, game.AwayScore, game.AwaySubScore));
                    } else {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d, %s %d", game.HomeTeamAbbrev, game.HomeScore, game.AwayTeamAbbrev, game.AwayScore));
                    }
                } else {
                    tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d, %s %d", game.AwayTeamAbbrev, game.AwayScore, game.HomeTeamAbbrev, game.HomeScore));
                }

                // A null Period is replaced with an empty string on the held game itself, so the
                // startsWith checks below cannot throw.
                if (game.Period == null) {
                    game.Period = "";
                }

                // For league 1, or a Period starting with "Half" or "End", the raw Period is
                // shown. Otherwise soccer shows minutes rounded up: GameTime 2710 gives 45.17,
                // shown as 46', and ExtraTime 130 adds " +3'". Other leagues show minutes and
                // seconds: Period "P" with GameTime 425 shows "P, 7:05".
                if (game.League_2 == 1 || game.Period.startsWith("Half") || game.Period.startsWith("End")) {
                    tvGamePeriod.setText(game.Period);
                } else {
                    if (League.isSoccerLeague(game.League_2)) {
                        StringBuilder gameTimeString = new StringBuilder();
                        gameTimeString.append(String.format(Locale.getDefault(), "%.0f'", Math.ceil(game.GameTime / (float) 60)));
                        if (game.ExtraTime > 0) {
                            gameTimeString.append(String.format(Locale.getDefault(), " +%.0f'", Math.ceil(game.ExtraTime / (float) 60)));
                        }
                        tvGamePeriod.setText(gameTimeString.toString());
                    } else {
                        tvGamePeriod.setText(String.format(Locale.getDefault(), "%s, %d:%02d", game.Period, game.GameTime / 60, (game.GameTime % 60)));
                    }
                }
                break;
            // Statuses 4 and 7 show the plain score in league order, plus the Period text.
            case 4:
            case 7:
                layoutGameDetailsPost.setVisibility(View.VISIBLE);
                if (League.isSoccerLeague(game.League_2)) {
                    tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d, %s %d", game.HomeTeamAbbrev, game.HomeScore, game.AwayTeamAbbrev, game.AwayScore));
                } else {
                    tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d, %s %d", game.AwayTeamAbbrev, game.AwayScore, game.HomeTeamAbbrev, game.HomeScore));
                }
                tvGamePeriod.setText(game.Period);
                break;
            // Outside soccer, the team with more points is listed first: home 5 and away 3 gives
            // home first. A tie falls to the else branch and lists away first.
            case 3:
                layoutGameDetailsPost.setVisibility(View.VISIBLE);
                if (League.isSoccerLeague(game.League_2)) {
                    if (game.AwaySubScore != null && game.HomeSubScore != null) {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d(%d), %s %d(%d)", game.HomeTeamAbbrev, game.HomeScore, game.HomeSubScore, game.AwayTeamAbbrev, game.AwayScore, game.AwaySubScore));
                    } else {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d, %s %d", game.HomeTeamAbbrev, game.HomeScore, game.AwayTeamAbbrev, game.AwayScore));
                    }
                } else {
                    if (game.HomeScore > game.AwayScore) {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d, %s %d", game.HomeTeamAbbrev, game.HomeScore, game.AwayTeamAbbrev, game.AwayScore));
                    } else {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(), "%s %d, %s %d", game.AwayTeamAbbrev, game.AwayScore, game.HomeTeamAbbrev, game.HomeScore));
                    }
                }

                tvGamePeriod.setText(game.Period);
                break;
        }

        // load the details webview once, when the game's results are shown
        if (layoutGameDetailsPost.getVisibility() == View.VISIBLE) {
            // The View Picks link is checked only on this one-time load. A purchase made later
            // shows up only after onRefresh clears the flag.
            if (!detailsWebViewLoaded) {
                // showPlays comes from the stored setting at load time, which is why a luno:
                // toggle needs the reload that onRefresh triggers.
                String gameDetailsString = getString(R.string.webBaseURL) + "/GameDetailsNew.aspx?"
                        + "platform=android"
                        + "&appID=" + Functions.getMetaStringValue(context, "appID")
                        + "&leagueID=" + game.League_2
                        + "&gameID=" + gameID
                        + "&displayAd=1"
                        + "&displayAdPlaceholder=0"
                        + "&updateInterval=15"
                        + "&theme=" + (UIUtils.isMaterialDarkTheme(requireActivity()) ? "dark" : "light")
                        + "&showPlays=" + (localStorage.isShowPlays() ? 1 : 0)
                        + "&useCallback=1"
                        + "&width=" + screenWidthInDp;
                webViewGameDetails.loadUrl(gameDetailsString);

                if (hasPurchasedPicks(gameID)) {
                    layoutViewPicks.setVisibility(View.VISIBLE);
                }
                detailsWebViewLoaded = true;
            }
        } else {
            layoutViewPicks.setVisibility(View.GONE);
        }
    }

    /**
     * Compares year, month and day of month only, ignoring the time of day. The boxed Boolean is
     * unboxed where it is tested.
     */
    private Boolean datesEqual(GregorianCalendar gc1, GregorianCalendar gc2) {
        return gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)
                && gc1.get(Calendar.MONTH) == gc2.get(Calendar.MONTH)
                && gc1.get(Calendar.DATE) == gc2.get(Calendar.DATE);
    }

    /**
     * Follows the same pattern as getGameData but uses the application context when it has to
     * create the service. Failures are ignored, so the pitcher views keep whatever they showed
     * before.
     */
    private void getStartingPitchers(int gameID) {
        if (gamesService == null) {
            gamesService = RestClient.getRetrofit(ScoresAndOddsApplication.getContext()).create(GamesService.class);
        } else {
            if (requestStartingPitchers != null) {
                requestStartingPitchers.cancel();
            }
        }
        requestStartingPitchers = gamesService.getGameStartingPitchers(gameID);
        requestStartingPitchers.enqueue(new Callback<BaseballGameStartingPitchers>() {
            @Override
            public void onResponse(@NonNull Call<BaseballGameStartingPitchers> call, @NonNull Response<BaseballGameStartingPitchers> response) {
                BaseballGameStartingPitchers startingPitchers = response.body();
                if (response.isSuccessful() && startingPitchers != null) {
                    displayStartingPitchers(startingPitchers);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseballGameStartingPitchers> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Reads purchasedPicks.json from the cache directory on each call and joins its lines without
     * separators. It parses the text into a map keyed by Integer, using a TypeToken subclass to
     * keep the generic type. A missing file, no activity, or any exception while reading or
     * parsing counts as no purchase. Matching uses each pick's GameID field, not the map keys.
     */
    private boolean hasPurchasedPicks(int gameID) {
        if (getActivity() != null) {
            HashMap<Integer, ToutPick> purchasedPicks = null;
            File purchasedPicksFile = new File(getActivity().getCacheDir(), "purchasedPicks.json");
            if (purchasedPicksFile.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(purchasedPicksFile));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();

                    String purchasedPicksJSON = sb.toString();
                    // Convert the saved picks back to a map.
                    Type type = new TypeToken<HashMap<Integer, ToutPick>>() {
                    }.getType();
                    purchasedPicks = JSONObjectCreator.createObjectCollection(purchasedPicksJSON, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (purchasedPicks != null) {
                for (ToutPick toutPick : purchasedPicks.values()) {
                    if (toutPick.GameID == gameID) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both pitcher views appear once at least one id is present; a side with no id shows the
     * not-available text. The win-loss record is added only when either count is above zero, so a
     * 3-1 pitcher shows "Name (3-1)" and a 0-0 pitcher shows just the name. With both ids null the
     * views are left as they were.
     */
    private void displayStartingPitchers(BaseballGameStartingPitchers startingPitchers) {
        if (startingPitchers != null && (startingPitchers.AwayPitcherID != null || startingPitchers.HomePitcherID != null)) {
            tvAwayTeamPitcher.setVisibility(View.VISIBLE);
            tvHomeTeamPitcher.setVisibility(View.VISIBLE);
            if (startingPitchers.AwayPitcherID != null) {
                if (startingPitchers.AwayPitcherWins > 0 || startingPitchers.AwayPitcherLosses > 0) {
                    tvAwayTeamPitcher.setText(String.format(Locale.getDefault(), "%s (%d-%d)", startingPitchers.AwayPitcherName, startingPitchers.AwayPitcherWins, startingPitchers.AwayPitcherLosses));
                } else {
                    tvAwayTeamPitcher.setText(startingPitchers.AwayPitcherName);
                }
            } else {
                tvAwayTeamPitcher.setText(R.string.abbr_not_available);
            }

            if (startingPitchers.HomePitcherID != null) {
                if (startingPitchers.HomePitcherWins > 0 || startingPitchers.HomePitcherLosses > 0) {
                    tvHomeTeamPitcher.setText(String.format(Locale.getDefault(), "%s (%d-%d)", startingPitchers.HomePitcherName, startingPitchers.HomePitcherWins, startingPitchers.HomePitcherLosses));
                } else {
                    tvHomeTeamPitcher.setText(startingPitchers.HomePitcherName);
                }
            } else {
                tvHomeTeamPitcher.setText(R.string.abbr_not_available);
            }
        }
    }

    /**
     * Passes the held game as JSON, so it relies on game having been set by the arguments or a
     * response.
     */
    private void displayToutPicks(boolean purchasedToutPicks) {
        if (getActivity() != null) {
            Intent picksIntent = new Intent(getActivity(), PicksActivity.class);
            picksIntent.putExtra("EXTRA_EVENT", game.toJson());
            picksIntent.putExtra("purchasedOnly", purchasedToutPicks);
            startActivity(picksIntent);
        }
    }

    /**
     * Uses the first sportsbook's id, or 0 when there is none, and line type 1. The sub type comes
     * from the stored per-league setting: a stored 4 becomes 2 for leagues 1 and 6 and 1 for the
     * rest, for example 4 for league 3 becomes 1, while any other stored value passes through
     * unchanged.
     */
    private void openOddsDetailsPage(Game game, int gameID) {

        Sportsbook firstSportsbook = OddsApplicationUtils.getFirstSportsbook();
        int firstSportsbookID = 0;
        if (firstSportsbook != null) {
            firstSportsbookID = firstSportsbook.id;
        }

        Intent detailsIntent = new Intent(getActivity(), OddsDetailsActivity.class);
        detailsIntent.putExtra("gameID", gameID);
        detailsIntent.putExtra("EXTRA_EVENT", game.toJson());
        detailsIntent.putExtra("EXTRA_SPORTBOOK_ID", firstSportsbookID);
        detailsIntent.putExtra("EXTRA_LINE_TYPE", 1);
        int lineSubType = localStorage.getLineSubTypeForLeague(game.League_2);
        // sub type 4 falls back to 2 for leagues 1 and 6, otherwise to 1
        if (lineSubType == 4) {
            lineSubType = (game.League_2 == 1 || game.League_2 == 6) ? 2 : 1;
        }
        detailsIntent.putExtra("EXTRA_LINE_SUBTYPE", lineSubType);
        startActivity(detailsIntent);
    }

    /**
     * Spins the alert icon about its Y axis, one turn per 800 ms, until the LiveData emits. end()
     * jumps to 360 degrees, which looks the same as the start. Only a true result refreshes the
     * icon from storage. Observing with the view lifecycle owner drops the callback if the view is
     * destroyed first.
     */
    private void saveNotifications() {
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(btnSetAlerts, "rotationY", 0.0f, 360f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.start();

        viewModel.saveNotifications(game).observe(getViewLifecycleOwner(), result -> {
            rotateAnimation.end();
            if (result) {
                updateToolbar(game, false);
            }
        });
    }

    /**
     * The alert button shows only for statuses 1, 2, 4 and 7. Its selected icon appears when
     * either the per-game or the line-sub notification map holds a non-empty list for this GameID.
     */
    private void updateToolbar(Game game, boolean refreshing) {
        boolean showSetNotifications = false;

        if (game != null) {
            if (game.Status == 1 || game.Status == 2
                    || game.Status == 4 || game.Status == 7) {
                showSetNotifications = true;
            }
        }

        if (showSetNotifications) {
            btnSetAlerts.setVisibility(View.VISIBLE);
            HashMap<Integer, List<Integer>> gameNotifications = localStorage.getNotificationsForGame();
            HashMap<Integer, List<Integer>> lineSubNotifications = localStorage.getNotificationsForLineSub();
            if ((gameNotifications != null && gameNotifications.containsKey(game.GameID) && gameNotifications.get(game.GameID).size() > 0)
                    || (lineSubNotifications != null && lineSubNotifications.containsKey(game.GameID) && lineSubNotifications.get(game.GameID).size() > 0)) {
                btnSetAlerts.setImageResource(R.drawable.ic_alert_selected);
            } else {
                btnSetAlerts.setImageResource(R.drawable.ic_alert_normal);
            }
        } else {
            btnSetAlerts.setVisibility(View.INVISIBLE);
        }

        // Both refresh controls are hidden first, so with a game exactly one of them shows, the
        // spinner while refreshing and otherwise the button. With a null game both stay hidden.
        // INVISIBLE keeps their space in the toolbar.
        btnRefresh.setVisibility(View.INVISIBLE);
        progressBarRefresh.setVisibility(View.INVISIBLE);
        if (game != null) {
            if (refreshing) {
                progressBarRefresh.setVisibility(View.VISIBLE);
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // call get game so the game is refreshed for the other items on the page
        detailsWebViewLoaded = false;
        // Removing the pending poll before fetching keeps one polling chain, since the new
        // response posts the next run itself.
        if (gameHandler != null) {
            gameHandler.removeCallbacks(gameRunnable);
        }
        getGameData(gameId);

        // After a showPlays change, the held game is redisplayed right away; because the flag was
        // cleared above, this builds a new details URL. Without a change, leagues other than 1
        // just reload the current URL. For every league, the new response loads the URL again once
        // the flag is cleared. Without a game held yet there is no page to reload.
        if (showPlaysChanged) {
            displayGameDetails(game);
            // Cleared only after the redisplay, so the next pull without a toggle goes to the
            // plain reload branch.
            showPlaysChanged = false;
        } else if (game != null && game.League_2 != 1) {
            // reload the details page for non MLB leagues
            webViewGameDetails.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the toolbar from the held game, picking up alert changes made on the settings
        // screen opened by a long press.
        updateToolbar(game, false);
        // Polling that onStop stopped starts again with a fresh fetch.
        if (requestGame != null && requestGame.isCanceled()) {
            getGameData(gameId);
        }
    }

    /**
     * Stops polling while not visible. The cancelled call makes onFailure skip the toolbar, and
     * its canceled state is what onResume checks to start polling again. A starting pitchers
     * request is not cancelled here.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (gameHandler != null) {
            gameHandler.removeCallbacks(gameRunnable);
        }
        if (requestGame != null) {
            requestGame.cancel();
        }
    }
}
