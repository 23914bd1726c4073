/*
 * Stand-in for the maker's cross-promotion server: serves the exit screen's app list
 * (GET <base>/exit_34/<buildNumber>, read from stubs/exit_list.json) and counts first-launch
 * requests. Listens on an ephemeral loopback port; point ApiClient.baseUrl at baseUrl() and
 * AppConfig.serviceUrl at firstLaunchUrl().
 */
package zenvitec.musicplayer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExitListServer {
    private final HttpServer server;
    private final Path dataFile;
    private final AtomicInteger firstLaunchRequests = new AtomicInteger();

    /**
     * Serves stubs/exit_list.json (relative to the working directory, the project root), read on
     * every list request.
     */
    public ExitListServer() throws IOException {
        dataFile = Paths.get("stubs", "exit_list.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/exit_34/", this::serveList);
        server.createContext("/first_launch", exchange -> {
            firstLaunchRequests.incrementAndGet();
            send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    private void serveList(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")
                && exchange.getRequestURI().getPath().matches("/exit_34/\\d+")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, 200, Files.readAllBytes(dataFile));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Base address ending in "/", for ApiClient.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Address of the first-launch request, for AppConfig.serviceUrl. */
    public String firstLaunchUrl() {
        return baseUrl() + "first_launch";
    }

    /** How many first-launch requests arrived. */
    public int firstLaunchCount() {
        return firstLaunchRequests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
