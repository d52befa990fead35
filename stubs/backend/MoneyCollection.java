/*
 * Part of the backend replacement (see Backend): what an employee collects from customers and
 * sends on to the company. money_recieved.php keeps a collection (POST) or changes it (PUT, by
 * collection_id) in table "money_received", with the employee's emp_id and the month it was
 * received in ("MMM-yy"); a signature sent as base 64 is kept and served by
 * money_received_sign.php. money_recieved_details.php gives one collection, month_mrlist.php
 * the months the employee has collections or transfers in, and transaction_complete.php keeps
 * a transfer to the company in table "transactions" (emp_id, month_year, amount, ...) and
 * answers that month's totals. collect_money_details.php gives one month's collections and the
 * totals collected and sent on.
 */
package backend;

import static backend.Backend.failed;
import static backend.Backend.success;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class MoneyCollection {
    private static final String SIGN_URL = "https://api.example/water_purifier/API/money_received_sign.php?id=";
    private static final String[] FIELDS = {"cust_name", "prod_name", "doc_no", "ammnt_received", "payment_type",
            "mobile", "orderno", "cheque_no", "cards_bank_name", "denominations"};

    private MoneyCollection() {
    }

    static void register() {
        Backend.register("collect_money_details.php", request -> {
            String empId = request.get("emp_id");
            String month = request.get("month_year");
            JSONArray result = new JSONArray();
            for (JSONObject row : Backend.store.find("money_received", "emp_id", empId)) {
                if (row.optString("month_year").equals(month)) {
                    result.put(new JSONObject().put("collection_id", row.getString("id"))
                            .put("cust_name", row.optString("cust_name")).put("prod_name", row.optString("prod_name"))
                            .put("payment_type", row.optString("payment_type")).put("doc_no", row.optString("doc_no"))
                            .put("ammnt_received", row.getString("ammnt_received")).put("sign", row.optString("sign")));
                }
            }
            return success(result)
                    .put("total_money_received", total("money_received", "ammnt_received", empId, month))
                    .put("total_money_transfered", total("transactions", "amount", empId, month));
        });

        Backend.register("money_recieved.php", request -> {
            if (!isAmount(request.get("ammnt_received")) || request.get("emp_id").isEmpty()) {
                return failed("Amount received and employee are needed");
            }
            JSONObject row;
            if (request.method.equals("PUT")) {
                row = find(request.get("emp_id"), request.get("collection_id"));
                if (row == null) {
                    return failed("No such collection");
                }
            } else {
                row = new JSONObject().put("emp_id", request.get("emp_id")).put("month_year", monthYear());
            }
            for (String field : FIELDS) {
                row.put(field, request.get(field));
            }
            row.put("sign", sign(request));
            if (!row.has("id")) {
                Backend.store.insert("money_received", row);
            }
            return success(new JSONObject().put("id", row.getString("id")));
        });

        Backend.register("money_recieved_details.php", request -> {
            JSONObject row = find(request.get("emp_id"), request.get("id"));
            if (row == null) {
                return failed("No such collection");
            }
            JSONObject result = new JSONObject().put("collection_id", row.getString("id")).put("sign", row.getString("sign"));
            for (String field : FIELDS) {
                result.put(field, row.getString(field));
            }
            return success(result);
        });

        Backend.register("money_received_sign.php", request -> {
            byte[] sign = Backend.picture("money_received_signs", request.get("id"));
            return sign == null ? failed("No such signature") : sign;
        });

        Backend.register("month_mrlist.php", request -> {
            List<String> months = new ArrayList<>();
            for (String table : new String[]{"money_received", "transactions"}) {
                for (JSONObject row : Backend.store.find(table, "emp_id", request.get("emp_id"))) {
                    if (!months.contains(row.getString("month_year"))) {
                        months.add(row.getString("month_year"));
                    }
                }
            }
            if (months.isEmpty()) {
                return failed("No months");
            }
            months.sort((a, b) -> parseMonth(b).compareTo(parseMonth(a)));
            return success(new JSONArray(months));
        });

        Backend.register("transaction_complete.php", request -> {
            String empId = request.get("emp_id");
            if (!isAmount(request.get("amount")) || empId.isEmpty()) {
                return failed("Amount and employee are needed");
            }
            String month = monthYear();
            Backend.store.insert("transactions", new JSONObject().put("emp_id", empId).put("month_year", month)
                    .put("amount", request.get("amount")).put("mode_of_payment", request.get("mode_of_payment"))
                    .put("transaction_id", request.get("transaction_id")));
            return success(new JSONObject()
                    .put("total_payment_recived_from_customer", total("money_received", "ammnt_received", empId, month))
                    .put("total_money_sent_to_admin", total("transactions", "amount", empId, month)));
        });
    }

    /** The employee's collection with that id, or null. */
    private static JSONObject find(String empId, String id) {
        return Backend.store.first("money_received", "id", id, "emp_id", empId);
    }

    /** The signature's url: one sent as base 64 is kept and served here; a url is kept as it is. */
    private static String sign(Request request) throws Exception {
        String value = request.get("sign");
        if (!request.get("sign_datatype").equals("base 64") || value.isEmpty()) {
            return value;
        }
        return Backend.keepPicture("money_received_signs", SIGN_URL, value);
    }

    private static String total(String table, String field, String empId, String month) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject row : Backend.store.find(table, "emp_id", empId)) {
            if (row.optString("month_year").equals(month)) {
                total = total.add(new BigDecimal(row.optString(field)));
            }
        }
        return total.toBigInteger().toString();
    }

    private static boolean isAmount(String value) {
        try {
            return new BigDecimal(value).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String monthYear() {
        return new SimpleDateFormat("MMM-yy", Locale.US).format(new Date());
    }

    private static Date parseMonth(String monthYear) {
        try {
            return new SimpleDateFormat("MMM-yy", Locale.US).parse(monthYear);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }
}
