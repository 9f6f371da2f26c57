/*
 * Stand-in for the game's, sign-in, risk and face servers: one small HTTP server on 127.0.0.1 (a free port).
 * Each area registers its endpoints in a class of this package (see AREAS); answers come from the request and the
 * area's own state. The base URL is published as the system property "papersdk.server.url".
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    public static final String URL_PROPERTY = "papersdk.server.url";
    /** The classes that register each area's endpoints with a static register(); those not in the build are passed over. */
    private static final String[] AREAS = {
            "standin.server.UserEndpoints", "standin.server.PayEndpoints",
            "standin.server.RiskEndpoints", "standin.server.AdEndpoints",
    };

    /** One endpoint: its answer (a String is sent as it is, anything else as fastjson's JSON of it). */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public final String body;

        Request(String method, String path, String query, String body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            parseForm(query);
            if (contentType != null && contentType.contains("json") && body.startsWith("{")) {
                for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } else {
                parseForm(body);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public JSONObject json() {
            return body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    /** Answers requests to this path (any method). */
    public static void route(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** Starts the server once and returns its base URL, ending in '/'. */
    public static synchronized String start() {
        if (server == null) {
            for (String area : AREAS) {
                try {
                    Class.forName(area).getMethod("register").invoke(null);
                } catch (ClassNotFoundException absent) {
                    // that area is not in the build yet
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(area, e);
                }
            }
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> {
                int status = 200;
                byte[] out;
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    String path = exchange.getRequestURI().getPath();
                    Endpoint endpoint = ENDPOINTS.get(path);
                    if (endpoint == null) {
                        status = 404;
                        out = ("{\"code\":404,\"msg\":\"no endpoint " + path + "\"}").getBytes(StandardCharsets.UTF_8);
                    } else {
                        Request request = new Request(exchange.getRequestMethod(), path,
                                exchange.getRequestURI().getRawQuery(), body.toString(StandardCharsets.UTF_8),
                                exchange.getRequestHeaders().getFirst("Content-Type"));
                        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
                        Object answer = endpoint.answer(request);
                        out = (answer instanceof String ? (String) answer : JSON.toJSONString(answer))
                                .getBytes(StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    status = 500;
                    out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            });
            server.start();
            System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        return System.getProperty(URL_PROPERTY);
    }
}
