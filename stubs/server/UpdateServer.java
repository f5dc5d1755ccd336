package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Stand-in for the app's update server (update-server.example, port 80), which can't be had.
 * GET python/update answers the JSON the app reads (vercode, vername, enupdateinfo,
 * cnupdateinfo, appurl) from a release description, a properties file with those keys but
 * "apk", the path of the APK file (relative to the properties file). appurl points at
 * apk/NAME on this same server, which serves that file.
 * Run: java stubs/server/UpdateServer.java RELEASE.properties [PORT]
 */
public final class UpdateServer {
    public static HttpServer start(File release, int port) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(release)) {
            props.load(in);
        }
        File apk = new File(release.getAbsoluteFile().getParentFile(), props.getProperty("apk"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/python/update", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String json = "{\"vercode\":" + Integer.parseInt(props.getProperty("vercode").trim())
                    + ",\"vername\":" + quote(props.getProperty("vername"))
                    + ",\"enupdateinfo\":" + quote(props.getProperty("enupdateinfo"))
                    + ",\"cnupdateinfo\":" + quote(props.getProperty("cnupdateinfo"))
                    + ",\"appurl\":" + quote("http://" + host + "/apk/" + apk.getName()) + "}";
            answer(exchange, 200, json);
        });
        server.createContext("/apk/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/apk/" + apk.getName()) || !apk.isFile()) {
                answer(exchange, 404, "not found");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(apk.toPath(), out);
            }
        });
        server.start();
        return server;
    }

    static String quote(String text) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (text == null ? "" : text).toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        File release = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(release, port);
        System.out.println("update stand-in on 127.0.0.1:" + port + ", release " + release.getAbsolutePath());
    }
}
