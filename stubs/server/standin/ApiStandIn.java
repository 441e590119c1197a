// Stand-in for the game's API server (the app's backend at /zhuawawa/, the PHP chat host, the image
// host, the courier-tracking API, the agreement page and the update download).
// Written from the calls in src/main/java (http/Api.kt and its callers); plain in-memory state.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStandIn {

    /** The customer-service member id used by the chat (messages from 2 are the service side). */
    public static final int KEFU_ID = 2;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern SID = Pattern.compile("platform-portal-sid=([^;\\s]*)");

    public volatile State state;
    private final HttpServer server;
    private final java.util.concurrent.ExecutorService executor = Executors.newCachedThreadPool(run -> {
        Thread t = new Thread(run, "ApiStandIn");
        t.setDaemon(true);
        return t;
    });

    public ApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        reset();
    }

    /** Starts over from the seeded state. */
    public State reset() {
        State fresh = new State();
        fresh.dict.put("pic_sever_url", imageUrl());
        state = fresh;
        return fresh;
    }

    public int port() { return server.getAddress().getPort(); }
    public String rootUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public String baseUrl() { return rootUrl() + "zhuawawa/"; }
    public String phpUrl() { return rootUrl() + "php/"; }
    public String imageUrl() { return rootUrl() + "img/"; }
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn s = new ApiStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.state.printSms = true;
        System.out.println(s.baseUrl());
    }

    // ------------------------------------------------------------------------------------------
    // State

    public static class User {
        public int id;
        public String mobile = "", password = "", userName = "", headImage = "", gender = "";
        public int balance, sendamount, vip;
        public String powermemberinfo = "", deviceNo = "";
        public String msg = "";      // pending customer-service notice shown in the play screen
        public int msgtime;          // how many more times the notice is shown
        public boolean newUserAwardTaken;
        public int signCount;        // days signed in the current 7-day round
        public LocalDate lastSignDate, lastPopDate;
        public int bindCode;         // invitation code this user bound (0 = none)
        public final Set<String> wechatSignIds = new HashSet<>();
        public int invitationCode() { return id; }
    }

    public static class Machine {
        public int id, phyMachineId, coin, dollDiamonds;
        public String name, tag, status, imagePath, machineNo, size = "约25cm";
        public String vcrurl = "", newFrontStreamKeyFull = "", newSideStreamKeyFull = "";
        public final Set<Integer> lookers = new HashSet<>();
        public boolean exchange() { return name.contains("（兑换"); }
    }

    /** One play: a caught record is also a doll in "my dolls" while isSend is NOT_SEND. */
    public static class CatchRecord {
        public int id, userId, machineId;
        public long crtTime;
        public boolean caught;
        public String isSend = "NOT_SEND"; // NOT_SEND, SEND, EXCHANGE
    }

    public static class Address {
        public int id, userId, province, city, district;
        public String consigneeName, contactNO, address, isDefault = "NO";
    }

    public static class Order {
        public int id, userId, addressId;
        public List<Integer> dollIds = new ArrayList<>();
        public String remark = "", createDatetime, sendStatus = "NO", expressName = "", expressNo = null;
    }

    public static class DiamondRecord {
        public int userId, diamonds, orderType; // 1 = credit, 2 = debit
        public String crtTime, orderName;
    }

    public static class ChatMessage {
        public int id, sendmemberid, recvmemberid;
        public String crtTime, mdfTime = "", msg;
    }

    public static class Recharge {
        public String orderNo, code, payType, status = "UNPAID";
        public int userId, diamonds, payMoney;
    }

    public static class Pack {
        public final String code; public final int diamonds, payMoney;
        public Pack(String code, int diamonds, int payMoney) { this.code = code; this.diamonds = diamonds; this.payMoney = payMoney; }
    }

    public static class State {
        public Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));
        public boolean printSms;
        public int expressFee = 10, freeCount = 3, newUserAward = 30, inviteReward = 50;
        public int[] signDiamonds = {5, 5, 10, 10, 15, 15, 30};
        public final Map<Integer, User> users = new LinkedHashMap<>();
        public final Map<String, Integer> sessions = new HashMap<>();      // token -> user id
        public final Map<String, Integer> thirdAccounts = new HashMap<>(); // "WX:<identity>" -> user id
        public final Map<String, String[]> smsCodes = new HashMap<>();     // phone -> {code, smsType}
        public final List<Machine> machines = new ArrayList<>();
        public final List<CatchRecord> records = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<DiamondRecord> diamondRecords = new ArrayList<>();
        public final List<ChatMessage> messages = new ArrayList<>();
        public final List<Recharge> recharges = new ArrayList<>();
        public final List<Pack> packs = new ArrayList<>();
        public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>(); // "METHOD /path?query", in order
        public final List<String[]> feedbacks = new ArrayList<>();        // {userId, contact, content, type}
        public final List<String[]> bulletins = new ArrayList<>();        // {id, name, crtTime, description}
        public final List<Map<String, Object>> taoke = new ArrayList<>();
        public final Map<String, String> dict = new LinkedHashMap<>();
        public final Map<String, byte[]> images = new HashMap<>();
        public final Set<String> downloads = new HashSet<>();
        public final Set<String> failing = new java.util.concurrent.CopyOnWriteArraySet<>(); // paths ("/zhuawawa/...") that answer a server error
        private int nextUserId = 800001, nextId = 1;
        private final Random random = new Random();

        public State() { seed(); }

        public LocalDateTime now() { return LocalDateTime.now(clock); }
        public LocalDate today() { return LocalDate.now(clock); }
        public long nowMillis() { return clock.millis(); }
        public String time(LocalDateTime t) { return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
        public String nowText() { return time(now()); }
        public int newId() { return nextId++; }

        public synchronized String lastSmsCode(String phone) {
            String[] c = smsCodes.get(phone);
            return c == null ? null : c[0];
        }

        public synchronized User userByMobile(String mobile) {
            for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
            return null;
        }

        public synchronized User addUser(String mobile, String password, String name) {
            User u = new User();
            u.id = nextUserId++;
            u.mobile = mobile;
            u.password = password;
            u.userName = name;
            u.deviceNo = "D" + u.id;
            users.put(u.id, u);
            return u;
        }

        public synchronized String login(User u) {
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, u.id);
            return token;
        }

        public synchronized Machine machineByNo(String machineNo) {
            for (Machine m : machines) if (m.machineNo.equals(machineNo)) return m;
            return null;
        }

        public synchronized User userByDevice(String deviceNo) {
            for (User u : users.values()) if (u.deviceNo.equals(deviceNo)) return u;
            return null;
        }

        public synchronized Machine machine(int id) {
            for (Machine m : machines) if (m.id == id) return m;
            return null;
        }

        public synchronized void credit(User u, int diamonds, String name, boolean gift) {
            u.balance += diamonds;
            if (gift) u.sendamount += diamonds;
            addDiamondRecord(u, diamonds, name, 1);
        }

        /** Spends diamonds on a play (gifted diamonds first); false when the balance is short. */
        public synchronized boolean spend(User u, int diamonds, String name) {
            if (u.balance < diamonds) return false;
            u.balance -= diamonds;
            u.sendamount = Math.max(0, u.sendamount - diamonds);
            addDiamondRecord(u, diamonds, name, 2);
            return true;
        }

        public synchronized void addDiamondRecord(User u, int diamonds, String name, int type) {
            DiamondRecord d = new DiamondRecord();
            d.userId = u.id; d.diamonds = diamonds; d.orderName = name; d.orderType = type; d.crtTime = nowText();
            diamondRecords.add(0, d);
        }

        /** Records one play on a machine; a caught play becomes a doll of the user. */
        public synchronized CatchRecord recordCatch(int userId, int machineId, boolean caught) {
            CatchRecord r = new CatchRecord();
            r.id = newId(); r.userId = userId; r.machineId = machineId; r.caught = caught; r.crtTime = nowMillis();
            records.add(0, r);
            return r;
        }

        public synchronized ChatMessage addMessage(int from, int to, String msg) {
            ChatMessage c = new ChatMessage();
            c.id = newId(); c.sendmemberid = from; c.recvmemberid = to; c.msg = msg; c.crtTime = nowText();
            messages.add(0, c);
            return c;
        }

        public synchronized Address defaultAddress(int userId) {
            for (Address a : addresses) if (a.userId == userId && "YES".equals(a.isDefault)) return a;
            return null;
        }

        // Areas: two provinces, each with two cities, each with two districts.
        public final Object[][] areas = {
                {11, "北京市", new Object[][]{
                        {1101, "北京城区", new Object[][]{{110101, "东城区"}, {110102, "西城区"}}},
                        {1102, "北京郊区", new Object[][]{{110111, "房山区"}, {110112, "通州区"}}}}},
                {44, "广东省", new Object[][]{
                        {4401, "广州市", new Object[][]{{440103, "荔湾区"}, {440104, "越秀区"}}},
                        {4403, "深圳市", new Object[][]{{440304, "福田区"}, {440305, "南山区"}}}}},
        };

        /** {provinceName, cityName, districtName} when the three ids belong together, else null. */
        public String[] areaNames(int province, int city, int district) {
            for (Object[] p : areas) {
                if ((Integer) p[0] != province) continue;
                for (Object[] c : (Object[][]) p[2]) {
                    if ((Integer) c[0] != city) continue;
                    for (Object[] d : (Object[][]) c[2]) {
                        if ((Integer) d[0] == district) return new String[]{(String) p[1], (String) c[1], (String) d[1]};
                    }
                }
            }
            return null;
        }

        private void seed() {
            dict.put("top_tag", "热门,新品");
            dict.put("baaner_img_zhuawawa", "banner1.png,banner2.png");
            dict.put("baaner_link_zhuawawa", "banner_link1.png,banner_link2.png");
            dict.put("playing_note", "点击开始后操控摇杆移动爪子，按下抓取按钮下爪，30秒内未下爪将自动下爪。");
            dict.put("wechat", "zww_official01,zww_official02");
            dict.put("vivo_open_yinliu", "0");
            dict.put("oppo_open_pianyi_xszww", "0");
            dict.put("yongjiu_dakai_duihuan_huawei_android", "0");
            dict.put("yao_qing_hai_bao", "poster.png");
            dict.put("video_ip", "127.0.0.1");
            dict.put("pic_exchange_role", "exchange_role.png");
            dict.put("pic_kefu_erweima", "kefu1.png,kefu2.png");
            dict.put("pic_kefu_erweima1", "kefu3.png");
            dict.put("pic_offline_machine", "offline.png");

            String[][] ms = {
                    {"皮卡丘", "热门", "10", "NOT_IN_USE"}, {"小黄鸭", "热门", "8", "IN_USE"},
                    {"草莓熊", "新品", "12", "NOT_IN_USE"}, {"长耳兔", "新品", "6", "REPAIR"},
                    {"蓝牙耳机（兑换）", "热门", "200", "NOT_IN_USE"}, {"小熊钥匙扣（搭邮）", "新品", "2", "NOT_IN_USE"},
                    {"哆啦A梦", "热门", "10", "NOT_IN_USE"}, {"海绵宝宝", "热门", "9", "IN_USE"},
                    {"小恐龙", "新品", "8", "NOT_IN_USE"}, {"柴犬抱枕", "新品", "15", "NOT_IN_USE"},
                    {"玉桂狗", "热门", "10", "NOT_IN_USE"}, {"保温杯（兑换）", "新品", "120", "NOT_IN_USE"},
            };
            for (int i = 0; i < ms.length; i++) {
                Machine m = new Machine();
                m.id = i + 1; m.phyMachineId = 9001 + i; m.name = ms[i][0]; m.tag = ms[i][1];
                m.coin = Integer.parseInt(ms[i][2]); m.status = ms[i][3];
                m.dollDiamonds = m.coin * 3; m.imagePath = "doll" + m.id + ".png"; m.machineNo = "ZWW" + (1000 + m.id);
                machines.add(m);
            }

            packs.add(new Pack("RECHARGE_6", 60, 6));
            packs.add(new Pack("RECHARGE_30", 320, 30));
            packs.add(new Pack("RECHARGE_68", 750, 68));
            packs.add(new Pack("RECHARGE_128", 1450, 128));

            bulletins.add(new String[]{"1", "新用户注册送30钻石", "2024-01-01 10:00:00", "新用户首次登录即可领取30钻石，快来抓娃娃吧！"});
            bulletins.add(new String[]{"2", "满三只娃娃全国包邮", "2024-01-02 10:00:00", "一次寄送三只及以上非搭邮娃娃免邮费。"});

            for (int i = 1; i <= 3; i++) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("num_iid", "60000" + i); t.put("item_url", "taoke" + i + ".png"); t.put("pict_url", "taoke" + i + ".png");
                t.put("reserve_price", String.valueOf(20 * i)); t.put("zk_final_price_wap", String.valueOf(15 * i));
                t.put("status", "ON_SALE"); t.put("title", "精选好物" + i);
                taoke.add(t);
            }

            User u = addUser("13800138000", "abc123", "抓娃娃达人");
            u.headImage = "avatar" + u.id + ".png";
            u.gender = "男";
            u.balance = 180; // 500 after the seeded recharge below
            u.sendamount = 50;
            u.newUserAwardTaken = true;
            User v = addUser("13900139000", "abc123", "娃娃收藏家");
            v.headImage = "avatar" + v.id + ".png";
            v.balance = 100;
            v.newUserAwardTaken = true;

            Address a = new Address();
            a.id = newId(); a.userId = u.id; a.province = 44; a.city = 4403; a.district = 440305;
            a.consigneeName = "张三"; a.contactNO = "13800138000"; a.address = "科技园南路1号"; a.isDefault = "YES";
            addresses.add(a);

            LocalDateTime t0 = now().minusDays(2);
            long ms0 = nowMillis() - 2L * 24 * 3600 * 1000;
            int[][] plays = {{1, 1}, {3, 1}, {6, 1}, {2, 0}, {7, 1}};
            for (int i = 0; i < plays.length; i++) {
                CatchRecord r = recordCatch(u.id, plays[i][0], plays[i][1] == 1);
                r.crtTime = ms0 + i * 3600_000L;
            }
            CatchRecord sent = records.get(0); // the last play above (哆啦A梦), already shipped
            sent.isSend = "SEND";
            Order o = new Order();
            o.id = newId(); o.userId = u.id; o.addressId = a.id; o.dollIds.add(sent.id);
            o.createDatetime = time(t0.plusHours(5)); o.sendStatus = "YES"; o.expressName = "圆通速递"; o.expressNo = "1234567890123";
            orders.add(o);
            credit(u, 320, "充值30元", false);
            addDiamondRecord(u, 10, "抓取皮卡丘", 2);

            ChatMessage c = addMessage(KEFU_ID, u.id, "您好，有任何问题都可以在这里留言，客服会尽快回复。");
            c.crtTime = time(t0);
        }
    }

    // ------------------------------------------------------------------------------------------
    // HTTP plumbing

    static class Fail extends Exception {
        final int http; final String code;
        Fail(int http, String code, String msg) { super(msg); this.http = http; this.code = code; }
        Fail(String msg) { this(200, "500", msg); }
    }

    class Req {
        final HttpExchange ex; final String method, path; final Map<String, String> q;
        final byte[] body;
        Req(HttpExchange ex, String path, byte[] body) {
            this.ex = ex; this.method = ex.getRequestMethod().toUpperCase(); this.path = path; this.body = body;
            this.q = parseQuery(ex.getRequestURI().getRawQuery());
        }
        String p(String name) { String v = q.get(name); return v == null ? "" : v; }
        int i(String name, int def) {
            try { return Integer.parseInt(p(name).trim()); } catch (NumberFormatException e) { return def; }
        }
        void verb(String v) throws Fail {
            if (!v.equals(method)) throw new Fail(405, "405", "请求方式不支持");
        }
        String token() {
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies == null) return null;
            for (String c : cookies) { Matcher m = SID.matcher(c); if (m.find()) return m.group(1); }
            return null;
        }
        /** Without a session cookie the request is refused; a cookie of an ended session asks the app to log in again (401). */
        User user() throws Fail {
            String t = token();
            if (t == null || t.isEmpty()) throw new Fail("请先登录");
            Integer id = state.sessions.get(t);
            User u = id == null ? null : state.users.get(id);
            if (u == null) throw new Fail(200, "401", "登录已过期，请重新登录");
            return u;
        }
        User userOrNull() { try { return user(); } catch (Fail f) { return null; } }
        void setSession(String token) {
            ex.getResponseHeaders().add("Set-Cookie", "platform-portal-sid=" + token + "; Path=/");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            state.requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            synchronized (state) {
                // Any path placed in state.failing answers HTTP 500 before routing, whatever the
                // method. The real server has no such switch. Every request, failing or not, has
                // already been logged to state.requests.
                if (state.failing.contains(path)) sendJson(ex, 500, failure("500", "服务器异常"));
                else if (path.startsWith("/zhuawawa/")) api(new Req(ex, path.substring("/zhuawawa/".length()), body), false);
                else if (path.startsWith("/php/")) api(new Req(ex, path.substring("/php/".length()), body), true);
                else if (path.startsWith("/img/")) image(ex, path.substring("/img/".length()));
                else if (path.startsWith("/page/")) send(ex, 200, "text/html; charset=UTF-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
                else if (path.startsWith("/download/")) download(ex, path);
                else if (path.startsWith("/kuaidi/")) kuaidi(ex);
                else sendJson(ex, 404, failure("404", "接口不存在"));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, failure("500", "服务器异常"));
        } finally {
            ex.close();
        }
    }

    private void api(Req r, boolean php) throws IOException {
        try {
            Object data = php ? php(r) : route(r);
            sendJson(r.ex, 200, success(data));
        } catch (Fail f) {
            sendJson(r.ex, f.http, failure(f.code, f.getMessage()));
        }
    }

    static Map<String, Object> success(Object data) { return m("success", true, "errorCtx", null, "resultData", data); }
    static Map<String, Object> failure(String code, String msg) {
        return m("success", false, "errorCtx", m("errorCode", code, "errorMsg", msg), "resultData", null);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static void sendJson(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                q.put(k, v);
            }
        }
        return q;
    }

    /** One page of a list: {totalPages, pageNo, pageSize, totalCount, hasNext, voList}. */
    static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
        if (pageNo < 1) pageNo = 1;
        if (pageSize < 1) pageSize = 10;
        int total = all.size(), pages = (total + pageSize - 1) / pageSize;
        int from = Math.min(total, (pageNo - 1) * pageSize), to = Math.min(total, from + pageSize);
        return m("totalPages", pages, "pageNo", pageNo, "pageSize", pageSize, "totalCount", total,
                "hasNext", pageNo < pages, "voList", new ArrayList<>(all.subList(from, to)));
    }

    // ------------------------------------------------------------------------------------------
    // Routes of the main API (/zhuawawa/)

    private Object route(Req r) throws Fail, IOException {
        State s = state;
        String p = r.path;
        int slash = p.lastIndexOf('/');
        if (p.startsWith("core/common/dd/datadicts/")) {
            r.verb("GET");
            return m("value", s.dict.getOrDefault(p.substring(slash + 1), ""));
        }
        if (p.matches("front/machine/\\d+")) {
            r.verb("GET");
            return machineDetail(r, Integer.parseInt(p.substring(slash + 1)));
        }
        switch (p) {
            // ---- account
            case "core/common/sms/send": r.verb("POST"); return smsSend(r);
            case "ums/login": r.verb("POST"); return login(r);
            case "ums/register": r.verb("POST"); return register(r);
            case "ums/logout": {
                r.verb("GET");
                String t = r.token();
                if (t != null) s.sessions.remove(t);
                r.ex.getResponseHeaders().add("Set-Cookie", "platform-portal-sid=; Path=/; Max-Age=0");
                return true;
            }
            case "third/login": r.verb("POST"); return thirdLogin(r);
            case "third/hasBindMobile": {
                r.verb("GET");
                Integer id = s.thirdAccounts.get(r.p("accountType") + ":" + r.p("accountIdentity"));
                User u = id == null ? null : s.users.get(id);
                return u != null && !u.mobile.isEmpty();
            }
            case "third/bindMobile": r.verb("POST"); return bindMobile(r);
            case "front/member/personalCenter": r.verb("GET"); return personal(r.user());
            case "front/member/editMemberInfo": {
                r.verb("POST");
                User u = r.user();
                if (!r.p("path").isEmpty()) u.headImage = r.p("path");
                if (!r.p("userName").isEmpty()) u.userName = r.p("userName");
                return true;
            }
            case "front/member": {
                User u = r.user();
                String name = r.p("userName").trim();
                if (name.isEmpty()) throw new Fail("用户名不能为空");
                if (name.length() > 20) throw new Fail("用户名不能超过20个字");
                u.userName = name;
                return m();
            }
            case "front/member/updateMsgTime": {
                r.verb("GET");
                User u = r.user();
                if (u.msgtime > 0) u.msgtime--;
                return m();
            }
            case "front/member/tabdotmemberid": r.verb("GET"); return m("value", "");
            case "front/memberAccount/deleteMember": {
                r.verb("GET");
                User u = r.user();
                s.users.remove(u.id);
                s.sessions.values().removeIf(id -> id == u.id);
                s.thirdAccounts.values().removeIf(id -> id == u.id);
                return true;
            }
            case "front/machine/updateMachinePicNG": {
                r.verb("POST");
                r.user();
                Part f = multipart(r.ex, r.body).get("file");
                if (f == null || f.data.length == 0) throw new Fail("请选择图片");
                String key = "u" + s.newId() + ext(f.filename);
                s.images.put(key, f.data);
                return imageUrl() + key;
            }

            // ---- machines
            case "front/machine/machineListBySetInMysqlFullVip": {
                r.verb("GET");
                String type = r.p("type");
                List<Object> list = new ArrayList<>();
                for (Machine mc : s.machines) if (type.isEmpty() || type.equals(mc.tag)) list.add(doll(mc));
                return page(list, r.i("pageNo", 1), r.i("pageSize", 10));
            }
            case "front/machine/queryMachineBySetInMysqlSearchvip": {
                r.verb("GET");
                String key = r.p("key").trim();
                List<Object> list = new ArrayList<>();
                for (Machine mc : s.machines) if (mc.name.contains(key)) list.add(doll(mc));
                return page(list, r.i("pageNo", 1), r.i("pageSize", 10));
            }
            case "front/machine/taokeList": {
                r.verb("GET");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> t : s.taoke) {
                    Map<String, Object> item = new LinkedHashMap<>(t);
                    item.put("pict_url", imageUrl() + t.get("pict_url")); // the goods screen loads it as is
                    list.add(item);
                }
                return page(list, r.i("pageNo", 1), r.i("pageSize", 10));
            }
            case "front/machine": {
                User u = r.userOrNull();
                Machine mc = s.machine(r.i("id", -1));
                if (mc != null && u != null) mc.lookers.remove(u.id);
                return m();
            }
            case "front/memberDoll/successRecord": {
                r.verb("GET");
                int machineId = r.i("machineId", -1);
                List<Object> list = new ArrayList<>();
                for (CatchRecord c : s.records) {
                    User u = s.users.get(c.userId);
                    if (c.caught && c.machineId == machineId && u != null)
                        list.add(m("headImage", u.headImage, "userName", u.userName, "crtTime", c.crtTime));
                }
                return page(list, r.i("pageNo", 1), r.i("pageSize", 20));
            }

            // ---- diamonds, recharge, exchange
            case "front/memberAccount/payDetails": {
                r.verb("GET");
                r.user();
                List<Object> list = new ArrayList<>();
                for (Pack k : s.packs)
                    list.add(m("code", k.code, "diamonds", String.valueOf(k.diamonds), "payMoney", String.valueOf(k.payMoney), "hwCode", k.code));
                return m("totalPages", 1, "voList", list);
            }
            case "front/memberAccount/accountDetails": {
                r.verb("GET");
                User u = r.user();
                List<Object> list = new ArrayList<>();
                for (DiamondRecord d : s.diamondRecords)
                    if (d.userId == u.id)
                        list.add(m("crtTime", d.crtTime, "diamonds", d.diamonds, "orderName", d.orderName, "orderType", d.orderType));
                return page(list, r.i("pageNo", 1), r.i("pageSize", 20));
            }
            case "front/memberAccount/payOrderxszww": {
                r.verb("POST");
                Recharge o = recharge(r, "PAY_ALI_HK");
                // The voucher is a plain query string with no sign field, whereas a real Alipay
                // app-pay order string carries a signature made on the server, so the Alipay SDK
                // cannot pay it. The amount is the pack's whole yuan with ".00" appended; for
                // example, RECHARGE_30 gives total_amount=30.00.
                return m("voucher", "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo
                        + "&total_amount=" + o.payMoney + ".00&subject=" + o.diamonds + "钻石");
            }
            case "front/memberAccount/payOrderNLB": {
                r.verb("POST");
                Recharge o = recharge(r, "PAY_WX_PUB_NLB");
                String prepay = "wx" + o.orderNo;
                // appId, partnerid and prepay_id are made up here rather than issued by WeChat
                // Pay, and paySign is only a SHA-1 hex of the order number. WeChat Pay instead
                // signs the whole parameter set with the merchant key, so the WeChat SDK cannot
                // complete a payment from these fields.
                return m("appId", "wxstandin", "nonceStr", UUID.randomUUID().toString().replace("-", ""),
                        "prepay_id", prepay, "package", "prepay_id=" + prepay, "partnerid", "standin",
                        "paySign", sha1(o.orderNo), "signType", "MD5", "timeStamp", String.valueOf(s.nowMillis() / 1000));
            }
            case "front/memberAccount/exchangeDiamonds": r.verb("POST"); return exchangeDiamonds(r);
            case "front/memberAccount/exchangeDoll": {
                r.verb("POST");
                User u = r.user();
                Machine mc = s.machine(r.i("machineid", -1));
                if (mc == null) throw new Fail("商品不存在");
                if (!mc.exchange()) throw new Fail("该商品不支持兑换");
                if (u.balance - u.sendamount < mc.coin) throw new Fail("可兑换余额不足（赠送钻石不可兑换）");
                u.balance -= mc.coin;
                s.addDiamondRecord(u, mc.coin, "兑换" + mc.name, 2);
                s.recordCatch(u.id, mc.id, true);
                return true;
            }

            // ---- dolls, records, orders
            case "front/memberDoll/myDoll": {
                r.verb("GET");
                User u = r.user();
                List<Object> list = new ArrayList<>();
                for (CatchRecord c : s.records) {
                    Machine mc = s.machine(c.machineId);
                    if (c.userId == u.id && c.caught && "NOT_SEND".equals(c.isSend) && mc != null)
                        list.add(m("diamonds", mc.dollDiamonds, "id", c.id, "machineImage", mc.imagePath, "machineName", mc.name,
                                "createDatetime", s.time(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(c.crtTime), s.clock.getZone())),
                                "checked", false));
                }
                Map<String, Object> pg = page(list, r.i("pageNo", 1), r.i("pageSize", 10));
                pg.put("balance", u.balance);
                pg.put("expressFee", s.expressFee);
                pg.put("freeCount", s.freeCount);
                return pg;
            }
            case "front/captureRecord/dollRecord": {
                r.verb("GET");
                User u = r.user();
                int flag = r.i("flag", 0);
                List<Object> list = new ArrayList<>();
                for (CatchRecord c : s.records) {
                    Machine mc = s.machine(c.machineId);
                    if (c.userId != u.id || mc == null || (flag == 1 && !c.caught) || (flag == 2 && c.caught)) continue;
                    list.add(m("id", c.id, "crtTime", c.crtTime, "isCatch", c.caught ? "YES" : "NO", "isSend", c.isSend,
                            "machineImage", imageUrl() + mc.imagePath, "machineName", mc.name)); // a full URL: the record list loads it as is
                }
                return page(list, r.i("pageNo", 1), r.i("pageSize", 20));
            }
            case "front/sendRecord/myOrder": {
                r.verb("GET");
                User u = r.user();
                List<Object> list = new ArrayList<>();
                for (Order o : s.orders) {
                    if (o.userId != u.id) continue;
                    String addr = "";
                    for (Address a : s.addresses) if (a.id == o.addressId) addr = fullAddress(a);
                    List<Object> dolls = new ArrayList<>();
                    for (int id : o.dollIds) {
                        for (CatchRecord c : s.records) {
                            Machine mc = s.machine(c.machineId);
                            if (c.id == id && mc != null) dolls.add(m("machineImage", mc.imagePath, "machineName", mc.name, "addr", addr));
                        }
                    }
                    list.add(m("expressName", o.expressName, "expressNo", o.expressNo, "id", o.id, "dollList", dolls,
                            "sendStatus", o.sendStatus, "createDatetime", o.createDatetime));
                }
                return page(list, r.i("pageNo", 1), r.i("pageSize", 20));
            }
            case "front/sendRecord/dollSendRemark": r.verb("POST"); return sendDolls(r);

            // ---- addresses and areas
            case "front/memberAddress/userAddress": {
                r.verb("GET");
                User u = r.user();
                List<Object> list = new ArrayList<>();
                for (Address a : s.addresses)
                    if (a.userId == u.id)
                        list.add(m("consigneeName", a.consigneeName, "isDefault", a.isDefault, "fullAddress", fullAddress(a),
                                "id", a.id, "contactNO", a.contactNO));
                return page(list, r.i("pageNo", 1), r.i("pageSize", 10));
            }
            case "front/memberAddress/getAddress": {
                r.verb("GET");
                return personAddress(ownAddress(r.user(), r.i("id", -1)));
            }
            case "front/memberAddress/getDefaultAddress": {
                r.verb("GET");
                Address a = s.defaultAddress(r.user().id);
                return a == null ? null : personAddress(a);
            }
            case "front/memberAddress/addAddress": {
                r.verb("POST");
                User u = r.user();
                Address a = new Address();
                a.userId = u.id;
                fillAddress(r, a);
                a.id = s.newId();
                boolean first = s.defaultAddress(u.id) == null;
                s.addresses.add(a);
                if (first || "YES".equals(r.p("isDefault"))) makeDefault(a);
                return true;
            }
            case "front/memberAddress/modifyAddress": {
                r.verb("POST");
                fillAddress(r, ownAddress(r.user(), r.i("id", -1)));
                return true;
            }
            case "front/memberAddress/deleteAddress": {
                r.verb("POST");
                s.addresses.remove(ownAddress(r.user(), r.i("id", -1)));
                return true;
            }
            case "front/memberAddress/setDefaultAddress": {
                r.verb("POST");
                makeDefault(ownAddress(r.user(), r.i("id", -1)));
                return true;
            }
            case "front/memberAddress/cancelDefault": {
                r.verb("POST");
                ownAddress(r.user(), r.i("id", -1)).isDefault = "NO";
                return true;
            }
            case "core/adminAreas/all": {
                r.verb("GET");
                List<Object> provinces = new ArrayList<>();
                for (Object[] pv : s.areas) {
                    List<Object> cities = new ArrayList<>();
                    for (Object[] c : (Object[][]) pv[2]) {
                        List<Object> districts = new ArrayList<>();
                        for (Object[] d : (Object[][]) c[2]) districts.add(m("text", d[1], "value", d[0]));
                        cities.add(m("text", c[1], "value", c[0], "children", districts));
                    }
                    provinces.add(m("text", pv[1], "value", pv[0], "children", cities));
                }
                return provinces;
            }

            // ---- sign-in, awards, pop
            case "front/memberSign/querySignDetail": {
                r.verb("GET");
                User u = r.user();
                int signed = signedInRound(u);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < s.signDiamonds.length; i++)
                    list.add(m("diamonds", s.signDiamonds[i], "purpose", "签到奖励", "id", i + 1, "day", "第" + (i + 1) + "天",
                            "status", i < signed ? 1 : 0));
                return m("voList", list);
            }
            case "front/memberSign/userSign": {
                r.verb("POST");
                User u = r.user();
                if (s.today().equals(u.lastSignDate)) throw new Fail("今天已经签到过了");
                int signed = signedInRound(u);
                if (r.i("signId", -1) != signed + 1) throw new Fail("签到日期不正确");
                u.signCount = signed + 1;
                u.lastSignDate = s.today();
                s.credit(u, s.signDiamonds[signed], "第" + (signed + 1) + "天签到奖励", true);
                return true;
            }
            case "front/memberSign/diamondsNumber":
                r.verb("GET");
                return m("diamonds", s.newUserAward, "purpose", "可免费抓" + (s.newUserAward / 10) + "次娃娃");
            case "front/memberSign/newUserAward": {
                r.verb("GET");
                User u = r.user();
                if (u.newUserAwardTaken) throw new Fail("您已经领取过新用户奖励了");
                u.newUserAwardTaken = true;
                s.credit(u, s.newUserAward, "新用户奖励", true);
                return true;
            }
            case "activity/pop": {
                r.verb("GET");
                User u = r.user();
                boolean dayFirst = !s.today().equals(u.lastPopDate);
                u.lastPopDate = s.today();
                return m("dayFirstLogin", dayFirst, "firstLogin", !u.newUserAwardTaken);
            }
            case "front/memberSign/insertWechatMember": {
                r.verb("POST");
                r.user().wechatSignIds.add(r.p("signId"));
                return m();
            }
            case "front/memberSign/queryWechatMember": {
                r.verb("POST");
                if (!r.user().wechatSignIds.contains(r.p("signId"))) throw new Fail("尚未添加官微");
                return m();
            }
            case "front/memberSign/queryInviteMember": {
                r.verb("POST");
                if (invitees(r.user()).isEmpty()) throw new Fail("尚未邀请好友");
                return m();
            }

            // ---- invitation
            case "front/invitation/myInvitationInfo": {
                r.verb("GET");
                User u = r.user();
                int count = invitees(u).size();
                return m("invitationCode", u.invitationCode(), "bindCode", u.bindCode, "invitationCount", count,
                        "sumInvite", count * s.inviteReward);
            }
            case "front/invitation/bind": {
                r.verb("POST");
                User u = r.user();
                int code = r.i("invitationCode", 0);
                if (u.bindCode != 0) throw new Fail("你已经绑定过邀请码了");
                if (code == u.invitationCode()) throw new Fail("不能绑定自己的邀请码");
                User inviter = null;
                for (User x : s.users.values()) if (x.invitationCode() == code) inviter = x;
                if (inviter == null) throw new Fail("邀请码不存在");
                u.bindCode = code;
                s.credit(u, s.inviteReward, "填写邀请码奖励", true);
                s.credit(inviter, s.inviteReward, "邀请好友奖励", true);
                return m();
            }
            case "front/invitation/list": {
                r.verb("POST");
                User u = r.user();
                List<Object> list = new ArrayList<>();
                for (User x : invitees(u)) list.add(m("headImage", x.headImage, "userName", x.userName));
                return m("invitationParam", m(
                        "invitationRuleRecharge", "好友充值双方都获得奖励",
                        "invitationRuleRegister", "注册后填写邀请码" + u.invitationCode() + "即送" + s.inviteReward + "钻",
                        "maxThreshold", "100",
                        "qrCodeLink", "qrcode.png",
                        "reward", String.valueOf(s.inviteReward),
                        "rewardRule", "输入好友的邀请码，双方各得" + s.inviteReward + "钻石，每个账号只能绑定一次。"),
                        "invitationList", list);
            }

            // ---- messages and information
            case "front/message/feedBack": {
                r.verb("POST");
                User u = r.user();
                if (r.p("content").trim().isEmpty()) throw new Fail("请输入反馈内容");
                if (r.p("contact").trim().isEmpty()) throw new Fail("请输入联系方式");
                s.feedbacks.add(new String[]{String.valueOf(u.id), r.p("contact"), r.p("content"), r.p("type")});
                return true;
            }
            case "front/message/officialNews":
                r.verb("GET");
                return m("appImage", "app_icon.png", "appName", "抓娃娃", "appVersion", "2.7",
                        "wxPublicNo", s.dict.get("wechat").split(",")[0], "wxQRCode", "wx_qrcode.png");
            case "front/message/customerServer":
                r.verb("GET");
                return m("phone", "13000000000", "qq", "10000", "weChat", s.dict.get("wechat").split(",")[0]);
            case "cms/advertisements/systemBulletin": {
                r.verb("GET");
                List<Object> list = new ArrayList<>();
                for (String[] b : s.bulletins)
                    list.add(m("status", "", "imagePath", "", "machineId", 0, "name", b[1], "coin", 0,
                            "id", Integer.parseInt(b[0]), "phyMachineId", 0));
                return m("id", 1, "name", "系统公告", "voList", list);
            }
            case "cms/advertisements/advertisemenDetail": {
                r.verb("GET");
                for (String[] b : s.bulletins)
                    if (b[0].equals(r.p("advertisementId"))) return m("name", b[1], "crtTime", b[2], "description", b[3]);
                throw new Fail("公告不存在");
            }
            case "front/appVersion":
                r.verb("GET");
                return m("minVersion", "1.0", "updateLog", "修复已知问题", "currentVersion", "2.7",
                        "date", s.nowMillis(), "downUrl", rootUrl() + "download/zhuawawa.apk");
            case "front/message/getPolicy":
                r.verb("GET");
                return m("content", "用户协议与隐私政策：我们仅收集提供服务所必需的信息。", "crtTime", "2024-01-01 00:00:00",
                        "title", "用户协议与隐私政策");
            default:
                throw new Fail(404, "404", "接口不存在");
        }
    }

    private Map<String, Object> personal(User u) {
        int total = 0, success = 0;
        for (CatchRecord c : state.records) if (c.userId == u.id) { total++; if (c.caught) success++; }
        return m("balance", u.balance, "gender", u.gender, "headImage", u.headImage, "successTotal", success,
                "total", total, "userId", u.id, "userName", u.userName, "mobile", u.mobile, "deviceNo", u.deviceNo,
                "sendamount", u.sendamount, "powermemberinfo", u.powermemberinfo, "vip", u.vip,
                "msg", u.msg, "msgtime", u.msgtime);
    }

    private static Map<String, Object> doll(Machine mc) {
        return m("status", mc.status, "imagePath", mc.imagePath, "machineId", mc.id, "name", mc.name,
                "coin", mc.coin, "id", mc.id, "phyMachineId", mc.phyMachineId);
    }

    private Object machineDetail(Req r, int id) throws Fail {
        Machine mc = state.machine(id);
        if (mc == null) throw new Fail("机器不存在");
        User u = r.userOrNull();
        if (u != null) mc.lookers.add(u.id);
        List<Object> others = new ArrayList<>();
        for (Machine o : state.machines)
            if (o.id != mc.id) others.add(m("machineId", o.id, "status", o.status, "name", o.name, "imagePath", o.imagePath));
        Map<String, Object> adjust = m("left", 0, "right", 0, "down", 0, "up", 0);
        return m("vcrurl", mc.vcrurl, "status", mc.status, "newSideStreamKeyFull", mc.newSideStreamKeyFull,
                "machineId", mc.id, "name", mc.name, "machineNo", mc.machineNo, "size", mc.size, "coin", mc.coin,
                "imagePath", mc.imagePath, "frontCameraUrl", "live/front" + mc.machineNo, "sideCameraUrl", "live/side" + mc.machineNo,
                "onlookers", mc.lookers.size(), "newFrontStreamKeyFull", mc.newFrontStreamKeyFull,
                "newFrontCameraUrl", "front" + mc.machineNo, "newSideCameraUrl", "side" + mc.machineNo,
                "frontCameraAdjustJson", adjust, "sideCameraAdjustJson", adjust,
                "dollPicture", new ArrayList<>(), "voList", others);
    }

    private static boolean isPhone(String s) { return s.matches("1\\d{10}"); }

    private void checkSms(String phone, String code, String type) throws Fail {
        String[] c = state.smsCodes.get(phone);
        if (c == null || !c[0].equals(code.trim()) || !c[1].equals(type)) throw new Fail("验证码错误");
        state.smsCodes.remove(phone);
    }

    private Object smsSend(Req r) throws Fail {
        String phone = r.p("phoneNumber").trim(), type = r.p("smsType");
        if (!isPhone(phone)) throw new Fail("手机号格式不正确");
        if (!Arrays.asList("LOGIN", "BIND_MOBILE", "CREATE_USER").contains(type)) throw new Fail("短信类型不正确");
        if ("CREATE_USER".equals(type) && state.userByMobile(phone) != null) throw new Fail("该手机号已注册");
        String code = String.format("%06d", state.random.nextInt(1000000));
        state.smsCodes.put(phone, new String[]{code, type});
        // No SMS is ever sent. The six-digit code is only kept in smsCodes, printed to stdout when
        // printSms is set (as main() does), and readable through lastSmsCode(); a real backend
        // delivers it to the phone.
        if (state.printSms) System.out.println("SMS " + phone + " (" + type + "): " + code);
        return true;
    }

    private Object login(Req r) throws Fail {
        String account = r.p("account").trim(), voucher = r.p("voucher"), newPwd = r.p("password");
        if (account.isEmpty()) throw new Fail("请输入账号");
        if (!newPwd.isEmpty() && !newPwd.matches("\\w{6,20}")) throw new Fail("密码须为6-20位字母、数字或下划线");
        User u = state.userByMobile(account);
        if ("DYNAMIC".equals(r.p("loginType"))) {
            if (!isPhone(account)) throw new Fail("手机号格式不正确");
            checkSms(account, voucher, "LOGIN");
            if (u == null) {
                u = state.addUser(account, "", "用户" + account.substring(7));
            }
        } else if ("PWD".equals(r.p("loginType"))) {
            if (u == null) throw new Fail("账号不存在");
            if (u.password.isEmpty() || !u.password.equals(voucher)) throw new Fail("密码错误");
        } else {
            throw new Fail("登录方式不正确");
        }
        if (!newPwd.isEmpty()) u.password = newPwd;
        r.setSession(state.login(u));
        return personal(u);
    }

    private Object register(Req r) throws Fail {
        String phone = r.p("account").trim(), pwd = r.p("pwd");
        if (!"MOBILE".equals(r.p("regTypeEnum"))) throw new Fail("注册方式不正确");
        if (!isPhone(phone)) throw new Fail("手机号格式不正确");
        if (!pwd.matches("\\w{6,20}")) throw new Fail("密码须为6-20位字母、数字或下划线");
        if (state.userByMobile(phone) != null) throw new Fail("该手机号已注册");
        checkSms(phone, r.p("dynamicCode"), "CREATE_USER");
        state.addUser(phone, pwd, "用户" + phone.substring(7));
        return true;
    }

    private Object thirdLogin(Req r) throws Fail {
        String type = r.p("accountTypeEnum"), identity = r.p("accountIdentity");
        if (!"WX".equals(type) && !"QQ".equals(type)) throw new Fail("第三方账号类型不正确");
        if (identity.isEmpty()) throw new Fail("第三方账号信息不完整");
        Integer id = state.thirdAccounts.get(type + ":" + identity);
        User u = id == null ? null : state.users.get(id);
        if (u == null) {
            u = state.addUser("", "", r.p("accountName").isEmpty() ? "玩家" : r.p("accountName"));
            u.headImage = r.p("accountIcon");
            state.thirdAccounts.put(type + ":" + identity, u.id);
        }
        r.setSession(state.login(u));
        return personal(u);
    }

    private Object bindMobile(Req r) throws Fail {
        User u = r.user();
        String phone = r.p("mobile").trim();
        if (!isPhone(phone)) throw new Fail("手机号格式不正确");
        User other = state.userByMobile(phone);
        if (other != null && other != u) throw new Fail("该手机号已绑定其他账号");
        checkSms(phone, r.p("code"), "BIND_MOBILE");
        u.mobile = phone;
        return true;
    }

    private Recharge recharge(Req r, String payType) throws Fail {
        User u = r.user();
        if (!payType.equals(r.p("payTypeEnum"))) throw new Fail("支付方式不正确");
        for (Pack k : state.packs) {
            if (k.code.equals(r.p("rechargeTypeEnum"))) {
                Recharge o = new Recharge();
                o.orderNo = "R" + state.nowMillis() + state.newId();
                o.code = k.code; o.payType = payType; o.userId = u.id; o.diamonds = k.diamonds; o.payMoney = k.payMoney;
                // The recharge is only stored with status UNPAID. No route here marks it paid or
                // credits its diamonds, whereas the real backend credits the pack once the payment
                // is confirmed.
                state.recharges.add(o);
                return o;
            }
        }
        throw new Fail("充值套餐不存在");
    }

    /** The user's unsent dolls named in idArray ("1,2," or "1"); fails on any other id. */
    private List<CatchRecord> ownDolls(User u, String idArray) throws Fail {
        List<CatchRecord> list = new ArrayList<>();
        for (String part : idArray.split(",")) {
            if (part.trim().isEmpty()) continue;
            CatchRecord found = null;
            for (CatchRecord c : state.records)
                if (String.valueOf(c.id).equals(part.trim()) && c.userId == u.id && c.caught && "NOT_SEND".equals(c.isSend)) found = c;
            if (found == null) throw new Fail("娃娃不存在或已寄送");
            if (!list.contains(found)) list.add(found);
        }
        if (list.isEmpty()) throw new Fail("请选择娃娃");
        return list;
    }

    private Object exchangeDiamonds(Req r) throws Fail {
        User u = r.user();
        List<CatchRecord> dolls = ownDolls(u, r.p("idArray"));
        int sum = 0;
        for (CatchRecord c : dolls) sum += state.machine(c.machineId).dollDiamonds;
        if (!String.valueOf(sum).equals(r.p("amt").trim())) throw new Fail("兑换钻石数不符");
        for (CatchRecord c : dolls) c.isSend = "EXCHANGE";
        state.credit(u, sum, "娃娃兑换钻石", false);
        return true;
    }

    private Object sendDolls(Req r) throws Fail {
        User u = r.user();
        Address a = ownAddress(u, r.i("addressId", -1));
        List<CatchRecord> dolls = ownDolls(u, r.p("idArray"));
        int regular = 0;
        for (CatchRecord c : dolls) if (!state.machine(c.machineId).name.contains("搭邮")) regular++;
        if (regular < 1) throw new Fail("搭邮娃娃不单独发货");
        if (regular < state.freeCount) {
            if (u.balance < state.expressFee) throw new Fail("余额不足，请先充值");
            u.balance -= state.expressFee;
            state.addDiamondRecord(u, state.expressFee, "邮费", 2);
        }
        Order o = new Order();
        o.id = state.newId(); o.userId = u.id; o.addressId = a.id; o.remark = r.p("remark"); o.createDatetime = state.nowText();
        for (CatchRecord c : dolls) { c.isSend = "SEND"; o.dollIds.add(c.id); }
        state.orders.add(0, o);
        return true;
    }

    private List<User> invitees(User u) {
        List<User> list = new ArrayList<>();
        for (User x : state.users.values()) if (x.bindCode == u.invitationCode()) list.add(x);
        return list;
    }

    /** Days signed in the current round: 0 after a missed day or after a finished round. */
    private int signedInRound(User u) {
        if (u.lastSignDate == null) return 0;
        LocalDate today = state.today();
        if (u.lastSignDate.equals(today)) return u.signCount;
        if (u.lastSignDate.equals(today.minusDays(1)) && u.signCount < state.signDiamonds.length) return u.signCount;
        return 0;
    }

    private Address ownAddress(User u, int id) throws Fail {
        for (Address a : state.addresses) if (a.id == id && a.userId == u.id) return a;
        throw new Fail("地址不存在");
    }

    private void makeDefault(Address a) {
        for (Address x : state.addresses) if (x.userId == a.userId) x.isDefault = "NO";
        a.isDefault = "YES";
    }

    private void fillAddress(Req r, Address a) throws Fail {
        String name = r.p("consigneeName").trim(), phone = r.p("contactNO").trim(), detail = r.p("address").trim();
        int province = r.i("province.id", 0), city = r.i("city.id", 0), district = r.i("district.id", 0);
        if (name.isEmpty()) throw new Fail("请填写收货人姓名");
        if (!isPhone(phone)) throw new Fail("请填写正确的手机号");
        if (state.areaNames(province, city, district) == null) throw new Fail("请选择所在地区");
        if (detail.isEmpty()) throw new Fail("请填写详细地址");
        a.consigneeName = name; a.contactNO = phone; a.address = detail;
        a.province = province; a.city = city; a.district = district;
    }

    private String fullAddress(Address a) {
        String[] n = state.areaNames(a.province, a.city, a.district);
        return (n == null ? "" : n[0] + n[1] + n[2]) + a.address;
    }

    private Map<String, Object> personAddress(Address a) {
        String[] n = state.areaNames(a.province, a.city, a.district);
        if (n == null) n = new String[]{"", "", ""};
        return m("consigneeName", a.consigneeName, "address", a.address, "province", a.province, "city", a.city,
                "district", a.district, "id", a.id, "contactNO", a.contactNO, "provinceName", n[0], "cityName", n[1],
                "districtName", n[2], "fullAddress", fullAddress(a));
    }

    // ------------------------------------------------------------------------------------------
    // Chat host (/php/)

    private Object php(Req r) throws Fail {
        r.verb("GET");
        State s = state;
        int member = r.i("memberid", -1);
        switch (r.path) {
            case "getMysqlData.php": {
                List<ChatMessage> mine = new ArrayList<>();
                for (ChatMessage c : s.messages) if (c.sendmemberid == member || c.recvmemberid == member) mine.add(c);
                Map<String, Object> pg = chatPage(mine, r.i("pageNo", 1), r.i("pageSize", 20));
                for (ChatMessage c : mine) if (c.recvmemberid == member && c.mdfTime.isEmpty()) c.mdfTime = s.nowText();
                return pg;
            }
            case "getMysqlDataOne.php": {
                List<ChatMessage> toMember = new ArrayList<>();
                for (ChatMessage c : s.messages) if (c.sendmemberid == KEFU_ID && c.recvmemberid == member) toMember.add(c);
                return chatPage(toMember, r.i("pageNo", 1), r.i("pageSize", 20));
            }
            case "insMysqlData.php": {
                String msg = r.p("msg");
                if (msg.trim().isEmpty()) throw new Fail("消息内容不能为空");
                int from = r.i("sendmemberid", -1), to = r.i("recvmemberid", -1);
                if (!s.users.containsKey(from) && from != KEFU_ID) throw new Fail("用户不存在");
                ChatMessage c = s.addMessage(from, to, msg);
                List<ChatMessage> one = new ArrayList<>();
                one.add(c);
                return chatPage(one, 1, 20);
            }
            default:
                throw new Fail(404, "404", "接口不存在");
        }
    }

    private static Map<String, Object> chatPage(List<ChatMessage> newestFirst, int pageNo, int pageSize) {
        List<Object> rows = new ArrayList<>();
        for (ChatMessage c : newestFirst)
            rows.add(m("id", c.id, "crtTime", c.crtTime, "mdfTime", c.mdfTime, "sendmemberid", c.sendmemberid,
                    "recvmemberid", c.recvmemberid, "msg", c.msg));
        return page(rows, pageNo, pageSize);
    }

    // ------------------------------------------------------------------------------------------
    // Images, page, download, courier tracking

    private final Map<String, byte[]> placeholders = new HashMap<>();

    private void image(HttpExchange ex, String key) throws IOException {
        byte[] stored = state.images.get(key);
        if (stored != null) {
            boolean jpeg = stored.length > 2 && (stored[0] & 0xff) == 0xff && (stored[1] & 0xff) == 0xd8;
            send(ex, 200, jpeg ? "image/jpeg" : "image/png", stored);
            return;
        }
        // A key with no uploaded image never gives 404 here. Each such key gets a generated
        // 120×120 PNG checkerboard of 20-pixel squares, alternating white with a colour taken from
        // the key's hash, cached in placeholders. A real image host answers only for files it
        // holds.
        byte[] png = placeholders.get(key);
        if (png == null) {
            int w = 120, h = 120, color = 0xff000000 | (key.hashCode() & 0x7f7f7f) | 0x404040;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) img.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? color : 0xffffffff);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            placeholders.put(key, png);
        }
        send(ex, 200, "image/png", png);
    }

    private void download(HttpExchange ex, String path) throws IOException {
        state.downloads.add(path);
        // The body is one line of text, not an Android package, though the content type names one,
        // so installing the download fails. Each requested path is recorded in state.downloads.
        byte[] body = ("PK stand-in APK body for " + path + "\n").getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/vnd.android.package-archive", body);
    }

    private void kuaidi(HttpExchange ex) throws IOException {
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        String no = q.getOrDefault("no", "").trim();
        // Any non-empty number is accepted. The reply lists the same three made-up steps, dated
        // two hours, one day and two days before now, and echoes the type parameter unchecked. A
        // real courier-tracking service looks the number up and rejects unknown ones.
        if (no.isEmpty()) {
            sendJson(ex, 200, m("status", "201", "msg", "快递单号错误", "result", null));
            return;
        }
        LocalDateTime t = state.now();
        List<Object> list = new ArrayList<>();
        list.add(m("time", state.time(t.minusHours(2)), "status", "快件已到达派送网点，正在派送"));
        list.add(m("time", state.time(t.minusDays(1)), "status", "快件已从转运中心发出"));
        list.add(m("time", state.time(t.minusDays(2)), "status", "商家已发货，快递员已揽收"));
        sendJson(ex, 200, m("status", "0", "msg", "ok",
                "result", m("number", no, "type", q.getOrDefault("type", "auto"), "list", list)));
    }

    static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>用户协议与隐私政策</title></head>"
            + "<body><h1>用户协议与隐私政策</h1><p>欢迎使用抓娃娃。我们仅收集提供服务所必需的信息，"
            + "不会向第三方出售您的个人信息。</p></body></html>";

    static class Part {
        final String filename; final byte[] data;
        Part(String filename, byte[] data) { this.filename = filename; this.data = data; }
    }

    /** Parts of a multipart/form-data body by field name. */
    static Map<String, Part> multipart(HttpExchange ex, byte[] body) throws Fail {
        Map<String, Part> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Fail("请上传文件");
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find())
                parts.put(name.group(1), new Part(file.find() ? file.group(1) : null,
                        Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2))));
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String ext(String filename) {
        if (filename == null) return ".png";
        int dot = filename.lastIndexOf('.');
        String e = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        return e.matches("\\.[a-z0-9]{1,5}") ? e : ".png";
    }

    static String sha1(Object o) {
        try {
            byte[] in = o instanceof byte[] ? (byte[]) o : String.valueOf(o).getBytes(StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(in)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
