/*
 * Holds one pick-history record that Gson fills from the server's field names, and turns its two
 * date strings into Date values on demand. getStartTime parses the start string with a
 * minute-precision pattern, and getStartDate parses the display string with a date-only pattern.
 * Each getter builds a static formatter pinned to UTC the first time it is needed, and all
 * instances then share it. Both getters return null when their string is absent or fails to parse,
 * so callers must handle null.
 */
package dalvilin.scoresandodds.models;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PickHistory {

    private static final String timeFormatStr = "MM/dd/yy HH:mm";
    /**
     * Built lazily by getStartTime and then reused by every instance; it stays null until a
     * non-null start string is first parsed.
     */
    private static SimpleDateFormat timeFormat;
    private static final String dateFormatStr = "MM/dd/yy";
    private static SimpleDateFormat dateFormat;

    /**
     * Hours and minutes after the date are read as UTC, so the returned instant does not depend on
     * the device's time zone. A string the pattern rejects gives null rather than an exception.
     */
    public Date getStartTime()
    {
        if (gameStartTime != null) {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat(timeFormatStr, Locale.getDefault());
                // Pins parsing to UTC so that the device zone cannot shift the parsed instant.
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                return timeFormat.parse(gameStartTime);
            } catch (ParseException e) {
                // A malformed string is only logged, and control falls through to the null return.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Follows the same scheme as getStartTime but with the date-only pattern, so the result is
     * midnight UTC of the display date.
     */
    public Date getStartDate() {
        if (gameDisplayDate != null) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat(dateFormatStr, Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                return dateFormat.parse(gameDisplayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getGameId() {
        return gameId;
    }
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getLeagueId() {
        return leagueId;
    }
    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }
    public void setAwayTeamName(String awayTeamName) {
        this.awayTeamName = awayTeamName;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }
    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public String getGameDisplayDate() {
        return gameDisplayDate;
    }
    public void setGameDisplayDate(String gameDisplayDate) {
        this.gameDisplayDate = gameDisplayDate;
    }

    public String getGameStartTime() {
        return gameStartTime;
    }
    public void setGameStartTime(String gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public int getLineSubType() {
        return lineSubType;
    }
    public void setLineSubType(int lineSubType) {
        this.lineSubType = lineSubType;
    }

    public String getPickText() {
        return pickText;
    }
    public void setPickText(String pickText) {
        this.pickText = pickText;
    }

    public boolean isPlatformProduct() {
        return platformProduct;
    }
    public void setPlatformProduct(boolean platformProduct) {
        this.platformProduct = platformProduct;
    }

    public int getStarValue() {
        return starValue;
    }
    public void setStarValue(int starValue) {
        this.starValue = starValue;
    }

    public String getToutPickId() {
        return toutPickId;
    }
    public void setToutPickId(String toutPickId) {
        this.toutPickId = toutPickId;
    }

    /**
     * Gson matches these fields by their SerializedName keys, so a Java field can be renamed
     * freely, but changing a key breaks deserialization.
     */
    @SerializedName("GameID")
    private int gameId;

    @SerializedName("League")
    private int leagueId;

    @SerializedName("AwayTeamName")
    private String awayTeamName;

    @SerializedName("HomeTeamName")
    private String homeTeamName;

    /**
     * Raw text that getStartDate parses; the getter and setter pass it through unchanged.
     */
    @SerializedName("GameDisplayDateStr")
    private String gameDisplayDate;

    /**
     * Raw text that getStartTime parses with the hour-and-minute pattern.
     */
    @SerializedName("GameStartTimeStr")
    private String gameStartTime;

    @SerializedName("LineSubType")
    private int lineSubType;

    @SerializedName("PickText")
    private String pickText;

    @SerializedName("PlatformProduct")
    private boolean platformProduct;

    @SerializedName("StarValue")
    private int starValue;

    @SerializedName("ToutPickUID")
    private String toutPickId;
}
