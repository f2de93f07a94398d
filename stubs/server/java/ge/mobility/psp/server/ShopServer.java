/*
 * Stand-in for the shop's server, used by the tests and by the start command
 *     java -cp <classes>:<android-all jar> ge.mobility.psp.server.ShopServer [port] [seed.json]
 * It answers POST index.php?task=<Task> with the one form field "params" the way PspService sends
 * it, working on the data of stubs/server/seed.json kept in memory.
 */
package ge.mobility.psp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ge.mobility.psp.utils.MCrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP side: decodes the request (hex, MCrypt, Base64, JSON), runs the task and writes the
 * JSON answer {"status": int, "msg": string, "data": ...}. The HTTP status is always 200, as the
 * app reads the outcome from the body; unknown paths get a plain 404.
 */
public class ShopServer {

    /** One task of index.php; returns the whole answer, usually made with ok(...). */
    public interface Task {
        JSONObject run(JSONObject params) throws Exception;
    }

    /** Thrown by a task to refuse a call; becomes {"status": status, "msg": msg, "data": data}. */
    public static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object data;

        public Refusal(int status, String msg) {
            this(status, msg, new JSONArray());
        }

        public Refusal(int status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    private final ShopData data;
    private final Map<String, Task> tasks = new TreeMap<String, Task>();
    private HttpServer server;
    private boolean verbose;

    public ShopServer() throws IOException, JSONException {
        this(new ShopData());
    }

    public ShopServer(ShopData data) {
        this.data = data;
        new CatalogTasks(data).register(tasks);
        new UserTasks(data).register(tasks);
        new CartTasks(data).register(tasks);
        new CardTasks(data).register(tasks);
    }

    public ShopData getData() {
        return data;
    }

    /** The task names handled, sorted. */
    public java.util.Set<String> taskNames() {
        return tasks.keySet();
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free port. Returns the port bound. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(null);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for the app's BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Runs a task in process, with the params as PspService would put them in its JSON. */
    public JSONObject dispatch(String taskName, JSONObject params) {
        JSONObject answer;
        try {
            Task task = taskName == null ? null : tasks.get(taskName);
            if (task == null) {
                throw new Refusal(404, "Unknown task: " + taskName);
            }
            String key = data.apiKey();
            if (key.length() > 0 && !key.equals(ShopData.str(params, "key"))) {
                throw new Refusal(401, "Invalid API key");
            }
            synchronized (data) {
                answer = task.run(params);
            }
        } catch (Refusal r) {
            answer = reply(r.status, r.getMessage(), r.data);
        } catch (Exception e) {
            e.printStackTrace();
            answer = reply(500, "Server error: " + e, new JSONArray());
        }
        if (verbose) {
            System.out.println("[shop] " + taskName + " -> " + answer.optInt("status") + " "
                    + answer.optString("msg"));
        }
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.endsWith("/index.php")) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
                return;
            }
            Map<String, String> fields = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            parseForm(readBody(exchange.getRequestBody()), fields);

            String taskName = fields.get("task");
            JSONObject answer;
            String hex = fields.get("params");
            if (hex == null || hex.trim().length() == 0) {
                answer = reply(400, "Missing params", new JSONArray());
            } else {
                JSONObject params;
                try {
                    params = decodeParams(hex);
                } catch (Exception e) {
                    params = null;
                }
                answer = params == null ? reply(400, "Invalid params", new JSONArray())
                        : dispatch(taskName, params);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", "Server error");
        }
    }

    public static JSONObject ok(Object data) throws JSONException {
        return reply(200, "OK", data);
    }

    public static JSONObject ok(String msg, Object data) throws JSONException {
        return reply(200, msg, data);
    }

    static JSONObject reply(int status, String msg, Object data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", status);
            answer.put("msg", msg == null ? "" : msg);
            answer.put("data", data == null ? new JSONArray() : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /** hex -> MCrypt.decrypt -> strip zero/space padding -> Base64 (line breaks allowed) -> JSON. */
    public static JSONObject decodeParams(String hex) throws Exception {
        byte[] plain = new MCrypt().decrypt(hex.trim());
        String base64 = new String(plain, StandardCharsets.UTF_8).trim();
        byte[] json = Base64.getMimeDecoder().decode(base64);
        return new JSONObject(new String(json, StandardCharsets.UTF_8));
    }

    /** What PspService puts in the "params" field for json (Base64 with line breaks, like Base64.DEFAULT). */
    public static String encodeParams(JSONObject json) throws Exception {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        String base64 = Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(bytes) + "\n";
        return MCrypt.bytesToHex(new MCrypt().encrypt(base64));
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> fields) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Starts the server on args[0] (default 8080) with the seed args[1] (default stubs/server/seed.json). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopData data = args.length > 1 ? new ShopData(java.nio.file.Paths.get(args[1])) : new ShopData();
        final ShopServer shop = new ShopServer(data);
        shop.setVerbose(true);
        shop.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(shop::stop));
        System.out.println(shop.baseUrl());
        System.out.flush();
    }
}
