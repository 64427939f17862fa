package com.kj2100.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server, which cannot be had here. It listens on 127.0.0.1 and becomes
 * the JVM's http proxy, so every http URL the app names reaches it unchanged and is routed by path.
 * Its data comes from stubs/api-data.json; what the app sends is kept in memory. Each area of the
 * app registers its endpoints in an Endpoints class beside this one.
 */
public class ApiStub {

    /** One request: its path, the query and form parameters, and the raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** One answer: status, content type, headers and bytes. */
    public static class Response {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new HashMap<>();

        public Response(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private static ApiStub running;

    public final JsonObject data;
    public final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;

    private ApiStub(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts the stand-in once (per Robolectric sandbox: each has its own copy of this class) and
     * points the JVM's http proxy at it on every call.
     */
    public static synchronized ApiStub start() throws IOException {
        if (running == null) {
            running = new ApiStub("stubs/api-data.json");
            ShopEndpoints.register(running);
            CourseEndpoints.register(running);
            LessonEndpoints.register(running);
            PersonEndpoints.register(running);
            SignInEndpoints.register(running);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    /**
     * Registers a handler for a path such as "/CheckUser.asmx/CheckUser_Info"; a path ending in "/"
     * takes every path below it.
     */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The app's envelope for a success: Code "0" and the data. */
    public Response ok(Object data) {
        return ok(data, "");
    }

    /** The app's envelope for data with the server's message. */
    public Response ok(Object data, String msg) {
        return envelope("0", msg, data);
    }

    /** The app's envelope for a refusal, with the server's code and message. */
    public Response error(String code, String msg) {
        return envelope(code, msg, null);
    }

    private Response envelope(String code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("Code", code);
        json.addProperty("Msg", msg);
        json.add("Data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return json(json);
    }

    public Response json(JsonElement json) {
        return new Response(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
            parseParams(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(body, StandardCharsets.UTF_8), request.params);
            }
            Handler handler = routes.get(request.path);
            for (String prefix = request.path; handler == null && prefix.lastIndexOf('/') > 0; ) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                handler = routes.get(prefix + "/");
            }
            Response response = handler == null
                    ? new Response(404, "text/plain", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8))
                    : handler.handle(request);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
            boolean head = "HEAD".equals(request.method);
            if (head) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(response.bytes.length));
            }
            exchange.sendResponseHeaders(response.status, head ? -1 : response.bytes.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.bytes);
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void parseParams(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
