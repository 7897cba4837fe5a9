package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.Req.Env;
import server.Req.Fail;
import server.Req.Reply;

import static server.Req.obj;

/**
 * A stand-in for the app's backend, used by the tests and by the start command. It keeps its
 * state in memory (State, started from seed.json) and answers from it. stubs/server/SERVER.md lists
 * what each route here takes and answers.
 *
 * <p>Protocol, mirrored from the app (SignUtil, StringUtils, CommonParams; see Crypto):
 * <ul>
 * <li>Sign: HMAC-SHA256 as lowercase hex, the HMAC key being SHA-256 of the key string. A call
 * that carries the app token is signed with K = SHA-256 hex of (token + path), path being the
 * request path ("/api/getColumnsDy"), over P + the route's fields + deviceID + source, where
 * P = tenant + nonce + timeStamp + version (request headers) + appVersion + resVersion (the site's
 * constants, equal to CommonParams'). A sign that decrypts with K to that text is accepted too.
 * The app token itself is signed with the deviceID as key over P + deviceID + source.</li>
 * <li>Encrypt/decrypt: AES-256-CBC with PKCS5 padding and a random 16-byte IV, sent as
 * Base64(IV || cipher); the AES key is SHA-256 of the key string.</li>
 * <li>Replies: a reply to a call that carries a token is
 * {"success":..,"msg":..,"encrypt":Base64 cipher of the whole reply JSON with key nonce + deviceID};
 * success and msg are copied into the plain part only when the reply has them. The app token and the calls
 * outside the protocol are answered plain. Errors, {"success":false,"msg":...}, are always plain.</li>
 * <li>Checks of a signed route, in order: header tenant equals the site's ("租户已到期" otherwise;
 * no setting turns this off), the token header is known, unexpired and issued to the deviceID
 * parameter (the token-error text otherwise), then the sign ("签名错误" otherwise).</li>
 * <li>Every route takes GET and POST; parameters are the query merged with an urlencoded or JSON
 * body. Logical errors are HTTP 200 with success:false; only an unknown path is a 404.</li>
 * </ul>
 *
 * <p>Use: {@code BackendServer s = BackendServer.start(); s.baseUrl(); s.state(); s.expireTokens(); s.stop();}
 * A route is one line in routes() and a small handler method.
 */
public final class BackendServer {
    /** Articles per page of the article list. */
    public static final int PAGE_SIZE = 20;
    private static final Map<String, String[]> PLATFORMS = Map.of("1", new String[]{"wbname", "wbcode"},
            "2", new String[]{"qqname", "qqcode"}, "3", new String[]{"wxname", "wxcode"});

    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private final State state;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();

    private BackendServer(State state, int port) throws IOException {
        this.state = state;
        routes();
        EngagementRoutes.install(this);
        LocalServiceRoutes.install(this);
        CommunityRoutes.install(this);
        AccountRoutes.install(this);
        PoliticsRoutes.install(this);
        WebPageRoutes.install(this);
        CreationRoutes.install(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1 at a free port with a fresh state from the seed. */
    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(State.load(), port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public State state() {
        return state;
    }

    /** Test hook: every app token issued so far becomes expired, so the client's retry path runs. */
    public void expireTokens() {
        synchronized (state) {
            state.expireTokens();
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs the server until the process ends: {@code java server.BackendServer [port]}. */
    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend at " + s.baseUrl());
    }

    // ---- router

    private void routes() {
        route("/api/getAppToken", this::appToken);
        route("/api/getConfigDy", this::config);
        route("/api/getColumnsDy", this::columns);
        route("/api/getArticlesDy", this::articles);
        prefix("/article/", this::articlePage);               // the article list's contentUrl
        route("/api/getUserBaseInfoDy", this::userBaseInfo);
        route("/api/userBindOther", this::bindOther);
        route("/api/submitTorbeRixFollow", this::boardFollow);
        route("/wxSubMsg/sendWxSubMsg", this::subMsg);
        prefix("/files/", this::file);                        // static files
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** A handler for every path that starts with prefix. */
    public void prefix(String prefix, Handler h) {
        prefixRoutes.put(prefix, h);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Handler h = routes.get(ex.getRequestURI().getPath());
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (h == null && ex.getRequestURI().getPath().startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
            if (h == null) {
                reply = Reply.notFound();
            } else {
                Req r = new Req(ex, state);
                synchronized (state) {
                    reply = h.handle(r);
                }
            }
        } catch (Fail f) {
            reply = Reply.fail(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail("服务器错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    // ---- app token

    private Reply appToken(Req r) {
        String deviceID = r.p("deviceID");
        if (deviceID.isEmpty()) {
            throw new Fail("缺少deviceID");
        }
        // No tenant check here: the tenant-expired answer must reach the signed call (the article list) that shows it.
        if (!Crypto.verify(deviceID, r.prefix() + deviceID + r.p("source"), r.p("sign"))) {
            throw new Fail("签名错误");
        }
        State.Token t = state.issueToken(deviceID, r.p("sid"));
        return Reply.json(obj("success", true, "authtoken", t.token, "expires_in", state.site.tokenLifetime, "msg", "获取成功"));
    }

    /** The site config, with this server's base where the seed says {base}. */
    private Reply config(Req r) {
        r.signed();
        return r.reply(Env.O, State.GSON.fromJson(State.GSON.toJson(state.config).replace("{base}/", r.base()), JsonObject.class));
    }

    // ---- columns, articles and article pages

    private Reply columns(Req r) {
        r.signed("cid");
        State.Column parent = state.column(r.intP("cid", 0));
        if (parent == null) {
            throw new Fail("栏目不存在");
        }
        String filter = r.p("filter");
        JsonArray columns = new JsonArray();
        JsonArray channel = new JsonArray();
        for (State.Column c : state.children(parent.columnID)) {
            if (filter.isEmpty() || filter.equals(c.columnStyle) || c.columnName.contains(filter)) {
                columns.add(columnJson(c));
                channel.add(obj("cid", c.columnID, "name", c.columnName, "id", c.columnID, "type", WebPageRoutes.channelType(c.columnStyle)));
            }
        }
        return r.reply(Env.D, obj("column", columnJson(parent), "columns", columns, "channel", channel,
                "closeApp", 0, "closeAppTitle", "", "closeAppContent", ""));
    }

    private JsonObject columnJson(State.Column c) {
        JsonObject o = State.GSON.toJsonTree(c).getAsJsonObject();
        o.addProperty("hasSubColumn", state.children(c.columnID).isEmpty() ? 0 : 1);
        return o;
    }

    private Reply articles(Req r) {
        r.signed("cid", "lastFileID", "rowNumber");
        State.Column column = state.column(r.intP("cid", -1));
        if (column == null) {
            throw new Fail("栏目不存在");
        }
        List<State.Article> page = state.articles(column.columnID, r.intP("lastFileID", 0), PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (State.Article a : page) {
            list.add(obj("fileID", a.fileID, "columnID", a.columnID, "title", a.title, "abstract", a.summary,
                    "contentUrl", r.base() + "article/" + a.fileID + ".js", "pic", a.pic, "pic1", a.pic,
                    "publishTime", a.publishTime, "source", a.source, "readCount", a.readCount, "videoUrl", a.videoUrl));
        }
        int last = page.isEmpty() ? 0 : page.get(page.size() - 1).fileID;
        return r.reply(Env.D, obj("list", list, "recLastID", last));
    }

    /** An article page: plain text holding var gArticleJson = {...}, the content HTML with < and > escaped. */
    private Reply articlePage(Req r) {
        String id = r.path.substring("/article/".length()).replace(".js", "");
        State.Article a = id.matches("\\d+") ? state.article(Integer.parseInt(id)) : null;
        if (a == null) {
            return Reply.notFound();
        }
        JsonObject json = obj("fileID", a.fileID, "title", a.title, "abstract", a.summary, "publishTime", a.publishTime,
                "source", a.source, "content", a.content.replace("<", "&lt;").replace(">", "&gt;"));
        return Reply.text("var gArticleJson = " + State.GSON.toJson(json) + "\n", "application/javascript; charset=utf-8");
    }

    // ---- user info, third-party binding

    private Reply userBaseInfo(Req r) {
        r.signed("uid", "isSingleLogin");
        State.User u = userOrFail(r.p("uid"));
        if ("1".equals(r.p("isSingleLogin")) && !u.lastLoginDeviceID.isEmpty() && !u.lastLoginDeviceID.equals(r.p("deviceID"))) {
            throw new Fail("您的账号已在其他设备登录");
        }
        if (u.nacH5Cookie.isEmpty()) {
            u.nacH5Cookie = State.randomHex(16);
        }
        JsonArray groups = new JsonArray();
        u.groupIds.forEach(g -> groups.add(obj("id", g)));
        State.Binding wx = u.bindings.get("3");
        JsonObject o = obj("uid", u.uid, "nickName", u.nickName, "faceUrl", u.faceUrl, "mobile", u.mobile, "sex", u.sex,
                "uType", u.uType, "scores", u.scores, "loginTime", u.loginTime, "nac_h5_cookie", u.nacH5Cookie,
                "unionid", wx == null ? "" : wx.unionid, "applename", "", "applecode", "", "hwName", "", "hwCode", "",
                "userGroupInfo", groups, "auditStatusList", AccountRoutes.audits(state, u),
                "shutUpInfo", obj("shutUpStatus", u.shutUpStatus, "shutUpReason", u.shutUpReason),
                "userReward", WebPageRoutes.userReward(r, u), "userSubscribe", new JsonObject(), "interaction", EngagementRoutes.interaction(state, u));
        bindingFields(u).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return r.reply(Env.R, o);
    }

    private Reply bindOther(Req r) {
        r.signed("uid", "uType", "code", "unionid", "nickName", "type");
        State.User u = userOrFail(r.p("uid"));
        String uType = r.p("uType");
        if (!PLATFORMS.containsKey(uType) && !"4".equals(uType)) {
            throw new Fail("不支持的账号类型");
        }
        String msg;
        if ("bind".equals(r.p("type"))) {
            if (r.p("code").isEmpty()) {
                throw new Fail("缺少第三方账号");
            }
            State.User other = state.userByBinding(uType, r.p("code"));
            if (other != null && other != u) {
                throw new Fail("该账号已绑定其他用户");
            }
            u.bindings.put(uType, new State.Binding(r.p("code"), urlDecoded(r.p("nickName")), r.p("unionid")));
            msg = "绑定成功";
        } else if ("unbind".equals(r.p("type"))) {
            if (u.bindings.remove(uType) == null) {
                throw new Fail("未绑定该账号");
            }
            msg = "解绑成功";
        } else {
            throw new Fail("type错误");
        }
        return r.reply(Env.W, obj("success", true, "msg", msg, "userInfo", bindingFields(u)));
    }

    /** wxname, wxcode, qqname, qqcode, wbname, wbcode from the user's bindings ("" when unbound). */
    private static JsonObject bindingFields(State.User u) {
        JsonObject o = new JsonObject();
        for (String t : new String[]{"3", "2", "1"}) {
            State.Binding b = u.bindings.get(t);
            o.addProperty(PLATFORMS.get(t)[0], b == null ? "" : b.name);
            o.addProperty(PLATFORMS.get(t)[1], b == null ? "" : b.code);
        }
        return o;
    }

    private State.User userOrFail(String uid) {
        State.User u = state.user(uid);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private static String urlDecoded(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- board follow, subscribe message (plain, no token)

    /** sign = sign(site signKey, sid + uid + aid); type 1 follows, any other value unfollows. */
    private Reply boardFollow(Req r) {
        if (!Crypto.verify(state.site.signKey, r.p("sid") + r.p("uid") + r.p("aid"), r.p("sign"))) {
            throw new Fail("签名错误");
        }
        State.User u = state.user(r.p("uid"));
        if (u == null) {
            throw new Fail("请先登录");
        }
        State.Board b = state.board(r.p("aid"));
        if (b == null) {
            throw new Fail("问答不存在");
        }
        boolean follow = "1".equals(r.p("type"));
        if (follow) {
            b.followers.add(u.uid);
        } else {
            b.followers.remove(u.uid);
        }
        return Reply.json(obj("success", true, "msg", follow ? "关注成功" : "已取消关注", "type", r.intP("type", 0),
                "isFollow", follow ? 1 : 0, "followCount", b.followers.size()));
    }

    /** Records the request as sent (its keys are the caller's); delivery is not rebuilt. */
    private Reply subMsg(Req r) {
        if (r.params.isEmpty()) {
            throw new Fail("参数错误");
        }
        JsonObject request = r.json.size() > 0 ? r.json.deepCopy() : State.GSON.toJsonTree(r.params).getAsJsonObject();
        int id = state.subMsgRequests.size() + 1;
        state.subMsgRequests.add(obj("id", id, "time", System.currentTimeMillis(), "request", request));
        return Reply.json(obj("success", true, "msg", "订阅成功", "id", id));
    }

    // ---- static files

    private Reply file(Req r) {
        State.StoredFile f = state.files.get(r.path.substring("/files/".length()));
        return f == null ? Reply.notFound() : new Reply(200, f.type, f.bytes());
    }
}
