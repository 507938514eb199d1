/*
 * Holds one fighter of a combat match as the server's JSON gives it; name and country are private
 * and read only through getters.
 */
package dalvilin.sportsdata.model;

/**
 * One side of a combat match.
 */
public class Fighter {

    private String FirstName;
    private String LastName;
    private String Country;
    public Integer CountryID;
    // Wins-losses-draws, e.g. "20-3-0"
    public String Record;

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getCountry() {
        return Country;
    }
}
