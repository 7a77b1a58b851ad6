/*
 * STAND-IN for the WeChat order server (part of the local server stand-in, StubServer):
 * /wxpay/prepay/pt2_tap?amount=...&attach=...&description=... creates an order for the amount (in
 * cents) with a fresh out_trade_no and prepay_id, adds it to wxpay/orders.csv in the data folder as
 * NOTPAY, and answers code 0 with the fields the app hands to WeChat (prepay_id, noncestr,
 * timestamp, sign over them). An amount that is not a positive number answers code 1 and creates
 * nothing; an order that can't be stored answers HTTP 500. Nothing here ever marks an order paid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

final class WxPayHandler implements HttpHandler {
    private final Path orders;

    WxPayHandler(Path data) {
        orders = data.resolve("wxpay/orders.csv");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        long amount;
        try {
            amount = Long.parseLong(query.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            StubServer.sendJson(exchange, "{\"code\":1,\"msg\":\"amount must be a positive number of cents\"}");
            return;
        }
        String outTradeNo;
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        synchronized (WxPayHandler.class) {
            try {
                long count = Files.readAllLines(orders, StandardCharsets.UTF_8).size();
                outTradeNo = "pt2" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", count);
                String row = String.join(",", outTradeNo, prepayId, String.valueOf(amount),
                        plain(query.get("attach")), plain(query.get("description")), "NOTPAY") + "\n";
                Files.write(orders, row.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            } catch (IOException e) {
                StubServer.send(exchange, 500, "text/plain", "order store failed".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        String sign = md5("noncestr=" + nonce + "&package=Sign_WXPay&prepayid=" + prepayId + "&timestamp=" + timestamp);
        StubServer.sendJson(exchange, "{\"code\":0,\"out_trade_no\":\"" + outTradeNo + "\",\"prepay_id\":\"" + prepayId
                + "\",\"noncestr\":\"" + nonce + "\",\"timestamp\":\"" + timestamp + "\",\"sign\":\"" + sign + "\"}");
    }

    /** A field as one CSV cell. */
    private static String plain(String value) {
        return value == null ? "" : value.replaceAll("[,\r\n]", " ");
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
