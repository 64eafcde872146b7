// Part of the local stand-in server (see StandInServer): a small JSON reader and writer for the
// Parse stand-in and the data files, so that the server needs nothing beyond the JDK.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Json {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Objects become LinkedHashMaps, arrays ArrayLists, integers Longs, other numbers Doubles. */
    static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.value();
        if (json.skip() != text.length()) {
            throw new IllegalArgumentException("trailing text at " + json.i);
        }
        return value;
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private char next() {
        skip();
        return s.charAt(i++);
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            if (s.charAt(skip()) == '}') {
                i++;
                return map;
            }
            do {
                if (next() != '"') {
                    throw new IllegalArgumentException("key expected at " + i);
                }
                String key = string();
                if (next() != ':') {
                    throw new IllegalArgumentException(": expected at " + i);
                }
                map.put(key, value());
                c = next();
            } while (c == ',');
            if (c != '}') {
                throw new IllegalArgumentException("} expected at " + i);
            }
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            if (s.charAt(skip()) == ']') {
                i++;
                return list;
            }
            do {
                list.add(value());
                c = next();
            } while (c == ',');
            if (c != ']') {
                throw new IllegalArgumentException("] expected at " + i);
            }
            return list;
        }
        if (c == '"') {
            return string();
        }
        i--;
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        Matcher m = NUMBER.matcher(s).region(i, s.length());
        if (!m.lookingAt()) {
            throw new IllegalArgumentException("value expected at " + i);
        }
        i = m.end();
        return m.group(1) == null && m.group(2) == null ? (Object) Long.valueOf(m.group()) : Double.valueOf(m.group());
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c == '\\') {
                c = s.charAt(i++);
                switch (c) {
                    case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    default: break;
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    static String write(Object value) {
        StringBuilder b = new StringBuilder();
        write(b, value);
        return b.toString();
    }

    private static void write(StringBuilder b, Object value) {
        if (value instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (b.charAt(b.length() - 1) != '{') {
                    b.append(',');
                }
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (value instanceof List) {
            b.append('[');
            for (Object item : (List<?>) value) {
                if (b.charAt(b.length() - 1) != '[') {
                    b.append(',');
                }
                write(b, item);
            }
            b.append(']');
        } else if (value instanceof String) {
            b.append('"');
            for (char c : ((String) value).toCharArray()) {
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
            b.append(value);
        }
    }
}
