/*
 * Supplies the rows of the widget's line subtype list, one per subtype code, each showing a title
 * and carrying a click fill-in intent with the widget id, league id and subtype code. The code
 * list is built from the widget's active league read from LocalStorage, and getCount and getViewAt
 * both index into that list. Because onDataSetChanged rebuilds it, the row count and titles follow
 * a league change once the host asks for new data. The title for each row depends on both the
 * subtype code and the league.
 */
package dalvilin.scoresandodds.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.appwidget.SportsAppRemoteViewsFactory;

class OddsAppLineSubtypesRemoteViewsFactory extends SportsAppRemoteViewsFactory {

    private LocalStorage localStorage;
    /**
     * Subtype codes in display order; a row's position is its index in this list.
     */
    private List<Integer> lineSubtypes;

    OddsAppLineSubtypesRemoteViewsFactory(Context context, Intent intent) {
        super(context, intent);

        localStorage = LocalStorage.from(context);
        // Built from the league active at construction, and rebuilt in onDataSetChanged so the
        // rows follow a change of the widget's league.
        lineSubtypes = createLineSubtypesArray();
    }

    @Override
    public void onDataSetChanged() {
        lineSubtypes = createLineSubtypesArray();
    }

    @Override
    public int getCount() {
        return lineSubtypes.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.list_item_widget_line_subtype);

        // A position outside the current list yields the bare row layout with no text and no click
        // intent, rather than an exception.
        if (position >= 0 && position < getCount()) {

            // The league is read from storage again for each row, so the title and click extras
            // use the league stored now, not the one the list was built from.
            final int leagueID = localStorage.getActiveLeagueForWidget(appWidgetId);
            int lineSubtype = lineSubtypes.get(position);

            remoteView.setTextViewText(R.id.tvLineSubtype, titleForLineSubtype(lineSubtype, leagueID));

            // on item click
            final Intent fillInIntent = new Intent();
            fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            fillInIntent.putExtra("leagueID", leagueID);
            fillInIntent.putExtra("EXTRA_LINE_SUBTYPE", lineSubtype);

            // Make it possible to distinguish the individual on-click
            // action of a given item
            fillInIntent.setData(Uri.parse(fillInIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteView.setOnClickFillInIntent(R.id.parent, fillInIntent);
        }

        return remoteView;
    }

    /**
     * Codes 1, 2 and 3 are always present and code 4 is added only for a league that is not a
     * soccer league, so a soccer league gives three rows and any other league gives four.
     */
    private List<Integer> createLineSubtypesArray() {

        List<Integer> result = new ArrayList<>();

        final int leagueID = localStorage.getActiveLeagueForWidget(appWidgetId);

        result.add(1);
        result.add(2);
        result.add(3);

        if (!League.isSoccerLeague(leagueID)) {
            result.add(4);
        }

        return result;
    }

    /**
     * Any code other than 1 to 4 gives an empty title. For code 4, leagueID -1 gives "Spread/Money
     * & O/U", leagueID 1 or 6 gives "Money & Totals", and any other league, such as 2, gives
     * "Spread & Totals".
     */
    private String titleForLineSubtype(int lineSubtype, int leagueID) {
        String result = "Point Spread";

        // The sport id is consulted only for code 1; codes 2 and 3 have fixed titles whatever the
        // league.
        int sport = League.sportIDFromID(leagueID);

        switch (lineSubtype) {
            // Only sports 1, 4 and 5 rename the spread; every other sport keeps "Point Spread".
            case 1:
                // the following list (-1) keeps the generic title
                if (leagueID != -1) {
                    switch (sport) {
                        case 1:
                            result = "Run Line";
                            break;
                        case 4:
                            result = "Puck Line";
                            break;
                        case 5:
                            result = "Goal Line";
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2:
                result = "Money Line";
                break;
            case 3:
                result = "Totals";
                break;
            case 4:
                if (leagueID == -1) {
                    result = "Spread/Money & O/U";
                } else if (leagueID != 1 && leagueID != 6) {
                    result = "Spread & Totals";
                } else {
                    result = "Money & Totals";
                }
                break;
            default:
                result = "";
                break;
        }

        return result;
    }
}
