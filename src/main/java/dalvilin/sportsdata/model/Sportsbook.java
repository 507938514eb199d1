package dalvilin.sportsdata.model;

/**
 * A sportsbook. selected marks the books chosen by default, inGameOdds the books with live odds.
 */
public class Sportsbook {

    public int id;
    public String name;
    public boolean selected;
    public boolean inGameOdds;

    /**
     * Boxed, so that List<Integer>.remove(getId()) removes the value, not an index.
     */
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }
}
