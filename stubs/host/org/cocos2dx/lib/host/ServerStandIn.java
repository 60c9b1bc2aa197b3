/*
 * Stand-in for the game's server and the web services the app reaches by host name (mobile service
 * API, Twitter, Google profile, ad assets): HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (the
 * keystore made at build time). A request for a path is answered with the file at that path under
 * the root folder (stubs/server), or at that path plus ".json"; 404 where there is none. Requests are
 * kept so that a test can read what the app sent.
 */
package org.cocos2dx.lib.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServerStandIn {

    private static HttpServer http;
    private static HttpsServer https;
    private static volatile File root = new File("stubs/server");
    private static final List<String> REQUESTS = new ArrayList<String>();

    private ServerStandIn() {
    }

    /** Starts both servers once; later calls only point them at another folder. */
    public static synchronized void start(File folder) throws Exception {
        root = folder;
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", ServerStandIn::answer);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store != null && new File(store).isFile()) {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", ServerStandIn::answer);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
    }

    /** Each request as "METHOD host/path body", oldest first. */
    public static synchronized List<String> requests() {
        return new ArrayList<String>(REQUESTS);
    }

    public static synchronized void clearRequests() {
        REQUESTS.clear();
    }

    private static void answer(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String path = exchange.getRequestURI().getPath();
        synchronized (ServerStandIn.class) {
            REQUESTS.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path
                    + " " + body.toString(StandardCharsets.UTF_8));
        }
        File file = new File(root, path);
        if (!file.isFile()) {
            file = new File(root, path + ".json");
        }
        byte[] reply = file.isFile() ? Files.readAllBytes(file.toPath()) : "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
