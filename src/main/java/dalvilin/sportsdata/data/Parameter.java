package dalvilin.sportsdata.data;

/**
 * A key/value pair sent by the server, e.g. a start-up setting.
 */
public class Parameter {

    public String Key;
    public String Value;
}
