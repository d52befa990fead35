/*
 * Part of the backend replacement (see Backend): contact us. Queries, the offices for the map
 * (data/locations.json), chat messages between a user and the office, and video call requests.
 */
package backend;

import org.json.JSONObject;

import java.util.List;

final class Contact {

    private Contact() {
    }

    static void register() {
        Backend.register("add_query.php", request -> {
            JSONObject query = new JSONObject();
            for (String field : new String[]{"name", "last_name", "email", "contact_number", "query_content"}) {
                query.put(field, request.get(field));
            }
            Backend.store.insert("queries", query);
            return new JSONObject().put("response", "success");
        });
        Backend.register("get_locations.php", request -> {
            return Backend.success(Backend.data("locations.json"));
        });
        // A user's message; the office's replies are rows with sender "office".
        Backend.register("sendmessage.php", request -> {
            Backend.store.insert("chat_messages", new JSONObject().put("user_id", request.get("id"))
                    .put("name", request.get("name")).put("message", request.get("message")).put("sender", "user"));
            return JSONObject.quote("success");
        });
        // The office's latest reply to the user, as a JSON string ("" when there is none).
        Backend.register("getmessage.php", request -> {
            String reply = "";
            List<JSONObject> messages = Backend.store.find("chat_messages", "user_id", request.get("id"));
            for (JSONObject message : messages) {
                if (message.optString("sender").equals("office")) {
                    reply = message.optString("message");
                }
            }
            return JSONObject.quote(reply);
        });
        Backend.register("video_notification.php", request -> {
            Backend.store.insert("video_calls", new JSONObject().put("user_name", request.get("user_name"))
                    .put("call_user", request.get("call_user")));
            return new JSONObject().put("response", "success");
        });
    }
}
