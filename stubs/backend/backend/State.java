// Stand-in for the app's backend: the in-memory state the stand-in server works on, seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Public fields so tests can read and change them; lock on this object while requests may run. */
public class State {
    /** Where stored images are served (the stand-in answers it whatever the host). */
    public static final String IMG_BASE = "https://api.example:8001/bigmak/file/img/";

    public static class User {
        public String userNo, userId, sysAccount, actorId, userName, password, deviceId = "";
        public int isLogin;
    }

    /** AccountObject as the app reads it, per sysAccount. */
    public static class Account {
        public String sysAccount, company = "", compTel = "", province = "", city = "", distCounty = "",
                address = "", inviteCode = "", licenseFileId;
    }

    /** TypeObject: flat pre-order tree, parentId "0" at level 1. */
    public static class Category {
        public String id, parentId, categoryName;
        public int levelType;
    }

    /** Brand of a category; enabled is the default until a sysAccount saves its own flag. */
    public static class Brand {
        public String id, brandName, categoryId;
        public int enabled;
    }

    /** A library ("default") image of a category. */
    public static class Image {
        public String fileId, imageUrl, categoryId;
    }

    public static class OrderItem {
        public String productName, funcDescription, unit, imageUrl;
        public double buyPrice, saleQty;
    }

    /** OrderObject; providerNo is the supplier's userNo. */
    public static class Order {
        public String orderId, orderNo, providerNo, crtDate, nodeNm, nodeTel, contactor, custName, custAddr, custTel;
        public int saleQty, closeBlc, state;
        public double rcvable, receive, useBalanceAmount;
        public List<OrderItem> salItems = new ArrayList<>();
    }

    /** Push message; flag 0 unread, 1 read. */
    public static class Message {
        public String id, userId, pushContent, updateTime;
        public int flag;
    }

    /** One withdrawal; channel "wechat" or "bankcard". */
    public static class Withdrawal {
        public String id, userNo, userName, createDt, channel, type = "2", tranceType = "成功";
        public double amount;
    }

    public static class Card {
        public String id, userId, cardNo, cardName, userName, IdCard;
    }

    public static class Version {
        public String id, downPath, remark, updatetime, version, systemName, updateMemo, systemCname, versionNo;
        public int forcedType;
    }

    public final Map<String, User> users = new LinkedHashMap<>();          // by userNo (= phone)
    public final Map<String, Account> accounts = new LinkedHashMap<>();    // by sysAccount
    public final List<Category> categories = new ArrayList<>();             // global tree
    public final List<Brand> brands = new ArrayList<>();
    public final Map<String, Map<String, Integer>> brandEnabled = new HashMap<>(); // sysAccount -> brandId -> 0/1
    public final List<JsonObject> units = new ArrayList<>();               // UnitObject JSON
    public final List<Image> defaultImages = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();              // fileId -> image bytes
    public final List<JsonObject> goods = new ArrayList<>();               // GoodsObject JSON, oldest first
    public final List<Order> orders = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Double> balances = new HashMap<>();           // userNo -> balance (yuan)
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final Map<String, Card> cards = new HashMap<>();                // userId -> bound card
    public Version version = new Version();
    public final Map<String, String> smsCodes = new HashMap<>();           // phone + ":" + type -> code
    public final Map<String, String> lastSms = new HashMap<>();            // phone -> last code sent
    public final Random random = new Random();
    private long seq = 1000;

    public synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    public User user(String userNo) {
        return userNo == null ? null : users.get(userNo);
    }

    public User userById(String userId) {
        for (User u : users.values()) {
            if (u.userId.equals(userId)) return u;
        }
        return null;
    }

    public Account account(String sysAccount) {
        return sysAccount == null ? null : accounts.get(sysAccount);
    }

    public Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** True when category id is ancestorId or lies below it in the tree. */
    public boolean isUnder(String id, String ancestorId) {
        for (int guard = 0; id != null && guard < 10; guard++) {
            if (id.equals(ancestorId)) return true;
            Category c = category(id);
            id = c == null ? null : c.parentId;
        }
        return false;
    }

    public Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) return o;
        }
        return null;
    }

    public JsonObject product(String productId) {
        for (JsonObject g : goods) {
            if (g.has("productId") && g.get("productId").getAsString().equals(productId)) return g;
        }
        return null;
    }

    public List<JsonObject> goodsOf(String sysAccount) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods) {
            if (g.has("sysAccount") && g.get("sysAccount").getAsString().equals(sysAccount)) list.add(g);
        }
        return list;
    }

    /** The supplier's orders, newest first. */
    public List<Order> ordersOf(final String userNo) {
        return newestFirst(orders, o -> o.providerNo.equals(userNo), o -> o.crtDate);
    }

    /** The user's messages, newest first. */
    public List<Message> messagesOf(final String userId) {
        return newestFirst(messages, m -> m.userId.equals(userId), m -> m.updateTime);
    }

    /** The user's withdrawals, newest first. */
    public List<Withdrawal> withdrawalsOf(final String userNo) {
        return newestFirst(withdrawals, w -> w.userNo.equals(userNo), w -> w.createDt);
    }

    /** The items that belong to one owner, newest time first; equal times: the later added first. */
    private static <T> List<T> newestFirst(List<T> all, Predicate<T> mine, final Function<T, String> time) {
        List<T> list = new ArrayList<>();
        for (T item : all) {
            if (mine.test(item)) list.add(item);
        }
        Collections.reverse(list);
        Collections.sort(list, new Comparator<T>() {
            public int compare(T a, T b) { return time.apply(b).compareTo(time.apply(a)); }
        });
        return list;
    }

    public int unreadCount(String userId) {
        int n = 0;
        for (Message m : messagesOf(userId)) {
            if (m.flag == 0) n++;
        }
        return n;
    }

    public double balance(String userNo) {
        Double b = balances.get(userNo);
        return b == null ? 0 : b;
    }

    public double sumOutMoney(String userNo) {
        double sum = 0;
        for (Withdrawal w : withdrawalsOf(userNo)) sum += w.amount;
        return round(sum);
    }

    public static double round(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String now() {
        return format(new Date());
    }

    /**
     * A date daysAgo days back: today's entries lie between midnight and now (index seconds
     * earlier each), older ones at a daytime hour picked by index.
     */
    public static String daysAgo(int days, int index) {
        Calendar c = Calendar.getInstance();
        if (days <= 0) {
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            c.add(Calendar.SECOND, -index);
            return format(c.before(midnight) ? midnight.getTime() : c.getTime());
        }
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 9 + index % 10);
        c.set(Calendar.MINUTE, (index * 7) % 60);
        c.set(Calendar.SECOND, index % 60);
        return format(c.getTime());
    }

    /** Loads the seed file: users, accounts, tree, brands, units, library images, orders, messages, money, version. */
    public static State load(File seedFile) throws IOException {
        Gson gson = new Gson();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        State s = new State();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            s.users.put(u.userNo, u);
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            Account a = gson.fromJson(e, Account.class);
            s.accounts.put(a.sysAccount, a);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("balances").entrySet()) {
            s.balances.put(e.getKey(), e.getValue().getAsDouble());
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) s.categories.add(gson.fromJson(e, Category.class));
        for (JsonElement e : seed.getAsJsonArray("brands")) s.brands.add(gson.fromJson(e, Brand.class));
        for (JsonElement e : seed.getAsJsonArray("units")) s.units.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("defaultImages")) {
            Image img = gson.fromJson(e, Image.class);
            img.imageUrl = IMG_BASE + img.fileId;
            s.files.put(img.fileId, png(Integer.parseInt(e.getAsJsonObject().get("color").getAsString().substring(1), 16)));
            s.defaultImages.add(img);
        }
        int index = 0;
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            Order o = gson.fromJson(e, Order.class);
            o.crtDate = daysAgo(e.getAsJsonObject().get("daysAgo").getAsInt(), index++);
            JsonElement items = e.getAsJsonObject().get("salItems");
            for (int i = 0; i < o.salItems.size(); i++) {
                OrderItem item = o.salItems.get(i);
                item.imageUrl = IMG_BASE + items.getAsJsonArray().get(i).getAsJsonObject().get("imageFileId").getAsString();
                o.saleQty += (int) item.saleQty;
                o.rcvable += item.buyPrice * item.saleQty;
            }
            o.rcvable = round(o.rcvable);
            o.receive = o.closeBlc == 1 ? o.rcvable : 0;
            s.orders.add(o);
        }
        index = 0;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            Message m = gson.fromJson(e, Message.class);
            m.updateTime = daysAgo(e.getAsJsonObject().get("daysAgo").getAsInt(), index++);
            s.messages.add(m);
        }
        index = 0;
        for (JsonElement e : seed.getAsJsonArray("withdrawals")) {
            Withdrawal w = gson.fromJson(e, Withdrawal.class);
            w.createDt = daysAgo(e.getAsJsonObject().get("daysAgo").getAsInt(), index++);
            w.userName = s.user(w.userNo) == null ? "" : s.user(w.userNo).userName;
            s.withdrawals.add(w);
        }
        s.version = gson.fromJson(seed.get("version"), Version.class);
        return s;
    }

    /** A 64x64 PNG of one solid colour (placeholder art for library and order images). */
    public static byte[] png(int rgb) throws IOException {
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(idat);
        deflater.write(raw.toByteArray());
        deflater.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", idat.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
