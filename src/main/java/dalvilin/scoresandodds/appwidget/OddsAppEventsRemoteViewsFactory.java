/*
 * Supplies the rows of an app widget's game list. onDataSetChanged loads three things from
 * LocalStorage into fields: the widget's league, that league's line subtype and the widget's
 * stored events. getCount and getViewAt then read those fields. For each Game row, getViewAt fills
 * team names, logos, scores and status through bindGame, adds up to four sportsbook odds columns
 * filled by bindOdds according to the line subtype, and attaches a click fill-in intent that
 * carries the game. Rows for events that are not Games come back as null.
 */
package dalvilin.scoresandodds.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.model.Event;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameOdds;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.appwidget.SportsAppRemoteViewsFactory;

class OddsAppEventsRemoteViewsFactory extends SportsAppRemoteViewsFactory {
    /**
     * Line subtype of the widget's active league, read in onDataSetChanged. bindOdds switches on
     * it: 1 spread, 2 moneyline, 3 totals, 4 one line plus total. Any other value leaves only the
     * default visibility set at the start of bindOdds.
     */
    private int lineSubtype;
    /**
     * Events shown by the widget. This is null until onDataSetChanged first runs, and never null
     * afterwards because an empty list replaces a missing one.
     */
    private List<? extends Event> events;

    OddsAppEventsRemoteViewsFactory(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void onDataSetChanged() {
        // The league is looked up first because the line subtype is stored per league, while the
        // events are stored per widget id.
        LocalStorage storage = LocalStorage.from(context);

        int leagueId = storage.getActiveLeagueForWidget(appWidgetId);

        lineSubtype = storage.getLineSubTypeForLeague(leagueId);

        events = storage.getActiveEventsForWidget(appWidgetId);
        // A null stored list becomes an empty list, so getViewAt can call size() on it without a
        // null check.
        if(events == null) {
            events = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        // Guards against a call before onDataSetChanged has set the list, giving zero rows then.
        return events != null ? events.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Event event = null;
        // An out-of-range position leaves event null, and the method then returns null instead of
        // throwing.
        if(events.size() > 0 && position < events.size()) {
            event = events.get(position);
        }

        RemoteViews rv = null;
        if(event != null) {
            // Only Game events get a view; any other Event subtype also yields null.
            if(event instanceof Game) {
                rv = new RemoteViews(context.getPackageName(), R.layout.list_item_widget_game);
                Game game = (Game) event;
                bindGame(rv, game);

                // Empties the odds container before the columns below are added, so it holds only
                // this row's columns.
                rv.removeAllViews(R.id.parent_odds);

                List<Integer> selectedSportsbooks = LocalStorage.from(context).getSelectedSportsbooksIds();
                // Columns are added in order. Column i appears only when more than i sportsbooks
                // are selected and the widget allows more than i columns, so three selected
                // sportsbooks with a column count of two give two columns. Column i shows
                // event.Odds at index i; a missing index passes null, so that column shows the
                // no-lines label.
                int sportsbookCount = OddsApplicationUtils.sportsbooksColumnsCountForWidget(context, appWidgetId);

                if(selectedSportsbooks.size() > 0 && sportsbookCount > 0) {
                    RemoteViews rvSportsbook1 = new RemoteViews(context.getPackageName(), R.layout.list_item_game_sportsbook_odds_widget);

                    GameOdds gameOdds1 = null;
                    if(event.Odds != null && event.Odds.size() > 0) {
                        gameOdds1 = event.Odds.get(0);
                    }

                    rv.addView(R.id.parent_odds, rvSportsbook1);
                    bindOdds(rvSportsbook1, event, gameOdds1, lineSubtype);
                }

                if(selectedSportsbooks.size() > 1 && sportsbookCount > 1) {
                    RemoteViews rvSportsbook2 = new RemoteViews(context.getPackageName(), R.layout.list_item_game_sportsbook_odds_widget);

                    GameOdds gameOdds2 = null;
                    if(event.Odds != null && event.Odds.size() > 1) {
                        gameOdds2 = event.Odds.get(1);
                    }

                    rv.addView(R.id.parent_odds, rvSportsbook2);
                    bindOdds(rvSportsbook2, event, gameOdds2, lineSubtype);
                }

                if(selectedSportsbooks.size() > 2 && sportsbookCount > 2) {
                    RemoteViews rvSportsbook3 = new RemoteViews(context.getPackageName(), R.layout.list_item_game_sportsbook_odds_widget);

                    GameOdds gameOdds3 = null;
                    if(event.Odds != null && event.Odds.size() > 2) {
                        gameOdds3 = event.Odds.get(2);
                    }

                    rv.addView(R.id.parent_odds, rvSportsbook3);
                    bindOdds(rvSportsbook3, event, gameOdds3, lineSubtype);
                }

                if(selectedSportsbooks.size() > 3 && sportsbookCount > 3) {
                    RemoteViews rvSportsbook4 = new RemoteViews(context.getPackageName(), R.layout.list_item_game_sportsbook_odds_widget);

                    GameOdds gameOdds4 = null;
                    if(event.Odds != null && event.Odds.size() > 3) {
                        gameOdds4 = event.Odds.get(3);
                    }

                    rv.addView(R.id.parent_odds, rvSportsbook4);
                    bindOdds(rvSportsbook4, event, gameOdds4, lineSubtype);
                }

                // The fill-in carries the widget id, the game id and the whole event as JSON, to
                // be merged by the widget framework into the list's click template.
                Intent fillInIntent = new Intent();
                fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                fillInIntent.putExtra("gameID", game.GameID);
                fillInIntent.putExtra("EXTRA_EVENT", event.toJson());
                // Setting the data to the intent's own URI form makes each row's intent differ in
                // its data. Intent.filterEquals, which compares data, therefore does not treat two
                // rows as the same intent.
                fillInIntent.setData(Uri.parse(fillInIntent.toUri(Intent.URI_INTENT_SCHEME)));
                rv.setOnClickFillInIntent(R.id.parent, fillInIntent);
            }
        }

        return rv;
    }

    private void updateLineLabels(int lineSubtype) {

    }

    private void bindGame(RemoteViews rv, Game game) {
        // Games whose sport id is 5 list the home team on the first row, and every other sport
        // lists the away team first. bindOdds and the score code below decide their order with
        // League.isSoccerLeague instead, so the two checks set row order separately.
        if(League.sportIDFromID(game.League) == 5) {
            rv.setTextViewText(R.id.tvTeam1Name, game.HomeTeamAbbrev);
            rv.setTextViewText(R.id.tvTeam2Name, game.AwayTeamAbbrev);

            rv.setImageViewBitmap(R.id.ivTeam1Logo, getTeamLogo(game.HomeTeamID));
            rv.setImageViewBitmap(R.id.ivTeam2Logo, getTeamLogo(game.AwayTeamID));
        }
        else {
            rv.setTextViewText(R.id.tvTeam1Name, game.AwayTeamAbbrev);
            rv.setTextViewText(R.id.tvTeam2Name, game.HomeTeamAbbrev);

            rv.setImageViewBitmap(R.id.ivTeam1Logo, getTeamLogo(game.AwayTeamID));
            rv.setImageViewBitmap(R.id.ivTeam2Logo, getTeamLogo(game.HomeTeamID));
        }

        // Statuses not handled below leave the status text and scores as the layout provides them.
        switch(game.Status) {
            case 1: // Scheduled
            {
                // Sport 2 shows the abbreviated weekday and the numeric date without the year. It
                // then adds either the to-be-defined text, appended directly, or the start time on
                // a second line. Other sports show only the time or only the to-be-defined text.
                if(League.sportIDFromID(game.League) == 2)
                {
                    if(game.StartTimeTBD)
                        rv.setTextViewText(R.id.tvStatus, DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE) + context.getString(R.string.game_details_fragment_to_be_defined));
                    else
                        rv.setTextViewText(R.id.tvStatus, DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE) + "\n" + DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME));
                }
                else
                {
                    if(game.StartTimeTBD)
                        rv.setTextViewText(R.id.tvStatus, context.getString(R.string.game_details_fragment_to_be_defined));
                    else
                        rv.setTextViewText(R.id.tvStatus, DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME));
                }

                // A scheduled game has no score, so both score fields are cleared.
                rv.setTextViewText(R.id.tvTeam1Score, null);
                rv.setTextViewText(R.id.tvTeam2Score, null);
            }
            break;

            case 2: // InProgress
            case 3:
            case 4:
            case 7:
            {
                StringBuilder sb = new StringBuilder();
                // Soccer leagues put the home score on the first row. They build a minute clock
                // only for status 2 with a known period, so statuses 3, 4 and 7 leave the status
                // text empty.
                if(League.isSoccerLeague(game.League))
                {
                    rv.setTextViewText(R.id.tvTeam1Score, String.valueOf(game.HomeScore));
                    rv.setTextViewText(R.id.tvTeam2Score, String.valueOf(game.AwayScore));
                    if(game.Status == 2 && game.Period != null)
                    {
                        // Periods beginning with Half or End are shown as given, without a clock.
                        if(game.Period.startsWith("Half") || game.Period.startsWith("End"))
                        {
                            sb.append(game.Period);
                        }
                        else
                        {
                            // The clock rounds GameTime/60 up to a whole minute: GameTime 125
                            // gives 2.08 and shows 3'. A nonzero ExtraTime is rounded the same
                            // way, so ExtraTime 30 appends +1'.
                            sb.append(String.format(Locale.getDefault(), "%.0f'", Math.ceil(game.GameTime / 60f)));
                            if(game.ExtraTime != 0)
                                sb.append(String.format(Locale.getDefault(), " +%.0f'", Math.ceil(game.ExtraTime / 60f)));
                        }
                    }
                }
                else
                {
                    rv.setTextViewText(R.id.tvTeam1Score, String.valueOf(game.AwayScore));
                    rv.setTextViewText(R.id.tvTeam2Score, String.valueOf(game.HomeScore));
                    // Other leagues put the away score on the first row and start the status with
                    // the period text itself.
                    if(game.Period != null)
                    {
                        sb.append(game.Period);
                        // A clock line is added only while the status is 2, outside league 1, and
                        // not during a Half or End period.
                        if(game.Status == 2 && game.League != 1 && !game.Period.startsWith("Half") && !game.Period.startsWith("End"))
                        {
                            // In league 4, a time under 60 is shown as seconds with one decimal,
                            // so 9 becomes :09.0. Otherwise the time is split into minutes and
                            // seconds, so 125 becomes 2:05.
                            if(game.League == 4 && game.GameTime < 60)
                                sb.append(String.format(Locale.getDefault(), "\n:%04.1f", (float) game.GameTime));
                            else
                                sb.append(String.format(Locale.getDefault(), "\n%d:%02d", game.GameTime/60, game.GameTime%60));
                        }
                        // League 1 adds an outs line when the period begins with Top or Bot and is
                        // at least seven characters long.
                        if(game.League == 1 && (game.Period.startsWith("Top") || game.Period.startsWith("Bot")) && game.Period.length() >= 7)
                        {
                            sb.append(String.format(Locale.getDefault(), "\n%d out", game.Outs));
                        }
                    }
                }

                String statusText = sb.toString();
                // Only a leading Suspended triggers this, but replace then shortens every
                // occurrence in the text.
                if(statusText.startsWith("Suspended")) // Abbreviate suspended status
                    statusText = statusText.replace("Suspended", "Susp");
                rv.setTextViewText(R.id.tvStatus, statusText);
            }
            break;

            case 5: // Postponed
            case 6: // Cancelled
                // Status 5 shows the postponed string and status 6 the cancelled string; both
                // clear the scores.
                rv.setTextViewText(R.id.tvStatus, game.Status == 5 ? context.getResources().getString(R.string.games_adapter_postponed) : context.getResources().getString(R.string.games_adapter_cancelled));
                rv.setTextViewText(R.id.tvTeam1Score, null);
                rv.setTextViewText(R.id.tvTeam2Score, null);
                break;
        }
    }

    /**
     * Fills one sportsbook column. A null odds object shows only the no-lines label. Otherwise
     * both team rows start visible with the draw, total and no-lines fields hidden. The subtype
     * branch then writes the rows and reveals the draw or total when there is one, or falls back
     * to showNoLine when the values it needs are missing.
     */
    private void bindOdds(RemoteViews rv, Event event, GameOdds odds, int lineSubtype) {
        if(odds == null) {
            showNoLine(rv);
            return;
        }
        else {
            rv.setViewVisibility(R.id.tvTeam1Line, View.VISIBLE);
            rv.setViewVisibility(R.id.tvTeam2Line, View.VISIBLE);
            rv.setViewVisibility(R.id.tvDrawLine, View.GONE);
            rv.setViewVisibility(R.id.tvOverUnder, View.GONE);
            rv.setViewVisibility(R.id.tvNoLines, View.GONE);
        }

        updateLineLabels(lineSubtype);

        switch(lineSubtype)
        {
            case 2: // Moneyline
            {
                // Moneyline needs both sides' prices. Soccer leagues put the home price on the
                // first row and others the away price. A draw price, when present, is shown in its
                // own field.
                if(odds.AwayLine != null && odds.HomeLine != null)
                {
                    if(League.isSoccerLeague(event.League))
                    {
                        rv.setTextViewText(R.id.tvTeam1Line, OddsApplicationUtils.formatOdds(context, odds.HomeLine));
                        rv.setTextViewText(R.id.tvTeam2Line, OddsApplicationUtils.formatOdds(context, odds.AwayLine));
                    }
                    else
                    {
                        rv.setTextViewText(R.id.tvTeam1Line, OddsApplicationUtils.formatOdds(context, odds.AwayLine));
                        rv.setTextViewText(R.id.tvTeam2Line, OddsApplicationUtils.formatOdds(context, odds.HomeLine));
                    }
                    if(odds.DrawLine != null)
                    {
                        rv.setViewVisibility(R.id.tvDrawLine, View.VISIBLE);
                        rv.setTextViewText(R.id.tvDrawLine, OddsApplicationUtils.formatOdds(context, odds.DrawLine));
                    }
                }
                else
                {
                    showNoLine(rv);
                }

            }
            break;

            case 3: // Totals
            {
                // The total goes in its own field as its whole part plus the character
                // fractionalCharacterForLine returns, or the whole part alone when that character
                // is zero. For example, 47.5 is written as 47 followed by that character. The two
                // rows then carry the over and under prices.
                if(odds.OverUnder != null)
                {
                    rv.setViewVisibility(R.id.tvOverUnder, View.VISIBLE);
                    double overUnder = odds.OverUnder;
                    char halfPoint = OddsApplicationUtils.fractionalCharacterForLine(overUnder);
                    if(halfPoint > 0)
                    {
                        rv.setTextViewText(R.id.tvOverUnder, String.format(Locale.getDefault(), "%d%c", (int)overUnder, halfPoint));
                    }
                    else
                    {
                        rv.setTextViewText(R.id.tvOverUnder, String.valueOf((int) overUnder));
                    }
                    rv.setTextViewText(R.id.tvTeam1Line, OddsApplicationUtils.formatOdds(context, odds.OverLine));
                    rv.setTextViewText(R.id.tvTeam2Line, OddsApplicationUtils.formatOdds(context, odds.UnderLine));
                }
                else
                {
                    showNoLine(rv);
                }

            }
            break;

            case 1: // Spread
            {
                // Each row pairs a side's points with its price through oddsForSpread, home first
                // for soccer leagues and away first otherwise.
                if(odds.AwayPointsLine != null && odds.HomePointsLine != null)
                {
                    if(League.isSoccerLeague(event.League))
                    {
                        rv.setTextViewText(R.id.tvTeam1Line, oddsForSpread(odds.getHomePoints(), odds.HomePointsLine));
                        rv.setTextViewText(R.id.tvTeam2Line, oddsForSpread(odds.getAwayPoints(), odds.AwayPointsLine));
                    }
                    else
                    {
                        rv.setTextViewText(R.id.tvTeam1Line, oddsForSpread(odds.getAwayPoints(), odds.AwayPointsLine));
                        rv.setTextViewText(R.id.tvTeam2Line, oddsForSpread(odds.getHomePoints(), odds.HomePointsLine));
                    }
                }
                else
                {
                    showNoLine(rv);
                }

            }
            break;

            case 4: // Favorite's line on one row, total on the other
            {
                // For soccer leagues this subtype shows the same moneyline and draw prices as
                // subtype 2, with home on the first row.
                if(League.isSoccerLeague(event.League))
                {
                    if(odds.AwayLine != null && odds.HomeLine != null)
                    {
                        rv.setTextViewText(R.id.tvTeam2Line, OddsApplicationUtils.formatOdds(context, odds.AwayLine));
                        rv.setTextViewText(R.id.tvTeam1Line, OddsApplicationUtils.formatOdds(context, odds.HomeLine));
                        if(odds.DrawLine != null)
                        {
                            rv.setViewVisibility(R.id.tvDrawLine, View.VISIBLE);
                            rv.setTextViewText(R.id.tvDrawLine, OddsApplicationUtils.formatOdds(context, odds.DrawLine));
                        }
                    }
                    else
                    {
                        showNoLine(rv);
                    }
                }
                else
                {
                    // Records which row received the line, so the total can take the other row.
                    boolean oddOnTeam1 = false;
                    // Leagues other than 1 and 6 place the away points on one row, always written
                    // with a minus sign or as PK. Away points -3 or 0 go to the first row as -3 or
                    // PK, while away points 3 go to the second row as -3.
                    if(event.League != 1 && event.League != 6)
                    {
                        if(odds.AwayPointsLine != null && odds.HomePointsLine != null)
                        {
                            StringBuilder sb = new StringBuilder();
                            double awayPoints = odds.getAwayPoints();
                            if(awayPoints == 0)
                            {
                                sb.append("PK");
                            }
                            else
                            {
                                sb.append(String.format(Locale.getDefault(), "-%d", (int) Math.abs(awayPoints)));
                            }
                            char halfPoint = OddsApplicationUtils.fractionalCharacterForLine(awayPoints);
                            if(halfPoint > 0)
                            {
                                sb.append(halfPoint);
                            }
                            if(awayPoints <= 0)
                            {
                                oddOnTeam1 = true;
                                rv.setTextViewText(R.id.tvTeam1Line, sb);
                            }
                            else
                            {
                                rv.setTextViewText(R.id.tvTeam2Line, sb);
                            }
                        }
                        else
                        {
                            showNoLine(rv);
                        }
                    }
                    else if(odds.AwayLine != null && odds.HomeLine != null)
                    {
                        // Leagues 1 and 6 compare the two moneyline prices. When the away price is
                        // greater, the home price goes on the second row; otherwise the away price
                        // goes on the first row. For example, away 150 against home -170 puts -170
                        // on the second row.
                        if(odds.AwayLine > odds.HomeLine)
                        {
                            rv.setTextViewText(R.id.tvTeam2Line, OddsApplicationUtils.formatOdds(context, odds.HomeLine));
                        }
                        else
                        {
                            oddOnTeam1 = true;
                            rv.setTextViewText(R.id.tvTeam1Line, OddsApplicationUtils.formatOdds(context, odds.AwayLine));
                        }
                    }
                    else
                    {
                        showNoLine(rv);
                    }
                    // The total fills whichever row the line did not take. When a branch above
                    // called showNoLine, the total is still written, but its row stays hidden
                    // because nothing makes it visible again.
                    if(odds.OverUnder != null)
                    {
                        StringBuilder sb = new StringBuilder();

                        double overUnder = odds.OverUnder;
                        char halfPoint = OddsApplicationUtils.fractionalCharacterForLine(overUnder);
                        if(halfPoint > 0)
                        {
                            sb.append(String.format(Locale.getDefault(), "%d%c", (int) overUnder, halfPoint));
                        }
                        else
                        {
                            sb.append(String.format(Locale.getDefault(), "%d", (int) overUnder));
                        }

                        if(oddOnTeam1)
                        {
                            rv.setTextViewText(R.id.tvTeam2Line, sb.toString());
                        }
                        else
                        {
                            rv.setTextViewText(R.id.tvTeam1Line, sb.toString());
                        }
                    }
                }

            }
            break;
        }
    }

    /**
     * Hides every line field and shows only the no-lines label, overriding the visibility that
     * bindOdds set before its switch.
     */
    private void showNoLine(RemoteViews rv) {
        rv.setViewVisibility(R.id.tvTeam1Line, View.GONE);
        rv.setViewVisibility(R.id.tvTeam2Line, View.GONE);
        rv.setViewVisibility(R.id.tvDrawLine, View.GONE);
        rv.setViewVisibility(R.id.tvOverUnder, View.GONE);
        rv.setViewVisibility(R.id.tvNoLines, View.VISIBLE);
    }

    /**
     * Builds a spread row: a signed whole number, or PK for exactly zero, then any fractional
     * character, two spaces and the formatted price. For -3.5, %d writes -3 before the character.
     * For -0.5, (int) truncates to 0, so only a minus sign precedes the character.
     */
    private String oddsForSpread(double points, int oddValue) {
        StringBuilder sb = new StringBuilder();
        if(points > 0) {
            if((int)points == 0)
                sb.append("+");
            else
                sb.append(String.format(Locale.getDefault(), "+%d", (int)points));
        } else if(points < 0) {
            if((int)points == 0)
                sb.append("-");
            else
                sb.append(String.format(Locale.getDefault(), "%d", (int)points));
        }
        else {
            sb.append("PK");
        }

        if(OddsApplicationUtils.fractionalCharacterForLine(points) > 0) {
            sb.append(OddsApplicationUtils.fractionalCharacterForLine(points));
        }
        sb.append("  ").append(OddsApplicationUtils.formatOdds(context, oddValue));

        return sb.toString();
    }
}
