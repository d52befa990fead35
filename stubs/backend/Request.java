/* Part of the backend replacement (see Backend): one request's fields, from its query, form or JSON body. */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {
    public final String method;
    private final Map<String, String> fields = new HashMap<>();
    private JSONObject json;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                json = new JSONObject(trimmed);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, json.optString(key));
                }
            } catch (org.json.JSONException e) {
                // Not JSON after all: the request has no body fields.
            }
        } else if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body);
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.put(key, value);
        }
    }

    /** A field of the query, form or JSON body; "" when it is missing. */
    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    /** The JSON body, or null when the body is not JSON. */
    public JSONObject json() {
        return json;
    }
}
