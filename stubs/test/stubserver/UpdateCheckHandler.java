/*
 * STAND-IN for the update server's check, /get_upd/ (on the https hosts the code names only).
 * It offers the version in update/offer.json of the run's data folder: a request whose ver_code is
 * lower gets {"code":0, ...that version...}, any other gets {"code":1}. Without an offer file it
 * answers 500 with a plain-text message, as a server with nothing configured would.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateCheckHandler implements HttpHandler {
    private static final Pattern VER_CODE = Pattern.compile("\"ver_code\"\\s*:\\s*(\\d+)");
    private final Path offer;

    public UpdateCheckHandler(Path data) {
        offer = data.resolve("update/offer.json");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!Files.isRegularFile(offer)) {
            StubServer.send(exchange, 500, "text/plain; charset=utf-8", "no update offered".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String version = Files.readString(offer).trim();
        Matcher m = VER_CODE.matcher(version);
        long offered = m.find() ? Long.parseLong(m.group(1)) : 0;
        long sent;
        try {
            sent = Long.parseLong(StubServer.query(exchange).get("ver_code"));
        } catch (RuntimeException e) {
            StubServer.send(exchange, 400, "text/plain; charset=utf-8", "ver_code missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.sendJson(exchange, sent < offered ? "{\"code\":0," + version.substring(version.indexOf('{') + 1) : "{\"code\":1}");
    }
}
