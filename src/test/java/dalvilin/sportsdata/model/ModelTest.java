/*
 * Tests League's derived members against the leagues in the API server's default data, after a
 * Gson round trip like the one storage applies. It also checks that Game, TennisMatch and
 * CombatMatch survive toJson and fromJson with nulls, times and odds kept and the change flag
 * dropped. League's static lookups by id are checked both before and after rememberSportIDs has
 * seen a league list.
 */
package dalvilin.sportsdata.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** League's derived members on the stand-in data's leagues, and the JSON round trips of the models. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void leagueDerivedMembers() throws Exception {
        String data = Files.readString(Paths.get("stubs/server/data/default.json"));
        Gson gson = new Gson();
        List<League> parsed = gson.fromJson(JsonParser.parseString(data).getAsJsonObject().get("leagues"),
                new TypeToken<List<League>>() {}.getType());
        // Stored as LocalStorage stores them; the week range must survive.
        List<League> leagues = gson.fromJson(gson.toJson(parsed), new TypeToken<List<League>>() {}.getType());
        // Indexing by LeagueID lets the checks name leagues by id; if the data held a duplicate
        // id, only the last league with it would be kept.
        Map<Integer, League> byId = new HashMap<>();
        for (League league : leagues) {
            byId.put(league.LeagueID, league);
        }

        assertTrue(byId.get(2).isFootballLeague() && byId.get(3).isFootballLeague());
        assertFalse(byId.get(1).isFootballLeague());
        assertTrue(byId.get(55).isTennis() && !byId.get(55).isCombat());
        assertTrue(byId.get(59).isCombat() && !byId.get(59).isTennis());
        assertTrue(byId.get(3).hasConferences());
        assertFalse(byId.get(2).hasConferences());

        // League 2 has 18 week positions: position 0 is week 1 and the last position is week 18.
        // Weeks are therefore offset by one, so week 3 sits at position 2.
        List<String> weeks = byId.get(2).getWeekTitles(RuntimeEnvironment.getApplication());
        assertEquals(18, weeks.size());
        assertEquals(1, byId.get(2).getWeekByPos(0));
        assertEquals(18, byId.get(2).getWeekByPos(weeks.size() - 1));
        assertEquals(2, byId.get(2).getPosByWeek(3));
        assertEquals(15, byId.get(3).getWeekTitles(RuntimeEnvironment.getApplication()).size());

        // Ids the app names work without a league list; the others once a list has been seen.
        assertEquals(2, League.sportIDFromID(3));
        assertEquals(6, League.sportIDFromID(55));
        // An id with no known sport gives 0 rather than failing.
        assertEquals(0, League.sportIDFromID(-1));
        assertFalse(League.isSoccerLeague(-1) || League.isSoccerLeague(1) || League.isSoccerLeague(6));
        // rememberSportIDs fills static state, so after this call, ids known only from the list,
        // such as 7, resolve to their sport.
        League.rememberSportIDs(leagues);
        assertEquals(5, League.sportIDFromID(7));
        assertTrue(byId.get(7).isSoccerLeague() && League.isSoccerLeague(7));
        assertTrue(League.isTennis(55) && !League.isTennis(59));
    }

    @Test
    public void eventsRoundTripThroughJson() {
        String json = "{\"GameID\":101,\"League\":1,\"League_2\":1,\"Status\":2,\"StartTime\":\"2024-10-06T13:00:00-04:00\","
                + "\"HomeTeamName\":\"Boston Harbormen\",\"HomeScore\":5,\"AwaySubScore\":null,\"Period\":\"Top 9th\",\"Outs\":2,"
                + "\"Odds\":[{\"SportsbookID\":1,\"LineType\":1,\"HomeLine\":-140,\"AwayPoints\":1.5,"
                + "\"LastMoneyUpdate\":\"2024-10-06T12:55:00-04:00\"}]}";
        Game game = Game.fromJson(json);
        // The flag is set to true before serializing so the last check shows it is not carried
        // through JSON.
        game.HasChanges = true;
        Game back = Game.fromJson(game.toJson());

        assertEquals(Integer.valueOf(101), back.GameID);
        assertEquals(1, back.League_2);
        assertEquals("Boston Harbormen", back.HomeTeamName);
        assertEquals(2, back.getOuts());
        assertNull(back.AwaySubScore);
        // Start time and odds update time are compared as parsed values. They are also checked
        // non-null, so the equality cannot pass on two nulls.
        assertEquals(game.getStartTime(), back.getStartTime());
        assertNotNull(back.getStartTime());
        assertEquals(Integer.valueOf(-140), back.Odds.get(0).HomeLine);
        assertEquals(game.Odds.get(0).getLastMoneyUpdateDate(), back.Odds.get(0).getLastMoneyUpdateDate());
        assertNotNull(back.Odds.get(0).getLastMoneyUpdateDate());
        assertFalse(back.HasChanges);

        assertEquals(9001, TennisMatch.fromJson(TennisMatch.fromJson("{\"MatchID\":9001}").toJson()).MatchID);
        assertEquals(7001, CombatMatch.fromJson(CombatMatch.fromJson("{\"MatchID\":7001}").toJson()).MatchID);
        // For each of the three models, null JSON gives null rather than an empty object.
        assertNull(Game.fromJson(null));
        assertNull(TennisMatch.fromJson(null));
        assertNull(CombatMatch.fromJson(null));
    }
}
