package dalvilin.sportsdata.model;

/**
 * Games won by each player in one set of a tennis match, with the tie-break points when played.
 */
public class TennisSet {

    public int Player1Score;
    public int Player2Score;
    public Integer Player1SubScore;
    public Integer Player2SubScore;

    /**
     * 0 when there is no tie-break score.
     */
    public int getPlayer1SubScore() {
        return Player1SubScore != null ? Player1SubScore : 0;
    }

    public int getPlayer2SubScore() {
        return Player2SubScore != null ? Player2SubScore : 0;
    }
}
