/*
 * Stand-in for the two servers that the app talks to and that can't be had here:
 *  - the app catalog: GET https://www.appcatalog.example/catalog/app_list.php answers the JSON array
 *    kept in catalog.json beside this file;
 *  - the crash-report server: POST https://reports.example/apps/app_error_report.php with the form
 *    fields name and error; each report is appended to a file and printed.
 * The app reaches it as an HTTPS proxy (the JVM's https.proxyHost and https.proxyPort): each CONNECT
 * tunnel is handed on to an HTTPS server inside, whose requests are told apart by their path. Its
 * certificate, for both host names, is made by the JDK's keytool into a keystore file (password
 * "stand-in"), which the app's JVM takes as its trust store.
 *
 * Run from the project's root: java stubs/server/StandInServer.java [port] [reports file] [keystore]
 * (defaults: 18089, target/reports.txt, target/stand-in.p12).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final String CATALOG_PATH = "/catalog/app_list.php";
    public static final String REPORT_PATH = "/apps/app_error_report.php";

    public static final String PASSWORD = "stand-in";

    /** The proxy that the app is pointed at and the HTTPS server behind it. */
    public record Running(ServerSocket proxy, HttpsServer server) {
        public int port() {
            return proxy.getLocalPort();
        }

        public void stop() throws IOException {
            proxy.close();
            server.stop(0);
        }
    }

    /** Starts on the loopback address; port 0 takes a free one. The keystore is made if missing. */
    public static Running start(int port, Path catalog, Path reports, Path keyStore)
            throws IOException, InterruptedException, GeneralSecurityException {
        if (!Files.exists(keyStore)) {
            makeKeyStore(keyStore);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keyStore.toFile(), PASSWORD.toCharArray()), PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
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
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(() -> {
            while (true) {
                try {
                    Socket app = proxy.accept();
                    // Every tunnel ends at the inner server, whatever host and port the CONNECT
                    // names; a real proxy would open a connection to that host.
                    Thread tunnel = new Thread(() -> tunnel(app, server.getAddress().getPort()));
                    tunnel.setDaemon(true);
                    tunnel.start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        return new Running(proxy, server);
    }

    /** A key and a certificate for both host names, made by the JDK's keytool. */
    private static void makeKeyStore(Path keyStore) throws IOException, InterruptedException {
        Files.createDirectories(keyStore.toAbsolutePath().getParent());
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=www.appcatalog.example", "-ext", "SAN=dns:www.appcatalog.example,dns:reports.example",
                "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    /** Answers the app's CONNECT, then passes the bytes both ways between it and the HTTPS server. */
    private static void tunnel(Socket app, int serverPort) {
        try (app; Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
            String head = readHead(app.getInputStream());
            if (!head.startsWith("CONNECT ")) {
                // A real proxy would forward a plain-HTTP request; this one refuses anything but
                // CONNECT.
                app.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread upstream = new Thread(() -> pass(app, server));
            upstream.setDaemon(true);
            upstream.start();
            pass(server, app);
        } catch (IOException closed) {
            // The app or the server closed the tunnel.
        }
    }

    private static void pass(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException closed) {
            // One end went away; the tunnel closes both.
        }
    }

    /** The request line and headers, read up to the blank line and no further. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int read;
        while (head.indexOf("\r\n\r\n") < 0 && (read = in.read()) != -1) {
            head.append((char) read);
        }
        return head.toString();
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

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path reports = Path.of(args.length > 1 ? args[1] : "target/reports.txt");
        Path keyStore = Path.of(args.length > 2 ? args[2] : "target/stand-in.p12");
        Files.createDirectories(reports.toAbsolutePath().getParent());
        start(port, Path.of("stubs/server/catalog.json"), reports, keyStore);
        System.out.println("Stand-in server on 127.0.0.1:" + port + ", reports in " + reports + ", certificate in " + keyStore);
    }
}
