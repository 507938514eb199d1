/*
 * Builds the rows of an app-widget list that shows games with team names, logos, scores, status
 * and betting lines. onDataSetChanged reads from LocalStorage the widget's line subtype and its
 * active events, and caches only the Game instances. getCount and getViewAt work from that cache,
 * so the host must call onDataSetChanged before any row is built. getViewAt inflates a row and
 * fills teams and status through bindGame. It then appends up to four sportsbook columns, each
 * filled by bindOdds, and attaches a fill-in intent that carries the game. bindOdds uses the
 * cached subtype to choose which line to show, with oddsForSpread and showNoLine as helpers.
 */
package dalvilin.scoresandodds.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil

import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.BitmapUtils

/**
 * One factory serves one widget instance, and appWidgetId is the key for every per-widget storage
 * read.
 */
class OddsAppEventsFactory(private val context: Context, private val appWidgetId: Int) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Games for the current refresh, indexed by list position; other Event kinds are dropped when
     * the list is filled.
     */
    private val events: MutableList<Game> = ArrayList()
    /**
     * Stays 0 until the first refresh; a value outside 1 to 4 matches no branch in bindOdds, so a
     * column keeps its team-line views visible with whatever text the layout holds.
     */
    private var lineSubtype = 0

    override fun onCreate() {}

    override fun onDataSetChanged() {
        val storage = LocalStorage.from(context)
        // The subtype belongs to the league that is active for this widget, so every row and
        // column in one refresh uses the same line kind.
        lineSubtype = storage.getLineSubTypeForLeague(storage.getActiveLeagueForWidget(appWidgetId))
        // Clearing first keeps games from an earlier refresh out of the list; if storage returns
        // null the list stays empty and getCount returns 0.
        events.clear()
        val activeEvents = storage.getActiveEventsForWidget(appWidgetId)
        if (activeEvents != null) {
            for (ev in activeEvents) {
                if (ev is Game) {
                    events.add(ev)
                }
            }
        }
    }

    override fun onDestroy() {}

    override fun getCount(): Int {
        return events.size
    }

    override fun getViewAt(position: Int): RemoteViews? {
        // A position at or past the end yields null instead of throwing, which covers the list
        // shrinking between getCount and this call.
        val event = if (events.size > 0 && position < events.size) events[position] else null
        var views: RemoteViews? = null
        if (event != null) {
            views = RemoteViews(context.packageName, R.layout.list_item_widget_game)
            bindGame(views, event)
            // Emptying the container first leaves only the columns added below.
            views.removeAllViews(R.id.parent_odds)
            val activeSportsbooksIds = LocalStorage.from(context).selectedSportsbooksIds
            val sportsbooksColumnsCount =
                OddsApplicationUtils.sportsbooksColumnsCountForWidget(context, appWidgetId)
            // Column k (counting from 0) is added only when more than k sportsbooks are selected
            // and the widget allows more than k columns; it gets event.Odds[k], or null if the
            // list is shorter. Example: 3 sportsbooks selected and 2 columns allowed gives two
            // columns bound to Odds[0] and Odds[1].
            if (!activeSportsbooksIds.isEmpty() && sportsbooksColumnsCount > 0) {
                val sportsbookOddsView =
                    RemoteViews(context.packageName, R.layout.list_item_game_sportsbook_odds_widget)
                val odds =
                    if (event.Odds != null && event.Odds.size > 0) event.Odds[0] else null
                views.addView(R.id.parent_odds, sportsbookOddsView)
                bindOdds(sportsbookOddsView, event, odds, lineSubtype)
            }
            if (activeSportsbooksIds.size > 1 && sportsbooksColumnsCount > 1) {
                val sportsbookOddsView =
                    RemoteViews(context.packageName, R.layout.list_item_game_sportsbook_odds_widget)
                val odds =
                    if (event.Odds != null && event.Odds.size > 1) event.Odds[1] else null
                views.addView(R.id.parent_odds, sportsbookOddsView)
                bindOdds(sportsbookOddsView, event, odds, lineSubtype)
            }
            if (activeSportsbooksIds.size > 2 && sportsbooksColumnsCount > 2) {
                val sportsbookOddsView =
                    RemoteViews(context.packageName, R.layout.list_item_game_sportsbook_odds_widget)
                val odds =
                    if (event.Odds != null && event.Odds.size > 2) event.Odds[2] else null
                views.addView(R.id.parent_odds, sportsbookOddsView)
                bindOdds(sportsbookOddsView, event, odds, lineSubtype)
            }
            if (activeSportsbooksIds.size > 3 && sportsbooksColumnsCount > 3) {
                val sportsbookOddsView =
                    RemoteViews(context.packageName, R.layout.list_item_game_sportsbook_odds_widget)
                val odds =
                    if (event.Odds != null && event.Odds.size > 3) event.Odds[3] else null
                views.addView(R.id.parent_odds, sportsbookOddsView)
                bindOdds(sportsbookOddsView, event, odds, lineSubtype)
            }

            //set event data
            val fillInIntent = Intent()
            // These extras are merged into the list's pending-intent template when the row is
            // tapped.
            fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            fillInIntent.putExtra("gameID", event.GameID)
            fillInIntent.putExtra("EXTRA_EVENT", event.toJson())
            // Setting the data to the intent's own URI form, which includes its extras, makes rows
            // for different games produce intents that differ by data and not only by extras.
            fillInIntent.data = Uri.parse(fillInIntent.toUri(Intent.URI_INTENT_SCHEME))
            views.setOnClickFillInIntent(R.id.parent, fillInIntent)
        }
        return views
    }

    /**
     * Returning null lets the host use its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * The id is the position, so a row's id follows its place in the list and not the game in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private fun bindGame(views: RemoteViews, event: Game) {
        //set team names and logos, home team first for sport 5
        if (League.sportIDFromID(event.League) == 5) {
            views.setTextViewText(R.id.tvTeam1Name, event.HomeTeamAbbrev)
            views.setTextViewText(R.id.tvTeam2Name, event.AwayTeamAbbrev)
            views.setImageViewBitmap(
                R.id.ivTeam1Logo,
                BitmapUtils.getTeamLogo(context, event.HomeTeamID)
            )
            views.setImageViewBitmap(
                R.id.ivTeam2Logo,
                BitmapUtils.getTeamLogo(context, event.AwayTeamID)
            )
        } else {
            // For every sport except 5, the away team is on the first row, and the score and line
            // code below follow the same order.
            views.setTextViewText(R.id.tvTeam1Name, event.AwayTeamAbbrev)
            views.setTextViewText(R.id.tvTeam2Name, event.HomeTeamAbbrev)
            views.setImageViewBitmap(
                R.id.ivTeam1Logo,
                BitmapUtils.getTeamLogo(context, event.AwayTeamID)
            )
            views.setImageViewBitmap(
                R.id.ivTeam2Logo,
                BitmapUtils.getTeamLogo(context, event.HomeTeamID)
            )
        }

        //set status
        val gameStatus = event.Status
        // Status 1 shows a start time, 2, 3, 4 and 7 show scores, 5 and 6 show a fixed string; any
        // other value leaves status and scores as the layout has them.
        if (gameStatus == 1) {
            // not started yet: show the start time
            var statusText: String
            // Sport 2 shows the date and the time on two lines, or the date followed by the
            // to-be-defined text when the time is TBD; other sports show only the time or the TBD
            // text.
            statusText = if (League.sportIDFromID(event.League) == 2) {
                if (event.StartTimeTBD) DateUtils.formatDateTime(
                    context,
                    event.startTime.time,
                    DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_NUMERIC_DATE
                ) + context.getString(R.string.game_details_fragment_to_be_defined) else DateUtils.formatDateTime(
                    context,
                    event.startTime.time,
                    DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_NUMERIC_DATE
                ) + "\n" + DateUtils.formatDateTime(
                    context,
                    event.startTime.time,
                    DateUtils.FORMAT_SHOW_TIME
                )
            } else {
                if (event.StartTimeTBD) context.getString(R.string.game_details_fragment_to_be_defined) else DateUtils.formatDateTime(
                    context,
                    event.startTime.time,
                    DateUtils.FORMAT_SHOW_TIME
                )
            }
            views.setTextViewText(R.id.tvStatus, statusText)
            // Scores are cleared so a game that has not started shows none.
            views.setTextViewText(R.id.tvTeam1Score, null)
            views.setTextViewText(R.id.tvTeam2Score, null)
        } else if (gameStatus == 2 || gameStatus == 3 || gameStatus == 4 || gameStatus == 7) {
            val time = StringBuilder()
            // Soccer puts the home score first, unlike the away-first order used for other sports.
            if (League.isSoccerLeague(event.League)) {
                views.setTextViewText(R.id.tvTeam1Score, event.HomeScore.toString())
                views.setTextViewText(R.id.tvTeam2Score, event.AwayScore.toString())
                // Soccer adds clock text only in status 2, so for 3, 4 and 7 the status text is
                // empty.
                if (gameStatus == 2 && event.Period != null) {
                    if (event.Period.startsWith("Half") || event.Period.startsWith("End")) {
                        time.append(event.Period)
                    } else {
                        // GameTime is read as seconds and rounded up to whole minutes. Example:
                        // GameTime 2710 gives 45.17, shown as "46'", and ExtraTime 130 adds "
                        // +3'".
                        var displayTime = event.GameTime.toFloat() / 60
                        time.append(
                            String.format(
                                Locale.getDefault(),
                                "%.0f'",
                                ceil(displayTime.toDouble())
                            )
                        )
                        if (event.ExtraTime != 0) {
                            displayTime = event.ExtraTime.toFloat() / 60
                            time.append(
                                String.format(
                                    Locale.getDefault(),
                                    " +%.0f'",
                                    ceil(displayTime.toDouble())
                                )
                            )
                        }
                    }
                }
            } else {
                views.setTextViewText(R.id.tvTeam1Score, event.AwayScore.toString())
                views.setTextViewText(R.id.tvTeam2Score, event.HomeScore.toString())
                // Outside soccer the period text is shown whenever it exists, and status 2 may add
                // a clock on a second line.
                if (event.Period != null) {
                    time.append(event.Period)
                    if (gameStatus == 2) {
                        // League 1 and periods starting with "Half" or "End" get no clock.
                        if (event.League != 1 && !event.Period.startsWith("Half") && !event.Period.startsWith(
                                "End"
                            )
                        ) {
                            // League 4 under a minute shows seconds with one decimal. Example:
                            // GameTime 9 gives "\n:09.0"; the integer source means the tenth is
                            // always 0.
                            if (event.League == 4 && event.GameTime < 60) {
                                time.append(
                                    String.format(
                                        Locale.getDefault(),
                                        "\n:%04.1f",
                                        event.GameTime.toFloat()
                                    )
                                )
                            } else {
                                // Minutes and zero-padded seconds. Example: GameTime 754 gives
                                // "\n12:34".
                                time.append(
                                    String.format(
                                        Locale.getDefault(),
                                        "\n%d:%02d",
                                        event.GameTime / 60,
                                        event.GameTime % 60
                                    )
                                )
                            }
                        }
                    }
                    // For league 1, periods starting with "Top" or "Bot" at least 7 characters
                    // long get the out count on a new line, for example "Top 9th" plus "\n2 out".
                    if (event.League == 1 && (event.Period.startsWith("Top") || event.Period.startsWith(
                            "Bot"
                        ))
                    ) {
                        if (event.Period.length >= 7) time.append(
                            String.format(
                                Locale.getDefault(),
                                "\n%d out",
                                event.Outs
                            )
                        )
                    }
                }
            }
            // A status beginning with "Suspended" is shortened to "Susp" to fit the row.
            views.setTextViewText(
                R.id.tvStatus,
                if (time.toString().startsWith("Suspended")) time.toString()
                    .replace("Suspended", "Susp") else time.toString()
            )
        } else if (gameStatus == 5 || gameStatus == 6) {
            // Status 5 uses the postponed string and 6 the cancelled string; both clear the
            // scores.
            val statusText: String = if (gameStatus == 5) context.resources.getString(
                R.string.games_adapter_postponed
            ) else context.resources.getString(R.string.games_adapter_cancelled)
            views.setTextViewText(R.id.tvStatus, statusText)
            views.setTextViewText(R.id.tvTeam1Score, null)
            views.setTextViewText(R.id.tvTeam2Score, null)
        }
    }

    /**
     * Fills one sportsbook column. Rows follow bindGame's team order, except subtype 4 for
     * non-soccer, which puts a line on the favourite's row and the total on the other row.
     */
    private fun bindOdds(
        views: RemoteViews,
        event: Event,
        odds: GameOdds?,
        lineSubtype: Int
    ) {
        // A missing odds entry for this column shows the no-lines view instead.
        if (odds == null) {
            showNoLine(views)
            return
        }
        // Starts from a baseline of both team lines visible and the draw, total and no-lines views
        // hidden; each branch below reveals what it needs or switches to no-lines.
        views.setViewVisibility(R.id.tvTeam1Line, View.VISIBLE)
        views.setViewVisibility(R.id.tvTeam2Line, View.VISIBLE)
        views.setViewVisibility(R.id.tvDrawLine, View.GONE)
        views.setViewVisibility(R.id.tvOverUnder, View.GONE)
        views.setViewVisibility(R.id.tvNoLines, View.GONE)
        //set odds labels
        updateLineLabels(lineSubtype)

        //set line data
        when (lineSubtype) {
            // Subtype 1 shows each team's points with its price through oddsForSpread, home first
            // for soccer and away first otherwise.
            1 -> if (odds.AwayPointsLine != null && odds.HomePointsLine != null) {
                if (League.isSoccerLeague(event.League)) {
                    views.setTextViewText(
                        R.id.tvTeam1Line,
                        oddsForSpread(odds.homePoints!!, odds.HomePointsLine)
                    )
                    views.setTextViewText(
                        R.id.tvTeam2Line,
                        oddsForSpread(odds.awayPoints!!, odds.AwayPointsLine)
                    )
                } else {
                    views.setTextViewText(
                        R.id.tvTeam1Line,
                        oddsForSpread(odds.awayPoints!!, odds.AwayPointsLine)
                    )
                    views.setTextViewText(
                        R.id.tvTeam2Line,
                        oddsForSpread(odds.homePoints!!, odds.HomePointsLine)
                    )
                }
            } else {
                showNoLine(views)
            }
            // Subtype 2 shows each team's price with the same team order, plus the draw price when
            // one exists.
            2 -> if (odds.AwayLine != null && odds.HomeLine != null) {
                if (League.isSoccerLeague(event.League)) {
                    views.setTextViewText(
                        R.id.tvTeam1Line,
                        OddsApplicationUtils.formatOdds(context, odds.HomeLine!!)
                    )
                    views.setTextViewText(
                        R.id.tvTeam2Line,
                        OddsApplicationUtils.formatOdds(context, odds.AwayLine!!)
                    )
                } else {
                    views.setTextViewText(
                        R.id.tvTeam1Line,
                        OddsApplicationUtils.formatOdds(context, odds.AwayLine!!)
                    )
                    views.setTextViewText(
                        R.id.tvTeam2Line,
                        OddsApplicationUtils.formatOdds(context, odds.HomeLine!!)
                    )
                }
                if (odds.DrawLine != null) {
                    views.setViewVisibility(R.id.tvDrawLine, View.VISIBLE)
                    views.setTextViewText(
                        R.id.tvDrawLine,
                        OddsApplicationUtils.formatOdds(context, odds.DrawLine!!)
                    )
                }
            } else {
                showNoLine(views)
            }
            // Subtype 3 shows the total in its own view, with the over price on the first row and
            // the under price on the second.
            3 -> if (odds.OverUnder != null) {
                views.setViewVisibility(R.id.tvOverUnder, View.VISIBLE)
                val totalLine = odds.OverUnder!!
                val fractionalCharacter =
                    OddsApplicationUtils.fractionalCharacterForLine(totalLine)
                // A fractional character greater than zero is appended after the whole part of the
                // total; otherwise only the integer part is shown.
                if (fractionalCharacter > 0.toChar()) views.setTextViewText(
                    R.id.tvOverUnder, String.format(
                        Locale.getDefault(),
                        "%d%c",
                        totalLine.toInt(),
                        fractionalCharacter
                    )
                ) else views.setTextViewText(
                    R.id.tvOverUnder,
                    totalLine.toInt().toString()
                )
                views.setTextViewText(
                    R.id.tvTeam1Line,
                    OddsApplicationUtils.formatOdds(context, odds.OverLine)
                )
                views.setTextViewText(
                    R.id.tvTeam2Line,
                    OddsApplicationUtils.formatOdds(context, odds.UnderLine)
                )
            } else {
                showNoLine(views)
            }
            // Soccer under subtype 4 shows home and away prices, with the draw price when present,
            // as subtype 2 does.
            4 -> if (League.isSoccerLeague(event.League)) {
                if (odds.AwayLine != null && odds.HomeLine != null) {
                    views.setTextViewText(
                        R.id.tvTeam2Line,
                        OddsApplicationUtils.formatOdds(context, odds.AwayLine)
                    )
                    views.setTextViewText(
                        R.id.tvTeam1Line,
                        OddsApplicationUtils.formatOdds(context, odds.HomeLine)
                    )
                    if (odds.DrawLine != null) {
                        views.setViewVisibility(R.id.tvDrawLine, View.VISIBLE)
                        views.setTextViewText(
                            R.id.tvDrawLine,
                            OddsApplicationUtils.formatOdds(context, odds.DrawLine)
                        )
                    }
                } else {
                    showNoLine(views)
                }
            } else {
                // true when the favourite is shown on the first row, so over/under goes to the second
                var awayFavOverUnder = false
                // Leagues other than 1 and 6 show the points spread on the favourite's row;
                // leagues 1 and 6 show the lower of the two prices instead.
                if (event.League != 1 && event.League != 6) {
                    if (odds.AwayPointsLine == null || odds.HomePointsLine == null) {
                        showNoLine(views)
                    } else {
                        val spread = StringBuilder()
                        val awayPoints = odds.awayPoints
                        // Example: awayPoints -3.5 builds "-3" plus the fractional character on
                        // the first row, and the total goes to the second row. awayPoints +3.5
                        // builds the same text on the second row, for the home favourite.
                        // awayPoints 0 gives "PK" on the first row.
                        if (awayPoints == 0.0) {
                            spread.append("PK")
                        } else {
                            spread.append(
                                String.format(
                                    Locale.getDefault(),
                                    "-%d",
                                    abs(awayPoints!!).toInt()
                                )
                            )
                        }
                        val fractionalCharacter =
                            OddsApplicationUtils.fractionalCharacterForLine(awayPoints!!)
                        if (fractionalCharacter > 0.toChar()) {
                            spread.append(fractionalCharacter)
                        }
                        // Zero or negative away points mark the away team as the favourite, which
                        // moves the total to the second row.
                        if (awayPoints <= 0.0) {
                            views.setTextViewText(R.id.tvTeam1Line, spread)
                            awayFavOverUnder = true
                        } else {
                            views.setTextViewText(R.id.tvTeam2Line, spread)
                        }
                    }
                } else if (odds.AwayLine == null || odds.HomeLine == null) {
                    showNoLine(views)
                } else if (odds.AwayLine!! > odds.HomeLine!!) {
                    views.setTextViewText(
                        R.id.tvTeam2Line,
                        OddsApplicationUtils.formatOdds(context, odds.HomeLine!!)
                    )
                } else {
                    views.setTextViewText(
                        R.id.tvTeam1Line,
                        OddsApplicationUtils.formatOdds(context, odds.AwayLine!!)
                    )
                    awayFavOverUnder = true
                }
                //always show over/under
                if (odds.OverUnder != null) {
                    // The total is built as in subtype 3, but without the separate total view.
                    val totalText = StringBuilder()
                    val totalLine = odds.OverUnder!!
                    val fractionalCharacter =
                        OddsApplicationUtils.fractionalCharacterForLine(totalLine)
                    if (fractionalCharacter > 0.toChar()) {
                        totalText.append(
                            String.format(
                                Locale.getDefault(),
                                "%d%c",
                                totalLine.toInt(),
                                fractionalCharacter
                            )
                        )
                    } else {
                        totalText.append(
                            String.format(
                                Locale.getDefault(),
                                "%d",
                                totalLine.toInt()
                            )
                        )
                    }
                    // The total takes whichever row the favourite's line did not use, so the two
                    // never overwrite each other.
                    if (awayFavOverUnder) views.setTextViewText(
                        R.id.tvTeam2Line,
                        totalText.toString()
                    ) else views.setTextViewText(
                        R.id.tvTeam1Line,
                        totalText.toString()
                    )
                }
            }
        }
    }

    private fun updateLineLabels(lineSubtype: Int) {}
    /**
     * Builds signed whole points, an optional fractional character, two spaces, then the formatted
     * price. Example: spread -3.5 with price -110 gives "-3", the character, two spaces and the
     * formatted -110. For spread -0.5, toInt truncates to 0, so a bare "-" keeps the sign. A
     * spread of exactly 0 gives "PK".
     */
    private fun oddsForSpread(spread: Double, line: Int): String {
        val spreadToUse = StringBuilder()
        if (spread > 0) {
            val intSpreadVal = spread.toInt()
            if (intSpreadVal == 0) spreadToUse.append("+") else spreadToUse.append(
                String.format(
                    Locale.getDefault(),
                    "+%d",
                    intSpreadVal
                )
            )
        } else if (spread < 0) {
            val intSpreadVal = spread.toInt()
            if (intSpreadVal == 0) spreadToUse.append("-") else spreadToUse.append(
                String.format(
                    Locale.getDefault(),
                    "%d",
                    intSpreadVal
                )
            )
        } else spreadToUse.append("PK")
        // The fractional character is appended only when the helper returns a character above
        // zero.
        if (OddsApplicationUtils.fractionalCharacterForLine(spread) > 0.toChar()) spreadToUse.append(
            OddsApplicationUtils.fractionalCharacterForLine(
                spread
            )
        )
        spreadToUse.append("  ")
        spreadToUse.append(OddsApplicationUtils.formatOdds(context, line))
        return spreadToUse.toString()
    }

    /**
     * Hides every line view and shows the no-lines view; callers return or skip writing text after
     * calling it.
     */
    private fun showNoLine(views: RemoteViews) {
        views.setViewVisibility(R.id.tvTeam1Line, View.GONE)
        views.setViewVisibility(R.id.tvTeam2Line, View.GONE)
        views.setViewVisibility(R.id.tvDrawLine, View.GONE)
        views.setViewVisibility(R.id.tvOverUnder, View.GONE)
        views.setViewVisibility(R.id.tvNoLines, View.VISIBLE)
    }

}
