package dalvilin.sportsdata.data.interfaces;

/**
 * Marker for classes that provide game data to the screens.
 */
public interface GameDataController {
}
