package dalvilin.sportsdata.data;

/**
 * A team the user follows.
 */
public class TeamFavorite {

    public int teamID;
}
