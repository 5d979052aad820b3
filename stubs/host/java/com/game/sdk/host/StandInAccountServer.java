// Stand-in for the SDK account server (sign-in, real-name, bound phone and order service) that
// com.game.sdk.lib.network.API talks to. The real service can't be had: this is a plain in-memory
// HTTP server on loopback that keeps what it is given and answers from it.
package com.game.sdk.host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers every endpoint of API.java with the BaseResponse envelope
 * ({code, msg, success, entity}). Sessions go by the cs_sdk_cookie header: a login or register
 * answer carries a new one, later requests send it back. SMS codes are random and logged.
 * Only paths under "/api/" are served (anything else answers HTTP 404); the endpoint is the part of
 * the path from "chuanshe/sdk/" on.
 */
public class StandInAccountServer {

    private static final String COOKIE = "cs_sdk_cookie";
    private static final int OK = 200;

    static class Account {
        int userId;
        String userName;
        String password;
        String cellphone;
        String trueName;
        String idCard;
        /** 0 none, 1 verified, 2 submitted and still being checked (until realNameDoneAt) */
        int realNameStatus;
        long realNameDoneAt;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private int nextUserId = 10001;
    private int realNameCheckSeconds = 0;
    /** payType -> {channelID, payScene}, as the real server's configuration picks them */
    private final Map<Integer, Object[]> payChannels = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts on a free loopback port. */
    public StandInAccountServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
        log("listening on " + baseUrl());
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The server's root, to put into BaseData.thirdDomainList; requests arrive at /api/chuanshe/sdk/... */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last SMS code sent to this phone that has not been used yet, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Creates an account as a registration would, optionally with a bound phone. */
    public void addAccount(String userName, String password, String cellphone) {
        createAccount(userName, password, cellphone);
    }

    /** Creates an account whose real-name check has already passed. */
    public void addAccount(String userName, String password, String cellphone, String trueName, String idCard) {
        Account a = createAccount(userName, password, cellphone);
        a.trueName = trueName;
        a.idCard = idCard;
        a.realNameStatus = 1;
    }

    /**
     * How long a submitted real-name check takes. 0 (the default) answers at once; otherwise the
     * approval answers code 2 (checking) and the account status turns 1 once the time has passed.
     */
    public void setRealNameCheckSeconds(int seconds) {
        realNameCheckSeconds = seconds;
    }

    /**
     * The channel and scene generateOrder answers for a pay type (1 Alipay, 2 WeChat). Unset, a pay
     * type answers channelID = payType and payScene "APP" (app pay). Channel 19 is ipaynow, 20 the
     * WeChat mini program; payScene "H5" / "H5Url" answers a pay page on this server.
     */
    public void setPayChannel(int payType, int channelID, String payScene) {
        payChannels.put(payType, new Object[]{channelID, payScene});
    }

    /** "METHOD endpoint" of every request served, in order. */
    public List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    public List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int at = path.indexOf("chuanshe/sdk/");
        String endpoint = at < 0 ? path : path.substring(at + "chuanshe/sdk/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String cookie = exchange.getRequestHeaders().getFirst(COOKIE);
        Account user = cookie == null ? null : accounts.get(sessions.getOrDefault(cookie, ""));
        requestLog.add(exchange.getRequestMethod() + " " + endpoint);
        log(exchange.getRequestMethod() + " " + path + " agentId=" + exchange.getRequestHeaders().getFirst("agentId")
                + " session=" + (user != null ? user.userName : "-") + " body=" + body);

        if (endpoint.equals("order/payPage")) {
            // the H5 pay page generateOrder points at; it only shows the order, nothing pays it
            byte[] page = ("<html><body>" + exchange.getRequestURI().getQuery() + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        Answer answer;
        if (at < 0) {
            answer = null;
        } else if (endpoint.startsWith("login/checkBindPhone/")) {
            answer = checkBindPhone(URLDecoder.decode(endpoint.substring("login/checkBindPhone/".length()), "UTF-8"));
        } else {
            switch (endpoint) {
                case "login/passwordLogin": answer = passwordLogin(in); break;
                case "login/login": answer = mobileLogin(in); break;
                case "login/oauthLogin": answer = oauthLogin(in); break;
                case "login/register": answer = register(in); break;
                case "login/sendCode": answer = sendCode(in, user); break;
                case "login/bindTel": answer = bindTel(in, user); break;
                case "login/editPassword": answer = editPassword(in); break;
                case "order/generateOrder": answer = generateOrder(in, user); break;
                case "center/approveTrueName": answer = approveTrueName(in, user); break;
                case "center/getAccountStatus": answer = user == null ? notLoggedIn() : ok(realNameOf(user)); break;
                case "center/queryUserMessage": answer = user == null ? notLoggedIn() : ok(userOf(user, 0)); break;
                default: answer = null; break;
            }
        }
        if (answer == null) {
            log("no such endpoint: " + path);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (answer.sessionFor != null) {
            String newCookie = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            sessions.put(newCookie, answer.sessionFor.userName);
            exchange.getResponseHeaders().add(COOKIE, newCookie);
        }
        byte[] out = gson.toJson(answer.envelope).getBytes(StandardCharsets.UTF_8);
        log("-> " + gson.toJson(answer.envelope));
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- endpoints ----

    private synchronized Answer passwordLogin(JsonObject in) {
        Account a = accounts.get(str(in, "username"));
        if (a == null) {
            return error(404, "账号不存在");
        }
        if (a.password == null || !a.password.equals(str(in, "password"))) {
            return error(401, "密码错误");
        }
        return ok(userOf(a, 0)).session(a);
    }

    /** Phone + SMS code; a phone no account has is registered as a new account named by it. */
    private synchronized Answer mobileLogin(JsonObject in) {
        String phone = str(in, "cellphone");
        if (!useCode(phone, str(in, "veryCode"))) {
            return error(402, "验证码错误");
        }
        Account a = byPhone(phone);
        int newType = 0;
        if (a == null) {
            if (accounts.containsKey(phone)) {
                return error(409, "该用户名已被注册");
            }
            a = createAccount(phone, null, phone);
            newType = 1;
        }
        return ok(userOf(a, newType)).session(a);
    }

    /** The one-key token of the umverify stand-in carries the phone number (URL-safe Base64). */
    private synchronized Answer oauthLogin(JsonObject in) {
        String phone;
        try {
            phone = new String(Base64.getUrlDecoder().decode(str(in, "token")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            phone = "";
        }
        if (phone.isEmpty()) {
            return error(403, "一键登录认证失败");
        }
        Account a = byPhone(phone);
        int newType = 0;
        if (a == null) {
            a = createAccount(phone, null, phone);
            newType = 1;
        }
        return ok(userOf(a, newType)).session(a);
    }

    private synchronized Answer register(JsonObject in) {
        String name = str(in, "username");
        String password = str(in, "password");
        if (name.isEmpty() || password.isEmpty()) {
            return error(400, "用户名和密码不能为空");
        }
        if (!password.equals(str(in, "password2"))) {
            return error(400, "两次输入的密码不一致");
        }
        if (accounts.containsKey(name)) {
            return error(409, "该用户名已被注册");
        }
        Account a = createAccount(name, password, null);
        return ok(userOf(a, 1)).session(a);
    }

    /**
     * appType 4 login, 2 password reset (phone must be the account's), 1 bind a new phone (not
     * bound elsewhere), 11 verify the session user's phone.
     */
    private synchronized Answer sendCode(JsonObject in, Account user) {
        String phone = str(in, "cellphone");
        int appType = in.has("appType") ? in.get("appType").getAsInt() : 0;
        if (!phone.matches("1\\d{10}")) {
            return error(400, "手机号格式不正确");
        }
        Account holder = byPhone(phone);
        switch (appType) {
            case 2: {
                Account a = accounts.get(str(in, "userName"));
                if (a == null || !phone.equals(a.cellphone)) {
                    return error(404, "该手机号未绑定此账号");
                }
                break;
            }
            case 1:
                if (user == null) {
                    return notLoggedIn();
                }
                if (holder != null && holder != user) {
                    return error(409, "该手机号已绑定其他账号");
                }
                break;
            case 11:
                if (user == null) {
                    return notLoggedIn();
                }
                if (!phone.equals(user.cellphone)) {
                    return error(404, "该手机号未绑定此账号");
                }
                break;
            default:
                break;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + " (appType " + appType + "): " + code);
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("isNew", holder == null ? 1 : 0);
        return ok(entity);
    }

    /** type 2 checks the current phone's code, type 1 binds the phone the code was sent to. */
    private synchronized Answer bindTel(JsonObject in, Account user) {
        if (user == null) {
            return notLoggedIn();
        }
        String phone = str(in, "tel");
        int type = in.has("type") ? in.get("type").getAsInt() : 0;
        if (type == 2 && !phone.equals(user.cellphone)) {
            return error(404, "该手机号未绑定此账号");
        }
        Account holder = byPhone(phone);
        if (type == 1 && holder != null && holder != user) {
            return error(409, "该手机号已绑定其他账号");
        }
        if (!useCode(phone, str(in, "verifyCode"))) {
            return error(402, "验证码错误");
        }
        if (type == 1) {
            user.cellphone = phone;
        }
        return ok(phone);
    }

    private synchronized Answer editPassword(JsonObject in) {
        Account a = accounts.get(str(in, "username"));
        if (a == null) {
            return error(404, "账号不存在");
        }
        if (a.cellphone == null) {
            return error(404, "当前账号未绑定手机号");
        }
        if (!useCode(a.cellphone, str(in, "veryCode"))) {
            return error(402, "验证码错误");
        }
        if (str(in, "password").isEmpty()) {
            return error(400, "密码不能为空");
        }
        a.password = str(in, "password");
        return ok(a.userName);
    }

    private synchronized Answer checkBindPhone(String userName) {
        Account a = accounts.get(userName);
        if (a == null) {
            return error(404, "账号不存在");
        }
        if (a.cellphone == null) {
            return error(404, "当前账号未绑定手机号");
        }
        return ok(a.cellphone.substring(0, 3) + "****" + a.cellphone.substring(7));
    }

    private synchronized Answer approveTrueName(JsonObject in, Account user) {
        if (user == null) {
            return notLoggedIn();
        }
        String name = str(in, "trueName").trim();
        String idCard = str(in, "idCard").trim().toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return error(400, "姓名格式不正确");
        }
        if (!validIdCard(idCard)) {
            return error(400, "身份证号码不正确");
        }
        user.trueName = name;
        user.idCard = idCard;
        if (realNameCheckSeconds > 0) {
            user.realNameStatus = 2;
            user.realNameDoneAt = System.currentTimeMillis() + realNameCheckSeconds * 1000L;
        } else {
            user.realNameStatus = 1;
        }
        return ok(realNameOf(user));
    }

    /** Creates an order and answers the pay parameters for the requested payType. */
    private synchronized Answer generateOrder(JsonObject in, Account user) {
        if (user == null) {
            return notLoggedIn();
        }
        int payType = in.has("payType") ? in.get("payType").getAsInt() : 0;
        if (payType != 1 && payType != 2) {
            return error(400, "不支持的支付方式");
        }
        String orderId = "SO" + System.currentTimeMillis() + (orders.size() + 1);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("userName", user.userName);
        order.put("payType", payType);
        order.put("money", str(in, "money"));
        order.put("platformServerId", str(in, "platformServerId"));
        order.put("stpoint", str(in, "stpoint"));
        order.put("paid", false);
        orders.add(order);
        Object[] channel = payChannels.getOrDefault(payType, new Object[]{payType, "APP"});
        int channelID = (Integer) channel[0];
        String payScene = (String) channel[1];
        String money = str(in, "money");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("channelID", channelID);
        params.put("payScene", payScene);
        params.put("orderId", orderId);
        if ("H5".equals(payScene) || "H5Url".equals(payScene)) {
            params.put("data", baseUrl() + "api/chuanshe/sdk/order/payPage?orderId=" + orderId + "&payType=" + payType);
            params.put("referer", baseUrl());
        } else if (channelID == 19) {
            // ipaynow's order string (payChannelType 12 Alipay, 13 WeChat), URL-encoded
            params.put("data", urlEncode("mhtOrderNo=" + orderId + "&mhtOrderAmt=" + money
                    + "&payChannelType=" + (payType == 2 ? 13 : 12)));
        } else if (payType == 2 && channelID == 20) {
            // the mini program WechatDelegate.miniProgramPay opens
            Map<String, Object> mini = new LinkedHashMap<>();
            mini.put("userName", "gh_standin_pay");
            mini.put("path", "pages/pay/index?orderId=" + orderId + "&money=" + money);
            params.put("data", gson.toJson(mini));
        } else if (payType == 2) {
            // the fields WechatDelegate.pay reads into its PayReq, signed over the others
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("partnerid", "standin_mch");
            req.put("prepayid", orderId);
            req.put("package", "Sign=WXPay");
            req.put("noncestr", Long.toHexString(random.nextLong()));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("sign", md5(gson.toJson(req)));
            params.put("data", gson.toJson(req));
        } else {
            // Alipay's order string, URL-encoded
            params.put("data", urlEncode("out_trade_no=" + orderId + "&total_amount=" + money));
        }
        return ok(params);
    }

    // ---- state helpers ----

    private Account createAccount(String userName, String password, String cellphone) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.userName = userName;
        a.password = password;
        a.cellphone = cellphone;
        accounts.put(userName, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.cellphone)) {
                return a;
            }
        }
        return null;
    }

    /** A code is good once: the last one sent to that phone. */
    private boolean useCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Map<String, Object> userOf(Account a, int newType) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userId", a.userId);
        u.put("userName", a.userName);
        u.put("nickName", a.userName);
        u.put("cellphone", a.cellphone);
        u.put("loginToken", Long.toHexString(random.nextLong()));
        u.put("realNameStatus", statusOf(a));
        u.put("newType", newType);
        return u;
    }

    private Map<String, Object> realNameOf(Account a) {
        int status = statusOf(a);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", status);
        r.put("msg", status == 1 ? "账号已完成实名认证" : status == 2 ? "实名认证中" : "账号未进行实名认证");
        if (status != 0) {
            r.put("trueName", a.trueName);
            r.put("idCard", a.idCard);
        }
        if (status == 2) {
            r.put("retrySeconds", (int) Math.max(1, (a.realNameDoneAt - System.currentTimeMillis() + 999) / 1000));
        }
        return r;
    }

    private int statusOf(Account a) {
        if (a.realNameStatus == 2 && System.currentTimeMillis() >= a.realNameDoneAt) {
            a.realNameStatus = 1;
        }
        return a.realNameStatus;
    }

    /** 18 characters, a valid date of birth and the GB 11643 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String msg) {
        System.out.println("[account-server] " + msg);
    }

    // ---- answers ----

    private static final class Answer {
        final Map<String, Object> envelope = new LinkedHashMap<>();
        Account sessionFor;

        Answer session(Account a) {
            sessionFor = a;
            return this;
        }
    }

    private static Answer ok(Object entity) {
        Answer a = new Answer();
        a.envelope.put("code", OK);
        a.envelope.put("msg", "success");
        a.envelope.put("success", true);
        a.envelope.put("entity", entity);
        return a;
    }

    private static Answer error(int code, String msg) {
        Answer a = new Answer();
        a.envelope.put("code", code);
        a.envelope.put("msg", msg);
        a.envelope.put("success", false);
        return a;
    }

    private static Answer notLoggedIn() {
        return error(401, "请先登录");
    }
}
