/*
 * STAND-IN for the update server's apk download, /apk/NAME: serves the bytes of update/NAME in
 * the run's data folder, from the offset of a "Range: bytes=N-" request (206) or whole (200).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public final class ApkHandler implements HttpHandler {
    private final Path dir;

    public ApkHandler(Path data) {
        dir = data.resolve("update");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Path file = dir.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the start N of a "bytes=N-M" range is read, so the rest of the file from N onward
        // is sent, whereas HTTP asks a server that honours such a range to send only bytes N
        // through M.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= bytes.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            StubServer.send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        StubServer.send(exchange, from > 0 ? 206 : 200, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, from, bytes.length));
    }
}
