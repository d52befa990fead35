/*
 * Part of the backend replacement (see Backend): competitors' products that employees report
 * (competetor_updates.php): name, price, dimensions and the images, kept as they are sent (Base64).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

final class Competitors {

    private Competitors() {
    }

    static void register() {
        Backend.register("competetor_updates.php", request -> {
            JSONArray images = request.json() == null ? null : request.json().optJSONArray("images");
            if (request.get("name").isEmpty() || request.get("price").isEmpty() || images == null || images.length() == 0) {
                return Backend.failed("Name, price and images are needed");
            }
            for (int i = 0; i < images.length(); i++) {
                try {
                    Base64.getMimeDecoder().decode(images.getString(i));
                } catch (IllegalArgumentException e) {
                    return Backend.failed("Image " + (i + 1) + " is not Base64");
                }
            }
            JSONObject row = Backend.store.insert("competitor_updates", new JSONObject().put("name", request.get("name"))
                    .put("price", request.get("price")).put("dimensions", request.get("dimensions")).put("images", images));
            return Backend.success(new JSONObject().put("id", row.getString("id"))
                    .put("name", row.getString("name")).put("images", images.length()));
        });
    }
}
