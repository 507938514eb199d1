package dalvilin.sportsdata.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A league as the server lists it. Sport ids: 1 baseball, 2 football, 3 basketball, 4 hockey,
 * 5 soccer, 6 tennis, 8 combat. Football leagues also carry their week range (StartWeek..EndWeek)
 * and the current week (DefaultWeek).
 */
public class League {

    /**
     * Sport of the league ids the app itself names; ids of other leagues become known once a
     * league list has passed through rememberSportIDs.
     */
    private static final Map<Integer, Integer> KNOWN_SPORT_IDS = new HashMap<>();
    private static final Map<Integer, Integer> sSportIDs = new HashMap<>();

    static {
        KNOWN_SPORT_IDS.put(1, 1);
        KNOWN_SPORT_IDS.put(2, 2);
        KNOWN_SPORT_IDS.put(3, 2);
        KNOWN_SPORT_IDS.put(12, 2);
        KNOWN_SPORT_IDS.put(4, 3);
        KNOWN_SPORT_IDS.put(5, 3);
        KNOWN_SPORT_IDS.put(10, 3);
        KNOWN_SPORT_IDS.put(6, 4);
        KNOWN_SPORT_IDS.put(55, 6);
        KNOWN_SPORT_IDS.put(56, 6);
        KNOWN_SPORT_IDS.put(59, 8);
    }

    public int LeagueID;
    public String Name;
    public String DisplayName;
    public int SportID;
    public LeagueSettings Settings;
    private int StartWeek;
    private int EndWeek;
    private int DefaultWeek;

    public League() {
    }

    /**
     * Records the sport of every league in the list for sportIDFromID.
     */
    public static void rememberSportIDs(final List<League> leagues) {
        if (leagues == null) {
            return;
        }
        synchronized (sSportIDs) {
            for (League league : leagues) {
                if (league != null && league.SportID > 0) {
                    sSportIDs.put(league.LeagueID, league.SportID);
                }
            }
        }
    }

    /**
     * 0 for an unknown id (and for -1, the followed games).
     */
    public static int sportIDFromID(final int leagueId) {
        Integer sportId;
        synchronized (sSportIDs) {
            sportId = sSportIDs.get(leagueId);
        }
        if (sportId == null) {
            sportId = KNOWN_SPORT_IDS.get(leagueId);
        }
        return sportId != null ? sportId : 0;
    }

    public static boolean isSoccerLeague(final int leagueId) {
        return sportIDFromID(leagueId) == 5;
    }

    public static boolean isTennis(final int leagueId) {
        return sportIDFromID(leagueId) == 6;
    }

    public static boolean isNCAALeague(final int leagueId) {
        return leagueId == 3 || leagueId == 5 || leagueId == 10 || leagueId == 77 || leagueId == 97;
    }

    public boolean isTennis() {
        return SportID == 6;
    }

    public boolean isCombat() {
        return SportID == 8;
    }

    public boolean isFootballLeague() {
        return SportID == 2;
    }

    public boolean isSoccerLeague() {
        return isSoccerLeague(LeagueID);
    }

    public boolean isNCAALeague() {
        return isNCAALeague(LeagueID);
    }

    /**
     * Leagues whose games can be filtered by conference (NCAA football and basketball).
     */
    public boolean hasConferences() {
        return LeagueID == 3 || LeagueID == 5;
    }

    public int getStartWeek() {
        return StartWeek;
    }

    public int getEndWeek() {
        return EndWeek;
    }

    public int getDefaultWeek() {
        return DefaultWeek;
    }

    /**
     * One title per week from the start week to the end week; the index is the week's position.
     */
    public List<String> getWeekTitles(final Context context) {
        final List<String> titles = new ArrayList<>();
        for (int week = StartWeek; week <= EndWeek; week++) {
            titles.add("Week " + week);
        }
        return titles;
    }

    /**
     * Position of a week in getWeekTitles, kept within the list.
     */
    public int getPosByWeek(final int week) {
        final int lastPos = Math.max(EndWeek - StartWeek, 0);
        return Math.min(Math.max(week - StartWeek, 0), lastPos);
    }

    public int getWeekByPos(final int pos) {
        return StartWeek + pos;
    }
}
