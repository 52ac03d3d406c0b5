/*
 * Stand-in for the app's REST server (the endpoints in retrofilt/Rest.java) and for Google's
 * reverse geocoder (/maps/api/geocode/json), neither of which can be had here. It keeps the drivers,
 * orders and places of stubs/host/seed.json in memory and answers as the app's models read:
 * {code (0 for success), message, data}. Calls that Rest.java sends with an Authorization header
 * need Basic credentials of a driver's e-mail and password, else HTTP 401.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.StandInServer [-Dexec.args=PORT]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenmevo.app.brcarwash.driver.retrofilt.RestService;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every path goes through one handler. It routes stored images first, then the geocoder, then the
 * open sign-in and OTP endpoints, and last the endpoints that need Basic credentials. All changes
 * live only in the seed objects and the images map, and nothing is written back to seed.json.
 */
public class StandInServer {

    /**
     * Gson reads these public fields from seed.json and writes them back in replies under the same
     * names, so renaming a field changes the JSON keys. Gson skips transient fields in both
     * directions, so a seed cannot preset a token or an OTP.
     */
    public static class Driver {
        public String userid, email, password, firstname, phone, country_mobile_code, address, image;
        /**
         * These are boxed so that an unknown position stays null. orders then reports distance 0,
         * and number keeps the old value when no new one is sent.
         */
        public Double latitude, longitude;
        /** Kept out of replies. */
        public transient String device_token;
        public transient Integer otp;
    }

    /**
     * Gson writes every field into a task row, and orders adds copies of id as wash_id and
     * order_id. The driver field holds the userid of the assigned driver.
     */
    static class Order {
        String id, driver, status, customer_name, customer_image, make_name, model_name, car_number,
                pickup_drop_address, order_date;
        double latitude, longitude;
    }

    /**
     * Known addresses for the geocoder, with lat and lng in degrees.
     */
    static class Place {
        String address;
        double lat, lng;
    }

    /**
     * The shape of seed.json: three top-level arrays that Gson reads into these lists.
     */
    static class Seed {
        List<Driver> drivers;
        List<Order> orders;
        List<Place> places;
    }

    /** The steps that the app's buttons make: from status to status. */
    private static final Map<String, String> STEPS = Map.of("3", "4", "9", "10", "4", "6", "6", "7", "10", "11");
    /**
     * These are the status groups for the three task lists. Every status that STEPS leads from or
     * to is in one of them, so for example an order at 3 leaves the new list for the running one
     * when it steps to 4.
     */
    private static final Set<String> NEW = Set.of("3", "9"), RUNNING = Set.of("4", "6", "10"), COMPLETED = Set.of("7", "11");
    /**
     * The path is relative, so it resolves against the working directory the JVM was started in.
     */
    public static final Path SEED = Path.of("stubs/host/seed.json");
    /** A place farther than this from the asked point is not its address. */
    private static final double GEOCODE_RADIUS_METRES = 5000;

    /**
     * One Gson instance reads the seed and writes every reply.
     */
    private final Gson gson = new Gson();
    private final Seed seed;
    /**
     * Uploaded pictures, keyed by their generated file name and served back under /images/.
     */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /**
     * Draws the four-digit OTP codes.
     */
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /**
     * The seed is read only once, here, and every later change lives only in these objects.
     */
    public StandInServer(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            seed = gson.fromJson(reader, Seed.class);
        }
    }

    /** Listens on 127.0.0.1 at the port (0 for a free one) and returns the port. */
    public int start(int port) throws IOException {
        // It is bound to the loopback address only. A backlog of 0 makes HttpServer use the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context at / sends every path to handle, which does all the routing itself.
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                // A RuntimeException becomes a 500 reply whose message is the exception's text,
                // for example a Basic header that is not valid Base64. An IOException still
                // propagates to the server.
                send(exchange, 500, Map.of("code", 500, "message", String.valueOf(e)));
            }
        });
        server.start();
        // With port 0 the system chooses the port, so the actual port is read back from the bound
        // address.
        return server.getAddress().getPort();
    }

    /** Starts on a free port and points the app's settings at it, server and geocoder; returns its URL. */
    public String startForApp() throws IOException {
        // The same base URL goes into both properties, because this server also answers the
        // geocoder path.
        String url = "http://127.0.0.1:" + start(0) + "/";
        System.setProperty(RestService.BASE_URL_PROPERTY, url);
        System.setProperty(RestService.GEOCODER_URL_PROPERTY, url);
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * E-mails match regardless of case, and the first match wins. Sign-in, both OTP endpoints and
     * Basic auth all look drivers up here. A null e-mail matches nothing, because
     * equalsIgnoreCase(null) is false.
     */
    public Driver driver(String email) {
        for (Driver driver : seed.drivers) {
            if (driver.email.equalsIgnoreCase(email)) return driver;
        }
        return null;
    }

    /**
     * Synchronized, so requests run one at a time and no two of them change the seed lists or
     * driver fields at once. Query and body parameters are merged into one form, and the body wins
     * when a name appears in both.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> files = new HashMap<>();
        // The body is read in full before any routing, whatever the endpoint.
        byte[] body = exchange.getRequestBody().readAllBytes();
        // String.valueOf turns a missing header into the text "null", so the startsWith test needs
        // no null check.
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            // The boundary is everything after "boundary=", which is 9 characters long; a header
            // ending in boundary=abc gives abc.
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
        } else {
            form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        // Only names stored by updateProfile are served. Any other /images/ path falls through to
        // the endpoint switches and ends as 401 without credentials or 404 with them.
        if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
            // A length of 0 makes HttpServer use chunked encoding, so the byte count is not needed
            // up front.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(images.get(path.substring(8)));
            }
            return;
        }
        // Only the last path segment selects the endpoint, so any prefix is ignored;
        // /api/v1/userLogin and /userLogin both reach userLogin.
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        // This is tested before the switches because its last segment, json, is not an endpoint
        // name. It needs no credentials.
        if (path.endsWith("/maps/api/geocode/json")) {
            send(exchange, 200, geocode(form.get("latlng"), form.get("key")));
            return;
        }
        switch (endpoint) {
            case "userLogin": {
                Driver driver = driver(form.get("email"));
                // An unknown e-mail and a wrong password get the same reply: code 1 inside HTTP
                // 200.
                if (driver == null || !driver.password.equals(form.get("password"))) {
                    send(exchange, 200, reply(1, "Invalid e-mail or password", null));
                } else {
                    // The token is stored but never sent back, because it is transient.
                    driver.device_token = form.get("device_token");
                    send(exchange, 200, reply(0, "Signed in", profile(driver)));
                }
                return;
            }
            case "forgotpassword":
            // Both endpoints draw a new code from 1000 + nextInt(9000), which gives 1000 to 9999,
            // so it always has four digits. A new code replaces any earlier one.
            case "resendotp": {
                Driver driver = driver(form.get("email"));
                if (driver == null) {
                    send(exchange, 200, reply(1, "No driver is registered with this e-mail", null));
                    return;
                }
                // The code goes to the driver's mailbox only, so verifyotp is where it is checked.
                driver.otp = 1000 + random.nextInt(9000);
                send(exchange, 200, reply(0, "An OTP has been sent to your e-mail", null));
                return;
            }
            case "verifyotp": {
                Driver driver = driver(form.get("email"));
                // The code is compared as text, so for example 4821 sent as 04821 fails.
                if (driver == null || driver.otp == null || !String.valueOf(driver.otp).equals(form.get("otp"))) {
                    send(exchange, 200, reply(1, "Invalid OTP", null));
                    return;
                }
                // Clearing the code before anything else makes each code usable only once, whether
                // or not a password comes with it.
                driver.otp = null;
                // The password is reset only for type F with a password present; any other request
                // just verifies the code.
                if ("F".equals(form.get("type")) && form.get("password") != null) {
                    driver.password = form.get("password");
                }
                send(exchange, 200, reply(0, "OTP verified", null));
                return;
            }
            default:
        }
        // Every endpoint not handled above needs credentials, unknown ones included. An unknown
        // path without credentials therefore gets 401, not 404.
        Driver caller = authorise(exchange.getRequestHeaders().getFirst("Authorization"));
        if (caller == null) {
            send(exchange, 401, reply(401, "Unauthorized", null));
            return;
        }
        switch (endpoint) {
            case "logout":
                // Credentials are checked on every request, so the same Basic credentials still
                // work after logout.
                caller.device_token = null;
                send(exchange, 200, reply(0, "You have been logged out", null));
                break;
            case "update_password":
                // Each request is authorised against the current password, so the change takes
                // effect from the next request on.
                caller.password = form.get("password");
                send(exchange, 200, reply(0, "Your password has been changed", null));
                break;
            case "get_profile_info":
                send(exchange, 200, reply(0, "Profile", profile(caller)));
                break;
            case "updateprofile":
                // profile_pic is taken only from multipart parts that carry a filename.
                updateProfile(exchange, caller, form, files.get("profile_pic"));
                break;
            case "get_new_task":
                send(exchange, 200, reply(0, "New tasks", orders(caller, NEW)));
                break;
            case "get_running_order":
                send(exchange, 200, reply(0, "Running tasks", orders(caller, RUNNING)));
                break;
            case "get_completed_task":
                send(exchange, 200, reply(0, "Completed tasks", orders(caller, COMPLETED)));
                break;
            case "update_task_status":
                send(exchange, 200, updateStatus(caller, form.get("wash_id"), form.get("status")));
                break;
            default:
                send(exchange, 404, reply(404, "No such endpoint: " + endpoint, null));
        }
    }

    /**
     * The decoded text is split at the first colon, so a password may itself contain colons; a:b:c
     * gives e-mail a and password b:c.
     */
    private Driver authorise(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        Driver driver = colon < 0 ? null : driver(credentials.substring(0, colon));
        return driver != null && driver.password.equals(credentials.substring(colon + 1)) ? driver : null;
    }

    /**
     * Only fields present in the form change. Latitude and longitude also keep their old values
     * when the sent value is blank or not a number.
     */
    private void updateProfile(HttpExchange exchange, Driver caller, Map<String, String> form, byte[] picture) throws IOException {
        caller.firstname = form.getOrDefault("firstname", caller.firstname);
        caller.phone = form.getOrDefault("mobileno", caller.phone);
        caller.address = form.getOrDefault("location", caller.address);
        caller.country_mobile_code = form.getOrDefault("mobile_code", caller.country_mobile_code);
        caller.latitude = number(form.get("latitude"), caller.latitude);
        caller.longitude = number(form.get("longitude"), caller.longitude);
        if (picture != null) {
            // The millisecond stamp gives each upload its own name and URL.
            String name = "driver" + caller.userid + "-" + System.currentTimeMillis() + ".jpg";
            images.put(name, picture);
            // The URL is built from the request's Host header, so it uses whatever address the
            // client used to reach this server.
            caller.image = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + name;
        }
        send(exchange, 200, reply(0, "Your profile has been updated", profile(caller)));
    }

    /**
     * Only the caller's own order can change, and only by one step of STEPS; an order at 4 accepts
     * 6 but not 7. A wash_id that belongs to another driver gets the same reply as one that does
     * not exist.
     */
    private Map<String, Object> updateStatus(Driver caller, String washId, String status) {
        for (Order order : seed.orders) {
            if (order.id.equals(washId) && order.driver.equals(caller.userid)) {
                if (!STEPS.containsKey(order.status) || !STEPS.get(order.status).equals(status)) {
                    return reply(1, "An order in status " + order.status + " can't move to " + status, null);
                }
                order.status = status;
                return reply(0, "The task status has been updated", null);
            }
        }
        return reply(1, "You have no such task", null);
    }

    /**
     * Rows keep seed order. distance is the number of metres from the caller's stored position, or
     * 0 when that position is unknown.
     */
    private List<JsonObject> orders(Driver caller, Set<String> statuses) {
        List<JsonObject> rows = new ArrayList<>();
        for (Order order : seed.orders) {
            if (order.driver.equals(caller.userid) && statuses.contains(order.status)) {
                // toJsonTree copies every Order field, so each row also carries id and driver.
                JsonObject row = gson.toJsonTree(order).getAsJsonObject();
                row.addProperty("wash_id", order.id);
                row.addProperty("order_id", order.id);
                row.addProperty("distance", caller.latitude == null || caller.longitude == null ? 0
                        : metres(caller.latitude, caller.longitude, order.latitude, order.longitude));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The reply has the shape of the geocoding service's reply, a results array plus a status. The
     * key is only checked for presence, never for its value.
     */
    private Map<String, Object> geocode(String latlng, String key) {
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> results = new ArrayList<>();
        reply.put("results", results);
        if (key == null || key.isEmpty()) {
            reply.put("status", "REQUEST_DENIED");
            reply.put("error_message", "You must use an API key to authenticate each request.");
            return reply;
        }
        // A missing latlng becomes the text "null". That splits into one part and so ends as
        // INVALID_REQUEST.
        String[] parts = String.valueOf(latlng).split(",");
        Double lat = parts.length == 2 ? number(parts[0], null) : null;
        Double lng = parts.length == 2 ? number(parts[1], null) : null;
        // Coordinates are range-checked in degrees: 91,0 is refused, while 90,180 passes.
        if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            reply.put("status", "INVALID_REQUEST");
            return reply;
        }
        Place nearest = null;
        // Starting at the radius means only places within 5000 m can qualify. Because the test is
        // <=, a later place at exactly the same distance replaces an earlier one.
        double nearestMetres = GEOCODE_RADIUS_METRES;
        for (Place place : seed.places) {
            double away = metres(lat, lng, place.lat, place.lng);
            if (away <= nearestMetres) {
                nearest = place;
                nearestMetres = away;
            }
        }
        if (nearest == null) {
            reply.put("status", "ZERO_RESULTS");
            return reply;
        }
        // Only the nearest place is returned, with its own coordinates rather than the point that
        // was asked about.
        results.add(Map.of("formatted_address", nearest.address,
                "geometry", Map.of("location", Map.of("lat", nearest.lat, "lng", nearest.lng))));
        reply.put("status", "OK");
        return reply;
    }

    /** The driver as replies show it; name is what get_profile_info calls firstname. */
    private JsonObject profile(Driver driver) {
        // Gson leaves out transient fields and, by default, fields that are null, such as a driver
        // with no image.
        JsonObject data = gson.toJsonTree(driver).getAsJsonObject();
        data.addProperty("name", driver.firstname);
        return data;
    }

    /**
     * data is left out when it is null, so failure replies carry only code and message. The
     * LinkedHashMap keeps the keys in insertion order in the JSON.
     */
    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        if (data != null) reply.put("data", data);
        return reply;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        // The haversine formula on a sphere of radius 6371000 m; two points one degree of latitude
        // apart give about 111195 m.
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * Returns otherwise when the text is null, blank or not a number; surrounding spaces are
     * trimmed before parsing.
     */
    private static Double number(String text, Double otherwise) {
        try {
            return text == null || text.isBlank() ? otherwise : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * Splits on & and then at the first =, URL-decoding both sides. A pair without = maps to an
     * empty string, and a repeated name keeps its last value, so a=1&b&a=2 gives a=2 and b empty.
     */
    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Text parts go into form, file parts (those with a filename) into files; bytes are kept as sent. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char and back unchanged, so binary file parts survive
        // being split as a string.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        // Quotes around the boundary are removed. The preamble and the closing -- piece have no
        // blank line or name and are skipped below.
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            // A name= that appears only after the headers, in the content, does not count.
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            // The last two chars, the CRLF before the next boundary, are dropped.
            String content = part.substring(headersEnd + 4, part.length() - 2);
            if (part.substring(0, headersEnd).contains("filename=")) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                // Text parts are decoded again from their original bytes as UTF-8.
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The exact byte length is set before writing, and closing the stream ends the exchange.
     */
    private void send(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] json = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    public static void main(String[] args) throws IOException {
        // args[0] is the port, 8080 by default, and args[1] is an optional path to a seed file.
        int port = new StandInServer(args.length > 1 ? Path.of(args[1]) : SEED)
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ (geocoder at the same address)");
    }
}
