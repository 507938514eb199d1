package dalvilin.sportsdata.data;

/**
 * An expert's pick for a game.
 */
public class ToutPick {

    public int GameID;
}
