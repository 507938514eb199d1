package dalvilin.sportsdata.model;

import com.google.gson.Gson;

/**
 * One fight of a combat event (fight card).
 */
public class CombatMatch extends Event {

    public int MatchID;
    public Fighter Player1;
    public Fighter Player2;
    public String WeightClass;
    // 1 main card, 2 preliminary card
    public Integer CardType;
    public int WinnerCode;
    public String Scorecard;
    public String VictoryType;
    public String VictoryMethod;
    public Integer VictoryRound;
    // Seconds into the round
    public Integer VictoryRoundTime;

    /**
     * Returns null for a null string.
     */
    public static CombatMatch fromJson(final String json) {
        return new Gson().fromJson(json, CombatMatch.class);
    }
}
