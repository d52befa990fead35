/*
 * Part of the backend replacement (see Backend): the customer shop. The product catalogue ships
 * with it (data/products.json); each customer's wishlist, cart and orders are kept in the store
 * (tables "wishlist", "cart", "quantities", "orders", "order_items").
 */
package backend;

import static backend.Backend.failed;
import static backend.Backend.success;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Shop {
    private static JSONArray catalogue;

    private Shop() {
    }

    static void register() {
        Backend.register("customer_api/add_products.php", Shop::products);
        Backend.register("customer_api/product_details.php", Shop::productDetails);
        Backend.register("customer_api/update_wishlist.php", Shop::updateWishlist);
        Backend.register("customer_api/get_wishlist.php", Shop::wishlist);
        Backend.register("customer_api/wishlist_delete.php", Shop::deleteFromWishlist);
        Backend.register("customer_api/add_cart.php", Shop::addToCart);
        Backend.register("customer_api/cart_items_count.php", Shop::cartCount);
        Backend.register("customer_api/update_quantity.php", Shop::updateQuantity);
        Backend.register("customer_api/get_cart.php", Shop::cart);
        Backend.register("customer_api/delete_total_cart.php", Shop::emptyCart);
        Backend.register("customer_api/order_placed.php", Shop::placeOrder);
        Backend.register("customer_api/order_details.php", Shop::orders);
        Backend.register("customer_api/order_product_list.php", Shop::orderProducts);
        Backend.register("customer_api/cancel_order.php", Shop::cancelOrder);
        Backend.register("customer_api/purchage_history.php", Shop::purchases);
    }

    /** The catalogue, read once from data/products.json. */
    static synchronized JSONArray catalogue() throws Exception {
        if (catalogue == null) {
            catalogue = Backend.data("products.json");
        }
        return catalogue;
    }

    static JSONObject product(String id) throws Exception {
        return Backend.byId(catalogue(), id);
    }

    private static JSONObject wishlistRow(String customerId, String productId) {
        return Backend.store.first("wishlist", "customerID", customerId, "productID", productId);
    }

    private static JSONObject cartRow(String customerId, String productId) {
        return Backend.store.first("cart", "customer_id", customerId, "product_id", productId);
    }

    private static String wishlistStatus(String customerId, String productId) {
        return wishlistRow(customerId, productId) != null ? "like" : "dislike";
    }

    private static Object products(Request request) throws Exception {
        String customerId = request.get("customerID");
        JSONArray result = new JSONArray();
        JSONArray all = catalogue();
        for (int i = 0; i < all.length(); i++) {
            JSONObject product = all.getJSONObject(i);
            result.put(new JSONObject().put("id", product.getString("id"))
                    .put("product_name", product.getString("product_name"))
                    .put("product_image", product.getString("product_image"))
                    .put("sales_price", product.getString("sales_price"))
                    .put("regular_price", product.getString("regular_price"))
                    .put("wishlist_status", wishlistStatus(customerId, product.getString("id"))));
        }
        return success(result);
    }

    private static Object productDetails(Request request) throws Exception {
        String customerId = request.get("customerID");
        JSONObject product = product(request.get("id"));
        if (product == null) {
            return failed("No such product");
        }
        String productId = product.getString("id");
        JSONObject inCart = cartRow(customerId, productId);
        JSONObject chosen = Backend.store.first("quantities", "product_id", productId);
        String quantity = inCart != null ? inCart.getString("quantity") : chosen != null ? chosen.getString("quantity") : "1";
        JSONObject result = new JSONObject(product.toString());
        result.put("quantity", quantity).put("wishlist_status", wishlistStatus(customerId, productId));
        return success(result);
    }

    private static Object updateWishlist(Request request) throws Exception {
        String customerId = request.get("customerID");
        String productId = request.get("productID");
        String status = request.get("wishlist_status");
        if (customerId.isEmpty() || product(productId) == null) {
            return failed("No such customer or product");
        }
        JSONObject row = wishlistRow(customerId, productId);
        if (status.equals("like")) {
            if (row == null) {
                Backend.store.insert("wishlist", new JSONObject().put("customerID", customerId).put("productID", productId));
            }
        } else if (status.equals("dislike")) {
            if (row != null) {
                Backend.store.delete("wishlist", row);
            }
        } else {
            return failed("Unknown wishlist status");
        }
        return success(new JSONObject().put("productID", productId).put("wishlist_status", status));
    }

    private static Object wishlist(Request request) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject row : Backend.store.find("wishlist", "customerID", request.get("customerID"))) {
            JSONObject product = product(row.getString("productID"));
            result.put(new JSONObject().put("id", row.getString("id"))
                    .put("productID", row.getString("productID"))
                    .put("customerID", row.getString("customerID"))
                    .put("wishlist_status", "like")
                    .put("product_name", product.getString("product_name"))
                    .put("product_image", product.getString("product_image"))
                    .put("sales_price", product.getString("sales_price"))
                    .put("regular_price", product.getString("regular_price"))
                    .put("specifications", product.getString("specifications"))
                    .put("quantity", product.getString("availability_count")));
        }
        return success(result);
    }

    private static Object deleteFromWishlist(Request request) throws Exception {
        JSONObject row = wishlistRow(request.get("customerID"), request.get("productID"));
        if (row == null) {
            return failed("Not in the wishlist");
        }
        Backend.store.delete("wishlist", row);
        return success(new JSONObject().put("productID", row.getString("productID")));
    }

    private static Object addToCart(Request request) throws Exception {
        String customerId = request.get("customer_id");
        String productId = request.get("product_id");
        if (customerId.isEmpty() || product(productId) == null) {
            return failed("No such customer or product").put("result", new JSONObject().put("message", "Not added"));
        }
        JSONObject chosen = Backend.store.first("quantities", "product_id", productId);
        String quantity = chosen != null ? chosen.getString("quantity") : "1";
        String message;
        JSONObject row = cartRow(customerId, productId);
        if (row == null) {
            Backend.store.insert("cart", new JSONObject().put("customer_id", customerId)
                    .put("product_id", productId).put("quantity", quantity));
            message = "Product added to the cart";
        } else {
            row.put("quantity", quantity);
            message = "Product is already in the cart";
        }
        return success(new JSONObject().put("message", message)).put("message", message);
    }

    private static Object cartCount(Request request) throws Exception {
        int count = Backend.store.find("cart", "customer_id", request.get("customerID")).size();
        return success(new JSONObject().put("count", count));
    }

    /** Sets a product's quantity: the app names only the product, for the cart and the details screen. */
    private static Object updateQuantity(Request request) throws Exception {
        String productId = request.get("product_id");
        int quantity;
        try {
            quantity = Integer.parseInt(request.get("quantity").trim());
        } catch (NumberFormatException e) {
            return failed("Quantity is not a number");
        }
        if (quantity < 1 || product(productId) == null) {
            return failed("No such product or quantity");
        }
        JSONObject chosen = Backend.store.first("quantities", "product_id", productId);
        if (chosen == null) {
            Backend.store.insert("quantities", new JSONObject().put("product_id", productId).put("quantity", String.valueOf(quantity)));
        } else {
            chosen.put("quantity", String.valueOf(quantity));
        }
        for (JSONObject row : Backend.store.find("cart", "product_id", productId)) {
            row.put("quantity", String.valueOf(quantity));
        }
        return success(new JSONObject().put("product_id", productId).put("quantity", String.valueOf(quantity)));
    }

    /** GET: the customer's cart; PUT: deletes one of its rows. */
    private static Object cart(Request request) throws Exception {
        String customerId = request.get("customer_id");
        if (request.method.equals("PUT")) {
            JSONObject row = Backend.store.first("cart", "customer_id", customerId, "id", request.get("id"));
            if (row == null) {
                return failed("No such cart item");
            }
            Backend.store.delete("cart", row);
            return success(new JSONObject().put("id", row.getString("id")));
        }
        JSONArray result = new JSONArray();
        for (JSONObject row : Backend.store.find("cart", "customer_id", customerId)) {
            JSONObject product = product(row.getString("product_id"));
            result.put(new JSONObject().put("id", row.getString("id"))
                    .put("product_id", row.getString("product_id"))
                    .put("product_name", product.getString("product_name"))
                    .put("product_image", product.getString("product_image"))
                    .put("product_price", product.getString("sales_price"))
                    .put("installation_charges", product.getString("installation_charges"))
                    .put("quantity", row.getString("quantity")));
        }
        return success(result);
    }

    private static Object emptyCart(Request request) throws Exception {
        List<JSONObject> rows = Backend.store.find("cart", "customer_id", request.get("customerID"));
        for (JSONObject row : rows) {
            Backend.store.delete("cart", row);
        }
        return success(new JSONObject().put("deleted", rows.size()));
    }

    private static Object placeOrder(Request request) throws Exception {
        JSONObject body = request.json();
        JSONArray lines = body == null ? null : body.optJSONArray("product_list");
        String customerId = request.get("customerID");
        if (customerId.isEmpty() || lines == null || lines.length() == 0) {
            return failed("No customer or no products");
        }
        for (int i = 0; i < lines.length(); i++) {
            if (product(lines.getJSONObject(i).optString("productID")) == null) {
                return failed("No such product");
            }
        }
        JSONObject order = new JSONObject();
        for (String field : new String[]{"customerID", "name", "company_name", "street_address", "country", "state",
                "city", "postal_code", "phone_number", "emailID", "mode_of_payment", "transaction_id", "amount", "coupon_code"}) {
            order.put(field, request.get(field));
        }
        order.put("placed_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("order_status", "Placed").put("delivery_status", "Pending").put("delivered_date", "");
        Backend.store.insert("orders", order);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            Backend.store.insert("order_items", new JSONObject().put("order_id", order.getString("id"))
                    .put("productID", line.getString("productID")).put("quantity", line.optString("quantity", "1"))
                    .put("status", "Placed"));
        }
        return success(new JSONObject().put("id", order.getString("id")));
    }

    /** The customer's order, or null. */
    private static JSONObject order(String customerId, String orderId) throws Exception {
        JSONObject order = Backend.store.first("orders", "id", orderId);
        return order != null && order.getString("customerID").equals(customerId) ? order : null;
    }

    private static List<JSONObject> activeLines(String orderId) throws Exception {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : Backend.store.find("order_items", "order_id", orderId)) {
            if (!line.getString("status").equals("Cancelled")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static Object orders(Request request) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject order : Backend.store.find("orders", "customerID", request.get("customer_id"))) {
            List<String> productIds = new ArrayList<>();
            for (JSONObject line : Backend.store.find("order_items", "order_id", order.getString("id"))) {
                productIds.add(line.getString("productID"));
            }
            result.put(new JSONObject().put("id", order.getString("id"))
                    .put("customerID", order.getString("customerID"))
                    .put("productID", String.join(",", productIds))
                    .put("placed_at", order.getString("placed_at"))
                    .put("order_status", order.getString("order_status"))
                    .put("delivery_status", order.getString("delivery_status"))
                    .put("delivered_date", order.getString("delivered_date")));
        }
        return result.length() == 0 ? failed("No orders") : success(result);
    }

    private static Object orderProducts(Request request) throws Exception {
        JSONObject order = order(request.get("customer_id"), request.get("order_id"));
        if (order == null) {
            return failed("No such order");
        }
        JSONArray result = new JSONArray();
        for (JSONObject line : activeLines(order.getString("id"))) {
            JSONObject product = product(line.getString("productID"));
            result.put(new JSONObject().put("id", product.getString("id"))
                    .put("img_url", product.getString("product_image"))
                    .put("product_name", product.getString("product_name"))
                    .put("sales_price", product.getString("sales_price"))
                    .put("regular_price", product.getString("regular_price"))
                    .put("stock_status", product.getString("stock_status"))
                    .put("availability_count", product.getString("availability_count"))
                    .put("features", product.getString("features"))
                    .put("specifications", product.getString("specifications"))
                    .put("shipping_fee", product.getString("shipping_fee"))
                    .put("quantity", line.getString("quantity")));
        }
        return result.length() == 0 ? failed("No products in this order") : success(result);
    }

    /** Cancels the listed products of an order (all of them when none are listed). */
    private static Object cancelOrder(Request request) throws Exception {
        JSONObject order = order(request.get("customer_id"), request.get("order_id"));
        if (order == null) {
            return failed("No such order");
        }
        JSONArray productIds = request.json() == null ? null : request.json().optJSONArray("productID");
        int cancelled = 0;
        for (JSONObject line : activeLines(order.getString("id"))) {
            boolean listed = productIds == null;
            for (int i = 0; productIds != null && i < productIds.length(); i++) {
                listed |= productIds.getString(i).equals(line.getString("productID"));
            }
            if (listed) {
                line.put("status", "Cancelled");
                cancelled++;
            }
        }
        if (cancelled == 0) {
            return failed("Nothing to cancel");
        }
        if (activeLines(order.getString("id")).isEmpty()) {
            order.put("order_status", "Cancelled").put("delivery_status", "Cancelled");
        }
        return success(new JSONObject().put("id", order.getString("id")).put("cancelled", cancelled));
    }

    private static Object purchases(Request request) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject order : Backend.store.find("orders", "customerID", request.get("customer_id"))) {
            for (JSONObject line : activeLines(order.getString("id"))) {
                JSONObject product = product(line.getString("productID"));
                data.put(new JSONObject().put("product_name", product.getString("product_name"))
                        .put("product_image", product.getString("product_image"))
                        .put("product_price", product.getString("sales_price"))
                        .put("product_warrnty", product.getString("product_warrnty"))
                        .put("specifications", product.getString("specifications"))
                        .put("trans_id", order.getString("transaction_id"))
                        .put("placed_at", order.getString("placed_at"))
                        .put("delivered_date", order.getString("delivered_date")));
            }
        }
        if (data.length() == 0) {
            return failed("No purchases");
        }
        return new JSONObject().put("response", "success").put("data", data);
    }
}
