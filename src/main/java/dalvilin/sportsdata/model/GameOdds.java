package dalvilin.sportsdata.model;

import java.util.Date;

/**
 * The lines of one sportsbook for one event and line type. Prices are American odds; update
 * directions are 1 up, 2 down. Update times use the same format as Event.
 */
public class GameOdds {

    public Integer SportsbookID;
    public Integer LineType;

    public Double AwayPoints;
    public Double HomePoints;
    public Integer AwayPointsLine;
    public Integer HomePointsLine;
    public Integer PointsUpdateDirection;
    private String LastPointsUpdate;

    public Integer AwayLine;
    public Integer HomeLine;
    public Integer DrawLine;
    public Integer MoneyUpdateDirection;
    private String LastMoneyUpdate;

    public Double OverUnder;
    public Integer OverLine;
    public Integer UnderLine;
    public Integer OverUnderUpdateDirection;
    private String LastOverUnderUpdate;

    public Double getAwayPoints() {
        return AwayPoints;
    }

    public Double getHomePoints() {
        return HomePoints;
    }

    public Date getLastPointsUpdateDate() {
        return Event.parseDate(LastPointsUpdate);
    }

    public Date getLastMoneyUpdateDate() {
        return Event.parseDate(LastMoneyUpdate);
    }

    public Date getLastOverUnderUpdateDate() {
        return Event.parseDate(LastOverUnderUpdate);
    }
}
