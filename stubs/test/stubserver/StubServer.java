/*
 * STAND-IN for the servers that the code names by host (gift codes, WeChat orders, update check and
 * apk download, share image upload), which can't be reached here. One small HTTP (port 80) and
 * HTTPS (port 443) server on this machine does their work on small data files: stubs/data is
 * copied to a fresh folder for each run, and the endpoints read and change that copy. The build
 * points the code's host names at this machine (the JVM's jdk.net.hosts.file) and makes the JVM
 * trust the server's own certificate (javax.net.ssl.trustStore); the URLs in the code stay as they
 * are. Runs and tests start it with StubServer.start(); it serves until the JVM ends.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final String RUNNING = "stubserver.running";

    private StubServer() {}

    /** Starts the server once per JVM (tests run in several class loaders, so a system property says it runs). */
    public static synchronized Path start() throws Exception {
        Path data = Paths.get(System.getProperty("stub.work"));
        if (System.getProperty(RUNNING) != null) {
            return data;
        }
        copyData(Paths.get(System.getProperty("stub.data")), data);
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/get_upd/", new UpdateCheckHandler(data)); // update metadata only over TLS
        for (HttpServer server : new HttpServer[] {http, https}) {
            // the endpoints, one line each
            server.createContext("/images/", new ImageHandler(data));
            server.createContext("/wxpay/prepay/pt2_tap", new WxPayHandler(data));
            server.createContext("/shares", new ShareImageHandler(data));
            server.createContext("/api/cdkeys", new GiftCodeHandler(data.resolve("cdkeys.csv")));
            server.createContext("/apk/", new ApkHandler(data));
            server.start();
        }
        System.setProperty(RUNNING, "true");
        return data;
    }

    private static void copyData(Path from, Path to) throws IOException {
        if (Files.exists(to)) {
            try (Stream<Path> files = Files.walk(to)) {
                files.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(to);
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The query parameters of a request, decoded. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
