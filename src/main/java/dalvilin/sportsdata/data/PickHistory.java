package dalvilin.sportsdata.data;

/**
 * A past pick of an expert; GameDisplayDateStr is the game's date as "MM/dd/yy" (UTC).
 */
public class PickHistory {

    public String AwayTeamName;
    public String HomeTeamName;
    public String GameDisplayDateStr;
    public String PickText;
    public int StarValue;
}
