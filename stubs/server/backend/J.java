package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A JSON object of the stand-in: keys in the app's PascalCase, values String/Long/Double/Boolean/J/List. */
public class J extends LinkedHashMap<String, Object> {

    public J() {
    }

    public J(Map<String, Object> m) {
        super(m);
    }

    /** new J().with("A", 1).with("B", "x") */
    public J with(String k, Object v) {
        put(k, v);
        return this;
    }

    public static J of(Object... kv) {
        J j = new J();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    public String s(String k) {
        Object v = get(k);
        return v == null ? null : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : v.toString();
    }

    public long l(String k) {
        Object v = get(k);
        return v == null || "".equals(v) ? 0 : v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(v.toString());
    }

    public int i(String k) {
        return (int) l(k);
    }

    public double d(String k) {
        Object v = get(k);
        return v == null || "".equals(v) ? 0 : v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
    }

    public boolean b(String k) {
        Object v = get(k);
        return v instanceof Boolean ? (Boolean) v : v != null && !"0".equals(s(k)) && !"false".equals(s(k)) && !"".equals(v);
    }

    public J j(String k) {
        return (J) get(k);
    }

    @SuppressWarnings("unchecked")
    public List<J> list(String k) {
        Object v = get(k);
        if (v == null) put(k, v = new ArrayList<J>());
        return (List<J>) v;
    }

    /** A shallow copy, the usual way to build a reply out of stored data. */
    public J copy() {
        return new J(this);
    }

    /** Parses JSON text; integers become Long, other numbers Double, objects J, arrays ArrayList. */
    public static Object parse(String json) {
        return conv(JsonParser.parseString(json));
    }

    static Object conv(JsonElement e) {
        if (e.isJsonObject()) {
            J j = new J();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) j.put(en.getKey(), conv(en.getValue()));
            return j;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(conv(x));
            return l;
        }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }
}
