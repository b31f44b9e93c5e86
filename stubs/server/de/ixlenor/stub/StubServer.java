/*
 * Stand-in for the app's backend server, which is the maker's and can't be had here: a small HTTP
 * server on this machine that answers de.ixlenor.api.Api's calls from the data files in
 * stubs/server/data/<app id>/ (topics.json, packages.json, questions.json and images/). The files
 * are read on every request, so a change to them shows in the next answer.
 */
package de.ixlenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    /** The question fields that give the time of its last change or of its deletion. */
    private static final String CHANGED = "Geändert";
    private static final String DELETED = "GelöschtAm";

    private final HttpServer server;
    private final Path data;

    /** Listens on localhost at port (0: any free one) and serves the data below the given folder. */
    public StubServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** The address to give Api.baseUrl. */
    public String apiUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        final Map<String, String> query = query(exchange);
        final Path app = data.resolve(query.getOrDefault("app", "none"));
        final String call = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject answer = null;
        if (Files.isDirectory(app)) {
            switch (call) {
                case "topics":
                case "packages":
                    answer = read(app.resolve(call + ".json"));
                    break;
                case "questions":
                    answer = questions(app, query.get("package"), query.getOrDefault("since", ""));
                    break;
                case "command":
                    answer = command(app, query.get("cmd"));
                    break;
                default:
                    break;
            }
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The package's questions changed or deleted after since (ISO times compare as text), with
     * image names made into this server's addresses, and in "Stand" the newest change they cover.
     */
    private JsonObject questions(Path app, String packageName, String since) throws IOException {
        final JsonElement all = read(app.resolve("questions.json")).get(packageName == null ? "" : packageName);
        if (all == null) return null;
        final String images = "http://localhost:" + server.getAddress().getPort() + "/images/" + app.getFileName() + "/";
        final JsonArray changed = new JsonArray();
        String covered = since;
        for (JsonElement element : all.getAsJsonArray()) {
            final JsonObject question = element.getAsJsonObject();
            final String time = question.has(DELETED) ? question.get(DELETED).getAsString() : question.get(CHANGED).getAsString();
            if (time.compareTo(since) <= 0) continue;
            if (time.compareTo(covered) > 0) covered = time;
            if (question.has("FrageBild") && !question.get("FrageBild").isJsonNull()) {
                question.addProperty("FrageBild", images + question.get("FrageBild").getAsString());
            }
            if (question.has("Antworten")) {
                for (JsonElement option : question.getAsJsonArray("Antworten")) {
                    final JsonObject answer = option.getAsJsonObject();
                    if (answer.has("AntwortBild")) answer.addProperty("AntwortBild", images + answer.get("AntwortBild").getAsString());
                }
            }
            changed.add(question);
        }
        final JsonObject answer = new JsonObject();
        answer.add("Fragen", changed);
        answer.addProperty("Stand", covered);
        return answer;
    }

    /** "status" counts what the server holds for the app; other commands are unknown. */
    private JsonObject command(Path app, String cmd) throws IOException {
        if (!"status".equals(cmd)) return null;
        int questions = 0;
        for (Map.Entry<String, JsonElement> pack : read(app.resolve("questions.json")).entrySet()) {
            for (JsonElement question : pack.getValue().getAsJsonArray()) {
                if (!question.getAsJsonObject().has(DELETED)) questions++;
            }
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("Befehl", cmd);
        answer.addProperty("Themen", read(app.resolve("topics.json")).getAsJsonArray("Themen").size());
        answer.addProperty("Pakete", read(app.resolve("packages.json")).getAsJsonArray("Pakete").size());
        answer.addProperty("Fragen", questions);
        return answer;
    }

    private void image(HttpExchange exchange) throws IOException {
        final String[] parts = exchange.getRequestURI().getPath().split("/");
        final Path file = parts.length == 4 ? data.resolve(parts[2]).resolve("images").resolve(parts[3]) : null;
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        final Map<String, String> result = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
