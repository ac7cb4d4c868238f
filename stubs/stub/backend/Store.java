/*
 * Stand-in for the app's backend, which can't be had here: the state and rules behind the HTTP
 * server in BackendServer. The catalogue comes from seed.json (class path resource
 * /stub/backend/seed.json); carts, users, sign-in codes, orders, payments and reviews live in
 * memory for the life of the server. Every public method is synchronized, since OkHttp calls
 * arrive on several IO threads.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Indexes the seed catalogue into lookup maps in the constructor, then serves JSON answers built
 * from those maps and from per-user state. Sign-in runs requestCode, then login; for an unknown
 * phone, login answers a registration token that register trades for an access token. Carts are
 * reached through cartFor, either a signed-in user's own cart or an anonymous one keyed by
 * trackId, and hold only counts. price recomputes lines, totals and the promocode discount from
 * the catalogue on each read. checkout turns the cart into an Order and clears it, and pay or
 * bindCard open a Payment whose page declinePayment resolves to its fail URL.
 */
final class Store {

    /** A refusal the server turns into an HTTP error with the body form the app parses. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String id;
        /** true: the body is a bare JSON string (what the app's parseTextError reads). */
        final boolean plain;

        ApiError(int status, String id, String message) {
            this(status, id, message, false);
        }

        ApiError(int status, String id, String message, boolean plain) {
            super(message);
            this.status = status;
            this.id = id;
            this.plain = plain;
        }
    }

    static final class User {
        String id, phone, name, email, referralCode;
        final List<JsonObject> cards = new ArrayList<JsonObject>();
        final Map<String, JsonObject> addresses = new LinkedHashMap<String, JsonObject>();
        final List<String> discounts = new ArrayList<String>();
        final Set<String> usedPromos = new HashSet<String>();
        Cart cart;
    }

    static final class Cart {
        String id, trackId, promocode;
        User owner;
        int cutlery = 1;
        /** variation id -> count, in the order the dishes were first added */
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    }

    static final class Line {
        String dishId, variationId, name, image;
        int price, count;
    }

    static final class Priced {
        final List<Line> lines = new ArrayList<Line>();
        final List<Line> bonus = new ArrayList<Line>();
        int total, discount;
    }

    static final class Order {
        String id, number, promocode, clientAddress, comment, changeFrom, restaurantId, addressId;
        User user;
        ZonedDateTime created, toDatetime;
        List<Line> lines, bonus;
        int total, discount, cutlery, paymentAttempts;
        JsonObject shipment, payment;
        boolean online, paid, noCallBack;
        Integer mark;
        List<String> reasons = new ArrayList<String>();
    }

    static final class PendingCode {
        String code;
        long sentAt, expiresAt;
        int attemptsLeft;
    }

    static final class Payment {
        String id, kind, orderId, successUrl, failUrl, status;
        User user;
    }

    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    private static final String TOMORROW = "Завтра, ";

    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final ZoneId zone;

    // catalogue
    private final Map<String, JsonObject> cities = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> restaurants = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> categories = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> dishes = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> variations = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> dishOfVariation = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> news = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> promotions = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> shipmentTypes = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> promocodes = new LinkedHashMap<String, JsonObject>();

    // state
    private final Map<String, User> usersByPhone = new HashMap<String, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, String> registrationTokens = new HashMap<String, String>();
    private final Map<String, Cart> carts = new HashMap<String, Cart>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, PendingCode> codes = new HashMap<String, PendingCode>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Payment> payments = new HashMap<String, Payment>();
    private final List<JsonObject> reviews = new ArrayList<JsonObject>();
    private int seq = 0;
    private int orderNumber = 1000;

    Store() {
        InputStream in = Store.class.getResourceAsStream("/stub/backend/seed.json");
        if (in == null) throw new IllegalStateException("seed /stub/backend/seed.json is not on the class path");
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            in.close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        zone = ZoneId.of(str(seed, "timeZone") != null ? str(seed, "timeZone") : "Europe/Moscow");
        for (JsonElement e : seed.getAsJsonArray("cities")) cities.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("restaurants")) restaurants.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement ce : seed.getAsJsonArray("categories")) {
            JsonObject c = ce.getAsJsonObject();
            categories.add(c);
            for (JsonElement de : c.getAsJsonArray("dishes")) {
                JsonObject d = de.getAsJsonObject();
                d.addProperty("categoryId", str(c, "id"));
                dishes.put(str(d, "id"), d);
                for (JsonElement ve : d.getAsJsonArray("variations")) {
                    variations.put(str(ve, "id"), ve.getAsJsonObject());
                    dishOfVariation.put(str(ve, "id"), d);
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("news")) news.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("promotions")) promotions.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("shipmentTypes")) shipmentTypes.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("promocodes")) promocodes.put(str(e, "alias").toUpperCase(Locale.ROOT), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) seedUser(e.getAsJsonObject());
    }

    private void seedUser(JsonObject s) {
        User u = new User();
        u.id = "u" + (++seq);
        u.phone = normalizePhone(str(s, "phone"));
        u.name = str(s, "name");
        u.email = str(s, "email");
        u.referralCode = str(s, "referralCode") != null ? str(s, "referralCode") : newReferralCode();
        for (JsonElement e : arr(s, "discounts")) u.discounts.add(e.getAsString());
        for (JsonElement e : arr(s, "cards")) u.cards.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : arr(s, "addresses")) u.addresses.put(str(e, "id"), e.getAsJsonObject().deepCopy());
        usersByPhone.put(u.phone, u);
        for (JsonElement e : arr(s, "orders")) {
            JsonObject so = e.getAsJsonObject();
            Cart c = new Cart();
            for (JsonElement ie : arr(so, "items")) c.counts.put(str(ie, "variationId"), num(ie, "count", 1));
            JsonObject shipment = shipmentTypes.get(str(so, "shipmentTypeId"));
            Order o = newOrder(u, price(c), shipment, paymentType(shipment, str(so, "paymentTypeId")));
            o.created = now().minusDays(num(so, "daysAgo", 1)).withHour(19).withMinute(5).withSecond(0).withNano(0);
            o.toDatetime = o.created.plusMinutes(60);
            o.comment = str(so, "comment") != null ? str(so, "comment") : "";
            if (bool(shipment, "needAddresse")) {
                o.addressId = str(so, "addressId");
                o.clientAddress = addressLine(u.addresses.get(o.addressId));
            } else {
                o.restaurantId = str(so, "restaurantId");
                o.clientAddress = str(restaurants.get(o.restaurantId), "address");
            }
            o.mark = so.has("mark") && !so.get("mark").isJsonNull() ? so.get("mark").getAsInt() : null;
            orders.put(o.id, o);
        }
    }

    // ---------------------------------------------------------------- auth and sign-in

    /** The user behind an Authorization header; null when none is sent; 401 for an unknown token. */
    synchronized User userFor(String header) {
        String token = tokenOf(header);
        if (token == null) return null;
        User u = tokens.get(token);
        if (u == null) throw new ApiError(401, "invalid_token", "Недействительный токен. Войдите заново");
        return u;
    }

    /** Accepts "Token <t>" (what the app sends), "Bearer <t>" or the bare token. */
    static String tokenOf(String header) {
        if (header == null) return null;
        String t = header.trim();
        String lower = t.toLowerCase(Locale.ROOT);
        if (lower.startsWith("token")) t = t.substring(5).trim();
        else if (lower.startsWith("bearer")) t = t.substring(6).trim();
        if (t.isEmpty() || t.equals("null")) return null;
        return t;
    }

    synchronized JsonObject requestCode(JsonObject body) {
        String phone = normalizePhone(str(body, "phone"));
        JsonObject out = new JsonObject();
        if (phone == null) {
            out.addProperty("id", "invalid_phone");
            out.addProperty("message", "Введите номер телефона в формате +7 XXX XXX XX XX");
            return out;
        }
        long now = millis();
        int resend = num(seed, "codeResendSeconds", 60);
        PendingCode pending = codes.get(phone);
        if (pending != null && now < pending.expiresAt && now - pending.sentAt < resend * 1000L) {
            long wait = resend - (now - pending.sentAt) / 1000;
            out.addProperty("id", "flood_wait");
            out.addProperty("message", "Код уже отправлен. Повторно запросить код можно через " + wait + " сек.");
            out.addProperty("floodWait", wait);
            return out;
        }
        int length = num(seed, "codeLength", 6);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(random.nextInt(10));
        PendingCode pc = new PendingCode();
        pc.code = code.toString();
        pc.sentAt = now;
        pc.expiresAt = now + num(seed, "codeTtlSeconds", 300) * 1000L;
        pc.attemptsLeft = num(seed, "codeAttempts", 3);
        codes.put(phone, pc);
        lastCodes.put(phone, pc.code);
        System.out.println("[backend] SMS code for " + phone + " : " + pc.code);
        System.out.flush();
        out.add("id", JsonNull.INSTANCE);
        out.addProperty("expiresIn", num(seed, "codeTtlSeconds", 300));
        out.addProperty("leftAttempts", pc.attemptsLeft);
        out.add("code", JsonNull.INSTANCE);
        out.addProperty("message", "Код отправлен на номер " + phone);
        out.addProperty("floodWait", resend);
        return out;
    }

    synchronized String lastCode(String phone) {
        String p = normalizePhone(phone);
        return p == null ? null : lastCodes.get(p);
    }

    synchronized JsonObject login(JsonObject body, String base) {
        String phone = normalizePhone(str(body, "phone"));
        if (phone == null) throw new ApiError(400, "invalid_phone", "Введите номер телефона в формате +7 XXX XXX XX XX");
        String code = str(body, "code");
        if (code == null) code = str(body, "smsCode");
        if (code == null) code = str(body, "password");
        code = code == null ? "" : code.replaceAll("\\D", "");
        PendingCode pc = codes.get(phone);
        if (pc == null) throw new ApiError(400, "code_not_requested", "Сначала запросите код из СМС");
        if (millis() > pc.expiresAt) {
            codes.remove(phone);
            throw new ApiError(400, "code_expired", "Срок действия кода истёк. Запросите новый код");
        }
        if (!pc.code.equals(code)) {
            pc.attemptsLeft--;
            if (pc.attemptsLeft <= 0) {
                codes.remove(phone);
                throw new ApiError(400, "code_attempts_exhausted", "Неверный код. Попытки закончились, запросите новый код");
            }
            throw new ApiError(400, "code_invalid", "Неверный код. Осталось попыток: " + pc.attemptsLeft);
        }
        codes.remove(phone);
        User u = usersByPhone.get(phone);
        if (u != null) return loginAnswer(u);
        String registrationToken = hex(16);
        registrationTokens.put(registrationToken, phone);
        JsonObject out = new JsonObject();
        out.add("accessToken", JsonNull.INSTANCE);
        out.addProperty("registrationToken", registrationToken);
        out.add("user", JsonNull.INSTANCE);
        return out;
    }

    synchronized JsonObject register(JsonObject body) {
        String token = str(body, "token");
        String phone = token == null ? null : registrationTokens.get(token);
        if (phone == null) throw new ApiError(401, "registration_token_invalid", "Сессия регистрации истекла. Войдите по номеру телефона заново");
        String name = trim(str(body, "name"));
        if (name.isEmpty()) throw new ApiError(400, "name_required", "Укажите имя");
        String email = trim(str(body, "email"));
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new ApiError(400, "email_invalid", "Некорректный e-mail");
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = "u" + (++seq);
            u.phone = phone;
            u.name = name;
            u.email = email;
            u.referralCode = newReferralCode();
            String welcome = str(seed, "welcomePromocode");
            if (welcome != null && promocodes.containsKey(welcome.toUpperCase(Locale.ROOT))) u.discounts.add(welcome);
            JsonObject promo = promocodes.get(trim(str(body, "promo")).toUpperCase(Locale.ROOT));
            if (promo != null && !expired(promo) && !u.discounts.contains(str(promo, "alias"))) u.discounts.add(str(promo, "alias"));
            usersByPhone.put(phone, u);
        }
        registrationTokens.remove(token);
        Cart anonymous = carts.get(trim(str(body, "trackId")));
        if (u.cart == null && anonymous != null && anonymous.owner == null) {
            anonymous.owner = u;
            u.cart = anonymous;
        }
        return loginAnswer(u);
    }

    private JsonObject loginAnswer(User u) {
        String token = hex(20);
        tokens.put(token, u);
        JsonObject out = new JsonObject();
        out.addProperty("accessToken", token);
        out.add("registrationToken", JsonNull.INSTANCE);
        out.add("user", userJson(u));
        return out;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("name", u.name);
        o.addProperty("phone", u.phone);
        o.addProperty("email", u.email);
        o.addProperty("referralCode", u.referralCode);
        return o;
    }

    // ---------------------------------------------------------------- catalogue

    synchronized JsonArray cities(String base) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cities.values()) {
            JsonObject o = new JsonObject();
            String id = str(c, "id");
            o.addProperty("id", id);
            o.addProperty("fiasId", str(c, "fiasId"));
            o.addProperty("name", str(c, "name"));
            o.addProperty("phone", str(c, "phone"));
            o.addProperty("dadataFilter", str(c, "dadataFilter"));
            o.addProperty("mapUrl", base + "pages/map/" + id);
            o.addProperty("restaurantsMapUrl", base + "pages/map/" + id);
            o.addProperty("shippingZonesMapUrl", base + "pages/delivery/" + id);
            o.add("latitude", c.get("latitude"));
            o.add("longitude", c.get("longitude"));
            out.add(o);
        }
        return out;
    }

    /** The city a request means: cityId query or X-City-Id header, else the first city. */
    private JsonObject city(String cityId) {
        JsonObject c = cityId == null ? null : cities.get(cityId.trim());
        return c != null ? c : cities.values().iterator().next();
    }

    synchronized JsonArray restaurants(String cityId, boolean selfServiceOnly, String base) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonObject r : restaurants.values()) {
            if (cityId != null && !cityId.trim().isEmpty() && !cityId.trim().equals(str(r, "cityId"))) continue;
            if (selfServiceOnly && !bool(r, "selfService")) continue;
            out.add(restaurantJson(r, i++, base));
        }
        return out;
    }

    synchronized JsonObject restaurant(String id, String base) {
        JsonObject r = restaurants.get(id);
        if (r == null) throw new ApiError(404, "restaurant_not_found", "Ресторан не найден");
        return restaurantJson(r, new ArrayList<String>(restaurants.keySet()).indexOf(id), base);
    }

    private JsonObject restaurantJson(JsonObject r, int orderNumber, String base) {
        String id = str(r, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(r, "name"));
        o.addProperty("address", str(r, "address"));
        o.addProperty("cityName", str(cities.get(str(r, "cityId")), "name"));
        o.addProperty("label", str(r, "label"));
        o.addProperty("imageUrl", image(base, str(r, "image")));
        o.addProperty("phone", str(r, "phone"));
        o.addProperty("email", str(r, "email"));
        JsonArray hours = r.getAsJsonArray("workingHours");
        o.addProperty("workWeekdayTime", hours.get(0).getAsJsonArray().get(0).getAsString() + "-" + hours.get(0).getAsJsonArray().get(1).getAsString());
        o.addProperty("workWeekendTime", hours.get(5).getAsJsonArray().get(0).getAsString() + "-" + hours.get(5).getAsJsonArray().get(1).getAsString());
        JsonArray working = new JsonArray();
        for (int day = 0; day < hours.size(); day++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", id + "-day-" + (day + 1));
            t.addProperty("start", hours.get(day).getAsJsonArray().get(0).getAsString());
            t.addProperty("end", hours.get(day).getAsJsonArray().get(1).getAsString());
            working.add(t);
        }
        o.add("workingHours", working);
        JsonArray photos = new JsonArray();
        int n = 0;
        for (JsonElement p : arr(r, "photos")) {
            JsonObject ph = new JsonObject();
            ph.addProperty("id", id + "-photo-" + (++n));
            ph.addProperty("imageUrl", image(base, p.getAsString()));
            photos.add(ph);
        }
        o.add("photos", photos);
        o.addProperty("restaurantChainName", "РИС");
        o.add("latitude", r.get("latitude"));
        o.add("longitude", r.get("longitude"));
        o.add("zoom", r.get("zoom"));
        o.addProperty("description", str(r, "description"));
        o.addProperty("orderNumber", orderNumber);
        return o;
    }

    synchronized JsonArray menu(String base) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonObject c : categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("name", str(c, "name"));
            o.addProperty("italianName", str(c, "italianName"));
            o.addProperty("imageUrl", image(base, str(c, "image")));
            o.addProperty("orderNumber", i++);
            JsonArray ds = new JsonArray();
            for (JsonElement d : c.getAsJsonArray("dishes")) ds.add(dishJson(d.getAsJsonObject(), base));
            o.add("dishes", ds);
            out.add(o);
        }
        return out;
    }

    synchronized JsonObject dish(String id, String base) {
        JsonObject d = dishes.get(id);
        if (d == null) throw new ApiError(404, "dish_not_found", "Блюдо не найдено");
        return dishJson(d, base);
    }

    private JsonObject dishJson(JsonObject d, String base) {
        String id = str(d, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("categoryId", str(d, "categoryId"));
        o.addProperty("name", str(d, "name"));
        o.addProperty("description", str(d, "description"));
        o.addProperty("isNew", bool(d, "isNew"));
        o.addProperty("isHot", bool(d, "isHot"));
        o.addProperty("imageUrl", image(base, str(d, "image")));
        o.addProperty("imagePreviewUrl", image(base, str(d, "image")));
        JsonArray vs = new JsonArray();
        for (JsonElement ve : d.getAsJsonArray("variations")) {
            JsonObject v = ve.getAsJsonObject();
            JsonObject vo = new JsonObject();
            vo.addProperty("id", str(v, "id"));
            vo.addProperty("dishId", id);
            vo.addProperty("value", str(v, "performanceType"));
            vo.addProperty("price", num(v, "price", 0));
            vo.addProperty("proteins", str(v, "proteins"));
            vo.addProperty("calories", str(v, "calories"));
            vo.addProperty("fats", str(v, "fats"));
            vo.addProperty("carbohydrates", str(v, "carbohydrates"));
            vo.addProperty("volumeType", str(v, "volumeType"));
            vo.addProperty("volume", str(v, "volume"));
            vo.addProperty("performanceType", str(v, "performanceType"));
            vo.add("imageUrl", JsonNull.INSTANCE);
            vs.add(vo);
        }
        o.add("variations", vs);
        JsonArray rec = new JsonArray();
        for (JsonElement re : arr(d, "recommended")) {
            JsonObject r = dishes.get(re.getAsString());
            if (r == null) continue;
            JsonObject first = r.getAsJsonArray("variations").get(0).getAsJsonObject();
            JsonObject ro = new JsonObject();
            ro.addProperty("id", str(first, "id")); // the variation to put into the cart
            ro.addProperty("dishId", id);
            ro.addProperty("name", str(r, "name"));
            ro.addProperty("description", str(r, "description"));
            ro.addProperty("price", num(first, "price", 0));
            ro.addProperty("imageUrl", image(base, str(r, "image")));
            rec.add(ro);
        }
        o.add("recommendedDishes", rec);
        return o;
    }

    synchronized JsonArray news(String base) {
        List<JsonObject> list = new ArrayList<JsonObject>(news.values());
        Collections.sort(list, (a, b) -> trim(str(b, "date")).compareTo(trim(str(a, "date"))));
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonObject n : list) out.add(newsJson(n, i++, base));
        return out;
    }

    synchronized JsonObject newsItem(String id, String base) {
        JsonObject n = news.get(id);
        if (n == null) throw new ApiError(404, "news_not_found", "Новость не найдена");
        return newsJson(n, 0, base);
    }

    private JsonObject newsJson(JsonObject n, int orderNumber, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(n, "id"));
        o.addProperty("imageUrl", image(base, str(n, "image")));
        o.addProperty("title", str(n, "title"));
        o.addProperty("description", str(n, "description"));
        o.addProperty("date", str(n, "date"));
        o.addProperty("buttonText", str(n, "buttonText"));
        o.addProperty("deepLinkUrlSite", str(n, "deepLinkUrlSite"));
        o.addProperty("deepLinkMobileApp", str(n, "deepLinkMobileApp"));
        o.addProperty("youtubeUrl", str(n, "youtubeUrl"));
        o.addProperty("orderNumber", orderNumber);
        return o;
    }

    synchronized JsonArray promotions(String base) {
        JsonArray out = new JsonArray();
        for (JsonObject p : promotions.values()) out.add(promotionJson(p, base));
        return out;
    }

    synchronized JsonObject promotion(String id, String base) {
        JsonObject p = promotions.get(id);
        if (p == null) throw new ApiError(404, "promotion_not_found", "Акция не найдена");
        return promotionJson(p, base);
    }

    private JsonObject promotionJson(JsonObject p, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(p, "id"));
        o.addProperty("name", str(p, "name"));
        o.addProperty("label", str(p, "label"));
        o.addProperty("description", str(p, "description"));
        o.addProperty("imageUrl", image(base, str(p, "image")));
        o.addProperty("buttonText", str(p, "buttonText"));
        o.addProperty("deepLinkMobileApp", str(p, "deepLinkMobileApp"));
        return o;
    }

    synchronized JsonArray shipmentTypes() {
        JsonArray out = new JsonArray();
        for (JsonObject s : shipmentTypes.values()) out.add(s.deepCopy());
        return out;
    }

    synchronized JsonObject socialNetworks() {
        JsonObject o = seed.getAsJsonObject("socialNetworks").deepCopy();
        o.addProperty("id", "social-networks");
        return o;
    }

    synchronized JsonObject deliveryConditions(String cityId, String base) {
        JsonObject c = city(cityId);
        JsonObject o = new JsonObject();
        o.addProperty("name", str(c, "name"));
        o.addProperty("shippingZonesMapUrl", base + "pages/delivery/" + str(c, "id"));
        o.addProperty("minOrderTotal", num(seed, "minOrderTotal", 0));
        o.add("conditions", arr(c, "deliveryConditions").deepCopy());
        return o;
    }

    synchronized JsonArray orderReasons() {
        return seed.getAsJsonArray("orderReasons").deepCopy();
    }

    /** Slots over the next 24 hours inside the delivery hours, after the kitchen's lead time. */
    synchronized JsonArray deliveryTimes() {
        JsonObject h = seed.getAsJsonObject("deliveryHours");
        LocalTime from = LocalTime.parse(str(h, "from"));
        LocalTime to = LocalTime.parse(str(h, "to"));
        int step = num(h, "stepMinutes", 30);
        ZonedDateTime now = now();
        ZonedDateTime t = now.plusMinutes(num(h, "leadMinutes", 60)).truncatedTo(ChronoUnit.MINUTES);
        if (t.getMinute() % step != 0) t = t.plusMinutes(step - t.getMinute() % step);
        JsonArray out = new JsonArray();
        out.add(str(h, "asap"));
        for (; t.isBefore(now.plusHours(24)); t = t.plusMinutes(step)) {
            LocalTime lt = t.toLocalTime();
            if (lt.isBefore(from) || lt.isAfter(to)) continue;
            out.add((t.toLocalDate().equals(now.toLocalDate()) ? "" : TOMORROW) + lt.format(HH_MM));
        }
        return out;
    }

    private ZonedDateTime parseDeliveryTime(String value) {
        JsonObject h = seed.getAsJsonObject("deliveryHours");
        ZonedDateTime now = now();
        String s = trim(value);
        if (s.isEmpty() || s.equalsIgnoreCase(str(h, "asap"))) return now.plusMinutes(num(h, "leadMinutes", 60));
        boolean tomorrow = false;
        if (s.toLowerCase(Locale.ROOT).startsWith("завтра")) {
            tomorrow = true;
            s = s.substring("завтра".length()).replaceAll("^[,\\s]+", "");
        }
        if (s.matches("\\d{1,2}:\\d{2}")) {
            if (s.length() == 4) s = "0" + s;
            ZonedDateTime z = now.toLocalDate().plusDays(tomorrow ? 1 : 0).atTime(LocalTime.parse(s)).atZone(zone);
            if (z.isBefore(now)) throw new ApiError(400, "time_passed", "Выбранное время уже прошло, выберите другое");
            return z;
        }
        try {
            return OffsetDateTime.parse(s).atZoneSameInstant(zone);
        } catch (Exception ignored) {
        }
        try {
            return LocalDateTime.parse(s).atZone(zone);
        } catch (Exception ignored) {
        }
        throw new ApiError(400, "time_invalid", "Некорректное время доставки");
    }

    /** Street suggestions from the seed streets of each city, for the typed text. */
    synchronized JsonArray suggestAddresses(String query) {
        String q = trim(query).toLowerCase(Locale.ROOT);
        String house = null;
        List<String> words = new ArrayList<String>();
        List<JsonObject> inCities = new ArrayList<JsonObject>();
        for (String w : q.split("[\\s,.]+")) {
            if (w.isEmpty()) continue;
            if (Character.isDigit(w.charAt(0))) house = w;
            else words.add(w);
        }
        for (JsonObject c : cities.values()) {
            String name = str(c, "name").toLowerCase(Locale.ROOT);
            for (String w : new ArrayList<String>(words)) {
                if (w.length() >= 3 && name.startsWith(w)) {
                    if (!inCities.contains(c)) inCities.add(c);
                    words.remove(w);
                }
            }
        }
        if (inCities.isEmpty()) inCities.addAll(cities.values());
        JsonArray out = new JsonArray();
        for (JsonObject c : inCities) {
            for (JsonElement se : arr(c, "streets")) {
                String street = se.getAsString();
                String lower = street.toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words) if (!lower.contains(w)) all = false;
                if (!all || (words.isEmpty() && inCities.size() == cities.size())) continue;
                JsonObject o = new JsonObject();
                o.addProperty("settlement", str(c, "name"));
                o.addProperty("street", street);
                o.addProperty("house", house);
                out.add(o);
                if (out.size() >= 10) return out;
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- cart

    private Cart newCart(String trackId, User owner) {
        Cart c = new Cart();
        c.id = "cart-" + (++seq);
        c.trackId = trackId != null ? trackId : UUID.randomUUID().toString();
        c.owner = owner;
        carts.put(c.trackId, c);
        if (owner != null) owner.cart = c;
        return c;
    }

    /** The user's cart; otherwise the anonymous cart of trackId, created on first use. */
    private Cart cartFor(User u, String trackId) {
        if (u != null) return u.cart != null ? u.cart : newCart(null, u);
        String t = trim(trackId);
        if (t.isEmpty()) return newCart(null, null);
        Cart c = carts.get(t);
        if (c == null) return newCart(t, null);
        if (c.owner != null) return newCart(null, null); // a signed-in user's cart is not open by trackId
        return c;
    }

    synchronized JsonObject cart(User u, String trackId, String base) {
        return cartJson(cartFor(u, trackId), base);
    }

    synchronized JsonObject addToCart(User u, String trackId, String item, String promocode, String base) {
        String variationId = variationOf(item);
        Cart c = cartFor(u, trackId);
        Integer count = c.counts.get(variationId);
        if (count != null && count >= 99) throw new ApiError(400, "too_many", "Нельзя добавить больше 99 порций одного блюда");
        c.counts.put(variationId, count == null ? 1 : count + 1);
        if (!trim(promocode).isEmpty() && u == null) {
            try {
                c.promocode = checkPromo(null, promocode, price(c).total);
            } catch (ApiError ignored) {
                // a code that does not apply is left off; the dish is added all the same
            }
        }
        return cartJson(c, base);
    }

    synchronized JsonObject removeFromCart(User u, String trackId, String item, String base) {
        String variationId = variationOf(item);
        Cart c = cartFor(u, trackId);
        Integer count = c.counts.get(variationId);
        if (count == null) throw new ApiError(400, "not_in_cart", "Этого блюда нет в корзине");
        if (count <= 1) c.counts.remove(variationId);
        else c.counts.put(variationId, count - 1);
        return cartJson(c, base);
    }

    synchronized JsonObject setCutlery(User u, String trackId, JsonObject body) {
        int count = num(body, "count", -1);
        if (count < 0 || count > 30) throw new ApiError(400, "cutlery_invalid", "Некорректное количество приборов");
        if (u != null || !trim(trackId).isEmpty()) cartFor(u, trackId).cutlery = count;
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return o;
    }

    synchronized JsonObject setPromocode(User u, JsonObject body, String base) {
        Cart c = cartFor(u, null);
        String code = trim(str(body, "promocode"));
        c.promocode = code.isEmpty() ? null : checkPromo(u, code, price(c).total);
        return cartJson(c, base);
    }

    /** The canonical alias of a code that applies to a cart of this total, or an ApiError. */
    private String checkPromo(User u, String code, int total) {
        JsonObject p = promocodes.get(trim(code).toUpperCase(Locale.ROOT));
        if (p == null) throw new ApiError(400, "promocode_not_found", "Промокод не найден");
        if (expired(p)) throw new ApiError(400, "promocode_expired", "Срок действия промокода истёк");
        if (u != null && bool(p, "singleUse") && u.usedPromos.contains(str(p, "alias")))
            throw new ApiError(400, "promocode_used", "Промокод уже использован");
        if (total < num(p, "minTotal", 0))
            throw new ApiError(400, "promocode_min_total", "Промокод действует на заказ от " + num(p, "minTotal", 0) + " ₽");
        return str(p, "alias");
    }

    private boolean expired(JsonObject promo) {
        String to = str(promo, "availableTo");
        return to != null && LocalDate.parse(to).isBefore(now().toLocalDate());
    }

    private String variationOf(String item) {
        if (variations.containsKey(item)) return item;
        JsonObject d = dishes.get(item);
        if (d != null) return str(d.getAsJsonArray("variations").get(0), "id");
        throw new ApiError(404, "dish_not_found", "Блюдо не найдено");
    }

    private Line line(String variationId, int count) {
        JsonObject v = variations.get(variationId);
        JsonObject d = dishOfVariation.get(variationId);
        Line l = new Line();
        l.dishId = str(d, "id");
        l.variationId = variationId;
        l.name = str(d, "name") + (d.getAsJsonArray("variations").size() > 1 ? ", " + str(v, "performanceType") : "");
        l.image = str(d, "image");
        l.price = num(v, "price", 0);
        l.count = count;
        return l;
    }

    private Priced price(Cart c) {
        Priced p = new Priced();
        for (Map.Entry<String, Integer> e : c.counts.entrySet()) {
            if (!variations.containsKey(e.getKey())) continue;
            Line l = line(e.getKey(), e.getValue());
            p.lines.add(l);
            p.total += l.price * l.count;
        }
        JsonObject promo = c.promocode == null ? null : promocodes.get(c.promocode.toUpperCase(Locale.ROOT));
        if (promo != null && !p.lines.isEmpty() && p.total >= num(promo, "minTotal", 0)) {
            String kind = str(promo, "kind");
            if ("percent".equals(kind)) p.discount = Math.round(p.total * num(promo, "value", 0) / 100f);
            else if ("amount".equals(kind)) p.discount = Math.min(num(promo, "value", 0), p.total);
            else if ("gift".equals(kind) && variations.containsKey(str(promo, "giftVariationId"))) {
                Line gift = line(str(promo, "giftVariationId"), 1);
                gift.price = 0;
                p.bonus.add(gift);
            }
        }
        return p;
    }

    private JsonObject cartJson(Cart c, String base) {
        Priced p = price(c);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("trackId", c.trackId);
        JsonArray ds = new JsonArray();
        for (Line l : p.lines) ds.add(lineJson(c.id + "-" + l.variationId, l, l.variationId, base));
        o.add("dishes", ds);
        JsonArray bs = new JsonArray();
        for (Line l : p.bonus) bs.add(lineJson(c.id + "-gift-" + l.variationId, l, null, base));
        o.add("bonusDishes", bs);
        int withDiscount = p.total - p.discount;
        o.addProperty("total", (double) p.total);
        o.addProperty("discount", (double) p.discount);
        o.addProperty("totalWithDiscount", (double) withDiscount);
        JsonArray cash = new JsonArray();
        cash.add("Без сдачи");
        for (JsonElement b : arr(seed, "cashBanknotes")) if (b.getAsInt() > withDiscount) cash.add(String.valueOf(b.getAsInt()));
        o.add("clientCash", cash);
        o.addProperty("promocode", c.promocode);
        JsonObject available = new JsonObject();
        int min = num(seed, "minOrderTotal", 0);
        available.addProperty("available", !p.lines.isEmpty() && p.total >= min);
        available.addProperty("description", p.lines.isEmpty() ? "Корзина пуста"
                : p.total < min ? "Минимальная сумма заказа " + min + " ₽. Добавьте блюд ещё на " + (min - p.total) + " ₽" : "");
        o.add("checkoutAvailability", available);
        o.addProperty("cutleryCount", c.cutlery);
        return o;
    }

    private JsonObject lineJson(String id, Line l, String variationId, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("dishId", l.dishId);
        o.addProperty("variationId", variationId);
        o.addProperty("name", l.name);
        o.addProperty("price", l.price);
        o.addProperty("count", l.count);
        o.addProperty("imageUrl", image(base, l.image));
        return o;
    }

    // ---------------------------------------------------------------- orders

    private JsonObject paymentType(JsonObject shipment, String id) {
        if (shipment == null || id == null) return null;
        for (JsonElement e : shipment.getAsJsonArray("paymentTypes")) if (id.equals(str(e, "id"))) return e.getAsJsonObject();
        return null;
    }

    private Order newOrder(User u, Priced p, JsonObject shipment, JsonObject payment) {
        Order o = new Order();
        o.id = hex(6);
        o.number = String.valueOf(++orderNumber);
        o.user = u;
        o.lines = p.lines;
        o.bonus = p.bonus;
        o.total = p.total;
        o.discount = p.discount;
        o.shipment = shipment;
        o.payment = payment;
        o.online = "online".equals(str(payment, "flow"));
        o.created = now();
        o.comment = "";
        return o;
    }

    synchronized JsonObject checkout(User u, JsonObject body) {
        Cart c = cartFor(u, null);
        Priced p = price(c);
        if (p.lines.isEmpty()) throw new ApiError(400, "cart_empty", "Корзина пуста");
        int min = num(seed, "minOrderTotal", 0);
        if (p.total < min) throw new ApiError(400, "min_order", "Минимальная сумма заказа " + min + " ₽");
        JsonObject shipment = shipmentTypes.get(trim(str(body, "shipmentTypeId")));
        if (shipment == null) throw new ApiError(400, "shipment_type_invalid", "Выберите способ получения заказа");
        JsonObject payment = paymentType(shipment, trim(str(body, "paymentTypeId")));
        if (payment == null) throw new ApiError(400, "payment_type_invalid", "Выберите способ оплаты");
        Order o = newOrder(u, p, shipment, payment);
        if (bool(shipment, "needAddresse")) {
            JsonObject address = u.addresses.get(trim(str(body, "deliveryAddressId")));
            if (address == null) throw new ApiError(400, "address_required", "Выберите адрес доставки");
            o.addressId = str(address, "id");
            o.clientAddress = addressLine(address);
        } else {
            JsonObject r = restaurants.get(trim(str(body, "pickUpRestaurantId")));
            if (r == null) throw new ApiError(400, "restaurant_required", "Выберите ресторан для самовывоза");
            if (!bool(r, "selfService")) throw new ApiError(400, "no_self_service", "В этом ресторане нет самовывоза");
            o.restaurantId = str(r, "id");
            o.clientAddress = str(r, "address");
        }
        o.toDatetime = parseDeliveryTime(str(body, "toDatetime"));
        o.comment = trim(str(body, "comment"));
        o.changeFrom = bool(payment, "cash") ? str(body, "changeFrom") : null;
        o.cutlery = body.has("cutleryNumber") && !body.get("cutleryNumber").isJsonNull() ? body.get("cutleryNumber").getAsInt() : c.cutlery;
        o.noCallBack = bool(body, "noCallBack");
        if (c.promocode != null) {
            o.promocode = c.promocode;
            JsonObject promo = promocodes.get(c.promocode.toUpperCase(Locale.ROOT));
            if (promo != null && bool(promo, "singleUse")) {
                u.usedPromos.add(str(promo, "alias"));
                u.discounts.remove(str(promo, "alias"));
            }
        }
        orders.put(o.id, o);
        c.counts.clear();
        c.promocode = null;
        c.cutlery = 1;
        JsonObject out = new JsonObject();
        out.addProperty("id", o.id);
        out.addProperty("userFriendlyId", o.number);
        out.addProperty("status", status(o));
        out.addProperty("totalWithDiscount", (double) (o.total - o.discount));
        out.addProperty("isOnlinePayment", o.online);
        return out;
    }

    synchronized JsonObject repeatOrder(User u, JsonObject body, String base) {
        Order o = userOrder(u, str(body, "orderId"));
        Cart c = cartFor(u, null);
        c.counts.clear();
        for (Line l : o.lines) if (variations.containsKey(l.variationId)) c.counts.put(l.variationId, l.count);
        if (c.counts.isEmpty()) throw new ApiError(400, "nothing_to_repeat", "Блюд из этого заказа больше нет в меню");
        return cartJson(c, base);
    }

    private Order userOrder(User u, String id) {
        Order o = id == null ? null : orders.get(id.trim());
        if (o == null || o.user != u) throw new ApiError(404, "order_not_found", "Заказ не найден");
        return o;
    }

    synchronized JsonArray orders(User u, String base) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) if (o.user == u) list.add(o);
        Collections.sort(list, (a, b) -> b.created.compareTo(a.created));
        JsonArray out = new JsonArray();
        for (Order o : list) out.add(orderJson(o, base));
        return out;
    }

    synchronized JsonObject order(User u, String id, String base) {
        return orderJson(userOrder(u, id), base);
    }

    private String status(Order o) {
        if (o.online && !o.paid) return "Ожидает оплаты";
        ZonedDateTime now = now();
        boolean delivery = bool(o.shipment, "needAddresse");
        if (now.isBefore(o.created.plusMinutes(5))) return "Принят";
        if (delivery && now.isBefore(o.toDatetime) && now.isAfter(o.toDatetime.minusMinutes(20))) return "В пути";
        if (now.isBefore(o.toDatetime)) return "Готовится";
        return delivery ? "Доставлен" : "Выдан";
    }

    private JsonObject orderJson(Order o, String base) {
        DateTimeFormatter iso = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("userFriendlyId", o.number);
        j.addProperty("toDatetime", o.toDatetime.truncatedTo(ChronoUnit.SECONDS).format(iso));
        j.addProperty("created", o.created.truncatedTo(ChronoUnit.SECONDS).format(iso));
        j.addProperty("clientName", o.user.name == null ? "" : o.user.name);
        j.addProperty("clientPhone", o.user.phone);
        j.addProperty("total", (double) o.total);
        j.addProperty("totalWithDiscount", (double) (o.total - o.discount));
        j.addProperty("discount", (double) o.discount);
        j.addProperty("status", status(o));
        JsonArray ds = new JsonArray();
        List<Line> all = new ArrayList<Line>(o.lines);
        all.addAll(o.bonus);
        for (Line l : all) {
            JsonObject d = new JsonObject();
            d.addProperty("name", l.name);
            d.addProperty("price", money(l.price));
            d.addProperty("quantity", l.count);
            d.addProperty("imageUrl", image(base, l.image));
            ds.add(d);
        }
        j.add("dishes", ds);
        j.addProperty("rate", o.mark);
        j.addProperty("clientAddress", o.clientAddress == null ? "" : o.clientAddress);
        j.addProperty("isOnlinePayment", o.online);
        j.addProperty("comment", o.comment == null ? "" : o.comment);
        j.addProperty("shipmentType", str(o.shipment, "name"));
        j.addProperty("paymentType", str(o.payment, "name"));
        j.addProperty("mark", o.mark);
        j.addProperty("promocode", o.promocode);
        j.addProperty("cutleryCount", o.cutlery);
        return j;
    }

    synchronized JsonObject cheque(User u, String id) {
        Order o = userOrder(u, id);
        JsonObject j = new JsonObject();
        j.addProperty("userFriendlyId", o.number);
        j.add("paymentDatetime", JsonNull.INSTANCE); // the billing stand-in never charges
        j.addProperty("total", money(o.total - o.discount));
        j.add("cardNumber", JsonNull.INSTANCE);
        j.add("cardHolder", JsonNull.INSTANCE);
        j.addProperty("status", !o.online ? "offline" : o.paid ? "paid" : "unpaid");
        j.addProperty("paymentAttempts", o.paymentAttempts);
        return j;
    }

    /** Opens a payment session for an order (bindingId null: a new card) and answers its page. */
    synchronized String pay(User u, String orderId, JsonObject body, boolean withBinding, String base) {
        Order o = userOrder(u, orderId);
        if (!o.online) throw new ApiError(400, "not_online", "Этот заказ оплачивается при получении");
        if (o.paid) throw new ApiError(400, "already_paid", "Заказ уже оплачен");
        if (withBinding) {
            String binding = trim(str(body, "bindingId"));
            boolean found = false;
            for (JsonObject card : u.cards) if (binding.equals(str(card, "bindingId"))) found = true;
            if (!found) throw new ApiError(400, "card_not_found", "Карта не найдена");
        }
        o.paymentAttempts++;
        return paymentLink(u, "order", o.id, body, base);
    }

    synchronized String bindCard(User u, JsonObject body, String base) {
        return paymentLink(u, "binding", null, body, base);
    }

    private String paymentLink(User u, String kind, String orderId, JsonObject body, String base) {
        Payment p = new Payment();
        p.id = hex(8);
        p.kind = kind;
        p.orderId = orderId;
        p.user = u;
        p.successUrl = str(body, "successUrl");
        p.failUrl = str(body, "failUrl");
        p.status = "created";
        payments.put(p.id, p);
        return base + "payment/" + p.id;
    }

    /**
     * The gateway page of a payment session. The billing service can't be had here, so every
     * session ends unpaid: answers the session's fail URL (null when it gave none), or throws
     * 404 for an unknown session.
     */
    synchronized String declinePayment(String id) {
        Payment p = payments.get(id);
        if (p == null) throw new ApiError(404, "payment_not_found", "Платёж не найден");
        p.status = "declined";
        System.out.println("[backend] payment " + p.id + " (" + (p.orderId != null ? "order " + orders.get(p.orderId).number : "card binding")
                + "): declined, the billing stand-in never charges");
        System.out.flush();
        return p.failUrl;
    }

    // ---------------------------------------------------------------- profile

    synchronized String changeProfile(User u, JsonObject body) {
        String name = trim(str(body, "name"));
        String email = trim(str(body, "email"));
        if (name.isEmpty()) throw new ApiError(400, "name_required", "Укажите имя");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new ApiError(400, "email_invalid", "Некорректный e-mail");
        u.name = name;
        u.email = email;
        return "Данные сохранены";
    }

    synchronized JsonArray addresses(User u) {
        JsonArray out = new JsonArray();
        for (JsonObject a : u.addresses.values()) out.add(a.deepCopy());
        return out;
    }

    synchronized JsonObject address(User u, String id) {
        JsonObject a = u.addresses.get(id);
        if (a == null) throw new ApiError(404, "address_not_found", "Адрес не найден");
        return a.deepCopy();
    }

    synchronized JsonObject addAddress(User u, JsonObject body) {
        JsonObject a = cleanAddress("a" + (++seq), body);
        u.addresses.put(str(a, "id"), a);
        return a.deepCopy();
    }

    synchronized String changeAddress(User u, String id, JsonObject body) {
        if (!u.addresses.containsKey(id)) throw new ApiError(404, "address_not_found", "Адрес не найден");
        u.addresses.put(id, cleanAddress(id, body));
        return id;
    }

    private JsonObject cleanAddress(String id, JsonObject body) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        for (String f : new String[]{"city", "street", "house", "entrance", "floor", "flat"}) a.addProperty(f, trim(str(body, f)));
        String name = trim(str(body, "name"));
        a.addProperty("name", name.isEmpty() ? null : name);
        if (str(a, "city").isEmpty() || str(a, "street").isEmpty() || str(a, "house").isEmpty())
            throw new ApiError(400, "address_incomplete", "Укажите город, улицу и дом");
        return a;
    }

    private static String addressLine(JsonObject a) {
        if (a == null) return "";
        String s = str(a, "city") + ", " + str(a, "street") + ", д. " + str(a, "house");
        if (!trim(str(a, "flat")).isEmpty()) s += ", кв. " + str(a, "flat");
        return s;
    }

    synchronized JsonArray cards(User u, String base) {
        JsonArray out = new JsonArray();
        for (JsonObject c : u.cards) {
            JsonObject o = new JsonObject();
            o.addProperty("bindingId", str(c, "bindingId"));
            o.addProperty("maskedPan", str(c, "maskedPan"));
            o.addProperty("expiryDate", str(c, "expiryDate"));
            o.addProperty("bank", str(c, "bank"));
            o.addProperty("bankImageUrl", image(base, str(c, "bankImage")));
            o.addProperty("paymentSystemName", str(c, "paymentSystemName"));
            o.addProperty("paymentSystemImageUrl", image(base, str(c, "paymentSystemImage")));
            out.add(o);
        }
        return out;
    }

    synchronized void deleteCard(User u, String bindingId) {
        for (int i = 0; i < u.cards.size(); i++) {
            if (bindingId.equals(str(u.cards.get(i), "bindingId"))) {
                u.cards.remove(i);
                return;
            }
        }
        throw new ApiError(404, "card_not_found", "Карта не найдена");
    }

    synchronized JsonArray discounts(User u) {
        JsonArray out = new JsonArray();
        for (String alias : u.discounts) {
            JsonObject p = promocodes.get(alias.toUpperCase(Locale.ROOT));
            if (p == null || expired(p)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(p, "alias"));
            o.addProperty("description", str(p, "description"));
            o.addProperty("availableTo", str(p, "availableTo"));
            o.addProperty("alias", str(p, "alias"));
            out.add(o);
        }
        return out;
    }

    /** Errors here are bare JSON strings: the app reads this endpoint's errors as text. */
    synchronized void addDiscount(User u, JsonObject body) {
        String code = trim(str(body, "promocode"));
        if (code.isEmpty()) throw new ApiError(400, "promocode_empty", "Введите промокод", true);
        JsonObject p = promocodes.get(code.toUpperCase(Locale.ROOT));
        if (p == null) throw new ApiError(400, "promocode_not_found", "Промокод не найден", true);
        if (expired(p)) throw new ApiError(400, "promocode_expired", "Срок действия промокода истёк", true);
        String alias = str(p, "alias");
        if (u.discounts.contains(alias)) throw new ApiError(400, "promocode_added", "Промокод уже добавлен", true);
        if (u.usedPromos.contains(alias)) throw new ApiError(400, "promocode_used", "Промокод уже использован", true);
        u.discounts.add(alias);
    }

    // ---------------------------------------------------------------- reviews

    synchronized void reviewOrder(User u, JsonObject body) {
        Order o = userOrder(u, str(body, "orderId"));
        Integer mark = mark(body);
        if (mark == null && trim(str(body, "comment")).isEmpty()) throw new ApiError(400, "review_empty", "Поставьте оценку или напишите отзыв");
        if (mark != null) o.mark = mark;
        o.reasons.clear();
        for (JsonElement e : arr(body, "reasons")) o.reasons.add(e.getAsString());
        keepReview("order", u, body);
    }

    synchronized void reviewFeedback(User u, JsonObject body) {
        if (mark(body) == null && trim(str(body, "comment")).isEmpty()) throw new ApiError(400, "review_empty", "Поставьте оценку или напишите отзыв");
        keepReview("feedback", u, body);
    }

    synchronized void reviewRestaurant(User u, JsonObject body) {
        if (!restaurants.containsKey(trim(str(body, "restaurantId")))) throw new ApiError(404, "restaurant_not_found", "Ресторан не найден");
        mark(body);
        keepReview("restaurant", u, body);
    }

    private Integer mark(JsonObject body) {
        if (!body.has("mark") || body.get("mark").isJsonNull()) return null;
        int m = body.get("mark").getAsInt();
        if (m < 1 || m > 5) throw new ApiError(400, "mark_invalid", "Оценка должна быть от 1 до 5");
        return m;
    }

    private void keepReview(String kind, User u, JsonObject body) {
        JsonObject r = body.deepCopy();
        r.addProperty("kind", kind);
        r.addProperty("userPhone", u == null ? null : u.phone);
        r.addProperty("received", now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        reviews.add(r);
    }

    synchronized List<JsonObject> reviews() {
        return new ArrayList<JsonObject>(reviews);
    }

    // ---------------------------------------------------------------- pages behind the city URLs

    synchronized String deliveryPage(String cityId) {
        JsonObject c = city(cityId);
        StringBuilder b = new StringBuilder("<h1>Условия доставки — ").append(esc(str(c, "name"))).append("</h1><ul>");
        b.append("<li>Минимальная сумма заказа — ").append(num(seed, "minOrderTotal", 0)).append(" ₽</li>");
        JsonObject h = seed.getAsJsonObject("deliveryHours");
        b.append("<li>Доставляем с ").append(str(h, "from")).append(" до ").append(str(h, "to")).append("</li>");
        for (JsonElement e : arr(c, "deliveryConditions")) b.append("<li>").append(esc(e.getAsString())).append("</li>");
        return b.append("</ul>").toString();
    }

    synchronized String mapPage(String cityId) {
        JsonObject c = city(cityId);
        StringBuilder b = new StringBuilder("<h1>Рестораны — ").append(esc(str(c, "name"))).append("</h1><ul>");
        for (JsonObject r : restaurants.values()) {
            if (!str(c, "id").equals(str(r, "cityId"))) continue;
            b.append("<li>").append(esc(str(r, "name"))).append(": ").append(esc(str(r, "address")))
                    .append(" (").append(r.get("latitude")).append(", ").append(r.get("longitude")).append(")</li>");
        }
        return b.append("</ul>").toString();
    }

    // ---------------------------------------------------------------- helpers

    private ZonedDateTime now() {
        return ZonedDateTime.now(zone);
    }

    /** Wall-clock time via java.time (not System.currentTimeMillis, which a test sandbox may fake). */
    private static long millis() {
        return java.time.Instant.now().toEpochMilli();
    }

    /** "+7 916 123 4567", "8 (916) 123-45-67", "9161234567" -> "+79161234567"; null if not a Russian mobile number. */
    static String normalizePhone(String phone) {
        if (phone == null) return null;
        String d = phone.replaceAll("\\D", "");
        if (d.length() == 10) d = "7" + d;
        if (d.length() == 11 && d.charAt(0) == '8') d = "7" + d.substring(1);
        if (d.length() != 11 || d.charAt(0) != '7') return null;
        return "+" + d;
    }

    private String newReferralCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder("RIS");
        for (int i = 0; i < 5; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String image(String base, String name) {
        if (name == null) return null;
        if (name.startsWith("http://") || name.startsWith("https://")) return name;
        return base + "images/" + name;
    }

    private static String money(int rubles) {
        return String.format(Locale.US, "%.2f", (double) rubles);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static String str(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) return null;
        JsonElement e = o.getAsJsonObject().get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonElement o, String key, int fallback) {
        if (o == null || !o.isJsonObject()) return fallback;
        JsonElement e = o.getAsJsonObject().get(key);
        if (e == null || e.isJsonNull()) return fallback;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw new ApiError(400, "bad_number", "Поле " + key + " должно быть числом");
        }
    }

    static boolean bool(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) return false;
        JsonElement e = o.getAsJsonObject().get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    static JsonArray arr(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) return new JsonArray();
        JsonElement e = o.getAsJsonObject().get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
