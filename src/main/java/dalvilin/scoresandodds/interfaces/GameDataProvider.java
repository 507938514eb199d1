/*
 * Extends GameDataController with a selected week and a combat matches type.
 */
package dalvilin.scoresandodds.interfaces;

import dalvilin.sportsdata.data.interfaces.GameDataController;

public interface GameDataProvider extends GameDataController {

    int getSelectedWeek();
    int combatMatchesType();

}
