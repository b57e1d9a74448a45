/*
 * A plain stand-in for the ad server, for the tests and the example; the real ad service is not
 * rebuilt. It listens on 127.0.0.1 only. It answers /ad?adtype=KIND with the ad file of that kind
 * from stubs/ads, its own address put in place of ${base}; smartwall requests get the full-screen
 * kinds in turn. It answers /track/ beacons with 200, serves tiny pages under /page/ and a tiny
 * media file under /media/, and keeps a record of every hit.
 *
 * Alone: java stubs/src/adserver/AdServer.java PORT   (0: any free port)
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class AdServer {

    private static final String[] FULL_SCREEN = {"appwall", "interstitial", "video", "overlay"};

    private final HttpServer server;
    private final Path adFiles;
    private final List<String> hits = new ArrayList<>();
    private final Map<String, String> fileOfKind = new ConcurrentHashMap<>();
    private int smartwallTurn;

    public AdServer(int port) throws IOException {
        adFiles = Paths.get(System.getProperty("adserver.files", "stubs/ads"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The server's address, http://127.0.0.1:PORT; ad requests go to its path /ad. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request so far, as path?query. */
    public synchronized List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** Answers requests for the given kind with another file of stubs/ads. */
    public void answer(String kind, String file) {
        fileOfKind.put(kind, file);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            hits.add(query == null ? path : path + "?" + query);
        }
        if (path.equals("/ad")) {
            answerAd(exchange, query);
        } else if (path.startsWith("/track/")) {
            send(exchange, 200, "text/plain", "ok");
        } else if (path.startsWith("/page/")) {
            send(exchange, 200, "text/html", "<html><body><a href=\"" + address()
                    + "/page/landing\">" + path.substring(6) + "</a></body></html>");
        } else if (path.startsWith("/media/")) {
            send(exchange, 200, "video/mp4", "placeholder media");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void answerAd(HttpExchange exchange, String query) throws IOException {
        String kind = parameter(query, "adtype");
        if (parameter(query, "appkey").isEmpty()) {
            send(exchange, 200, "application/json", "{\"status\":100,\"message\":\"App key missing\"}");
            return;
        }
        if (kind.equals("smartwall")) {
            synchronized (this) {
                kind = FULL_SCREEN[smartwallTurn++ % FULL_SCREEN.length];
            }
        }
        Path file = adFiles.resolve(fileOfKind.getOrDefault(kind, kind + ".json"));
        if (!Files.isRegularFile(file)) {
            send(exchange, 200, "application/json", "{\"status\":204,\"message\":\"No ad for " + kind + "\"}");
            return;
        }
        String ad = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        send(exchange, 200, "application/json", ad.replace("${base}", address()));
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Ad server stand-in at " + server.address() + " (ad requests: /ad)");
    }
}
