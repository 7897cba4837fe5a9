package server;

import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.Req.Env;
import server.Req.Fail;
import server.Req.Reply;

import static server.Req.obj;

/**
 * Web pages, article texts, stats, events and the IP location:
 * /api/eventPro, /api/getArticleStatDy, /api/appIPLBSAddress, /api/getArticle,
 * /api/getOSSArticle, and the H5 pages that the app's web views open: /h5/invite,
 * /uc/ruleDefine and /invitecode_share, the local-service page /h5/service (whose links the
 * app's web clients intercept) and /h5/tokenSign, where a page checks the token sign the app gave it;
 * the user's pages /myScore, /wenjuan/myCoupon, /my_ask, /myactivity, /myReward, and the
 * static pages of state.staticPages (the terms, the stand-ins of the outside shop and malls).
 */
public final class WebPageRoutes {
    public static void install(BackendServer s) {
        s.route("/api/eventPro", WebPageRoutes::event);
        s.route("/api/getArticleStatDy", WebPageRoutes::stat);
        s.route("/api/appIPLBSAddress", WebPageRoutes::ipLocation);
        s.route("/api/getArticle", WebPageRoutes::articleText);
        s.route("/api/getOSSArticle", WebPageRoutes::articleFile);
        s.route("/h5/invite", WebPageRoutes::invitePage);
        s.route("/uc/ruleDefine", WebPageRoutes::rulesPage);
        s.route("/invitecode_share", WebPageRoutes::inviteSharePage);
        s.route("/h5/service", WebPageRoutes::servicePage);
        s.route("/h5/tokenSign", WebPageRoutes::tokenSign);
        s.route("/myScore", WebPageRoutes::scorePage);
        s.route("/wenjuan/myCoupon", WebPageRoutes::couponPage);
        s.route("/my_ask", WebPageRoutes::askPage);
        s.route("/myactivity", WebPageRoutes::activityPage);
        s.route("/myReward", WebPageRoutes::rewardPage);
        s.state().staticPages.keySet().forEach(path -> s.route(path, WebPageRoutes::staticPage));
    }

    private static State.Article article(Req r, String param) {
        String id = r.p(param).replaceAll("_.*", "");
        State.Article a = id.matches("\\d+") ? r.state.article(Integer.parseInt(id)) : null;
        if (a == null) {
            throw new Fail("文章不存在");
        }
        return a;
    }

    private static Set<String> set(java.util.Map<String, Set<String>> sets, int fileID) {
        return sets.computeIfAbsent(String.valueOf(fileID), k -> new LinkedHashSet<>());
    }

    /** The article's counts, and whether uid likes and collects it. */
    private static JsonObject counts(Req r, State.Article a, String uid) {
        return obj("id", String.valueOf(a.fileID), "readCount", a.readCount, "likeCount", a.likeCount, "shareCount", a.shareCount,
                "collectCount", a.collectCount, "commentCount", a.commentCount,
                "isLike", !uid.isEmpty() && set(r.state.articleLikes, a.fileID).contains(uid),
                "isCollect", !uid.isEmpty() && set(r.state.articleCollects, a.fileID).contains(uid));
    }

    /**
     * A news event: eventType "1" read, "2" like, "6" collect (a second one takes it back), "9" share.
     * Video events sign videoType + progress + videoDuration after eventType.
     */
    static Reply event(Req r) {
        String progress = r.params.containsKey("recordProgress") ? r.p("recordProgress") : r.p("videoProgress");
        String video = r.params.containsKey("videoType") ? r.p("videoType") + progress + r.p("videoDuration") : "";
        r.signedText(r.prefix() + r.p("uid") + r.p("id") + r.p("type") + r.p("eventType") + video + r.p("deviceID") + r.p("source"));
        State.Article a = article(r, "id");
        String uid = "0".equals(r.p("uid")) ? "" : r.p("uid");
        switch (r.p("eventType")) {
            case "1" -> a.readCount++;
            case "2" -> {
                if (uid.isEmpty() || set(r.state.articleLikes, a.fileID).add(uid)) {
                    a.likeCount++;
                }
            }
            case "6" -> {
                if (uid.isEmpty()) {
                    throw new Fail("请先登录");
                }
                Set<String> collects = set(r.state.articleCollects, a.fileID);
                if (collects.add(uid)) {
                    a.collectCount++;
                } else {
                    collects.remove(uid);
                    a.collectCount--;
                }
            }
            case "9" -> a.shareCount++;
            default -> throw new Fail("事件类型错误");
        }
        JsonObject c = counts(r, a, uid);
        JsonObject reply = c.deepCopy();
        reply.add("info", c);
        return r.reply(Env.R, reply);
    }

    /** An article's counts: the sign text is P + articleId + deviceID + uid + source. */
    static Reply stat(Req r) {
        r.signedText(r.prefix() + r.p("articleId") + r.p("deviceID") + r.p("uid") + r.p("source"));
        State.Article a = article(r, "articleId");
        return r.reply(Env.R, counts(r, a, "0".equals(r.p("uid")) ? "" : r.p("uid")));
    }

    /** The caller's IP looked up in state.ipLocations (prefix match); plain answer without msg. */
    static Reply ipLocation(Req r) throws Exception {
        r.signed();
        InetAddress address = r.ex.getRemoteAddress().getAddress();
        String ip = address.getHostAddress();
        for (JsonObject row : r.state.ipLocations) {
            String prefix = row.get("prefix").getAsString();
            if (ip.startsWith(prefix) || (address.isLoopbackAddress() && "loopback".equals(prefix))) {
                return r.reply(Env.D, obj("province", row.get("province"), "nation", row.get("nation"), "city", row.get("city"),
                        "district", row.get("district"), "ip", ip));
            }
        }
        throw new Fail("无法定位该IP");
    }

    /** The article as JSON text, not signed. */
    static Reply articleText(Req r) {
        State.Article a = article(r, "aid");
        return Reply.json(obj("fileID", a.fileID, "columnID", a.columnID, "title", a.title, "abstract", a.summary,
                "publishTime", a.publishTime, "source", a.source, "content", a.content, "readCount", a.readCount));
    }

    /** The article file, as /article/<fileID>.js serves it. */
    static Reply articleFile(Req r) {
        State.Article a = article(r, "aid");
        JsonObject json = obj("fileID", a.fileID, "title", a.title, "abstract", a.summary, "publishTime", a.publishTime,
                "source", a.source, "content", a.content.replace("<", "&lt;").replace(">", "&gt;"));
        return Reply.text("var gArticleJson = " + State.GSON.toJson(json) + "\n", "application/javascript; charset=utf-8");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply page(String title, String body) {
        return Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>", "text/html; charset=utf-8");
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
    }

    /** The user's invite code and count, with the links that store, share and activate it. */
    static Reply invitePage(Req r) {
        State.User u = r.state.user(r.p("uid"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return page("邀请好友", "<p>我的邀请码：" + esc(u.inviteCode) + "</p><p>已邀请 " + u.inviteNum + " 人</p>"
                + link("xkyapp://sendCode?code=" + enc(u.inviteCode), "保存邀请码")
                + link("xkyapp://userShare?type=1&code=" + enc(u.inviteCode) + "&imgUrl=", "分享邀请码")
                + link("xkyapp://activateInvite", "激活邀请")
                + link("xkyapp://jifenrule", "积分规则")
                + link("xkyapp://webjifen", "积分商城"));
    }

    /** The points rules. */
    static Reply rulesPage(Req r) {
        StringBuilder rules = new StringBuilder("<ul>");
        r.state.pointRules.forEach(rule -> rules.append("<li>").append(esc(rule)).append("</li>"));
        return page("积分规则", rules.append("</ul>").toString());
    }

    /** The page a shared invite code opens. */
    static Reply inviteSharePage(Req r) {
        State.User u = r.state.users.stream().filter(x -> r.p("code").equals(x.inviteCode)).findFirst().orElse(null);
        if (u == null) {
            throw new Fail("邀请码不存在");
        }
        return page("邀请码", "<p>" + esc(u.nickName) + " 邀请您加入，邀请码：" + esc(u.inviteCode) + "</p>");
    }

    /**
     * A local service from state.h5Services: its share, phone, map and payment links, the location
     * and token-sign requests, the points links, and the next service (an ordinary page link).
     */
    static Reply servicePage(Req r) {
        int id = r.intP("id", 1);
        JsonObject s = r.state.h5Services.stream().filter(x -> x.get("id").getAsInt() == id).findFirst()
                .orElseThrow(() -> new Fail("服务不存在"));
        String name = s.get("name").getAsString(), place = s.get("place").getAsString(), order = s.get("id").getAsString();
        String self = r.base() + "h5/service?id=" + id;
        JsonObject next = r.state.h5Services.get((r.state.h5Services.indexOf(s) + 1) % r.state.h5Services.size());
        return page(name, "<p>" + esc(s.get("description").getAsString()) + "</p>"
                + link("xkyapp://appShare?title=" + enc(name) + "&content=" + enc(place) + "&url=" + enc(self), "分享")
                + link("tel:" + s.get("phone").getAsString(), "拨打电话")
                + link("baidumap://map/place/search?query=" + enc(place) + "&region=" + enc(s.get("city").getAsString()) + "&src=", "百度地图")
                + link("androidamap://poi?sourceApplication=softname&keywords=" + enc(place) + "&dev=0", "高德地图")
                + link("weixin://wap/pay?prepayid=" + order, "微信支付")
                + link("alipays://platformapi/startapp?appId=20000067&orderId=" + order, "支付宝支付")
                + link("upwrp://pay?orderId=" + order, "云闪付")
                + link("xkyapp://getLocationInfo", "提供我的位置")
                + link("xkyapp://getAccountTokenSign//?str=" + enc(name), "登录服务")
                + link("xkyapp://jifenrule", "积分规则")
                + link(r.base() + "h5/service?id=" + next.get("id").getAsString(), next.get("name").getAsString()));
    }

    /** The page's user: uid, which a signed page must sign as sign(signKey, sid + uid). */
    private static State.User pageUser(Req r, boolean signed) {
        State.User u = r.state.user(r.p("uid"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        if (signed && !Crypto.verify(r.state.site.signKey, r.state.site.sid + r.p("uid"), r.p("sign"))) {
            throw new Fail("签名错误");
        }
        return u;
    }

    /** The rows of the list that belong to the user. */
    private static Stream<JsonObject> rowsOf(List<JsonObject> rows, State.User u) {
        return rows.stream().filter(x -> x.get("uid").getAsInt() == u.uid);
    }

    /** A list of lines, or the text that says it is empty. */
    private static String list(Stream<String> lines, String none) {
        String items = lines.map(l -> "<li>" + esc(l) + "</li>").collect(Collectors.joining());
        return items.isEmpty() ? "<p>" + esc(none) + "</p>" : "<ul>" + items + "</ul>";
    }

    /** The user's points and their history (the page is not signed). */
    static Reply scorePage(Req r) {
        State.User u = pageUser(r, false);
        return page("我的积分", "<p>" + esc(u.nickName) + " 的积分：" + u.scores + "</p>" + list(rowsOf(r.state.scoreRecords, u).map(x ->
                String.format("%s %s %+d", x.get("time").getAsString(), x.get("reason").getAsString(), x.get("points").getAsInt())), "暂无积分记录"));
    }

    /** The user's coupons. */
    static Reply couponPage(Req r) {
        State.User u = pageUser(r, true);
        return page("我的兑换券", list(rowsOf(r.state.coupons, u).map(x -> x.get("title").getAsString() + " 券码 " + x.get("code").getAsString()
                + " 有效期至 " + x.get("validUntil").getAsString()), "暂无兑换券"));
    }

    /** The questions that the user asked on the Q&A boards, with their answers. */
    static Reply askPage(Req r) {
        State.User u = pageUser(r, true);
        return page("我的问答", list(r.state.questions.stream().filter(q -> q.uid == u.uid).map(q -> "问：" + q.content
                + q.answers.stream().map(a -> " 答（" + a.get("userName").getAsString() + "）：" + a.get("content").getAsString())
                .collect(Collectors.joining())), "暂无提问"));
    }

    /**
     * The subscription activities that the user joined, and an upload link: the app's bridge
     * uploads what is picked and hands its URL to uploadFileCallback, which shows the picture.
     */
    static Reply activityPage(Req r) {
        State.User u = pageUser(r, true);
        List<Integer> joined = r.state.activitySignups.getOrDefault(String.valueOf(u.uid), List.of());
        return page("我的活动", list(r.state.wxActivities.stream().filter(a -> joined.contains(a.get("id").getAsInt()))
                .map(a -> a.get("title").getAsString()), "暂无活动")
                + link("javascript:thrid_link_app.uploadFile('pic')", "上传活动照片")
                + "<script>function uploadFileCallback(type, url) { var img = document.createElement('img'); img.src = url;"
                + " document.body.appendChild(img); }</script>");
    }

    /**
     * The user's remuneration, as getUserBaseInfoDy and a login report it: its unit, the amount not
     * yet applied for, and the user's /myReward page, signed as the coupons page.
     */
    static JsonObject userReward(Req r, State.User u) {
        String sid = r.state.site.sid;
        int open = rowsOf(r.state.rewardRecords, u).filter(x -> !x.get("applied").getAsBoolean()).mapToInt(x -> x.get("amount").getAsInt()).sum();
        return obj("rewardUnit", r.state.rewardUnit, "canApplyRewardCount", String.valueOf(open), "userRewardUrl",
                r.base() + "myReward?sid=" + sid + "&uid=" + u.uid + "&sign=" + Crypto.sign(r.state.site.signKey, sid + u.uid));
    }

    /** The user's remuneration records. */
    static Reply rewardPage(Req r) {
        State.User u = pageUser(r, true);
        return page("我的稿酬", list(rowsOf(r.state.rewardRecords, u).map(x -> x.get("time").getAsString() + " " + x.get("title").getAsString()
                + " " + x.get("amount").getAsInt() + r.state.rewardUnit + (x.get("applied").getAsBoolean() ? " 已申请" : "")), "暂无稿酬"));
    }

    /** A page of state.staticPages: its title and text. */
    static Reply staticPage(Req r) {
        JsonObject p = r.state.staticPages.get(r.path);
        return page(p.get("title").getAsString(), "<p>" + esc(p.get("text").getAsString()) + "</p>");
    }

    /** Whether sign = sign(token, str) with a token this server issued and that has not expired. */
    static Reply tokenSign(Req r) {
        State.Token t = r.state.tokens.get(r.p("token"));
        boolean ok = t != null && t.expiresAt > System.currentTimeMillis() && Crypto.verify(r.p("token"), r.p("str"), r.p("sign"));
        return Reply.json(obj("success", ok, "msg", ok ? "验证成功" : "签名错误"));
    }

    /**
     * getColumnsDy's channel type: the client reads it as a number (ColumnsResponse.ChannelBean.type), the
     * code of the column's style as ExchangeColumnBean maps the names (新闻/专题库 201, 读报 102,
     * 报料 109, 服务 103), else 0.
     */
    static int channelType(String style) {
        return switch (String.valueOf(style)) {
            case "新闻", "专题库" -> 201;
            case "读报" -> 102;
            case "报料" -> 109;
            case "服务" -> 103;
            default -> 0;
        };
    }
}
