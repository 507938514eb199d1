package dalvilin.sportsdata.data;

import java.util.Map;

/**
 * Sponsor ads and their placements as the sponsor settings provide them.
 */
public class BetPromotion {

    public Map<String, Map<String, String>> SponsorsMap;
    public Map<String, Map<String, String>> SponsorPlacementsMap;
    public boolean SponsorsActive;

    public BetPromotion() {
    }
}
