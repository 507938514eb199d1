/*
 * Models a tennis match on top of Event and keeps a long-lived copy current from fresh server
 * copies. fromJson builds a match with Gson. updateFromTennisMatch compares the live fields of a
 * newer copy, copies them over, and raises the HasChanges flag that Event holds when anything
 * differed. Odds, names and ranks are not copied. setsEqual compares set lists value by value,
 * since TennisSet has no equals of its own.
 */
package dalvilin.sportsdata.model;

import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

/**
 * A tennis match. Player "A" fields are the (first) player of each side.
 */
public class TennisMatch extends Event {

    public int MatchID;
    public String TournamentName;
    public String RoundTitle;
    public String Player1AFirstName;
    public String Player1ALastName;
    public String Player2AFirstName;
    public String Player2ALastName;
    public Integer Player1ACountryID;
    public Integer Player2ACountryID;
    public String Player1ACountryName;
    public String Player2ACountryName;
    public int Player1ASinglesRank;
    public int Player2ASinglesRank;
    public Integer Player1LineID;
    public Integer Player2LineID;
    public int Player1SetsWon;
    public int Player2SetsWon;
    public List<TennisSet> Sets;
    public String Player1GameScore;
    public String Player2GameScore;
    public int WinnerCode;
    public int SubStatus;

    /**
     * Returns null for a null string.
     */
    public static TennisMatch fromJson(final String json) {
        return new Gson().fromJson(json, TennisMatch.class);
    }

    /**
     * Copies the live values (status, start time, sets, game score, winner) of a fresh copy of
     * this match and sets HasChanges when any of them differed.
     */
    public void updateFromTennisMatch(final TennisMatch match) {
        // updateStartTime already copies the start time, so its result must be kept here; the
        // comparison below no longer sees the old value.
        boolean changed = updateStartTime(match);

        // Every comparison runs before any assignment below, so each one compares the old value
        // with the new one.
        if (Status != match.Status || SubStatus != match.SubStatus || StartTimeTBD != match.StartTimeTBD
                || Player1SetsWon != match.Player1SetsWon || Player2SetsWon != match.Player2SetsWon
                || !Objects.equals(Player1GameScore, match.Player1GameScore)
                || !Objects.equals(Player2GameScore, match.Player2GameScore)
                || WinnerCode != match.WinnerCode
                || !setsEqual(Sets, match.Sets)) {
            changed = true;
        }

        Status = match.Status;
        SubStatus = match.SubStatus;
        StartTimeTBD = match.StartTimeTBD;
        Player1SetsWon = match.Player1SetsWon;
        Player2SetsWon = match.Player2SetsWon;
        Player1GameScore = match.Player1GameScore;
        Player2GameScore = match.Player2GameScore;
        WinnerCode = match.WinnerCode;
        // Sets takes the other match's list itself, not a copy.
        Sets = match.Sets;

        // This method only raises HasChanges and never clears it, so a flag from an earlier update
        // stays set.
        if (changed) {
            HasChanges = true;
        }
    }

    /**
     * Two null lists count as equal, while one null list against a non-null one counts as a
     * change.
     */
    private static boolean setsEqual(final List<TennisSet> a, final List<TennisSet> b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            final TennisSet x = a.get(i);
            final TennisSet y = b.get(i);
            // Tie-break scores are compared as nullable Integers, so null and 0 differ here even
            // though the getters return 0 for both. For example, a 7-6 set with sub-scores 7 and 5
            // against one with 7 and 3 counts as changed.
            if (x.Player1Score != y.Player1Score || x.Player2Score != y.Player2Score
                    || !Objects.equals(x.Player1SubScore, y.Player1SubScore)
                    || !Objects.equals(x.Player2SubScore, y.Player2SubScore)) {
                return false;
            }
        }
        return true;
    }
}
