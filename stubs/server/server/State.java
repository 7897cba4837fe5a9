package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The backend's whole in-memory state. It starts from seed.json and then
 * only the routes change it. The server runs every handler while holding this object's lock;
 * a test that changes state while the server runs should do the same.
 */
public final class State {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Where the seed is looked for, relative to the working directory (Maven runs from the repo root). */
    public static final String SEED_FILE = "stubs/server/server/seed.json";
    private static final SecureRandom RANDOM = new SecureRandom();

    public Site site = new Site();
    /**
     * The site config that /api/getConfigDy serves (ConfigResponse's fields); "{base}/" in it stands for this
     * server's base. theme.newHomeFlag "1" opens the new home screen.
     */
    public JsonObject config = new JsonObject();
    public Map<String, Token> tokens = new LinkedHashMap<>();
    public List<User> users = new ArrayList<>();
    public List<Column> columns = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    /** Ask-bar boards. */
    public List<Board> boards = new ArrayList<>();
    /** name -> file, served at /files/name. */
    public Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Subscribe-message requests received by /wxSubMsg/sendWxSubMsg, as sent, with an id and a time. */
    public List<JsonObject> subMsgRequests = new ArrayList<>();

    public static final class Site {
        public String sid, tenant, appVersion, resVersion, tokenError, signKey;
        public int tokenLifetime = 7200;
    }

    public static final class Token {
        public String token, deviceID, sid;
        public long expiresAt;
    }

    public static final class User {
        public int uid, sex, uType, scores, inviteNum;
        public String mobile, countryCode, nickName, faceUrl, userDes, inviteCode, userCover, owncity;
        public String loginTime = "", lastLoginDeviceID = "", nacH5Cookie = "";
        public List<Integer> groupIds = new ArrayList<>();
        public String shutUpStatus = "0", shutUpReason = "";
        /** A disabled account's logins answer its user JSON with success false and a msg. */
        public boolean disabled;
        /** uType ("1" weibo, "2" QQ, "3" WeChat, "4" Facebook) -> binding. */
        public Map<String, Binding> bindings = new LinkedHashMap<>();
    }

    public static final class Binding {
        public String code, name, unionid;

        public Binding(String code, String name, String unionid) {
            this.code = code;
            this.name = name;
            this.unionid = unionid;
        }
    }

    /** A column; the fields are NewColumn's, hasSubColumn is worked out from the tree. */
    public static final class Column {
        public int columnID, parentID = -1, topCount, isHide;
        public String columnName, description = "", imgUrl = "", imgBigUrl = "", linkUrl = "", columnStyle = "", keyword = "", fullColumn = "";
    }

    public static final class Article {
        public int fileID, columnID, readCount, likeCount, commentCount, shareCount, collectCount;
        public String title, pic = "", publishTime, content, source = "", videoUrl = "";
        @SerializedName("abstract")
        public String summary = "";
    }

    public static final class Board {
        public int aid;
        public String title, description = "";
        public Set<Integer> followers = new LinkedHashSet<>();
    }

    public static final class StoredFile {
        public String type = "application/octet-stream";
        /** The content as text, or as Base64 for binary files. */
        public String text, base64;

        public byte[] bytes() {
            return base64 != null ? Base64.getDecoder().decode(base64) : text.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A fresh state from the seed: SEED_FILE if it exists (or the file named by -Dserver.seed), else server/seed.json on the class path. */
    public static State load() {
        try {
            Path path = Paths.get(System.getProperty("server.seed", SEED_FILE));
            if (Files.exists(path)) {
                try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    return GSON.fromJson(in, State.class);
                }
            }
            InputStream res = State.class.getResourceAsStream("seed.json");
            if (res == null) {
                throw new IllegalStateException("no seed: " + path.toAbsolutePath() + " is missing (run from the repo root or set -Dserver.seed)");
            }
            try (Reader in = new InputStreamReader(res, StandardCharsets.UTF_8)) {
                return GSON.fromJson(in, State.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tokens

    public Token issueToken(String deviceID, String sid) {
        Token t = new Token();
        t.token = randomHex(16);
        t.deviceID = deviceID;
        t.sid = sid;
        t.expiresAt = System.currentTimeMillis() + site.tokenLifetime * 1000L;
        tokens.put(t.token, t);
        return t;
    }

    /** The token when it is known, unexpired and issued to deviceID; else null. */
    public Token validToken(String token, String deviceID) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.expiresAt <= System.currentTimeMillis() || !t.deviceID.equals(deviceID)) {
            return null;
        }
        return t;
    }

    public void expireTokens() {
        long past = System.currentTimeMillis() - 1;
        tokens.values().forEach(t -> t.expiresAt = past);
    }

    // ---- lookups

    public User user(String uid) {
        return users.stream().filter(u -> String.valueOf(u.uid).equals(uid)).findFirst().orElse(null);
    }

    public User userByBinding(String uType, String code) {
        return users.stream().filter(u -> u.bindings.containsKey(uType) && u.bindings.get(uType).code.equals(code)).findFirst().orElse(null);
    }

    public Column column(int id) {
        return columns.stream().filter(c -> c.columnID == id).findFirst().orElse(null);
    }

    public List<Column> children(int parentID) {
        return columns.stream().filter(c -> c.parentID == parentID && c.columnID != parentID).collect(Collectors.toList());
    }

    public Article article(int fileID) {
        return articles.stream().filter(a -> a.fileID == fileID).findFirst().orElse(null);
    }

    /** Articles of a column, newest (highest fileID) first, below beforeFileID when it is > 0. */
    public List<Article> articles(int columnID, int beforeFileID, int limit) {
        return articles.stream()
                .filter(a -> a.columnID == columnID && (beforeFileID <= 0 || a.fileID < beforeFileID))
                .sorted(Comparator.comparingInt((Article a) -> a.fileID).reversed())
                .limit(limit).collect(Collectors.toList());
    }

    public Board board(String aid) {
        return boards.stream().filter(b -> String.valueOf(b.aid).equals(aid)).findFirst().orElse(null);
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02x", x));
        }
        return out.toString();
    }

    // ---- messages, push history, rankings, subscriptions, ads and comments (EngagementRoutes)
    public List<EngagementRoutes.SysMsg> sysMsgs = new ArrayList<>();
    public List<EngagementRoutes.Interaction> interactions = new ArrayList<>();
    public List<EngagementRoutes.PushRecord> pushRecords = new ArrayList<>();
    public List<EngagementRoutes.RankPhase> rankPhases = new ArrayList<>();
    public List<EngagementRoutes.SubColumn> subColumns = new ArrayList<>();
    public List<EngagementRoutes.Ad> ads = new ArrayList<>();
    public List<EngagementRoutes.Comment> comments = new ArrayList<>();

    // ---- local services, tip-offs, subscription activities, e-paper (LocalServiceRoutes)

    /** The local-service and "sun" columns, a tree of their own. */
    public List<Column> sunColumns = new ArrayList<>();
    /** The tip-off form's settings: rollMsg, switchRoll, isOpenGetLocation, isToUserReporter. */
    public JsonObject tipOffSettings = new JsonObject();
    /** Tip-offs. */
    public List<LocalServiceRoutes.TipOff> tipOffs = new ArrayList<>();
    /** The subscription activities. */
    public List<JsonObject> wxActivities = new ArrayList<>();
    /** The e-paper's issues, newest first, each with its pages. */
    public List<JsonObject> epapers = new ArrayList<>();

    // ---- topics, the Q&A board's questions and circles (CommunityRoutes)
    public List<CommunityRoutes.Topic> topics = new ArrayList<>();
    public List<CommunityRoutes.Discussion> discussions = new ArrayList<>();
    public List<CommunityRoutes.DiscussComment> discussComments = new ArrayList<>();
    public List<CommunityRoutes.DiscussPraise> discussPraises = new ArrayList<>();
    public List<CommunityRoutes.TopicAd> topicAds = new ArrayList<>();
    public List<CommunityRoutes.Question> questions = new ArrayList<>();
    /** The circle settings: moduleName, auditType ("1": new circles wait for review), createDeclare, publishDeclare. */
    public JsonObject circleSettings = new JsonObject();
    /** The areas a post can be filed under: {id, parentID, name}. */
    public List<JsonObject> areas = new ArrayList<>();
    public List<CommunityRoutes.Circle> circles = new ArrayList<>();
    public List<CommunityRoutes.Post> posts = new ArrayList<>();
    public List<CommunityRoutes.Follow> userFollows = new ArrayList<>();
    /** Users that the community's seed data needs; CommunityRoutes adds them to users. */
    public List<User> communityUsers = new ArrayList<>();

    // ---- accounts (AccountRoutes)

    /** uid -> SHA-256 hex of the user's password. */
    public Map<String, String> passwords = new LinkedHashMap<>();
    /** Codes sent by SMS or voice, oldest first. */
    public List<AccountRoutes.SmsCode> smsCodes = new ArrayList<>();
    /** Slide checks passed and not used yet. */
    public List<AccountRoutes.SlideTicket> slideTickets = new ArrayList<>();
    /** uid -> the profile changes of the user under review. */
    public Map<String, List<AccountRoutes.Audit>> pendingAudits = new LinkedHashMap<>();
    /** uid -> the uid of the user whose invite code it gave. */
    public Map<String, Integer> invitedBy = new LinkedHashMap<>();
    /** uid -> the user's token on the outside content platform. */
    public Map<String, String> platformSessions = new LinkedHashMap<>();
    /** Behaviour reports received, as sent, with their app key and time. */
    public List<JsonObject> behaviorReports = new ArrayList<>();

    // ---- politics (PoliticsRoutes)

    /** The politics catalog, columns (joined to columns and articles at start), and questions. */
    public PoliticsRoutes.Politics politics = new PoliticsRoutes.Politics();

    // ---- web pages, article stats and events, IP location (WebPageRoutes)

    /** fileID -> the uids that like / collect the article. */
    public Map<String, Set<String>> articleLikes = new LinkedHashMap<>();
    public Map<String, Set<String>> articleCollects = new LinkedHashMap<>();
    /** The IP location table: an IP prefix (or "loopback") -> {province, nation, city, district}. */
    public List<JsonObject> ipLocations = new ArrayList<>();
    /** The points rules page, one line each. */
    public List<String> pointRules = new ArrayList<>();
    /** The local services that /h5/service shows: {id, name, description, phone, place, city}. */
    public List<JsonObject> h5Services = new ArrayList<>();
    /** The users' points history: {uid, points, reason, time}. */
    public List<JsonObject> scoreRecords = new ArrayList<>();
    /** The users' coupons: {uid, title, code, validUntil}. */
    public List<JsonObject> coupons = new ArrayList<>();
    /** uid -> the ids of the subscription activities (wxActivities) that the user joined. */
    public Map<String, List<Integer>> activitySignups = new LinkedHashMap<>();
    /** The unit of the users' remuneration, and its records: {uid, title, amount, time, applied}. */
    public String rewardUnit = "";
    public List<JsonObject> rewardRecords = new ArrayList<>();
    /** path -> {title, text}: the terms and the stand-ins of outside pages. */
    public Map<String, JsonObject> staticPages = new LinkedHashMap<>();

    // ---- users' contributions (CreationRoutes)
    /** The site's contribution settings: topicTitle, topicID (the topic a new contribution starts with). */
    public JsonObject contributeConfig = new JsonObject();
    /** The interest labels a contribution can carry. */
    public List<CreationRoutes.Label> interestLabels = new ArrayList<>();
    public List<CreationRoutes.Contribution> contributions = new ArrayList<>();
}
