/*
 * Part of the backend replacement (see Backend): an employee's salary by month. Table "salaries"
 * holds what the company sets for each employee and month (rows {emp_id, month_year "MMM-yy",
 * salary, no_of_working_days}); salary_months.php lists the employee's months, emp_salary.php
 * gives one month's salary with that month's expenses (from Expenses) and the approved ones' sum.
 */
package backend;

import static backend.Backend.success;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

final class Salary {
    private Salary() {
    }

    static void register() {
        Backend.register("salary_months.php", request -> {
            JSONArray months = new JSONArray();
            for (JSONObject row : Backend.store.find("salaries", "emp_id", request.get("emp_id"))) {
                months.put(row.getString("month_year"));
            }
            return months.length() == 0 ? Expenses.failed("No months")
                    : success(months);
        });

        Backend.register("emp_salary.php", request -> {
            String month = request.get("month_years");
            JSONObject salary = null;
            for (JSONObject row : Backend.store.find("salaries", "emp_id", request.get("emp_id"))) {
                if (row.getString("month_year").equals(month)) {
                    salary = row;
                }
            }
            if (salary == null) {
                return Expenses.failed("No salary for " + month);
            }
            JSONArray expenses = new JSONArray();
            BigDecimal approved = BigDecimal.ZERO;
            for (JSONObject row : Backend.store.find("expenses", "emp_id", request.get("emp_id"))) {
                if (month.equals(Expenses.part(row, "MMM-yy"))) {
                    expenses.put(Expenses.answer(row));
                    if (row.optString("status").equals("Approved")) {
                        approved = approved.add(new BigDecimal(row.getString("amount")));
                    }
                }
            }
            return new JSONObject().put("response", "success").put("salary", salary.getString("salary"))
                    .put("no_of_working_days", salary.getString("no_of_working_days"))
                    .put("expenses", new JSONObject().put("incentive", approved.toBigInteger().toString()).put("result", expenses));
        });
    }
}
