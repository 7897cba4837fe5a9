package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Req.Env;
import server.Req.Fail;
import server.Req.Reply;

import static server.Req.obj;

/**
 * Local services, tip-offs, subscription activities, the e-paper and uploads:
 * /api/getSunColumnsDy, /api/tipOffDy, /api/modiifyTipOff, /api/getTipOffMsgDy,
 * /api/getMyTipOffsDy, /wxSubMsg/getWXMsgList, /api/getEPaperListDy and the multipart upload
 * /api/upload, whose files /files/ serves.
 */
public final class LocalServiceRoutes {
    /** The keys that TipOffPresenter and TipOffSubmitPresenter encrypt a mobile number with. */
    static final String[] PHONE_KEYS = {"PHONE_ENCRYPTION_KEY_PLACEHOLDER", "YOUR_PHONE_ENCRYPT_KEY"};
    static final Set<String> UPLOAD_TYPES = Set.of("pic", "video", "audio");

    /** A tip-off; attachment is {pics, videos, videoPics}, replies are the staff's [{userName, content, createTime}]. */
    public static final class TipOff {
        public int id, classifyID;
        public String userID, userName, phone, topic, content, createTime;
        public String location = "", longitude = "", latitude = "", reporterID = "", reporterName = "";
        public JsonObject attachment = new JsonObject();
        public List<JsonObject> replies = new ArrayList<>();
    }

    public static void install(BackendServer s) {
        s.route("/api/getSunColumnsDy", LocalServiceRoutes::sunColumns);
        s.route("/api/tipOffDy", LocalServiceRoutes::submitTipOff);
        s.route("/api/modiifyTipOff", LocalServiceRoutes::modifyTipOff);
        s.route("/api/getTipOffMsgDy", LocalServiceRoutes::tipOffMsg);
        s.route("/api/getMyTipOffsDy", LocalServiceRoutes::myTipOffs);
        s.route("/wxSubMsg/getWXMsgList", LocalServiceRoutes::wxActivities);
        s.route("/api/getEPaperListDy", LocalServiceRoutes::epapers);
        s.route("/api/upload", LocalServiceRoutes::upload);
    }

    /** Column cid of the local-service and "sun" tree and its children; the sign takes the constant "2" after cid. */
    static Reply sunColumns(Req r) {
        r.signedText(r.prefix() + r.p("cid") + "2" + r.p("deviceID") + r.p("source"));
        int cid = r.intP("cid", -1);
        State.Column column = r.state.sunColumns.stream().filter(c -> c.columnID == cid).findFirst()
                .orElseThrow(() -> new Fail("栏目不存在"));
        JsonArray children = new JsonArray();
        r.state.sunColumns.stream().filter(c -> c.parentID == cid && c.columnID != cid).forEach(c -> children.add(State.GSON.toJsonTree(c)));
        return r.reply(Env.D, obj("column", State.GSON.toJsonTree(column), "columns", children));
    }

    /** A new tip-off of userID ("0" when nobody is logged in). */
    static Reply submitTipOff(Req r) {
        r.signed("userID", "userName", "phone", "topic", "content", "attachment");
        TipOff t = new TipOff();
        fill(r, t);
        t.id = r.state.tipOffs.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        t.userID = r.p("userID");
        t.createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        t.location = r.p("location");
        t.longitude = r.p("longitude");
        t.latitude = r.p("latitude");
        t.reporterID = r.p("reporterID");
        t.reporterName = r.p("reporterName");
        r.state.tipOffs.add(t);
        return r.reply(Env.R, obj("msg", "提交成功", "id", t.id));
    }

    /** Edits tip-off id, which must be userID's. */
    static Reply modifyTipOff(Req r) {
        r.signed("id", "userID", "userName", "phone", "topic", "content", "attachment");
        TipOff t = r.state.tipOffs.stream().filter(x -> String.valueOf(x.id).equals(r.p("id"))).findFirst()
                .orElseThrow(() -> new Fail("爆料不存在"));
        if (!t.userID.equals(r.p("userID"))) {
            throw new Fail("只能修改自己的爆料");
        }
        fill(r, t);
        return r.reply(Env.R, obj("msg", "修改成功", "id", t.id));
    }

    /** The fields that a new and an edited tip-off share; the content is required. */
    private static void fill(Req r, TipOff t) {
        if (r.p("content").isBlank()) {
            throw new Fail("请填写爆料内容");
        }
        JsonObject attachment;
        try {
            attachment = r.p("attachment").isEmpty() ? new JsonObject() : JsonParser.parseString(r.p("attachment")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("附件格式错误");
        }
        t.userName = r.p("userName");
        t.phone = phone(r.p("phone"));
        t.topic = r.p("topic");
        t.content = r.p("content");
        t.classifyID = r.intP("classifyID", 0);
        t.attachment = attachment;
    }

    /** A mobile number the client encrypted, in plain; a value that no phone key turns into a mobile number is plain already. */
    private static String phone(String sent) {
        for (String key : PHONE_KEYS) {
            try {
                String plain = Crypto.decrypt(key, sent.replace(' ', '+'));
                if (plain.matches("1[3-9]\\d{9}")) {
                    return plain;
                }
            } catch (GeneralSecurityException | RuntimeException e) {
                // not encrypted with this key
            }
        }
        return sent;
    }

    /** The tip-off form's settings. */
    static Reply tipOffMsg(Req r) {
        r.signed();
        return r.reply(Env.R, r.state.tipOffSettings.deepCopy());
    }

    /** Page (from 1) of size of key's tip-offs, newest first; type 0 is every kind, else a classifyID. */
    static Reply myTipOffs(Req r) {
        r.signed("key", "type", "page", "size");
        if (r.state.user(r.p("key")) == null) {
            throw new Fail("请先登录");
        }
        int type = r.intP("type", 0);
        int size = Math.max(1, r.intP("size", 20));
        int page = Math.max(1, r.intP("page", 1));
        JsonArray list = new JsonArray();
        r.state.tipOffs.stream().filter(t -> t.userID.equals(r.p("key")) && (type == 0 || t.classifyID == type))
                .sorted(Comparator.comparingInt((TipOff t) -> t.id).reversed()).skip((long) (page - 1) * size).limit(size)
                .forEach(t -> {
                    JsonArray replies = new JsonArray();
                    t.replies.forEach(replies::add);
                    list.add(obj("id", t.id, "userID", t.userID, "userName", t.userName, "topic", t.topic, "content", t.content,
                            "classifyID", t.classifyID, "location", t.location, "createTime", t.createTime,
                            "attachment", t.attachment, "replies", replies));
                });
        return r.reply(Env.D, obj("list", list));
    }

    /** The subscription activities (plain, no token). */
    static Reply wxActivities(Req r) {
        JsonArray list = new JsonArray();
        r.state.wxActivities.forEach(list::add);
        return r.reply(Env.R, obj("list", list));
    }

    /** The e-paper's issues with their pages, newest first. */
    static Reply epapers(Req r) {
        r.signed();
        JsonArray list = new JsonArray();
        r.state.epapers.forEach(list::add);
        return r.reply(Env.R, obj("list", list));
    }

    /**
     * A multipart POST with type ("pic", "video" or "audio") and file; the file is kept
     * in the state and served at the URL answered.
     */
    static Reply upload(Req r) {
        Map<String, Part> parts = parts(r);
        Part file = parts.get("file");
        Part type = parts.get("type");
        if (file == null || file.filename() == null || file.bytes().length == 0) {
            throw new Fail("缺少文件");
        }
        if (type == null || !UPLOAD_TYPES.contains(new String(type.bytes(), StandardCharsets.UTF_8))) {
            throw new Fail("不支持的文件类型");
        }
        String name = "uploads/" + (r.state.files.size() + 1) + "-" + file.filename().replaceAll("[^A-Za-z0-9._-]", "_");
        State.StoredFile stored = new State.StoredFile();
        String guessed = URLConnection.guessContentTypeFromName(file.filename());
        stored.type = guessed != null ? guessed : "application/octet-stream";
        stored.base64 = Base64.getEncoder().encodeToString(file.bytes());
        r.state.files.put(name, stored);
        return Reply.json(obj("success", true, "msg", "上传成功", "url", r.base() + "files/" + name));
    }

    record Part(String filename, byte[] bytes) {
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, Part> parts(Req r) {
        String contentType = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        int b = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/") || b < 0) {
            throw new Fail("请以multipart上传");
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = r.raw;
        Map<String, Part> parts = new HashMap<>();
        for (int at = indexOf(raw, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length + 2;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(raw, delimiter, headersEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(raw, start, headersEnd - start, StandardCharsets.UTF_8);
            parts.put(attribute(headers, "name"), new Part(attribute(headers, "filename"), Arrays.copyOfRange(raw, headersEnd + 4, next - 2)));
            at = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
