/*
 * Part of the backend replacement (see Backend): the market scope products, which ship with it
 * (data/market_scope.json), as a list and one by one.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;

final class MarketScope {

    private MarketScope() {
    }

    private static JSONArray products() throws Exception {
        return new JSONArray(Files.readString(Path.of(System.getProperty("backend.dir", "stubs/backend"), "data", "market_scope.json")));
    }

    static void register() {
        // Each product with its first image.
        Backend.register("market_scope.php", request -> {
            JSONArray products = products();
            JSONArray result = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                JSONArray images = product.getJSONArray("market_scope_image");
                result.put(new JSONObject().put("id", product.getString("id")).put("prod_name", product.getString("prod_name"))
                        .put("prod_des", product.getString("prod_des")).put("images", images.length() > 0 ? images.getString(0) : ""));
            }
            return new JSONObject().put("response", "success").put("result", result);
        });
        Backend.register("market_scope_details.php", request -> {
            JSONArray products = products();
            for (int i = 0; i < products.length(); i++) {
                if (products.getJSONObject(i).getString("id").equals(request.get("id"))) {
                    return new JSONObject().put("response", "success").put("result", products.getJSONObject(i));
                }
            }
            return new JSONObject().put("response", "Failed").put("message", "No such product");
        });
    }
}
