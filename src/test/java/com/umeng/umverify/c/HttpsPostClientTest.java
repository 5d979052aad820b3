/*
 * Checks HttpsPostClient.post against a real HTTPS server on the loopback interface. startServer
 * creates a self-signed key pair with the JDK's keytool and installs that store as the JVM-wide
 * trust store through system properties. It also serves the same key from an HttpsServer on a free
 * port. The test posts to the two handlers and records which callback of the listener fires.
 * stopServer stops the server, clears the properties and puts the removed provider back first. The
 * static server, base URL and saved provider carry state from setup to teardown.
 */
package com.umeng.umverify.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** HttpsPostClient.post against an HTTPS server on loopback that the platform trusts. */
public class HttpsPostClientTest {
    private static HttpsServer server;
    private static String base;
    /**
     * Holds the provider removed at start, or null if none was installed, so stopServer can
     * reinsert it at position 1.
     */
    private static Provider conscrypt;

    @BeforeClass
    public static void startServer() throws Exception {
        // Robolectric's tests in this JVM leave Conscrypt first among the providers, its default trust
        // managers cached before the trust store below is set; this test uses the JVM's own TLS
        conscrypt = Security.getProvider("Conscrypt");
        // Must run before any TLS context is built here, so both the server context and the
        // client's default context come from the JVM's own providers and read the trust store
        // properties set below.
        Security.removeProvider("Conscrypt");
        // a self-signed certificate for 127.0.0.1, trusted as the platform's trust store
        File store = File.createTempFile("loopback", ".p12");
        // createTempFile leaves an empty file, so it is removed and keytool writes a new store at
        // that path instead of reading an empty one.
        store.delete();
        store.deleteOnExit();
        // The SAN IP entry lets hostname verification pass for a URL with a literal IP, which a CN
        // alone does not satisfy; the certificate is valid for 2 days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "loopback",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2")
                .inheritIO().start();
        // A non-zero exit means no store was written, so setup fails here instead of at the first
        // handshake.
        assertEquals(0, keytool.waitFor());
        // The default trust managers read these properties when they are first created, so they
        // must be set before the client opens its first connection in this JVM.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given; the nulls take the default trust managers and random
        // source, and the server asks for no client certificate.
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        // echoes the posted body, upper-cased; /missing answers 404
        server.createContext("/echo", exchange -> {
            // The whole body is read before the reply is sent; for example {"a":1} comes back as
            // {"A":1}.
            byte[] body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    .toUpperCase().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // Length -1 sends no body, so the exchange is closed directly instead of through a
            // response stream.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // Uses the literal loopback IP that the certificate's SAN names, with the port chosen at
        // creation.
        base = "https://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
    }

    /**
     * Records callbacks in order: a() as "failed" and a(String) as its argument, so one list shows
     * which path fired and how often.
     */
    private static class Calls implements c {
        final List<String> seen = new ArrayList<>();

        @Override
        public void a() {
            seen.add("failed");
        }

        @Override
        public void a(String s) {
            seen.add(s);
        }
    }

    @Test
    public void postReturnsTheBodyOnlyOn200() {
        Calls calls = new Calls();
        // On 200, post returns the upper-cased body, and the listener gets it exactly once through
        // a(String).
        assertEquals("{\"A\":1}", new HttpsPostClient().post(base + "/echo", "{\"a\":1}", calls));
        assertEquals(List.of("{\"A\":1}"), calls.seen);

        Calls missing = new Calls();
        // On 404, post returns null, and the listener gets only the single a() call.
        assertNull(new HttpsPostClient().post(base + "/missing", "{}", missing));
        assertEquals(List.of("failed"), missing.seen);
    }
}
