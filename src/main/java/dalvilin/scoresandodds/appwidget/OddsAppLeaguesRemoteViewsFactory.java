/*
 * Supplies the rows of an app widget's league list. onCreate builds the list once, with a
 * Following entry first and then the user's selected leagues, and getCount and getViewAt read it.
 * Each row shows a sport icon and a display name from bindLeague and carries a click fill-in
 * intent with the league id.
 */
package dalvilin.scoresandodds.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.appwidget.SportsAppRemoteViewsFactory;
import dalvilin.sportslib.utils.ApplicationUtils;

class OddsAppLeaguesRemoteViewsFactory extends SportsAppRemoteViewsFactory {
    /**
     * Built in onCreate and not rebuilt by this class. getCount reads it without a null check, so
     * onCreate must run first.
     */
    private List<League> leagues;
    /**
     * Created on first use in isNCAATourDate and reused for later parses.
     */
    private SimpleDateFormat dateFormatter;

    OddsAppLeaguesRemoteViewsFactory(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        leagues = createLeaguesArray();
    }

    @Override
    public int getCount() {
        return leagues.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.list_item_widget_league);

        // An out-of-range position returns the bare layout with no text and no click intent.
        if(position >= 0 && position < leagues.size()) {
            League league = leagues.get(position);
            bindLeague(rv, league);

            Intent fillInIntent = new Intent();
            fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            fillInIntent.putExtra("leagueID", league.LeagueID);
            // Gives each row's intent distinct data, so two rows are not matched as the same
            // intent.
            fillInIntent.setData(Uri.parse(fillInIntent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setOnClickFillInIntent(R.id.parent, fillInIntent);
        }

        return rv;
    }

    private void bindLeague(RemoteViews rv, League league) {
        // The Following entry, with id -1, uses the star icon; a sport id outside 1 to 6 sets no
        // icon.
        if(league.LeagueID == -1) {
            rv.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_star_menu);
        } else {
            switch (league.SportID) {
                case 1:
                    rv.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_baseball);
                    break;
                case 2:
                    rv.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_football);
                    break;
                case 3:
                    rv.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_basketball);
                    break;
                case 4:
                    rv.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_hockey);
                    break;
                case 5:
                    rv.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_soccer);
                    break;
                case 6:
                    rv.setImageViewResource(R.id.ivLeagueLogo, R.drawable.ic_sport_tennis);
                    break;
            }
        }

        if(league.isNCAALeague()) {
            // During the tournament window, sport 3 leagues 5 and 10 get tournament names, and any
            // other id gets no name set. Outside the window or for other sports, the name gains a
            // (top 25) suffix.
            if(isNCAATourDate(league) && league.SportID == 3) {
                switch (league.LeagueID) {
                    case 5:
                        rv.setTextViewText(R.id.tvLeagueName, "NCAA men's tournament");
                        break;
                    case 10:
                        rv.setTextViewText(R.id.tvLeagueName, "NCAA women's tournament");
                        break;
                }
            } else {
                rv.setTextViewText(R.id.tvLeagueName, league.DisplayName + " (top 25)");
            }
        } else {
            rv.setTextViewText(R.id.tvLeagueName, league.DisplayName);
        }
    }

    private List<League> createLeaguesArray() {
        List<League> leagues = new ArrayList<>();

        // The Following entry is always first and has only its id and display name set.
        League featuredLeague = new League();
        featuredLeague.LeagueID = -1;
        featuredLeague.DisplayName = "Following";
        leagues.add(featuredLeague);

        LocalStorage storage = LocalStorage.from(context);
        List<League> allLeagues = storage.getLeagues();
        // Selected ids keep their order. Ids whose sport id is outside 1 to 4, or that are missing
        // from the stored league list, are skipped.
        for(int leagueID : storage.getSelectedLeagues()) {
            int sportID = League.sportIDFromID(leagueID);
            if(sportID == 1
                    || sportID == 2
                    || sportID == 3
                    || sportID == 4) {
                League league = ApplicationUtils.getLeagueById(allLeagues, leagueID);
                if(league != null) {
                    leagues.add(league);
                }
            }
        }

        return leagues;
    }

    private boolean isNCAATourDate(League league) {
        // Missing settings or a missing date returns false.
        if(league.Settings != null && league.Settings.tourStartDate != null
                && league.Settings.tourEndDate != null) {

            if(dateFormatter == null) {
                dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            }

            try {
                Date tourStart = dateFormatter.parse(league.Settings.tourStartDate);
                Date tourEnd = dateFormatter.parse(league.Settings.tourEndDate);
                // The start is inclusive. Both dates parse to the start of their day, so any time
                // after that instant on the end day already counts as after the end.
                return !new Date().before(tourStart) && !new Date().after(tourEnd);
            } catch (ParseException e) {
                // An unparsable date is logged and falls through to false.
                e.printStackTrace();
            }
        }

        return false;
    }
}
