/*
 * Stand-in for the parish's web server, which is not to be had. It answers every RequestKey the
 * app posts to its one address from the data file
 * stubs/server/data/parish.json and the day it runs, keeps for the run what it is sent (new users,
 * passwords, profiles, prayer requests, feedback; the last two also go to the journal
 * target/parish-server-journal.jsonl) and serves the images it names. Tests and the launcher start
 * it in-process; main() runs it standalone.
 */
package parishserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parish server: one POST address that dispatches on RequestKey, and GET /images/NAME.png.
 */
public final class ParishServer {

    /** The address the app uses when its strings do not name one. */
    private static final String DEFAULT_API_URL = "http://127.0.0.1:8090/api";
    /** Names of the app's update-table pages 1 to 12. */
    private static final String[] PAGE_NAMES = {"Mass Timings", "Special Masses", "Events News",
            "Announcements", "Confessions", "Parish Priest", "Contact Us", "Prayers & Links",
            "Blessings & Prayers", "Prayer Request", "Feedback", "Push Messages"};
    /** Pages whose content is worked out from today's date, so it changes at midnight. */
    private static final Set<Integer> DATED_PAGES = Set.of(1, 2, 3, 4, 12);
    /** How many days back the Push Messages list reaches. */
    private static final int RECENT_DAYS = 7;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** Month first, 24-hour: the form the app parses LastAccessDateTime in. */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
    private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService workers;
    private final String apiPath;
    private final String baseUrl;
    private final Path imageDir;
    private final Path journal = Paths.get("target", "parish-server-journal.jsonl");
    private final SecureRandom random = new SecureRandom();
    /** When the data file last changed: the time of every page that does not depend on the date. */
    private final LocalDateTime dataChanged;
    private final JsonObject data;
    private final JsonObject parish;
    private final List<JsonObject> prayerRequests = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    private ParishServer(URI api, Path dataDir) throws IOException {
        Path file = dataDir.resolve("parish.json");
        data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        dataChanged = LocalDateTime.ofInstant(Files.getLastModifiedTime(file).toInstant(), ZoneId.systemDefault())
                .truncatedTo(ChronoUnit.SECONDS);
        parish = data.getAsJsonObject("parish");
        imageDir = dataDir.resolve("images");
        apiPath = api.getPath() == null || api.getPath().isEmpty() ? "/" : api.getPath();
        http = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort() < 0 ? 80 : api.getPort()), 0);
        workers = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "parish-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(workers);
        http.createContext(apiPath, this::handleApi);
        http.createContext("/images/", this::handleImage);
        baseUrl = "http://" + api.getHost() + ":" + http.getAddress().getPort();
        http.start();
    }

    /**
     * Binds the host and port of apiUrl and answers POSTs on its path. The data is loaded afresh
     * from stubs/server/data under the working directory, or from the directory in the system
     * property parish.data.
     */
    public static ParishServer start(String apiUrl) throws IOException {
        return new ParishServer(URI.create(apiUrl), Paths.get(System.getProperty("parish.data", "stubs/server/data")));
    }

    /** The scheme, host and port the server answers on, e.g. http://127.0.0.1:8090. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** Runs the server until it is killed, at args[0] or at the api_url of the app's strings. */
    public static void main(String[] args) throws Exception {
        String apiUrl = args.length > 0 ? args[0] : configuredApiUrl();
        start(apiUrl);
        System.out.println("Parish server stand-in answering at " + apiUrl);
    }

    private static String configuredApiUrl() throws IOException {
        Path strings = Paths.get("src/main/res/values/strings.xml");
        if (Files.exists(strings)) {
            Matcher m = Pattern.compile("<string name=\"api_url\">([^<]+)</string>").matcher(Files.readString(strings));
            if (m.find()) {
                return m.group(1).trim();
            }
        }
        return DEFAULT_API_URL;
    }

    // ---------------------------------------------------------------- HTTP

    private void handleApi(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!exchange.getRequestURI().getPath().equals(apiPath)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!exchange.getRequestMethod().equals("POST")) {
                exchange.getResponseHeaders().set("Allow", "POST");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = GSON.toJson(answer(body)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Cache-Control", "no-store, no-cache");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        }
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        try (exchange) {
            String name = exchange.getRequestURI().getPath().substring("/images/".length());
            Path file = imageDir.resolve(name);
            if (!exchange.getRequestMethod().equals("GET") || !name.matches("[A-Za-z0-9_]+\\.png")
                    || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] image = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
        }
    }

    /** The reply to one posted body; one request at a time, so the data stays consistent. */
    private synchronized JsonObject answer(String body) {
        JsonElement request;
        try {
            request = JsonParser.parseString(body);
        } catch (JsonParseException e) {
            return fail("400", "The request is not valid JSON");
        }
        if (!request.isJsonObject()) {
            return fail("400", "The request must be a JSON object");
        }
        JsonElement requestData = request.getAsJsonObject().get("RequestData");
        JsonObject req = requestData != null && requestData.isJsonObject() ? requestData.getAsJsonObject() : new JsonObject();
        String key = text(request.getAsJsonObject(), "RequestKey");
        try {
            switch (key) {
                case "GetTodaySyncData": return todaySync(req);
                case "UserLogin": return login(req);
                case "RegistrationData": return registrationData();
                case "SaveUserRegistrationNew": return register(req);
                case "ChangePassword": return changePassword(req);
                case "ForgetPassword": return forgetPassword(req);
                case "SaveUserProfile": return saveProfile(req);
                case "MassTiming": return massTiming();
                case "SpecialMass": return ok(specialMasses(LocalDate.now(), offset -> offset >= 0));
                case "ConfiessionDetails": return confessions();
                case "AnnouncementDetails": return announcements();
                case "EventDetails": return events();
                case "PrayerServiceDetails": return prayerServices();
                case "PrayerandLink": return prayersAndLinks();
                case "ContactUs": return ok(object("ContactUs", array(contact())));
                case "AllPushNotificationDetails": return pushNotifications();
                case "PrayerRequest": return prayerRequest(req);
                case "ContactUsFeedback": return contactFeedback(req);
                default: return fail("400", "Unknown RequestKey: " + key);
            }
        } catch (RuntimeException e) {
            return fail("500", "The server could not answer: " + e);
        }
    }

    // ---------------------------------------------------------------- the daily sync

    /** The update times of pages 1 to 12, today's special masses and masses, and today's messages. */
    private JsonObject todaySync(JsonObject req) {
        LocalDate today = LocalDate.now();
        int version = number(req, "VersionNo");
        JsonArray access = new JsonArray();
        for (int key = 1; key <= PAGE_NAMES.length; key++) {
            LocalDateTime changed = DATED_PAGES.contains(key) && today.atStartOfDay().isAfter(dataChanged)
                    ? today.atStartOfDay() : dataChanged;
            access.add(object("PageKey", String.valueOf(key), "PageName", PAGE_NAMES[key - 1],
                    "LastAccessDateTime", changed.format(STAMP)));
        }
        JsonArray messages = new JsonArray();
        for (JsonObject n : list(data, "notifications")) {
            if (number(n, "dayOffset") == 0) {
                messages.add(object("NotificationId", number(n, "id"), "NotificationTitle", text(n, "title"),
                        "Message", text(n, "message")));
            }
        }
        JsonObject result = object("IsNewVersionFound", version > 0 && version < number(data, "latestVersion"),
                "AccessDetails", access);
        specialMasses(today, offset -> offset == 0).entrySet().forEach(e -> result.add(e.getKey(), e.getValue()));
        todayMasses(today).entrySet().forEach(e -> result.add(e.getKey(), e.getValue()));
        result.add("PushNotification", messages);
        return ok(result);
    }

    // ---------------------------------------------------------------- users

    private JsonObject login(JsonObject req) {
        String email = text(req, "EmailId");
        String password = text(req, "Password");
        if (email.isEmpty() || password.isEmpty()) {
            return fail("400", "Please enter your email and password");
        }
        JsonObject user = userByEmail(email);
        if (user == null || !text(user, "password").equals(password)) {
            return fail("401", "Invalid email or password");
        }
        return reply(true, "200", "Login successful", loginData(user));
    }

    /** The parish, the languages and the ministries a user can choose from. */
    private JsonObject registrationData() {
        JsonObject parishEntry = object("ParishID", number(parish, "id"), "ParishName", text(parish, "name"),
                "ColorCode", text(parish, "colorCode"));
        return ok(object("ParishDetails", array(parishEntry),
                "LanguageDetails", pairs("languages", "languageId", "languageName"),
                "MinistryDetails", pairs("ministries", "MinistryID", "MinistryName")));
    }

    /** Creates a member with a generated password; the reply carries the password and the new id. */
    private JsonObject register(JsonObject req) {
        String name = text(req, "Name");
        String email = text(req, "EmailId");
        if (name.isEmpty() || email.isEmpty()) {
            return fail("400", "Please enter your name and email");
        }
        if (userByEmail(email) != null) {
            return fail("409", "This email is already registered");
        }
        int id = 1 + list(data, "users").stream().mapToInt(user -> number(user, "id")).max().orElse(0);
        JsonObject user = object("id", id, "name", name, "email", email, "password", newPassword(),
                "contactNo", text(req, "ContactNo"), "languageId", number(req, "LanguageId"),
                "ministryId", ministry(number(req, "MinistryID")), "roleId", number(data, "memberRoleId"),
                "gender", 0, "maritalStatus", 0, "emiratesId", "", "nationality", "");
        data.getAsJsonArray("users").add(user);
        return reply(true, "200", "Registration successful. Your password has been generated",
                object("Password", text(user, "password"), "UserID", id, "UserId", id));
    }

    /**
     * Sets a new password for the user named by UserId (or EmailId). The app checks the current
     * password itself and does not send it.
     */
    private JsonObject changePassword(JsonObject req) {
        int id = number(req, "UserId");
        String email = text(req, "EmailId");
        JsonObject user = id > 0 || email.isEmpty() ? userById(id) : userByEmail(email);
        String password = text(req, "Password");
        if (user == null) {
            return fail("404", "User not found");
        }
        if (isGuest(user)) {
            return fail("403", "The guest account's password cannot be changed");
        }
        if (password.isEmpty()) {
            return fail("400", "Please enter the new password");
        }
        user.addProperty("password", password);
        return reply(true, "200", "Password is updated successfully", loginData(user));
    }

    /** Gives the user a new generated password, which the reply carries with the user's id. */
    private JsonObject forgetPassword(JsonObject req) {
        String email = text(req, "EmailId");
        if (email.isEmpty()) {
            return fail("400", "Please enter your email");
        }
        JsonObject user = userByEmail(email);
        if (user == null) {
            return fail("404", "Email not registered");
        }
        if (isGuest(user)) {
            return fail("403", "The guest account's password cannot be reset");
        }
        user.addProperty("password", newPassword());
        int id = number(user, "id");
        return reply(true, "200", "A new password has been generated",
                object("Password", text(user, "password"), "UserId", id, "UserID", id));
    }

    /** Updates the profile fields the request carries; name, email and role stay as they are. */
    private JsonObject saveProfile(JsonObject req) {
        JsonObject user = userById(number(req, "UserId"));
        if (user == null) {
            return fail("404", "User not found");
        }
        if (isGuest(user)) {
            return fail("403", "The guest account has no profile to save");
        }
        if (present(req, "ContactNo")) {
            user.addProperty("contactNo", text(req, "ContactNo"));
        }
        if (number(req, "LanguageId") > 0) {
            user.addProperty("languageId", number(req, "LanguageId"));
        }
        if (present(req, "MinistryID")) {
            user.addProperty("ministryId", ministry(number(req, "MinistryID")));
        }
        if (present(req, "Gender")) {
            user.addProperty("gender", number(req, "Gender"));
        }
        if (present(req, "MaritalStatus")) {
            user.addProperty("maritalStatus", number(req, "MaritalStatus"));
        }
        if (present(req, "EmiratesID")) {
            user.addProperty("emiratesId", text(req, "EmiratesID"));
        }
        if (present(req, "Nationality")) {
            user.addProperty("nationality", text(req, "Nationality"));
        }
        return reply(true, "200", "Profile updated successfully", new JsonObject());
    }

    /** UserDetails (the user merged with the parish) and ParishBackground, as login replies carry them. */
    private JsonObject loginData(JsonObject user) {
        JsonObject priest = parish.getAsJsonObject("priest");
        JsonObject record = object(
                "UserID", number(user, "id"),
                "Name", text(user, "name"),
                "EmailID", text(user, "email"),
                "ContactNo", text(user, "contactNo"),
                "LanguageID", number(user, "languageId"),
                "LanguageName", nameOf("languages", number(user, "languageId")),
                "MinistryID", number(user, "ministryId"),
                "MinistryName", nameOf("ministries", number(user, "ministryId")),
                "RoleID", number(user, "roleId"),
                "Password", text(user, "password"),
                "ColorCode", text(parish, "colorCode"),
                "ParishName", text(parish, "name"),
                "ParishID", number(parish, "id"),
                "ParishImage", imageUrl(text(parish, "image")),
                "ParishLogo", imageUrl(text(parish, "logo")),
                "ParishLogoPath", imageUrl(text(parish, "logo")),
                "ParishHistory", text(parish, "history"),
                "latitudes", text(parish, "latitude"),
                "longitude", text(parish, "longitude"),
                "PriestName", text(priest, "name"),
                "PriestHistory", text(priest, "history"),
                "PriestImage", imageUrl(text(priest, "image")),
                "PriestEmailID", text(priest, "email"),
                "PriestContactNo", text(priest, "contactNo"),
                "Gender", number(user, "gender"),
                "MaritalStatus", number(user, "maritalStatus"),
                "EmiratesID", text(user, "emiratesId"),
                "Nationality", text(user, "nationality"),
                "FeedbackEmailID", text(parish, "feedbackEmail"),
                "FacebookURL", text(parish, "facebookUrl"),
                "AppToolBarColor", text(parish, "toolBarColor"),
                "AppStatusBarColor", text(parish, "statusBarColor"));
        contact().entrySet().forEach(e -> record.add(e.getKey(), e.getValue()));
        JsonArray backgrounds = new JsonArray();
        for (JsonElement name : parish.getAsJsonArray("backgrounds")) {
            backgrounds.add(object("Filepath", imageUrl(name.getAsString())));
        }
        return object("UserDetails", array(record), "ParishBackground", backgrounds);
    }

    private JsonObject userById(int id) {
        for (JsonObject user : list(data, "users")) {
            if (id > 0 && number(user, "id") == id) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : list(data, "users")) {
            if (text(user, "email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private boolean isGuest(JsonObject user) {
        return number(user, "roleId") == number(data, "guestRoleId");
    }

    /** The ministry id if the parish has that ministry, else 0 (none). */
    private int ministry(int id) {
        return nameOf("ministries", id).isEmpty() ? 0 : id;
    }

    private String newPassword() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return password.toString();
    }

    // ---------------------------------------------------------------- the content screens

    /** The weekly schedule by language and day, and today's masses. */
    private JsonObject massTiming() {
        JsonArray languages = new JsonArray();
        for (JsonObject language : list(data, "languages")) {
            int languageId = number(language, "id");
            if (list(data, "masses").stream().anyMatch(mass -> number(mass, "languageId") == languageId)) {
                languages.add(object("languageId", languageId, "languageName", text(language, "name")));
            }
        }
        JsonArray days = new JsonArray();
        JsonArray timings = new JsonArray();
        for (JsonObject mass : list(data, "masses")) {
            int languageId = number(mass, "languageId");
            days.add(object("languageId", languageId, "MassId", number(mass, "id"),
                    "languageName", nameOf("languages", languageId), "MassDay", text(mass, "label")));
            for (JsonObject timing : list(mass, "timings")) {
                timings.add(object("languageId", languageId, "MassId", number(mass, "id"),
                        "TimeFrom", text(timing, "time"), "Place", text(timing, "place"), "Notes", text(timing, "notes")));
            }
        }
        return ok(object("MassLanguage", languages, "MassDay", days, "MassTiming", timings,
                "TodayMassDetails", todayMasses(LocalDate.now())));
    }

    /** TodayMassLanguages and TodayMassTimings (by time) for today's weekday, all under TodayMassId 0. */
    private JsonObject todayMasses(LocalDate today) {
        String weekday = today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        JsonArray languages = new JsonArray();
        JsonArray timings = new JsonArray();
        for (JsonObject language : list(data, "languages")) {
            int languageId = number(language, "id");
            List<JsonObject> times = new ArrayList<>();
            for (JsonObject mass : list(data, "masses")) {
                if (number(mass, "languageId") == languageId && mass.getAsJsonArray("days").contains(new JsonPrimitive(weekday))) {
                    times.addAll(list(mass, "timings"));
                }
            }
            if (times.isEmpty()) {
                continue;
            }
            languages.add(object("TodayMassId", 0, "languageId", languageId, "languageName", text(language, "name")));
            times.sort(Comparator.comparing(timing -> clock(text(timing, "time"))));
            for (JsonObject timing : times) {
                timings.add(object("TodayMassId", 0, "LanguageId", languageId, "TimeFrom", text(timing, "time"),
                        "Place", text(timing, "place"), "Notes", text(timing, "notes")));
            }
        }
        return object("TodayMassLanguages", languages, "TodayMassTimings", timings);
    }

    /** SpecialMass (by date, oldest first) and SpecialMassDetails for the day offsets chosen. */
    private JsonObject specialMasses(LocalDate today, IntPredicate days) {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject mass : list(data, "specialMasses")) {
            if (days.test(number(mass, "dayOffset"))) {
                chosen.add(mass);
            }
        }
        chosen.sort(Comparator.comparingInt(mass -> number(mass, "dayOffset")));
        JsonArray masses = new JsonArray();
        JsonArray details = new JsonArray();
        for (JsonObject mass : chosen) {
            int id = number(mass, "id");
            masses.add(object("SpecialMassId", id, "SpecialMassName", text(mass, "name"),
                    "SplMassImg", imageUrl(text(mass, "image")), "Date", date(today, mass)));
            for (JsonObject detail : list(mass, "details")) {
                details.add(object("SpecialMassId", id, "TimeFrom", text(detail, "time"), "Place", text(detail, "place"),
                        "languageName", nameOf("languages", number(detail, "languageId")), "MassNotes", text(detail, "notes")));
            }
        }
        return object("SpecialMass", masses, "SpecialMassDetails", details);
    }

    private JsonObject confessions() {
        JsonArray confessions = new JsonArray();
        for (JsonElement text : data.getAsJsonArray("confessions")) {
            confessions.add(object("ConfessionDescription", text.getAsString()));
        }
        return ok(object("ConfiessionDetails", confessions));
    }

    /** The announcement types and the announcements, newest first, dated by their day offset. */
    private JsonObject announcements() {
        LocalDate today = LocalDate.now();
        List<JsonObject> items = list(data, "announcements");
        items.sort(Comparator.comparingInt(item -> -number(item, "dayOffset")));
        JsonArray announcements = new JsonArray();
        for (JsonObject item : items) {
            announcements.add(object("AnnouncementTypeId", number(item, "typeId"), "AnnouncementDate", date(today, item),
                    "Purpose", text(item, "purpose"), "AnnouncementDesc", text(item, "text")));
        }
        return ok(object("AnnouncementType", pairs("announcementTypes", "AnnouncementTypeId", "AnnouncementTypeName"),
                "AnnouncementDetails", announcements));
    }

    /** The event types and the events of today and later, oldest first. */
    private JsonObject events() {
        LocalDate today = LocalDate.now();
        List<JsonObject> items = list(data, "events");
        items.removeIf(item -> number(item, "dayOffset") < 0);
        items.sort(Comparator.comparingInt(item -> number(item, "dayOffset")));
        JsonArray events = new JsonArray();
        for (JsonObject item : items) {
            events.add(object("EventId", number(item, "id"), "EventTypeId", number(item, "typeId"),
                    "EventName", text(item, "name"), "EventDesc", text(item, "text"), "EventPlace", text(item, "place"),
                    "EventDate", date(today, item)));
        }
        return ok(object("EventType", pairs("eventTypes", "EventTypeId", "EventTypeName"), "EventDetails", events));
    }

    private JsonObject prayerServices() {
        JsonArray services = new JsonArray();
        for (JsonObject item : list(data, "prayerServices")) {
            services.add(object(
                    "PrayerServiceTypeId", number(item, "typeId"),
                    "Type", nameOf("prayerServiceTypes", number(item, "typeId")),
                    "LanguageName", nameOf("languages", number(item, "languageId")),
                    "Days", text(item, "days"),
                    "PSTimeFrom", text(item, "timeFrom"),
                    "PSTimeTo", text(item, "timeTo"),
                    "PSPlace", text(item, "place"),
                    "PSName", text(item, "name"),
                    "PSNotes", text(item, "notes"),
                    "Session1", text(item, "session1"),
                    "Session2", text(item, "session2")));
        }
        return ok(object("PrayerServiceType", pairs("prayerServiceTypes", "PrayerServiceTypeId", "PrayerServiceTypeName"),
                "PrayerService", services));
    }

    private JsonObject prayersAndLinks() {
        JsonArray prayers = new JsonArray();
        for (JsonObject item : list(data, "prayersAndLinks")) {
            prayers.add(object("PrayerId", number(item, "id"), "PrayerName", text(item, "name"),
                    "PrayertDesc", text(item, "text")));
        }
        return ok(object("PrayerandLinkDetails", prayers));
    }

    /** The three contact texts, for ContactUs and the login record alike. */
    private JsonObject contact() {
        JsonObject contact = parish.getAsJsonObject("contact");
        return object("ParishOffice", text(contact, "parishOffice"), "PostalOffice", text(contact, "postalOffice"),
                "RouteDirection", text(contact, "routeDirection"));
    }

    /** The notifications of the last RECENT_DAYS days up to today, newest first. */
    private JsonObject pushNotifications() {
        LocalDate today = LocalDate.now();
        List<JsonObject> items = list(data, "notifications");
        items.removeIf(item -> number(item, "dayOffset") > 0 || number(item, "dayOffset") <= -RECENT_DAYS);
        items.sort(Comparator.comparingInt((JsonObject item) -> -number(item, "dayOffset"))
                .thenComparingInt(item -> -number(item, "id")));
        JsonArray notifications = new JsonArray();
        for (JsonObject item : items) {
            notifications.add(object("NotificationId", number(item, "id"), "NotificationTitle", text(item, "title"),
                    "Message", text(item, "message"), "RequestDate", date(today, item)));
        }
        return ok(object("PushNotificationDetails", notifications));
    }

    // ---------------------------------------------------------------- what the parish is sent

    private JsonObject prayerRequest(JsonObject req) {
        if (text(req, "Name").isEmpty() || text(req, "PrayerRequestMsg").isEmpty()) {
            return fail("400", "Please enter your name and your prayer request");
        }
        prayerRequests.add(record("PrayerRequest", req, "UserId", "Name", "PhoneNo", "EmailId", "RequestDate", "PrayerRequestMsg"));
        return reply(true, "200", "Your prayer request has been sent", new JsonObject());
    }

    private JsonObject contactFeedback(JsonObject req) {
        if (text(req, "Feedback").isEmpty()) {
            return fail("400", "Please enter your feedback");
        }
        feedback.add(record("ContactUsFeedback", req, "Name", "EmailId", "PhoneNo", "ToAddress", "Feedback"));
        return reply(true, "200", "Thank you for your feedback", new JsonObject());
    }

    /** The given fields of a request with its key and time, appended to the journal as one JSON line. */
    private JsonObject record(String requestKey, JsonObject req, String... fields) {
        JsonObject entry = object("RequestKey", requestKey,
                "ReceivedAt", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        for (String field : fields) {
            entry.addProperty(field, text(req, field));
        }
        try {
            Files.createDirectories(journal.getParent());
            Files.writeString(journal, GSON.toJson(entry) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entry;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(JsonObject result) {
        return reply(true, "200", "Success", result);
    }

    private static JsonObject fail(String code, String message) {
        return reply(false, code, message, new JsonObject());
    }

    private static JsonObject reply(boolean status, String code, String message, JsonObject result) {
        return object("Status", status, "ResultCode", code, "ResultMessage", message, "ResultData", result);
    }

    /** A JSON object of key/value pairs; values are JSON elements, numbers, booleans or text. */
    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else {
                object.addProperty(key, String.valueOf(value));
            }
        }
        return object;
    }

    private static JsonArray array(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private String imageUrl(String name) {
        return name.isEmpty() ? "" : baseUrl + "/images/" + name + ".png";
    }

    /** The date of a dated item (its dayOffset from today) as dd/MM/yyyy. */
    private static String date(LocalDate today, JsonObject item) {
        return today.plusDays(number(item, "dayOffset")).format(DAY);
    }

    /** The id/name entries of a data list under the reply's field names. */
    private JsonArray pairs(String list, String idField, String nameField) {
        JsonArray pairs = new JsonArray();
        for (JsonObject entry : list(data, list)) {
            pairs.add(object(idField, number(entry, "id"), nameField, text(entry, "name")));
        }
        return pairs;
    }

    /** The name of the entry with this id in a data list (languages, ministries, ...), or "". */
    private String nameOf(String list, int id) {
        for (JsonObject entry : list(data, list)) {
            if (number(entry, "id") == id) {
                return text(entry, "name");
            }
        }
        return "";
    }

    /** The objects of an array in the data, as a new list. */
    private static List<JsonObject> list(JsonObject owner, String key) {
        List<JsonObject> items = new ArrayList<>();
        if (owner.has(key) && owner.get(key).isJsonArray()) {
            for (JsonElement item : owner.getAsJsonArray(key)) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    private static boolean present(JsonObject owner, String key) {
        return owner.has(key) && !owner.get(key).isJsonNull();
    }

    /** A value as trimmed text; "" when missing, null or not a plain value. */
    private static String text(JsonObject owner, String key) {
        JsonElement value = owner.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString().trim() : "";
    }

    /** A number or numeric text as an int; 0 when missing or not a number. */
    private static int number(JsonObject owner, String key) {
        try {
            return (int) Double.parseDouble(text(owner, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A time of day such as "6:30 PM"; unreadable times sort last. */
    private static LocalTime clock(String time) {
        try {
            return LocalTime.parse(time, CLOCK);
        } catch (DateTimeParseException e) {
            return LocalTime.MAX;
        }
    }
}
