/*
 * Part of the backend replacement (see Backend): the payment scripts. paytm/generateChecksum.php
 * signs a Paytm order's fields with the merchant key (a salted HMAC-SHA256, the salt appended);
 * payumoney/payumoney/calculateServerHashKey.php makes PayUmoney's payment hash, SHA-512 of
 * key|txnid|amount|productinfo|firstname|email|udf1..udf10|salt. Both keep what they signed.
 */
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Payments {
    /** The merchant's secrets, which only the backend holds. */
    private static final String PAYTM_MERCHANT_KEY = "backend-paytm-merchant-key";
    private static final String PAYU_MERCHANT_SALT = "backend-payu-merchant-salt";

    private static final String[] PAYTM_FIELDS = {"MID", "ORDER_ID", "CUST_ID", "CHANNEL_ID", "TXN_AMOUNT",
            "WEBSITE", "CALLBACK_URL", "INDUSTRY_TYPE_ID"};
    private static final String[] PAYU_FIELDS = {"key", "txnid", "amount", "productinfo", "firstname", "email"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private Payments() {
    }

    static void register() {
        Backend.register("paytm/generateChecksum.php", Payments::paytmChecksum);
        Backend.register("payumoney/payumoney/calculateServerHashKey.php", Payments::payuHash);
    }

    private static Object paytmChecksum(Request request) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        for (String name : PAYTM_FIELDS) {
            fields.put(name, request.get(name));
        }
        String salt = String.format("%04x", RANDOM.nextInt(0x10000));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(PAYTM_MERCHANT_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] signed = mac.doFinal((String.join("|", fields.values()) + "|" + salt).getBytes(StandardCharsets.UTF_8));
        String checksum = Base64.getEncoder().encodeToString(signed) + salt;

        JSONObject order = new JSONObject(fields);
        order.put("CHECKSUMHASH", checksum);
        Backend.store.insert("paytm_orders", order);
        return new JSONObject().put("CHECKSUMHASH", checksum).put("ORDER_ID", request.get("ORDER_ID"));
    }

    private static Object payuHash(Request request) throws Exception {
        JSONObject payment = new JSONObject();
        StringBuilder hashString = new StringBuilder();
        for (String name : PAYU_FIELDS) {
            if (request.get(name).isEmpty()) {
                return new JSONObject().put("status", "failed").put("message", name + " is missing");
            }
            payment.put(name, request.get(name));
            hashString.append(request.get(name)).append('|');
        }
        for (int i = 1; i <= 10; i++) {
            hashString.append(request.get("udf" + i)).append('|');
        }
        hashString.append(PAYU_MERCHANT_SALT);
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(hashString.toString().getBytes(StandardCharsets.UTF_8));
        String hash = HexFormat.of().formatHex(digest);
        payment.put("hash", hash);
        Backend.store.insert("payumoney_payments", payment);
        return new JSONObject().put("status", "success").put("payment_hash", hash);
    }
}
