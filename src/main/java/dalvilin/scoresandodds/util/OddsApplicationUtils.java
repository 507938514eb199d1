/*
 * Maps numeric line-type and game-segment codes to display labels, finds sportsbooks and leagues
 * by id, and holds small helpers for odds formatting, opening links and sizing widgets. The two
 * league-aware title methods read the current league from the application. The segment and subtype
 * methods instead take a league id and derive a sport id from it. The sportsbook helpers read the
 * stored catalogue and the selected ids from LocalStorage and resolve each id through
 * getSportsbookById, so the order of the selected ids sets the order of the result.
 */
package dalvilin.scoresandodds.util;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportslib.utils.ApplicationUtils;
import dalvilin.sportslib.utils.UIUtils;

public class OddsApplicationUtils extends ApplicationUtils {
    /**
     * Case 1 checks -1 first, so the generic "Point Spread" is returned and isSoccerLeague is
     * never asked about -1; soccer leagues and leagues 1 and 6 get their own names. Unknown codes
     * return an empty string rather than null.
     */
    public static String getLineFullTitle(int lineType) {
        int leagueId = ScoresAndOddsApplication.getLeague().LeagueID;
        switch (lineType) {
            case 1:
                String title = "Point Spread";
                if (leagueId == -1) {                    
                    return title;
                } else if (League.isSoccerLeague(leagueId)) {
                    return "Goal Line";
                } else if (leagueId == 1) {
                    return "Run Line";
                } else if (leagueId == 6) {
                    return "Puck Line";
                }

                return title;
            case 2:
                return "Money Line";
            case 3:
                return "Totals";
            case 4:
                // League -1 gets a label covering both spread and money forms; any league other
                // than -1, 1 or 6 falls through to "Spread & Totals".
                if (leagueId == -1) {                    
                    return "Spread/Money & O/U";
                } else if (leagueId == 1 || leagueId == 6) { //mlb and nhl
                    return "Money & Totals";
                }
                return "Spread & Totals";
            default:
                return "";
        }
    }
    
    /**
     * Follows the same league branching as getLineFullTitle for code 1 but returns shorter labels,
     * and code 4 gives "All Lines" for every league.
     */
    public static String getLineAbrTitle(int lineType) {
        int leagueId = ScoresAndOddsApplication.getLeague().LeagueID;
        switch (lineType) {
            case 1:
                String title = "Spread";
                if (leagueId == -1) {                    
                    return title;
                } else if (League.isSoccerLeague(leagueId)) {
                    return "Goal Line";
                } else if (leagueId == 1) {
                    return "Run Line";
                } else if (leagueId == 6) {
                    return "Puck Line";
                }

                return title;
            case 2:
                return "Money";
            case 3:
                return "O/U";
            case 4:
                return "All Lines";
            default:
                return "";
        }
    }
    
    /**
     * Linear scan that returns the first book with a matching id, so with duplicate ids the
     * earlier one wins; returns null when nothing matches or the list is empty.
     */
    public static Sportsbook getSportsbookById(List<Sportsbook> books, int id) {
        for (Sportsbook sportsbook : books) {
            if (sportsbook.id == id) {
                return sportsbook;
            }            
        }
        
        return null;
    }
    
    public static Sportsbook getFirstSportsbook() {
        List<Sportsbook> books = LocalStorage.from(ScoresAndOddsApplication.getContext()).getSportsbooks();
        // get(0) throws IndexOutOfBoundsException when no sportsbook ids are selected, and the
        // method returns null if the first selected id is not in the stored list.
        int firstBookId = LocalStorage.from(ScoresAndOddsApplication.getContext()).getSelectedSportsbooksIds().get(0);
        return getSportsbookById(books, firstBookId);
    }
    
    public static List<Sportsbook> getActiveSportsbooks(Context context, boolean inGameMode) {
        LocalStorage localStorage = LocalStorage.from(context);
        List<Sportsbook> allSportsbooks = localStorage.getSportsbooks();
        List<Sportsbook> activeSportsbooks = new ArrayList<Sportsbook>();
        
        // In-game mode reads a separate selection list. The result follows that list's order and
        // drops ids missing from the catalogue, e.g. selected [7, 3, 99] with books 3 and 7 stored
        // yields [book 7, book 3]; a repeated id adds the same book twice.
        List<Integer> selectedIds = inGameMode ? localStorage.getSelectedSportsbooksInGame() : localStorage.getSelectedSportsbooksIds();
        for (Integer id : selectedIds) {
            Sportsbook sportsbook = getSportsbookById(allSportsbooks, id);
            if (sportsbook != null) {
                activeSportsbooks.add(sportsbook);
            }
        }
        
        return activeSportsbooks;
    }
    
    /**
     * Same first-match scan as getSportsbookById, keyed on LeagueID, returning null when absent.
     */
    public static League getLeagueById(List<League> leagues, int id) {
        for (League league : leagues) {
            if (league.LeagueID == id) {
                return league;
            }            
        }
        
        return null;
    }
    
    /**
     * Here lineType is a segment code from 1 (whole game) to 7 (fourth quarter). Sport 1 labels
     * code 2 "1st 5", sport 4 uses periods, and sports 5 and 6 call the whole game a match; codes
     * outside 1 to 7 give "n/a".
     */
    public static String fullTitleForLineType(int lineType, int leagueId) {
        int sportId = League.sportIDFromID(leagueId);
        
        switch (lineType) {
            case 1:
                return sportId == 5 || sportId == 6 ? "Full Match" : "Full Game";
            case 2:
                return sportId == 1 ? "1st 5" : "1st Half";
            case 3:
                return "2nd Half";
            case 4:
                return sportId == 4 ? "1st Period" : "1st Quarter";
            case 5:
                return sportId == 4 ? "2nd Period" : "2nd Quarter";
            case 6:
                return sportId == 4 ? "3rd Period" : "3rd Quarter";
            case 7:
                return "4th Quarter";
            default:
                return "n/a";
        }
    }
    
    public static String shortTitleForLineType(int lineType, int leagueId) {
        int sportId = League.sportIDFromID(leagueId);

        switch (lineType) {
            case 1:
                // Unlike fullTitleForLineType, sport 8 also gets "Full Match" here.
                return sportId == 5 || sportId == 6 || sportId == 8 ? "Full Match" : "Full Game";
            case 2:
                return sportId == 1 ? "1st 5" : "1st Half";
            case 3:
                return "2nd Half";
            case 4:
                return sportId == 4 ? "1st Per" : "1st Qtr";
            case 5:
                return sportId == 4 ? "2nd Per" : "2nd Qtr";
            case 6:
                return sportId == 4 ? "3rd Per" : "3rd Qtr";
            case 7:
                return "4th Qtr";
            default:
                return "n/a";
        }
    }
    
    public static char fractionalCharacterForLine(double line) {
        // Takes the fractional part of the magnitude, e.g. -2.5 gives 2.5 - 2 = 0.5 and maps to ½,
        // while .25 and .75 map to ¼ and ¾. These fractions are exact in binary, so == matches
        // them.
        if (Math.abs(line) - Math.abs((int)line) == .5) {
            return '\u00bd';
        } else if (Math.abs(line) - Math.abs((int)line) == .25) {
            return '\u00bc';
        } else if (Math.abs(line) - Math.abs((int)line) == .75) {
            return '\u00be';
        }
        // Any other fraction, including whole numbers, returns the NUL character, so a caller can
        // test for 0 to skip appending a symbol.
        return 0;
    }

    public static void sendLinkToCustomTabs(Context context, String link) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // set toolbar color and/or setting custom actions before invoking build()
        // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent and call
        // launchUrl() method.
        int primaryColor = UIUtils.getResourceByAttribute(context, R.attr.colorPrimary);
        // The attribute lookups yield color resource ids, which ContextCompat.getColor then
        // resolves into color values for the toolbar.
        int primaryDarkColor = UIUtils.getResourceByAttribute(context, R.attr.colorPrimaryDark);

        builder.setToolbarColor(ContextCompat.getColor(context, primaryColor));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context, primaryDarkColor));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, Uri.parse(link));
    }

    public static boolean isLollipopOrHigher() {
        return true;
    }

    public static int sportsbooksColumnsCountForWidget(Context context, int widgetId) {
        int widgetSize = LocalStorage.from(context).getAppWidgetSize(widgetId);

        int cellWidthDp = 70;
        // Subtracts a 30-unit margin, floors to whole 70-unit cells, then removes two; e.g. size
        // 400 gives 370 / 70 = 5, minus 2 = 3 columns, while size 100 gives 1 - 2 = -1, clamped to
        // 0.
        return Math.max(((widgetSize - 30) / cellWidthDp) - 2, 0); //2 team columns, remaining width for book columns
    }

    public static String titleForLineSubtype(int lineType, int leagueId) {
        // Soccer here means sport id 5 only, not League.isSoccerLeague, and the -1 check below
        // still runs first, so it wins over the soccer branch.
        boolean isSoccer = League.sportIDFromID(leagueId) == 5;
        switch (lineType) {
            case 1:
                if (leagueId == -1) {
                    return "Spread";
                } else if (isSoccer) {
                    return "Goals";
                } else if (leagueId == 1) {
                    return "Runs";
                } else if (leagueId == 6) {
                    return "Puck";
                }

                return "Spread";
            case 2:
                return "Money";
            case 3:
                return "O/U";
            case 4:
                // Code 4 covers both line kinds and gets a single label for every league.
                return "Both";
            default:
                return "";
        }
    }
}
