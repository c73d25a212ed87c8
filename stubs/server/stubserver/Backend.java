package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Small working replacement of the app's backend (the real one can't be had), on 127.0.0.1.
 * One port per JVM: the app reads its base URL once, from the system property service.url, which
 * start() sets. Each start() brings up a fresh server with fresh state from seed.json.
 */
public final class Backend {

    private static int port;
    private static Backend current;

    public final State state;
    public final SmsGateway sms = new SmsGateway();
    public final PaymentGateway gateway = new PaymentGateway();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final HttpServer server;

    /** Starts a fresh backend (stopping the one before) and points the app at it. */
    public static synchronized Backend start() {
        if (current != null) {
            current.server.stop(0);
        }
        try {
            current = new Backend();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("service.url", current.url());
        return current;
    }

    /** The running backend. */
    public static synchronized Backend current() {
        return current;
    }

    private Backend() throws IOException {
        state = new State(Seed.load());
        for (Api api : new Api[] {new HomeApi(), new AccountApi(), new ProductApi(), new InvestApi(),
                new MoneyApi(), new MyAccountApi(), new RewardApi(), new TransferApi(), new InfoApi()}) {
            api.register(this);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Registers a path (any method), e.g. "/login.lahtml"; returns the handler it replaces, if any. */
    public Handler on(String path, Handler handler) {
        return routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(this, exchange);
            Handler handler = routes.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                reply = Reply.status(404, "Not Found");
            } else {
                synchronized (state) {
                    reply = handler.handle(call);
                }
            }
            call.finish(exchange);
        } catch (Reply.Unauthorized e) {
            reply = Reply.status(401, "Unauthorized");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(500, "Internal Server Error");
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** One path's logic. */
    public interface Handler {
        Reply handle(Call call);
    }

    /** One area's paths. */
    public interface Api {
        void register(Backend backend);
    }

    static List<String> cookies(HttpExchange exchange) {
        return exchange.getRequestHeaders().get("Cookie");
    }
}
