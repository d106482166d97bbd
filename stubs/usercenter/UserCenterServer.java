// Stand-in for the game's user-center server (not here): a plain HTTP server on this machine for
// /usercenter/login.do and /usercenter/chargeManager.do. It reads the data= or requestData= form
// body and answers acts 4002, 1001, 1002 and 3002 with JSON built from the request.
// Run on its own (port 18321, as the settings say): mvn -q compile exec:java -Dexec.mainClass=usercenter.UserCenterServer -Dexec.classpathScope=compile
package usercenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Both paths share one handler, which URL-decodes the body after its first '=' as JSON, adds it to
 * requests and builds the reply from its act. Act 1002 takes a new order id from the clock and a
 * counter and puts it into the game's param if that starts with '{', else into a new object; an
 * unknown act gets result 1, and any exception gives status 400.
 */
public class UserCenterServer {
    /** Every request received, as its JSON. */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger orders = new AtomicInteger();
    private final HttpServer server;

    /** Starts on the loopback address; port 0 takes a free one. */
    public UserCenterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/usercenter/login.do", this::handle);
        server.createContext("/usercenter/chargeManager.do", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), body).toString();
        } catch (Exception e) {
            status = 400;
            answer = "{\"result\":1,\"message\":" + JSONObject.quote("bad request: " + e.getMessage()) + "}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, String body) throws Exception {
        String form = body.substring(0, body.indexOf('='));
        if (!form.equals("data") && !form.equals("requestData")) {
            throw new IllegalArgumentException("no data= or requestData= field");
        }
        JSONObject request = new JSONObject(URLDecoder.decode(body.substring(form.length() + 1), "UTF-8"));
        requests.add(request);
        System.out.println("user-center: " + path + " " + request);
        String act = request.optString("act");
        JSONObject answer = new JSONObject().put("act", act).put("result", 0);
        if (act.equals("4002")) {
            answer.put("message", "init ok, gameId " + request.optString("gameId"));
        } else if (act.equals("1001")) {
            answer.put("message", "login ok");
            answer.put("param", new JSONObject().put("verifyInfo", request.optString("verifyInfo")).toString());
        } else if (act.equals("1002")) {
            String orderId = "GD" + System.currentTimeMillis() + "_" + orders.incrementAndGet();
            String gameParam = request.optString("param");
            JSONObject param = gameParam.startsWith("{") ? new JSONObject(gameParam) : new JSONObject();
            param.put("orderId", orderId);
            param.put("money", request.optString("money"));
            answer.put("message", "order created");
            answer.put("param", param.toString());
            answer.put("payCallbackMsg", new JSONObject().put("orderId", orderId).put("param", gameParam));
        } else if (act.equals("3002")) {
            answer.put("message", "payment confirmed");
            answer.put("orderId", request.optString("orderId"));
        } else {
            answer.put("result", 1);
            answer.put("message", "unknown act " + act);
        }
        return answer;
    }

    public static void main(String[] args) throws IOException {
        UserCenterServer server = new UserCenterServer(args.length > 0 ? Integer.parseInt(args[0]) : 18321);
        System.out.println("user-center stand-in on http://localhost:" + server.port());
    }
}
