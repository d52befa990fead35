/*
 * Part of the backend replacement (see Backend): research and development (the projects, from
 * data/research.json, with the funds raised for them), KYC (uploads and their status) and the
 * awards (data/awards.json).
 */
package backend;

import static backend.Backend.failed;
import static backend.Backend.success;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class Research {

    private Research() {
    }

    static void register() {
        Backend.register("research_dev_list.php", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject row : shipped("research", "research.json")) {
                result.put(new JSONObject()
                        .put("id", row.getString("id"))
                        .put("research_topic", row.getString("research_topic"))
                        .put("research_description", row.getString("research_description"))
                        .put("start_date", row.getString("start_date"))
                        .put("research_status", row.getString("research_status"))
                        .put("research_image", row.getString("research_image")));
            }
            return success(result);
        });
        Backend.register("research_dev_details.php", request -> {
            shipped("research", "research.json");
            JSONObject row = Backend.store.first("research", "id", request.get("id"));
            if (row == null) {
                return failed("No such research");
            }
            return success(new JSONObject()
                    .put("research_id", row.getString("id"))
                    .put("research_topic", row.getString("research_topic"))
                    .put("research_description", row.getString("research_description"))
                    .put("start_date", row.getString("start_date"))
                    .put("research_status", row.getString("research_status"))
                    .put("researche_image", row.optJSONArray("research_images") == null
                            ? new JSONArray() : row.getJSONArray("research_images"))
                    .put("total_raised_amount", amount(raised(row.getString("id"))))
                    .put("research_amount", row.getString("research_amount")));
        });
        Backend.register("raise_fund.php", request -> {
            shipped("research", "research.json");
            JSONObject row = Backend.store.first("research", "id", request.get("id"));
            if (row == null) {
                return failed("No such research");
            }
            JSONObject kyc = kyc(request.get("userid"), request.get("role"));
            if (kyc == null || !kyc.getString("status").equals("Approved")) {
                return failed("KYC is not approved");
            }
            double amount;
            try {
                amount = Double.parseDouble(request.get("amount"));
            } catch (NumberFormatException e) {
                return failed("Invalid amount");
            }
            if (amount <= 0) {
                return failed("Invalid amount");
            }
            Backend.store.insert("funds", new JSONObject()
                    .put("research_id", row.getString("id"))
                    .put("userid", request.get("userid"))
                    .put("user_name", request.get("user_name"))
                    .put("role", request.get("role"))
                    .put("email", request.get("email"))
                    .put("mode_of_payment", request.get("mode_of_payment"))
                    .put("transaction_id", request.get("transaction_id"))
                    .put("amount", amount));
            return success(new JSONObject()
                    .put("total_fund_raised", amount(raised(row.getString("id"))))
                    .put("max_fund_required", row.getString("research_amount")));
        });
        Backend.register("kyc_api.php", request -> {
            JSONObject upload = request.json();
            if (upload == null) {
                // The status of the user's KYC; without an upload it is pending.
                JSONObject row = kyc(request.get("user_id"), request.get("role"));
                if (row == null) {
                    return success(new JSONObject().put("status", "Pending"));
                }
                JSONObject status = new JSONObject().put("status", row.getString("status"));
                if (row.has("reason")) {
                    status.put("reason", row.getString("reason"));
                }
                return success(status);
            }
            JSONObject adhar = upload.optJSONObject("adhar");
            JSONObject pan = upload.optJSONObject("pan");
            JSONObject bank = upload.optJSONObject("bank");
            if (request.get("user_id").isEmpty() || adhar == null || pan == null || bank == null
                    || adhar.optString("adhar_number").isEmpty() || pan.optString("pan_no").isEmpty()
                    || bank.optString("bank_name").isEmpty() || bank.optString("account_no").isEmpty()) {
                return failed("KYC details missing");
            }
            JSONObject old = kyc(request.get("user_id"), request.get("role"));
            if (old != null) {
                Backend.store.delete("kyc", old);
            }
            Backend.store.insert("kyc", new JSONObject()
                    .put("user_id", request.get("user_id"))
                    .put("role", request.get("role"))
                    .put("user_name", request.get("user_name"))
                    .put("emp_id", request.get("id"))
                    .put("adhar_number", adhar.getString("adhar_number"))
                    .put("ad_img", adhar.optString("ad_img"))
                    .put("pan_no", pan.getString("pan_no"))
                    .put("pan_img", pan.optString("pan_img"))
                    .put("bank_name", bank.getString("bank_name"))
                    .put("account_no", bank.getString("account_no"))
                    .put("bank_img", bank.optString("img"))
                    .put("status", "Processing")
                    .put("reason", "KYC documents received; they are being verified"));
            return new JSONObject().put("response", "success");
        });
        Backend.register("researcher_awards_image.php", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject row : shipped("awards", "awards.json")) {
                result.put(new JSONObject().put("awards_image", row.getString("awards_image")));
            }
            return success(result);
        });
    }

    /** The table, first filled from the data file that ships with the backend. */
    private static synchronized List<JSONObject> shipped(String table, String file) throws Exception {
        if (Backend.store.rows(table).isEmpty()) {
            JSONArray rows = Backend.data(file);
            for (int i = 0; i < rows.length(); i++) {
                Backend.store.insert(table, rows.getJSONObject(i));
            }
        }
        return Backend.store.rows(table);
    }

    /** The latest KYC upload of a user in a role, or null. */
    private static JSONObject kyc(String userId, String role) {
        return Backend.store.first("kyc", "user_id", userId, "role", role);
    }

    private static double raised(String researchId) {
        double total = 0;
        for (JSONObject fund : Backend.store.find("funds", "research_id", researchId)) {
            total += fund.optDouble("amount", 0);
        }
        return total;
    }

    /** An amount as the app shows it: without decimals when it is whole. */
    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
