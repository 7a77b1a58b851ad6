/*
 * STAND-IN endpoint of the local server (see StubServer): the share host's image upload. POST
 * /shares?uuid=ID with the image as the body stores it as shares/ID.jpg in the run's data folder
 * and answers {"code":0}; a request without a uuid or without an image answers 400.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class ShareImageHandler implements HttpHandler {
    private final Path shares;

    ShareImageHandler(Path data) {
        this.shares = data.resolve("shares");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String uuid = StubServer.query(exchange).get("uuid");
        byte[] image = exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod()) || uuid == null || !uuid.matches("[0-9a-fA-F-]+") || image.length == 0) {
            StubServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        Files.createDirectories(shares);
        Files.write(shares.resolve(uuid + ".jpg"), image);
        StubServer.sendJson(exchange, "{\"code\":0}");
    }
}
