package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Backend stand-in: the app's own server cannot be had, so this small server (the JDK's
 * com.sun.net.httpserver with Gson) answers the app's API on localhost, from the data file
 * {@code stubs/server/data.json} ({@link Data}) and its in-memory state ({@link State}).
 * <p>
 * API routes ({@link #route}) take the request's parameters ({@link Req}) and answer the envelope
 * ({@link Reply}): HTTP 200 {@code {"code","msg","data"}}, 2000 success. File routes
 * ({@link #file}) serve images, HLS playlists and pages. Each routes file registers itself in a
 * static {@code register()} named once in {@link #ROUTES}.
 * <p>
 * Started by the tests ({@code BackendServer.start(BackendServer.PORT)}) or alone:
 * {@code mvn -q compile exec:java -Dexec.mainClass=server.BackendServer}.
 */
public final class BackendServer {

    /** The one port; src/main/res/values/server.xml (api_list) names the same. */
    public static final int PORT = 18631;

    /** Every routes file, one line each. */
    private static final Runnable[] ROUTES = {
            Media::register,
            StartRoutes::register,
            AccountRoutes::register,
            AdRoutes::register,
            HomeRoutes::register,
            SpecialShareRoutes::register,
            PlayerRoutes::register,
            ShortVideoRoutes::register,
            LoginRoutes::register,
            MeRoutes::register,
            PayRoutes::register,
            CacheRoutes::register,
    };

    public interface Handler {
        Reply handle(Req req);
    }

    public interface FileHandler {
        /** The content at the path below the handler's prefix, or null (404). */
        Content get(String rest, Req req);
    }

    public static final class Content {
        final String type;
        final byte[] bytes;

        public Content(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final String RUNNING = "server.BackendServer.running";
    private static final Map<String, Handler> routes = new LinkedHashMap<>();
    private static final Map<String, FileHandler> files = new LinkedHashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;

    private BackendServer() {
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        log("serving " + baseUrl() + " (" + routes.size() + " API routes); Ctrl-C stops it");
    }

    /** Starts the server on the port (nothing happens when it already runs there). */
    public static synchronized void start(int port) {
        if (server != null && BackendServer.port == port && System.getProperties().get(RUNNING) == server) {
            return;
        }
        stop();
        // A server left running by another class loader (another Robolectric sandbox) frees the port.
        Object left = System.getProperties().get(RUNNING);
        if (left instanceof HttpServer) {
            ((HttpServer) left).stop(0);
        }
        BackendServer.port = port;
        routes.clear();
        files.clear();
        Data.load(baseUrl());
        State.reset();
        for (Runnable register : ROUTES) {
            register.run();
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + port + " is taken", e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", BackendServer::serve);
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            // (only when it is this one: another sandbox's server may run there now)
            System.getProperties().remove(RUNNING, server);
            server = null;
        }
    }

    /** http://localhost:PORT */
    public static String baseUrl() {
        return "http://localhost:" + port;
    }

    /** Answers POST (or GET) requests to the exact path, e.g. {@code ApiUrls.USER_INFO}. */
    public static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves every path that starts with the prefix. */
    public static void file(String prefix, FileHandler handler) {
        files.put(prefix, handler);
    }

    public static void log(String message) {
        System.out.println("[server] " + message);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = Req.parse(exchange);
            Handler handler = routes.get(req.path);
            if (handler != null) {
                Reply reply;
                synchronized (State.class) {
                    try {
                        reply = handler.handle(req);
                    } catch (Reply.Failure f) {
                        reply = f.reply;
                    }
                }
                Map<String, String> shown = new LinkedHashMap<>(req.params);
                shown.replaceAll((k, v) -> k.toLowerCase().contains("password") ? "***" : v);
                log(req.path + " " + shown + " -> " + reply.code + " " + reply.msg);
                send(exchange, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Map.Entry<String, FileHandler> e : files.entrySet()) {
                if (req.path.startsWith(e.getKey())) {
                    Content content = e.getValue().get(req.path.substring(e.getKey().length()), req);
                    if (content != null) {
                        send(exchange, 200, content.type, content.bytes);
                        return;
                    }
                }
            }
            log(req.path + " -> 404");
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
