/*
 * Part of the backend replacement (see Backend): the market scope products, which ship with it
 * (data/market_scope.json), as a list and one by one.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class MarketScope {

    private MarketScope() {
    }

    static void register() {
        // Each product with its first image.
        Backend.register("market_scope.php", request -> {
            JSONArray products = Backend.data("market_scope.json");
            JSONArray result = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                JSONArray images = product.getJSONArray("market_scope_image");
                result.put(new JSONObject().put("id", product.getString("id")).put("prod_name", product.getString("prod_name"))
                        .put("prod_des", product.getString("prod_des")).put("images", images.length() > 0 ? images.getString(0) : ""));
            }
            return Backend.success(result);
        });
        Backend.register("market_scope_details.php", request -> {
            JSONObject product = Backend.byId(Backend.data("market_scope.json"), request.get("id"));
            return product == null ? Backend.failed("No such product") : Backend.success(product);
        });
    }
}
