/*
 * Stand-in server for the app's two servers: the public slot API (states, districts, sessions by
 * pincode or district) and the app's backend (registration, notification list, notification
 * switch). It is not either real server: it serves the paths the app requests from the data file
 * beside it (stubs/standin-data.txt), and keeps registrations and switches in memory.
 *
 * Run on its own from the project's folder: java stubs/StandInServer.java [port]
 * and point the app at it with the system property vaxnow.server=http://127.0.0.1:PORT.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** Each registration that was accepted, with its id and the fields it was sent with. */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    /** The notification switch of each user_id: "1" on, "0" off. */
    public final Map<String, String> notificationSwitches = new ConcurrentHashMap<>();

    private final List<String[]> states = new ArrayList<>();
    private final List<String[]> districts = new ArrayList<>();
    private final Map<String, String[]> centers = new LinkedHashMap<>();
    private final List<String[]> sessions = new ArrayList<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Path.of("stubs/standin-data.txt"));
        System.out.println("Stand-in server on http://127.0.0.1:" + standIn.port());
    }

    /** Reads the data file and serves on 127.0.0.1; port 0 takes a free one. */
    public static StandInServer start(int port, Path data) throws IOException {
        return new StandInServer(port, Files.readAllLines(data));
    }

    private StandInServer(int port, List<String> lines) throws IOException {
        // Lines: state|id|name, district|state_id|id|name,
        // center|id|district_id|name|address|pincode|fee_type,
        // session|center_id|days from today|vaccine|min_age_limit|available_capacity|slot;slot
        for (String line : lines) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "state": states.add(f); break;
                case "district": districts.add(f); break;
                case "center": centers.put(f[1], f); break;
                case "session": sessions.add(f); break;
                default: break;
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if (path.equals("/api/v2/admin/location/states")) {
            List<String> items = new ArrayList<>();
            for (String[] s : states) {
                items.add("{\"state_id\":" + s[1] + ",\"state_name\":" + quote(s[2]) + "}");
            }
            body = "{\"states\":" + items + ",\"ttl\":24}";
        } else if (path.startsWith("/api/v2/admin/location/districts/")) {
            String stateId = path.substring(path.lastIndexOf('/') + 1);
            List<String> items = new ArrayList<>();
            for (String[] d : districts) {
                if (d[1].equals(stateId)) {
                    items.add("{\"district_id\":" + d[2] + ",\"district_name\":" + quote(d[3]) + "}");
                }
            }
            body = "{\"districts\":" + items + ",\"ttl\":24}";
        } else if (path.equals("/api/v2/appointment/sessions/public/findByPin")
                || path.equals("/api/v2/appointment/sessions/public/findByDistrict")) {
            boolean byPin = path.endsWith("findByPin");
            String wanted = q.getOrDefault(byPin ? "pincode" : "district_id", "");
            LocalDate date = parseDate(q.get("date"));
            if (wanted.isEmpty() || date == null) {
                status = 400;
                body = "{\"error\":" + quote(date == null ? "Invalid date" : "Invalid " + (byPin ? "pincode" : "district_id")) + "}";
            } else {
                List<String> items = new ArrayList<>();
                for (String[] s : sessions) {
                    String[] c = centers.get(s[1]);
                    if (wanted.equals(byPin ? c[5] : c[2]) && sessionDate(s).equals(date)) {
                        items.add(sessionJson(s, c));
                    }
                }
                body = "{\"sessions\":" + items + "}";
            }
        } else if (path.equals("/vaxnow/register_test.php")) {
            body = register(q);
        } else if (path.equals("/vaxnow/notification_list.php")) {
            List<String> items = new ArrayList<>();
            LocalDate today = LocalDate.now();
            for (String[] s : sessions) {
                String[] c = centers.get(s[1]);
                if (c[2].equals(q.get("district_id")) && !sessionDate(s).isBefore(today) && Integer.parseInt(s[5]) > 0) {
                    String date = sessionDate(s).format(DATE);
                    items.add("{\"date\":" + quote(date) + ",\"description\":" + quote(s[5] + " doses of " + s[3]
                            + " for age " + s[4] + "+ at " + c[3] + ", " + c[5] + " on " + date) + "}");
                }
            }
            body = items.isEmpty()
                    ? "{\"status\":\"0\",\"message\":\"No notifications\",\"response\":[]}"
                    : "{\"status\":\"1\",\"message\":\"Notifications\",\"response\":" + items + "}";
        } else if (path.equals("/vaxnow/notification.php")) {
            String user = q.getOrDefault("user_id", ""), on = q.getOrDefault("is_notification", "");
            if (user.isEmpty() || !(on.equals("1") || on.equals("0"))) {
                body = "{\"status\":\"0\",\"message\":\"Invalid request\"}";
            } else {
                notificationSwitches.put(user, on);
                body = "{\"status\":\"1\",\"message\":\"Notifications turned " + (on.equals("1") ? "on" : "off") + "\"}";
            }
        } else {
            status = 404;
            body = "{\"error\":\"Not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps a registration by pincode (6 digits) or by a known district, and answers its id. */
    private String register(Map<String, String> q) {
        String pincode = q.getOrDefault("pincode", ""), districtId = q.getOrDefault("district_id", "");
        String refusal = null;
        if (q.getOrDefault("mobile_number", "").isEmpty()) {
            refusal = "Mobile number is required";
        } else if (!List.of("all", "18", "45").contains(q.getOrDefault("age_group", ""))) {
            refusal = "Invalid age group";
        } else if (!pincode.isEmpty() && !pincode.matches("[0-9]{6}")) {
            refusal = "Invalid pincode";
        } else if (pincode.isEmpty() && districts.stream().noneMatch(d -> d[2].equals(districtId))) {
            refusal = "Choose a pincode or a district";
        }
        if (refusal != null) {
            return "{\"status\":\"0\",\"message\":" + quote(refusal) + ",\"response\":{\"id\":\"\"}}";
        }
        Map<String, String> registration = new HashMap<>(q);
        synchronized (registrations) {
            registration.put("id", String.valueOf(registrations.size() + 1));
            registrations.add(registration);
        }
        return "{\"status\":\"1\",\"message\":\"Registered\",\"response\":{\"id\":" + quote(registration.get("id")) + "}}";
    }

    private String sessionJson(String[] s, String[] c) {
        List<String> slots = new ArrayList<>();
        for (String slot : s[6].split(";")) {
            slots.add(quote(slot));
        }
        return "{\"center_id\":" + c[1] + ",\"name\":" + quote(c[3]) + ",\"address\":" + quote(c[4])
                + ",\"district_name\":" + quote(districtNameOf(c[2])) + ",\"pincode\":" + c[5]
                + ",\"fee_type\":" + quote(c[6]) + ",\"date\":" + quote(sessionDate(s).format(DATE))
                + ",\"available_capacity\":" + s[5] + ",\"min_age_limit\":" + s[4]
                + ",\"vaccine\":" + quote(s[3]) + ",\"slots\":" + slots + "}";
    }

    private String districtNameOf(String id) {
        for (String[] d : districts) {
            if (d[2].equals(id)) {
                return d[3];
            }
        }
        return "";
    }

    private static LocalDate sessionDate(String[] s) {
        // Session dates are counted from the day each request is served, so one data file gives
        // sessions that move forward with the calendar; the public slot API serves sessions that
        // are set for fixed calendar dates.
        return LocalDate.now().plusDays(Integer.parseInt(s[2]));
    }

    private static LocalDate parseDate(String text) {
        try {
            return text == null ? null : LocalDate.parse(text, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
