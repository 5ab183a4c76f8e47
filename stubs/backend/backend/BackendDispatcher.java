// Stand-in for the app's backend: routes each request (by the path of its absolute or plain URL) to the work it asks for.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

class BackendDispatcher extends Dispatcher {
    /** The shared secret the app's EnCode encrypts its per-request AES key with. */
    private static final String DES_SECRET = "cd100BH8";

    private final State s;
    private final boolean verbose;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    BackendDispatcher(State state, boolean verbose) {
        this.s = state;
        this.verbose = verbose;
    }

    /** The https side's tunnel: once CONNECT is answered, MockWebServer goes on in TLS. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (verbose) System.out.println("[backend] " + request.getRequestLine());
        if (request.getMethod().equals("CONNECT")) return peek();
        Req q = new Req(request);
        try {
            synchronized (s) {
                return route(q);
            }
        } catch (com.google.gson.JsonParseException | IllegalStateException | NumberFormatException e) {
            System.out.println("[backend] bad parameters in " + request.getRequestLine() + ": " + e);
            return fail("参数格式错误");
        } catch (Exception e) {
            e.printStackTrace();
            return fail("服务器处理出错: " + e);
        }
    }

    private MockResponse route(Req q) throws Exception {
        switch (q.method + " " + q.path) {
            case "POST /bigmak/user/login": return login(q);
            case "POST /bigmak/sms/send": return sendSms(q);
            case "POST /bigmak/user/registerSysAccount": return register(q);
            case "POST /bigmak/user/changePassByTel": return resetPassword(q);
            case "POST /bigmak/user/updateSysUser": return updateSysUser(q);
            case "GET /bigmak/user/queryUserBalance": return userBalance(q);
            case "GET /bigmak/user/queryWithdrawalDetails": return withdrawalDetails(q);
            case "GET /bigmak/user/querySysAccount": return s.account(q.get("sysAccount")) == null
                    ? fail("账户不存在") : ok(s.account(q.get("sysAccount")));
            case "POST /bigmak/user/updateSysAccount": return updateAccount(q);
            case "GET /bigmak/category/queryCategory": return ok(s.categories);
            case "POST /bigmak/category/addOrUpdateCategory": return saveCategories(q);
            case "GET /bigmak/brand/queryBrand": return queryBrands(q);
            case "POST /bigmak/brand/addBrand": return saveBrands(q);
            case "GET /bigmak/dict/qryProUnit": return ok(s.units);
            case "GET /bigmak/file/qryTolFile": return defaultImages(q.has("typeId") ? q.get("typeId") : q.get("categoryId"));
            case "GET /bigmak/product/queryProduct": return queryGoods(q);
            case "POST /bigmak/product/addOrUpdateProduct": return saveGoods(q);
            case "POST /bigmak/product/deletePhoto": return deletePhoto(q);
            case "GET /mystore/salorder/qryProviderOrders": return queryOrders(q);
            case "POST /mystore/salorder/updateOrderState": return changeOrderState(q);
            case "POST /mystore/salorder/orderRefund": return refund(q);
            case "GET /bigmak/msg/qryPushMsg": return queryMessages(q);
            case "GET /bigmak/msg/qryCountNoRead": return s.userById(q.get("userId")) == null
                    ? fail("用户不存在") : ok(s.unreadCount(q.get("userId")));
            case "POST /bigmak/msg/updateFlag": return markRead(q);
            case "POST /bigmak/wechat/pay/weChatMchPay": return withdraw(q, false);
            case "POST /bigmak/wechat/pay/addAllinpayMchPay": return withdraw(q, true);
            case "GET /bigmak/version/getVersion": return ok(s.version);
            case "POST /allinpay/alpbankcard/addAlpCankCard": return bindCard(q);
            case "POST /allinpay/alpbankcard/deleteAlpCankCardById": return deleteCard(q);
            case "POST /allinpay/alpbankcard/selectAlpCankCardByUser": return ok(s.cards.get(q.get("userId")));
            default:
                if (q.method.equals("GET") && q.path.startsWith("/bigmak/file/img/")) {
                    byte[] img = s.files.get(q.path.substring("/bigmak/file/img/".length()));
                    return img == null ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setHeader("Content-Type", "image/png")
                            .setHeader("Cache-Control", "no-store").setBody(new Buffer().write(img));
                }
                // nothing lives here (e.g. no installable package at the version record's downPath)
                return respond(envelope(404, "未知接口: " + q.method + " " + q.path, null)).setResponseCode(404);
        }
    }

    // ---------------------------------------------------------------- accounts

    private MockResponse login(Req q) throws Exception {
        JsonObject p = decrypt(q);
        if (p == null) return fail("参数解密失败");
        State.User u = s.user(str(p, "userNo"));
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(str(p, "password"))) return fail("密码错误");
        if (!str(p, "deviceId").isEmpty()) u.deviceId = str(p, "deviceId");
        u.isLogin = 1;
        JsonObject data = new JsonObject();
        data.addProperty("actorId", u.actorId);
        data.addProperty("userName", u.userName);
        data.addProperty("userId", u.userId);
        data.addProperty("sysAccount", u.sysAccount);
        data.addProperty("userNo", u.userNo);
        return reply(0, "登录成功", data);
    }

    private MockResponse sendSms(Req q) {
        String phone = q.get("userNo");
        String type = q.get("type");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式错误");
        if (type.equals("0") && s.user(phone) != null) return fail("该手机号已注册");
        if (type.equals("1") && s.user(phone) == null) return fail("用户不存在");
        if (!type.equals("0") && !type.equals("1")) return fail("短信类型错误");
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone + ":" + type, code);
        s.lastSms.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + " (type " + type + "): " + code);
        return reply(0, "发送成功", phone.substring(0, 3) + "****" + phone.substring(7));
    }

    private MockResponse register(Req q) throws Exception {
        JsonObject p = decrypt(q);
        if (p == null) return fail("参数解密失败");
        String tel = str(p, "tel");
        if (!tel.matches("1\\d{10}")) return fail("手机号格式错误");
        if (s.user(tel) != null) return fail("该手机号已注册");
        if (!str(p, "code").equals(s.smsCodes.get(tel + ":0"))) return fail("验证码错误");
        if (str(p, "userName").isEmpty()) return fail("请输入真实姓名");
        if (str(p, "password").isEmpty()) return fail("请输入登录密码");
        State.User u = new State.User();
        u.userNo = tel;
        u.userId = s.nextId("");
        u.userName = str(p, "userName");
        u.password = str(p, "password");
        u.deviceId = str(p, "deviceId");
        if (p.has("inviteCode")) { // personal: joins the supplier whose invitation code it gives
            State.Account invited = null;
            for (State.Account a : s.accounts.values()) {
                if (a.inviteCode.equalsIgnoreCase(str(p, "inviteCode"))) invited = a;
            }
            if (invited == null) return fail("邀请码无效");
            u.sysAccount = invited.sysAccount;
            u.actorId = "user";
        } else { // company: a new supplier account it administers
            if (str(p, "property").isEmpty()) return fail("请输入批发商名称");
            State.Account a = new State.Account();
            a.sysAccount = "SA" + u.userId;
            a.company = str(p, "property");
            a.compTel = str(p, "compTel");
            a.province = str(p, "province");
            a.city = str(p, "city");
            a.distCounty = str(p, "distCounty");
            a.address = str(p, "address");
            a.inviteCode = inviteCode();
            if (q.files.containsKey("licensePhoto")) {
                a.licenseFileId = s.nextId("F");
                s.files.put(a.licenseFileId, q.files.get("licensePhoto").get(0));
            }
            s.accounts.put(a.sysAccount, a);
            u.sysAccount = a.sysAccount;
            u.actorId = "admin";
        }
        s.users.put(u.userNo, u);
        s.balances.put(u.userNo, 0.0);
        s.smsCodes.remove(tel + ":0");
        return reply(0, "注册成功", null);
    }

    private String inviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(chars.charAt(s.random.nextInt(chars.length())));
        return b.toString();
    }

    private MockResponse resetPassword(Req q) throws Exception {
        JsonObject p = decrypt(q);
        if (p == null) return fail("参数解密失败");
        State.User u = s.user(str(p, "userNo"));
        if (u == null) return fail("用户不存在");
        if (!str(p, "code").equals(s.smsCodes.get(u.userNo + ":1"))) return fail("验证码错误");
        if (str(p, "newPass").isEmpty()) return fail("新密码不能为空");
        u.password = str(p, "newPass");
        s.smsCodes.remove(u.userNo + ":1");
        return reply(0, "密码修改成功", null);
    }

    private MockResponse updateSysUser(Req q) {
        State.User u = s.user(q.get("userNo"));
        if (u == null) return fail("0:用户不存在"); // MainActivity logs out on exactly this message
        u.deviceId = q.get("deviceId");
        u.isLogin = q.get("isLogin").equals("0") ? 0 : 1;
        return ok(null);
    }

    private MockResponse updateAccount(Req q) {
        State.User u = s.user(q.get("userNo"));
        if (u == null) return fail("用户不存在");
        State.Account a = s.account(q.get("sysAccount"));
        if (a == null || !a.sysAccount.equals(u.sysAccount) || !"admin".equals(u.actorId)) return fail("无权修改该店铺信息");
        if (q.get("accountName").isEmpty()) return fail("请输入商户名称");
        if (q.get("acctTel").isEmpty()) return fail("请输入联系电话");
        if (q.get("province").isEmpty()) return fail("请选择所属区域");
        if (q.get("addr").isEmpty()) return fail("请输入详细地址");
        a.company = q.get("accountName");
        a.compTel = q.get("acctTel");
        a.province = q.get("province");
        a.city = q.get("city");
        a.distCounty = q.get("country");
        a.address = q.get("addr");
        return reply(0, "修改成功", null);
    }

    /** EnCode: key = Base64(DES(aesKey, DES_SECRET)), params = Base64(AES(json, aesKey)); null when unreadable. */
    private static JsonObject decrypt(Req q) {
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_SECRET.getBytes(StandardCharsets.UTF_8), "DES"));
            byte[] aesKey = des.doFinal(Base64.getMimeDecoder().decode(q.get("key")));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] json = aes.doFinal(Base64.getMimeDecoder().decode(q.get("params")));
            return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            System.out.println("[backend] cannot decrypt: " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------- categories, brands, images

    private MockResponse saveCategories(Req q) {
        if (s.account(q.get("sysAccount")) == null) return fail("账户不存在");
        List<State.Category> tree = new ArrayList<>();
        Map<String, Integer> levels = new HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(q.get("categoryList")).getAsJsonArray()) {
                State.Category c = gson.fromJson(e, State.Category.class);
                Integer parentLevel = "0".equals(c.parentId) ? Integer.valueOf(0) : levels.get(c.parentId);
                if (c.id == null || c.id.isEmpty() || levels.containsKey(c.id) || parentLevel == null
                        || c.levelType != parentLevel + 1 || c.levelType > 3) {
                    return fail("分类数据有误");
                }
                if (c.categoryName == null) c.categoryName = "";
                levels.put(c.id, c.levelType);
                tree.add(c);
            }
        } catch (RuntimeException e) {
            return fail("分类数据有误");
        }
        s.categories.clear();
        s.categories.addAll(tree);
        return reply(0, "保存成功", null);
    }

    /** A brand or image filed under category a shows for node c when either lies under the other. */
    private boolean related(String a, String c) {
        return c.isEmpty() || s.isUnder(a, c) || s.isUnder(c, a);
    }

    private MockResponse queryBrands(Req q) {
        Map<String, Integer> flags = s.brandEnabled.get(q.get("sysAccount"));
        JsonArray list = new JsonArray();
        for (State.Brand b : s.brands) {
            if (!related(b.categoryId, q.get("categoryId"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("brandName", b.brandName);
            o.addProperty("enabled", flags != null && flags.containsKey(b.id) ? flags.get(b.id) : b.enabled);
            list.add(o);
        }
        return ok(list);
    }

    private MockResponse saveBrands(Req q) {
        if (s.account(q.get("sysAccount")) == null) return fail("账户不存在");
        Map<String, Integer> changes = new HashMap<>();
        for (JsonElement e : JsonParser.parseString(q.get("params")).getAsJsonArray()) {
            String id = str(e.getAsJsonObject(), "id");
            boolean known = false;
            for (State.Brand b : s.brands) known |= b.id.equals(id);
            if (!known) return fail("品牌不存在: " + id);
            changes.put(id, e.getAsJsonObject().get("enabled").getAsInt() == 1 ? 1 : 0);
        }
        if (!s.brandEnabled.containsKey(q.get("sysAccount"))) s.brandEnabled.put(q.get("sysAccount"), new HashMap<String, Integer>());
        s.brandEnabled.get(q.get("sysAccount")).putAll(changes);
        return reply(0, "保存成功", null);
    }

    private MockResponse defaultImages(String categoryId) {
        List<State.Image> list = new ArrayList<>();
        for (State.Image img : s.defaultImages) {
            if (related(img.categoryId, categoryId)) list.add(img);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- goods

    private MockResponse queryGoods(Req q) {
        JsonObject f = q.has("data") ? JsonParser.parseString(q.get("data")).getAsJsonObject() : new JsonObject();
        String node = !str(f, "subCategory").isEmpty() ? str(f, "subCategory")
                : "0".equals(str(f, "categoryId")) ? "" : str(f, "categoryId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : s.goodsOf(str(f, "sysAccount"))) {
            boolean inNode = node.isEmpty() || s.isUnder(str(g, "subCategory"), node) || s.isUnder(str(g, "categoryId"), node);
            boolean ofBrand = str(f, "brandId").isEmpty() || str(f, "brandId").equals(str(g, "brandId"));
            if (inNode && ofBrand) list.add(0, g); // newest first
        }
        if (num(f, "displaySeq", 0) == 1) {
            Collections.sort(list, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(num(b, "saledCnt", 0), num(a, "saledCnt", 0));
                }
            });
        }
        return ok(page(list, (int) num(f, "pageNo", 1), (int) num(f, "pageSize", 10)));
    }

    private MockResponse saveGoods(Req q) {
        if (!q.has("data")) return fail("缺少商品数据");
        JsonObject g = JsonParser.parseString(q.get("data")).getAsJsonObject();
        if (s.account(str(g, "sysAccount")) == null) return fail("账户不存在");
        if (str(g, "productName").isEmpty()) return fail("请填写商品名称");
        if (str(g, "productCode").isEmpty()) return fail("请填写商品条码");
        JsonArray added = new JsonArray();
        if (g.has("photos") && g.get("photos").isJsonArray()) { // pictures picked from the library: own copies
            for (JsonElement e : g.getAsJsonArray("photos")) {
                byte[] bytes = s.files.get(str(e.getAsJsonObject(), "fileId"));
                if (bytes != null) added.add(photo(bytes));
            }
        }
        if (q.files.containsKey("productPhoto")) {
            for (byte[] bytes : q.files.get("productPhoto")) added.add(photo(bytes));
        }
        String productId = str(g, "productId");
        if (productId.isEmpty()) {
            g.addProperty("productId", s.nextId("P"));
            g.addProperty("version", 1);
            if (!g.has("saledCnt")) g.addProperty("saledCnt", 0);
            g.add("photos", added);
            g.addProperty("updatetime", State.now());
            s.goods.add(g);
            return reply(0, "成功", g);
        }
        JsonObject old = s.product(productId);
        if (old == null || !str(old, "sysAccount").equals(str(g, "sysAccount"))) return fail("商品不存在");
        JsonArray photos = old.has("photos") ? old.getAsJsonArray("photos").deepCopy() : new JsonArray(); // kept; removal is only by deletePhoto
        photos.addAll(added);
        g.add("photos", photos);
        if (old.has("saledCnt")) g.add("saledCnt", old.get("saledCnt"));
        g.addProperty("version", (int) num(old, "version", 0) + 1);
        g.addProperty("updatetime", State.now());
        s.goods.set(s.goods.indexOf(old), g);
        return reply(0, "成功", g);
    }

    private JsonObject photo(byte[] bytes) {
        String fileId = s.nextId("F");
        s.files.put(fileId, bytes);
        JsonObject o = new JsonObject();
        o.addProperty("fileId", fileId);
        o.addProperty("imageUrl", State.IMG_BASE + fileId);
        return o;
    }

    private MockResponse deletePhoto(Req q) {
        for (JsonObject g : s.goodsOf(q.get("sysAccount"))) {
            JsonArray photos = g.has("photos") ? g.getAsJsonArray("photos") : new JsonArray();
            for (int i = 0; i < photos.size(); i++) {
                if (str(photos.get(i).getAsJsonObject(), "fileId").equals(q.get("fileId"))) {
                    photos.remove(i);
                    s.files.remove(q.get("fileId"));
                    return reply(0, "删除成功", null);
                }
            }
        }
        return fail("图片不存在");
    }

    // ---------------------------------------------------------------- orders

    private MockResponse queryOrders(Req q) {
        if (s.user(q.get("userNo")) == null) return fail("用户不存在");
        JsonObject f = q.has("params") ? JsonParser.parseString(q.get("params")).getAsJsonObject() : new JsonObject();
        String since = f.has("timeType") ? periodStart((int) num(f, "timeType", 0)) : "";
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : s.ordersOf(q.get("userNo"))) {
            if (f.has("state") && o.state != (int) num(f, "state", 0)) continue;
            if (f.has("payState") && o.closeBlc != (int) num(f, "payState", 0)) continue;
            if (o.crtDate.compareTo(since) < 0) continue;
            list.add(o);
        }
        return ok(page(list, (int) num(f, "pageNo", 1), (int) num(f, "pageSize", 10)));
    }

    /** Start of today (1), of this week from Monday (2), of this month (3). */
    private static String periodStart(int timeType) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (timeType == 2) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        if (timeType == 3) c.set(Calendar.DAY_OF_MONTH, 1);
        return timeType >= 1 && timeType <= 3 ? State.format(c.getTime()) : "";
    }

    private MockResponse changeOrderState(Req q) {
        State.Order o = s.order(q.get("orderId"));
        if (o == null || !o.providerNo.equals(q.get("userNo"))) return fail("订单不存在");
        String move = o.state + ">" + q.get("state");
        // ship (1>2, also after a refused refund 7>2), complete (2>3), refuse a refund (5>7)
        if (!move.equals("1>2") && !move.equals("7>2") && !move.equals("2>3") && !move.equals("5>7")) {
            return fail("订单当前状态不能进行此操作");
        }
        o.state = Integer.parseInt(q.get("state"));
        if (o.state == 3) s.balances.put(o.providerNo, State.round(s.balance(o.providerNo) + o.rcvable)); // income credited
        return reply(0, "成功", null);
    }

    private MockResponse refund(Req q) {
        State.Order o = s.order(q.get("orderId"));
        if (o == null || !o.providerNo.equals(q.get("userNo"))) return fail("订单不存在");
        if (o.state != 5 || !q.get("type").equals("1")) return fail("该订单不在退款中");
        o.state = 6;
        return reply(0, "退款成功", null);
    }

    // ---------------------------------------------------------------- messages

    private MockResponse queryMessages(Req q) {
        if (s.userById(q.get("userId")) == null) return fail("用户不存在");
        int pageNo = q.has("pageNo") ? Integer.parseInt(q.get("pageNo")) : 1;
        int pageSize = q.has("pageSize") ? Integer.parseInt(q.get("pageSize")) : 15;
        JsonObject data = page(s.messagesOf(q.get("userId")), pageNo, pageSize);
        JsonObject body = envelope(0, "成功", data);
        body.add("totalRecords", data.get("totalRecords"));
        return respond(body);
    }

    private MockResponse markRead(Req q) {
        State.User u = s.user(q.get("userNo"));
        if (u == null) return fail("用户不存在");
        if (q.get("type").equals("1")) {
            for (State.Message m : s.messagesOf(u.userId)) m.flag = 1;
            return reply(0, "成功", null);
        }
        for (State.Message m : s.messagesOf(u.userId)) {
            if (m.id.equals(q.get("pushId"))) {
                m.flag = 1;
                return reply(0, "成功", null);
            }
        }
        return fail("消息不存在");
    }

    // ---------------------------------------------------------------- money

    private MockResponse userBalance(Req q) {
        State.User u = s.user(q.get("userNo"));
        if (u == null) return fail("用户不存在");
        String monthStart = periodStart(3);
        int monthOrders = 0;
        double monthIncome = 0;
        Map<String, Double> week = new java.util.LinkedHashMap<>();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            week.put(State.format(day.getTime()).substring(0, 10), 0.0);
        }
        for (State.Order o : s.ordersOf(u.userNo)) {
            if (o.state != 3) continue; // completed orders are the income
            if (o.crtDate.compareTo(monthStart) >= 0) {
                monthOrders++;
                monthIncome += o.rcvable;
            }
            String date = o.crtDate.substring(0, 10);
            if (week.containsKey(date)) week.put(date, week.get(date) + o.rcvable);
        }
        JsonArray weekIncome = new JsonArray();
        for (Map.Entry<String, Double> e : week.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", e.getKey().substring(5)); // MM-dd
            o.addProperty("amount", State.round(e.getValue()));
            weekIncome.add(o);
        }
        double balance = s.balance(u.userNo);
        double out = s.sumOutMoney(u.userNo);
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", u.deviceId == null ? "" : u.deviceId);
        data.addProperty("balance", balance);
        data.addProperty("totalIncome", State.round(balance + out));
        data.addProperty("sumOutMoney", out);
        data.addProperty("monthOrderNum", monthOrders);
        data.addProperty("monthIncome", State.round(monthIncome));
        data.add("weekIncomeMap", weekIncome);
        return ok(data);
    }

    /** Both withdrawal routes: form userNo, amount (yuan); the bank-card route needs a bound card. */
    private MockResponse withdraw(Req q, boolean toCard) {
        State.User u = s.user(q.get("userNo"));
        if (u == null) return fail("用户不存在");
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.get("amount").trim());
        } catch (NumberFormatException e) {
            return fail("请输入正确的提现金额");
        }
        if (amount.compareTo(new BigDecimal(2)) < 0) return fail("提现金额不能少于2元");
        if (amount.compareTo(BigDecimal.valueOf(s.balance(u.userNo))) > 0) return fail("提现金额不能大于账户余额");
        State.Card card = s.cards.get(u.userId);
        if (toCard && card == null) return fail("请先绑定银行卡");
        State.Withdrawal w = new State.Withdrawal();
        w.id = s.nextId("W");
        w.userNo = u.userNo;
        w.userName = u.userName;
        w.amount = State.round(amount.doubleValue());
        w.createDt = State.now();
        w.channel = toCard ? "bankcard" : "wechat";
        s.withdrawals.add(w);
        s.balances.put(u.userNo, State.round(s.balance(u.userNo) - w.amount));
        return reply(0, toCard ? "提现成功，将转入" + card.cardName + "(尾号" + card.cardNo.substring(card.cardNo.length() - 4) + ")"
                : "提现成功，将转入微信零钱", w);
    }

    private MockResponse withdrawalDetails(Req q) {
        State.User u = s.user(q.get("userNo"));
        if (u == null) return fail("用户不存在");
        int pageNo = q.has("pageNo") ? Integer.parseInt(q.get("pageNo")) : 1;
        int pageSize = q.has("pageSize") ? Integer.parseInt(q.get("pageSize")) : 15;
        List<State.Withdrawal> list = q.get("type").equals("2") ? s.withdrawalsOf(u.userNo) : new ArrayList<State.Withdrawal>();
        JsonObject data = page(list, pageNo, pageSize);
        int pages = data.get("totalPages").getAsInt();
        data.addProperty("firstPage", 1);
        data.addProperty("lastPage", Math.max(pages, 1));
        data.addProperty("nextPage", Math.min(pageNo + 1, Math.max(pages, 1)));
        data.addProperty("previousPage", Math.max(pageNo - 1, 1));
        data.addProperty("qryTime", State.now());
        data.addProperty("type", q.get("type"));
        return ok(data);
    }

    // ---------------------------------------------------------------- bank card

    private MockResponse bindCard(Req q) {
        JsonObject p = JsonParser.parseString(q.get("params")).getAsJsonObject();
        if (s.userById(str(p, "creator")) == null) return fail("用户不存在");
        String cardNo = str(p, "cardNo").replace(" ", "");
        if (!cardNo.matches("\\d{12,19}")) return fail("银行卡号格式错误");
        if (str(p, "userName").isEmpty()) return fail("请输入持卡人姓名");
        if (str(p, "IdCard").isEmpty()) return fail("请输入身份证号");
        State.Card c = new State.Card();
        c.id = s.nextId("C");
        c.userId = str(p, "creator");
        c.cardNo = cardNo;
        c.cardName = bankName(cardNo);
        c.userName = str(p, "userName");
        c.IdCard = str(p, "IdCard");
        s.cards.put(c.userId, c); // one card per user: a new one replaces the old
        return reply(0, "绑定成功", c);
    }

    private static String bankName(String cardNo) {
        String[][] bins = {{"622202", "中国工商银行"}, {"622848", "中国农业银行"}, {"621700", "中国建设银行"},
                {"436742", "中国建设银行"}, {"601382", "中国银行"}, {"621661", "中国银行"}, {"622588", "招商银行"},
                {"621483", "招商银行"}, {"622262", "交通银行"}, {"622908", "兴业银行"}};
        for (String[] bin : bins) {
            if (cardNo.startsWith(bin[0])) return bin[1];
        }
        return "银行卡";
    }

    private MockResponse deleteCard(Req q) {
        for (State.Card c : new ArrayList<>(s.cards.values())) {
            if (c.id.equals(q.get("id"))) {
                s.cards.remove(c.userId);
                return reply(0, "解绑成功", null);
            }
        }
        return fail("银行卡不存在");
    }

    // ---------------------------------------------------------------- replies and helpers

    /** {totalRecords, totalPages, pageNo, pageSize, datas} for one page (pageNo from 1). */
    private JsonObject page(List<?> all, int pageNo, int pageSize) {
        pageNo = Math.max(pageNo, 1);
        pageSize = pageSize > 0 ? pageSize : 10;
        int from = Math.min((pageNo - 1) * pageSize, all.size());
        JsonObject data = new JsonObject();
        data.addProperty("totalRecords", all.size());
        data.addProperty("totalPages", (all.size() + pageSize - 1) / pageSize);
        data.addProperty("pageNo", pageNo);
        data.addProperty("pageSize", pageSize);
        data.add("datas", gson.toJsonTree(all.subList(from, Math.min(from + pageSize, all.size()))));
        return data;
    }

    private MockResponse ok(Object data) {
        return reply(0, "成功", data);
    }

    private MockResponse fail(String message) {
        return reply(1, message, null);
    }

    private MockResponse reply(int code, String message, Object data) {
        return respond(envelope(code, message, data));
    }

    private JsonObject envelope(int code, String message, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", gson.toJsonTree(data));
        return body;
    }

    private MockResponse respond(JsonObject body) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setHeader("Cache-Control", "no-store")
                .setBody(gson.toJson(body));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key, double otherwise) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || str(o, key).isEmpty()) return otherwise;
        return e.getAsDouble();
    }

    /** One request: method, path (host dropped), query, form fields and uploaded files by part name. */
    static class Req {
        final String method, path;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();

        Req(RecordedRequest r) {
            String[] line = r.getRequestLine().split(" ");
            method = line[0];
            String target = line.length > 1 ? line[1] : "/";
            int scheme = target.indexOf("://");
            if (scheme >= 0) {
                int slash = target.indexOf('/', scheme + 3);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int mark = target.indexOf('?');
            String p = mark < 0 ? target : target.substring(0, mark);
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            if (mark >= 0) pairs(target.substring(mark + 1), false);
            byte[] body = r.getBody().readByteArray();
            String type = r.getHeader("Content-Type") == null ? "" : r.getHeader("Content-Type");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                pairs(new String(body, StandardCharsets.UTF_8), true);
            } else if (type.startsWith("multipart/")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
        }

        boolean has(String name) {
            return fields.containsKey(name);
        }

        /** The field (query, form or text part), "" when absent. */
        String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        /** Query strings keep a literal '+' (raw JSON travels there); form bodies use '+' for space. */
        private void pairs(String text, boolean plusIsSpace) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(decode(name, plusIsSpace), eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
            }
        }

        private static String decode(String s, boolean plusIsSpace) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] in = s.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < in.length; i++) {
                if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                    out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                    i += 2;
                } else {
                    out.write(plusIsSpace && in[i] == '+' ? ' ' : in[i]);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static int hex(byte b) {
            return Character.digit((char) b, 16);
        }

        /** OkHttp sends multipart/mixed: split on the boundary, name each part by its Content-Disposition. */
        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1); // byte for byte
            String delimiter = "--" + boundary;
            Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
            int pos = all.indexOf(delimiter);
            while (pos >= 0 && !all.startsWith("--", pos + delimiter.length())) {
                int start = all.indexOf("\r\n", pos) + 2;
                int end = all.indexOf("\r\n" + delimiter, start);
                if (start < 2 || end < 0) break;
                String part = all.substring(start, end);
                int split = part.indexOf("\r\n\r\n");
                String headers = split < 0 ? part : part.substring(0, split);
                byte[] content = split < 0 ? new byte[0] : part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher m = name.matcher(headers);
                if (m.find()) {
                    if (headers.contains("filename=")) {
                        if (!files.containsKey(m.group(1))) files.put(m.group(1), new ArrayList<byte[]>());
                        files.get(m.group(1)).add(content);
                    } else {
                        fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = end + 2;
            }
        }
    }
}
