// Stand-in for the platform's server side (its API, SMS and image codes): a plain HTTP server on
// 127.0.0.1 with in-memory state, answering in the envelope that ApiRequest reads.
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class ApiStubServer {

    /** Suggested system property for the port of a stand-in started by the start command. */
    public static final String PORT_PROPERTY = "api.stub.port";

    private final HttpServer server;
    private final ApiStubState state;

    private ApiStubServer(HttpServer server) {
        this.server = server;
        this.state = new ApiStubState(baseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiStubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiStubServer stub = new ApiStubServer(http);
        http.createContext("/", stub::serve);
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ , the value for the api.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public ApiStubState state() {
        return state;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/static/") && path.endsWith(".png")) {
                send(ex, "image/png", png(path));
            } else if (path.startsWith("/bank/")) {
                ex.getResponseHeaders().set("Location", Depository.post(params(ex), state));
                ex.sendResponseHeaders(302, -1);
            } else if (path.startsWith("/static/") && path.endsWith(".pdf")) { // a generated one-page document of its name
                TransferEndpoints.pdf(state, path.substring(1), path.substring(8));
                send(ex, "application/pdf", state.files.get(path.substring(1)));
            } else if (path.startsWith("/files/")) { // files the stand-in made or keeps (state.files), else shipped ones
                byte[] file = state.files.get(path.substring(7));
                InputStream shipped = ApiStubServer.class.getResourceAsStream("/stubs/api" + path);
                if (file == null && shipped == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                send(ex, java.util.Objects.toString(java.net.URLConnection.guessContentTypeFromName(path), "application/octet-stream"), file != null ? file : readAll(shipped));
            } else if (path.equals("/lmService/androidResult")) { // the platform's page the bank returns to
                send(ex, "text/html; charset=utf-8", Depository.resultPage(params(ex), state).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/wap/") || path.startsWith("/open/") && !path.startsWith("/open/open-api/")) {
                send(ex, "text/html; charset=utf-8", ("<html><body><p>" + path + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/logstores/")) { // the log service's posts (BehaviorLogger)
                state.logs.add(new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                        .put("store", path.substring("/logstores/".length()))
                        .put("project", ex.getRequestURI().getQuery().replace("project=", "")));
                send(ex, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                send(ex, "application/json; charset=utf-8",
                        answer(name, params(ex)).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON envelope: the endpoint's fields plus resCode/resMsg/success. */
    private JSONObject answer(String name, Map<String, String> params) throws Exception {
        ApiEndpoints.Endpoint endpoint = ApiEndpoints.ALL.get(name);
        JSONObject out;
        try {
            if (endpoint == null) {
                throw new ApiEndpoints.ApiError("E9999999", "stand-in has no endpoint " + name);
            }
            state.requests.add(name);
            out = endpoint.answer(params, state);
            out.put("resCode", "E0000000").put("resMsg", "success").put("success", true);
        } catch (ApiEndpoints.ApiError e) {
            out = new JSONObject().put("resCode", e.code).put("resMsg", e.getMessage());
        }
        return out;
    }

    /** Query string, url-encoded body or multipart text parts; a "params" JSON field is spread out too. */
    static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) {
                    continue;
                }
                String head = part.substring(0, split);
                String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
                int fileAt = head.indexOf("filename=\"");
                if (fileAt >= 0) { // a file part: its bytes as ISO-8859-1 text under "file:" + its file name
                    name = "file:" + URLDecoder.decode(head.substring(fileAt + 10, head.indexOf('"', fileAt + 10)), "UTF-8");
                    params.put(name, part.substring(split + 4, Math.max(split + 4, part.length() - 2)));
                    continue;
                }
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String json = params.get("params");
        if (json != null && json.trim().startsWith("{")) {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, String.valueOf(obj.get(key)));
            }
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** A plain solid-colour placeholder PNG, its colour taken from the name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0x7f7f7f).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
