/*
 * Builds the stub server's replies as a status, a content type and body bytes; JSON bodies go
 * through one shared Gson that keeps null fields and leaves HTML characters unescaped.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

/** A reply: mostly {"code":"SUCCESS","message":…,"data":…}, else a status, a page or an image. */
public final class Reply {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply ok(Object data) {
        return ok(data, "操作成功");
    }

    public static Reply ok(Object data, String message) {
        return json(Json.obj("code", "SUCCESS", "message", message, "data", data));
    }

    /** A refusal the app reads from "code" (e.g. "E0007") and shows by "message". */
    public static Reply fail(String code, String message) {
        return fail(code, message, null);
    }

    public static Reply fail(String code, String message, Object data) {
        return json(Json.obj("code", code, "message", message, "data", data));
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json;charset=UTF-8",
                GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String contentType, String text) {
        return new Reply(200, contentType + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply png(byte[] png) {
        return new Reply(200, "image/png", png);
    }

    public static Reply status(int status, String reason) {
        return new Reply(status, "text/plain;charset=UTF-8", reason.getBytes(StandardCharsets.UTF_8));
    }

    /** Thrown by Call.requireUser: the reply is 401 Unauthorized, which the app turns into login. */
    static final class Unauthorized extends RuntimeException {
    }
}
