package stubserver;

/*
 * Stand-in for the app's business server and push socket (the real ones can't be had): the JDK's
 * HttpServer for the HTTP + JSON paths under UrlConstance.BASE, and a Java-WebSocket server for
 * WSSURL + uid, both behind one port of 127.0.0.1 (/websocket/ goes to the socket, as a real server
 * serves it beside its API). State lives in memory, loaded from seed.json at start.
 *
 * Adding an endpoint: in a *Routes class (see AuthRoutes), call get/post(path, needsUser, handler).
 * A path ending in "/" also takes the rest of the path (Req.tail). A handler returns ok(data) (code 200),
 * authOk(data) (code 0, the fs-auth/ paths), fail(code, msg) or file(type, bytes). When needsUser is set, a request
 * without a valid token gets code 403, which the app handles as "logged in elsewhere".
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.util.encoders.Hex;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public class StubServer {

    public interface Handler {
        JSONObject handle(Req req) throws Exception;
    }

    private static class Route {
        final boolean needsUser;
        final Handler handler;

        Route(boolean needsUser, Handler handler) {
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    /** The seed data and everything added to it at run time; handlers read and change it under the server's lock. */
    public final JSONObject data;
    /** Issued access tokens -> account objects of data.accounts. */
    final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final BouncyCastleProvider bc = new BouncyCastleProvider();
    private final KeyPair sm2;
    private HttpServer http;
    private ExecutorService pool;
    private Socket socket;
    private ServerSocket front;
    /** The spliced connections still open, closed by stop() so that no request of the app waits on them. */
    private final Set<java.net.Socket> spliced = ConcurrentHashMap.newKeySet();

    private StubServer(JSONObject data) throws Exception {
        this.data = data;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", bc);
        generator.initialize(new ECNamedCurveGenParameterSpec("sm2p256v1"), random);
        sm2 = generator.generateKeyPair();
        AuthRoutes.register(this);
        CallRoutes.register(this);
        FaceSignRoutes.register(this);
        EntryRoutes.register(this);
        OrderRoutes.register(this);
        AccountRoutes.register(this);
        SignerRoutes.register(this);
        VerifyRoutes.register(this);
    }

    /** Starts both servers behind one free port of 127.0.0.1 with the seed data loaded. */
    public static StubServer start() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            StubServer server = new StubServer(JSON.parseObject(new String(Req.readAll(in), StandardCharsets.UTF_8)));
            server.open();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    private void open() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        socket = new Socket();
        socket.setReuseAddr(true);
        socket.start();
        if (!socket.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("websocket server did not start");
        }
        front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::accept);
    }

    /** The public port: a connection whose request is for /websocket/ is spliced to the socket, any other to HTTP. */
    private void accept() {
        while (!front.isClosed()) {
            try {
                java.net.Socket client = front.accept();
                spliced.add(client);
                if (front.isClosed()) { // stop() may have closed the others before this one was added
                    client.close();
                    return;
                }
                pool.execute(() -> splice(client));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return; // stop() closed it
            }
        }
    }

    private void splice(java.net.Socket client) {
        try {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b = 0; b != '\n' && (b = client.getInputStream().read()) != -1; ) {
                head.write(b);
            }
            boolean push = head.toString("ISO-8859-1").startsWith("GET /websocket/");
            java.net.Socket server = new java.net.Socket("127.0.0.1", push ? socket.getPort() : http.getAddress().getPort());
            spliced.add(server);
            server.getOutputStream().write(head.toByteArray());
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies until either side ends, then closes both. */
    private void pipe(java.net.Socket from, java.net.Socket to) {
        try (java.net.Socket in = from; java.net.Socket out = to) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.getInputStream().read(buf)) != -1; ) {
                out.getOutputStream().write(buf, 0, n);
            }
        } catch (IOException e) {
            // the other side closed
        } finally {
            spliced.remove(from);
            spliced.remove(to);
        }
    }

    /** UrlConstance.BASE / LocalSP "base_url": the paths are appended to it as they are. */
    public String baseUrl() {
        return "http://127.0.0.1:" + front.getLocalPort() + "/";
    }

    /** UrlConstance.WSSURL / LocalSP "wss_url", derived as DomainSwitchActivity derives it: the app appends the uid. */
    public String wssUrl() {
        return "ws://127.0.0.1:" + front.getLocalPort() + "/websocket/";
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        pool.shutdownNow();
        for (java.net.Socket each : spliced) {
            try {
                each.close();
            } catch (IOException ignored) {
            }
        }
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends the text to every open socket of that uid; returns how many got it (0 = not connected). */
    public int push(String uid, String json) {
        int sent = 0;
        for (WebSocket conn : socket.getConnections()) {
            if (uid.equals(conn.getAttachment()) && conn.isOpen()) {
                conn.send(json);
                sent++;
            }
        }
        return sent;
    }

    // ---------------------------------------------------------------- routes and replies

    public void get(String path, boolean needsUser, Handler handler) {
        routes.put("GET " + path, new Route(needsUser, handler));
    }

    public void post(String path, boolean needsUser, Handler handler) {
        routes.put("POST " + path, new Route(needsUser, handler));
    }

    public static JSONObject ok(Object data) {
        return reply(200, "", data);
    }

    public static JSONObject authOk(Object data) {
        return reply(0, "", data);
    }

    public static JSONObject fail(int code, String errorMsg) {
        return reply(code, errorMsg, null);
    }

    /** A reply that is a file (a video, a page) instead of the JSON envelope. */
    public static JSONObject file(String type, byte[] bytes) {
        return new FileReply(type, bytes);
    }

    private static class FileReply extends JSONObject {
        final String type;
        final byte[] bytes;

        FileReply(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static JSONObject reply(int code, String errorMsg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("errorMsg", errorMsg);
        o.put("data", data);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject body;
        try {
            Req req = new Req(this, ex);
            Route route = routes.get(req.method + " " + req.path);
            // Else the longest registered prefix ending in "/" takes the rest of the path as its tail.
            for (int cut = req.path.lastIndexOf('/'); route == null && cut > 0; cut = req.path.lastIndexOf('/', cut - 1)) {
                route = routes.get(req.method + " " + req.path.substring(0, cut + 1));
                req.tail = req.path.substring(cut + 1);
            }
            if (route == null) {
                boolean other = routes.containsKey(("GET".equals(req.method) ? "POST " : "GET ") + req.path);
                status = other ? 405 : 404;
                body = fail(status, (other ? "Method Not Allowed: " : "Not Found: ") + req.path);
            } else if (route.needsUser && req.user == null) {
                body = fail(403, "登录已失效，请重新登录");
            } else {
                synchronized (this) {
                    body = route.handler.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = fail(500, String.valueOf(e));
        }
        boolean file = body instanceof FileReply;
        byte[] out = file ? ((FileReply) body).bytes
                : JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file ? ((FileReply) body).type : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- accounts, tokens, SM2

    /** The account object of data.accounts with that login name, or null. */
    public synchronized JSONObject account(String name) {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.getJSONObject(i).getString("account").equals(name)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    synchronized String issueToken(JSONObject account) {
        String token = new BigInteger(128, random).toString(16);
        tokens.put(token, account);
        return token;
    }

    synchronized JSONObject userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The public key as getSm2 serves it: hex of the uncompressed point (04 || X || Y). */
    String publicKeyHex() {
        return Hex.toHexString(((BCECPublicKey) sm2.getPublic()).getQ().getEncoded(false));
    }

    /** Decrypts what the app's SM2UtilBC.encode made with publicKeyHex(): Base64 of BC's "SM2" cipher output. */
    public String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("SM2", bc);
        cipher.init(Cipher.DECRYPT_MODE, sm2.getPrivate());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- push socket

    /** ws://127.0.0.1:PORT/websocket/{uid} (spliced from the public port); answers the app's "ping" with "pong". */
    private static class Socket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Socket() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            conn.setAttachment(path.substring(path.lastIndexOf('/') + 1));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if ("ping".equals(message)) {
                conn.send("pong");
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }
    }
}
