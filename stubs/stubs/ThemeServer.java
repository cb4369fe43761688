package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Stand-in for the theme server (the maker's, not to be had here): an HTTP server on 127.0.0.1
 * that answers from stubs/theme-server.json. /package_info?pkg=P names the home app for theme P
 * with its label; /category?category=C lists that category's items; anything else gets 404.
 */
public class ThemeServer {

    private static String param(String query, String name) {
        int start = query.indexOf("&" + name + "=") + name.length() + 2;
        return start > name.length() + 1 ? query.substring(start, query.indexOf('&', start)) : "";
    }

    /** Starts it once and points the app's setting "theme.server" at it, unless that is set already. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("theme.server") != null)
            return;
        JSONObject data = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/theme-server.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = "&" + exchange.getRequestURI().getQuery() + "&";
            String path = exchange.getRequestURI().getPath();
            Object answer = null;
            if (path.equals("/package_info"))
                answer = data.optJSONObject("package_info").optJSONObject(param(query, "pkg"));
            else if (path.equals("/category")) {
                JSONArray items = data.optJSONObject("category").optJSONArray(param(query, "category"));
                answer = items == null ? null : new JSONObject(Map.of("items", items));
            }
            byte[] body = String.valueOf(answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("theme.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
