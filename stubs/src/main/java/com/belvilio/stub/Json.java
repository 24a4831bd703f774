// Part of the stand-in for the SDK's own server (SdkServer): a small JSON reader and writer, as the JDK has none.
// It reads the JSON inside the guest and mail tokens and the Play purchase data, and writes the server's answers.
package com.belvilio.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Map (objects), List, String, Double, Boolean or null; throws IllegalArgumentException on bad text. */
    static Object parse(String text) {
        Json j = new Json(text);
        Object v = j.value();
        j.space();
        if (j.i != text.length()) {
            throw new IllegalArgumentException("text after JSON at " + j.i);
        }
        return v;
    }

    /** The object in text, or an empty map when text is not a JSON object. */
    static Map<String, Object> parseObject(String text) {
        try {
            Object v = parse(text);
            if (v instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) v;
                return m;
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        return new LinkedHashMap<String, Object>();
    }

    private void space() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
    }

    private char next() {
        space();
        if (i >= s.length()) {
            throw new IllegalArgumentException("JSON ends early");
        }
        return s.charAt(i);
    }

    private void expect(char c) {
        if (next() != c) {
            throw new IllegalArgumentException("expected " + c + " at " + i);
        }
        i++;
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            i++;
            if (next() == '}') {
                i++;
                return m;
            }
            do {
                expect('"');
                String key = string();
                expect(':');
                m.put(key, value());
            } while (more('}'));
            return m;
        } else if (c == '[') {
            List<Object> l = new ArrayList<Object>();
            i++;
            if (next() == ']') {
                i++;
                return l;
            }
            do {
                l.add(value());
            } while (more(']'));
            return l;
        } else if (c == '"') {
            i++;
            return string();
        } else if (s.startsWith("true", i)) {
            i += 4;
            return Boolean.TRUE;
        } else if (s.startsWith("false", i)) {
            i += 5;
            return Boolean.FALSE;
        } else if (s.startsWith("null", i)) {
            i += 4;
            return null;
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        return Double.valueOf(s.substring(start, i));
    }

    private boolean more(char close) {
        char c = next();
        i++;
        if (c == ',') {
            return true;
        } else if (c == close) {
            return false;
        }
        throw new IllegalArgumentException("expected , or " + close + " at " + (i - 1));
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = s.charAt(i++);
            if (c == '"') {
                return b.toString();
            } else if (c != '\\') {
                b.append(c);
                continue;
            }
            c = s.charAt(i++);
            switch (c) {
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 't': b.append('\t'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                default: b.append(c);
            }
        }
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                b.append(sep);
                write(b, o);
                sep = ",";
            }
            b.append(']');
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        } else {
            b.append(v);
        }
    }
}
