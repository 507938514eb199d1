package dalvilin.sportsdata.data;

/**
 * An expert ("tout"); Record is wins-losses-pushes of the graded picks, e.g. "1-0-1".
 */
public class Tout {

    public int ToutUserID;
    public String Name;
    public String Title;
    public String Record;
}
