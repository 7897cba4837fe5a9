package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.Req.Env;
import server.Req.Fail;
import server.Req.Reply;

import static server.Req.obj;

/**
 * Politics (app/politics and app/political): /politics/getCatalogList,
 * /politics/getPoliticalColumns, /politics/getPoliticsInfo, /politics/getPoliticalList,
 * /politics/getPoliticalStatDy, /politics/search, /politics/submitPolitical and
 * /api/getPoliticalColumnsAllDy. The politics columns and their news join the column tree, so
 * /api/getColumnsDy, /api/getArticlesDy and the article files serve them too.
 */
public final class PoliticsRoutes {
    /** Questions per page of the list and the search. */
    public static final int PAGE_SIZE = 10;

    /**
     * The politics section: the catalog {group, region, department: [{id, name}]}, the politics
     * columns (a keyword {"showSubPolicy":1} marks a question board, the others are officials'
     * pages) with their news, and the questions.
     */
    public static final class Politics {
        public JsonObject catalog = new JsonObject();
        public List<State.Column> columns = new ArrayList<>();
        public List<State.Article> articles = new ArrayList<>();
        public List<Question> questions = new ArrayList<>();
    }

    /** A question to a board column (acceptDep); replies are the answers [{userName, content, createTime}]. */
    public static final class Question {
        public int id, readCount, praiseCount;
        public String uid, title, content, createTime;
        public String groupID = "0", regionID = "0", acceptDep = "", userName = "", phone = "", isSecrecy = "0", isAnonymous = "0";
        public String videoUrl = "", audioUrl = "";
        public List<JsonObject> replies = new ArrayList<>();
    }

    public static void install(BackendServer s) {
        State state = s.state();
        synchronized (state) {
            state.columns.addAll(state.politics.columns);
            state.articles.addAll(state.politics.articles);
        }
        s.route("/politics/getCatalogList", PoliticsRoutes::catalog);
        s.route("/politics/getPoliticalColumns", PoliticsRoutes::columns);
        s.route("/politics/getPoliticsInfo", PoliticsRoutes::details);
        s.route("/politics/getPoliticalList", PoliticsRoutes::list);
        s.route("/politics/getPoliticalStatDy", PoliticsRoutes::stat);
        s.route("/politics/search", PoliticsRoutes::search);
        s.route("/politics/submitPolitical", PoliticsRoutes::submit);
        s.route("/api/getPoliticalColumnsAllDy", PoliticsRoutes::columnCards);
    }

    /** The catalog. */
    static Reply catalog(Req r) {
        r.signed();
        return r.reply(Env.S, obj("list", r.state.politics.catalog));
    }

    /** Every politics column, as info.list; the call carries a token but no sign. */
    static Reply columns(Req r) {
        if (!r.state.site.tenant.equals(r.header("tenant"))) {
            throw new Fail("租户已到期");
        }
        String token = r.ex.getRequestHeaders().getFirst("token");
        if (r.state.validToken(token, r.p("deviceID")) == null) {
            throw new Fail(r.state.site.tokenError);
        }
        r.token = token;
        return r.reply(Env.S, obj("info", obj("list", State.GSON.toJsonTree(r.state.politics.columns))));
    }

    /** Question newsId with its answers; each read counts. */
    static Reply details(Req r) {
        r.signed("newsId");
        Question q = question(r, r.p("newsId"));
        q.readCount++;
        JsonObject info = item(q);
        info.addProperty("regionID", q.regionID);
        info.addProperty("videoUrl", q.videoUrl);
        info.addProperty("audioUrl", q.audioUrl);
        info.add("replies", State.GSON.toJsonTree(q.replies));
        return r.reply(Env.S, obj("info", info));
    }

    /**
     * Flag "2" pages uid's own questions; any other flag the public questions to board
     * columnId (all boards for "" or "0"); typeId other than "0" keeps that group only.
     */
    static Reply list(Req r) {
        r.signed("rowNumber", "lastFileID");
        Stream<Question> questions = r.state.politics.questions.stream();
        if ("2".equals(r.p("flag"))) {
            if (r.state.user(r.p("uid")) == null) {
                throw new Fail("请先登录");
            }
            questions = questions.filter(q -> q.uid.equals(r.p("uid")));
        } else {
            String column = r.p("columnId");
            questions = questions.filter(q -> !"1".equals(q.isSecrecy) && (column.isEmpty() || "0".equals(column) || column.equals(q.acceptDep)));
        }
        String type = r.p("typeId");
        return r.reply(Env.S, page(r, questions.filter(q -> type.isEmpty() || "0".equals(type) || type.equals(q.groupID))));
    }

    /** The counters of question newsId. */
    static Reply stat(Req r) {
        r.signedText(r.prefix() + r.p("newsId") + r.p("deviceID") + r.p("uid") + r.p("source"));
        Question q = question(r, r.p("newsId"));
        return r.reply(Env.S, obj("info", obj("readCount", q.readCount, "replyCount", q.replies.size(), "praiseCount", q.praiseCount)));
    }

    /** The public questions whose title or content holds keyword, and uid's own. */
    static Reply search(Req r) {
        r.signed("uid", "rowNumber", "lastFileID");
        String keyword = r.p("keyword").trim();
        if (keyword.isEmpty()) {
            throw new Fail("请输入关键词");
        }
        return r.reply(Env.O, page(r, r.state.politics.questions.stream()
                .filter(q -> !"1".equals(q.isSecrecy) || q.uid.equals(r.p("uid")))
                .filter(q -> q.title.contains(keyword) || q.content.contains(keyword))));
    }

    /** A new question of uid, who must be a user; its title and content are required. */
    static Reply submit(Req r) {
        r.signed("uid", "groupID", "regionID", "acceptDep", "title", "content", "userName", "phone", "isSecrecy", "isAnonymous");
        if (r.state.user(r.p("uid")) == null) {
            throw new Fail("请先登录");
        }
        if (r.p("title").isBlank() || r.p("content").isBlank()) {
            throw new Fail("请填写问题标题和内容");
        }
        Question q = new Question();
        q.id = r.state.politics.questions.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        q.uid = r.p("uid");
        q.groupID = r.p("groupID");
        q.regionID = r.p("regionID");
        q.acceptDep = r.p("acceptDep");
        q.title = r.p("title");
        q.content = r.p("content");
        q.userName = r.p("userName");
        q.phone = r.p("phone");
        q.isSecrecy = r.p("isSecrecy");
        q.isAnonymous = r.p("isAnonymous");
        q.videoUrl = r.p("videoUrl");
        q.audioUrl = r.p("audioUrl");
        q.createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        r.state.politics.questions.add(q);
        return r.reply(Env.S, obj("msg", "提交成功", "id", q.id));
    }

    /**
     * The politics column cards, under column cid (every politics column for "-1"); the
     * sign text is P + type + cid + deviceID + uid + source, type is not used.
     */
    static Reply columnCards(Req r) {
        r.signedText(r.prefix() + r.p("type") + r.p("cid") + r.p("deviceID") + r.p("uid") + r.p("source"));
        int cid = r.intP("cid", -1);
        List<State.Column> cards = r.state.politics.columns.stream().filter(c -> cid == -1 || c.parentID == cid).collect(Collectors.toList());
        return r.reply(Env.O, obj("success", true, "list", State.GSON.toJsonTree(cards)));
    }

    private static Question question(Req r, String id) {
        return r.state.politics.questions.stream().filter(q -> String.valueOf(q.id).equals(id)).findFirst()
                .orElseThrow(() -> new Fail("问题不存在"));
    }

    /**
     * One page of questions, newest first: only id < lastFileID when it is > 0, at most PAGE_SIZE;
     * lastFileID is then the last id sent, rowNumber the rows sent so far.
     */
    private static JsonObject page(Req r, Stream<Question> questions) {
        int last = r.intP("lastFileID", 0);
        List<Question> after = questions.filter(q -> last <= 0 || q.id < last)
                .sorted(Comparator.comparingInt((Question q) -> q.id).reversed()).collect(Collectors.toList());
        List<Question> page = after.subList(0, Math.min(PAGE_SIZE, after.size()));
        JsonArray list = new JsonArray();
        page.forEach(q -> list.add(item(q)));
        return obj("haveMore", after.size() > page.size(), "rowNumber", r.intP("rowNumber", 0) + page.size(),
                "lastFileID", page.isEmpty() ? last : page.get(page.size() - 1).id, "list", list);
    }

    /** A question as a list shows it; an anonymous asker is not named. */
    private static JsonObject item(Question q) {
        return obj("fileID", q.id, "title", q.title, "content", q.content, "userName", "1".equals(q.isAnonymous) ? "匿名" : q.userName,
                "groupID", q.groupID, "acceptDep", q.acceptDep, "createTime", q.createTime, "replyCount", q.replies.size());
    }
}
