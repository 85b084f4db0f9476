package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;

/**
 * Backend stand-in: VIP packages, orders and the wallet, from the data file's "pay" entry.
 * Payment is a billing service that is not rebuilt: VIP_PURCHASE creates an order that stays
 * unpaid (status 1, expired as 3 after {@link #ORDER_LIFETIME_MS}) and answers the address of a
 * plain pay page (GET /pay/ORDER_NO) on which nothing can be paid. No code here marks an order
 * paid; only a test may set {@link Order#status} to 2. A paid order then adds its days to the
 * buyer's VIP time the next time one of these routes sees it.
 * <ul>
 * <li>VIP_RECHARGE_INFO (RechargeEntity), VIP_PURCHASE (PurchaseEntity), ORDER_STATUS
 * (OrderStatusEntity), PAY_STATUS (PayResultEntity), ORDER_LIST (OrderEntity);</li>
 * <li>WALLET_INFO, INCOME_LIST (the data file's income rows of the account, type "1", and its
 * withdrawals, type "2"), WITHDRAW_CASH (at least 10, at most the balance, with the SMS code of
 * SEND_CODE);</li>
 * <li>invitationInfo and exchangeAction: the rewards a number of invited friends exchanges for.</li>
 * </ul>
 */
public final class PayRoutes {

    public static final long ORDER_LIFETIME_MS = 30 * 60 * 1000;
    private static final int PAGE_SIZE = 10;

    /** An order; {@link #status} 1 waiting for payment, 2 paid, 3 expired. */
    public static final class Order {
        public final int orderId;
        public final String orderNo;
        final String uid;
        final JsonObject pack;
        final long created = State.now();
        public int status = 1;
        boolean applied;
        String vipEtime = "";

        Order(int orderId, String uid, JsonObject pack) {
            this.orderId = orderId;
            this.orderNo = "AG" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(created))
                    + String.format("%06d", orderId);
            this.uid = uid;
            this.pack = pack;
        }
    }

    private PayRoutes() {
    }

    /** The order with this id, or null. */
    public static Order order(int orderId) {
        for (Order o : State.<Order>list("orders")) {
            if (o.orderId == orderId) {
                return o;
            }
        }
        return null;
    }

    static void register() {
        BackendServer.route(ApiUrls.VIP_RECHARGE_INFO, req -> {
            User user = req.userOrNull();
            JsonObject o = new JsonObject();
            o.addProperty("kefu", text(Data.object("pay"), "kefu"));
            o.addProperty("time", State.now() / 1000);
            o.add("list", Data.object("pay").getAsJsonArray("packages"));
            if (user != null) {
                settle(user);
                o.addProperty("uid", Integer.parseInt(user.uid));
                o.addProperty("nick_name", user.nickName);
                o.addProperty("face", user.face);
                o.addProperty("phone", user.phone);
                o.addProperty("isVip", user.isVip);
                o.addProperty("expireDate", user.vipEtime);
                o.addProperty("uid_privilege", user.vipEtime.isEmpty() ? 0 : 1);
            }
            return Reply.ok(o);
        });
        BackendServer.route(ApiUrls.VIP_PURCHASE, req -> {
            User user = req.user();
            Order order = order(req.getInt("orderId", 0));
            if (order == null || !order.uid.equals(user.uid) || status(order) != 1) {
                JsonObject pack = null;
                for (JsonElement p : Data.object("pay").getAsJsonArray("packages")) {
                    if (p.getAsJsonObject().get("privilegeId").getAsInt() == req.getInt("privilegeId", 0)) {
                        pack = p.getAsJsonObject();
                    }
                }
                if (pack == null) {
                    throw new Reply.Failure("请选择套餐");
                }
                List<Order> orders = State.list("orders");
                order = new Order(orders.size() + 1, user.uid, pack);
                orders.add(order);
                BackendServer.log("order " + order.orderNo + " of user " + user.uid + " waits for payment");
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderId", order.orderId);
            o.addProperty("url", BackendServer.baseUrl() + "/pay/" + order.orderNo);
            return Reply.ok(o);
        });
        BackendServer.file("/pay/", (rest, req) -> {
            for (Order order : State.<Order>list("orders")) {
                if (order.orderNo.equals(rest)) {
                    return new BackendServer.Content("text/html; charset=utf-8", payPage(order).getBytes(StandardCharsets.UTF_8));
                }
            }
            return null;
        });
        BackendServer.route(ApiUrls.ORDER_STATUS, req -> {
            Order order = ownOrder(req);
            JsonObject o = new JsonObject();
            o.addProperty("status", status(order));
            o.addProperty("vip_etime", order.vipEtime);
            return Reply.ok(o);
        });
        BackendServer.route(ApiUrls.PAY_STATUS, req -> {
            Order order = ownOrder(req);
            JsonObject o = new JsonObject();
            o.addProperty("status", status(order));
            o.addProperty("day", text(order.pack, "duration"));
            o.add("medal", Data.object("pay").getAsJsonObject("medal"));
            return Reply.ok(o);
        });
        BackendServer.route(ApiUrls.ORDER_LIST, req -> {
            User user = req.user();
            settle(user);
            List<JsonObject> rows = new ArrayList<>();
            for (Order order : State.<Order>list("orders")) {
                if (order.uid.equals(user.uid)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("order_id", order.orderId);
                    row.addProperty("order_no", order.orderNo);
                    row.addProperty("duration", text(order.pack, "duration"));
                    row.addProperty("amount_actual", text(order.pack, "set_price"));
                    row.addProperty("addtime", dateTime(order.created));
                    row.addProperty("status", status(order));
                    rows.add(0, row);
                }
            }
            JsonObject data = page(rows, req.getInt("page", 1), "list");
            data.addProperty("kefu", text(Data.object("pay"), "kefu"));
            data.addProperty("time", State.now() / 1000);
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.WALLET_INFO, req -> {
            User user = req.user();
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal today = BigDecimal.ZERO;
            for (JsonObject row : incomes(user)) {
                if ("1".equals(text(row, "type"))) {
                    total = total.add(new BigDecimal(text(row, "money")));
                    if (isToday(row)) {
                        today = today.add(new BigDecimal(text(row, "money")));
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalMoney", total.toPlainString());
            o.addProperty("curDayMoney", today.toPlainString());
            return Reply.ok(o);
        });
        BackendServer.route(ApiUrls.INCOME_LIST, req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : incomes(req.user())) {
                if ("0".equals(req.get("type")) || isToday(row)) {
                    rows.add(row);
                }
            }
            return Reply.ok(page(rows, req.getInt("page", 1), "list"));
        });
        BackendServer.route(ApiUrls.WITHDRAW_CASH, req -> {
            User user = req.user();
            BigDecimal money;
            try {
                money = new BigDecimal(req.require("money", "提现金额"));
            } catch (NumberFormatException e) {
                throw new Reply.Failure("提现金额有误");
            }
            String account = req.require("account", "收款账号");
            req.require("realName", "真实姓名");
            if (money.compareTo(BigDecimal.TEN) < 0) {
                throw new Reply.Failure("最低提现10元");
            }
            if (money.compareTo(balance(user)) > 0) {
                throw new Reply.Failure("余额不足");
            }
            State.useSmsCode(req.require("phone", "手机号"), req.require("mobileCode", "验证码"));
            JsonObject row = new JsonObject();
            row.addProperty("content", ("1".equals(req.get("method")) ? "提现到支付宝 " : "提现到微信 ") + account);
            row.addProperty("money", money.toPlainString());
            row.addProperty("ctime", String.valueOf(State.now() / 1000));
            row.addProperty("face", "");
            row.addProperty("type", "2");
            user.<JsonObject>list("withdrawals").add(0, row);
            return Reply.ok("提现申请已提交", null);
        });
        BackendServer.route(ApiUrls.invitationInfo, req -> {
            User user = req.user();
            JsonObject exchange = Data.object("pay").getAsJsonObject("exchange");
            int invited = SpecialShareRoutes.invited(user).size();
            JsonArray list = new JsonArray();
            for (JsonElement e : exchange.getAsJsonArray("list")) {
                JsonObject item = e.getAsJsonObject();
                boolean done = user.list("exchanged").contains(text(item, "id"));
                item.addProperty("isExchange", !done && invited >= item.get("numb").getAsInt() ? "1" : "0");
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("rule", text(exchange, "rule"));
            o.addProperty("total", String.valueOf(user.list("exchanged").size()));
            o.addProperty("inviteNumb", String.valueOf(invited));
            o.addProperty("inviteH5url", text(exchange, "inviteH5url"));
            return Reply.ok(o);
        });
        BackendServer.route(ApiUrls.exchangeAction, req -> {
            User user = req.user();
            JsonObject item = null;
            for (JsonElement e : Data.object("pay").getAsJsonObject("exchange").getAsJsonArray("list")) {
                if (text(e.getAsJsonObject(), "id").equals(req.get("hdId"))) {
                    item = e.getAsJsonObject();
                }
            }
            if (item == null) {
                throw new Reply.Failure("兑换项目不存在");
            }
            if (user.list("exchanged").contains(text(item, "id"))) {
                throw new Reply.Failure("已兑换");
            }
            if (SpecialShareRoutes.invited(user).size() < item.get("numb").getAsInt()) {
                throw new Reply.Failure("当前邀请人数不足");
            }
            user.<String>list("exchanged").add(text(item, "id"));
            return Reply.ok("兑换成功", null);
        });
    }

    /** The order named by the request's orderId, of the request's user. */
    private static Order ownOrder(Req req) {
        User user = req.user();
        settle(user);
        Order order = order(req.getInt("orderId", 0));
        if (order == null || !order.uid.equals(user.uid)) {
            throw new Reply.Failure("订单不存在");
        }
        return order;
    }

    private static int status(Order order) {
        if (order.status == 1 && State.now() - order.created > ORDER_LIFETIME_MS) {
            order.status = 3;
        }
        return order.status;
    }

    /** Adds the days of each paid order not yet applied to the user's VIP end date. */
    private static void settle(User user) {
        for (Order order : State.<Order>list("orders")) {
            if (order.uid.equals(user.uid) && order.status == 2 && !order.applied) {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Calendar end = Calendar.getInstance();
                try {
                    Date current = day.parse(user.vipEtime);
                    if (current.after(end.getTime())) {
                        end.setTime(current);
                    }
                } catch (java.text.ParseException ignored) {
                    // no VIP time yet: it starts today
                }
                end.add(Calendar.DAY_OF_MONTH, order.pack.get("days").getAsInt());
                user.vipEtime = day.format(end.getTime());
                user.isVip = 1;
                order.vipEtime = user.vipEtime;
                order.applied = true;
                BackendServer.log("order " + order.orderNo + " paid: user " + user.uid + " is VIP until " + user.vipEtime);
            }
        }
    }

    /** The account's income rows of the data file (ctime: daysAgo before now) and its withdrawals, newest first. */
    private static List<JsonObject> incomes(User user) {
        List<JsonObject> rows = new ArrayList<>(user.<JsonObject>list("withdrawals"));
        for (JsonElement e : Data.object("pay").getAsJsonArray("incomes")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "user").equals(user.uname)) {
                row.addProperty("ctime", String.valueOf(State.now() / 1000 - row.get("daysAgo").getAsLong() * 86400));
                row.addProperty("type", "1");
                rows.add(row);
            }
        }
        return rows;
    }

    private static BigDecimal balance(User user) {
        BigDecimal balance = BigDecimal.ZERO;
        for (JsonObject row : incomes(user)) {
            BigDecimal money = new BigDecimal(text(row, "money"));
            balance = "1".equals(text(row, "type")) ? balance.add(money) : balance.subtract(money);
        }
        return balance;
    }

    private static boolean isToday(JsonObject row) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return day.format(new Date(Long.parseLong(text(row, "ctime")) * 1000)).equals(day.format(new Date(State.now())));
    }

    private static JsonObject page(List<JsonObject> rows, int page, String listKey) {
        JsonArray list = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * PAGE_SIZE; i < Math.min(rows.size(), Math.max(1, page) * PAGE_SIZE); i++) {
            list.add(rows.get(i));
        }
        int totalPage = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add(listKey, list);
        data.addProperty("currentPage", page);
        data.addProperty("totalPage", totalPage);
        data.addProperty("hasNextPage", page < totalPage ? 1 : 0);
        return data;
    }

    /** A plain page that shows the order; there is no way to pay on it. Its buttons answer the app's JS object. */
    private static String payPage(Order order) {
        String state = status(order) == 2 ? "已支付" : status(order) == 3 ? "已过期" : "待支付";
        return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<h3>订单 " + order.orderNo + "</h3>"
                + "<p>" + text(order.pack, "duration") + " 观影特权包，¥" + text(order.pack, "set_price") + "</p>"
                + "<p>状态：" + state + "</p>"
                + "<p>此处是支付服务的替身页面，无法付款，订单保持待支付。</p>"
                + "<button onclick=\"xmyydb.callNative('&quot;B&quot;');xmyydb.depositFinish()\">我已支付</button> "
                + "<button onclick=\"xmyydb.callNative('&quot;C&quot;');xmyydb.depositFinish()\">重新下单</button> "
                + "<button onclick=\"xmyydb.callNative('&quot;A&quot;');xmyydb.depositFinish()\">取消支付</button>"
                + "</body></html>";
    }

    private static String dateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
