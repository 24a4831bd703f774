// Stand-in for the SDK's own server (the sign-in, billing and report server that 002_sdk config/ApiUrls and 001_com
// rely/util/APIUrl point at), written for this project from the requests and responses the code uses. It runs on
// this machine with the JDK's HTTP server; start the code with the system property unlock.server = getBaseUrl().
// It speaks the SDK's protocol: a form POST to /?method=... or /?ct=...&ac=..., parameters signed with the game key,
// answers {state, message, data} with state 1 for success. It keeps guests, accounts, mail codes, bound mails, orders
// and reports in memory and answers from them. A mail code is "sent" by keeping it: getMailCode is the mailbox.
package com.belvilio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SdkServer {
    // States other than 1 (success) and 102 (wrong password, which the login screens act on) are this stand-in's own.
    static final int NO_ANSWER = 0, SIGN_ERR = 100, NO_ACCOUNT = 101, WRONG_PASSWORD = 102, ACCOUNT_EXISTS = 103,
            BAD_TOKEN = 104, WRONG_CODE = 105, MAIL_NOT_BOUND = 106, MISSING_PARAM = 107, ALREADY_BOUND = 108,
            NO_ORDER = 201, PROOF_REFUSED = 202, NOT_PAID = 203;

    /** login types the SDK reads from user_type: 1 account, 2 facebook, 3 google, 4 guest */
    private static final Map<String, String> OPEN_TYPES = new HashMap<String, String>();
    static {
        OPEN_TYPES.put("facebook", "2");
        OPEN_TYPES.put("google", "3");
        OPEN_TYPES.put("guest", "4");
        OPEN_TYPES.put("amazon", "5");
        OPEN_TYPES.put("wechat", "6");
    }

    /** the order fields ThirdPartyUrlBuilder signs; the device fields it adds after signing are not covered */
    private static final Set<String> PAY_PAGE_SIGNED = new HashSet<String>(Arrays.asList("game_id", "user_id", "money",
            "money_type", "game_name", "server_id", "server_name", "role_id", "role_name", "role_level", "goods_id",
            "goods_name", "goods_desc", "third_goods_id", "third_goods_name", "cp_trade_sn", "ext_data",
            "is_game_currency"));

    private static final class User {
        String userId;
        String token;
        String type;
        String name = "";
        String password = "";
        String nick = "";
        String bindMail = "";
        String bindType = "";
        String openKey = "";
    }

    private final int port;
    private final String gameId;
    private final String gameKey;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private int lastUserId = 10000;
    private int lastOrder = 0;
    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> byToken = new HashMap<String, User>();      // login token or user id
    private final Map<String, User> accounts = new HashMap<String, User>();     // user_name
    private final Map<String, User> openIds = new HashMap<String, User>();      // "guest:<open_id>", "facebook:<token>"...
    private final Map<String, String> mailbox = new HashMap<String, String>();  // address -> last code sent
    private final Map<String, String[]> resetTokens = new HashMap<String, String[]>(); // {user token, address, code}
    private final Map<String, String> verifiedTokens = new HashMap<String, String>();  // -> user token
    private final Map<String, String> bindCodes = new HashMap<String, String>();       // user token + " " + address
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private boolean refusePurchase;
    private String hotfixVersion;
    private String hotfixUrl;
    private String hotfixToken;

    /**
     * @param port    port on 127.0.0.1, 0 for any free port
     * @param gameId  the game id (meta-data UNLOCK_GAME_ID without its first character)
     * @param gameKey the game key (meta-data UNLOCK_GAME_KEY without its first character)
     */
    public SdkServer(int port, String gameId, String gameKey) {
        this.port = port;
        this.gameId = gameId;
        this.gameKey = gameKey;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: SdkServer <port> <game id> <game key>");
            System.exit(2);
        }
        SdkServer s = new SdkServer(Integer.parseInt(args[0]), args[1], args[2]);
        s.start();
        System.out.println("SdkServer at " + s.getBaseUrl() + " (run the SDK with -Dunlock.server=" + s.getBaseUrl() + ")");
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** http://127.0.0.1:PORT/ while started */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("SdkServer is not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last code sent to this address, or null. */
    public synchronized String getMailCode(String address) {
        return mailbox.get(address);
    }

    /** The hot-fix offer; a null targetVersion withdraws it (the check then answers state 0). */
    public synchronized void setHotfixOffer(String targetVersion, String hotfixUrl, String hotfixToken) {
        this.hotfixVersion = targetVersion;
        this.hotfixUrl = hotfixUrl;
        this.hotfixToken = hotfixToken;
    }

    /** Serves content at files/name on this server and returns its URL. */
    public synchronized String putFile(String name, byte[] content) {
        files.put(name, content.clone());
        return getBaseUrl() + "files/" + name;
    }

    /** Every report received, oldest first: its form parameters (without sign) plus "api", the URL query. */
    public synchronized List<Map<String, String>> getReports() {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : reports) {
            copy.add(new LinkedHashMap<String, String>(r));
        }
        return copy;
    }

    /** Orders by order id: the pay.order parameters plus "order", "status" (placed, paid, confirmed) and the proof. */
    public synchronized Map<String, Map<String, String>> getOrders() {
        Map<String, Map<String, String>> copy = new LinkedHashMap<String, Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> e : orders.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<String, String>(e.getValue()));
        }
        return copy;
    }

    /** While set, pay.callback refuses every purchase proof. */
    public synchronized void setRefusePurchase(boolean refuse) {
        this.refusePurchase = refuse;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(query);
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/files/".length()));
                }
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if ("pay".equals(q.get("ct")) && "pay_list".equals(q.get("ac"))) {
                send(ex, 200, "text/html; charset=utf-8", payPage(q).getBytes(StandardCharsets.UTF_8));
            } else if ("index".equals(q.get("ct")) && "terms".equals(q.get("ac"))) {
                send(ex, 200, "text/html; charset=utf-8", page("Terms", "<p>Terms of service of the game.</p>"));
            } else if (!"/".equals(path)) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                Map<String, String> p = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                String answer;
                synchronized (this) {
                    answer = answer(query, q, p);
                }
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private String answer(String api, Map<String, String> q, Map<String, String> p) {
        if (!gameId.equals(p.get("game_id"))) {
            return reply(SIGN_ERR, "unknown game", null);
        } else if (!sign(p, null).equals(p.get("sign"))) {
            return reply(SIGN_ERR, "sign error", null);
        }
        String name = q.containsKey("method") ? q.get("method") : q.get("ct") + "." + q.get("ac");
        switch (name) {
            case "user.init":
            case "user.active":
            case "paylog.google":
                report(api, p);
                return reply(1, "ok", null);
            case "user.register": return register(p);
            case "user.login": return login(p);
            case "user.thirdLogin": return thirdLogin(p);
            case "user.bindLogin": return bindLogin(p);
            case "user.bindRegister": return bindRegister(p);
            case "user.thirdBindGuest": return thirdBindGuest(p);
            case "user.sendMail": return sendMail(p);
            case "user.checkMailCode": return checkMailCode(p);
            case "user.editPassword": return editPassword(p);
            case "user.send_code_mail": return sendBindCode(p);
            case "user.send_bind_safemail": return bindMail(p);
            case "user.getThirdUrl":
                return user(p.get("user_id")) == null ? reply(BAD_TOKEN, "invalid user", null)
                        : reply(1, "ok", data("pay_url", getBaseUrl() + "?ct=pay&ac=pay_list"));
            case "pay.order": return placeOrder(p);
            case "pay.callback": return payCallback(p);
            case "pay.getOrderInfo": return orderInfo(p);
            case "pay.product.getProductInfo": return productInfo(p);
            case "user.select":
            case "user.create":
            case "user.enter":
            case "user.levelup":
            case "user.quit":
            case "UserOnline.android_online":
            case "RecordScreen.record_android_log":
            case "Sdklog.google":
                return userReport(api, p, null);
            case "advert.advert":
                return userReport(api, p, "advert_channel".equals(q.get("advert_type"))
                        ? data("ads_type", "vungle", "ads_position", "DEFAULT") : null);
            case "version.updateVersion":
                return hotfixVersion == null ? reply(NO_ANSWER, "no update", null) : reply(1, "ok",
                        data("target_version", hotfixVersion, "hotfix_url", hotfixUrl, "hotfix_token", hotfixToken));
            default:
                return reply(NO_ANSWER, "unknown request " + name, null);
        }
    }

    private String register(Map<String, String> p) {
        String name = p.get("user_name"), password = p.get("password");
        if (empty(name) || empty(password)) {
            return reply(MISSING_PARAM, "user_name and password are required", null);
        } else if (accounts.containsKey(name)) {
            return reply(ACCOUNT_EXISTS, "account already exists", null);
        }
        User u = newUser("1");
        setAccount(u, name, password);
        return reply(1, "ok", loginData(u));
    }

    private String login(Map<String, String> p) {
        User u = accounts.get(p.get("user_name"));
        if (u == null) {
            return reply(NO_ACCOUNT, "account does not exist", null);
        } else if (!u.password.equals(p.get("password"))) {
            return reply(WRONG_PASSWORD, "wrong password", null);
        }
        return reply(1, "ok", loginData(u));
    }

    private String thirdLogin(Map<String, String> p) {
        String type = p.get("open_type"), token = p.get("token");
        if (!OPEN_TYPES.containsKey(type) || empty(token)) {
            return reply(MISSING_PARAM, "open_type and token are required", null);
        }
        String key = type + ":" + token;
        if ("guest".equals(type)) {
            Map<String, Object> t = decodeToken(token);
            String openId = str(t.get("open_id"));
            if (openId.isEmpty() || !md5(openId + gameKey).equals(t.get("sign"))) {
                return reply(SIGN_ERR, "guest token sign error", null);
            }
            key = "guest:" + openId;
        }
        User u = openIds.get(key);
        if (u == null) {
            u = newUser(OPEN_TYPES.get(type));
            u.nick = type + "_" + u.userId;
            u.bindType = "guest".equals(type) ? "" : type;
            u.openKey = key;
            openIds.put(key, u);
        }
        return reply(1, "ok", loginData(u));
    }

    /** binds a guest to an existing account: the guest's device then signs in to the account */
    private String bindLogin(Map<String, String> p) {
        User account = accounts.get(p.get("user_name"));
        User guest = user(p.get("token"));
        if (account == null) {
            return reply(NO_ACCOUNT, "account does not exist", null);
        } else if (!account.password.equals(p.get("password"))) {
            return reply(WRONG_PASSWORD, "wrong password", null);
        } else if (guest == null) {
            return reply(BAD_TOKEN, "invalid guest token", null);
        } else if (!"4".equals(guest.type)) {
            return reply(ALREADY_BOUND, "not a guest", null);
        }
        openIds.put(guest.openKey, account);
        return reply(1, "ok", loginData(account));
    }

    /** makes the guest an account with a new name */
    private String bindRegister(Map<String, String> p) {
        String name = p.get("user_name"), password = p.get("password");
        User guest = user(p.get("token"));
        if (empty(name) || empty(password)) {
            return reply(MISSING_PARAM, "user_name and password are required", null);
        } else if (guest == null) {
            return reply(BAD_TOKEN, "invalid guest token", null);
        } else if (!"4".equals(guest.type)) {
            return reply(ALREADY_BOUND, "not a guest", null);
        } else if (accounts.containsKey(name)) {
            return reply(ACCOUNT_EXISTS, "account already exists", null);
        }
        guest.type = "1";
        setAccount(guest, name, password);
        return reply(1, "ok", loginData(guest));
    }

    /** binds a guest to a facebook/google sign-in: that sign-in then reaches the guest's user */
    private String thirdBindGuest(Map<String, String> p) {
        String type = p.get("open_type"), token = p.get("token");
        User guest = user(p.get("guest_token"));
        if (!OPEN_TYPES.containsKey(type) || "guest".equals(type) || empty(token)) {
            return reply(MISSING_PARAM, "open_type and token are required", null);
        } else if (guest == null) {
            return reply(BAD_TOKEN, "invalid guest token", null);
        } else if (!"4".equals(guest.type) || openIds.containsKey(type + ":" + token)) {
            return reply(ALREADY_BOUND, "already bound", null);
        }
        openIds.put(type + ":" + token, guest);
        guest.type = OPEN_TYPES.get(type);
        guest.bindType = type;
        return reply(1, "ok", loginData(guest));
    }

    /** password retrieval, step 1: a code to the user's bound mail */
    private String sendMail(Map<String, String> p) {
        Map<String, Object> t = decodeToken(p.get("token"));
        String mail = str(t.get("bind_mail"));
        if (mail.isEmpty() || !md5(mail + gameKey).equals(t.get("sign"))) {
            return reply(SIGN_ERR, "mail token sign error", null);
        }
        User u = userWithMail(mail);
        if (u == null) {
            u = accounts.get(mail);
        }
        if (u == null) {
            return reply(MAIL_NOT_BOUND, "no account has this mail", null);
        }
        String pending = newToken();
        resetTokens.put(pending, new String[]{u.token, mail, sendCode(mail)});
        return reply(1, "ok", data("type", "2001", "token", pending));
    }

    private String checkMailCode(Map<String, String> p) {
        String[] pending = resetTokens.get(p.get("token"));
        if (pending == null) {
            return reply(BAD_TOKEN, "invalid token", null);
        } else if (!pending[2].equals(p.get("code"))) {
            return reply(WRONG_CODE, "wrong code", null);
        }
        resetTokens.remove(p.get("token"));
        String verified = newToken();
        verifiedTokens.put(verified, pending[0]);
        return reply(1, "ok", data("type", "2002", "token", verified));
    }

    private String editPassword(Map<String, String> p) {
        if (empty(p.get("password"))) {
            return reply(MISSING_PARAM, "password is required", null);
        }
        User u = user(verifiedTokens.remove(p.get("token")));
        if (u == null) {
            return reply(BAD_TOKEN, "invalid token", null);
        }
        u.password = p.get("password");
        return reply(1, "ok", data("type", "2003", "token", u.token));
    }

    /** security mail binding, step 1: a code to the new address */
    private String sendBindCode(Map<String, String> p) {
        User u = user(p.get("token"));
        String mail = p.get("bind_mail");
        if (u == null) {
            return reply(BAD_TOKEN, "invalid token", null);
        } else if (empty(mail)) {
            return reply(MISSING_PARAM, "bind_mail is required", null);
        } else if (userWithMail(mail) != null && userWithMail(mail) != u) {
            return reply(ALREADY_BOUND, "mail is bound to another account", null);
        }
        bindCodes.put(u.token + " " + mail, sendCode(mail));
        return reply(1, "ok", data("type", "2004", "token", ""));
    }

    private String bindMail(Map<String, String> p) {
        User u = user(p.get("token"));
        String mail = p.get("bind_mail");
        if (u == null) {
            return reply(BAD_TOKEN, "invalid token", null);
        } else if (empty(mail) || empty(p.get("code")) || !p.get("code").equals(bindCodes.get(u.token + " " + mail))) {
            return reply(WRONG_CODE, "wrong code", null);
        } else if (userWithMail(mail) != null && userWithMail(mail) != u) {
            return reply(ALREADY_BOUND, "mail is bound to another account", null);
        }
        bindCodes.remove(u.token + " " + mail);
        u.bindMail = mail;
        return reply(1, "ok", data("type", "2005", "token", u.token));
    }

    private String placeOrder(Map<String, String> p) {
        if (user(p.get("user_id")) == null) {
            return reply(BAD_TOKEN, "invalid user", null);
        } else if (empty(p.get("third_goods_id"))) {
            return reply(MISSING_PARAM, "third_goods_id is required", null);
        }
        String id = String.format("%d%05d", System.currentTimeMillis(), ++lastOrder);
        Map<String, String> o = new LinkedHashMap<String, String>(p);
        o.remove("sign");
        o.put("order", id);
        o.put("status", "placed");
        orders.put(id, o);
        return reply(1, "ok", data("order", id, "pay_type", p.get("pay_type")));
    }

    /** the purchase proof: the Play purchase data must name this order and product, with the signature's md5 */
    private String payCallback(Map<String, String> p) {
        Map<String, String> o = orders.get(p.get("order"));
        String purchase = p.get("inapp_purchase_data"), signature = p.get("purchase_signature");
        if (o == null) {
            return reply(NO_ORDER, "order does not exist", null);
        } else if (user(p.get("user_id")) == null || user(p.get("user_id")) != user(o.get("user_id"))) {
            return reply(BAD_TOKEN, "invalid user", null);
        } else if (!"placed".equals(o.get("status"))) {
            return purchase != null && purchase.equals(o.get("inapp_purchase_data")) ? reply(1, "ok", null)
                    : reply(PROOF_REFUSED, "order is already paid", null);
        } else if (refusePurchase) {
            return reply(PROOF_REFUSED, "purchase refused", null);
        } else if (empty(purchase) || empty(signature) || !md5(signature).equals(p.get("order_proof_md5"))) {
            return reply(PROOF_REFUSED, "purchase proof does not match", null);
        }
        Map<String, Object> data = Json.parseObject(purchase);
        Object state = data.get("purchaseState");
        if (!o.get("order").equals(data.get("developerPayload")) || !o.get("third_goods_id").equals(data.get("productId"))
                || (state instanceof Number && ((Number) state).intValue() != 0)) {
            return reply(PROOF_REFUSED, "purchase does not match the order", null);
        }
        o.put("status", "paid");
        o.put("inapp_purchase_data", purchase);
        o.put("purchase_signature", signature);
        return reply(1, "ok", null);
    }

    private String orderInfo(Map<String, String> p) {
        Map<String, String> o = orders.get(p.get("order"));
        if (o == null) {
            return reply(NO_ORDER, "order does not exist", null);
        } else if (user(p.get("user_id")) == null || user(p.get("user_id")) != user(o.get("user_id"))) {
            return reply(BAD_TOKEN, "invalid user", null);
        } else if ("placed".equals(o.get("status"))) {
            return reply(NOT_PAID, "order is not paid", null);
        }
        return reply(1, "ok", data("order", o.get("order"), "status", o.get("status"), "pay_type", o.get("pay_type")));
    }

    /** the SDK's confirmation after a paid order; answers the amount it logs */
    private String productInfo(Map<String, String> p) {
        Map<String, String> o = orders.get(p.get("order"));
        if (o == null) {
            return reply(NO_ORDER, "order does not exist", null);
        } else if ("placed".equals(o.get("status"))) {
            return reply(NOT_PAID, "order is not paid", null);
        }
        o.put("status", "confirmed");
        return reply(1, "ok", data("third_goods_id", o.get("third_goods_id"), "amount", o.get("money"),
                "amount_type", o.get("money_type")));
    }

    private String userReport(String api, Map<String, String> p, Map<String, Object> data) {
        if (user(p.get("user_id")) == null) {
            return reply(BAD_TOKEN, "invalid user", null);
        }
        report(api, p);
        return reply(1, "ok", data);
    }

    private void report(String api, Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<String, String>(p);
        r.remove("sign");
        r.put("api", api);
        reports.add(r);
    }

    private String payPage(Map<String, String> q) {
        boolean valid;
        synchronized (this) {
            valid = gameId.equals(q.get("game_id")) && sign(q, PAY_PAGE_SIGNED).equals(q.get("sign"))
                    && user(q.get("user_id")) != null;
        }
        if (!valid) {
            return new String(page("Error", "<p>The order could not be verified.</p>"), StandardCharsets.UTF_8);
        }
        StringBuilder b = new StringBuilder("<table>");
        String[][] rows = {{"Item", "goods_name"}, {"Price", "money"}, {"Currency", "money_type"}, {"Game", "game_name"},
                {"Server", "server_name"}, {"Role", "role_name"}, {"Trade no.", "cp_trade_sn"}};
        for (String[] row : rows) {
            b.append("<tr><th>").append(row[0]).append("</th><td id=\"").append(row[1]).append("\">")
                    .append(html(q.get(row[1]))).append("</td></tr>");
        }
        b.append("</table><button onclick=\"if(window.unlocksdk)unlocksdk.webview_pay_cancel()\">Cancel</button>");
        return new String(page("Order", b.toString()), StandardCharsets.UTF_8);
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private User newUser(String type) {
        User u = new User();
        u.userId = String.valueOf(++lastUserId);
        u.token = newToken();
        u.type = type;
        users.add(u);
        byToken.put(u.token, u);
        byToken.put(u.userId, u);
        return u;
    }

    private void setAccount(User u, String name, String password) {
        u.name = name;
        u.nick = name;
        u.password = password;
        accounts.put(name, u);
    }

    private User user(String tokenOrId) {
        return tokenOrId == null ? null : byToken.get(tokenOrId);
    }

    private User userWithMail(String mail) {
        for (User u : users) {
            if (u.bindMail.equalsIgnoreCase(mail)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> loginData(User u) {
        return data("user_id", u.userId, "token", u.token, "user_type", u.type, "user_name", u.nick,
                "nick_name", u.nick, "bind_type", u.bindType, "bind_mail", u.bindMail, "currency", "USD",
                "game_id", gameId);
    }

    private String sendCode(String mail) {
        String code = String.format("%06d", random.nextInt(1000000));
        mailbox.put(mail, code);
        return code;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    /** Base64 of a JSON object, as GuestLoginRequest and SendBindMailRequest send it */
    private static Map<String, Object> decodeToken(String token) {
        try {
            return Json.parseObject(new String(Base64.getMimeDecoder().decode(token == null ? "" : token),
                    StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return Json.parseObject("");
        }
    }

    /** md5 of "k1=v1&...&kn=vn" (sorted, raw values, no sign, no empty values) + the game key */
    private String sign(Map<String, String> p, Set<String> only) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty() && (only == null || only.contains(e.getKey()))) {
                s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(s + gameKey);
    }

    private static Map<String, Object> data(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    private static String reply(int state, String message, Map<String, Object> data) {
        Map<String, Object> m = data("state", state, "message", message);
        if (data != null) {
            m.put("data", data);
        }
        return Json.write(m);
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(Object o) {
        return o instanceof String ? (String) o : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }
}
