/*
 * Stand-in for the SDK's backend (api.sdkhost.example, www.sdkhost.example, api.gamesdk.example),
 * which can't be had here. It listens on 127.0.0.1 as the HTTP proxy that HttpHelper uses when
 * http.proxyHost and http.proxyPort are set: a request in absolute form is answered by its path,
 * whatever the host; a CONNECT is tunnelled to a TLS endpoint of its own, whose certificate
 * (scripts/stand-in-cert.sh) the SDK's JVM trusts through javax.net.ssl.trustStore.
 *
 * Accounts, SMS codes, real names and gift codes are kept in memory; the init config, version,
 * notices, gifts and articles come from backend-data.json beside this file. Two paths exist only
 * here: /standin/sms (the SMS carrier: the code last sent to a number), /standin/set (changes
 * one value of the data file's objects, e.g. the init config, or with no key replaces a whole
 * section) and /standin/last (the parameters the last request to a path carried, and under
 * "(scheme)" whether it came over https or http).
 *
 * Run: java standin.BackendStandIn <data file> <key store> [port]. It prints "PORT n" and stops
 * when its standard input closes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn implements Closeable {

    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static final int PAGE_SIZE = 2;

    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "backend-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket proxy;

    private final JsonObject data;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * mobile + "/" + type -> the code last sent.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * gift id -> (uid -> code given to that account).
     */
    private final Map<String, Map<String, String>> giftCodes = new HashMap<>();
    /**
     * path -> the parameters of the last request to it.
     */
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    /**
     * path -> "https" or "http", as the last request to it came.
     */
    private final Map<String, String> lastSchemes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    private static final class Account {
        String uid;
        String username;
        String password;
        String mobile = "";
        String token;
        String regType;
        String ctime;
        String realname = "";
        String idcard = "";
    }

    /**
     * A refusal: the reply is code "0" with this message.
     */
    private static final class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    public BackendStandIn(File dataFile, File keyStore, int port) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        http = HttpServer.create(loopback, 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(loopback, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext(keyStore)));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn standIn = new BackendStandIn(new File(args[0]), new File(args[1]),
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("PORT " + standIn.port());
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until standard input closes
        }
        standIn.close();
    }

    @Override
    public void close() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /**
     * The stand-in in a JVM of its own, for tests: inside a Robolectric JVM the JDK's TLS server
     * cannot start. close() ends it.
     */
    public static final class Forked implements Closeable {

        private final Process process;
        public final int port;

        private Forked(Process process) throws IOException {
            this.process = process;
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String first = out.readLine();
            if (first == null || !first.startsWith("PORT ")) {
                process.destroyForcibly();
                throw new IOException("the backend stand-in did not start: " + first);
            }
            port = Integer.parseInt(first.substring(5));
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                        // the SMS lines it prints
                    }
                } catch (IOException ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
        }

        /**
         * The SMS code last sent to the number for the type (1 register, 2 password, 3 bind).
         */
        public String smsCode(String mobile, String type) throws IOException {
            return JsonParser.parseString(call("/standin/sms?mobile=" + mobile + "&type=" + type))
                    .getAsJsonObject().getAsJsonObject("data").get("code").getAsString();
        }

        /**
         * Sets one value of an object in the data file, e.g. ("sdkinit", "realname_require", "1");
         * with an empty key, the value (JSON) replaces the whole section.
         */
        public void set(String section, String key, String value) throws IOException {
            call("/standin/set?section=" + section + "&key=" + key + "&value=" + URLEncoder.encode(value, "UTF-8"));
        }

        /**
         * The parameters the last request to the path carried.
         */
        public JsonObject last(String path) throws IOException {
            return JsonParser.parseString(call("/standin/last?path=" + path)).getAsJsonObject().getAsJsonObject("data");
        }

        private String call(String path) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path)
                    .openConnection(Proxy.NO_PROXY);
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }

        @Override
        public void close() throws IOException {
            process.getOutputStream().close();
            try {
                if (!process.waitFor(5, TimeUnit.SECONDS)) {
                    process.destroyForcibly();
                }
            } catch (InterruptedException e) {
                process.destroyForcibly();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Starts main in a new JVM on this JVM's class path, on a free port.
     */
    public static Forked fork(String dataFile, String keyStore) throws IOException {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        return new Forked(new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                BackendStandIn.class.getName(), dataFile, keyStore)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start());
    }

    private static SSLContext tlsContext(File keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // ---- the proxy: CONNECT goes to the TLS endpoint, anything else to the plain one ----

    private void acceptLoop() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket from = client) {
            InputStream in = from.getInputStream();
            String requestLine = headerLine(in);
            byte[] replay;
            int target;
            if (requestLine.startsWith("CONNECT ")) {
                while (!headerLine(in).isEmpty()) {
                    // the CONNECT request's own headers
                }
                from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                target = https.getAddress().getPort();
                replay = new byte[0];
            } else {
                target = http.getAddress().getPort();
                replay = (requestLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
            }
            try (Socket to = new Socket(InetAddress.getLoopbackAddress(), target)) {
                to.getOutputStream().write(replay);
                pool.execute(() -> pipe(in, to));
                pipe(to.getInputStream(), from);
            }
        } catch (IOException ignored) {
            // the connection ended
        }
    }

    private static void pipe(InputStream in, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    /**
     * One header line, read a byte at a time so that nothing after it is taken from the stream.
     */
    private static String headerLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b == -1) {
                throw new IOException("closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    // ---- the backend ----

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            form(body, params);
        }
        // ClientAPI writes //sdk/version
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "/");
        JsonObject reply;
        synchronized (this) {
            if (!path.startsWith("/standin/")) {
                lastParams.put(path, params);
                lastSchemes.put(path, exchange instanceof HttpsExchange ? "https" : "http");
            }
            try {
                reply = reply("1", "成功", answer(path, params));
            } catch (Refusal refusal) {
                reply = reply("0", refusal.getMessage(), null);
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject reply(String code, String msg, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", payload);
        return reply;
    }

    private JsonElement answer(String path, Map<String, String> p) throws Refusal {
        switch (path) {
            case "/user/register":
                return register(p);
            case "/user/login":
                return login(p);
            case "/user/loginByToken":
                return user(byToken(p.get("token")));
            case "/user/updatePwdByToken":
                return updatePassword(p);
            case "/user/forgetpwd":
                return resetPassword(p);
            case "/user/bindmobile":
                return bindMobile(p);
            case "/user/bindnewmobile2":
                return changeMobile(p);
            case "/user/newGetMobileCode":
                return sendSms(p);
            case "/sdk/user/authentic":
                return authentic(p);
            case "/sdk/user/getauthenticinfo":
                return authenticInfo(byToken(p.get("access_token")));
            case "/sdk/gift/getgamegiftlist":
                return page(gifts(p.get("game_id")), p);
            case "/sdk/gift/getgiftinfo":
                return gift(p.get("gift_id"));
            case "/sdk/gift/getgift":
                return claimGift(p);
            case "/sdk/gift/taogift":
                return taoGift(p);
            case "/sdk/gift/getusergiftlist":
                return page(userGifts(byToken(p.get("access_token"))), p);
            case "/sdk/gift/getlatestgiftid":
                return latestGiftId(p.get("game_id"));
            case "/sdk/article/getarticlelist":
                return page(articles(p.get("type")), p);
            case "/sdk/article/getarticleinfo":
                return article(p.get("id"));
            case "/sdk/sdkinit":
                return data.get("sdkinit");
            case "/sdk/version":
                return data.get("version");
            case "/billboard/index":
                return data.get("billboard");
            case "/sdk/getminorconfig":
                return data.get("minorconfig");
            case "/game/getgamerecommend":
                return data.get("recommend");
            case "/sdk/screen":
                return data.get("screen");
            case "/sdk/activeReport":
                return null;
            case "/standin/sms":
                return smsCodeOf(p);
            case "/standin/set":
                if (empty(p.get("key"))) {
                    data.add(p.get("section"), JsonParser.parseString(p.get("value")));
                } else {
                    data.getAsJsonObject(p.get("section")).addProperty(p.get("key"), p.get("value"));
                }
                return null;
            case "/standin/last":
                JsonObject last = new JsonObject();
                for (Map.Entry<String, String> param : lastParams.getOrDefault(p.get("path"), new HashMap<>()).entrySet()) {
                    last.addProperty(param.getKey(), param.getValue());
                }
                last.addProperty("(scheme)", lastSchemes.get(p.get("path")));
                return last;
            default:
                throw new Refusal("没有这个接口：" + path);
        }
    }

    // accounts

    private JsonElement register(Map<String, String> p) throws Refusal {
        String name = p.get("username");
        String password = p.get("pwd");
        String regType = p.get("reg_type");
        if (empty(name) || empty(password)) {
            throw new Refusal("请输入账号和密码");
        }
        if (accounts.containsKey(name) || byMobile(name) != null) {
            throw new Refusal("该账号已被注册");
        }
        if ("2".equals(regType)) {
            useCode(name, "1", p.get("code"));
        } else if (!"1".equals(regType)) {
            throw new Refusal("注册方式不正确");
        }
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = name;
        account.password = password;
        account.regType = regType;
        account.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        account.ctime = String.valueOf(System.currentTimeMillis() / 1000);
        if ("2".equals(regType)) {
            account.mobile = name;
        }
        accounts.put(name, account);
        return user(account);
    }

    private JsonElement login(Map<String, String> p) throws Refusal {
        String name = p.get("username");
        Account account = accounts.get(name);
        if (account == null) {
            account = byMobile(name);
        }
        if (account == null || !account.password.equals(p.get("pwd"))) {
            throw new Refusal("账号或密码错误");
        }
        return user(account);
    }

    private JsonElement updatePassword(Map<String, String> p) throws Refusal {
        Account account = byToken(p.get("token"));
        if (!account.password.equals(p.get("oldpwd"))) {
            throw new Refusal("原密码错误");
        }
        String password = p.get("newpwd");
        if (empty(password) || !password.equals(p.get("confirmpwd"))) {
            throw new Refusal("两次密码输入不一致");
        }
        account.password = password;
        return null;
    }

    private JsonElement resetPassword(Map<String, String> p) throws Refusal {
        String mobile = p.get("mobile");
        Account account = byMobile(mobile);
        if (account == null) {
            throw new Refusal("该手机号未绑定账号");
        }
        if (empty(p.get("newpwd"))) {
            throw new Refusal("请输入新密码");
        }
        useCode(mobile, "2", p.get("code"));
        account.password = p.get("newpwd");
        return null;
    }

    private JsonElement bindMobile(Map<String, String> p) throws Refusal {
        Account account = byToken(p.get("token"));
        String mobile = p.get("mobile");
        if (empty(mobile) || byMobile(mobile) != null) {
            throw new Refusal("该手机号已被绑定");
        }
        useCode(mobile, "3", p.get("code"));
        account.mobile = mobile;
        return null;
    }

    private JsonElement changeMobile(Map<String, String> p) throws Refusal {
        Account account = byToken(p.get("token"));
        String oldMobile = p.get("mobile_old");
        String mobile = p.get("mobile");
        if (empty(oldMobile) || !oldMobile.equals(account.mobile)) {
            throw new Refusal("原手机号不正确");
        }
        if (empty(mobile) || byMobile(mobile) != null) {
            throw new Refusal("该手机号已被绑定");
        }
        checkCode(oldMobile, "3", p.get("code"));
        checkCode(mobile, "3", p.get("new_code"));
        smsCodes.remove(oldMobile + "/3");
        smsCodes.remove(mobile + "/3");
        account.mobile = mobile;
        return null;
    }

    private JsonElement authentic(Map<String, String> p) throws Refusal {
        Account account = byToken(p.get("access_token"));
        if (empty(p.get("realname")) || empty(p.get("idcard"))) {
            throw new Refusal("请输入姓名和身份证号码");
        }
        account.realname = p.get("realname");
        account.idcard = p.get("idcard");
        return null;
    }

    private static JsonElement authenticInfo(Account account) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", account.uid);
        info.addProperty("realname", account.realname);
        info.addProperty("idcard", account.idcard);
        return info;
    }

    private Account byToken(String token) throws Refusal {
        for (Account account : accounts.values()) {
            if (account.token.equals(token)) {
                return account;
            }
        }
        throw new Refusal("登录已失效，请重新登录");
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (!empty(mobile) && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static JsonElement user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.uid);
        user.addProperty("username", account.username);
        user.addProperty("nickname", account.username);
        user.addProperty("mobile", account.mobile);
        user.addProperty("token_string", account.token);
        user.addProperty("reg_type", account.regType);
        user.addProperty("ctime", account.ctime);
        return user;
    }

    // SMS

    private JsonElement sendSms(Map<String, String> p) throws Refusal {
        String mobile = p.get("mobile");
        String type = p.get("type");
        if (empty(p.get("k")) || !md5(md5("verify" + p.get("k"))).equals(p.get("t"))) {
            throw new Refusal("非法请求");
        }
        if (empty(mobile) || !Arrays.asList("1", "2", "3").contains(type)) {
            throw new Refusal("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + type, code);
        System.out.println("SMS to " + mobile + " (type " + type + "): " + code);
        System.out.flush();
        return null;
    }

    private JsonElement smsCodeOf(Map<String, String> p) throws Refusal {
        String code = smsCodes.get(p.get("mobile") + "/" + p.get("type"));
        if (code == null) {
            throw new Refusal("没有发给该号码的短信");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("code", code);
        return sms;
    }

    private void checkCode(String mobile, String type, String code) throws Refusal {
        if (empty(code) || !code.equals(smsCodes.get(mobile + "/" + type))) {
            throw new Refusal("验证码错误");
        }
    }

    private void useCode(String mobile, String type, String code) throws Refusal {
        checkCode(mobile, type, code);
        smsCodes.remove(mobile + "/" + type);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // gifts

    /**
     * The items of a data file array whose field has the value.
     */
    private List<JsonElement> where(String array, String field, String value) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray(array)) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                items.add(item);
            }
        }
        return items;
    }

    private JsonObject byId(String array, String id, String missing) throws Refusal {
        List<JsonElement> items = where(array, "id", id == null ? "" : id);
        if (items.isEmpty()) {
            throw new Refusal(missing);
        }
        return items.get(0).getAsJsonObject();
    }

    private List<JsonElement> gifts(String gameId) {
        return where("gifts", "game_id", gameId);
    }

    private JsonObject gift(String id) throws Refusal {
        return byId("gifts", id, "礼包不存在");
    }

    private Map<String, String> codesOf(String giftId) {
        Map<String, String> codes = giftCodes.get(giftId);
        if (codes == null) {
            codes = new LinkedHashMap<>();
            giftCodes.put(giftId, codes);
        }
        return codes;
    }

    private JsonElement claimGift(Map<String, String> p) throws Refusal {
        Account account = byToken(p.get("access_token"));
        String giftId = gift(p.get("gift_id")).get("id").getAsString();
        Map<String, String> codes = codesOf(giftId);
        if (codes.containsKey(account.uid)) {
            throw new Refusal("您已领取过该礼包");
        }
        String code = "QW" + giftId + Long.toString(Math.abs(random.nextLong()) % 1000000000L, 36).toUpperCase();
        codes.put(account.uid, code);
        return codeReply(code);
    }

    private JsonElement taoGift(Map<String, String> p) throws Refusal {
        byToken(p.get("access_token"));
        List<String> given = new ArrayList<>(codesOf(gift(p.get("gift_id")).get("id").getAsString()).values());
        if (given.isEmpty()) {
            throw new Refusal("暂无可淘的礼包码");
        }
        return codeReply(given.get(random.nextInt(given.size())));
    }

    private static JsonElement codeReply(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    private List<JsonElement> userGifts(Account account) {
        List<JsonElement> mine = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("gifts")) {
            JsonObject gift = element.getAsJsonObject();
            String code = codesOf(gift.get("id").getAsString()).get(account.uid);
            if (code != null) {
                JsonObject item = new JsonObject();
                item.addProperty("code", code);
                item.addProperty("uid", account.uid);
                item.addProperty("gift_id", gift.get("id").getAsString());
                item.add("gift_name", gift.get("gift_name"));
                item.add("logo", gift.get("logo"));
                item.add("game_id", gift.get("game_id"));
                item.add("end_time", gift.get("end_time"));
                mine.add(item);
            }
        }
        return mine;
    }

    private JsonElement latestGiftId(String gameId) {
        int latest = 0;
        for (JsonElement gift : gifts(gameId)) {
            latest = Math.max(latest, gift.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", latest);
        return reply;
    }

    // articles

    private List<JsonElement> articles(String type) {
        return where("articles", "type", type);
    }

    private JsonObject article(String id) throws Refusal {
        return byId("articles", id, "资讯不存在");
    }

    /**
     * Page p.get("page") (from 1) of the items, PAGE_SIZE a page; past the end it is empty.
     */
    private static JsonArray page(List<JsonElement> items, Map<String, String> p) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.get("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    // helpers

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static void form(String encoded, Map<String, String> into) throws IOException {
        if (empty(encoded)) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
