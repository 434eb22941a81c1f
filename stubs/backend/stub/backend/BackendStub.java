/*
 * Stand-in for the InfoPlay booking back end, which can't be had here. It answers the app's JSON
 * POST calls under <base>/json/, the device-info upload (JSON, or a form with the event log file),
 * the shop images and an OTA file over HTTP on 127.0.0.1, and the real-time socket (RealTimeSocket),
 * from the data in backend-data.json, applying each request's criteria. Times in the data are HH:mm
 * of the day it answers on.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendStub {

    private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

    private final JsonObject data;
    private final JsonObject shop;
    private final HttpServer http;
    private final ExecutorService executor;
    private final RealTimeSocket socket;
    private final List<String> deviceInfos = new CopyOnWriteArrayList<>();
    private final List<String> logFiles = new CopyOnWriteArrayList<>();
    private String serviceVersion;
    private int nextId = 1;

    /** Ports from infoplay.backend.port and infoplay.backend.socketPort (0 or unset: any free port). */
    public static BackendStub start() throws IOException {
        return new BackendStub(Integer.getInteger("infoplay.backend.port", 0), Integer.getInteger("infoplay.backend.socketPort", 0));
    }

    private BackendStub(int port, int socketPort) throws IOException {
        String file = System.getProperty("infoplay.backend.data", "stubs/backend/backend-data.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        shop = data.getAsJsonObject("shop");
        serviceVersion = shop.get("serviceVersion").getAsString();
        socket = new RealTimeSocket(socketPort, shop.get("encryptionKey").getAsString());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stub-http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start();
        System.out.println("Booking back-end stand-in: URL " + stub.baseUrl() + ", socket 127.0.0.1:" + stub.socketPort()
                + ", shop " + stub.shopId() + " / " + stub.shopPassword()
                + ", encryption key " + stub.encryptionKey());
    }

    /** The URL to type on the configuration screen; the app appends "/json". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The shop the stand-in serves and its password, as the configuration screen takes them. */
    public String shopId() {
        return text(shop, "id");
    }

    public String shopPassword() {
        return text(shop, "password");
    }

    /** The OTA file's URL, for the update broadcast's APK_URL. */
    public String otaUrl() {
        return baseUrl() + "/ota/" + text(shop, "otaFile");
    }

    public int socketPort() {
        return socket.port();
    }

    /** The key the app must hold under its encryptionKey setting to read the real-time lines. */
    public String encryptionKey() {
        return shop.get("encryptionKey").getAsString();
    }

    /** Version General/GetCurrentWsdlVersion reports; from 4.0 on FindExpositions answers in the newer form. */
    public synchronized void setServiceVersion(String version) {
        serviceVersion = version;
    }

    public int realTimeClients() {
        return socket.clientCount();
    }

    /** The DeviceInfo texts uploaded so far. */
    public List<String> deviceInfos() {
        return deviceInfos;
    }

    /** The event log files uploaded so far (with a DeviceInfo, as multipart/form-data), as text. */
    public List<String> logFiles() {
        return logFiles;
    }

    /**
     * The visitor of a subscription in the data passes a reader now: logs the pass (a valid entry
     * when the subscription is valid) and sends the event. Returns the new log's id.
     */
    public String pushVisitor(String readerId, String subscriptionId, boolean activation) {
        JsonObject log = new JsonObject();
        String id;
        synchronized (this) {
            if (find("subscriptions", subscriptionId) == null) {
                throw new IllegalArgumentException("No subscription " + subscriptionId);
            }
            id = "L-" + nextId++;
            log.addProperty("id", id);
            log.addProperty("subscriptionId", subscriptionId);
            log.addProperty("readerId", readerId);
            log.addProperty("time", new SimpleDateFormat("HH:mm:ss").format(new Date()));
            log.addProperty("isActivation", activation);
            data.getAsJsonArray("logs").add(log);
        }
        JsonObject event = new JsonObject();
        event.addProperty("Type", activation ? "SubscriptionActivationLogs" : "Subscription");
        event.addProperty("Id", id);
        event.addProperty("LogId", id);
        event.addProperty("SubscriptionId", subscriptionId);
        event.addProperty("ReaderId", readerId);
        socket.send(event);
        return id;
    }

    /**
     * Adds a reservation, in the data file's form, or with the id of one that exists, sets the
     * given fields on it (e.g. {"id":"B2","from":"19:00"}); then sends the event. Returns the id.
     */
    public String pushReservationChange(JsonObject reservation) {
        boolean isNew;
        synchronized (this) {
            if (!reservation.has("id")) {
                reservation.addProperty("id", "B-" + nextId++);
            }
            JsonObject existing = find("reservations", text(reservation, "id"));
            isNew = existing == null;
            if (isNew) {
                data.getAsJsonArray("reservations").add(reservation.deepCopy());
            } else {
                for (Map.Entry<String, JsonElement> field : reservation.entrySet()) {
                    existing.add(field.getKey(), field.getValue().deepCopy());
                }
            }
        }
        JsonObject event = new JsonObject();
        event.addProperty("Type", "Reservation");
        event.addProperty("NewReservation", isNew);
        event.addProperty("ReaderId", ""); // every event carries a reader id; a booking passes none
        socket.send(event);
        return text(reservation, "id");
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        socket.stop();
    }

    /* ------------------------------------------------------------------ HTTP */

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                get(exchange, path);
                return;
            }
            String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (path.endsWith("/RCX-PrivateApp-portlet/rest/mymessage/saveuserappinfowithfile") && type.startsWith("multipart/")) {
                deviceInfos.add(part(raw, type, "DeviceInfo"));
                logFiles.add(part(raw, type, "file"));
                send(exchange, 200, "application/json", bytes("{}"));
                return;
            }
            JsonElement parsed = new JsonParser().parse(raw);
            JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            if (path.endsWith("/RCX-PrivateApp-portlet/rest/mymessage/saveuserappinfowithfile")) {
                deviceInfos.add(text(body, "DeviceInfo"));
                send(exchange, 200, "application/json", bytes("{}"));
                return;
            }
            int at = path.indexOf("/json/");
            JsonObject context = object(body, "Context");
            JsonObject answer;
            if (at < 0) {
                answer = null;
            } else if (path.endsWith("/General/GetCurrentWsdlVersion")) {
                answer = version(context);
            } else if (!shopAccepted(context)) {
                send(exchange, 401, "application/json", bytes(message("Shop id or password refused").toString()));
                return;
            } else {
                synchronized (this) {
                    answer = answer(path.substring(at + "/json/".length()), body, object(body, "SearchCriteria"));
                }
            }
            if (answer == null) {
                send(exchange, 404, "application/json", bytes(message("Unknown service " + path).toString()));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", bytes(answer.toString()));
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json", bytes(message(String.valueOf(e)).toString()));
        }
    }

    /**
     * Shop images, <base>/WebShopImageService.svc/<method>/<shop id>/<name...> (a PNG drawn here,
     * its colour from the path) for the names the shop's images hold under the method, and the OTA file.
     */
    private void get(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/", -1);
        int svc = Arrays.asList(parts).indexOf("WebShopImageService.svc");
        if (svc >= 0 && parts.length > svc + 3 && parts[svc + 2].equals(text(shop, "id"))
                && hasImage(parts[svc + 1], String.join("/", Arrays.copyOfRange(parts, svc + 3, parts.length)))) {
            send(exchange, 200, "image/png", png(path));
        } else if (path.equals("/ota/" + text(shop, "otaFile"))) {
            byte[] file = new byte[shop.get("otaSize").getAsInt()];
            for (int i = 0; i < file.length; i++) {
                file[i] = (byte) i;
            }
            send(exchange, 200, "application/vnd.android.package-archive", file);
        } else {
            send(exchange, 404, "text/plain", bytes("Not found"));
        }
    }

    private boolean hasImage(String method, String name) {
        JsonObject images = shop.getAsJsonObject("images");
        return images.has(method) && images.getAsJsonArray(method).contains(new JsonPrimitive(name));
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The text of the named part of a multipart/form-data body, or "" when it has none. */
    private static String part(String body, String type, String name) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                return part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /* ------------------------------------------------------------- endpoints */

    private boolean shopAccepted(JsonObject context) {
        return text(shop, "id").equals(text(context, "ShopId")) && text(shop, "password").equals(text(context, "Password"));
    }

    private synchronized JsonObject version(JsonObject context) {
        if (!shopAccepted(context)) {
            return message("Unknown web shop or wrong password");
        }
        JsonObject version = new JsonObject();
        version.addProperty("serviceVersion", serviceVersion);
        return wrap("data", version);
    }

    private JsonObject answer(String service, JsonObject body, JsonObject criteria) throws ParseException {
        JsonObject includes = object(criteria, "Includes");
        JsonArray out = new JsonArray();
        switch (service) {
            case "General/AuthenticateEmployee":
                return authenticate(object(body, "Credentials"));
            case "General/FindEmployees":
                for (JsonObject employee : list("employees")) {
                    if (!criteria.has("Id") || text(employee, "id").equals(text(criteria, "Id"))) {
                        out.add(pick(employee, "id", "name", "role", "isBlocked"));
                    }
                }
                return wrap("employees", page(out, criteria));
            case "General/FindAccessZones":
                return wrap("accessZones", zones(criteria, includes));
            case "Reservations/ListInfrastructures":
                for (JsonObject infrastructure : list("infrastructures")) {
                    JsonObject item = pick(infrastructure, "id", "name", "description");
                    if (flag(includes, "Places")) {
                        JsonArray places = new JsonArray();
                        for (JsonElement place : infrastructure.getAsJsonArray("places")) {
                            places.add(flag(includes, "PlaceActivities") ? place.deepCopy()
                                    : pick(place.getAsJsonObject(), "id", "name", "description", "isDressingRoom"));
                        }
                        item.add("places", places);
                    }
                    out.add(item);
                }
                return wrap("infrastructures", page(out, criteria));
            case "Reservations/ListReservationActivities":
                for (JsonObject activity : list("activities")) {
                    out.add(flag(includes, "Description") ? activity.deepCopy() : pick(activity, "id", "name"));
                }
                return wrap("activities", page(out, criteria));
            case "Reservations/FindReservations":
                return wrap("reservations", page(reservations(criteria, includes), criteria));
            case "Expositions/FindExpositions":
                return expositions(criteria);
            case "Expositions/ListExpositionTypes":
                for (JsonObject type : list("expositionTypes")) {
                    out.add(type.deepCopy());
                }
                return wrap("expositionTypes", page(out, criteria));
            case "Expositions/ListAudiences":
                for (JsonObject audience : list("audiences")) {
                    out.add(audience.deepCopy());
                }
                return wrap("audiences", out);
            case "Expositions/FindExpositionOverviewByDay":
                return wrap("validateExpositionSubscriptionItemResult", overview(criteria, includes));
            case "Subscriptions/FindInfoPlayLogs":
                return wrap("result", page(logs(criteria, includes), criteria));
            case "Subscriptions/GetInfoPlayCustomFields":
                for (JsonElement field : data.getAsJsonArray("customFields")) {
                    JsonObject item = new JsonObject();
                    item.add("name", field);
                    out.add(item);
                }
                return wrap("infoPlayCustomFields", out);
            case "Subscriptions/GetInfoPlayCustomData":
                JsonObject values = object(data.getAsJsonObject("customData"), text(criteria, "SubjectId"));
                if (values.size() > 0) {
                    out.add(wrap("values", values.deepCopy()));
                }
                JsonObject customData = wrap("infoPlayCustomDataRecords", out);
                customData.addProperty("isSuccess", true);
                return customData;
            default:
                return null;
        }
    }

    /** A wrong user or password gives error 1, a blocked employee error 3. */
    private JsonObject authenticate(JsonObject credentials) {
        JsonObject employee = null;
        for (JsonObject candidate : list("employees")) {
            if (text(candidate, "username").equalsIgnoreCase(text(credentials, "Username"))
                    && text(candidate, "password").equals(text(credentials, "Password"))) {
                employee = candidate;
            }
        }
        int error = employee == null ? 1 : flag(employee, "isBlocked") ? 3 : 0;
        JsonObject result = new JsonObject();
        result.addProperty("hasSucceeded", error == 0);
        result.addProperty("error", error);
        if (error == 0) {
            result.add("employee", pick(employee, "id", "name", "role", "isBlocked"));
        }
        return wrap("authenticateEmployeeResult", result);
    }

    /**
     * Occupancy counts the passes of the zone's readers between OccupancyFrom and OccupancyUntil
     * (default: today until now): visitorsToday the valid entries, visitorsCurrent the entries
     * less the exits.
     */
    private JsonArray zones(JsonObject criteria, JsonObject includes) throws ParseException {
        Date from = criteria.has("OccupancyFrom") ? parse(text(criteria, "OccupancyFrom")) : today("00:00");
        Date until = criteria.has("OccupancyUntil") ? parse(text(criteria, "OccupancyUntil")) : new Date();
        JsonArray zones = new JsonArray();
        for (JsonObject zone : list("accessZones")) {
            JsonObject item = pick(zone, "id", "code", "name", "number");
            JsonArray readers = new JsonArray();
            int entries = 0;
            int exits = 0;
            for (JsonElement element : zone.getAsJsonArray("readers")) {
                JsonObject reader = element.getAsJsonObject();
                readers.add(wrap("reader", flag(includes, "ReaderDetails") ? pick(reader, "id", "shortName", "description") : pick(reader, "id")));
                for (JsonObject log : list("logs")) {
                    Date time = today(text(log, "time"));
                    if (text(log, "readerId").equals(text(reader, "id")) && valid(log) && !time.before(from) && !time.after(until)) {
                        if (flag(reader, "exit")) {
                            exits++;
                        } else {
                            entries++;
                        }
                    }
                }
            }
            if (flag(includes, "Readers")) {
                item.add("readers", readers);
            }
            if (flag(includes, "Occupancy")) {
                JsonObject occupancy = pick(zone, "maxVisitors", "maxVisitorsPerDay");
                occupancy.addProperty("visitorsToday", entries);
                occupancy.addProperty("visitorsCurrent", Math.max(0, entries - exits));
                item.add("occupancy", occupancy);
            }
            zones.add(item);
        }
        return zones;
    }

    /** Reservations overlapping From..To (default: the rest of today), with what Includes asks. */
    private JsonArray reservations(JsonObject criteria, JsonObject includes) throws ParseException {
        Date from = criteria.has("From") ? parse(text(criteria, "From")) : new Date();
        Date to = criteria.has("To") ? parse(text(criteria, "To")) : today("23:59");
        JsonArray out = new JsonArray();
        for (JsonObject reservation : list("reservations")) {
            Date start = today(text(reservation, "from"));
            Date end = today(text(reservation, "until"));
            if (!start.before(to) || !end.after(from)) {
                continue;
            }
            JsonObject item = times(pick(reservation, "id"), reservation);
            if (flag(includes, "Description")) {
                item.add("description", reservation.get("description"));
            }
            if (flag(includes, "Activity")) {
                item.add("reservationActivity", find("activities", text(reservation, "activityId")));
            }
            if (flag(includes, "Customer")) {
                item.add("customer", reservation.get("customer"));
            }
            if (flag(includes, "Infrastructure")) {
                item.add("infrastructure", pick(find("infrastructures", text(reservation, "infrastructureId")), "id", "name", "description"));
            }
            if (flag(includes, "Place")) {
                item.add("place", place(text(reservation, "placeId")));
            }
            if (flag(includes, "DressingRoomTeam")) {
                item.add("dressingRoomTeam", reservation.get("dressingRoomTeam"));
            }
            if (flag(includes, "DressingRoomGender")) {
                item.add("dressingRoomGender", reservation.get("dressingRoomGender"));
            }
            if (flag(includes, "DressingRoomReservations")) {
                JsonArray lockers = new JsonArray();
                for (JsonElement element : reservation.getAsJsonArray("lockers")) {
                    JsonObject locker = element.getAsJsonObject();
                    JsonObject lockerItem = times(pick(locker, "id", "dressingRoomTeam", "dressingRoomGender"), reservation);
                    lockerItem.add("place", place(text(locker, "placeId")));
                    lockers.add(lockerItem);
                }
                item.add("dressingRoomReservations", lockers);
            }
            out.add(item);
        }
        return out;
    }

    private JsonObject times(JsonObject item, JsonObject reservation) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
        item.addProperty("startDateTime", format.format(today(text(reservation, "from"))));
        item.addProperty("endDateTime", format.format(today(text(reservation, "until"))));
        return item;
    }

    private JsonObject place(String id) {
        for (JsonObject infrastructure : list("infrastructures")) {
            for (JsonElement place : infrastructure.getAsJsonArray("places")) {
                if (text(place.getAsJsonObject(), "id").equals(id)) {
                    return pick(place.getAsJsonObject(), "id", "name", "description", "isDressingRoom");
                }
            }
        }
        return null;
    }

    /**
     * Expositions of any of the AudienceIds and of any of the ExpositionTypeIds; the form follows
     * the reported service version.
     */
    private JsonObject expositions(JsonObject criteria) {
        JsonArray out = new JsonArray();
        for (JsonObject exposition : list("expositions")) {
            if (matches(criteria, "AudienceIds", exposition.getAsJsonArray("audienceIds"))
                    && matches(criteria, "ExpositionTypeIds", exposition.get("typeId"))) {
                out.add(pick(exposition, "id", "code", "name"));
            }
        }
        JsonObject list = wrap("expositions", page(out, criteria));
        if (!atLeast(serviceVersion, 4)) {
            return list;
        }
        list.addProperty("$type", "ListExpositionsResult");
        list.addProperty("totalCount", out.size());
        return wrap("result", list);
    }

    private static boolean matches(JsonObject criteria, String key, JsonElement values) {
        if (!criteria.has(key) || criteria.getAsJsonArray(key).size() == 0) {
            return true;
        }
        JsonArray have = values.isJsonArray() ? values.getAsJsonArray() : new JsonArray();
        if (!values.isJsonArray()) {
            have.add(values);
        }
        for (JsonElement wanted : criteria.getAsJsonArray(key)) {
            if (have.contains(wanted)) {
                return true;
            }
        }
        return false;
    }

    private static boolean atLeast(String version, int major) {
        try {
            return Integer.parseInt(version.trim().split("\\.")[0].replaceFirst("\\D.*$", "")) >= major;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The asked exposition's periods of the day of StartTime (the whole day, ended ones too: the app greys or hides
     * those itself), with prices when Pricing is asked.
     */
    private JsonArray overview(JsonObject criteria, JsonObject includes) throws ParseException {
        JsonArray out = new JsonArray();
        JsonObject exposition = find("expositions", text(criteria, "ExpositionId"));
        if (exposition == null) {
            return out;
        }
        Date day = criteria.has("StartTime") ? parse(text(criteria, "StartTime")) : new Date();
        Date start = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(day));
        Date end = new Date(start.getTime() + 24L * 3600 * 1000);
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
        JsonArray periods = new JsonArray();
        for (JsonElement element : exposition.getAsJsonArray("periods")) {
            JsonObject period = element.getAsJsonObject();
            Date from = today(text(period, "from"));
            Date until = today(text(period, "until"));
            if (from.before(end) && until.after(start)) {
                JsonObject item = new JsonObject();
                item.addProperty("from", format.format(from));
                item.addProperty("until", format.format(until));
                JsonObject occupancy = pick(period, "maximum", "current");
                occupancy.addProperty("remaining", Math.max(0, period.get("maximum").getAsInt() - period.get("current").getAsInt()));
                item.add("occupancy", occupancy);
                periods.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("expositionName", exposition.get("name"));
        result.add("periods", periods);
        if (flag(includes, "Pricing")) {
            result.add("prices", exposition.get("prices").deepCopy());
        }
        out.add(result);
        return out;
    }

    /**
     * Visitor logs, newest first, narrowed by SubscriptionId, SubscriptionLogId (a pass) or
     * SubscriptionActivationLogId (an activation), AccessZoneId, ReaderIds and CreationDate (that
     * day or later).
     */
    private JsonArray logs(JsonObject criteria, JsonObject includes) throws ParseException {
        JsonObject zone = criteria.has("AccessZoneId") ? find("accessZones", text(criteria, "AccessZoneId")) : null;
        String creationDate = text(criteria, "CreationDate");
        Date since = creationDate.isEmpty() ? null : creationDate.length() > 10 ? parse(creationDate) : new SimpleDateFormat("yyyy-MM-dd").parse(creationDate);
        List<JsonObject> logs = list("logs");
        Collections.reverse(logs);
        JsonArray out = new JsonArray();
        for (JsonObject log : logs) {
            String readerId = text(log, "readerId");
            JsonObject reader = null;
            for (JsonObject candidate : list("accessZones")) {
                if (zone == null || candidate == zone) {
                    for (JsonElement element : candidate.getAsJsonArray("readers")) {
                        if (text(element.getAsJsonObject(), "id").equals(readerId)) {
                            reader = element.getAsJsonObject();
                        }
                    }
                }
            }
            boolean activation = flag(log, "isActivation");
            Date created = today(text(log, "time"));
            if (reader == null
                    || criteria.has("SubscriptionId") && !text(criteria, "SubscriptionId").equals(text(log, "subscriptionId"))
                    || criteria.has("SubscriptionLogId") && (activation || !text(criteria, "SubscriptionLogId").equals(text(log, "id")))
                    || criteria.has("SubscriptionActivationLogId") && (!activation || !text(criteria, "SubscriptionActivationLogId").equals(text(log, "id")))
                    || !matches(criteria, "ReaderIds", log.get("readerId"))
                    || since != null && created.before(since)) {
                continue;
            }
            JsonObject subscription = find("subscriptions", text(log, "subscriptionId"));
            JsonObject item = new JsonObject();
            item.addProperty("$type", activation ? "SubscriptionActivationLog" : "SubscriptionLog");
            item.add("id", log.get("id"));
            item.addProperty("isActivation", activation);
            item.addProperty("creationDate", new SimpleDateFormat(DATE_TIME).format(created));
            item.addProperty("validEntry", valid(log));
            if (flag(includes, "Reader")) {
                JsonObject readerItem = pick(reader, "id");
                readerItem.add("name", reader.get("shortName"));
                item.add("reader", readerItem);
            }
            if (subscription != null && flag(includes, "Subscription")) {
                item.add("subscription", pick(subscription, "articleId", "name"));
            }
            if (subscription != null && flag(includes, "Visitor")) {
                item.add("visitor", subscription.get("visitor").deepCopy());
            }
            out.add(item);
        }
        return out;
    }

    private boolean valid(JsonObject log) {
        JsonObject subscription = find("subscriptions", text(log, "subscriptionId"));
        return subscription != null && flag(subscription, "valid");
    }

    /* --------------------------------------------------------------- helpers */

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(key)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String key, String id) {
        for (JsonObject item : list(key)) {
            if (text(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** PageIndex and PageSize of the criteria's Paging; all items without one. */
    private static JsonArray page(JsonArray items, JsonObject criteria) {
        JsonObject paging = object(criteria, "Paging");
        if (!paging.has("PageSize")) {
            return items;
        }
        int size = paging.get("PageSize").getAsInt();
        int first = (paging.has("PageIndex") ? paging.get("PageIndex").getAsInt() : 0) * size;
        JsonArray page = new JsonArray();
        for (int i = first; i < Math.min(items.size(), first + size); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (source.has(key)) {
                copy.add(key, source.get(key).deepCopy());
            }
        }
        return copy;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object;
    }

    private static JsonObject object(JsonObject source, String key) {
        return source != null && source.has(key) && source.get(key).isJsonObject() ? source.getAsJsonObject(key) : new JsonObject();
    }

    private static String text(JsonObject source, String key) {
        return source != null && source.has(key) && !source.get(key).isJsonNull() ? source.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject source, String key) {
        return source.has(key) && source.get(key).getAsBoolean();
    }

    /** HH:mm or HH:mm:ss on today's date. */
    private static Date today(String time) {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Date parse(String dateTime) throws ParseException {
        return new SimpleDateFormat(DATE_TIME).parse(dateTime);
    }
}
