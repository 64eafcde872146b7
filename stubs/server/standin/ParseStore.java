// Part of the local stand-in server (see StandInServer): stands in for the Parse Server REST API that
// the Parse Android SDK calls for the account class (the back end of the app's sign-in: a plain
// stand-in). Objects live in memory with generated objectIds; routes under /parse/:
//   POST classes/<Class>                       create -> 201 {objectId, createdAt}
//   POST classes/<Class> {"_method":"GET",…}   find (the SDK sends queries this way: where is the
//                                              equality constraints as JSON text, limit)
//   PUT classes/<Class>/<objectId>             update (-> {updatedAt})
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

final class ParseStore {
    /** The application id this server is configured with (the app's Constant.PARSE_SERVER_APPID). */
    static final String APP_ID = "lockscreen";
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Map<String, Map<String, Map<String, Object>>> classes = new HashMap<>();
    private static final Random random = new Random();

    @SuppressWarnings("unchecked")
    static synchronized void handle(HttpExchange ex, String path, String body) throws Exception {
        if (!APP_ID.equals(ex.getRequestHeaders().getFirst("X-Parse-Application-Id"))) {
            StandInServer.sendJson(ex, 403, "{\"error\":\"unauthorized\"}");
            return;
        }
        String[] parts = path.split("/");
        if (parts.length < 2 || parts.length > 3 || !parts[0].equals("classes")) {
            StandInServer.sendJson(ex, 404, error(119, "unsupported route " + path));
            return;
        }
        Map<String, Object> params = body.isBlank() ? new LinkedHashMap<>() : (Map<String, Object>) Json.parse(body);
        Object override = params.remove("_method");
        String method = override != null ? override.toString() : ex.getRequestMethod();
        Map<String, Map<String, Object>> objects = classes.computeIfAbsent(parts[1], k -> new LinkedHashMap<>());
        String now = now();
        if (parts.length == 2 && method.equals("GET")) {
            StandInServer.sendJson(ex, 200, Json.write(Map.of("results", find(objects, params))));
        } else if (parts.length == 2 && method.equals("POST")) {
            String id;
            do {
                StringBuilder b = new StringBuilder();
                for (int n = 0; n < 10; n++) {
                    b.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
                }
                id = b.toString();
            } while (objects.containsKey(id));
            Map<String, Object> object = new LinkedHashMap<>();
            object.put("objectId", id);
            object.put("createdAt", now);
            object.put("updatedAt", now);
            set(object, params);
            objects.put(id, object);
            StandInServer.sendJson(ex, 201, Json.write(Map.of("objectId", id, "createdAt", now)));
        } else if (parts.length == 3 && objects.containsKey(parts[2]) && method.equals("PUT")) {
            Map<String, Object> object = objects.get(parts[2]);
            set(object, params);
            object.put("updatedAt", now);
            StandInServer.sendJson(ex, 200, Json.write(Map.of("updatedAt", now)));
        } else if (parts.length == 3) {
            StandInServer.sendJson(ex, 404, error(101, "Object not found."));
        } else {
            StandInServer.sendJson(ex, 400, error(107, "unsupported method " + method));
        }
    }

    /** Objects whose fields equal every key of "where", at most "limit" (100 by default). */
    @SuppressWarnings("unchecked")
    private static List<Object> find(Map<String, Map<String, Object>> objects, Map<String, Object> params) {
        Object where = params.get("where");
        Map<String, Object> constraints = where == null ? Map.of() : (Map<String, Object>) Json.parse((String) where);
        int limit = Integer.parseInt(String.valueOf(params.getOrDefault("limit", "100")));
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> object : objects.values()) {
            boolean match = true;
            for (Map.Entry<String, Object> c : constraints.entrySet()) {
                match &= Objects.equals(object.get(c.getKey()), c.getValue());
            }
            if (match && results.size() < limit) {
                results.add(object);
            }
        }
        return results;
    }

    /** Sets each field the SDK sent (dates stay in Parse's {"__type":"Date","iso":…} form). */
    private static void set(Map<String, Object> object, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (!e.getKey().equals("objectId") && !e.getKey().equals("createdAt") && !e.getKey().equals("updatedAt")) {
                object.put(e.getKey(), e.getValue());
            }
        }
    }

    private static String error(int code, String message) {
        return Json.write(Map.of("code", code, "error", message));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
