// Stand-in for the app's API server (not available): serves the agreement list from protocols.json
// beside this file and keeps each feedback entry it receives.
// Run: java stubs/server/ApiServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final List<String> feedback = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18093;
        Path protocols = Path.of(System.getProperty("protocols", "stubs/server/protocols.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/protocol/list", exchange ->
                reply(exchange, "{\"code\":200,\"message\":\"ok\",\"data\":" + Files.readString(protocols) + "}"));
        server.createContext("/feedback", ApiServer::feedback);
        server.start();
        System.out.println("ApiServer listening on 127.0.0.1:" + port);
    }

    private static void feedback(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = CONTENT.matcher(body);
        if (!m.find() || m.group(1).isBlank()) {
            reply(exchange, "{\"code\":400,\"message\":\"content is empty\",\"data\":null}");
            return;
        }
        int number;
        synchronized (feedback) {
            feedback.add(body);
            number = feedback.size();
        }
        reply(exchange, "{\"code\":200,\"message\":\"ok\",\"data\":\"反馈已收到（第" + number + "条）\"}");
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
