package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * One request: its parameters (the query merged with an urlencoded or JSON body; the body wins),
 * the protocol checks of a signed route, and the reply envelopes.
 */
public final class Req {
    /** How a reply is shaped. Any reply to a call that passed the token check is encrypted. */
    public enum Env {
        /** requestSigned: success and msg both present (msg defaults to ""). */
        R,
        /** requestWithSign: success and msg both present. */
        W,
        /** success and msg both required. */
        S,
        /** the data must not carry msg: msg is removed. */
        D,
        /** the object as it is (success optional or not read). */
        O,
        /** success and msg, never encrypted: for callers that read the raw body. */
        PLAIN
    }

    /** A logical error: sent plain as {"success":false,"msg":msg}, HTTP 200. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Fail(String msg) {
            super(msg);
        }
    }

    public record Reply(int status, String type, byte[] body) {
        public static Reply json(JsonElement e) {
            return text(State.GSON.toJson(e), "application/json; charset=utf-8");
        }

        public static Reply text(String text, String type) {
            return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }

        public static Reply fail(String msg) {
            return json(obj("success", false, "msg", msg));
        }
    }

    public final HttpExchange ex;
    public final State state;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The JSON body when there is one, else an empty object. */
    public JsonObject json = new JsonObject();
    /** Set by signed(): the token checked; replies are then encrypted with nonce + deviceID. */
    public String token;
    /** The request body as sent (a multipart upload is read from it). */
    public final byte[] raw;

    Req(HttpExchange ex, State state) throws IOException {
        this.ex = ex;
        this.state = state;
        this.path = ex.getRequestURI().getPath();
        parse(ex.getRequestURI().getRawQuery(), false);
        raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || body.startsWith("{")) {
            JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            if (e.isJsonObject()) {
                json = e.getAsJsonObject();
                for (Entry<String, JsonElement> m : json.entrySet()) {
                    JsonElement v = m.getValue();
                    params.put(m.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
                }
            }
        } else if (!type.contains("multipart")) {
            parse(body, true);
        }
    }

    /**
     * A query is decoded with '+' kept as '+' (the client concatenates raw values, and Base64 signs
     * carry '+'); a form body is decoded as a form.
     */
    private void parse(String raw, boolean form) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(decode(i < 0 ? pair : pair.substring(0, i), form), decode(i < 0 ? "" : pair.substring(i + 1), form));
            }
        }
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A parameter, "" when absent. */
    public String p(String name) {
        return params.getOrDefault(name, "");
    }

    public int intP(String name, int otherwise) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A header; an absent one reads "null", as Retrofit drops a null header whose null the client signed. */
    public String header(String name) {
        return String.valueOf(ex.getRequestHeaders().getFirst(name));
    }

    /** This server's base as the client reached it: "http://host:port/". */
    public String base() {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
    }

    /** P: tenant+nonce+timeStamp+version from the headers, appVersion+resVersion from the site. */
    public String prefix() {
        return header("tenant") + header("nonce") + header("timeStamp") + header("version") + state.site.appVersion + state.site.resVersion;
    }

    /** The checks of a signed route whose sign text is P + the named parameters + deviceID + source. */
    public void signed(String... fields) {
        StringBuilder text = new StringBuilder();
        for (String f : fields) {
            text.append(p(f));
        }
        signedText(prefix() + text + p("deviceID") + p("source"));
    }

    /**
     * The checks of a signed route with the whole sign text given: the tenant, then the token
     * (known, unexpired, issued to this deviceID), then sign against K(token, path).
     */
    public void signedText(String text) {
        if (!state.site.tenant.equals(header("tenant"))) {
            throw new Fail("租户已到期");
        }
        String t = ex.getRequestHeaders().getFirst("token");
        if (state.validToken(t, p("deviceID")) == null) {
            throw new Fail(state.site.tokenError);
        }
        if (!Crypto.verify(Crypto.signKey(t, path), text, p("sign"))) {
            throw new Fail("签名错误");
        }
        token = t;
    }

    /**
     * The reply in envelope env. After signed() it goes out as {"success":..,"msg":..,"encrypt":
     * Base64 cipher of the whole reply, key nonce + deviceID}, success and msg copied only when
     * the reply has them; otherwise as it is.
     */
    public Reply reply(Env env, JsonObject data) {
        JsonObject body = new JsonObject();
        if (env != Env.O) {
            body.add("success", data.has("success") ? data.get("success") : new JsonPrimitive(true));
            if (env != Env.D) {
                body.add("msg", data.has("msg") ? data.get("msg") : new JsonPrimitive(""));
            }
        }
        for (Entry<String, JsonElement> e : data.entrySet()) {
            if (!(env == Env.D && e.getKey().equals("msg"))) {
                body.add(e.getKey(), e.getValue());
            }
        }
        if (token == null || env == Env.PLAIN) {
            return Reply.json(body);
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"success", "msg"}) {
            if (body.has(k)) {
                out.add(k, body.get(k));
            }
        }
        out.addProperty("encrypt", Crypto.encrypt(header("nonce") + p("deviceID"), State.GSON.toJson(body)));
        return Reply.json(out);
    }

    /** A JSON object from name, value pairs (String, Number, Boolean or JsonElement values). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement e) {
                o.add(k, e);
            } else if (v instanceof Number n) {
                o.addProperty(k, n);
            } else if (v instanceof Boolean b) {
                o.addProperty(k, b);
            } else {
                o.addProperty(k, v == null ? "" : v.toString());
            }
        }
        return o;
    }
}
