package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import server.Req.Env;
import server.Req.Fail;
import server.Req.Reply;

import static server.Req.obj;

/**
 * Messages, push history, rankings, subscriptions, column ads and comments, answered from State's
 * lists below.
 */
public final class EngagementRoutes {
    /** Push records per push-history page, comments per comment page, hot comments at most. */
    public static final int PUSH_PAGE = 10, COMMENT_PAGE = 20, HOT_COMMENTS = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A system message and the uids that have read it. */
    public static final class SysMsg {
        public int id;
        public String title, content, publishTime;
        public Set<String> readBy = new LinkedHashSet<>();
    }

    /** An interaction badge of a user: count new items of one type. */
    public static final class Interaction {
        public int uid, count;
        public String type, qid = "";
    }

    public static final class PushRecord {
        public int id, fileID;
        public String title, pushTime;
    }

    /** A ranking period of a column: its articles published from startTime to endTime. */
    public static final class RankPhase {
        public int phaseID, columnID;
        public String phaseName, startTime, endTime;
    }

    /** A column one can subscribe to; userColumn marks one that a user runs. */
    public static final class SubColumn {
        public int columnID, parentID;
        public String columnName;
        public boolean userColumn;
        public Set<Integer> subscribers = new LinkedHashSet<>();
    }

    /** An ad of a column (cid); window marks its pop-up ad. */
    public static final class Ad {
        public int advID;
        public String cid, type = "", title, imgUrl = "", linkUrl = "";
        public boolean window;
    }

    public static final class Comment {
        public int commentID, rootID, sourceType, articleType, parentID = -1, praiseCount;
        public String userID, userName, topic = "", content, createTime;
        public boolean deleted;
    }

    public static void install(BackendServer s) {
        s.route("/api/getAppSysMsgUnRead", EngagementRoutes::unread);
        s.route("/api/getAppSysMsgInfo", EngagementRoutes::msgInfo);
        s.route("/api/readAppSysMsg", EngagementRoutes::readMsg);
        s.route("/api/removeInteractionStatusDy", EngagementRoutes::removeInteraction);
        s.route("/api/getPushHistoryList", EngagementRoutes::pushHistory);
        s.route("/subscribe/getSubRankPhaseList", EngagementRoutes::rankPhases);
        s.route("/subscribe/getSubRankList", EngagementRoutes::rankList);
        s.route("/subscribe/getSubColumnsDy", EngagementRoutes::subColumns);
        s.route("/api/getColumnAllAdv", EngagementRoutes::allAds);
        s.route("/api/getColumnWindowAdv", EngagementRoutes::windowAds);
        s.route("/api/getHotCommentsDy", EngagementRoutes::hotComments);
        s.route("/api/getCommentsDy", EngagementRoutes::comments);
        s.route("/api/submitCommentPro", EngagementRoutes::submitComment);
        s.route("/api/delMyCommentDy", EngagementRoutes::deleteComment);
    }

    // ---- system messages, interaction badges, push history

    private static Reply unread(Req r) {
        r.signed("uid");
        JsonArray list = new JsonArray();
        r.state.sysMsgs.stream().filter(m -> !m.readBy.contains(r.p("uid"))).forEach(m -> list.add(String.valueOf(m.id)));
        return r.reply(Env.S, obj("list", list));
    }

    private static Reply msgInfo(Req r) {
        r.signed("key", "msgId");
        SysMsg m = sysMsg(r);
        return r.reply(Env.S, obj("info", obj("id", String.valueOf(m.id), "title", m.title, "content", m.content, "publishTime", m.publishTime)));
    }

    private static Reply readMsg(Req r) {
        r.signed("uid", "key", "msgId");
        sysMsg(r).readBy.add(r.p("uid"));
        return r.reply(Env.S, obj("msg", "已读"));
    }

    private static SysMsg sysMsg(Req r) {
        return r.state.sysMsgs.stream().filter(m -> String.valueOf(m.id).equals(r.p("key"))).findFirst()
                .orElseThrow(() -> new Fail("消息不存在"));
    }

    /** The user's interaction badges, as the user's base info and a login report them: {list:[{type, qid, count}]}. */
    static JsonObject interaction(State state, State.User u) {
        JsonArray list = new JsonArray();
        state.interactions.stream().filter(i -> i.uid == u.uid)
                .forEach(i -> list.add(obj("type", i.type, "qid", i.qid, "count", String.valueOf(i.count))));
        return obj("list", list);
    }

    /** interactionId is the badge's type. */
    private static Reply removeInteraction(Req r) {
        r.signed("uid", "interactionId");
        if (!r.state.interactions.removeIf(i -> String.valueOf(i.uid).equals(r.p("uid")) && i.type.equals(r.p("interactionId")))) {
            throw new Fail("互动不存在");
        }
        return r.reply(Env.S, obj("msg", "已清除"));
    }

    /** Newest first, below lastFileID when it is > 0; rowNumber counts the records sent so far. */
    private static Reply pushHistory(Req r) {
        r.signed("uid", "rowNumber", "lastFileID");
        int last = r.intP("lastFileID", 0);
        List<PushRecord> page = r.state.pushRecords.stream().filter(p -> last <= 0 || p.id < last)
                .sorted(Comparator.comparingInt((PushRecord p) -> p.id).reversed()).limit(PUSH_PAGE).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        page.forEach(p -> list.add(obj("id", p.id, "fileID", p.fileID, "title", p.title, "pushTime", p.pushTime)));
        return r.reply(Env.S, obj("list", list, "lastFileID", page.isEmpty() ? last : page.get(page.size() - 1).id,
                "rowNumber", r.intP("rowNumber", 0) + page.size()));
    }

    // ---- rankings and subscribed columns

    private static Reply rankPhases(Req r) {
        r.signed("uid", "type");
        JsonArray list = new JsonArray();
        r.state.rankPhases.stream().filter(p -> String.valueOf(p.columnID).equals(r.p("cid")))
                .forEach(p -> list.add(State.GSON.toJsonTree(p)));
        return r.reply(Env.S, obj("rankPhaseList", list));
    }

    /** The period's articles of the column, most read first. */
    private static Reply rankList(Req r) {
        r.signed("cid", "phaseID", "uid");
        RankPhase phase = r.state.rankPhases.stream()
                .filter(p -> String.valueOf(p.phaseID).equals(r.p("phaseID")) && String.valueOf(p.columnID).equals(r.p("cid")))
                .findFirst().orElseThrow(() -> new Fail("期数不存在"));
        JsonArray list = new JsonArray();
        r.state.articles.stream().filter(a -> a.columnID == phase.columnID
                        && a.publishTime.compareTo(phase.startTime) >= 0 && a.publishTime.compareTo(phase.endTime) <= 0)
                .sorted(Comparator.comparingInt((State.Article a) -> a.readCount).reversed())
                .forEach(a -> list.add(obj("fileID", a.fileID, "title", a.title, "readCount", a.readCount)));
        return r.reply(Env.S, obj("rankList", list));
    }

    /** The user's subscriptions under cid (all when cid is 0); user-run columns only with userSubscribe=1. */
    private static Reply subColumns(Req r) {
        r.signed("uid", "cid", "userSubscribe");
        int cid = r.intP("cid", 0);
        int uid = r.intP("uid", 0);
        JsonArray list = new JsonArray();
        r.state.subColumns.stream().filter(c -> c.subscribers.contains(uid) && (cid == 0 || c.parentID == cid)
                        && (!c.userColumn || "1".equals(r.p("userSubscribe"))))
                .forEach(c -> list.add(obj("columnID", c.columnID, "parentID", c.parentID, "columnName", c.columnName, "userColumn", c.userColumn)));
        return r.reply(Env.S, obj("list", list));
    }

    // ---- column ads

    /** The column's ads other than its pop-up, of the given type when one is given. */
    private static Reply allAds(Req r) {
        r.signed("uid", "cid");
        return ads(r, r.state.ads.stream().filter(a -> !a.window && (r.p("type").isEmpty() || r.p("type").equals(a.type))).collect(Collectors.toList()));
    }

    private static Reply windowAds(Req r) {
        r.signed("cid", "uid");
        return ads(r, r.state.ads.stream().filter(a -> a.window).collect(Collectors.toList()));
    }

    private static Reply ads(Req r, List<Ad> ads) {
        JsonArray list = new JsonArray();
        ads.stream().filter(a -> a.cid.equals(r.p("cid"))).forEach(a -> list.add(State.GSON.toJsonTree(a)));
        return r.reply(Env.S, obj("list", list));
    }

    // ---- comments

    private static List<Comment> commentsOf(Req r) {
        return r.state.comments.stream().filter(c -> !c.deleted && String.valueOf(c.rootID).equals(r.p("rootID"))
                && String.valueOf(c.sourceType).equals(r.p("sourceType"))).collect(Collectors.toList());
    }

    /** The article's liked comments, most liked first. */
    private static Reply hotComments(Req r) {
        r.signed("userID", "rootID", "sourceType", "lastFileID", "rowNumber");
        JsonArray list = new JsonArray();
        commentsOf(r).stream().filter(c -> c.praiseCount > 0)
                .sorted(Comparator.comparingInt((Comment c) -> c.praiseCount).thenComparingInt(c -> c.commentID).reversed())
                .limit(HOT_COMMENTS).forEach(c -> list.add(State.GSON.toJsonTree(c)));
        return r.reply(Env.R, obj("list", list));
    }

    /** Newest first, below lastFileID when it is > 0; rowNumber counts the comments sent so far. */
    private static Reply comments(Req r) {
        r.signed("userID", "rootID", "sourceType", "lastFileID", "rowNumber");
        int last = r.intP("lastFileID", 0);
        List<Comment> after = commentsOf(r).stream().filter(c -> last <= 0 || c.commentID < last)
                .sorted(Comparator.comparingInt((Comment c) -> c.commentID).reversed()).collect(Collectors.toList());
        List<Comment> page = after.subList(0, Math.min(COMMENT_PAGE, after.size()));
        JsonArray list = new JsonArray();
        page.forEach(c -> list.add(State.GSON.toJsonTree(c)));
        return r.reply(Env.R, obj("list", list, "lastFileID", page.isEmpty() ? last : page.get(page.size() - 1).commentID,
                "rowNumber", r.intP("rowNumber", 0) + page.size(), "haveMore", after.size() > page.size(), "discussShowType", "0"));
    }

    /** The sign takes userName URL-encoded; the comment is published at once (noAudit 1). */
    private static Reply submitComment(Req r) {
        r.signedText(r.prefix() + r.p("userID") + URLEncoder.encode(r.p("userName"), StandardCharsets.UTF_8) + r.p("rootID") + r.p("parentID")
                + r.p("sourceType") + r.p("topic") + r.p("articleType") + r.p("deviceID") + r.p("source"));
        if (r.p("content").trim().isEmpty()) {
            throw new Fail("评论内容不能为空");
        }
        Comment c = new Comment();
        c.commentID = r.state.comments.stream().mapToInt(x -> x.commentID).max().orElse(0) + 1;
        c.rootID = r.intP("rootID", 0);
        c.sourceType = r.intP("sourceType", 0);
        c.articleType = r.intP("articleType", 0);
        c.parentID = r.intP("parentID", -1);
        c.userID = r.p("userID");
        c.userName = r.p("userName");
        c.topic = URLDecoder.decode(r.p("topic"), StandardCharsets.UTF_8);
        c.content = r.p("content");
        c.createTime = LocalDateTime.now().format(TIME);
        r.state.comments.add(c);
        State.Article a = r.state.article(c.rootID);
        if (a != null) {
            a.commentCount++;
        }
        return r.reply(Env.S, obj("msg", "评论成功", "noAudit", 1, "commentID", c.commentID));
    }

    /** A user deletes one of their own comments. */
    private static Reply deleteComment(Req r) {
        r.signed("userID", "commentID");
        Comment c = r.state.comments.stream().filter(x -> !x.deleted && String.valueOf(x.commentID).equals(r.p("commentID")))
                .findFirst().orElseThrow(() -> new Fail("评论不存在"));
        if (!c.userID.equals(r.p("userID"))) {
            throw new Fail("只能删除自己的评论");
        }
        c.deleted = true;
        State.Article a = r.state.article(c.rootID);
        if (a != null) {
            a.commentCount--;
        }
        return r.reply(Env.S, obj("msg", "删除成功", "commentID", String.valueOf(c.commentID)));
    }
}
