/*
 * STAND-IN endpoint of the local server (see StubServer): the image host the code fetches pictures
 * from. GET /images/<name> answers the PNG stubs/data/images/<name>, or 404 when there is none.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class ImageHandler implements HttpHandler {
    private final Path images;

    ImageHandler(Path data) {
        this.images = data.resolve("images");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        Path file = images.resolve(name).normalize();
        if (!file.startsWith(images) || !Files.isRegularFile(file)) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file));
    }
}
