/*
 * Replacement for the company's backend (a server that can't be had): a small working server on
 * this machine that serves the app's .../water_purifier/API/*.php endpoints over http (port 80)
 * and https (port 443, certificate backend.p12), and the pictures and PDF that its data names:
 * placeholders kept in files/ under their URL path. The hosts file beside it points every hostname
 * that the app names here. Each endpoint keeps what it is sent in the store and answers from it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** The servers, kept where every class loader of the JVM (each test sandbox) finds them. */
    private static final String SERVERS = "zwt.backend.servers";
    private static final String PREFIX = "/water_purifier/API/";
    private static final char[] PASSWORD = "backend".toCharArray();

    /** Endpoints by their path under .../water_purifier/API/, such as "customer_api/login.php". */
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();

    /** What the backend has been sent, and the data that ships with it. */
    public static final Store store = new Store();

    public interface Endpoint {
        /** Answers a request: a JSONObject, JSONArray or String, sent as the response body, or a file's bytes. */
        Object answer(Request request) throws Exception;
    }

    private Backend() {
    }

    /** Serves the path with the endpoint; returns the endpoint that served it before, or null. */
    public static Endpoint register(String path, Endpoint endpoint) {
        return ENDPOINTS.put(path, endpoint);
    }

    /** A file that ships with the backend, in the folder that backend.dir names. */
    static File file(String path) {
        return new File(System.getProperty("backend.dir", "stubs/backend"), path);
    }

    /** The rows of a data file that ships with the backend (data/name). */
    static JSONArray data(String name) throws Exception {
        return new JSONArray(Files.readString(file("data/" + name).toPath()));
    }

    /** The row of the array that has the id, or null. */
    static JSONObject byId(JSONArray rows, String id) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject success(Object result) throws Exception {
        return new JSONObject().put("response", "success").put("result", result);
    }

    static JSONObject failed(String message) throws Exception {
        return new JSONObject().put("response", "Failed").put("message", message);
    }

    /** Keeps a picture sent as base64 in the table; returns the url that serves it: the given one and its id. */
    static String keepPicture(String table, String url, String base64) throws Exception {
        return url + store.insert(table, new JSONObject().put("data", base64)).getString("id");
    }

    /** The bytes of a picture kept in the table, or null. */
    static byte[] picture(String table, String id) throws Exception {
        JSONObject picture = store.first(table, "id", id);
        return picture == null ? null : Base64.getMimeDecoder().decode(picture.getString("data"));
    }

    /** Starts the servers once, or points the running ones at this class loader's endpoints; empties the store. */
    public static synchronized void start() throws Exception {
        store.clear();
        if (ENDPOINTS.isEmpty()) {
            // Each part of the backend registers its endpoints here.
            Accounts.register();
            Payments.register();
            Attendance.register();
            Competitors.register();
            Contact.register();
            MarketScope.register();
            Services.register();
            Expenses.register();
            Salary.register();
            Amc.register();
            Shop.register();
            Research.register();
            MoneyCollection.register();
        }
        HttpServer[] servers = (HttpServer[]) System.getProperties().get(SERVERS);
        if (servers == null) {
            String address = System.getProperty("backend.address", "127.0.0.1");
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            servers = new HttpServer[]{HttpServer.create(new InetSocketAddress(address, 80), 0), https};
            for (HttpServer server : servers) {
                server.createContext("/", Backend::handle);
                server.start();
            }
            System.getProperties().put(SERVERS, servers);
        } else {
            for (HttpServer server : servers) {
                server.removeContext("/");
                server.createContext("/", Backend::handle);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file("backend.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        String type = null;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Endpoint endpoint = path.startsWith(PREFIX) ? ENDPOINTS.get(path.substring(PREFIX.length())) : null;
            File file = file("files" + path);
            if (endpoint != null) {
                body = endpoint.answer(new Request(exchange));
            } else if (file.isFile()) {
                type = URLConnection.guessContentTypeFromName(file.getName());
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "{\"response\":\"Failed\",\"message\":\"No such endpoint\"}";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{\"response\":\"Failed\",\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
