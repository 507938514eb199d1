package dalvilin.sportsdata.model;

/**
 * A sportsbook. selected marks the books chosen by default, inGameOdds the books with live odds.
 */
public class Sportsbook {

    public int id;
    public String name;
    public boolean selected;
    public boolean inGameOdds;

    public int getId() {
        return id;
    }
}
