package dalvilin.sportsdata.model;

import java.util.Date;
import java.util.List;

/**
 * A fight card and its matches.
 */
public class CombatEvent {

    public String Name;
    private String StartTime;
    public List<CombatMatch> Matches;

    /**
     * Null when the start time is missing or does not parse (same format as Event).
     */
    public Date getStartTime() {
        return Event.parseDate(StartTime);
    }
}
