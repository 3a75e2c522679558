// Stand-in for the user server behind LrRemoteClient and the image-code (captcha) server (part of
// the backend stand-in, see BackendStandIn; login area). A plain sign-in service held in memory for
// the run: the accounts it knows (seeded in reset() and created by SMS or third-party login), the
// tokens it issues, the SMS and image codes it issues and checks, and the avatar and nickname it
// stores. Answers are JSON objects whose "code" 0 means success; any other code comes with "msg",
// and with "tips" (an image-code token) when the server wants an image code.
package com.lanrovan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Keeps sign-in state in plain maps and answers the user routes as JSON. route() merges the query
 * and the form body into one parameter map, finds the caller through validToken on the
 * X-Access-Token header, and runs the handler under the instance's lock, turning any exception
 * into code 1000. A successful sign-in ends in issue(), which removes the account's old token pair
 * from both maps and stores a fresh two-hour token and a thirty-day refresh token. Image codes
 * work once: checkCaptcha removes the code even when it does not match. install() sets the server
 * that route() and avatarUrl() need.
 */
public class UserRoutes implements BackendStandIn.Routes {

    /** Password of every seeded account. */
    public static final String SEED_PASSWORD = "123456";

    private static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;
    private static final long REFRESH_TOKEN_LIFE = 30 * 24 * 60 * 60 * 1000L;
    private static final long SMS_INTERVAL = 60 * 1000L;
    /** Failed password logins of an account after which it needs an image code. */
    private static final int FAILURES_BEFORE_CAPTCHA = 2;

    private static final SecureRandom random = new SecureRandom();

    private BackendStandIn server;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private long nextUid = 10001;
    private String lastCaptchaTips;

    static final class Account {
        long uid;
        String userId;
        String name;
        String passwordMd5;
        String mobNum;
        String email = "";
        String nickName = "";
        String thirdKey;
        boolean mobNumBound;
        boolean oldUser;
        boolean oldUserConfirmed;
        byte[] avatar;
        String avatarPath = "";
        String token;
        String refreshToken;
        long tokenExpire;
        long refreshTokenExpire;
    }

    {
        reset();
    }

    /**
     * Forgets everything and seeds the known accounts: "demo" (mobile 13800000001); "alice" and
     * "alice_work", which share mobile 13800000002; "oldjz" (13800000003), an account from before
     * SMS login that an SMS login must first confirm. All have the password {@link #SEED_PASSWORD}.
     */
    public synchronized void reset() {
        accounts.clear();
        tokens.clear();
        refreshTokens.clear();
        captchas.clear();
        smsCodes.clear();
        smsTimes.clear();
        failures.clear();
        nextUid = 10001;
        seed("demo", "13800000001", false);
        seed("alice", "13800000002", false);
        seed("alice_work", "13800000002", false);
        seed("oldjz", "13800000003", true);
    }

    private void seed(String name, String mobNum, boolean oldUser) {
        Account account = newAccount(name, mobNum);
        account.passwordMd5 = md5(SEED_PASSWORD);
        account.oldUser = oldUser;
    }

    private Account newAccount(String name, String mobNum) {
        Account account = new Account();
        account.uid = nextUid++;
        account.userId = UUID.randomUUID().toString().replace("-", "");
        account.name = name;
        account.mobNum = mobNum == null ? "" : mobNum;
        account.mobNumBound = mobNum != null;
        account.nickName = name;
        accounts.add(account);
        return account;
    }

    /** The SMS code last sent to the number (what the user reads on the phone). */
    public synchronized String smsCode(String mobNum) {
        return smsCodes.get(mobNum);
    }

    /** The token of the image code issued last. */
    public synchronized String lastCaptchaTips() {
        return lastCaptchaTips;
    }

    /** The text of the image code issued under the token. */
    public synchronized String captchaCode(String tips) {
        return captchas.get(tips);
    }

    @Override
    public void install(BackendStandIn server) {
        this.server = server;
        reset();
        server.serves("http://user.example");
        server.serves("https://captcha.example");
        route("/api/user/login", this::login);
        route("/api/user/sms/send", this::sendSms);
        route("/api/user/sms/login", this::smsLogin);
        route("/api/user/captcha", this::captchaBase64);
        route("/api/user/third/login", this::thirdLogin);
        route("/api/user/token/login", this::tokenLogin);
        route("/api/user/token/refresh", this::refresh);
        route("/api/user/logout", this::logout);
        route("/api/user/info", this::info);
        route("/api/user/avatar", this::avatar);
        route("/api/user/avatar/upload", this::uploadAvatar);
        route("/api/user/nickname", this::nickname);
        route("/api/user/mobile/sms", this::bindSms);
        route("/api/user/mobile/bind", this::bind);
        route("/api/user/mobile/force-sms", this::forceBindSms);
        route("/api/user/mobile/force-bind", this::forceBind);
        route("/api/user/agreement", this::agreement);
        route("/register_api/agreements", this::registerAgreements);
        server.route("/api/user/avatar/file", this::avatarFile);
        server.route("/validate/v1/kaptcha/new", this::captchaImage);
    }

    interface Route {
        JSONObject answer(Map<String, String> params, Account user) throws Exception;
    }

    /**
     * A JSON route: the query and the form body are its parameters, the user is the one whose
     * token is in X-Access-Token (null without a valid one).
     */
    private void route(String path, final Route route) {
        server.route(path, call -> {
            JSONObject answer;
            try {
                Map<String, String> params = new LinkedHashMap<>(call.query);
                params.putAll(parseQuery(call.body));
                synchronized (this) {
                    answer = route.answer(params, validToken(call.header("X-Access-Token")));
                }
            } catch (Exception e) {
                answer = error(1000, String.valueOf(e.getMessage()));
            }
            return BackendStandIn.Reply.json(200, answer.toString());
        });
    }

    // ---- sign-in

    private JSONObject login(Map<String, String> p, Account user) throws Exception {
        String name = p.get("account");
        int failed = failures.containsKey(name) ? failures.get(name) : 0;
        if (failed >= FAILURES_BEFORE_CAPTCHA && !checkCaptcha(p.get("tips"), p.get("imgVercode"))) {
            return error(2401, "请输入图形验证码").put("tips", newCaptcha());
        }
        List<Account> matched = new ArrayList<>();
        for (Account account : accounts) {
            boolean nameMatches = account.name.equals(name) || account.mobNum.equals(name)
                    || (!account.email.isEmpty() && account.email.equals(name));
            if (nameMatches && account.passwordMd5 != null && account.passwordMd5.equalsIgnoreCase(p.get("password"))) {
                matched.add(account);
            }
        }
        if (matched.isEmpty()) {
            failures.put(name, failed + 1);
            return error(2402, "账号或密码错误");
        }
        failures.remove(name);
        JSONArray list = new JSONArray();
        for (Account account : matched) {
            list.put(issue(account));
        }
        return ok().put("accounts", list);
    }

    private JSONObject sendSms(Map<String, String> p, Account user) throws Exception {
        String mobNum = p.get("mobNum");
        if (mobNum == null || !mobNum.matches("1[0-9]{10}")) {
            return error(2101, "手机号格式不正确");
        }
        Long last = smsTimes.get(mobNum);
        if (last != null && System.currentTimeMillis() - last < SMS_INTERVAL
                && !checkCaptcha(p.get("tips"), p.get("imgVercode"))) {
            return error(2401, "请输入图形验证码").put("tips", newCaptcha());
        }
        issueSms(mobNum);
        return ok();
    }

    private JSONObject smsLogin(Map<String, String> p, Account user) throws Exception {
        String mobNum = p.get("mobNum");
        if (!checkSms(mobNum, p.get("smsVercode"))) {
            return error(2301, "验证码错误");
        }
        Account account = null;
        for (Account candidate : accounts) {
            if (candidate.mobNum.equals(mobNum)) {
                account = candidate;
                break;
            }
        }
        if (account != null && account.oldUser && !account.oldUserConfirmed) {
            account.oldUserConfirmed = true;
            return error(2204, "该手机号已注册账号");
        }
        if (account == null) {
            account = newAccount(mobNum, mobNum);
        }
        smsCodes.remove(mobNum);
        return ok().put("data", issue(account));
    }

    private JSONObject thirdLogin(Map<String, String> p, Account user) throws Exception {
        String openId = p.get("openId");
        if (isEmpty(p.get("token")) || isEmpty(openId)) {
            return error(7001, "授权信息无效");
        }
        String key = p.get("method") + ":" + openId;
        Account account = null;
        for (Account candidate : accounts) {
            if (key.equals(candidate.thirdKey)) {
                account = candidate;
            }
        }
        if (account == null) {
            account = newAccount("u" + nextUid, null);
            account.thirdKey = key;
        }
        return ok().put("accounts", new JSONArray().put(issue(account)));
    }

    private JSONObject tokenLogin(Map<String, String> p, Account user) throws Exception {
        Account account = validToken(p.get("token"));
        if (account == null || !String.valueOf(account.uid).equals(p.get("accountId"))) {
            return error(5004, "登录已过期，请重新登录");
        }
        return ok().put("accounts", new JSONArray().put(issue(account)));
    }

    private JSONObject refresh(Map<String, String> p, Account user) throws Exception {
        Account account = refreshTokens.get(p.get("refreshToken"));
        if (account == null || account.refreshTokenExpire < System.currentTimeMillis()) {
            return error(5005, "登录已过期，请重新登录");
        }
        JSONObject issued = issue(account);
        return ok().put("token", issued.get("token")).put("refreshToken", issued.get("refreshToken"))
                .put("tokenExpire", issued.get("tokenExpire")).put("refreshTokenExpire", issued.get("refreshTokenExpire"));
    }

    private JSONObject logout(Map<String, String> p, Account user) throws Exception {
        if (user != null) {
            tokens.remove(user.token);
            refreshTokens.remove(user.refreshToken);
            user.token = null;
            user.refreshToken = null;
        }
        return ok();
    }

    // ---- profile

    private JSONObject info(Map<String, String> p, Account user) throws Exception {
        if (user == null) {
            return expired();
        }
        JSONObject data = new JSONObject()
                .put("account", user.name).put("uid", user.uid).put("userId", user.userId)
                .put("nickName", user.nickName).put("email", user.email).put("emailBound", !user.email.isEmpty())
                .put("mobNum", user.mobNum).put("mobNumBound", user.mobNumBound)
                .put("hasPassword", user.passwordMd5 != null).put("avatar", avatarUrl(user));
        return ok().put("data", data);
    }

    private JSONObject avatar(Map<String, String> p, Account user) throws Exception {
        if (user == null) {
            return expired();
        }
        return ok().put("avatarUrl", avatarUrl(user)).put("avatarAudit", false)
                .put("originAvatar", avatarUrl(user));
    }

    private JSONObject nickname(Map<String, String> p, Account user) throws Exception {
        if (user == null) {
            return expired();
        }
        String nickName = p.get("nickName");
        if (isEmpty(nickName) || nickName.length() > 20) {
            return error(4006, "昵称需为1到20个字");
        }
        user.nickName = nickName;
        return ok().put("nickName", nickName);
    }

    /** The picture comes as base64 in "avatar". */
    private JSONObject uploadAvatar(Map<String, String> p, Account user) throws Exception {
        if (user == null) {
            return expired();
        }
        byte[] image = isEmpty(p.get("avatar")) ? new byte[0] : Base64.getDecoder().decode(p.get("avatar"));
        if (image.length == 0) {
            return error(4008, "图片为空");
        }
        user.avatar = image;
        user.avatarPath = "/api/user/avatar/file?uid=" + user.uid + "&v=" + System.currentTimeMillis();
        return ok().put("path", avatarUrl(user));
    }

    private synchronized BackendStandIn.Reply avatarFile(BackendStandIn.Call call) {
        for (Account account : accounts) {
            if (String.valueOf(account.uid).equals(call.query.get("uid")) && account.avatar != null) {
                return new BackendStandIn.Reply(200, "image/jpeg", account.avatar);
            }
        }
        return new BackendStandIn.Reply(404, "text/plain", new byte[0]);
    }

    // ---- mobile binding

    private JSONObject bindSms(Map<String, String> p, Account user) throws Exception {
        if (user == null) {
            return expired();
        }
        issueSms(p.get("mobNum"));
        return ok();
    }

    private JSONObject bind(Map<String, String> p, Account user) throws Exception {
        if (user == null) {
            return expired();
        }
        if (!checkSms(p.get("mobNum"), p.get("vercode"))) {
            return error(2301, "验证码错误");
        }
        smsCodes.remove(p.get("mobNum"));
        user.mobNum = p.get("mobNum");
        user.mobNumBound = true;
        return ok();
    }

    private JSONObject forceBindSms(Map<String, String> p, Account user) throws Exception {
        issueSms(p.get("mobNum"));
        return ok();
    }

    private JSONObject forceBind(Map<String, String> p, Account user) throws Exception {
        String mobNum = p.get("mobNum");
        if (!checkSms(mobNum, p.get("vercode"))) {
            return error(2301, "验证码错误");
        }
        smsCodes.remove(mobNum);
        Account account = null;
        for (Account candidate : accounts) {
            if (candidate.mobNum.equals(mobNum)) {
                account = candidate;
            }
        }
        if (account == null) {
            account = newAccount(mobNum, mobNum);
        }
        return ok().put("accounts", new JSONArray().put(issue(account)));
    }

    // ---- agreements

    private JSONObject agreement(Map<String, String> p, Account user) throws Exception {
        return ok().put("title", "《用户注册协议》")
                .put("url", "https://fund.finance-portal.example/ikebana/contract/2CDE5F8C1E43AD85EBE697CA232E6DE5");
    }

    private JSONObject registerAgreements(Map<String, String> p, Account user) throws Exception {
        JSONArray list = new JSONArray()
                .put(agreementJson("《网上交易服务协议》", "2DB2CE94C9B298C81C49EF7BF6584A74", "0"))
                .put(agreementJson("《个人信息保护政策》", "1481692437B840B014ABC4906AE4111D", "1"))
                .put(agreementJson("《用户注册协议》", "2CDE5F8C1E43AD85EBE697CA232E6DE5", "2"));
        return ok().put("data", new JSONObject().put("version", 1).put("loginMax", 3).put("registerMax", 3)
                .put("focus", false).put("agreements", list));
    }

    private static JSONObject agreementJson(String name, String contract, String type) throws Exception {
        return new JSONObject().put("agreementName", name)
                .put("agreementUrl", "https://fund.finance-portal.example/ikebana/contract/" + contract)
                .put("agreementType", type);
    }

    // ---- image codes

    private JSONObject captchaBase64(Map<String, String> p, Account user) throws Exception {
        String code = captchas.get(p.get("tips"));
        if (code == null) {
            return error(2402, "图形验证码已失效");
        }
        return ok().put("imgBase64", Base64.getEncoder().encodeToString(captchaPng(code)));
    }

    /** The image of the code issued under the query's "token". */
    private BackendStandIn.Reply captchaImage(BackendStandIn.Call call) throws IOException {
        String code;
        synchronized (this) {
            code = captchas.get(call.query.get("token"));
        }
        if (code == null) {
            return new BackendStandIn.Reply(404, "text/plain", new byte[0]);
        }
        return new BackendStandIn.Reply(200, "image/png", captchaPng(code));
    }

    private static byte[] captchaPng(String code) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 18, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String newCaptcha() {
        String tips = UUID.randomUUID().toString().replace("-", "");
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        captchas.put(tips, code.toString());
        lastCaptchaTips = tips;
        return tips;
    }

    /** An image code is good once: the token is used up by the check. */
    private boolean checkCaptcha(String tips, String code) {
        if (isEmpty(tips) || isEmpty(code)) {
            return false;
        }
        String expected = captchas.remove(tips);
        return expected != null && expected.equalsIgnoreCase(code);
    }

    // ---- helpers

    /** "Sends" the code: keeps it and prints what the phone would show. */
    private void issueSms(String mobNum) {
        String code = String.format("%06d", random.nextInt(1000000));
        System.out.println("[user stand-in] SMS to " + mobNum + ": " + code);
        smsCodes.put(mobNum, code);
        smsTimes.put(mobNum, System.currentTimeMillis());
    }

    private boolean checkSms(String mobNum, String code) {
        String expected = mobNum == null ? null : smsCodes.get(mobNum);
        return expected != null && expected.equals(code);
    }

    private Account validToken(String token) {
        Account account = token == null ? null : tokens.get(token);
        if (account == null || account.tokenExpire < System.currentTimeMillis()) {
            return null;
        }
        return account;
    }

    /** Gives the account new tokens and answers it as the client's account JSON. */
    private JSONObject issue(Account account) throws Exception {
        tokens.remove(account.token);
        refreshTokens.remove(account.refreshToken);
        long now = System.currentTimeMillis();
        account.token = "t" + UUID.randomUUID().toString().replace("-", "");
        account.refreshToken = "r" + UUID.randomUUID().toString().replace("-", "");
        account.tokenExpire = now + TOKEN_LIFE;
        account.refreshTokenExpire = now + REFRESH_TOKEN_LIFE;
        tokens.put(account.token, account);
        refreshTokens.put(account.refreshToken, account);
        return new JSONObject()
                .put("account", account.name).put("userId", account.userId).put("uid", account.uid)
                .put("accountId", String.valueOf(account.uid)).put("nickName", account.nickName)
                .put("email", account.email).put("activateEmail", !account.email.isEmpty())
                .put("mobNum", account.mobNum).put("activateSMS", account.mobNumBound)
                .put("token", account.token).put("refreshToken", account.refreshToken)
                .put("tokenExpire", account.tokenExpire).put("refreshTokenExpire", account.refreshTokenExpire);
    }

    private String avatarUrl(Account user) {
        return user.avatar == null ? "" : server.base() + user.avatarPath;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0).put("msg", "");
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject expired() {
        return error(5004, "登录已过期，请重新登录");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception ignore) {
            }
        }
        return params;
    }
}
