// Stand-in for the theme server that the app names (sdk.launcher.example), which can't be had
// here. Serves launcher_themes.php and detail_launcher_themes.php?id=N on 127.0.0.1 from a data
// file of themes (read on every request); "{base}" in the file becomes this server's address.
package themeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThemeServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR4nGPQWPEKjhiI4wAAwnIboalJc/MAAAAASUVORK5CYII=");

    /** Usage: ThemeServer [port] [data file]; prints host:port. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/themeserver/themes.json"));
    }

    /** Starts the server (port 0: any free one) and returns its host:port. */
    public static String start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String address = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dataFile, "http://" + address);
            } catch (Exception e) {
                send(exchange, 500, "{\"error\":\"" + e.getMessage() + "\"}");
            }
        });
        server.start();
        return address;
    }

    private static void answer(HttpExchange exchange, String dataFile, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
            return;
        }
        String data = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8).replace("{base}", base);
        JsonArray themes = new Gson().fromJson(data, JsonArray.class);
        if (path.endsWith("/detail_launcher_themes.php")) {
            String query = exchange.getRequestURI().getQuery();
            String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
            for (JsonElement theme : themes) {
                if (theme.getAsJsonObject().get("id").getAsString().equals(id)) {
                    send(exchange, 200, theme.toString());
                    return;
                }
            }
            send(exchange, 404, "{\"error\":\"no theme " + id + "\"}");
        } else if (path.endsWith("/launcher_themes.php")) {
            Map<String, JsonArray> byCategory = new LinkedHashMap<>();
            for (JsonElement element : themes) {
                JsonObject theme = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", theme.get("id"));
                item.add("name", theme.get("name"));
                item.add("thumb", theme.get("thumb"));
                byCategory.computeIfAbsent(theme.get("category").getAsString(), k -> new JsonArray()).add(item);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> entry : byCategory.entrySet()) {
                JsonObject category = new JsonObject();
                category.addProperty("name", entry.getKey());
                category.add("themes", entry.getValue());
                JsonObject element = new JsonObject();
                element.add("category", category);
                list.add(element);
            }
            send(exchange, 200, list.toString());
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
