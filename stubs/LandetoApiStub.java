// Stand-in for the Landeto API server, which can't be had here: a small server on the JDK's own
// HttpServer that serves only what the app calls (sign-in, the dashboard list and the dashboards'
// images) from stubs/landeto-data.txt. From the project's root: java stubs/LandetoApiStub.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LandetoApiStub {
    private static final Path DIR = Paths.get("stubs");
    private final Map<String, String> passwords = new HashMap<>();
    private final List<String[]> dashboards = new ArrayList<>(); // {image, title}
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public static HttpServer start(int port) throws IOException {
        LandetoApiStub stub = new LandetoApiStub();
        for (String line : Files.readAllLines(DIR.resolve("landeto-data.txt"))) {
            String[] fields = line.split(" ", 3);
            if (fields[0].equals("user")) {
                stub.passwords.put(fields[1], fields[2]);
            } else if (fields[0].equals("dashboard")) {
                stub.dashboards.add(new String[] {fields[1], fields[2]});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/system/login/app", stub::login);
        server.createContext("/visual/list", stub::list);
        server.createContext("/images/", stub::image);
        server.start();
        System.out.println("Landeto API stand-in on http://127.0.0.1:" + port + "/");
        return server;
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String password = passwords.get(query.get("username"));
        if (!exchange.getRequestMethod().equals("POST") || password == null || !password.equals(query.get("password"))) {
            reply(exchange, 200, "{\"code\":500,\"msg\":\"Wrong user name or password\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        reply(exchange, 200, "{\"code\":200,\"msg\":\"Signed in\",\"data\":{\"token\":\"" + token + "\"}}");
    }

    private void list(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
            reply(exchange, 200, "{\"code\":401,\"msg\":\"Not signed in\"}");
            return;
        }
        Map<String, String> query = query(exchange);
        int size = Integer.parseInt(query.getOrDefault("size", "-1"));
        int from = size < 0 ? 0 : Math.min((Integer.parseInt(query.getOrDefault("current", "1")) - 1) * size, dashboards.size());
        int to = size < 0 ? dashboards.size() : Math.min(from + size, dashboards.size());
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        StringJoiner records = new StringJoiner(",");
        for (String[] dashboard : dashboards.subList(from, to)) {
            records.add("{\"title\":\"" + dashboard[1] + "\",\"backgroundUrl\":\"" + images + dashboard[0] + "\"}");
        }
        reply(exchange, 200, "{\"code\":200,\"msg\":\"OK\",\"data\":{\"records\":[" + records + "],\"total\":" + dashboards.size() + "}}");
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        if (dashboards.stream().noneMatch(dashboard -> dashboard[0].equals(name))) {
            reply(exchange, 404, "{\"code\":404,\"msg\":\"Not found\"}");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, Files.readAllBytes(DIR.resolve(name)));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
