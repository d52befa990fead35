/*
 * Part of the backend replacement (see Backend): the money an employee collects from customers.
 * collect_money_details.php gives one month's collections (table "money_received": rows as
 * money_recieved.php keeps them, with emp_id and month_year "MMM-yy") and their total, and the
 * total the employee has sent on to the company that month (table "transactions": emp_id,
 * month_year, amount, as transaction_complete.php keeps them).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class MoneyReceived {
    private MoneyReceived() {
    }

    static void register() {
        Backend.register("collect_money_details.php", request -> {
            JSONArray result = new JSONArray();
            BigDecimal received = BigDecimal.ZERO;
            for (JSONObject row : month("money_received", request)) {
                received = received.add(new BigDecimal(row.getString("ammnt_received")));
                result.put(new JSONObject().put("collection_id", row.getString("id"))
                        .put("cust_name", row.optString("cust_name")).put("prod_name", row.optString("prod_name"))
                        .put("payment_type", row.optString("payment_type")).put("doc_no", row.optString("doc_no"))
                        .put("ammnt_received", row.getString("ammnt_received")).put("sign", row.optString("sign")));
            }
            BigDecimal transferred = BigDecimal.ZERO;
            for (JSONObject row : month("transactions", request)) {
                transferred = transferred.add(new BigDecimal(row.getString("amount")));
            }
            return new JSONObject().put("response", "success").put("result", result)
                    .put("total_money_received", received.toBigInteger().toString())
                    .put("total_money_transfered", transferred.toBigInteger().toString());
        });
    }

    /** The table's rows of the employee and month that the request names. */
    private static List<JSONObject> month(String table, Request request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : Backend.store.find(table, "emp_id", request.get("emp_id"))) {
            if (row.optString("month_year").equals(request.get("month_year"))) {
                rows.add(row);
            }
        }
        return rows;
    }
}
