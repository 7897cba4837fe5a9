package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.Req.Env;
import server.Req.Fail;
import server.Req.Reply;

import static server.Req.obj;

/**
 * Topics, the Q&A board (its follow route is in BackendServer) and circles, from state. Texts
 * that the app URL-encodes before signing (discussion content and attachments, circle titles, post
 * contents, notices) are signed as sent and kept decoded.
 */
public final class CommunityRoutes {
    /** Items per page of the paged lists. */
    static final int PAGE = 10;

    public static final class Topic {
        public int topicID, catalogID;
        public String title, description = "";
        public Set<Integer> followers = new LinkedHashSet<>();
    }

    public static final class Discussion {
        public int discussID, topicID, uid;
        public String nickName = "", content, publishStatus = "", publishTime;
        public List<String> pics = new ArrayList<>(), videos = new ArrayList<>(), videoPics = new ArrayList<>();
    }

    /** A comment on a discussion (seeded; no call writes one). */
    public static final class DiscussComment {
        public int commentID, discussID, uid;
        public String userName, content, createTime;
    }

    /** A like of a discussion (seeded; no call writes one). */
    public static final class DiscussPraise {
        public int praiseID, discussID, uid;
        public String userName, createTime;
    }

    public static final class TopicAd {
        public int advID, topicID;
        public String title, imgUrl = "", linkUrl = "";
    }

    public static final class Question {
        public int qid, aid, uid;
        public String nickName = "", content, askStatus = "", createTime;
        /** [{userName, content, createTime}] (seeded; no call writes one). */
        public List<JsonObject> answers = new ArrayList<>();
    }

    /** auditStatus 0 waits for review, 1 is open; notice is {noticeID, title, content, createTime} or null. */
    public static final class Circle {
        public int aid, uid, auditStatus;
        public String title, description, circleAvatar, imgUrl, createTime;
        public JsonObject notice;
    }

    public static final class Post {
        public int aid, circleAid, uid;
        public String content, attach, attachType, categoryID, areaID, gpsPosition, takePhotoTime, takePhotoPosition, createTime;
    }

    /** from follows to. */
    public static final class Follow {
        public int from, to;
    }

    public static void install(BackendServer s) {
        s.state().users.addAll(s.state().communityUsers);
        s.route("/topicApi/getTopicListDy", CommunityRoutes::topicList);
        s.route("/topicApi/getTopicInfoDy", CommunityRoutes::topicInfo);
        s.route("/topicApi/getDiscussListDy", CommunityRoutes::discussList);
        s.route("/topicApi/getTopicDiscussContentDy", CommunityRoutes::discussContent);
        s.route("/topicApi/getTopicAdv", CommunityRoutes::topicAdv);
        s.route("/topicApi/insertDiscussPro", CommunityRoutes::saveDiscuss);
        s.route("/topicApi/modifyDiscussPro", CommunityRoutes::saveDiscuss);
        s.route("/topicApi/getMyDiscussListDy", CommunityRoutes::myDiscussList);
        s.route("/topicApi/getMyFollowListDy", CommunityRoutes::myFollowList);
        s.route("/topicApi/getMyDiscussCommentsList", CommunityRoutes::myComments);
        s.route("/topicApi/getMyDiscussCommentPraiseList", CommunityRoutes::myPraises);
        s.route("/api/getTorbeRixDetailDy", CommunityRoutes::boardInfo);
        s.route("/api/getAskPlusQuestionListDy", CommunityRoutes::questionList);
        s.route("/api/addTorbeRixQuestionDy", CommunityRoutes::ask);
        s.route("/api/getTorbeRixQuestionDetail", CommunityRoutes::questionDetail);
        s.route("/api/getMyTorbeRixFollowsDy", CommunityRoutes::myBoards);
        s.route("/api/getMyAskPlusQuestionListDy", CommunityRoutes::myQuestions);
        s.route("/norreDor/creatNorreDor", CommunityRoutes::createCircle);
        s.route("/norreDor/creatSocialPost", CommunityRoutes::createPost);
        s.route("/api/userFollow", CommunityRoutes::followUser);
        s.route("/norreDor/operateNorreDorNotice", CommunityRoutes::notice);
        s.route("/norreDor/deleteNorreDorPost", CommunityRoutes::deletePost);
        s.route("/norreDor/deleteNorreDor", CommunityRoutes::deleteCircle);
        s.route("/norreDor/getAreaList", CommunityRoutes::areas);
        s.route("/norreDor/getCircleSetting", CommunityRoutes::circleSetting);
        s.route("/norreDor/getSocialInfo", CommunityRoutes::circleInfo);
        s.route("/norreDor/getNorreDorNoticeInfo", CommunityRoutes::noticeInfo);
    }

    // ---- topics

    /** Up to rowNumber topics of catalogID (0: every catalog) below topicID lastID, newest first. */
    static Reply topicList(Req r) {
        r.signed("rowNumber", "lastID", "catalogID");
        int catalog = r.intP("catalogID", 0);
        int lastID = r.intP("lastID", 0);
        JsonArray list = new JsonArray();
        r.state.topics.stream().filter(t -> (catalog == 0 || t.catalogID == catalog) && (lastID <= 0 || t.topicID < lastID))
                .sorted(Comparator.comparingInt((Topic t) -> t.topicID).reversed()).limit(Math.max(1, r.intP("rowNumber", PAGE)))
                .forEach(t -> list.add(topicJson(r, t)));
        return r.reply(Env.R, obj("list", list));
    }

    /** A topic, and whether uid follows it. */
    static Reply topicInfo(Req r) {
        r.signed("uid", "topicID");
        Topic t = topic(r, r.p("topicID"));
        JsonObject o = topicJson(r, t);
        o.addProperty("isFollow", t.followers.contains(r.intP("uid", 0)) ? 1 : 0);
        return r.reply(Env.R, o);
    }

    /** Page pageNum (from 1) of a topic's discussions, newest first. */
    static Reply discussList(Req r) {
        r.signed("pageNum", "topicID");
        Topic t = topic(r, r.p("topicID"));
        List<Discussion> all = r.state.discussions.stream().filter(d -> d.topicID == t.topicID)
                .sorted(Comparator.comparingInt((Discussion d) -> d.discussID).reversed()).collect(Collectors.toList());
        int page = Math.max(1, r.intP("pageNum", 1));
        List<Discussion> shown = all.stream().skip((long) (page - 1) * PAGE).limit(PAGE).collect(Collectors.toList());
        JsonObject o = obj("list", array(shown, d -> discussJson(d)), "haveMore", all.size() > page * PAGE,
                "rowNumber", Math.min(all.size(), page * PAGE), "lastFileID", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).discussID);
        return r.reply(Env.R, o);
    }

    /** One discussion. */
    static Reply discussContent(Req r) {
        r.signed("discussID");
        return r.reply(Env.R, discussJson(discussion(r, r.p("discussID"))));
    }

    /** A topic's ads. */
    static Reply topicAdv(Req r) {
        r.signed("topicID", "uid");
        int topicID = topic(r, r.p("topicID")).topicID;
        return r.reply(Env.R, obj("list", array(r.state.topicAds.stream().filter(a -> a.topicID == topicID).collect(Collectors.toList()),
                a -> obj("advID", a.advID, "title", a.title, "imgUrl", a.imgUrl, "linkUrl", a.linkUrl))));
    }

    /**
     * A new discussion of uid under topicID, or (modifyDiscussPro) uid's discussion discussID
     * changed; attUrls is {"pics":[{"url"}..]} or {"videoPics":[{"url"}],"videos":[{"url"}]}.
     */
    static Reply saveDiscuss(Req r) {
        r.signed("uid", "topicID", "discussID", "content", "attUrls");
        State.User u = user(r, r.p("uid"));
        Topic t = topic(r, r.p("topicID"));
        String content = decoded(r.p("content"));
        if (content.isBlank()) {
            throw new Fail("请输入讨论内容");
        }
        Discussion d;
        if (r.path.endsWith("modifyDiscussPro")) {
            d = discussion(r, r.p("discussID"));
            if (d.uid != u.uid) {
                throw new Fail("只能修改自己的讨论");
            }
        } else {
            d = new Discussion();
            d.discussID = r.state.discussions.stream().mapToInt(x -> x.discussID).max().orElse(0) + 1;
            d.uid = u.uid;
            d.nickName = u.nickName;
            d.publishTime = now();
            r.state.discussions.add(d);
        }
        JsonObject att = r.p("attUrls").isEmpty() ? new JsonObject() : JsonParser.parseString(decoded(r.p("attUrls"))).getAsJsonObject();
        d.topicID = t.topicID;
        d.content = content;
        d.publishStatus = r.p("publishStatus");
        d.pics = urls(att, "pics");
        d.videos = urls(att, "videos");
        d.videoPics = urls(att, "videoPics");
        return r.reply(Env.W, obj("success", true, "msg", "发布成功", "discussID", d.discussID));
    }

    /** Page pageNum of uid's own discussions, newest first. */
    static Reply myDiscussList(Req r) {
        r.signed("uid", "pageNum");
        int uid = user(r, r.p("uid")).uid;
        return r.reply(Env.R, obj("list", array(page(r, r.state.discussions.stream().filter(d -> d.uid == uid)
                .sorted(Comparator.comparingInt((Discussion d) -> d.discussID).reversed())), CommunityRoutes::discussJson)));
    }

    /** Page pageNum of the topics uid follows. */
    static Reply myFollowList(Req r) {
        r.signed("uid", "pageNum");
        int uid = user(r, r.p("uid")).uid;
        return r.reply(Env.R, obj("list", array(page(r, r.state.topics.stream().filter(t -> t.followers.contains(uid))), t -> topicJson(r, t))));
    }

    /** The comments on uid's discussions below commentID lastID, newest first. */
    static Reply myComments(Req r) {
        r.signed("uid", "lastID", "pageNum");
        Set<Integer> mine = myDiscussionIds(r);
        int lastID = r.intP("lastID", 0);
        return r.reply(Env.R, obj("list", array(r.state.discussComments.stream().filter(c -> mine.contains(c.discussID) && (lastID <= 0 || c.commentID < lastID))
                .sorted(Comparator.comparingInt((DiscussComment c) -> c.commentID).reversed()).limit(PAGE).collect(Collectors.toList()),
                c -> obj("commentID", c.commentID, "discussID", c.discussID, "userName", c.userName, "content", c.content, "createTime", c.createTime))));
    }

    /** The likes of uid's discussions below lastID, newest first; content is the liked discussion's. */
    static Reply myPraises(Req r) {
        r.signed("uid", "lastID", "pageNum");
        Set<Integer> mine = myDiscussionIds(r);
        int lastID = r.intP("lastID", 0);
        return r.reply(Env.R, obj("list", array(r.state.discussPraises.stream().filter(p -> mine.contains(p.discussID) && (lastID <= 0 || p.praiseID < lastID))
                .sorted(Comparator.comparingInt((DiscussPraise p) -> p.praiseID).reversed()).limit(PAGE).collect(Collectors.toList()),
                p -> obj("commentID", p.praiseID, "discussID", p.discussID, "userName", p.userName,
                        "content", discussion(r, String.valueOf(p.discussID)).content, "createTime", p.createTime))));
    }

    private static Set<Integer> myDiscussionIds(Req r) {
        int uid = user(r, r.p("uid")).uid;
        return r.state.discussions.stream().filter(d -> d.uid == uid).map(d -> d.discussID).collect(Collectors.toSet());
    }

    private static JsonObject topicJson(Req r, Topic t) {
        return obj("topicID", t.topicID, "title", t.title, "description", t.description, "followCount", t.followers.size(),
                "discussCount", r.state.discussions.stream().filter(d -> d.topicID == t.topicID).count());
    }

    private static JsonObject discussJson(Discussion d) {
        return obj("discussID", d.discussID, "topicID", d.topicID, "uid", String.valueOf(d.uid), "nickName", d.nickName,
                "content", d.content, "pics", State.GSON.toJsonTree(d.pics), "publishTime", d.publishTime);
    }

    private static Topic topic(Req r, String id) {
        return r.state.topics.stream().filter(t -> String.valueOf(t.topicID).equals(id)).findFirst().orElseThrow(() -> new Fail("话题不存在"));
    }

    private static Discussion discussion(Req r, String id) {
        return r.state.discussions.stream().filter(d -> String.valueOf(d.discussID).equals(id)).findFirst().orElseThrow(() -> new Fail("讨论不存在"));
    }

    private static List<String> urls(JsonObject att, String key) {
        List<String> out = new ArrayList<>();
        if (att.has(key)) {
            att.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject().get("url").getAsString()));
        }
        return out;
    }

    // ---- the Q&A board

    /** Board aid, and whether uid follows it. */
    static Reply boardInfo(Req r) {
        r.signed("uid", "aid");
        State.Board b = board(r, r.p("aid"));
        return r.reply(Env.R, obj("aid", b.aid, "title", b.title, "description", b.description, "followCount", b.followers.size(),
                "questionCount", r.state.questions.stream().filter(q -> q.aid == b.aid).count(), "isFollow", b.followers.contains(r.intP("uid", 0)) ? 1 : 0));
    }

    /** Page pageNum (from 1) of board askID's questions, newest first, with haveMore, rowNumber and lastFileID. */
    static Reply questionList(Req r) {
        r.signed("askID", "uid", "pageNum");
        State.Board b = board(r, r.p("askID"));
        List<Question> all = r.state.questions.stream().filter(q -> q.aid == b.aid)
                .sorted(Comparator.comparingInt((Question q) -> q.qid).reversed()).collect(Collectors.toList());
        int page = Math.max(1, r.intP("pageNum", 1));
        List<Question> shown = all.stream().skip((long) (page - 1) * PAGE).limit(PAGE).collect(Collectors.toList());
        return r.reply(Env.R, obj("list", array(shown, CommunityRoutes::questionJson), "haveMore", all.size() > page * PAGE,
                "rowNumber", Math.min(all.size(), page * PAGE), "lastFileID", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).qid));
    }

    /** uid asks a question on board aid. */
    static Reply ask(Req r) {
        r.signed("uid", "aid", "content");
        State.User u = r.state.user(r.p("uid"));
        if (u == null) {
            throw new Fail("请先登录");
        }
        State.Board b = board(r, r.p("aid"));
        if (r.p("content").isBlank()) {
            throw new Fail("请输入问题内容");
        }
        Question q = new Question();
        q.qid = r.state.questions.stream().mapToInt(x -> x.qid).max().orElse(0) + 1;
        q.aid = b.aid;
        q.uid = u.uid;
        q.nickName = u.nickName;
        q.content = r.p("content");
        q.askStatus = r.p("askStatus");
        q.createTime = now();
        r.state.questions.add(q);
        return r.reply(Env.S, obj("success", true, "msg", "提问成功", "qid", q.qid));
    }

    /** Question qid with its answers (plain, no token). */
    static Reply questionDetail(Req r) {
        Question q = r.state.questions.stream().filter(x -> String.valueOf(x.qid).equals(r.p("qid"))).findFirst()
                .orElseThrow(() -> new Fail("问题不存在"));
        JsonObject o = questionJson(q);
        o.addProperty("success", true);
        o.add("answers", State.GSON.toJsonTree(q.answers));
        return Reply.json(o);
    }

    /** Page pageNum of the boards uid follows. */
    static Reply myBoards(Req r) {
        r.signed("uid", "pageNum");
        int uid = user(r, r.p("uid")).uid;
        return r.reply(Env.R, obj("list", array(page(r, r.state.boards.stream().filter(b -> b.followers.contains(uid))),
                b -> obj("aid", b.aid, "title", b.title, "followCount", b.followers.size()))));
    }

    /** Page pageNum of the questions uid asked, newest first. */
    static Reply myQuestions(Req r) {
        r.signed("uid", "pageNum");
        int uid = user(r, r.p("uid")).uid;
        return r.reply(Env.R, obj("list", array(page(r, r.state.questions.stream().filter(q -> q.uid == uid)
                .sorted(Comparator.comparingInt((Question q) -> q.qid).reversed())), CommunityRoutes::questionJson)));
    }

    private static JsonObject questionJson(Question q) {
        return obj("qid", q.qid, "aid", q.aid, "nickName", q.nickName, "content", q.content, "createTime", q.createTime, "answerCount", q.answers.size());
    }

    private static State.Board board(Req r, String aid) {
        State.Board b = r.state.board(aid);
        if (b == null) {
            throw new Fail("问答不存在");
        }
        return b;
    }

    // ---- circles

    /** uid's new circle; it waits for review when the circle settings' auditType is "1". */
    static Reply createCircle(Req r) {
        r.signed("uid", "title", "description", "circleAvatar", "imgUrl");
        State.User u = user(r, r.p("uid"));
        Circle c = new Circle();
        c.title = decoded(r.p("title"));
        if (c.title.isBlank()) {
            throw new Fail("请输入圈子名称");
        }
        c.aid = r.state.circles.stream().mapToInt(x -> x.aid).max().orElse(0) + 1;
        c.uid = u.uid;
        c.description = decoded(r.p("description"));
        c.circleAvatar = r.p("circleAvatar");
        c.imgUrl = r.p("imgUrl");
        c.createTime = now();
        boolean review = "1".equals(r.state.circleSettings.has("auditType") ? r.state.circleSettings.get("auditType").getAsString() : "");
        c.auditStatus = review ? 0 : 1;
        r.state.circles.add(c);
        return r.reply(Env.S, obj("success", true, "msg", review ? "创建成功，申请已提交至后台审核" : "创建成功", "aid", c.aid));
    }

    /** uid's new post in circle aid. */
    static Reply createPost(Req r) {
        r.signed("uid", "content", "aid", "attach", "attachType");
        State.User u = user(r, r.p("uid"));
        Circle c = circle(r, r.p("aid"));
        Post p = new Post();
        p.content = decoded(r.p("content"));
        if (p.content.isBlank() && r.p("attach").isEmpty()) {
            throw new Fail("请输入内容");
        }
        p.aid = r.state.posts.stream().mapToInt(x -> x.aid).max().orElse(0) + 1;
        p.circleAid = c.aid;
        p.uid = u.uid;
        p.attach = r.p("attach");
        p.attachType = r.p("attachType");
        p.categoryID = r.p("categoryID");
        p.areaID = r.p("areaID");
        p.gpsPosition = r.p("gpsPosition");
        p.takePhotoTime = r.p("takePhotoTime");
        p.takePhotoPosition = r.p("takePhotoPosition");
        p.createTime = now();
        r.state.posts.add(p);
        return r.reply(Env.S, obj("success", true, "msg", "发布成功", "aid", p.aid));
    }

    /** from_uid follows to_uid (type "follow") or stops following. */
    static Reply followUser(Req r) {
        r.signed("from_uid", "to_uid", "type");
        int from = user(r, r.p("from_uid")).uid;
        int to = user(r, r.p("to_uid")).uid;
        if (from == to) {
            throw new Fail("不能关注自己");
        }
        boolean follow = "follow".equals(r.p("type"));
        r.state.userFollows.removeIf(f -> f.from == from && f.to == to);
        if (follow) {
            Follow f = new Follow();
            f.from = from;
            f.to = to;
            r.state.userFollows.add(f);
        }
        return r.reply(Env.S, obj("success", true, "msg", follow ? "关注成功" : "已取消关注", "type", r.p("type")));
    }

    /** The owner of circle aid publishes its notice, or deletes it (type "delete"). */
    static Reply notice(Req r) {
        r.signed("aid", "type", "uid", "noticeID", "title", "content");
        Circle c = owned(r, circle(r, r.p("aid")), "只有圈主可以管理公告");
        if ("delete".equals(r.p("type"))) {
            if (c.notice == null) {
                throw new Fail("暂无公告");
            }
            c.notice = null;
            return r.reply(Env.S, obj("success", true, "msg", "删除成功"));
        }
        String content = decoded(r.p("content"));
        if (content.isBlank()) {
            throw new Fail("请输入公告内容");
        }
        int id = c.notice != null ? c.notice.get("noticeID").getAsInt() : r.state.circles.stream()
                .filter(x -> x.notice != null).mapToInt(x -> x.notice.get("noticeID").getAsInt()).max().orElse(0) + 1;
        c.notice = obj("noticeID", id, "title", decoded(r.p("title")), "content", content, "createTime", now());
        return r.reply(Env.S, obj("success", true, "msg", "发布成功", "noticeID", id));
    }

    /** Post aid deleted by its author or by the circle's owner. */
    static Reply deletePost(Req r) {
        r.signed("uid", "aid");
        Post p = r.state.posts.stream().filter(x -> String.valueOf(x.aid).equals(r.p("aid"))).findFirst().orElseThrow(() -> new Fail("帖子不存在"));
        int uid = r.intP("uid", 0);
        if (p.uid != uid && circle(r, String.valueOf(p.circleAid)).uid != uid) {
            throw new Fail("只能删除自己的帖子");
        }
        r.state.posts.remove(p);
        return r.reply(Env.R, obj("msg", "删除成功"));
    }

    /** Circle aid, and its posts, deleted by its owner. */
    static Reply deleteCircle(Req r) {
        r.signed("uid", "aid");
        Circle c = owned(r, circle(r, r.p("aid")), "只能删除自己的圈子");
        r.state.circles.remove(c);
        r.state.posts.removeIf(p -> p.circleAid == c.aid);
        return r.reply(Env.R, obj("msg", "删除成功"));
    }

    /** The areas under parentID. */
    static Reply areas(Req r) {
        r.signed("parentID");
        JsonArray list = new JsonArray();
        r.state.areas.stream().filter(a -> a.get("parentID").getAsString().equals(r.p("parentID"))).forEach(list::add);
        return r.reply(Env.R, obj("list", list));
    }

    /** The site's circle settings. */
    static Reply circleSetting(Req r) {
        r.signed("uid");
        return r.reply(Env.R, obj("info", r.state.circleSettings.deepCopy()));
    }

    /** Circle aid with its posts (newest first) and its notice. */
    static Reply circleInfo(Req r) {
        r.signed("uid", "aid");
        Circle c = circle(r, r.p("aid"));
        JsonArray posts = array(r.state.posts.stream().filter(p -> p.circleAid == c.aid).sorted(Comparator.comparingInt((Post p) -> p.aid).reversed())
                .collect(Collectors.toList()), p -> obj("aid", p.aid, "uid", String.valueOf(p.uid), "content", p.content, "createTime", p.createTime));
        return r.reply(Env.R, obj("aid", c.aid, "uid", String.valueOf(c.uid), "title", c.title, "description", c.description,
                "circleAvatar", c.circleAvatar, "imgUrl", c.imgUrl, "auditStatus", c.auditStatus, "posts", posts,
                "info", c.notice == null ? JsonNull.INSTANCE : c.notice.deepCopy()));
    }

    /** Circle aid's notice. */
    static Reply noticeInfo(Req r) {
        r.signed("aid");
        Circle c = circle(r, r.p("aid"));
        if (c.notice == null) {
            throw new Fail("暂无公告");
        }
        return r.reply(Env.R, obj("info", c.notice.deepCopy()));
    }

    private static Circle circle(Req r, String aid) {
        return r.state.circles.stream().filter(c -> String.valueOf(c.aid).equals(aid)).findFirst().orElseThrow(() -> new Fail("圈子不存在"));
    }

    private static Circle owned(Req r, Circle c, String refusal) {
        if (c.uid != r.intP("uid", 0)) {
            throw new Fail(refusal);
        }
        return c;
    }

    // ---- helpers

    private static State.User user(Req r, String uid) {
        State.User u = r.state.user(uid);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    /** Page pageNum (from 1) of the items. */
    private static <T> List<T> page(Req r, Stream<T> items) {
        return items.skip((long) (Math.max(1, r.intP("pageNum", 1)) - 1) * PAGE).limit(PAGE).collect(Collectors.toList());
    }

    private static <T> JsonArray array(List<T> items, Function<T, JsonElement> json) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(json.apply(i)));
        return a;
    }

    /** Text the app URL-encoded before signing. */
    private static String decoded(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
