package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Small builders for the JSON that replies carry (Gson writes maps and lists as they are). */
public final class Json {

    private Json() {
    }

    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static List<Object> list(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    /** One page of a list: items [start, start + limit). */
    public static <T> List<T> page(List<T> all, int start, int limit) {
        int from = Math.min(Math.max(start, 0), all.size());
        return new ArrayList<T>(all.subList(from, Math.min(from + Math.max(limit, 0), all.size())));
    }

    /** Money as the app shows it: two decimals. */
    public static String money(double amount) {
        return String.format("%.2f", amount);
    }
}
