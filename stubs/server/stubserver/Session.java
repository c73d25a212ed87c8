package stubserver;

import java.util.HashMap;
import java.util.Map;

/** A JSESSIONID session: the user once logged in, the image captcha last drawn for it. */
public final class Session {
    public final String id;
    public State.User user;
    public String captcha;
    /** Per-session values that a flow keeps between its steps (e.g. a phone awaiting its SMS code). */
    public final Map<String, Object> values = new HashMap<String, Object>();

    Session(String id) {
        this.id = id;
    }
}
