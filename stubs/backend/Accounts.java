/*
 * Part of the backend replacement (see Backend): sign-up with an OTP that it makes, login and
 * logout, password reset by mobile number and OTP, and profile updates, for employees
 * (.../API/*.php) and customers (.../API/customer_api/*.php); user_image.php serves the photos sent
 * with them, whose url login answers. Users are rows of the "users" table.
 */
package backend;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String IMAGE_URL = "https://api.example/water_purifier/API/user_image.php?id=";

    private Accounts() {
    }

    static void register() {
        for (String userType : new String[]{"Employer", "Customer"}) {
            String api = userType.equals("Customer") ? "customer_api/" : "";
            Backend.register(api + "signup.php", request -> signUp(userType, request));
            Backend.register(api + "match_otp.php", request -> matchOtp(userType, request));
            Backend.register(api + "login.php", request -> login(userType, request));
            Backend.register(api + "forgot_password_mobile.php", request -> forgotPassword(userType, request));
            Backend.register(api + "forgot_password_otp.php", Accounts::checkResetOtp);
            Backend.register(api + "reset_password.php", Accounts::resetPassword);
        }
        Backend.register("update_emp_profile.php", Accounts::updateProfile);
        Backend.register("customer_api/update_cus_profile.php", Accounts::updateProfile);
        Backend.register("logout_api.php", Accounts::logout);
        Backend.register("user_image.php", request -> {
            byte[] image = Backend.picture("user_images", request.get("id"));
            return image == null ? Backend.failed("No such image") : image;
        });
    }

    static JSONObject answer(String response, String message) throws Exception {
        return new JSONObject().put("response", response).put("message", message);
    }

    private static String newOtp() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }

    private static JSONObject user(String userType, String mobile) {
        return Backend.store.first("users", "mobile", mobile, "user_type", userType);
    }

    /** Keeps the sign-up until its OTP is matched; the OTP it made goes only to that mobile number. */
    private static Object signUp(String userType, Request request) throws Exception {
        String mobile = request.get("mobile");
        if (user(userType, mobile) != null) {
            return answer("Failed", "This mobile number is already registered");
        }
        if (!request.get("pwd").equals(request.get("c_pwd"))) {
            return answer("Failed", "Passwords don't match");
        }
        JSONObject signUp = new JSONObject().put("user_type", userType).put("mobile", mobile).put("otp", newOtp());
        Backend.store.insert("otp", signUp);
        JSONObject result = new JSONObject().put("img", request.get("img"))
                .put("name", request.get("name")).put("email", request.get("email")).put("mobile", mobile)
                .put("pwd", request.get("pwd")).put("c_pwd", request.get("c_pwd"));
        if (userType.equals("Employer")) {
            result.put("emp_id", request.get("emp_id"));
        }
        return answer("success", "An OTP has been sent to " + mobile).put("result", result);
    }

    /** Registers the user when the OTP typed matches the one made for that mobile number. */
    private static Object matchOtp(String userType, Request request) throws Exception {
        JSONObject signUp = null;
        for (JSONObject row : Backend.store.find("otp", "mobile", request.get("mobile"))) {
            if (row.getString("user_type").equals(userType)) {
                signUp = row;
            }
        }
        if (signUp == null || !signUp.getString("otp").equals(request.get("confirm_otp"))) {
            return answer("OTP not matched", "The OTP does not match");
        }
        if (user(userType, request.get("mobile")) != null) {
            return answer("Failed", "This mobile number is already registered");
        }
        Backend.store.delete("otp", signUp);
        JSONObject user = new JSONObject().put("user_type", userType).put("name", request.get("name"))
                .put("email", request.get("email")).put("mobile", request.get("mobile")).put("pwd", request.get("pwd"))
                .put("img", request.get("img")).put("img_url", "").put("token_id", request.get("token_id"))
                .put("status", "active").put("signup_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        if (userType.equals("Employer")) {
            user.put("emp_id", request.get("emp_id"));
        }
        Backend.store.insert("users", user);
        keepPhoto(user, request.get("img"));
        return answer("success", "Successfully signed up").put("result", new JSONObject().put("id", user.getString("id")));
    }

    private static Object login(String userType, Request request) throws Exception {
        JSONObject user = user(userType, request.get("mobile"));
        if (user == null || !user.getString("pwd").equals(request.get("pwd"))) {
            return answer("Failed", "Invalid mobile number or password");
        }
        user.put("status", request.get("status"));
        JSONObject result = new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"))
                .put("email", user.getString("email")).put("mobile", user.getString("mobile"))
                .put("img_url", user.optString("img_url"));
        if (userType.equals("Employer")) {
            result.put("emp_id", user.optString("emp_id"));
        }
        return answer("success", "Logged in successfully").put("result", result);
    }

    /** Makes an OTP for a registered mobile number; answers with the user's id, and the OTP goes only to that number. */
    private static Object forgotPassword(String userType, Request request) throws Exception {
        JSONObject user = user(userType, request.get("mobile"));
        if (user == null) {
            return answer("Failed", "This mobile number is not registered");
        }
        Backend.store.insert("reset", new JSONObject().put("user_id", user.getString("id"))
                .put("otp", newOtp()).put("verified", false));
        return answer("success", "An OTP has been sent to " + request.get("mobile"))
                .put("result", new JSONObject().put("id", user.getString("id")));
    }

    /** Marks the user's reset verified when the OTP typed is the one that was made for it. */
    private static Object checkResetOtp(Request request) throws Exception {
        JSONObject reset = Backend.store.first("reset", "user_id", request.get("id"), "otp", request.get("mobile_otp"));
        if (reset == null) {
            return answer("Failed", "The OTP does not match");
        }
        reset.put("verified", true);
        return answer("Success", "OTP verified");
    }

    private static Object resetPassword(Request request) throws Exception {
        String password = request.get("password");
        JSONObject reset = null;
        for (JSONObject row : Backend.store.find("reset", "user_id", request.get("id"))) {
            if (row.getBoolean("verified")) {
                reset = row;
            }
        }
        JSONObject user = Backend.store.first("users", "id", request.get("id"));
        if (reset == null || user == null || password.isEmpty() || !password.equals(request.get("retype_password"))) {
            return answer("Failed", "Password could not be changed");
        }
        Backend.store.delete("reset", reset);
        user.put("pwd", password);
        return answer("success", "Password changed");
    }

    private static Object updateProfile(Request request) throws Exception {
        JSONObject user = Backend.store.first("users", "id", request.get("id"));
        if (user == null) {
            return answer("Failed", "No such user");
        }
        user.put("name", request.get("name")).put("email", request.get("email")).put("mobile", request.get("mobile"));
        keepPhoto(user, request.get("img"));
        return answer("success", "Profile updated").put("result", new JSONObject().put("id", user.getString("id")));
    }

    /** Keeps a photo sent as base64, served by user_image.php at the url that login answers. */
    private static void keepPhoto(JSONObject user, String img) throws Exception {
        if (!img.isEmpty()) {
            user.put("img", img).put("img_url", Backend.keepPicture("user_images", IMAGE_URL, img));
        }
    }

    private static Object logout(Request request) throws Exception {
        for (JSONObject user : Backend.store.find("users", "mobile", request.get("mobile"))) {
            user.put("status", request.get("status"));
        }
        return answer("success", "Logged out");
    }
}
