package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.RecordedRequest;

/** One request to the stand-in: its path, the id after the route, its parameters and uploaded files. */
public class Req {
    public final MallServer s;
    public final RecordedRequest raw;
    /** host (without port) and path (without query) */
    public final String host, path;
    /** what follows a route ending in "/", e.g. the id in /Api/Products/Details/12 */
    public String tail = "";
    /** query, form and multipart fields together; names are matched ignoring case, as the real server did */
    public final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** multipart files: field name -> bytes; their file names go into p as "name.filename" */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(MallServer s, RecordedRequest r) {
        this.s = s;
        raw = r;
        String u = r.getRequestLine().split(" ")[1], h = r.getHeader("Host");
        if (u.startsWith("http://") || u.startsWith("https://")) {    // a proxy request carries the whole URL
            int a = u.indexOf("//") + 2, b = u.indexOf('/', a);
            h = u.substring(a, b < 0 ? u.length() : b);
            u = b < 0 ? "/" : u.substring(b);
        }
        host = h == null ? "" : h.replaceAll(":\\d+$", "");
        int q = u.indexOf('?');
        path = q < 0 ? u : u.substring(0, q);
        if (q >= 0) form(u.substring(q + 1).replace('?', '&'));
        String type = r.getHeader("Content-Type");
        if (type == null) type = "";
        if (type.startsWith("multipart/")) multipart(r.getBody().readByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        else if (r.getBodySize() > 0) form(r.getBody().readUtf8());
    }

    private void form(String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int e = part.indexOf("\r\n\r\n");
            if (e < 0) continue;
            String head = part.substring(0, e);
            String content = part.substring(e + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) {
                files.put(name, bytes);
                p.put(name + ".filename", file);
            } else p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** a parameter, null when absent */
    public String get(String k) {
        return p.get(k);
    }

    /** a parameter, or def when absent or empty */
    public String get(String k, String def) {
        String v = p.get(k);
        return v == null || v.isEmpty() ? def : v;
    }

    public long l(String k, long def) {
        String v = get(k, null);
        try {
            return v == null ? def : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int i(String k, int def) {
        return (int) l(k, def);
    }

    public double d(String k, double def) {
        String v = get(k, null);
        return v == null ? def : Double.parseDouble(v);
    }

    /** a required parameter: refuses the call when it is missing */
    public String need(String k, String msg) {
        String v = get(k, null);
        if (v == null) throw new MallServer.Fail(msg);
        return v;
    }

    /** the id after the route (e.g. /Details/12), or else the given parameter */
    public long id(String param) {
        return tail.matches("\\d+") ? Long.parseLong(tail) : l(param, 0);
    }

    public String header(String k) {
        return raw.getHeader(k);
    }

    /** the logged-in user by Token (or by DevIdentity when no Token is sent), else refuses with "未登录" */
    public J user() {
        J u = userOrNull();
        if (u == null) throw new MallServer.Fail(MallServer.NOT_LOGGED_IN, "未登录或登录已过期，请重新登录");
        return u;
    }

    /** the logged-in user, or null for a guest */
    public J userOrNull() {
        String t = get("Token", null);
        if (t != null) return s.db.tokens.get(t);
        String d = get("DevIdentity", null);
        return d == null ? null : s.db.bySso.get(d);
    }
}
