/*
 * Shows one game's details inside a host activity. Statuses 1, 5 and 6 get a pre-game panel with
 * team names, line IDs, start-time text, a team records web page, TV stations, the expert pick
 * count and starting pitchers. Statuses 2, 3, 4 and 7 get a score line plus a game-details web
 * page. A Game passed in the arguments is drawn at once, then getGameData fetches a fresh copy,
 * stores it in the game field, redraws it and reschedules itself every fifteen seconds through
 * gameHandler and gameRunnable. Views must be bound in onViewCreated and localStorage set in
 * onActivityCreated before any drawing or toolbar update runs. The alerts button toggles
 * server-side notifications and mirrors the result into LocalStorage maps keyed by game ID.
 */
package dalvilin.scoresandodds.fragments;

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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.scoresandodds.activities.GameDetailsActivity;
import dalvilin.scoresandodds.activities.LinesActivity;
import dalvilin.scoresandodds.activities.SettingsActivity;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.scoresandodds.widgets.CustomSwipeRefreshLayout;
import dalvilin.sportsdata.data.ToutPick;
import dalvilin.sportsdata.model.BaseballGameStartingPitchers;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.GamesService;
import dalvilin.sportsdata.network.services.PushNotificationsService;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportsdata.utilities.JSONObjectCreator;
import dalvilin.sportslib.picks.picks.PicksActivity;
import dalvilin.sportslib.utils.UIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the swipe-refresh listener so that pulling down the game-details web view container
 * calls onRefresh, the same path the toolbar refresh button uses.
 */
public class GameDetailsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Counts seconds and serves two purposes: getGameData turns it into a 15000 ms postDelayed
     * delay, and displayGameDetails sends it to the game-details page as its updateInterval
     * parameter.
     */
    private static final int UPDATE_INTERVAL = 15;

    /**
     * Created lazily by whichever of getGameData or getStartingPitchers runs first. Both methods
     * treat a non-null service as the sign that an earlier request of theirs may still need
     * cancelling.
     */
    private GamesService gamesService;
    /**
     * Assigned in onActivityCreated and read by displayGameDetails, updateToolbar, the web view
     * client and saveNotifications, so none of these may run before that callback.
     */
    private LocalStorage localStorage;

    /**
     * Starts as the game decoded from the arguments and is replaced by each successful fetch.
     * Click listeners read this field when clicked, so they always act on the latest copy.
     */
    private Game game;
    /**
     * Every fetch uses this argument ID, while displayGameDetails builds its URLs and pitcher
     * request from game.GameID of the game it is given.
     */
    private int gameId;

    /**
     * Set when the game-details page navigates to a luno: command that changes the show-plays
     * preference. onRefresh consumes it to rebuild the page URL with the new flag instead of
     * reloading the old URL.
     */
    private boolean showPlaysChanged;
    /**
     * Sent to the game-details page as its width parameter. For example, 1080 pixels at density
     * 2.625 gives 411.
     */
    private int screenWidthInDp;

    // Views
    private View progressBar;
    /**
     * The pre and post layouts are never shown together: displayGameDetails hides both first, then
     * shows at most one of them depending on status.
     */
    private RelativeLayout layoutGameDetailsPre;
    /**
     * Shown only on the post layout, and only when the purchased picks cache contains this game.
     */
    private RelativeLayout layoutViewPicks;
    private LinearLayout layoutBottomDetails;
    private LinearLayout layoutTV;
    private LinearLayout layoutGameDetailsPost;

    /**
     * Team 1 holds the home team for soccer leagues and the away team for every other league. Team
     * 2 holds the other side.
     */
    private TextView tvTeam1LineID;
    private TextView tvTeam1Name;
    private TextView tvTeam2Name;
    private TextView tvTeam2LineID;
    /**
     * Filled only for status 1 games in league 1, through the asynchronous starting pitchers
     * request.
     */
    private TextView tvAwayTeamPitcher;
    private TextView tvHomeTeamPitcher;
    private TextView tvGameStatusPre;
    private WebView webViewTeamRecords;
    private TextView tvTvStations;
    private TextView btnExpertPick;
    private TextView tvGameStatusPost;
    private TextView tvGamePeriod;

    /**
     * Hosts the swipe-to-refresh gesture. setupWebView hands it webViewGameDetails through
     * setWebview.
     */
    private CustomSwipeRefreshLayout gameWebViewContainer;
    private WebView webViewGameDetails;

    // Toolbar Views
    private ImageView btnSetAlerts;
    private ImageView btnRefresh;
    private ProgressBar progressBarRefresh;

    // Refresh
    private Handler gameHandler;
    private Runnable gameRunnable;

    // Requests
    private Call<Game> requestGame;
    private Call<BaseballGameStartingPitchers> requestStartingPitchers;

    /**
     * The game is optional. When present it is stored as JSON under "EXTRA_EVENT" next to the ID
     * under "gameID", which lets the fragment draw something before the first network reply
     * arrives.
     */
    public static GameDetailsFragment newInstance(Game game, int gameId) {
        GameDetailsFragment fragment = new GameDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("gameID", gameId);
        if (game != null)
            args.putString("EXTRA_EVENT", game.toJson());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back what newInstance stored. The "EXTRA_EVENT" string is absent when newInstance
        // was called with a null game.
        if (getArguments() != null) {
            gameId = getArguments().getInt("gameID");
            game = Game.fromJson(getArguments().getString("EXTRA_EVENT"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_details, container, false);
    }

    /**
     * Binds every view and attaches the listeners. Each listener reads the game field at click
     * time rather than capturing its current value.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Toolbar Views
        if (getActivity() != null) {
            btnSetAlerts = getActivity().findViewById(R.id.btnSetAlerts);
            btnRefresh = getActivity().findViewById(R.id.btnRefresh);
            progressBarRefresh = getActivity().findViewById(R.id.progressBarRefresh);
        }

        // Pre-Game Views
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

        // Post-Game Views
        layoutGameDetailsPost = view.findViewById(R.id.layoutGameDetailsPost);
        tvGameStatusPost = view.findViewById(R.id.tvGameStatusPost);
        tvGamePeriod = view.findViewById(R.id.tvGamePeriod);
        gameWebViewContainer = view.findViewById(R.id.gameWebViewContainer);
        webViewGameDetails = view.findViewById(R.id.webViewGameDetails);
        progressBar = view.findViewById(R.id.progress_circular);
        layoutViewPicks = view.findViewById(R.id.layoutViewPicks);

        // Listeners
        btnSetAlerts.setOnClickListener(v -> saveNotifications());
        // Passing true makes updateToolbar show the spinner in place of the refresh icon. The next
        // game response calls updateToolbar with false, which swaps them back.
        btnRefresh.setOnClickListener(v -> {
            updateToolbar(game, true);
            onRefresh();
        });
        // A long press opens the settings screen for this game, whereas a short press toggles
        // alerts through saveNotifications.
        btnSetAlerts.setOnLongClickListener(v -> {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra("EXTRA_EVENT", game.toJson());
            startActivity(intent);
            return true;
        });

        // Other Game Listeners
        view.findViewById(R.id.btnLiveOdds).setOnClickListener(v -> openOddsDetailsPage(game, gameId));
        // false lists every expert pick for the game. The post-game button below passes true to
        // list only purchased picks.
        btnExpertPick.setOnClickListener(v -> displayToutPicks(false));

        // Post-Game Listeners
        view.findViewById(R.id.btnViewPicks).setOnClickListener(v -> displayToutPicks(true));
    }

    /**
     * The order of steps matters here. localStorage and the screen width must exist before
     * displayGameDetails builds its URLs, and gameRunnable must exist before the first response
     * schedules it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        localStorage = LocalStorage.from(requireActivity());

        // Store the screen width for displaying play details and team records
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Converts physical pixels to density-independent units by dividing by density. The
            // integer cast drops the fraction.
            screenWidthInDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        }

        // Setup WebView
        setupWebView();

        // Setup Runnables for auto updating
        gameRunnable = () -> getGameData(gameId);

        // Setup Views
        if (game != null)
            displayGameDetails(game);

        // Request Game View
        getGameData(gameId);
    }

    /**
     * Wires the pull-to-refresh container to onRefresh and installs a client that controls the
     * spinner, visibility and link routing for the game-details page.
     */
    private void setupWebView() {
        gameWebViewContainer.setOnRefreshListener(this);
        gameWebViewContainer.setColorSchemeResources(
                android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);

        webViewGameDetails.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

                // Check if we explicitly started this with a pull to refresh
                if (!gameWebViewContainer.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                    gameWebViewContainer.setEnabled(false);
                    webViewGameDetails.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the spinner and keeps the page hidden, so the failed page never shows.
                progressBar.setVisibility(View.GONE);
                webViewGameDetails.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                // Ends any pull-to-refresh animation and makes the page visible and swipeable
                // again, whichever way the load was started.
                gameWebViewContainer.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                gameWebViewContainer.setEnabled(true);
                webViewGameDetails.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs under the web base URL load inside the WebView. luno: URLs are commands
                // from the page: one ending in showPlays or hidePlays saves the preference and
                // sets showPlaysChanged, and any other is ignored. Every other URL opens in custom
                // tabs. Returning true stops the WebView from loading that URL itself.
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

        // JavaScript is enabled only on the game-details page here. The team records view's
        // settings are left as they are.
        webViewGameDetails.getSettings().setJavaScriptEnabled(true);
        // Fully transparent, so the fragment background shows behind both pages.
        webViewGameDetails.setBackgroundColor(Color.TRANSPARENT);
        webViewTeamRecords.setBackgroundColor(Color.TRANSPARENT);
        gameWebViewContainer.setWebview(webViewGameDetails);
    }

    /**
     * Fetches the game by ID, redraws it, schedules the next fetch and refreshes the toolbar. A
     * prior request is cancelled only once the service exists, because the very first call has no
     * earlier request to cancel.
     */
    private void getGameData(final int gameId) {
        if (gamesService == null)
            gamesService = RestClient.getRetrofit(getContext()).create(GamesService.class);
        else if (requestGame != null)
            requestGame.cancel();

        requestGame = gamesService.getGame(gameId, 1, 1);
        requestGame.enqueue(new Callback<Game>() {
            @Override
            public void onResponse(Call<Game> call, Response<Game> response) {
                Game responseGame = response.body();
                if (response.isSuccessful() && responseGame != null) {
                    // -1 marks that there was no earlier game. Otherwise the earlier
                    // ToutPicksCount overrides the fetched one. For example, if the arguments
                    // carried 3 picks and the response says 0, the button still reads "3 Expert
                    // Picks".
                    int toutPickCount = -1;
                    if (game != null)
                        toutPickCount = game.ToutPicksCount;

                    // Store the game
                    game = responseGame;

                    if (toutPickCount != -1)
                        game.ToutPicksCount = toutPickCount;

                    // Display the updated game
                    displayGameDetails(game);

                    // Start refreshing the game data
                    if (gameHandler == null)
                        gameHandler = new Handler();
                    // Polling continues only through successful responses. An unsuccessful or
                    // failed fetch posts nothing, so updates stop until a refresh or a resume
                    // requests the game again.
                    gameHandler.postDelayed(gameRunnable, UPDATE_INTERVAL * 1000);

                    // Set the title on the game details screen
                    if (getActivity() != null && getActivity() instanceof GameDetailsActivity) {
                        ((GameDetailsActivity) getActivity()).setupTitle(game);
                    }
                }

                // Runs for unsuccessful responses too, using whichever game was already held,
                // which may be null.
                updateToolbar(game, false);
            }

            @Override
            public void onFailure(Call<Game> call, Throwable t) {
                // A cancelled call means a newer request or onStop took over, so the toolbar is
                // left alone. A real failure passes null, which hides both the alerts and refresh
                // buttons.
                if (!call.isCanceled()) {
                    updateToolbar(null, false);
                }
            }
        });
    }

    /**
     * Switches on status to fill exactly one panel. Statuses 1, 5 and 6 fill the pre panel, 2, 3,
     * 4 and 7 fill the post panel, and any other status leaves both hidden. Whenever the post
     * panel ends up visible, the game-details URL is loaded again, so every successful poll
     * reloads that page. The parameter shadows the field.
     */
    private void displayGameDetails(Game game) {
        // Hide all possible views
        layoutGameDetailsPre.setVisibility(View.INVISIBLE);
        layoutGameDetailsPost.setVisibility(View.INVISIBLE);

        // Update the views
        int gameId = game.GameID;
        Context context = getContext();
        switch (game.Status) {
            case 1:
            case 5:
            case 6:
                // Enable the pre-game views
                layoutGameDetailsPre.setVisibility(View.VISIBLE);

                // Build the url for the team records
                String teamRecordsUrl = getString(R.string.webBaseURL) +
                        "/TeamRecords.aspx?platform=android" +
                        "&appID=" +
                        Functions.getMetaStringValue(context, "appID") +
                        "&appVersion=" +
                        "0.01" +
                        "&leagueID=" +
                        game.League_2 +
                        "&gameID=" +
                        gameId +
                        "&theme=" +
                        (UIUtils.isMaterialDarkTheme(requireActivity()) ? "dark" : "light");

                // Attempt to load the team records
                webViewTeamRecords.loadUrl(teamRecordsUrl);

                // Handle pre specific stuff here
                if (game.Status == 1) {
                    // Show the layout
                    layoutBottomDetails.setVisibility(View.VISIBLE);

                    // Game dates
                    GregorianCalendar nowCalendar = new GregorianCalendar();
                    // add rolls over months and years, so on December 31 tomorrowCalendar falls on
                    // January 1 of the next year, and datesEqual then compares all three fields
                    // correctly.
                    GregorianCalendar tomorrowCalendar = new GregorianCalendar();
                    tomorrowCalendar.add(java.util.Calendar.DATE, 1);
                    GregorianCalendar gameCalendar = new GregorianCalendar();
                    gameCalendar.setTime(game.getStartTime());

                    // Set the game status text
                    if (datesEqual(nowCalendar, gameCalendar)) {
                        if (game.StartTimeTBD) {
                            tvGameStatusPre.setText(String.format("%s\n%s",
                                    getString(R.string.game_details_fragment_today_at),
                                    getString(R.string.game_details_fragment_to_be_defined)));
                        } else {
                            tvGameStatusPre.setText(String.format("%s\n%s",
                                    getString(R.string.game_details_fragment_today_at),
                                    DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME)));
                        }
                    } else if (datesEqual(tomorrowCalendar, gameCalendar)) {
                        if (game.StartTimeTBD) {
                            tvGameStatusPre.setText(String.format("%s\n%s",
                                    getString(R.string.game_details_fragment_tomorrow_at),
                                    getString(R.string.game_details_fragment_to_be_defined)));
                        } else {
                            tvGameStatusPre.setText(String.format("%s\n%s",
                                    getString(R.string.game_details_fragment_tomorrow_at),
                                    DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME)));
                        }
                    } else {
                        if (game.StartTimeTBD) {
                            tvGameStatusPre.setText(String.format("%s\n%s",
                                    DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE),
                                    getString(R.string.game_details_fragment_to_be_defined)));
                        } else {
                            tvGameStatusPre.setText(String.format("%s\n%s",
                                    DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE),
                                    DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME)));
                        }
                    }

                    // Update the expert picks visibility
                    if (game.ToutPicksCount > 0) {
                        btnExpertPick.setVisibility(View.VISIBLE);
                        StringBuilder sb = new StringBuilder();
                        sb.append(game.ToutPicksCount);
                        sb.append(" Expert Pick");
                        if (game.ToutPicksCount > 1)
                            sb.append("s");
                        btnExpertPick.setText(sb.toString());
                    } else {
                        btnExpertPick.setVisibility(View.GONE);
                    }

                    // Update the starting pitchers
                    if (game.League_2 == 1) {
                        getStartingPitchers(gameId);
                    }
                } else {
                    // Hide the layout
                    layoutBottomDetails.setVisibility(View.GONE);
                    tvGameStatusPre.setText(game.Period);
                }

                // Set up the game details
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

                // Setup the TV Stations
                if (game.TVStations != null) {
                    layoutTV.setVisibility(View.VISIBLE);
                    tvTvStations.setText(game.TVStations);
                } else {
                    layoutTV.setVisibility(View.GONE);
                }

                break;
            case 2:
                // For soccer with both sub-scores, home 2 (sub 4) and away 2 (sub 3) would read
                // "HOM 2(4), AWY 2(3)". Other leagues put the away team first.
                layoutGameDetailsPost.setVisibility(View.VISIBLE);

                // Set up the game details
                if (League.isSoccerLeague(game.League_2)) {
                    if (game.AwaySubScore != null && game.HomeSubScore != null) {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(),
                                "%s %d(%d), %s %d(%d)", game.HomeTeamAbbrev, game.HomeScore, game.HomeSubScore, game.AwayTeamAbbrev, game.AwayScore, game.AwaySubScore));
                    } else {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(),
                                "%s %d, %s %d", game.HomeTeamAbbrev, game.HomeScore, game.AwayTeamAbbrev, game.AwayScore));
                    }
                } else {
                    tvGameStatusPost.setText(String.format(Locale.getDefault(),
                            "%s %d, %s %d", game.AwayTeamAbbrev, game.AwayScore, game.HomeTeamAbbrev, game.HomeScore));
                }

                // Ensure we have a period
                if (game.Period == null)
                    game.Period = "";

                // Displaying soccer times has a different text format
                if (game.League_2 == 1 || game.Period.startsWith("Half") || game.Period.startsWith("End")) {
                    tvGamePeriod.setText(game.Period);
                } else if (League.isSoccerLeague(game.League_2)) {
                    StringBuilder timeString = new StringBuilder();
                    timeString.append(String.format(Locale.getDefault(), "%.0f'", Math.ceil(game.GameTime / 60F)));
                    if (game.ExtraTime > 0) {
                        timeString.append(String.format(Locale.getDefault(), " +%.0f'", Math.ceil(game.ExtraTime / 60F)));
                    }
                    tvGamePeriod.setText(timeString.toString());
                } else {
                    tvGamePeriod.setText(String.format(Locale.getDefault(), "%s, %d:%02d", game.Period, game.GameTime / 60, game.GameTime % 60));
                }
                break;
            case 3:
                layoutGameDetailsPost.setVisibility(View.VISIBLE);

                // Set up the game details
                if (League.isSoccerLeague(game.League_2)) {
                    if (game.AwaySubScore != null && game.HomeSubScore != null) {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(),
                                "%s %d(%d), %s %d(%d)", game.HomeTeamAbbrev, game.HomeScore, game.HomeSubScore, game.AwayTeamAbbrev, game.AwayScore, game.AwaySubScore));
                    } else {
                        tvGameStatusPost.setText(String.format(Locale.getDefault(),
                                "%s %d, %s %d", game.HomeTeamAbbrev, game.HomeScore, game.AwayTeamAbbrev, game.AwayScore));
                    }
                } else if (game.HomeScore > game.AwayScore) {
                    tvGameStatusPost.setText(String.format(Locale.getDefault(),
                            "%s %d, %s %d", game.HomeTeamAbbrev, game.HomeScore, game.AwayTeamAbbrev, game.AwayScore));
                } else {
                    tvGameStatusPost.setText(String.format(Locale.getDefault(),
                            "%s %d, %s %d", game.AwayTeamAbbrev, game.AwayScore, game.HomeTeamAbbrev, game.HomeScore));
                }

                tvGamePeriod.setText(game.Period);
                break;
            case 4:
            case 7:
                // Same score layout as the status 2 case but without sub-scores, followed by the
                // period text unchanged.
                layoutGameDetailsPost.setVisibility(View.VISIBLE);

                // Set up the game details
                if (League.isSoccerLeague(game.League_2)) {
                    tvGameStatusPost.setText(String.format(Locale.getDefault(),
                            "%s %d, %s %d", game.HomeTeamAbbrev, game.HomeScore, game.AwayTeamAbbrev, game.AwayScore));
                } else {
                    tvGameStatusPost.setText(String.format(Locale.getDefault(),
                            "%s %d, %s %d", game.AwayTeamAbbrev, game.AwayScore, game.HomeTeamAbbrev, game.HomeScore));
                }

                tvGamePeriod.setText(game.Period);
                break;
        }

        // Load Game details on the web view
        if (layoutGameDetailsPost.getVisibility() == View.VISIBLE) {
            // Build the url for the game details
            String gameDetailsUrl = getString(R.string.webBaseURL) +
                    "/GameDetailsNew.aspx?platform=android" +
                    "&appID=" +
                    Functions.getMetaStringValue(context, "appID") +
                    "&leagueID=" +
                    game.League_2 +
                    "&gameID=" +
                    gameId +
                    "&displayAd=1&displayAdPlaceholder=0" +
                    "&updateInterval=" +
                    UPDATE_INTERVAL +
                    "&theme=" +
                    (UIUtils.isMaterialDarkTheme(requireActivity()) ? "dark" : "light") +
                    "&showPlays=" +
                    (localStorage.isShowPlays() ? 1 : 0) +
                    "&useCallback=1" +
                    "&width=" +
                    screenWidthInDp;

            // Attempt to load the game details
            webViewGameDetails.loadUrl(gameDetailsUrl);

            // Display the View Expert Picks button if needed
            if (hasPurchasedPicks(gameId))
                layoutViewPicks.setVisibility(View.VISIBLE);
        } else {
            // Every non-post state hides the purchased picks row.
            layoutViewPicks.setVisibility(View.GONE);
        }
    }

    /**
     * Compares year, month and day in the calendars' time zone and ignores the time of day, so
     * 09:00 and 23:30 on the same date count as equal.
     */
    private Boolean datesEqual(GregorianCalendar now, GregorianCalendar gameCalendar) {
        return now.get(java.util.Calendar.YEAR) == gameCalendar.get(java.util.Calendar.YEAR) &&
                now.get(java.util.Calendar.MONTH) == gameCalendar.get(java.util.Calendar.MONTH) &&
                now.get(java.util.Calendar.DAY_OF_MONTH) == gameCalendar.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Follows the same lazy-service and cancel-previous pattern as getGameData, but builds the
     * service from the application context. A failure is ignored, leaving the pitcher views as
     * they were.
     */
    private void getStartingPitchers(int gameId) {
        if (gamesService == null)
            gamesService = RestClient.getRetrofit(ScoresAndOddsApplication.getContext()).create(GamesService.class);
        else if (requestStartingPitchers != null)
            requestStartingPitchers.cancel();

        requestStartingPitchers = gamesService.getGameStartingPitchers(gameId);
        requestStartingPitchers.enqueue(new Callback<BaseballGameStartingPitchers>() {
            @Override
            public void onResponse(Call<BaseballGameStartingPitchers> call, Response<BaseballGameStartingPitchers> response) {
                if (response.isSuccessful() && response.body() != null) {
                    displayStartingPitchers(response.body());
                }
            }

            @Override
            public void onFailure(Call<BaseballGameStartingPitchers> call, Throwable t) {
            }
        });
    }

    /**
     * Reads purchasedPicks.json from the activity cache directory, parses it into a map of picks
     * and returns true if any pick's GameID matches. A missing activity, a missing file or a parse
     * error yields false. The file is read on the calling thread.
     */
    private boolean hasPurchasedPicks(int gameId) {
        if (getActivity() != null) {
            HashMap<Integer, ToutPick> purchasedPicksMap = null;
            File purchasedPicksFile = new File(getActivity().getCacheDir(), "purchasedPicks.json");
            if (purchasedPicksFile.exists()) {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(purchasedPicksFile));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are joined without separators, which is enough for the JSON parser
                        // that follows.
                        sb.append(line);
                    }
                    bufferedReader.close();

                    // The TypeToken subclass keeps the generic map type at runtime, so the parser
                    // can build ToutPick values instead of plain maps.
                    purchasedPicksMap = (HashMap<Integer, ToutPick>) JSONObjectCreator.createObjectCollection(sb.toString(), new TypeToken<HashMap<Integer, ToutPick>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (purchasedPicksMap != null) {
                for (ToutPick purchasedPick : purchasedPicksMap.values()) {
                    if (purchasedPick.GameID == gameId)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing unless at least one pitcher ID is present, so both views keep their previous
     * state in that case. A side with no ID shows the not-available string. A record is appended
     * only when wins or losses are non-zero, for example "Name (5-3)", while 0-0 shows the name
     * alone.
     */
    private void displayStartingPitchers(BaseballGameStartingPitchers startingPitchers) {
        if (startingPitchers != null && (startingPitchers.AwayPitcherID != null || startingPitchers.HomePitcherID != null)) {
            tvAwayTeamPitcher.setVisibility(View.VISIBLE);
            tvHomeTeamPitcher.setVisibility(View.VISIBLE);

            if (startingPitchers.AwayPitcherID != null) {
                if (startingPitchers.AwayPitcherWins > 0 || startingPitchers.AwayPitcherLosses > 0) {
                    tvAwayTeamPitcher.setText(String.format(Locale.getDefault(), "%s (%d-%d)",
                            startingPitchers.AwayPitcherName, startingPitchers.AwayPitcherWins, startingPitchers.AwayPitcherLosses));
                } else {
                    tvAwayTeamPitcher.setText(startingPitchers.AwayPitcherName);
                }
            } else {
                tvAwayTeamPitcher.setText(R.string.abbr_not_available);
            }
            if (startingPitchers.HomePitcherID != null) {
                if (startingPitchers.HomePitcherWins > 0 || startingPitchers.HomePitcherLosses > 0) {
                    tvHomeTeamPitcher.setText(String.format(Locale.getDefault(), "%s (%d-%d)",
                            startingPitchers.HomePitcherName, startingPitchers.HomePitcherWins, startingPitchers.HomePitcherLosses));
                } else {
                    tvHomeTeamPitcher.setText(startingPitchers.HomePitcherName);
                }
            } else {
                tvHomeTeamPitcher.setText(R.string.abbr_not_available);
            }
        }
    }

    /**
     * Hands the current game to the picks screen. The purchasedOnly flag limits the list to bought
     * picks.
     */
    private void displayToutPicks(boolean purchased) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), PicksActivity.class);
            intent.putExtra("EXTRA_EVENT", game.toJson());
            intent.putExtra("purchasedOnly", purchased);
            startActivity(intent);
        }
    }

    /**
     * Falls back to sportsbook ID 0 when no first sportsbook is available, and passes the game
     * both by ID and as JSON.
     */
    private void openOddsDetailsPage(Game game, int gameID) {
        int sportsbookID = 0;

        // Get the first sportsbook
        Sportsbook firstSportsbook = OddsApplicationUtils.getFirstSportsbook();
        if (firstSportsbook != null)
            sportsbookID = firstSportsbook.getId();

        Intent intent = new Intent(getActivity(), LinesActivity.class);
        intent.putExtra("gameID", gameID);
        intent.putExtra("EXTRA_EVENT", game.toJson());
        intent.putExtra("EXTRA_SPORTBOOK_ID", sportsbookID);
        startActivity(intent);
    }

    /**
     * Toggles alerts for the current game. If the stored game map has a key for it, a null list is
     * sent to clear the alerts and, on success, the game is removed from all four local maps.
     * Otherwise the default game alert IDs are sent, and on success a second request adds the
     * line, line-sub and sportsbook defaults. The maps read here are changed inside the callbacks
     * and written back.
     */
    private void saveNotifications() {
        Context context = getContext();

        // Get anything we need
        PushNotificationsService pushNotificationsService = RestClient.getRetrofit(context).create(PushNotificationsService.class);
        String userUID = localStorage.getUserUID();
        String appID = Functions.getMetaStringValue(context, "appID");
        HashMap<Integer, List<Integer>> allGameNotifications = localStorage.getNotificationsForGame();
        HashMap<Integer, List<Integer>> allLineSubNotifications = localStorage.getNotificationsForLineSub();
        HashMap<Integer, List<Integer>> allLineNotifications = localStorage.getNotificationsForLine();
        HashMap<Integer, List<Integer>> allSportsbookNotifications = localStorage.getNotificationsForSportsbooks();

        // Spin the icon so they know something is happening
        final ObjectAnimator animator = ObjectAnimator.ofFloat(btnSetAlerts, "rotationY", 0.0f, 360.0f);
        animator.setDuration(800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // The toggle checks only whether the key exists. updateToolbar, by contrast, marks the
        // icon as selected only when the stored list is non-empty.
        if (allGameNotifications != null && allGameNotifications.containsKey(game.GameID)) {
            pushNotificationsService.setMatchesNotifications(appID, userUID, game.GameID, null).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        allGameNotifications.remove(game.GameID);
                        localStorage.setNotificationsForGame(allGameNotifications);
                        if (allLineSubNotifications != null) {
                            allLineSubNotifications.remove(game.GameID);
                            localStorage.setNotificationsForLineSub(allLineSubNotifications);
                        }
                        if (allLineNotifications != null) {
                            allLineNotifications.remove(game.GameID);
                            localStorage.setNotificationsForLine(allLineNotifications);
                        }
                        if (allSportsbookNotifications != null) {
                            allSportsbookNotifications.remove(game.GameID);
                            localStorage.setNotificationsForSportsbooks(allSportsbookNotifications);
                        }
                        animator.end();
                        updateToolbar(game, false);
                    } else {
                        animator.end();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    animator.end();
                }
            });
        } else {
            final List<Integer> defaultGameNotifications = localStorage.getNotificationsForGameDefault();
            final List<Integer> defaultLineNotifications = localStorage.getNotificationsForLineDefault();
            final List<Integer> defaultSportsbookNotifications = localStorage.getNotificationsForSportsbooksDefault();
            final List<Integer> defaultLineSubNotifications = localStorage.getNotificationsForLineSubDefault();

            // Joins the IDs with commas, so [3, 7, 9] becomes "3,7,9" and an empty list becomes an
            // empty string.
            StringBuilder sbGameNotifications = new StringBuilder();
            for (Integer notificationID : defaultGameNotifications) {
                if (sbGameNotifications.length() > 0)
                    sbGameNotifications.append(",");
                sbGameNotifications.append(notificationID);
            }
            pushNotificationsService.setMatchesNotifications(appID, userUID, game.GameID, sbGameNotifications.toString()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        if (allGameNotifications != null) {
                            allGameNotifications.put(game.GameID, defaultGameNotifications);
                            localStorage.setNotificationsForGame(allGameNotifications);
                        } else {
                            // With no stored map yet, a new map holding only this game is saved.
                            HashMap<Integer, List<Integer>> notificationList = new HashMap<>();
                            notificationList.put(game.GameID, defaultGameNotifications);
                            localStorage.setNotificationsForGame(notificationList);
                        }

                        // The second request is sent only when default line-sub IDs exist.
                        // Otherwise the flow finishes after the game alerts are saved.
                        if (defaultLineSubNotifications.size() > 0) {
                            StringBuilder sbLineSubNotifications = new StringBuilder();
                            for (Integer lineSubNotificationID : defaultLineSubNotifications) {
                                if (sbLineSubNotifications.length() > 0)
                                    sbLineSubNotifications.append(",");
                                sbLineSubNotifications.append(lineSubNotificationID);
                            }

                            // The line and sportsbook lists are joined the same way even when
                            // empty, producing an empty string in that case.
                            StringBuilder sbLineNotifications = new StringBuilder();
                            for (Integer lineNotificationID : defaultLineNotifications) {
                                if (sbLineNotifications.length() > 0)
                                    sbLineNotifications.append(",");
                                sbLineNotifications.append(lineNotificationID);
                            }

                            StringBuilder sbSportsbookNotifications = new StringBuilder();
                            for (Integer sportsbookNotificationID : defaultSportsbookNotifications) {
                                if (sbSportsbookNotifications.length() > 0)
                                    sbSportsbookNotifications.append(",");
                                sbSportsbookNotifications.append(sportsbookNotificationID);
                            }

                            pushNotificationsService.addGameNotification(appID, userUID, game.GameID, 76, sbLineSubNotifications.toString(), sbLineNotifications.toString(), sbSportsbookNotifications.toString()).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.isSuccessful()) {
                                        if (allLineSubNotifications != null) {
                                            allLineSubNotifications.put(game.GameID, defaultLineSubNotifications);
                                            localStorage.setNotificationsForLineSub(allLineSubNotifications);
                                        } else {
                                            HashMap<Integer, List<Integer>> notificationList = new HashMap<>();
                                            notificationList.put(game.GameID, defaultLineSubNotifications);
                                            localStorage.setNotificationsForLineSub(notificationList);
                                        }
                                        if (allLineNotifications != null) {
                                            allLineNotifications.put(game.GameID, defaultLineNotifications);
                                            localStorage.setNotificationsForLine(allLineNotifications);
                                        } else {
                                            HashMap<Integer, List<Integer>> notificationList = new HashMap<>();
                                            notificationList.put(game.GameID, defaultLineNotifications);
                                            localStorage.setNotificationsForLine(notificationList);
                                        }
                                        if (allSportsbookNotifications != null) {
                                            allSportsbookNotifications.put(game.GameID, defaultSportsbookNotifications);
                                            localStorage.setNotificationsForSportsbooks(allSportsbookNotifications);
                                        } else {
                                            HashMap<Integer, List<Integer>> notificationList = new HashMap<>();
                                            notificationList.put(game.GameID, defaultSportsbookNotifications);
                                            localStorage.setNotificationsForSportsbooks(notificationList);
                                        }
                                        animator.end();
                                        updateToolbar(game, false);
                                    } else {
                                        animator.end();
                                        updateToolbar(game, false);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    animator.end();
                                }
                            });
                        } else {
                            animator.end();
                            updateToolbar(game, false);
                        }
                    } else {
                        animator.end();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    animator.end();
                }
            });
        }
    }

    /**
     * Shows the alerts button only for statuses 1, 2, 4 and 7. Its icon is marked as selected when
     * either the game map or the line-sub map holds a non-empty list for this game. The refresh
     * area always starts hidden, and for a non-null game exactly one of the spinner or the button
     * is then shown. A null game hides all three controls.
     */
    private void updateToolbar(Game updatedGame, boolean forReload) {
        // Update the reminders button
        boolean gameStatusNotFinal = updatedGame != null && (updatedGame.Status == 1 || updatedGame.Status == 2 || updatedGame.Status == 4 || updatedGame.Status == 7);
        if (gameStatusNotFinal) {
            btnSetAlerts.setVisibility(View.VISIBLE);
            HashMap<Integer, List<Integer>> allGameNotifications = localStorage.getNotificationsForGame();
            HashMap<Integer, List<Integer>> allLineSubNotifications = localStorage.getNotificationsForLineSub();
            // containsKey is checked before get, so size is only called on a list that was stored
            // for this game.
            if ((allGameNotifications != null && allGameNotifications.containsKey(updatedGame.GameID) && allGameNotifications.get(updatedGame.GameID).size() > 0) ||
                    (allLineSubNotifications != null && allLineSubNotifications.containsKey(updatedGame.GameID) && allLineSubNotifications.get(updatedGame.GameID).size() > 0)) {
                btnSetAlerts.setImageResource(R.drawable.ic_alert_selected);
            } else {
                btnSetAlerts.setImageResource(R.drawable.ic_alert_normal);
            }
        } else {
            btnSetAlerts.setVisibility(View.INVISIBLE);
        }

        // Only show the progressbar when we are reloading data for this game
        btnRefresh.setVisibility(View.INVISIBLE);
        progressBarRefresh.setVisibility(View.INVISIBLE);

        // Update the reload button
        if (updatedGame != null) {
            if (forReload)
                progressBarRefresh.setVisibility(View.VISIBLE);
            else
                btnRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the pending poll before fetching again, and the poll restarts when that response
     * arrives. The page itself is refreshed here as well because the fetch redraws only after its
     * response. A changed show-plays flag rebuilds the URL through displayGameDetails, otherwise
     * every league except 1 reloads the current page.
     */
    @Override
    public void onRefresh() {
        // Stop the scheduled update before requesting the game again
        if (gameHandler != null)
            gameHandler.removeCallbacks(gameRunnable);

        getGameData(gameId);

        if (showPlaysChanged) {
            displayGameDetails(game);
            showPlaysChanged = false;
        } else if (game != null && game.League_2 != 1) {
            webViewGameDetails.reload();
        }
    }

    /**
     * getGameData cancels nothing once a request is done, so a cancelled request here means onStop
     * stopped it. Only then does polling start again. On the first resume the request from
     * onActivityCreated is still live and is not repeated.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateToolbar(game, false);
        if (requestGame != null && requestGame.isCanceled()) {
            getGameData(gameId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops polling and cancels the game request. onResume starts polling
        // again through getGameData.
        if (gameHandler != null)
            gameHandler.removeCallbacks(gameRunnable);
        if (requestGame != null)
            requestGame.cancel();
    }
}
