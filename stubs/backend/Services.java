/*
 * Part of the backend replacement (see Backend): service requests for purifiers ("services":
 * id, user_id, mobile, pname, pid, problem, status, rating, feedback), the check of the mobile
 * number that a request is made for, and the rating of a service.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class Services {

    private Services() {
    }

    static void register() {
        // All requests, or the one whose id is given.
        Backend.register("get_services_details.php", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject service : Backend.store.rows("services")) {
                if (!request.has("id") || service.getString("id").equals(request.get("id"))) {
                    result.put(service);
                }
            }
            return Backend.success(result);
        });
        Backend.register("post_service_authenticate.php", request -> {
            JSONObject user = Backend.store.first("users", "mobile", request.get("mobile"));
            if (user == null) {
                return Backend.failed("This mobile number is not registered with us");
            }
            return Backend.success(new JSONObject().put("user_id", user.getString("id")).put("name", user.optString("name")));
        });
        // A new request (status "Pending"), or changes to the one whose id is given.
        Backend.register("service_product.php", request -> {
            JSONObject service;
            if (request.has("id")) {
                service = Backend.store.first("services", "id", request.get("id"));
                if (service == null) {
                    return Backend.failed("No such service request");
                }
            } else {
                service = Backend.store.insert("services", new JSONObject().put("status", "Pending").put("rating", "").put("feedback", ""));
            }
            for (String field : new String[]{"user_id", "mobile", "pname", "pid", "problem"}) {
                service.put(field, request.get(field));
            }
            return Backend.success(service);
        });
        Backend.register("service_rating_feedback.php", request -> {
            JSONObject service = Backend.store.first("services", "id", request.get("id"));
            if (service == null) {
                return Backend.failed("No such service request");
            }
            if (!service.optString("status").equals("Completed")) {
                return Backend.failed("Only a completed service can be rated");
            }
            service.put("rating", request.get("rating")).put("feedback", request.get("feedback"));
            return new JSONObject().put("response", "success");
        });
    }
}
