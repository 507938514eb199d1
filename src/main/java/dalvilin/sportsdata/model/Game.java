package dalvilin.sportsdata.model;

import com.google.gson.Gson;

import java.util.Objects;

/**
 * A team sports game with its scores and, when requested, its odds.
 */
public class Game extends Event {

    public Integer GameID;
    public int HomeTeamID;
    public int AwayTeamID;
    public String HomeTeamName;
    public String AwayTeamName;
    public String HomeTeamAbbrev;
    public String AwayTeamAbbrev;
    public int HomeTeamRank;
    public int AwayTeamRank;
    public Integer HomeLineID;
    public Integer AwayLineID;
    public String TVStations;
    public int HomeScore;
    public int AwayScore;
    public Integer HomeSubScore;
    public Integer AwaySubScore;
    public String Period;
    // Seconds
    public int GameTime;
    public int ExtraTime;
    public int Outs;
    public int ToutPicksCount;

    /**
     * Returns null for a null string.
     */
    public static Game fromJson(final String json) {
        return new Gson().fromJson(json, Game.class);
    }

    public int getOuts() {
        return Outs;
    }

    /**
     * Copies the live values (status, start time, scores, clock) of a fresh copy of this game and
     * sets HasChanges when any of them differed.
     */
    public void updateFromGame(final Game game) {
        boolean changed = updateStartTime(game);

        if (Status != game.Status || StartTimeTBD != game.StartTimeTBD
                || HomeScore != game.HomeScore || AwayScore != game.AwayScore
                || !Objects.equals(HomeSubScore, game.HomeSubScore) || !Objects.equals(AwaySubScore, game.AwaySubScore)
                || !Objects.equals(Period, game.Period)
                || GameTime != game.GameTime || ExtraTime != game.ExtraTime || Outs != game.Outs) {
            changed = true;
        }

        Status = game.Status;
        StartTimeTBD = game.StartTimeTBD;
        HomeScore = game.HomeScore;
        AwayScore = game.AwayScore;
        HomeSubScore = game.HomeSubScore;
        AwaySubScore = game.AwaySubScore;
        Period = game.Period;
        GameTime = game.GameTime;
        ExtraTime = game.ExtraTime;
        Outs = game.Outs;

        if (changed) {
            HasChanges = true;
        }
    }
}
