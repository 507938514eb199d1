package dalvilin.sportslib.appwidget;

import dalvilin.sportsdata.model.League;

public class AppWidgetUtils {

    /**
     * True for the college leagues whose widget games are filtered by a conference; without a
     * chosen conference the server answers with the top 25.
     */
    public static boolean hasConferences(int leagueId) {
        return League.isNCAALeague(leagueId);
    }
}
