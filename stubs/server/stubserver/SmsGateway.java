package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Stand-in for the SMS gateway behind the backend: each code it "sends" stays in an outbox. */
public final class SmsGateway {

    private final Map<String, String> outbox = new HashMap<String, String>();
    private final Random random = new Random();

    /** Sends a fresh 6-digit code to the phone and returns it. */
    public synchronized String send(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(phone, code);
        return code;
    }

    /** The last code sent to the phone, or null: what a test reads as the user's SMS. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** Whether the code is the one last sent to the phone; a matched code is used up. */
    public synchronized boolean check(String phone, String code) {
        if (phone == null || code == null || !code.equals(outbox.get(phone))) {
            return false;
        }
        outbox.remove(phone);
        return true;
    }
}
