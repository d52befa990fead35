/*
 * Part of the backend replacement (see Backend): AMC/CMC contracts. AMC_CMC.php keeps a contract
 * (unpaid) for its user, AMC_CMC_list.php lists a user's contracts, Ac_payment.php keeps a payment
 * and marks the contract it names paid.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class Amc {
    private static final String[] FIELDS = {"title", "toll_free_no", "warrenty_type", "date_of_installation",
            "years_of_machine", "how_old_machine", "capacity_of_filter", "issued_date", "expiry_date",
            "installed_by_name", "installed_by_number", "branch_name", "location", "customer_name",
            "customer_number", "customer_email", "online_monitoring_status", "order_details", "userid", "role", "pid"};

    private Amc() {
    }

    static void register() {
        Backend.register("AMC_CMC.php", Amc::create);
        Backend.register("AMC_CMC_list.php", Amc::list);
        Backend.register("Ac_payment.php", Amc::pay);
    }

    private static boolean knownUser(Request request) {
        JSONObject user = Backend.store.first("users", "id", request.get("userid"));
        return user != null && user.optString("user_type").equals(request.get("role"));
    }

    private static Object create(Request request) throws Exception {
        if (!knownUser(request)) {
            return Backend.failed("Unknown user");
        }
        JSONObject contract = new JSONObject();
        for (String field : FIELDS) {
            contract.put(field, request.get(field));
        }
        JSONObject body = request.json();
        contract.put("type_of_operation", body == null ? new JSONArray() : body.optJSONArray("type_of_operation"));
        contract.put("machine_details", body == null ? new JSONArray() : body.optJSONArray("machine_details"));
        contract.put("status", "Unpaid");
        Backend.store.insert("amc_cmc", contract);
        return new JSONObject().put("response", "success").put("message", "Warranty saved");
    }

    private static Object list(Request request) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject contract : Backend.store.find("amc_cmc", "userid", request.get("userid"))) {
            if (contract.optString("role").equals(request.get("role"))) {
                result.put(contract);
            }
        }
        return Backend.success(result);
    }

    private static Object pay(Request request) throws Exception {
        JSONObject contract = null;
        if (request.has("amc_id")) {
            contract = Backend.store.first("amc_cmc", "id", request.get("amc_id"));
            if (contract == null || !contract.optString("userid").equals(request.get("userid"))) {
                return new JSONObject().put("response", "failed").put("message", "No such contract");
            }
        }
        JSONObject payment = new JSONObject();
        for (String field : new String[]{"amount", "transaction_id", "username", "mode_of_payment", "email", "userid", "role", "amc_id", "pid"}) {
            payment.put(field, request.get(field));
        }
        Backend.store.insert("amc_payments", payment);
        if (contract != null) {
            contract.put("status", "Paid");
        }
        return new JSONObject().put("response", "success").put("message", "Payment saved");
    }
}
