package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.Req.Env;
import server.Req.Fail;
import server.Req.Reply;

import static server.Req.obj;

/**
 * Users' contributions: the site's contribution settings, a user's counts, one contribution for
 * editing, operations on one, submitting one or saving it to the drafts, and the interest labels
 * (/api/getInterestLabels), from state.
 */
public final class CreationRoutes {
    /** A user's contribution: isDarft 1 a draft, 0 submitted; labels are interest label ids. */
    public static final class Contribution {
        public int aid, uid, bigPic, isThreeArticleImg, articleType, isDarft;
        public long linkID;
        public String title, content = "", pic1 = "", pic2 = "", pic3 = "", channel = "", createTime;
        public List<Integer> labels = new ArrayList<>();
        /** [{thumbTail, url, title, type}] of a video article. */
        public JsonArray attachments = new JsonArray();
    }

    /** An interest label of a type. */
    public static final class Label {
        public int id, type;
        public String tagName;
    }

    public static void install(BackendServer s) {
        s.route("/api/getContributeConfig", CreationRoutes::config);
        s.route("/api/getUserContributeStat", CreationRoutes::stat);
        s.route("/api/getContributeArticleInfo", CreationRoutes::info);
        s.route("/api/operateUserContribute", CreationRoutes::operate);
        s.route("/api/submitContributeArticle", CreationRoutes::submit);
        s.route("/api/getInterestLabels", CreationRoutes::labels);
    }

    /** The contribution settings {topicTitle, topicID}. */
    static Reply config(Req r) {
        r.signed("uid");
        return r.reply(Env.R, obj("info", r.state.contributeConfig));
    }

    /** uid's contributions counted: in all, drafts, submitted. */
    static Reply stat(Req r) {
        r.signed("uid");
        List<Contribution> mine = r.state.contributions.stream().filter(c -> String.valueOf(c.uid).equals(r.p("uid"))).collect(Collectors.toList());
        long drafts = mine.stream().filter(c -> c.isDarft == 1).count();
        return r.reply(Env.R, obj("contributeCount", mine.size(), "draftCount", drafts, "submitCount", mine.size() - drafts));
    }

    /** uid's contribution aid as the publish screens read it (AudioArticleBean). */
    static Reply info(Req r) {
        r.signed("uid", "aid");
        Contribution c = own(r);
        JsonArray labels = new JsonArray();
        r.state.interestLabels.stream().filter(l -> c.labels.contains(l.id)).forEach(l -> labels.add(obj("labelID", l.id, "labelName", l.tagName)));
        String topicName = r.state.topics.stream().filter(t -> t.topicID == c.linkID).map(t -> t.title).findFirst().orElse("");
        JsonObject video = c.attachments.size() > 0 ? c.attachments.get(0).getAsJsonObject() : new JsonObject();
        return r.reply(Env.R, obj("info", obj("fileID", c.aid, "title", c.title, "content", c.content, "pic1", c.pic1, "pic2", c.pic2,
                "pic3", c.pic3, "bigPic", c.bigPic, "isThreeArticleImg", c.isThreeArticleImg, "articleType", c.articleType,
                "isDarft", c.isDarft, "linkID", c.linkID, "topicName", topicName, "labels", labels,
                "videoUrl", text(video, "url"), "videoImgUrl", text(video, "thumbTail"))));
    }

    /** Type 1 deletes uid's contribution aid, type 2 takes it back to the drafts. */
    static Reply operate(Req r) {
        r.signed("uid", "aid", "type");
        Contribution c = own(r);
        if ("1".equals(r.p("type"))) {
            r.state.contributions.remove(c);
            return r.reply(Env.S, obj("msg", "删除成功"));
        }
        if ("2".equals(r.p("type"))) {
            c.isDarft = 1;
            return r.reply(Env.S, obj("msg", "已撤回到草稿"));
        }
        throw new Fail("不支持的操作");
    }

    /**
     * A new contribution of uid (aid 0) or uid's contribution aid changed, submitted (isDarft
     * 0) or kept in the drafts (1). The sign takes linkId, the topic, where the app signs its linkID.
     */
    static Reply submit(Req r) {
        r.signed("uid", "bigPic", "isThreeArticleImg", "title", "pic1", "pic2", "pic3", "linkId", "articleChannel");
        State.User u = r.state.user(r.p("uid"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        if (r.p("title").isBlank()) {
            throw new Fail("请输入标题");
        }
        JsonElement attachments = JsonParser.parseString(r.p("attachments").isEmpty() ? "[]" : r.p("attachments"));
        if (!attachments.isJsonArray()) {
            throw new Fail("附件格式错误");
        }
        Contribution c;
        if (r.intP("aid", 0) == 0) {
            c = new Contribution();
            c.aid = r.state.contributions.stream().mapToInt(x -> x.aid).max().orElse(0) + 1;
            c.uid = u.uid;
            c.createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            r.state.contributions.add(c);
        } else {
            c = own(r);
        }
        c.title = r.p("title");
        c.content = r.p("content");
        c.pic1 = r.p("pic1");
        c.pic2 = r.p("pic2");
        c.pic3 = r.p("pic3");
        c.bigPic = r.intP("bigPic", 0);
        c.isThreeArticleImg = r.intP("isThreeArticleImg", 0);
        c.articleType = r.intP("articleType", 0);
        c.isDarft = r.intP("isDarft", 0);
        c.linkID = r.intP("linkId", 0);
        c.channel = r.p("articleChannel");
        c.attachments = attachments.getAsJsonArray();
        c.labels = new ArrayList<>();
        for (String id : r.p("labels").split(",")) {
            r.state.interestLabels.stream().filter(l -> String.valueOf(l.id).equals(id.trim())).forEach(l -> c.labels.add(l.id));
        }
        return r.reply(Env.S, obj("msg", c.isDarft == 1 ? "已保存到草稿" : "发布成功", "aid", c.aid));
    }

    /** The interest labels of type (0: every type) as [{id, tagName}]. */
    static Reply labels(Req r) {
        r.signed("uid", "type");
        int type = r.intP("type", 0);
        JsonArray list = new JsonArray();
        r.state.interestLabels.stream().filter(l -> type == 0 || l.type == type).forEach(l -> list.add(obj("id", l.id, "tagName", l.tagName)));
        return r.reply(Env.R, obj("list", list));
    }

    /** The contribution aid when it is uid's. */
    private static Contribution own(Req r) {
        return r.state.contributions.stream().filter(c -> String.valueOf(c.aid).equals(r.p("aid")) && String.valueOf(c.uid).equals(r.p("uid")))
                .findFirst().orElseThrow(() -> new Fail("稿件不存在"));
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
