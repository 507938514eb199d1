package dalvilin.sportsdata.model;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Common part of a game, tennis match and combat match. Field names are the JSON keys the server
 * sends. Date values arrive as ISO 8601 text with an offset, e.g. "2024-10-06T13:00:00-04:00".
 */
public abstract class Event {

    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";

    // Both hold the league id; older screens read League_2, newer ones League.
    public int League;
    public int League_2;
    public int Status;
    public boolean StartTimeTBD;
    private String StartTime;
    public List<GameOdds> Odds;
    public List<GameOdds> OpeningOdds;

    // Set by the update methods of the subclasses; never sent by the server.
    public transient boolean HasChanges;

    /**
     * Null when the start time is missing or does not parse.
     */
    public Date getStartTime() {
        return parseDate(StartTime);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    static Date parseDate(final String value) {
        if (value == null) {
            return null;
        }

        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(value);
        }
        catch (ParseException e) {
            return null;
        }
    }

    /**
     * Copies the start time of another event; returns true when it differed.
     */
    boolean updateStartTime(final Event event) {
        if (!Objects.equals(StartTime, event.StartTime)) {
            StartTime = event.StartTime;
            return true;
        }
        return false;
    }
}
