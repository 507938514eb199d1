package dalvilin.sportsdata.utilities;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Plain Gson conversions; the JSON reads back with a default Gson.
 */
public class JSONObjectCreator {

    public static String createJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T createObjectCollection(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
