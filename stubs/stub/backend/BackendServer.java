/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers every endpoint of the app's network/BaseEndpoints (and the address suggestions the app
 * sends to BuildConfig.SUGGESTION_URL) with JSON in the shape the app's models read, computed from
 * the state in Store. It also serves the placeholder image behind every image URL, the payment
 * gateway page (the billing service can't be had either, so every payment ends unpaid) and the
 * small pages behind the cities' map and delivery URLs. JDK HttpServer and Gson only.
 *
 * Use: BackendServer server = BackendServer.start(); ... server.baseUrl() ... server.stop();
 * or run main, which prints the base URL as its first line.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store = new Store();
    private final byte[] placeholder = resource("/stub/backend/placeholder.png");
    private final boolean log = Boolean.getBoolean("backend.log");
    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static BackendServer start() {
        return start(0);
    }

    /** Starts a server on 127.0.0.1:port (0: a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT/": the app's base URL and suggestion URL both go here. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last sign-in code made for this phone (any format the app sends), or null. */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Starts the server (port from the first argument, else a free one) and prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Store.ApiError e) {
            reply = error(e);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            reply = error(new Store.ApiError(400, "bad_request", "Некорректный запрос"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(new Store.ApiError(500, "server_error", "Внутренняя ошибка сервера"));
        }
        try {
            if (log) System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            // One request a connection: a client never sends on a connection this server has ended.
            ex.getResponseHeaders().set("Connection", "close");
            if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
            if (reply.status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Token");
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
            if (!head) {
                OutputStream out = ex.getResponseBody();
                out.write(reply.body);
                out.close();
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(java.util.Locale.ROOT);
        List<String> p = new ArrayList<String>();
        java.net.URI uri = ex.getRequestURI();
        // "//api/..." would parse as an authority; read the path from the request line as sent.
        String rawPath = uri.getScheme() != null ? uri.getRawPath() : uri.toString().replaceFirst("[?#].*$", "");
        for (String s : rawPath.split("/")) if (!s.isEmpty()) p.add(decode(s));
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host != null && !host.isEmpty() ? "http://" + host + "/" : baseUrl;
        String first = p.isEmpty() ? "" : p.get(0);

        if (first.equals("images")) {
            allow(method, "GET", "HEAD");
            return new Reply(200, "image/png", placeholder, null);
        }
        if (first.equals("payment") && p.size() == 2) {
            allow(method, "GET", "POST");
            String failUrl = store.declinePayment(p.get(1));
            String page = "<html><body><h1>Оплата не прошла</h1><p>Платёж отклонён банком.</p>"
                    + (failUrl != null ? "<a href=\"" + Store.esc(failUrl) + "\">Вернуться в приложение</a>" : "") + "</body></html>";
            return new Reply(failUrl != null ? 302 : 200, HTML, utf8(page), failUrl);
        }
        if (first.equals("pages") && p.size() == 3) {
            allow(method, "GET");
            String body = p.get(1).equals("delivery") ? store.deliveryPage(p.get(2)) : store.mapPage(p.get(2));
            return new Reply(200, HTML, utf8("<html><body>" + body + "</body></html>"), null);
        }
        if (first.equals("api") && p.size() >= 3 && p.get(1).startsWith("v1")) {
            JsonElement out = api(method, p.subList(2, p.size()), q, ex, base);
            return new Reply(200, JSON, utf8(gson.toJson(out)), null);
        }
        if (p.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("service", "backend stand-in");
            o.addProperty("api", base + "api/v1.1/");
            return new Reply(200, JSON, utf8(gson.toJson(o)), null);
        }
        throw new Store.ApiError(404, "not_found", "Не найдено");
    }

    /** The endpoints of BaseEndpoints, by the path after "api/v1.1/". */
    private JsonElement api(String m, List<String> p, Map<String, String> q, HttpExchange ex, String base) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String a = p.get(0);
        String b = p.size() > 1 ? p.get(1) : null;
        String c = p.size() > 2 ? p.get(2) : null;
        int n = p.size();
        String cityId = q.containsKey("cityId") ? q.get("cityId") : ex.getRequestHeaders().getFirst("X-City-Id");

        if (a.equals("cities")) {
            if (n == 1) { allow(m, "GET"); return store.cities(base); }
            if (n == 2 && b.equals("social-networks")) { allow(m, "GET"); return store.socialNetworks(); }
            if (n == 2 && b.equals("delivery-conditions")) { allow(m, "GET"); return store.deliveryConditions(cityId, base); }
        }
        if (a.equals("restaurants")) {
            if (n == 1) { allow(m, "GET"); return store.restaurants(q.get("cityId"), false, base); }
            if (n == 2 && b.equals("list-self-service")) {
                allow(m, "GET");
                store.userFor(auth);
                return store.restaurants(cityId, true, base);
            }
            if (n == 2) { allow(m, "GET"); return store.restaurant(b, base); }
        }
        if (a.equals("menu")) {
            if (n == 2 && b.equals("categories")) { allow(m, "GET"); return store.menu(base); }
            if (n == 3 && b.equals("dishes")) { allow(m, "GET"); return store.dish(c, base); }
        }
        if (a.equals("shipment-types") && n == 1) { allow(m, "GET"); return store.shipmentTypes(); }
        if (a.equals("delivery") && n == 2 && b.equals("times")) { allow(m, "GET"); return store.deliveryTimes(); }
        if (a.equals("news")) {
            if (n == 1) { allow(m, "GET"); return store.news(base); }
            if (n == 2) { allow(m, "GET"); return store.newsItem(b, base); }
        }
        if (a.equals("promotions")) {
            if (n == 1) { allow(m, "GET"); return store.promotions(base); }
            if (n == 2) { allow(m, "GET"); return store.promotion(b, base); }
        }
        if (a.equals("address") && n == 2 && b.equals("suggest")) {
            allow(m, "GET");
            store.userFor(auth);
            return store.suggestAddresses(q.get("address"));
        }
        if (a.equals("reviews") && n == 2) {
            if (b.equals("order-reasons")) { allow(m, "GET"); return store.orderReasons(); }
            allow(m, "POST");
            if (b.equals("order")) { store.reviewOrder(user(auth), body(ex)); return ok(); }
            if (b.equals("feedback")) { store.reviewFeedback(store.userFor(auth), body(ex)); return ok(); }
            if (b.equals("restaurant")) { store.reviewRestaurant(store.userFor(auth), body(ex)); return ok(); }
        }
        if (a.equals("clients") && n >= 2) {
            if (n == 2 && b.equals("request-code2-mobile-app")) { allow(m, "POST"); return store.requestCode(body(ex)); }
            if (n == 2 && b.equals("login")) { allow(m, "POST"); return store.login(body(ex), base); }
            if (n == 2 && b.equals("registration")) { allow(m, "POST"); return store.register(body(ex)); }
            if (n == 2 && b.equals("change-profile")) { allow(m, "POST"); return text(store.changeProfile(user(auth), body(ex))); }
            if (b.equals("addresses")) {
                if (n == 2 && m.equals("GET")) return store.addresses(user(auth));
                if (n == 2) { allow(m, "POST"); return store.addAddress(user(auth), body(ex)); }
                if (n == 3 && m.equals("GET")) return store.address(user(auth), c);
                if (n == 3) { allow(m, "PUT"); return text(store.changeAddress(user(auth), c, body(ex))); }
            }
            if (b.equals("bindings")) {
                if (n == 2 && m.equals("GET")) return store.cards(user(auth), base);
                if (n == 2) { allow(m, "POST"); return text(store.bindCard(user(auth), body(ex), base)); }
                if (n == 3) { allow(m, "DELETE"); store.deleteCard(user(auth), c); return ok(); }
            }
            if (b.equals("discounts") && n == 2) {
                if (m.equals("GET")) return store.discounts(user(auth));
                allow(m, "POST");
                Store.User u;
                try {
                    u = user(auth);
                } catch (Store.ApiError e) {
                    throw new Store.ApiError(e.status, e.id, e.getMessage(), true);
                }
                store.addDiscount(u, body(ex));
                return ok();
            }
        }
        if (a.equals("cart")) {
            String trackId = q.get("trackId");
            if (n == 1) { allow(m, "GET"); return store.cart(store.userFor(auth), trackId, base); }
            if (n == 3 && b.equals("dishes")) {
                if (m.equals("PUT")) return store.addToCart(store.userFor(auth), trackId, c, q.get("promocode"), base);
                allow(m, "DELETE");
                return store.removeFromCart(store.userFor(auth), trackId, c, base);
            }
            if (n == 2 && b.equals("cutlery-count")) { allow(m, "PUT"); return store.setCutlery(store.userFor(auth), trackId, body(ex)); }
            if (n == 2 && b.equals("promocode")) { allow(m, "PUT"); return store.setPromocode(user(auth), body(ex), base); }
            if (n == 2 && b.equals("checkout")) { allow(m, "POST"); return store.checkout(user(auth), body(ex)); }
            if (n == 2 && b.equals("repeat-order")) { allow(m, "POST"); return store.repeatOrder(user(auth), body(ex), base); }
        }
        if (a.equals("orders")) {
            if (n == 1) { allow(m, "GET"); return store.orders(user(auth), base); }
            if (n == 2) { allow(m, "GET"); return store.order(user(auth), b, base); }
            if (n == 3 && c.equals("cheque")) { allow(m, "GET"); return store.cheque(user(auth), b); }
            if (n == 3 && c.equals("pay")) { allow(m, "POST"); return text(store.pay(user(auth), b, body(ex), false, base)); }
            if (n == 3 && c.equals("pay-binding")) { allow(m, "POST"); return text(store.pay(user(auth), b, body(ex), true, base)); }
        }
        throw new Store.ApiError(404, "not_found", "Не найдено");
    }

    // ---------------------------------------------------------------- helpers

    private Store.User user(String authorization) {
        Store.User u = store.userFor(authorization);
        if (u == null) throw new Store.ApiError(401, "not_authenticated", "Требуется авторизация");
        return u;
    }

    private static void allow(String method, String... allowed) {
        for (String a : allowed) if (a.equals(method)) return;
        throw new Store.ApiError(405, "method_not_allowed", "Метод " + method + " не поддерживается");
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int r; (r = in.read(chunk)) > 0; ) buf.write(chunk, 0, r);
        String s = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) throw new Store.ApiError(400, "body_required", "Пустое тело запроса");
        JsonElement e = JsonParser.parseString(s);
        if (!e.isJsonObject()) throw new Store.ApiError(400, "bad_request", "Ожидается JSON-объект");
        return e.getAsJsonObject();
    }

    private static JsonElement ok() {
        return new JsonObject();
    }

    private static JsonElement text(String s) {
        return s == null ? JsonNull.INSTANCE : new JsonPrimitive(s);
    }

    /** Error bodies carry both "detail" and "message" (the app reads one or the other), plus code and id. */
    private Reply error(Store.ApiError e) {
        String body;
        if (e.plain) {
            body = gson.toJson(e.getMessage());
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("detail", e.getMessage());
            o.addProperty("message", e.getMessage());
            o.addProperty("code", e.status);
            o.addProperty("id", e.id);
            body = gson.toJson(o);
        }
        return new Reply(e.status, JSON, utf8(body), null);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] resource(String name) {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        if (in == null) throw new IllegalStateException(name + " is not on the class path");
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int r; (r = in.read(chunk)) > 0; ) buf.write(chunk, 0, r);
            in.close();
            return buf.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
