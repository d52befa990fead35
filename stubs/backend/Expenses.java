/*
 * Part of the backend replacement (see Backend): an employee's expenses. add_expenses.php adds
 * (POST), updates (PUT) and lists them by year (GET); get_expenses_details.php gives one;
 * expense_year_list.php lists the years that have expenses (GET) and deletes a pending one (PUT);
 * expense_image.php serves the selfie and bill photos that came with them. Table "expenses".
 */
package backend;

import static backend.Backend.success;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class Expenses {
    /** The expense types, as the backend keeps them; the app sends them in other cases. */
    private static final String[] TYPES = {"Own Expense", "Third Party Expense"};
    private static final String[] FIELDS = {"id", "emp_id", "emp_code", "type_of_exp", "exp_title", "amount",
            "location", "created_date", "created_time", "selfie", "snap_image", "status"};
    private static final String IMAGE_URL = "https://api.example/water_purifier/API/expense_image.php?id=";

    private Expenses() {
    }

    static void register() {
        Backend.register("add_expenses.php", request -> {
            if (request.method.equals("GET")) {
                JSONArray result = new JSONArray();
                for (JSONObject row : Backend.store.find("expenses", "emp_id", request.get("emp_id"))) {
                    if (request.get("year").equals(part(row, "yyyy"))) {
                        result.put(answer(row));
                    }
                }
                return success(result);
            }
            if (request.get("emp_id").isEmpty() || request.get("amount").isEmpty()) {
                return failed("Employee and amount are needed");
            }
            JSONObject row;
            if (request.method.equals("PUT")) {
                row = pending(request);
                if (row == null) {
                    return failed("No pending expense " + request.get("id"));
                }
            } else {
                row = Backend.store.insert("expenses", new JSONObject().put("emp_id", request.get("emp_id"))
                        .put("status", "Pending"));
            }
            String type = request.get("type_of_exp");
            for (String known : TYPES) {
                if (known.equalsIgnoreCase(type)) {
                    type = known;
                }
            }
            row.put("emp_code", request.get("emp_code")).put("type_of_exp", type)
                    .put("exp_title", request.get("exp_title")).put("amount", request.get("amount"))
                    .put("location", request.get("location")).put("created_date", request.get("created_date"))
                    .put("created_time", request.get("created_time"))
                    .put("selfie", image(request, "selfie", "selfie_datatype"))
                    .put("snap_image", image(request, "snap_image", "snap_datatype"));
            return success(new JSONObject().put("id", row.getString("id")));
        });

        Backend.register("get_expenses_details.php", request -> {
            JSONObject row = find(request);
            return row == null ? failed("No such expense") : success(answer(row));
        });

        Backend.register("expense_year_list.php", request -> {
            if (request.method.equals("PUT")) {
                JSONObject row = pending(request);
                if (row == null) {
                    return failed("No pending expense " + request.get("id"));
                }
                Backend.store.delete("expenses", row);
                return new JSONObject().put("response", "success");
            }
            List<String> years = new ArrayList<>();
            for (JSONObject row : Backend.store.find("expenses", "emp_id", request.get("emp_id"))) {
                String year = part(row, "yyyy");
                if (year != null && !years.contains(year)) {
                    years.add(year);
                }
            }
            if (years.isEmpty()) {
                return failed("No expenses");
            }
            years.sort(Collections.reverseOrder());
            return success(new JSONArray(years));
        });

        Backend.register("expense_image.php", request -> {
            byte[] image = Backend.picture("expense_images", request.get("id"));
            return image == null ? failed("No such image") : image;
        });
    }

    /** The employee's expense that the request names by "id". */
    private static JSONObject find(Request request) {
        return Backend.store.first("expenses", "id", request.get("id"), "emp_id", request.get("emp_id"));
    }

    /** The expense that the request names, while it is pending; or null. */
    private static JSONObject pending(Request request) throws Exception {
        JSONObject row = find(request);
        return row != null && row.getString("status").equals("Pending") ? row : null;
    }

    /** The url of a photo: one sent as base64 is kept and served by expense_image.php; a url is kept as it is. */
    private static String image(Request request, String field, String datatype) throws Exception {
        String value = request.get(field);
        if (!request.get(datatype).equals("base64") || value.isEmpty()) {
            return value;
        }
        return Backend.keepPicture("expense_images", IMAGE_URL, value);
    }

    /** The expense's date (dd/MM/yy, as the app writes it) in another pattern, or null when it is no date. */
    static String part(JSONObject row, String pattern) {
        SimpleDateFormat written = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
        written.setLenient(false);
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(written.parse(row.optString("created_date")));
        } catch (ParseException e) {
            return null;
        }
    }

    static JSONObject answer(JSONObject row) throws Exception {
        JSONObject answer = new JSONObject();
        for (String field : FIELDS) {
            answer.put(field, row.optString(field));
        }
        return answer;
    }

    static JSONObject failed(String message) throws Exception {
        return new JSONObject().put("response", "failed").put("message", message);
    }
}
