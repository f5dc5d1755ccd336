package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's feedback server (feedback.example:8008), which can't be had.
 * POST voiceprint_new/feedback.php with the form field "json" (id, version, content, contact)
 * appends the JSON as a line to feedback.txt in the folder given at start and answers "ok";
 * a request without a "json" field holding a non-empty "content" gets "error".
 * POST voiceprint_new/upload.php?name=FILE stores the body as uploads/FILE and answers "ok".
 * Run: java stubs/server/FeedbackServer.java FOLDER [PORT]
 */
public final class FeedbackServer {
    private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)+)\"");

    public static HttpServer start(final File folder, int port) throws IOException {
        new File(folder, "uploads").mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/voiceprint_new/feedback.php", exchange -> {
            String json = field(read(exchange), "json");
            if (json != null && json.trim().startsWith("{") && CONTENT.matcher(json).find()) {
                Files.write(new File(folder, "feedback.txt").toPath(),
                        (json.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                answer(exchange, 200, "ok");
            } else {
                answer(exchange, 200, "error");
            }
        });
        server.createContext("/voiceprint_new/upload.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String name = query == null ? null : field(query, "name");
            byte[] body = read(exchange);
            if (name == null || !name.matches("[\\w.-]+") || body.length == 0) {
                answer(exchange, 400, "error");
                return;
            }
            try (OutputStream out = new FileOutputStream(new File(folder, "uploads/" + name))) {
                out.write(body);
            }
            answer(exchange, 200, "ok");
        });
        server.start();
        return server;
    }

    static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /**
     * The decoded value of a field of an application/x-www-form-urlencoded text, or null.
     */
    static String field(byte[] form, String name) {
        return field(new String(form, StandardCharsets.ISO_8859_1), name);
    }

    static String field(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "feedback-data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8008;
        start(folder, port);
        System.out.println("feedback stand-in on 127.0.0.1:" + port + ", storing in " + folder.getAbsolutePath());
    }
}
