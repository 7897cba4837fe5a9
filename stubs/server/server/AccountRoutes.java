package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.Req.Env;
import server.Req.Fail;
import server.Req.Reply;

import static server.Req.obj;

/**
 * The account routes (SERVER.md, Routes): login by mobile and password or by a third-party account,
 * registration, password reset, SMS and voice codes behind the slide check, profile and phone
 * changes, the invite code, the outside content platform's login and logout, and the behaviour
 * reports. Codes are not sent anywhere: each is kept in State.smsCodes (and printed), where
 * a test or a run reads it.
 *
 * <p>Mobile numbers and passwords arrive as SignUtil.encrypt(KEY, value) (a value that does not
 * decrypt is taken as plain); passwords are kept as SHA-256 hex. signStr, the user JSON of a
 * login, is encrypt(KEY + nonce + deviceID, user JSON), which the app decrypts.
 */
public final class AccountRoutes {
    /** The key literal the app encrypts mobile numbers and passwords with (AccountService, NewRegisterActivity2). */
    static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    /** The salt of a behaviour report's sign (BehaviorReporter). */
    static final String BEHAVIOR_SALT = "YOUR_BEHAVIOR_SIGN_SALT";
    /** How long an SMS or voice code stays good. */
    static final long CODE_LIFETIME = 5 * 60 * 1000L;
    /** How long a session on the outside content platform lasts, in seconds. */
    static final int PLATFORM_SESSION_SECONDS = 7200;

    /** A code sent "by SMS" (voice when voice is set) to a mobile number. */
    public static final class SmsCode {
        public String mobile, code;
        public boolean voice;
        public long expiresAt;
    }

    /** A passed slide check, handed to the app by the check's page; one code request uses it up. */
    public static final class SlideTicket {
        public String csessionid, nc_token, scenenc, sig;
    }

    /** A profile change under review: type 1 a new face (auditFaceUrl), type 2 a new nickname. */
    public static final class Audit {
        public int type;
        public String auditFaceUrl = "", auditNickName = "";
    }

    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();
    private final State state;

    private AccountRoutes(State state) {
        this.state = state;
    }

    public static void install(BackendServer s) {
        AccountRoutes a = new AccountRoutes(s.state());
        s.route("/api/loginDy", a::login);
        s.route("/api/loginByOtherDy", a::loginByOther);
        s.route("/api/loginByOtherNewDy", a::loginByOtherNew);
        s.route("/api/registerDy", a::register);
        s.route("/api/forgetPasswordDy", a::forgetPassword);
        s.route("/api/sendSMSVerifyCode", a::sendCode);
        s.route("/api/modifyUserInfoDy", a::modifyUserInfo);
        s.route("/api/bindInviteCode", a::bindInviteCode);
        s.route("/valvoza/valvozaLogin", a::platformLogin);
        s.route("/valvoza/valvozaLogout", a::platformLogout);
        s.route("/zmguid", a::slidePage);
        s.route("/api/reportBehavior", a::behaviorReport);
    }

    /** The latest code sent to a mobile number, null when none. */
    public static SmsCode codeFor(State state, String mobile) {
        SmsCode last = null;
        for (SmsCode c : state.smsCodes) {
            if (c.mobile.equals(mobile)) {
                last = c;
            }
        }
        return last;
    }

    /** The reviews pending for a user, as the user's base info reports them (auditStatusList). */
    public static JsonArray audits(State state, State.User u) {
        return State.GSON.toJsonTree(state.pendingAudits.getOrDefault(String.valueOf(u.uid), new ArrayList<>())).getAsJsonArray();
    }

    // ---- login, third-party login, register, password reset

    private Reply login(Req r) {
        r.signedText(r.prefix() + r.p("mobile") + r.p("password") + "1" + r.p("deviceID") + r.p("source"));
        State.User u = byMobile(plain(r.p("mobile")));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (!sha256(plain(r.p("password"))).equals(state.passwords.get(String.valueOf(u.uid)))) {
            throw new Fail("密码错误");
        }
        return loggedIn(r, u, false, obj("msg", "登录成功"));
    }

    private Reply loginByOther(Req r) {
        String nickName = decoded(r.p("nickName"));
        r.signedText(r.prefix() + r.p("code") + r.p("uType") + nickName + r.p("deviceID") + r.p("source"));
        State.User u = state.userByBinding(platform(r), r.p("code"));
        boolean first = u == null;
        if (first) {
            u = newUser("", "", nickName, decoded(r.p("faceUrl")), r.p("owncity"));
            u.uType = Integer.parseInt(r.p("uType"));
            u.bindings.put(r.p("uType"), new State.Binding(r.p("code"), nickName, r.p("unionid")));
        }
        return loggedIn(r, u, first, obj("msg", "登录成功"));
    }

    private Reply loginByOtherNew(Req r) {
        String nickName = decoded(r.p("nickName"));
        r.signedText(r.prefix() + r.p("code") + r.p("unionid") + r.p("uType") + nickName + r.p("mobile") + r.p("countryCode")
                + r.p("verifyCode") + r.p("bindDataCode") + r.p("deviceID") + r.p("source"));
        String uType = platform(r);
        String mobile = plain(r.p("mobile"));
        if (mobile.isEmpty()) {
            throw new Fail("请输入手机号");
        }
        useCode(mobile, r.p("verifyCode"));
        State.User u = state.userByBinding(uType, r.p("code"));
        State.User owner = byMobile(mobile);
        if (u != null && owner != null && owner != u) {
            throw new Fail("该手机号已绑定其他账号");
        }
        boolean first = u == null && owner == null;
        if (u == null) {
            u = first ? newUser(mobile, "0086", nickName, decoded(r.p("faceUrl")), r.p("owncity")) : owner;
            if (first) {
                u.uType = Integer.parseInt(uType);
            }
            u.bindings.put(uType, new State.Binding(r.p("code"), nickName, r.p("unionid")));
        }
        u.mobile = mobile;
        return loggedIn(r, u, first, obj("msg", "登录成功"));
    }

    private Reply register(Req r) {
        r.signed("mobile", "nickName", "password", "encryptMode", "verifyCode");
        String mobile = plain(r.p("mobile"));
        if (mobile.isEmpty()) {
            throw new Fail("请输入手机号");
        }
        if (byMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        useCode(mobile, r.p("verifyCode"));
        State.User u = newUser(mobile, r.p("countryCode"), r.p("nickName"), "", r.p("owncity"));
        state.passwords.put(String.valueOf(u.uid), sha256(plain(r.p("password"))));
        // The app decrypts signStr only when it ends with '=', else it reads the reply itself: the
        // user's fields are at the top level too.
        JsonObject top = userJson(r, u, true);
        top.addProperty("msg", "注册成功");
        return loggedIn(r, u, true, top);
    }

    private Reply forgetPassword(Req r) {
        r.signed("mobile", "password", "encryptMode", "countryCode", "verifyCode");
        String mobile = plain(r.p("mobile"));
        String countryCode = r.p("countryCode");
        if (!countryCode.isEmpty() && !"0086".equals(countryCode) && mobile.startsWith(countryCode)) {
            mobile = mobile.substring(countryCode.length());
        }
        State.User u = byMobile(mobile);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        String password = plain(r.p("password"));
        if (password.isEmpty()) {
            throw new Fail("请输入新密码");
        }
        useCode(mobile, r.p("verifyCode"));
        state.passwords.put(String.valueOf(u.uid), sha256(password));
        // Success carries no msg: the app reads success with a msg as a failure.
        return r.reply(Env.O, obj("success", true));
    }

    /** Marks the user logged in on this device and answers with signStr (S), plus extra's fields. */
    private Reply loggedIn(Req r, State.User u, boolean firstRegister, JsonObject extra) {
        u.loginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        u.lastLoginDeviceID = r.p("deviceID");
        if (u.nacH5Cookie.isEmpty()) {
            u.nacH5Cookie = State.randomHex(16);
        }
        JsonObject reply = obj("success", true, "signStr",
                Crypto.encrypt(KEY + r.header("nonce") + r.p("deviceID"), State.GSON.toJson(userJson(r, u, firstRegister))));
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return r.reply(Env.S, reply);
    }

    /** The user JSON of a login (the app's Account). */
    private JsonObject userJson(Req r, State.User u, boolean firstRegister) {
        JsonArray groups = new JsonArray();
        u.groupIds.forEach(g -> groups.add(obj("id", String.valueOf(g))));
        return obj("success", !u.disabled, "firstRegister", firstRegister, "msg", u.disabled ? "该账号已被禁用" : "", "uid", u.uid, "userID", String.valueOf(u.uid),
                "mobile", u.mobile, "countryCode", u.countryCode, "nickName", u.nickName, "faceUrl", u.faceUrl, "sex", u.sex,
                "sid", state.site.sid, "fullName", "", "uType", u.uType, "address", "", "userDes", u.userDes,
                "inviteNum", u.inviteNum, "inviteCode", u.inviteCode, "bindDataCode", "", "userCover", u.userCover,
                "scores", u.scores, "code", "", "userReward", WebPageRoutes.userReward(r, u), "userGroupInfo", groups,
                "userSubscribe", new JsonObject(), "interaction", EngagementRoutes.interaction(state, u));
    }

    private State.User newUser(String mobile, String countryCode, String nickName, String faceUrl, String owncity) {
        State.User u = new State.User();
        u.uid = state.users.stream().mapToInt(x -> x.uid).max().orElse(0) + 1;
        u.mobile = mobile;
        u.countryCode = countryCode;
        u.nickName = nickName;
        u.faceUrl = faceUrl;
        u.owncity = owncity;
        u.userDes = "";
        u.userCover = "";
        u.inviteCode = String.format("CZ%04d", u.uid);
        state.users.add(u);
        return u;
    }

    private State.User byMobile(String mobile) {
        return mobile.isEmpty() ? null : state.users.stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    /** uType of a third-party account: "1" weibo, "2" QQ, "3" WeChat, "4" Facebook; and its code. */
    private static String platform(Req r) {
        if (!r.p("uType").matches("[1-4]")) {
            throw new Fail("不支持的账号类型");
        }
        if (r.p("code").isEmpty()) {
            throw new Fail("缺少第三方账号");
        }
        return r.p("uType");
    }

    // ---- codes, the slide check

    private Reply sendCode(Req r) {
        r.signed("mobile", "appName", "mobile");
        String mobile = plain(r.p("mobile"));
        if (mobile.isEmpty()) {
            throw new Fail("请输入手机号");
        }
        SlideTicket ticket = state.slideTickets.stream().filter(t -> t.csessionid.equals(r.p("csessionid")) && t.nc_token.equals(r.p("nc_token"))
                && t.scenenc.equals(r.p("nc_scene")) && t.sig.equals(r.p("sig"))).findFirst().orElse(null);
        if (ticket == null) {
            throw new Fail("请先完成滑动验证");
        }
        state.slideTickets.remove(ticket);
        SmsCode code = new SmsCode();
        code.mobile = mobile;
        code.code = String.format("%06d", RANDOM.nextInt(1000000));
        code.voice = "1".equals(r.p("isVoice"));
        code.expiresAt = System.currentTimeMillis() + CODE_LIFETIME;
        state.smsCodes.add(code);
        System.out.println((code.voice ? "voice" : "SMS") + " code for " + mobile + ": " + code.code);
        return r.reply(Env.O, obj("success", true));
    }

    /** Uses up the latest code sent to mobile, or fails: wrong, or expired. */
    private void useCode(String mobile, String given) {
        SmsCode code = codeFor(state, mobile);
        if (code == null || !code.code.equals(given)) {
            throw new Fail("验证码错误");
        }
        if (code.expiresAt <= System.currentTimeMillis()) {
            throw new Fail("验证码已过期");
        }
        state.smsCodes.remove(code);
    }

    /** The slide check page; sliding to the end hands the page's ticket to the app. */
    private Reply slidePage(Req r) {
        SlideTicket t = new SlideTicket();
        t.csessionid = State.randomHex(8);
        t.nc_token = State.randomHex(8);
        t.scenenc = "nc_message";
        t.sig = State.randomHex(16);
        state.slideTickets.add(t);
        return Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>滑动验证</title></head><body><p>请向右拖动滑块完成验证</p>"
                + "<input id=\"slider\" type=\"range\" min=\"0\" max=\"100\" value=\"0\" style=\"width:100%\">"
                + "<script>var ticket = " + State.GSON.toJson(t) + ";\n"
                + "document.getElementById('slider').addEventListener('change', function () {"
                + " if (this.value >= 100) { window.messageHandlers.getSlideData(JSON.stringify(ticket)); } else { this.value = 0; } });"
                + "</script></body></html>", "text/html; charset=utf-8");
    }

    // ---- profile and phone, invite code

    private Reply modifyUserInfo(Req r) {
        // The app signs map values with string concatenation: an absent one reads "null".
        StringBuilder text = new StringBuilder(r.prefix());
        for (String f : new String[]{"uid", "password", "encryptMode"}) {
            text.append(r.params.containsKey(f) ? r.p(f) : "null");
        }
        r.signedText(text + r.p("deviceID") + r.p("source"));
        State.User u = state.user(r.p("uid"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        if (!r.p("otherPhone").isEmpty()) {
            State.User owner = byMobile(r.p("otherPhone"));
            if (owner != null && owner != u) {
                throw new Fail("该手机号已绑定其他账号");
            }
            u.mobile = r.p("otherPhone");
        }
        List<Audit> pending = state.pendingAudits.computeIfAbsent(String.valueOf(u.uid), k -> new ArrayList<>());
        List<Audit> added = new ArrayList<>();
        if (!r.p("faceUrl").isEmpty()) {
            Audit a = new Audit();
            a.type = 1;
            a.auditFaceUrl = r.p("faceUrl");
            added.add(a);
        }
        if (!r.p("nickName").isEmpty()) {
            Audit a = new Audit();
            a.type = 2;
            a.auditNickName = decoded(r.p("nickName"));
            added.add(a);
        }
        pending.removeIf(p -> added.stream().anyMatch(a -> a.type == p.type));
        pending.addAll(added);
        if (r.params.containsKey("sex")) {
            u.sex = r.intP("sex", u.sex);
        }
        if (r.params.containsKey("userDes")) {
            u.userDes = decoded(r.p("userDes"));
        }
        return r.reply(Env.S, obj("msg", added.isEmpty() ? "修改成功" : "已提交审核", "auditStatusList", State.GSON.toJsonTree(added)));
    }

    private Reply bindInviteCode(Req r) {
        r.signed("uid", "inviteCode");
        State.User u = state.user(r.p("uid"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        State.User inviter = state.users.stream().filter(x -> r.p("inviteCode").equalsIgnoreCase(x.inviteCode)).findFirst().orElse(null);
        if (inviter == null) {
            throw new Fail("邀请码不存在");
        }
        if (inviter == u) {
            throw new Fail("不能填写自己的邀请码");
        }
        if (state.invitedBy.containsKey(String.valueOf(u.uid))) {
            throw new Fail("已填写过邀请码");
        }
        state.invitedBy.put(String.valueOf(u.uid), inviter.uid);
        inviter.inviteNum++;
        return r.reply(Env.W, obj("success", true, "msg", "邀请码填写成功"));
    }

    // ---- the outside content platform

    private Reply platformLogin(Req r) {
        r.signed("app_id", "uid");
        if (state.user(r.p("uid")) == null) {
            throw new Fail("请先登录");
        }
        String token = State.randomHex(16);
        state.platformSessions.put(r.p("uid"), token);
        return r.reply(Env.S, obj("msg", "登录成功", "loginInfo", obj("data", obj("expires", PLATFORM_SESSION_SECONDS, "token_value", token))));
    }

    private Reply platformLogout(Req r) {
        r.signed("app_id", "uid", "token");
        if (!r.p("token").equals(state.platformSessions.get(r.p("uid")))) {
            throw new Fail("登录已失效");
        }
        state.platformSessions.remove(r.p("uid"));
        return r.reply(Env.S, obj("msg", "已退出"));
    }

    // ---- behaviour reports

    private Reply behaviorReport(Req r) throws GeneralSecurityException {
        String appkey = r.header("appkey");
        String timestamp = r.header("timestamp");
        byte[] digest = MessageDigest.getInstance("MD5").digest(("appkey" + appkey + "timestamp" + timestamp + BEHAVIOR_SALT).getBytes(StandardCharsets.UTF_8));
        StringBuilder md5 = new StringBuilder();
        for (byte b : digest) {
            md5.append(String.format("%02x", b));
        }
        if (!md5.toString().equals(r.header("sign"))) {
            throw new Fail("签名错误");
        }
        if (!r.json.has("content")) {
            throw new Fail("参数错误");
        }
        state.behaviorReports.add(obj("appkey", appkey, "timestamp", timestamp, "report", r.json.deepCopy()));
        return Reply.json(obj("success", true, "msg", "上报成功"));
    }

    // ---- helpers

    /** A value the app encrypted with KEY (a '+' may have become ' '); a value that does not decrypt is plain. */
    private static String plain(String value) {
        try {
            return Crypto.decrypt(KEY, value.replace(' ', '+'));
        } catch (GeneralSecurityException | RuntimeException e) {
            return value;
        }
    }

    private static String sha256(String text) {
        return Crypto.sha256Hex(text);
    }

    private static String decoded(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
