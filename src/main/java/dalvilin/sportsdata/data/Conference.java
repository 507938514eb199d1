package dalvilin.sportsdata.data;

/**
 * A conference of a college league; ConferenceID -1 is the "all" entry the app adds itself.
 */
public class Conference {

    public int ConferenceID;
    public String ConferenceName;
    public String Abbreviation;

    public Conference() {
    }

    public Conference(final int conferenceID, final String conferenceName, final String abbreviation) {
        ConferenceID = conferenceID;
        ConferenceName = conferenceName;
        Abbreviation = abbreviation;
    }
}
