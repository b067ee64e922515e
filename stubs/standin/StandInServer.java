/*
 * Serves every path through one handler on a loopback socket whose port the system picks, so
 * callers read url() after start() and call stop() when done. The zip package and pay page are
 * built directly; every other path parses the request body as a JSON object and is routed by
 * answer(), so an empty or non-JSON body becomes a code 0 answer through the catch. Every reply,
 * failures included, is sent with HTTP status 200. Session ids from /account/login are required by
 * /account/password and /pay/order, and one counter starting at 10000 numbers both accounts and
 * orders, so the first account is u10001.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * STAND-IN, not the real thing: a small HTTP server on 127.0.0.1 that plays the SDK's server
 * (accounts, pay orders, UI packages) and the game's login server, neither of which can be had.
 * It keeps the accounts registered through it and the game accounts it is given, checks their
 * passwords and issues session ids; pay orders get a pay page that stays unpaid; the UI package is
 * one placeholder page per entry key, showing its name. Answers are {"code":1,"data":...} or
 * {"code":0,"msg":...}.
 */
public class StandInServer implements HttpHandler {
    public static final String UI_VERSION = "1";
    public static final String[] PAGES = {"login", "register", "pay", "userCenter", "forget_pwd"};

    private final HttpServer server;
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, String> gameAccounts = new ConcurrentHashMap<String, String>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An account of the game's own, for its login server. */
    public void addGameAccount(String account, String password) {
        gameAccounts.put(account, password);
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.equals("/ui/package")) {
                body = uiPackage();
                type = "application/zip";
            } else if (path.startsWith("/pay/page/")) {
                body = ("<html><body>order " + path.substring(10) + ": unpaid</body></html>").getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else {
                body = answer(path, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")))
                        .toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            body = error(String.valueOf(e)).toString().getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, JSONObject req) throws Exception {
        if (path.equals("/ui/version")) {
            return ok(new JSONObject().put("version", UI_VERSION));
        }
        if (path.equals("/account/register")) {
            if (req.optString("password").length() < 6) {
                return error("密码至少6位");
            }
            int ucid = ids.incrementAndGet();
            String account = "u" + ucid;
            accounts.put(account, new JSONObject().put("password", req.getString("password"))
                    .put("ucid", ucid).put("nickname", req.optString("nickName", account)));
            return ok(new JSONObject().put("account", account).put("ucid", ucid));
        }
        if (path.equals("/account/login")) {
            JSONObject account = accounts.get(req.optString("account"));
            if (account == null || !account.getString("password").equals(req.optString("password"))) {
                return error("帐号或密码错误");
            }
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, req.getString("account"));
            return ok(new JSONObject().put("sid", sid).put("ucid", account.getInt("ucid"))
                    .put("nickname", account.getString("nickname")));
        }
        String account = sessions.get(req.optString("sid"));
        if (path.equals("/account/password") || path.equals("/pay/order")) {
            if (account == null) {
                return error("请先登录");
            }
        }
        if (path.equals("/account/password")) {
            JSONObject saved = accounts.get(account);
            if (!saved.getString("password").equals(req.optString("oldPassword"))) {
                return error("原密码错误");
            }
            saved.put("password", req.getString("password"));
            return ok(null);
        }
        if (path.equals("/pay/order")) {
            if (req.optDouble("amount", 0) <= 0) {
                return error("金额有误");
            }
            String orderId = "o" + ids.incrementAndGet();
            return ok(new JSONObject().put("orderId", orderId).put("payUrl", url() + "/pay/page/" + orderId));
        }
        if (path.equals("/game/login")) {
            String password = gameAccounts.get(req.optString("account"));
            if (password == null || !password.equals(req.optString("password"))) {
                return error("game account refused");
            }
            return ok(new JSONObject().put("sid", "game-" + UUID.randomUUID()));
        }
        return error("no such path: " + path);
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 1).put("data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("code", 0).put("msg", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] uiPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String page : PAGES) {
            zip.putNextEntry(new ZipEntry(page + ".html"));
            zip.write(("<html><body><h1>" + page + "</h1></body></html>").getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
