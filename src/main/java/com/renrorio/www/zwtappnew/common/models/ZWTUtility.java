package com.renrorio.www.zwtappnew.common.models;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking network helper; call it off the UI thread.
 */
public class ZWTUtility {

    /**
     * Returns the body of a GET request to strUrl. Throws when the host can't be reached or the
     * server answers with an error status.
     */
    public String getResponse(String strUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
        // Both timeouts are 10 s, so a stalled connect or read throws SocketTimeoutException (an
        // IOException) instead of blocking the thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes the body as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
