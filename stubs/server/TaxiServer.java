// Stand-in for the taxi server that the app calls, which can't be had here: plain Java on the
// JDK's HTTP server. It answers from a data file of taxi admins (name, phone, address, lat, lng)
// and gift codes (code, amount), and keeps used codes and passengers' balances in memory.
// Start: java stubs/server/TaxiServer.java [port] [data file]
// (by default port 8080 on localhost and stubs/server/taxi-data.tsv)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public class TaxiServer {

    static final List<String[]> admins = new ArrayList<>();
    static final Map<String, Long> codes = new HashMap<>();
    static final Set<String> usedCodes = new HashSet<>();
    static final Map<String, Long> balances = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/taxi-data.tsv");
        for (String line : Files.readAllLines(data)) {
            String[] field = line.split("\t");
            if (field[0].equals("admin"))
                admins.add(Arrays.copyOfRange(field, 1, 6));
            else if (field[0].equals("code"))
                codes.put(field[1], Long.parseLong(field[2]));
        }
        // The default executor handles one exchange at a time, so the maps need no locks.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/gettaxiadmin", ex -> reply(ex, "application/json", taxiAdmin(form(ex))));
        server.createContext("/chargecode", ex -> reply(ex, "application/json", chargeCode(form(ex))));
        server.createContext("/terms", ex -> reply(ex, "text/html", page("قوانین و مقررات", "قوانین استفاده از تاکسی تلوازا")));
        server.createContext("/learn", ex -> reply(ex, "text/html", page("راهنما", "راهنمای درخواست تاکسی و شارژ کیف پول")));
        server.createContext("/aboutus", ex -> reply(ex, "text/html", page("درباره ما", "تاکسی تلوازا، خدمات تاکسی تلفنی")));
        server.createContext("/payment", ex -> {
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            reply(ex, "text/html", page("پرداخت", "سفارش " + query.get("orderid") + "، مبلغ " + query.get("amount")
                    + " تومان. این نسخه آزمایشی است: پرداخت انجام نشد."));
        });
        server.start();
        System.out.println("TaxiServer on http://localhost:" + port + "/");
    }

    /** The admin nearest to the form's lat and lng. */
    static String taxiAdmin(Map<String, String> form) {
        try {
            double lat = Double.parseDouble(form.get("lat")), lng = Double.parseDouble(form.get("lng"));
            String[] nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (String[] admin : admins) {
                double dLat = Double.parseDouble(admin[3]) - lat;
                double dLng = (Double.parseDouble(admin[4]) - lng) * Math.cos(Math.toRadians(lat));
                double distance = dLat * dLat + dLng * dLng;
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = admin;
                }
            }
            if (nearest != null)
                return json("status", "true", "name", nearest[0], "phone", nearest[1], "address", nearest[2]);
        } catch (RuntimeException e) {
            // lat or lng missing or not a number
        }
        return json("status", "false");
    }

    /** Credits a known, unused code's amount to the user's balance. */
    static String chargeCode(Map<String, String> form) {
        String code = form.getOrDefault("code", "");
        Long amount = codes.get(code);
        if (amount == null || !usedCodes.add(code))
            return json("status", "false", "message", "کد شارژ نامعتبر است یا قبلا استفاده شده است");
        long balance = balances.merge(form.getOrDefault("id", ""), amount, Long::sum);
        return json("status", "true", "message", "مبلغ " + amount + " تومان به کیف پول شما افزوده شد. موجودی: " + balance + " تومان");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    static Map<String, String> parse(String urlEncoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : urlEncoded == null ? new String[0] : urlEncoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    static String json(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2)
            json.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        return json.append('}').toString();
    }

    static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body dir=\"rtl\"><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    static void reply(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
