package dalvilin.sportsdata.model;

/**
 * Per-league settings. Dates are "MM/dd/yyyy" text.
 */
public class LeagueSettings {

    public String tourStartDate;
    public String tourEndDate;
}
