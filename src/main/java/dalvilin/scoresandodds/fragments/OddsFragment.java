/*
 * A fragment that shows one sporting event's names, start status, current price for one line sub
 * type, and a web page of line history. newInstance packs the event as JSON plus a type-specific
 * id. onActivityCreated rebuilds the event and calls loadOdds. loadOdds fills names and headers
 * synchronously, starts a Retrofit request whose first result goes to displayOdds, and loads the
 * history page into the WebView. The request is kept in requestOdds so a later load or onStop can
 * cancel it, and the host activity's PopUpStateListener callbacks toggle the tap-catching shadow
 * overlay.
 */
package dalvilin.scoresandodds.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.fragments.protocols.GamesTouchListener;
import dalvilin.scoresandodds.fragments.protocols.PopUpStateListener;
import dalvilin.scoresandodds.network.GamesWithOddsService;
import dalvilin.scoresandodds.util.EventsTracking;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.model.CombatMatch;
import dalvilin.sportsdata.model.Event;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameOdds;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.TennisMatch;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportslib.utils.UIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OddsFragment extends Fragment implements PopUpStateListener {
    /**
     * Prefix for the line-history page URL assembled in showLinesWebView.
     */
    private static final String BASE_URL = "https://www.oddsprovider.example/sportsdata";

    private TextView tvStatus;
    private TextView tvTeam1Line;
    private TextView tvTeam2Line;
    private TextView tvTeam1Name;
    private TextView tvTeam2Name;
    private TextView tvTeam1LineID;
    private TextView tvTeam2LineID;
    private TextView tvDrawTitle;
    private TextView tvDrawLine;
    private TextView tvOverUnderNoLine;
    private TextView tvTeam1Header;
    private TextView tvTeam2Header;
    private TextView tvHeaderDrawTitle;
    private View viewShadow;
    private View layoutOddsView;
    private WebView webViewLines;
    private View progressView;

    /**
     * Created on the first getEventOdds call and reused after that; requestOdds holds the most
     * recent call so it can be cancelled.
     */
    private GamesWithOddsService oddsService;
    private Call<List<GameOdds>> requestOdds;

    /**
     * Set from the host context in onAttach and left null when the host does not implement the
     * interface, which is why the shadow click checks for null.
     */
    private GamesTouchListener gamesTouchListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is caught and only printed, so the fragment still works without a
        // listener.
        try {
            gamesTouchListener = (GamesTouchListener) context;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exactly one id key is written per event type, and onActivityCreated picks the class to
     * deserialize from by which key is present. Game uses "gameID", while the others use EXTRA_
     * keys, so readers must match these names. An event of any other type gets no id key.
     */
    public static OddsFragment newInstance(Event event, int sportsbookID, int lineType, int lineSubType) {
        OddsFragment oddsFragment = new OddsFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_EVENT", event.toJson());
        if(event instanceof Game) {
            args.putInt("gameID", ((Game) event).GameID);
        } else if(event instanceof TennisMatch) {
            args.putInt("EXTRA_TENNIS_MATCH_ID", ((TennisMatch) event).MatchID);
        } else if(event instanceof CombatMatch) {
            args.putInt("EXTRA_COMBAT_MATCH_ID", ((CombatMatch) event).MatchID);
        }
        args.putInt("EXTRA_SPORTBOOK_ID", sportsbookID);
        args.putInt("EXTRA_LINE_TYPE", lineType);
        args.putInt("EXTRA_LINE_SUBTYPE", lineSubType);
        oddsFragment.setArguments(args);

        return oddsFragment;
    }

    public OddsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_odds, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.tvTeam1LineID = view.findViewById(R.id.tvTeam1LineID);
        this.tvTeam2LineID = view.findViewById(R.id.tvTeam2LineID);
        this.tvTeam1Name = view.findViewById(R.id.tvTeam1Name);
        this.tvTeam2Name = view.findViewById(R.id.tvTeam2Name);
        this.tvDrawTitle = view.findViewById(R.id.tvDrawTitle);
        this.tvTeam1Line = view.findViewById(R.id.tvTeam1Line);
        this.tvTeam2Line = view.findViewById(R.id.tvTeam2Line);
        this.tvDrawLine = view.findViewById(R.id.tvDrawLine);
        this.tvOverUnderNoLine = view.findViewById(R.id.tvOverUnderNoLine);
        this.tvStatus = view.findViewById(R.id.tvStatus);
        this.layoutOddsView = view.findViewById(R.id.layoutOddsView);
        this.webViewLines = view.findViewById(R.id.webViewLines);
        this.tvTeam1Header = view.findViewById(R.id.tvTeam1Header);
        this.tvTeam2Header = view.findViewById(R.id.tvTeam2Header);
        this.tvHeaderDrawTitle = view.findViewById(R.id.tvHeaderDrawTitle);
        this.progressView = view.findViewById(R.id.progress_circular);
        this.viewShadow = view.findViewById(R.id.viewShadow);
        // Taps on the shadow overlay are passed to the host. The overlay is visible only between
        // onExpanded and onCollapsed.
        this.viewShadow.setOnClickListener(v -> {
            if(gamesTouchListener != null) {
                gamesTouchListener.onGamesTouched();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventsTracking.trackEvent("5");

        if (getArguments() != null) {
            Event event = null;
            String serialized = getArguments().getString("EXTRA_EVENT");
            // -1 is the "key absent" default. The checks run Game, then tennis, then combat, so
            // the first id found decides the fromJson used.
            int gameID = getArguments().getInt("gameID", -1);
            int tennisMatchID = getArguments().getInt("EXTRA_TENNIS_MATCH_ID", -1);
            int combatMatchID = getArguments().getInt("EXTRA_COMBAT_MATCH_ID", -1);
            if(gameID != -1) {
                event = Game.fromJson(serialized);
            } else if(tennisMatchID != -1) {
                event = TennisMatch.fromJson(serialized);
            } else if(combatMatchID != -1) {
                event = CombatMatch.fromJson(serialized);
            }
            // getInt returns 0 for a missing sportsbook or line key, since no default is given
            // here.
            loadOdds(event, getArguments().getInt("EXTRA_SPORTBOOK_ID"), getArguments().getInt("EXTRA_LINE_TYPE"), getArguments().getInt("EXTRA_LINE_SUBTYPE"));
        }
    }

    /**
     * Public so the host can reload the same views for a new selection. The steps run in this
     * order: headers and names, then the request (which clears old prices), then the history page.
     */
    public void loadOdds(Event event, int sportsbookID, int lineType, int lineSubType) {
        displayEventInfo(event, lineSubType);
        getEventOdds(event, sportsbookID, lineType, lineSubType);
        showLinesWebView(event, sportsbookID, lineType, lineSubType);
    }

    private void getEventOdds(Event event, int sportsbookID, int lineType, int lineSubType) {
        // On a repeat load the previous call is cancelled first, so a late answer for the old
        // selection does not reach onResponse and overwrite the new one.
        if(oddsService == null) {
            oddsService = RestClient.getRetrofit(getActivity()).create(GamesWithOddsService.class);
        } else {
            if(requestOdds != null) {
                requestOdds.cancel();
                requestOdds = null;
            }
        }

        if(event instanceof Game) {
            requestOdds = oddsService.getGameOdds(((Game) event).GameID, sportsbookID, lineType);
        } else if(event instanceof TennisMatch) {
            requestOdds = oddsService.getTennisMatchOdds(((TennisMatch) event).MatchID, sportsbookID, lineType);
        } else if(event instanceof CombatMatch) {
            requestOdds = oddsService.getCombatMatchOdds(((CombatMatch) event).MatchID, sportsbookID, lineType);
        }

        // requestOdds stays null for an event that is none of the three types; then no request is
        // sent and the views are not cleared.
        if(requestOdds != null) {
            // Old prices are blanked before the request so stale values are not shown while it
            // runs.
            tvTeam1Line.setText(null);
            tvTeam2Line.setText(null);
            tvOverUnderNoLine.setVisibility(View.GONE);

            requestOdds.enqueue(new Callback<List<GameOdds>>() {
                @Override
                public void onResponse(Call<List<GameOdds>> call, Response<List<GameOdds>> response) {
                    // Only the first GameOdds in the list is shown. An empty list, an unsuccessful
                    // response, or a failure (including a cancel) leaves the lines blank, because
                    // onFailure does nothing.
                    if(response.isSuccessful() && response.body() != null) {
                        List<GameOdds> oddsList = response.body();
                        if(oddsList.size() > 0) {
                            displayOdds(event, oddsList.get(0), lineSubType);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<GameOdds>> call, Throwable t) {

                }
            });
        }
    }

    private void displayEventInfo(Event event, int lineSubType) {
        // Names follow the same order the prices use in displayOdds: soccer puts home in slot 1,
        // and every other sport puts away first.
        boolean isGame = event instanceof Game;
        if(isGame) {
            Game game = (Game) event;
            if (League.isSoccerLeague(event.League)) {
                tvTeam1Name.setText(game.HomeTeamName);
                tvTeam2Name.setText(game.AwayTeamName);
                // Line ids are written only when present. A null id leaves whatever text a
                // previous load put there.
                if (game.HomeLineID != null) {
                    tvTeam1LineID.setText(String.valueOf(game.HomeLineID));
                }
                if (game.AwayLineID != null) {
                    tvTeam2LineID.setText(String.valueOf(game.AwayLineID));
                }
            } else {
                tvTeam1Name.setText(game.AwayTeamName);
                tvTeam2Name.setText(game.HomeTeamName);
                if (game.AwayLineID != null) {
                    tvTeam1LineID.setText(String.valueOf(game.AwayLineID));
                }
                if (game.HomeLineID != null) {
                    tvTeam2LineID.setText(String.valueOf(game.HomeLineID));
                }
            }
        } else if(event instanceof TennisMatch) {
            TennisMatch tennisMatch = (TennisMatch) event;
            tvTeam1Name.setText(String.format("%s %s", tennisMatch.Player1AFirstName, tennisMatch.Player1ALastName));
            tvTeam2Name.setText(String.format("%s %s", tennisMatch.Player2AFirstName, tennisMatch.Player2ALastName));
            if (tennisMatch.Player1LineID != null) {
                tvTeam1LineID.setText(String.valueOf(tennisMatch.Player1LineID));
            }
            if (tennisMatch.Player2LineID != null) {
                tvTeam2LineID.setText(String.valueOf(tennisMatch.Player2LineID));
            }
        } else if(event instanceof CombatMatch) {
            CombatMatch combatMatch = (CombatMatch) event;
            tvTeam1Name.setText(String.format("%s %s", combatMatch.Player1.getFirstName(), combatMatch.Player1.getLastName()));
            tvTeam2Name.setText(String.format("%s %s", combatMatch.Player2.getFirstName(), combatMatch.Player2.getLastName()));
        }

        // Combat matches get no status line, so tvStatus keeps its previous text for them.
        boolean isCombat = (event instanceof CombatMatch);
        if(!isCombat) {
            // gameDateCal starts at the current moment and is moved to compare days. For example,
            // on the 10th it is tested against the 10th, then shifted -1 to the 9th, then +2 to
            // the 11th. All of this uses the default time zone.
            GregorianCalendar gameDateCal = new GregorianCalendar();
            GregorianCalendar eventDate = new GregorianCalendar();
            eventDate.setTime(event.getStartTime());

            String status = "";
            if (datesEqual(gameDateCal, eventDate)) {
                // Only the "today" wording uses the abbreviated time format; yesterday and
                // tomorrow use FORMAT_SHOW_TIME alone.
                status = event.StartTimeTBD ? getString(R.string.game_details_fragment_today_to_be_defined) : getString(R.string.game_details_fragment_today_at) + " " + DateUtils.formatDateTime(getActivity(), event.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME);
            } else {
                gameDateCal.add(GregorianCalendar.DAY_OF_MONTH, -1);
                if (datesEqual(gameDateCal, eventDate)) {
                    status = event.StartTimeTBD ? getString(R.string.game_details_fragment_yesterday_to_be_defined) : getString(R.string.game_details_fragment_yesterday_at) + " " + DateUtils.formatDateTime(getActivity(), event.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME);
                } else {
                    gameDateCal.add(GregorianCalendar.DAY_OF_MONTH, 2);
                    if (datesEqual(gameDateCal, eventDate)) {
                        status = event.StartTimeTBD ? getString(R.string.game_details_fragment_tomorrow_to_be_defined) : getString(R.string.game_details_fragment_tomorrow_at) + " " + DateUtils.formatDateTime(getActivity(), event.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME);
                    } else {
                        // Any other day shows a numeric weekday and date without the year,
                        // followed by either the to-be-defined text or " @ " and the time.
                        status = event.StartTimeTBD ? DateUtils.formatDateTime(getActivity(), event.getStartTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE) + " " + getString(R.string.game_details_fragment_to_be_defined) : DateUtils.formatDateTime(getActivity(), event.getStartTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE) + " @ " + DateUtils.formatDateTime(getActivity(), event.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME);
                    }
                }
            }
            tvStatus.setText(status);
        }

        // sportID picks the header order below. Sub types other than 1, 2 and 3 leave the headers
        // untouched.
        int sportID = League.sportIDFromID(event.League);
        // sport 5 lists the home team first and has a draw column on line sub type 2
        switch (lineSubType) {
            case 2:
                if(isGame) {
                    Game game = (Game) event;
                    if(sportID == 5) {
                        tvTeam1Header.setText(game.HomeTeamAbbrev);
                        tvTeam2Header.setText(game.AwayTeamAbbrev);
                    } else {
                        tvTeam1Header.setText(game.AwayTeamAbbrev);
                        tvTeam2Header.setText(game.HomeTeamAbbrev);
                    }
                } else if(event instanceof TennisMatch) {
                    // Headers are the uppercased first initial, included only when the first name
                    // is non-empty, followed by the last-name initial. For example, "Ana Lopez"
                    // gives "AL" and a null first name gives "L". The last name must be non-empty,
                    // or substring(0, 1) throws.
                    TennisMatch tennisMatch = (TennisMatch) event;
                    StringBuilder name1 = new StringBuilder();
                    if(tennisMatch.Player1AFirstName != null && tennisMatch.Player1AFirstName.length() > 0) {
                        name1.append(tennisMatch.Player1AFirstName.substring(0, 1).toUpperCase(Locale.getDefault()));
                    }
                    name1.append(tennisMatch.Player1ALastName.substring(0, 1).toUpperCase(Locale.getDefault()));
                    tvTeam1Header.setText(name1.toString());
                    StringBuilder name2 = new StringBuilder();
                    if(tennisMatch.Player2AFirstName != null && tennisMatch.Player2AFirstName.length() > 0) {
                        name2.append(tennisMatch.Player2AFirstName.substring(0, 1).toUpperCase(Locale.getDefault()));
                    }
                    name2.append(tennisMatch.Player2ALastName.substring(0, 1).toUpperCase(Locale.getDefault()));
                    tvTeam2Header.setText(name2.toString());
                } else if(isCombat) {
                    CombatMatch combatMatch = (CombatMatch) event;
                    StringBuilder name1 = new StringBuilder();
                    if(combatMatch.Player1.getFirstName() != null && combatMatch.Player1.getFirstName().length() > 0) {
                        name1.append(combatMatch.Player1.getFirstName().substring(0, 1).toUpperCase(Locale.getDefault()));
                    }
                    name1.append(combatMatch.Player1.getLastName().substring(0, 1).toUpperCase(Locale.getDefault()));
                    tvTeam1Header.setText(name1.toString());
                    StringBuilder name2 = new StringBuilder();
                    if(combatMatch.Player2.getFirstName() != null && combatMatch.Player2.getFirstName().length() > 0) {
                        name2.append(combatMatch.Player2.getFirstName().substring(0, 1).toUpperCase(Locale.getDefault()));
                    }
                    name2.append(combatMatch.Player2.getLastName().substring(0, 1).toUpperCase(Locale.getDefault()));
                    tvTeam2Header.setText(name2.toString());
                }
                break;
            case 1:
                if(isGame) {
                    Game game = (Game) event;
                    if (sportID == 5) {
                        tvTeam1Header.setText(game.HomeTeamAbbrev);
                        tvTeam2Header.setText(game.AwayTeamAbbrev);
                    } else {
                        tvTeam1Header.setText(game.AwayTeamAbbrev);
                        tvTeam2Header.setText(game.HomeTeamAbbrev);
                    }
                } else if(event instanceof TennisMatch) {
                    // Shows up to the first three letters of each last name, so "Lopez" gives
                    // "Lop" and "Li" stays "Li". Combat matches have no branch here, so their
                    // headers keep earlier text.
                    TennisMatch tennisMatch = (TennisMatch) event;
                    tvTeam1Header.setText(tennisMatch.Player1ALastName.substring(0, Math.min(3, tennisMatch.Player1ALastName.length())));
                    tvTeam2Header.setText(tennisMatch.Player2ALastName.substring(0, Math.min(3, tennisMatch.Player2ALastName.length())));
                }
                break;
            case 3:
                // Fixed labels: slot 1 shows the over price and slot 2 the under price, as
                // displayOdds writes them.
                tvTeam1Header.setText("over");
                tvTeam2Header.setText("under");
                break;
        }

        // The draw column appears only for sport 5 on sub type 2. Both branches set the header
        // widths explicitly so that reused views don't keep the width from the other layout.
        if(sportID == 5 && lineSubType == 2) {
            tvHeaderDrawTitle.setVisibility(View.VISIBLE);
            int headerWidth = (int)getResources().getDimension(R.dimen.odds_webview_header_width_with_draw);
            ViewGroup.LayoutParams params = tvTeam1Header.getLayoutParams();
            params.width = headerWidth;
            tvTeam1Header.setLayoutParams(params);
            params = tvTeam2Header.getLayoutParams();
            params.width = headerWidth;
            tvTeam2Header.setLayoutParams(params);
        } else {
            tvHeaderDrawTitle.setVisibility(View.GONE);
            int headerWidth = (int)getResources().getDimension(R.dimen.odds_webview_header_width_original);
            ViewGroup.LayoutParams params = tvTeam1Header.getLayoutParams();
            params.width = headerWidth;
            tvTeam1Header.setLayoutParams(params);
            params = tvTeam2Header.getLayoutParams();
            params.width = headerWidth;
            tvTeam2Header.setLayoutParams(params);
        }
    }

    /**
     * Compares the year, month and day fields only, so the time of day is ignored. The boxed
     * Boolean is unboxed where the if statements test it.
     */
    private Boolean datesEqual(GregorianCalendar gameDateCal, GregorianCalendar eventDate) {
        return gameDateCal.get(GregorianCalendar.YEAR) == eventDate.get(GregorianCalendar.YEAR) && gameDateCal.get(GregorianCalendar.MONTH) == eventDate.get(GregorianCalendar.MONTH) && gameDateCal.get(GregorianCalendar.DAY_OF_MONTH) == eventDate.get(GregorianCalendar.DAY_OF_MONTH);
    }

    /**
     * Padding and the draw views are reset on every call because showNoLine and an earlier
     * moneyline may have changed them.
     */
    private void displayOdds(Event event, GameOdds gameOdds, int lineSubType) {
        tvOverUnderNoLine.setPadding(0, 0, 0, 0);
        tvDrawTitle.setVisibility(View.GONE);
        tvDrawLine.setVisibility(View.GONE);
        layoutOddsView.setVisibility(View.VISIBLE);
        switch (lineSubType) {
            case 1:
                // Spread needs both sides' prices; otherwise the whole odds block is swapped for
                // the no-line text.
                if (gameOdds.AwayPointsLine == null || gameOdds.HomePointsLine == null) {
                    showNoLine();
                } else {
                    if (League.isSoccerLeague(event.League)) {
                        oddsForSpread(gameOdds.getHomePoints(), gameOdds.HomePointsLine, tvTeam1Line);
                        oddsForSpread(gameOdds.getAwayPoints(), gameOdds.AwayPointsLine, tvTeam2Line);
                    } else {
                        oddsForSpread(gameOdds.getAwayPoints(), gameOdds.AwayPointsLine, tvTeam1Line);
                        oddsForSpread(gameOdds.getHomePoints(), gameOdds.HomePointsLine, tvTeam2Line);
                    }
                }
                break;
            case 2:
                // Moneyline prices. The draw pair is shown only when DrawLine is non-null, and
                // stays hidden from the reset above otherwise.
                if (gameOdds.AwayLine == null || gameOdds.HomeLine == null) {
                    showNoLine();
                } else {
                    if (League.isSoccerLeague(event.League)) {
                        tvTeam1Line.setText(OddsApplicationUtils.formatOdds(getActivity(), gameOdds.HomeLine));
                        tvTeam2Line.setText(OddsApplicationUtils.formatOdds(getActivity(), gameOdds.AwayLine));
                    } else {
                        tvTeam1Line.setText(OddsApplicationUtils.formatOdds(getActivity(), gameOdds.AwayLine));
                        tvTeam2Line.setText(OddsApplicationUtils.formatOdds(getActivity(), gameOdds.HomeLine));
                    }
                    if(gameOdds.DrawLine != null) {
                        tvDrawTitle.setVisibility(View.VISIBLE);
                        tvDrawLine.setVisibility(View.VISIBLE);
                        tvDrawLine.setText(OddsApplicationUtils.formatOdds(getActivity(), gameOdds.DrawLine));
                    }
                }
                break;
            case 3:
                if (gameOdds.OverUnder == null) {
                    showNoLine();
                } else {
                    // The total itself goes into the same view that showNoLine uses for its
                    // message, with no extra padding here.
                    tvOverUnderNoLine.setVisibility(View.VISIBLE);
                    double lineVal = gameOdds.OverUnder;
                    char fractionalChar = OddsApplicationUtils.fractionalCharacterForLine(lineVal);
                    if (fractionalChar > 0) {
                        // The whole part comes from an int cast, which truncates toward zero,
                        // followed by the helper's fractional character when it returns a non-zero
                        // char.
                        String lineStr = String.format(Locale.getDefault(), "%d%c", (int) lineVal, fractionalChar);
                        tvOverUnderNoLine.setText(lineStr);
                    } else {
                        tvOverUnderNoLine.setText(String.format(Locale.getDefault(),"%d", (int) lineVal));
                    }

                    tvTeam1Line.setText(OddsApplicationUtils.formatOdds(getActivity(), gameOdds.OverLine));
                    tvTeam2Line.setText(OddsApplicationUtils.formatOdds(getActivity(), gameOdds.UnderLine));
                }
                break;
        }
    }

    private void showLinesWebView(Event event, int sportsbookID, int lineType, int lineSubType) {
        TimeZone timeZone = TimeZone.getDefault();
        Date date = new Date();
        // Stays 0 for an event that is none of the three known types.
        int eventID = 0;

        if(event instanceof Game) {
            Game game = (Game) event;
            eventID = game.GameID;
        } else if(event instanceof TennisMatch) {
            TennisMatch tennisMatch = (TennisMatch) event;
            eventID = tennisMatch.MatchID;
        } else if(event instanceof CombatMatch) {
            CombatMatch combatMatch = (CombatMatch) event;
            eventID = combatMatch.MatchID;
        }

        // The theme word is concatenated in before formatting, so the remaining nine placeholders
        // map in order to the nine arguments below.
        String formatLink = "%s/LineHistory.aspx?leagueID=%d&eventID=%d&lineType=%d&lineSubType=%d&sportsbookID=%d&oddsFormat=%d&platform=android&theme=" + (UIUtils.isMaterialDarkTheme(requireActivity()) ? "dark" : "light") + "&timeZone=%s&timeZoneOffset=%d&displayAd=0";
        // Locale.US keeps the digits ASCII in the query. The offset is in minutes for the current
        // instant (so daylight time counts); for example, -18000000 ms / 60000 = -300. The zone's
        // long display name is URL-encoded.
        String url = String.format(Locale.US, formatLink, BASE_URL, event.League, eventID, lineType, lineSubType, sportsbookID, LocalStorage.from(getContext()).getOddsFormat(), Uri.encode(timeZone.getDisplayName(false, TimeZone.LONG, Locale.getDefault())), timeZone.getOffset(date.getTime()) / 60000);
        Timber.e("%s", url);
        // The page is hidden until onPageFinished shows it; meanwhile the progress view is visible
        // from onPageStarted. JavaScript is enabled for the loaded page.
        webViewLines.setVisibility(View.INVISIBLE);
        webViewLines.getSettings().setJavaScriptEnabled(true);
        webViewLines.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
                webViewLines.setVisibility(View.VISIBLE);
            }
        });
        webViewLines.loadUrl(url);
    }

    /**
     * Hides the price layout and reuses tvOverUnderNoLine for the message, adding padding that
     * displayOdds resets to 0 on its next call.
     */
    private void showNoLine() {
        layoutOddsView.setVisibility(View.GONE);
        tvOverUnderNoLine.setText("no line");
        tvOverUnderNoLine.setPadding(10, 10, 50, 10);
        tvOverUnderNoLine.setVisibility(View.VISIBLE);
    }

    /**
     * Used for either side. The sign and whole part come first, then the fractional character,
     * then the price in parentheses. For example, 3.0 gives "+3", -7.0 gives "-7", and 0 gives
     * "PK".
     */
    private void oddsForSpread(double points, int lineVal, TextView tvLine) {
        StringBuilder sb = new StringBuilder();
        if (points > 0) {
            // For |points| below 1, the int cast gives 0, so only the sign is written. For
            // example, 0.5 yields "+" followed by the fractional character.
            if ((int) points != 0) {
                sb.append(String.format(Locale.getDefault(),"+%d", (int) points));
            } else {
                sb.append("+");
            }
        } else if (points < 0) {
            if ((int) points != 0) {
                sb.append(String.format(Locale.getDefault(),"%d", (int) points));
            } else {
                sb.append("-");
            }
        } else {
            sb.append("PK");
        }
        char fractionalChar = OddsApplicationUtils.fractionalCharacterForLine(points);
        if(fractionalChar > 0) {
            sb.append(fractionalChar);
        }
        sb.append(" (").append(OddsApplicationUtils.formatOdds(getActivity(), lineVal)).append(")");

        tvLine.setText(sb.toString());
    }

    @Override public void onStop() {
        super.onStop();
        // Cancelling a Retrofit call routes it to the empty onFailure, so no views are touched
        // after the fragment stops.
        if(requestOdds != null) {
            requestOdds.cancel();
        }
    }

    @Override
    public void onCollapsed() {
        // Hiding the shadow also stops its clicks from reaching onGamesTouched until the pop-up is
        // expanded again.
        viewShadow.setVisibility(View.GONE);
    }

    @Override
    public void onExpanded() {
        viewShadow.setVisibility(View.VISIBLE);
    }
}
