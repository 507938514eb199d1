package dalvilin.sportsdata.data;

/**
 * An expert's pick for a game. PickText is null for a paid pick the user has not bought;
 * ProductID is the Play product that sells a paid pick.
 */
public class ToutPick {

    public int GameID;
    public String ToutPickUID;
    public String ToutName;
    public int StarValue;
    public String PickText;
    public String ProductID;
    public boolean Free;
    public boolean Purchased;
}
