/*
 * Stand-in for the two servers that the app talks to and that can't be had here:
 *  - the app catalog: GET http://www.appcatalog.example/catalog/app_list.php answers the JSON array
 *    kept in catalog.json beside this file;
 *  - the crash-report server: POST http://reports.example/apps/app_error_report.php with the form
 *    fields name and error; each report is appended to a file and printed.
 * The app reaches it as an HTTP proxy (the JVM's http.proxyHost and http.proxyPort), so requests
 * arrive with absolute URIs and are told apart by their path.
 *
 * Run from the project's root: java stubs/server/StandInServer.java [port] [reports file]
 * (defaults: 18089, target/reports.txt).
 */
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
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {
    public static final String CATALOG_PATH = "/catalog/app_list.php";
    public static final String REPORT_PATH = "/apps/app_error_report.php";

    /** Starts on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, Path catalog, Path reports) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CATALOG_PATH, exchange -> {
            if (!"GET".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "GET only");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            answer(exchange, 200, Files.readString(catalog));
        });
        server.createContext(REPORT_PATH, exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "POST only");
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!form.containsKey("name") || !form.containsKey("error")) {
                answer(exchange, 400, "name and error are required");
                return;
            }
            String report = "--- report\nname: " + form.get("name") + "\nerror: " + form.get("error") + "\n";
            synchronized (StandInServer.class) {
                Files.writeString(reports, report, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            System.out.print(report);
            answer(exchange, 200, "Report received");
        });
        server.start();
        return server;
    }

    /** application/x-www-form-urlencoded: "a=1&b=2", Volley adds a trailing "&". */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path reports = Path.of(args.length > 1 ? args[1] : "target/reports.txt");
        Files.createDirectories(reports.toAbsolutePath().getParent());
        start(port, Path.of("stubs/server/catalog.json"), reports);
        System.out.println("Stand-in server on 127.0.0.1:" + port + ", reports in " + reports);
    }
}
