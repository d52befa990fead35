/* Part of the backend replacement (see Backend): its tables, rows of named fields, kept in memory. */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private int lastId;

    synchronized void clear() {
        tables.clear();
        lastId = 0;
    }

    /** Adds a row, giving it a new "id" unless it has one. */
    public synchronized JSONObject insert(String table, JSONObject row) throws Exception {
        if (!row.has("id")) {
            row.put("id", String.valueOf(++lastId));
        }
        rows(table).add(row);
        return row;
    }

    /** The table's rows, in the order they were added. */
    public synchronized List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    /** The rows whose field holds the value. */
    public synchronized List<JSONObject> find(String table, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (value.equals(row.optString(field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose field holds the value, or null. */
    public synchronized JSONObject first(String table, String field, String value) {
        List<JSONObject> found = find(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first row whose two fields hold the two values, or null. */
    public synchronized JSONObject first(String table, String field, String value, String field2, String value2) {
        for (JSONObject row : find(table, field, value)) {
            if (value2.equals(row.optString(field2))) {
                return row;
            }
        }
        return null;
    }

    public synchronized boolean delete(String table, JSONObject row) {
        return rows(table).remove(row);
    }
}
