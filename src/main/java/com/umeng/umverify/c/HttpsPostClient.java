/*
 * Sends a body by HTTPS POST with a JSON content type and returns the response text.
 * openConnection sets up a TLS connection with 15-second timeouts, connects, writes the body and
 * hands back the open connection, or null after a failure. post reads the response from that
 * connection and makes up to three attempts. Holder keeps one shared instance. The optional
 * callback gets a() on each failure and a(result) on success.
 */
package com.umeng.umverify.c;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class HttpsPostClient {
    /**
     * The JVM initialises Holder once, on first use, so the shared instance is built lazily and
     * only once.
     */
    static final class Holder {
        static final HttpsPostClient instance = new HttpsPostClient();
    }

    /**
     * Stays null until the first connection in this instance gets past connect(). That verifier is
     * then set on every later connection.
     */
    private HostnameVerifier hostnameVerifier;
    // Not installed anywhere: the SSL context below is initialised with the default trust managers.
    private TrustManager trustManager = new X509TrustManager() {
        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };

    /**
     * Returns null, after callback.a(), when the URL cannot be opened or a later step throws.
     */
    private HttpsURLConnection openConnection(String url, String body, c callback) {
        try {
            // The cast throws ClassCastException for a non-HTTPS URL. The outer catch then calls
            // callback.a() and returns null.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Passing null key managers and null trust managers makes the context use the
                // platform defaults.
                sslContext.init(null, null, new SecureRandom());
                connection.setSSLSocketFactory(sslContext.getSocketFactory());
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(15000);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/json");
                // connect() runs before the body is written. The body is sent later through
                // getOutputStream, and try-with-resources closes that stream.
                connection.connect();
                if (hostnameVerifier == null) {
                    // Checks the session against the host of the request URL.
                    hostnameVerifier = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier()
                                    .verify(connection.getURL().getHost(), session);
                        }
                    };
                }
                connection.setHostnameVerifier(hostnameVerifier);
                try (OutputStream outputStream = connection.getOutputStream()) {
                    // getBytes() with no argument encodes with the platform default charset.
                    outputStream.write(body.getBytes());
                    outputStream.flush();
                }
                // From here the caller owns the connection and must read it or disconnect it, as
                // post does.
                return connection;
            } catch (Exception e) {
                // A connection that failed part way is let go, not returned to be used
                connection.disconnect();
                if (callback != null) {
                    callback.a();
                }
                return null;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.a();
            }
            return null;
        }
    }

    /**
     * Returns the response text for HTTP 200, or null otherwise. For example, if getResponseCode
     * throws twice and then returns 200, the callback gets a() twice and then a(result). If all
     * three attempts throw, the callback gets a() three times and null is returned.
     */
    public final String post(String url, String body, c callback) {
        String result = null;
        int i = 0;
        // Only retried when the request throws; any other outcome ends the loop.
        while (i < 3) {
            try {
                HttpsURLConnection connection = openConnection(url, body, callback);
                if (connection != null) {
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // Reads one char at a time with the platform default charset until read()
                        // returns -1, and the reader is closed afterwards.
                        try (InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream())) {
                            while (true) {
                                int read = inputStreamReader.read();
                                if (read == -1) {
                                    break;
                                }
                                stringBuffer.append((char) read);
                            }
                        }
                        result = stringBuffer.toString();
                        if (callback != null) {
                            callback.a(result);
                        }
                        return result;
                    }
                    // A non-200 status is not retried. The connection is dropped, the callback
                    // gets a(), and the break below returns null.
                    connection.disconnect();
                    if (callback != null) {
                        callback.a();
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.a();
                }
                // Only exceptions thrown in this try count as attempts. openConnection catches its
                // own exceptions and returns null instead, so its failures end the loop.
                i++;
                continue;
            }
            // Reached after a null connection or a non-200 status, so at most one a() comes from
            // this attempt.
            break;
        }
        return result;
    }
}
