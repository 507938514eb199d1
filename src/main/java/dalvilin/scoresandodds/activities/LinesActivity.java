/*
 * Shows odds lines for one event, with three toolbar buttons that choose sportsbook, line type and
 * line subtype. onCreate reads the event kind and the starting choices from the Intent. Tennis
 * matches load straight from the JSON extra, while games and combat matches are fetched again
 * through GamesService before loadOddsDetails settles the subtype, sets the title and shows the
 * OddsFragment. A button tap opens a SliderUpFragment over the odds, and a choice posted on the
 * event bus updates the fields, closes the slider and reloads the odds fragment. mSliderUpShowing
 * records which slider is open and drives both the button states and Back; onStop cancels an
 * unfinished fetch and onStart starts it again.
 */
package dalvilin.scoresandodds.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.events.EventsGames;
import dalvilin.scoresandodds.fragments.OddsFragment;
import dalvilin.scoresandodds.fragments.SliderUpFragment;
import dalvilin.scoresandodds.fragments.protocols.GamesTouchListener;
import dalvilin.scoresandodds.fragments.protocols.PopUpStateListener;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.model.CombatMatch;
import dalvilin.sportsdata.model.Event;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.TennisMatch;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.GamesService;
import dalvilin.sportslib.utils.ApplicationUtils;
import dalvilin.sportslib.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinesActivity extends AppCompatActivity implements GamesTouchListener, View.OnClickListener {

    /**
     * Values of mSliderUpShowing, also passed to SliderUpFragment.newInstance as the slider kind;
     * SHOW_NOTHING means no slider is open.
     */
    private static final int SHOW_NOTHING = -1;
    private static final int SHOW_SPORTSBOOK = 1;
    private static final int SHOW_LINE_TYPES = 2;
    private static final int SHOW_LINE_SUB_TYPES = 3;

    private TextView btnSportsbooks;
    private TextView btnLineTypes;
    private TextView btnLineSubTypes;

    /**
     * Filled only with the user's selected sportsbooks that exist in the stored list; when the
     * current id has no entry, updateToolbarButtons leaves the sportsbook button text unchanged.
     */
    private SparseArray<String> mSportsbookNames;

    private LocalStorage localStorage;

    /**
     * Current choices sent to OddsFragment. Here -1 means unset until onCreate gives the
     * sportsbook and line type defaults, or loadOddsDetails resolves the subtype.
     */
    private int sportbookId;
    private int lineType;
    private int lineSubType;

    private Event event;

    /**
     * Starts at the field default 0, which matches no SHOW_ constant, so the first
     * showPopupMenu(SHOW_NOTHING) call is not skipped by its equality check.
     */
    private int mSliderUpShowing;

    /**
     * Set only when a new OddsFragment is created; it hears of slider expand and collapse 200 ms
     * after each change.
     */
    private PopUpStateListener mPopUpStateListener;

    private ProgressDialog progressDialog;
    private GamesService gamesService;
    /**
     * Kept so onStop can cancel a pending fetch and onStart can see that it was cancelled.
     */
    private Call<Game> requestGame;
    private Call<CombatMatch> requestCombatMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lines);

        localStorage = LocalStorage.from(this);

        // gameID is checked first, so an Intent carrying several ids is read as a game; the id
        // only chooses the parser for EXTRA_EVENT.
        int gameId = getIntent().getIntExtra("gameID", -1);
        int tennisMatchId = getIntent().getIntExtra("EXTRA_TENNIS_MATCH_ID", -1);
        int combatMatchId = getIntent().getIntExtra("EXTRA_COMBAT_MATCH_ID", -1);
        String eventJson = getIntent().getStringExtra("EXTRA_EVENT");
        if (gameId != -1) {
            event = Game.fromJson(eventJson);
        } else if (tennisMatchId != -1) {
            event = TennisMatch.fromJson(eventJson);
        } else if (combatMatchId != -1) {
            event = CombatMatch.fromJson(eventJson);
        }
        sportbookId = getIntent().getIntExtra("EXTRA_SPORTBOOK_ID", -1);
        lineType = getIntent().getIntExtra("EXTRA_LINE_TYPE", -1);
        lineSubType = getIntent().getIntExtra("EXTRA_LINE_SUBTYPE", -1);
        // A missing sportsbook becomes the first one from OddsApplicationUtils, and a missing line
        // type becomes 1, shown as "Game" or "Match". The subtype stays -1 here because its
        // default depends on the league, which loadOddsDetails reads.
        if (sportbookId == -1) {
            sportbookId = OddsApplicationUtils.getFirstSportsbook().getId();
        }
        if (lineType == -1) {
            lineType = 1; //default
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        btnSportsbooks = findViewById(R.id.btnSportsbooks);
        btnLineTypes = findViewById(R.id.btnLineTypes);
        btnLineSubTypes = findViewById(R.id.btnLineSubTypes);

        btnSportsbooks.setOnClickListener(this);
        btnLineTypes.setOnClickListener(this);
        btnLineSubTypes.setOnClickListener(this);

        mSportsbookNames = new SparseArray<>();

        final List<Sportsbook> sportsbooks = localStorage.getSportsbooks();
        // Selected ids with no match in the stored list are skipped, so the map can hold fewer
        // names than were selected.
        for(int sportsbookId : localStorage.getSelectedSportsbooksIds()){
            Sportsbook sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, sportsbookId);
            if(sportsbook != null)
                mSportsbookNames.put(sportsbook.getId(), sportsbook.getName());
        }

        // Tennis uses the parsed JSON as it is; for games and combat matches the parsed event is
        // replaced when the fetched copy arrives.
        if (tennisMatchId != -1) {
            loadOddsDetails();
        } else {
            getEventInfo(gameId, combatMatchId);
        }
    }

    /**
     * The service is built once and reused when onStart restarts a fetch. The dialog is also built
     * once and shown again later; it is cancelable, and cancelling it finishes the activity.
     */
    private void getEventInfo(int gameId, int combatMatchId) {
        if(gamesService == null)
            gamesService = RestClient.getRetrofit(this).create(GamesService.class);
        if(progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.game_activity_loading),
                    true, true, dialog -> LinesActivity.this.finish());
        } else {
            progressDialog.show();
        }
        if (gameId != -1) {
            getGame(gameId);
        } else if (combatMatchId != -1) {
            getCombatMatch(combatMatchId);
        }
    }

    private void getGame(int gameId) {
        requestGame = gamesService.getGame(gameId, null, 1);
        requestGame.enqueue(new Callback<Game>() {
            @Override
            public void onResponse(Call<Game> call, Response<Game> response) {
                // Every response dismisses the dialog. A success with a body replaces event and
                // continues to loadOddsDetails, while an HTTP error or an empty body shows a
                // message and finishes.
                dismissProgress();

                if(response.isSuccessful() && response.body() != null) {
                    event = response.body();
                    loadOddsDetails();
                } else {
                    handleErrorResponse();
                }
            }

            @Override
            public void onFailure(Call<Game> call, Throwable t) {
                // A call cancelled by onStop is ignored here, so stopping mid-load neither shows
                // an error nor closes the activity.
                if (!call.isCanceled()) {
                    dismissProgress();
                    handleErrorResponse();
                }
            }
        });
    }

    private void getCombatMatch(int combatMatchId) {
        requestCombatMatch = gamesService.getCombatMatch(combatMatchId, null);
        requestCombatMatch.enqueue(new Callback<CombatMatch>() {
            @Override
            public void onResponse(Call<CombatMatch> call, Response<CombatMatch> response) {
                dismissProgress();

                if(response.isSuccessful() && response.body() != null) {
                    event = response.body();
                    loadOddsDetails();
                } else {
                    handleErrorResponse();
                }
            }

            @Override
            public void onFailure(Call<CombatMatch> call, Throwable t) {
                if (!call.isCanceled()) {
                    dismissProgress();
                    handleErrorResponse();
                }
            }
        });
    }

    /**
     * Shared by error responses and network failures: the message is shown and the activity is
     * closed.
     */
    private void handleErrorResponse() {
        UIUtils.showMessage(this, "Error loading");
        finish();
    }

    private void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void loadOddsDetails() {
        // Combat matches get league 59 before the league is used for the subtype lookup, the sport
        // id and the slider.
        if (event instanceof CombatMatch) {
            event.League_2 = 59;
        }

        if (lineSubType == -1) {
            // The per-league stored subtype is used only when EXTRA_LINE_SUBTYPE was absent. A
            // stored 4 becomes 2 for leagues 1 and 6 and 1 for any other league, e.g. league 3
            // with a stored 4 ends with subtype 1.
            lineSubType = localStorage.getLineSubTypeForLeague(event.League_2);

            // Subtype 4 falls back to a league-specific default
            if(lineSubType == 4) {
                if(event.League_2 != 1 && event.League_2 != 6) {
                    lineSubType = 1;
                } else {
                    lineSubType = 2;
                }
            }
        }

        // Uses the same title formats as GameDetailsActivity.setupTitle, now with the fetched
        // event.
        if (getSupportActionBar() != null) {
            if (event instanceof Game) {
                final Game game = (Game) event;
                if (League.isSoccerLeague(event.League_2)) {
                    getSupportActionBar().setTitle(String.format("%s vs %s", game.HomeTeamAbbrev, game.AwayTeamAbbrev));
                } else {
                    getSupportActionBar().setTitle(String.format("%s @ %s", game.AwayTeamAbbrev, game.HomeTeamAbbrev));
                }
            } else if (event instanceof TennisMatch) {
                final TennisMatch match = (TennisMatch) event;
                getSupportActionBar().setTitle(String.format("%s vs. %s", match.Player1ALastName, match.Player2ALastName));
            } else if (event instanceof CombatMatch) {
                final CombatMatch match = (CombatMatch) event;
                getSupportActionBar().setTitle(String.format("%s vs. %s", match.Player1.getLastName(), match.Player2.getLastName()));
            }
        }

        // The first run proceeds because mSliderUpShowing is 0; it refreshes the button text and
        // enables all three buttons, and with no slider fragment present it pops nothing. A second
        // run from an onStart restart reloads the existing odds fragment instead of adding one.
        showPopupMenu(SHOW_NOTHING);
        showOddsLinesFragment();

    }

    /**
     * Button text follows the current choices with an up arrow appended, except that sport ids 6
     * and 8 show line type and subtype without it. The button of the open slider is activated and
     * the other two are disabled; with no slider open, all three are enabled. The activated
     * button's enabled state is left as it was.
     */
    private void updateToolbarButtons(){
        if(mSportsbookNames.get(sportbookId) != null)
            btnSportsbooks.setText(String.format("%s  \u2191", mSportsbookNames.get(sportbookId)));

        final int sportId = League.sportIDFromID(event.League_2);
        if (sportId == 6 || sportId == 8) {
            btnLineTypes.setText(shortTitleForLineType(lineType, event.League_2));
            btnLineSubTypes.setText(OddsApplicationUtils.getLineAbrTitle(lineSubType));
        } else {
            btnLineTypes.setText(String.format("%s  \u2191", shortTitleForLineType(lineType, event.League_2)));
            btnLineSubTypes.setText(String.format("%s  \u2191", OddsApplicationUtils.getLineAbrTitle(lineSubType)));
        }

        btnSportsbooks.setActivated(false);
        btnLineTypes.setActivated(false);
        btnLineSubTypes.setActivated(false);

        if (mSliderUpShowing != SHOW_NOTHING) {
            switch (mSliderUpShowing) {
                case SHOW_SPORTSBOOK:
                    btnSportsbooks.setActivated(true);
                    btnLineTypes.setEnabled(false);
                    btnLineSubTypes.setEnabled(false);
                    break;
                case SHOW_LINE_TYPES:
                    btnSportsbooks.setEnabled(false);
                    btnLineTypes.setActivated(true);
                    btnLineSubTypes.setEnabled(false);
                    break;
                case SHOW_LINE_SUB_TYPES:
                    btnSportsbooks.setEnabled(false);
                    btnLineTypes.setEnabled(false);
                    btnLineSubTypes.setActivated(true);
                    break;
            }
        } else {
            btnSportsbooks.setEnabled(true);
            btnLineTypes.setEnabled(true);
            btnLineSubTypes.setEnabled(true);
        }
    }

    /**
     * Labels depend on the sport id of the league, e.g. type 4 gives "1 P" for sport 4 and "1 Q"
     * otherwise, and type 2 gives "1st 5" for sport 1 and "1 H" otherwise. Type 1 gives "Match"
     * for sports 5, 6 and 8. Unknown types give "n/a".
     */
    private String shortTitleForLineType(int lineType, int leagueID) {
        int sportId = League.sportIDFromID(leagueID);
        switch (lineType) {
            case 1:
                return (sportId == 5
                        || sportId == 6
                        || sportId == 8) ? "Match" : "Game";
            case 2:
                return (sportId == 1) ? "1st 5" : "1 H";
            case 3:
                return "2 H";
            case 4:
                return (sportId == 4) ? "1 P" : "1 Q";
            case 5:
                return (sportId == 4) ? "2 P" : "2 Q";
            case 6:
                return (sportId == 4) ? "3 P" : "3 Q";
            case 7:
                return "4 Q";
            default:
                return "n/a";
        }
    }

    @Override
    public void onBackPressed() {
        // if this is a "pushed" activity (e.g. backstack == 1) then finish the activity entirely
        // otherwise handle backing out of the back stack
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (mSliderUpShowing != SHOW_NOTHING) {
            // Closing the slider this way also clears its state and the toolbar buttons.
            showPopupMenu(SHOW_NOTHING);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same rule as GameDetailsActivity: one back stack entry per tag, and an existing entry is
     * popped back to instead of being added again. Here it is used only for the odds fragment.
     */
    private void doFragmentTransaction(final Fragment fragment, final String backstackTag) {

        if (isFinishing()) return;

        //check if the backstacktag is already in there
        if (getSupportFragmentManager().popBackStackImmediate(backstackTag, 0)) {
            return;
        }

        //otherwise let's go
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.container_fragment, fragment, backstackTag);

        //grab the top fragment (so we can check what to do with it)
        String topStackFragment = null;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            topStackFragment = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        }

        if (topStackFragment != null) {
            //if it's the same tag, don't do anything
            if (!topStackFragment.equals(backstackTag)) {
                transaction.addToBackStack(backstackTag);
            }
        } else {
            transaction.addToBackStack(backstackTag);
        }
        //commit it
        transaction.commit();
        //execute the pending transactions
        getSupportFragmentManager().executePendingTransactions();

    }

    /**
     * The fragment manager is the source of truth: an OddsFragment already under the tag is
     * reloaded with the current choices rather than a second one being added.
     */
    private void showOddsLinesFragment() {
        String backstackTag = OddsFragment.class.getCanonicalName();
        boolean newInstance = false;
        OddsFragment fragment = (OddsFragment) getSupportFragmentManager().findFragmentByTag(backstackTag);
        if(fragment == null) {
            newInstance = true;
        }
        if(newInstance) {
            fragment = OddsFragment.newInstance(event, sportbookId, lineType, lineSubType);
            mPopUpStateListener = fragment;
            doFragmentTransaction(fragment, backstackTag);
        } else {
            updateOddsFragment();
        }
    }

    private void updateOddsFragment() {
        String backstackTag = OddsFragment.class.getCanonicalName();
        OddsFragment oddsFragment = (OddsFragment) getSupportFragmentManager().findFragmentByTag(backstackTag);
        // Does nothing when UIUtils.isFragmentValid rejects the fragment, so the reload is
        // skipped.
        if(UIUtils.isFragmentValid(oddsFragment)) {
            oddsFragment.loadOdds(event, sportbookId, lineType, lineSubType);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lines, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();

        } else if (id == R.id.ic_refresh) {
            // Refresh closes any open slider first, then reloads the odds with the unchanged
            // choices.
            showPopupMenu(SHOW_NOTHING);
            updateOddsFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Delivered on the main thread only while registered, between onStart and onStop. A -1 field
     * keeps the current value, so one event can change any subset of the three choices.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSliderUpChoiceMade(EventsGames.OnSliderUpChoiceMade onSliderUpChoiceMade) {
        if (onSliderUpChoiceMade.getSportsbookId() != -1) {
            sportbookId = onSliderUpChoiceMade.getSportsbookId();
        }
        if (onSliderUpChoiceMade.getLineType() != -1) {
            lineType = onSliderUpChoiceMade.getLineType();
        }
        if (onSliderUpChoiceMade.getLineSubType() != -1) {
            lineSubType = onSliderUpChoiceMade.getLineSubType();
        }

        showPopupMenu(SHOW_NOTHING);
        updateOddsFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationUtils.registerEventBus(this);
        // A load that onStop cancelled before its answer starts again.
        if ((requestGame != null && requestGame.isCanceled())
                || (requestCombatMatch != null && requestCombatMatch.isCanceled())) {
            // The ids are read again from the Intent, and the dialog is shown again while the
            // fetch runs.
            getEventInfo(getIntent().getIntExtra("gameID", -1), getIntent().getIntExtra("EXTRA_COMBAT_MATCH_ID", -1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(android.R.id.content).setKeepScreenOn(localStorage.getDisableSleepState());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered while stopped, so slider choices are not delivered to a hidden screen.
        ApplicationUtils.unregisterEventBus(this);
        // A load still under way (its progress showing) is cancelled, and onStart starts it again.
        // Cancelled calls reach onFailure with isCanceled() true, which skips the error path.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
            if(requestGame != null) {
                requestGame.cancel();
            }
            if(requestCombatMatch != null) {
                requestCombatMatch.cancel();
            }
        }
    }

    /**
     * Returns early when the requested state is already current, so repeated closes cost nothing.
     * Closing pops the top back stack entry only when a valid slider fragment is found. Opening
     * adds the slider over the odds fragment with its own back stack entry, using add rather than
     * replace so the odds stay underneath. In both cases the listener is told 200 ms later.
     */
    private void showPopupMenu(int buttonType) {

        //do we need to update the slider?
        if (mSliderUpShowing == buttonType) return;

        //update with new value
        mSliderUpShowing = buttonType;

        //update ui
        updateToolbarButtons();

        String backstackTag = SliderUpFragment.class.getCanonicalName();

        if (mSliderUpShowing == SHOW_NOTHING) {
            Fragment sliderUpFrag = getSupportFragmentManager().findFragmentByTag(backstackTag);
            if (UIUtils.isFragmentValid(sliderUpFrag)) {
                // The slider is the last entry pushed, so popping the top entry removes it.
                getSupportFragmentManager().popBackStack();
            }

            if (mPopUpStateListener != null)
                new Handler().postDelayed(() -> mPopUpStateListener.onCollapsed(), 200);

        } else {
            //otherwise let's get ready to load up the slider
            Fragment content = SliderUpFragment.newInstance(mSliderUpShowing, event.League_2);

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.bottom_slide_out_y, R.anim.bottom_slide_in_y,
                    R.anim.bottom_slide_out_y, R.anim.bottom_slide_in_y);

            transaction.add(R.id.container_fragment, content, backstackTag);
            transaction.addToBackStack(backstackTag);

            transaction.commit();

            if (mPopUpStateListener != null)
                new Handler().postDelayed(() -> mPopUpStateListener.onExpanded(), 200);

        }

    }

    @Override
    public void onGamesTouched() {
        // A touch on the games closes any open slider.
        showPopupMenu(SHOW_NOTHING);
    }

    @Override
    public void onClick(View v) {
        // The line type and subtype sliders open only for Game events; other taps leave
        // requestedSlider at SHOW_NOTHING and change nothing.
        int requestedSlider = SHOW_NOTHING;
        if (v == btnSportsbooks) {
            requestedSlider = SHOW_SPORTSBOOK;
        } else if (v == btnLineTypes) {
            if (event instanceof Game) {
                requestedSlider = SHOW_LINE_TYPES;
            }
        } else if (v == btnLineSubTypes) {
            if (event instanceof Game) {
                requestedSlider = SHOW_LINE_SUB_TYPES;
            }
        }

        if (requestedSlider != SHOW_NOTHING) {
            // Tapping the button of the open slider closes it, e.g. with the sportsbook slider
            // showing, another sportsbook tap requests SHOW_NOTHING.
            requestedSlider = requestedSlider != mSliderUpShowing ? requestedSlider : SHOW_NOTHING;
            showPopupMenu(requestedSlider);
        }
    }
}
