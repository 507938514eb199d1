package dalvilin.sportsdata.model;

/**
 * The ad shown above the games list; adID > 0 is a real ad, adType 2 a sportsbook app ad.
 */
public class GameHeaderAd {

    public int adID;
    public int adType;
    public String adTitle;
    public String adText;
    public String adLink;

    // Set by the app from adType; not sent by the server.
    public transient boolean isSBAppAd;
}
