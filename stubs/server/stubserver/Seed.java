package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The backend's seed data, read from seed.json beside this class. */
final class Seed {

    private Seed() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> load() {
        InputStream in = Seed.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/seed.json is not on the class path");
        }
        return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> seed, String key) {
        return (List<Map<String, Object>>) seed.get(key);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Map<String, Object> seed, String key) {
        return (Map<String, Object>) seed.get(key);
    }
}
