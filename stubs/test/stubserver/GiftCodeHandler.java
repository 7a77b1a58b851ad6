/*
 * STAND-IN for the gift server's code check (GET /api/cdkeys?cdkey=...&sig=...), part of the local
 * server stand-in (StubServer). The codes live in cdkeys.csv in the run's data folder (columns:
 * cdkey, start and end dates, used, then the rewards TL, JB, ZS, FHX, IPMusic, QGG, ComMusic). A
 * request whose sig is not the MD5 of "METHOD&path&name=value&..." (parameters other than sig,
 * sorted by name) is refused (403). An unknown code answers {"exists":0}; a known one answers
 * exists, used, expired, started and its rewards, and a code that can be redeemed (not used,
 * started, not expired) is marked used in the file, so it answers used afterwards.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class GiftCodeHandler implements HttpHandler {
    private static final int START = 1, END = 2, USED = 3, REWARDS = 4;
    private final Path file;

    public GiftCodeHandler(Path file) {
        this.file = file;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new TreeMap<>(StubServer.query(exchange));
            String sig = query.remove("sig");
            if (sig == null || !sig.equals(sign(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query))) {
                StubServer.send(exchange, 403, "text/plain", new byte[0]);
                return;
            }
            StubServer.sendJson(exchange, check(query.get("cdkey")));
        } catch (Exception e) {
            StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String sign(String method, String path, Map<String, String> sortedParams) throws Exception {
        StringBuilder sb = new StringBuilder(method).append('&').append(path);
        for (Map.Entry<String, String> param : sortedParams.entrySet()) {
            sb.append('&').append(param.getKey()).append('=').append(param.getValue());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private String check(String code) throws IOException {
        synchronized (GiftCodeHandler.class) { // the http and https servers share the file
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            String[] names = lines.get(0).split(",");
            for (int i = 1; i < lines.size(); i++) {
                String[] row = lines.get(i).split(",");
                if (!row[0].equals(code)) {
                    continue;
                }
                LocalDate today = LocalDate.now();
                boolean used = row[USED].equals("1");
                boolean expired = today.isAfter(LocalDate.parse(row[END]));
                boolean started = !today.isBefore(LocalDate.parse(row[START]));
                StringBuilder json = new StringBuilder("{\"exists\":1,\"used\":").append(used ? 1 : 0)
                        .append(",\"expired\":").append(expired ? 1 : 0).append(",\"started\":").append(started ? 1 : 0);
                for (int c = REWARDS; c < names.length; c++) {
                    json.append(",\"").append(names[c]).append("\":").append(Integer.parseInt(row[c]));
                }
                if (!used && !expired && started) {
                    row[USED] = "1";
                    lines.set(i, String.join(",", row));
                    Files.write(file, lines, StandardCharsets.UTF_8);
                }
                return json.append('}').toString();
            }
            return "{\"exists\":0}";
        }
    }
}
