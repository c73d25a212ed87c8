/*
 * Registers each invest and pay path on the backend and keeps orders in call.state.orders, with
 * status "0" while unpaid, "1" once paid and "2" once failed. create runs amountRefusal and a
 * balance check before it adds an order. The pay paths (balanceCheck, smsPay, depositoryPage,
 * tender) recheck it with payRefusal, because balance, remaining amount or coupons may have
 * changed since. pay lowers the buyer's balance and the product's remaining amount, marks coupons
 * used and adds a bill, and sold credits the seller when the product is a transfer. tender pays
 * only when backend.gateway.pays() is true.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The invest and pay paths: what the confirm screens show of a product (amount rules, balance,
 * coupons), order creation, the pay screen (prepare, balance check), paying from the balance with
 * an SMS code or on the depository's page, the pay result, and experience gold.
 */
final class InvestApi implements Backend.Api {

    @Override
    public void register(Backend backend) {
        backend.on("/self/balance.lahtml", call -> Reply.ok(Json.money(call.requireUser().balance)));
        orders(backend, "/order", "productId", "hq", "hy", "dyr");
        orders(backend, "/ylb-order", "productId", "ylb");
        orders(backend, "/transfer", "transferId", "zqzr");
        orders(backend, "/dyr-trans-order", "productId", "dyrTrans");
        backend.on("/jrc-order/amount.lahtml", this::jrcAmount);
        backend.on("/jrc-order/create.lahtml", call -> create(call, "productId", "jrc"));
        backend.on("/jrc-order/prepare.lahtml", this::prepare);
        for (String pay : new String[] {"/pay", "/ylb-pay", "/jrc-pay", "/transfer", "/dyr-trans-pay"}) {
            backend.on(pay + "/balanceCheck.lahtml", this::balanceCheck);
            backend.on(pay + "/result.lahtml", this::result);
        }
        for (String pay : new String[] {"/pay", "/ylb-pay", "/jrc-pay", "/dyr-trans-pay"}) {
            backend.on(pay + "/balance.lahtml", this::smsPay);
        }
        for (String pay : new String[] {"/ylb-pay", "/jrc-pay", "/dyr-trans-pay"}) {
            backend.on(pay + "/send-balance-sms.lahtml", this::sendSms);
        }
        backend.on("/pay/balance-asyn.lahtml", this::depositoryPage);
        backend.on("/transfer/balance-asyn.lahtml", this::depositoryPage);
        backend.on("/depository/tender.ahtml", this::tender);
        backend.on("/callback/tender-cancel.ahtml", call -> Reply.text("text/html", "<html><body>请返回应用查看支付结果</body></html>"));
        backend.on("/experienceGold/getExperienceGold.lahtml", this::expGoldTerms);
        backend.on("/experienceGold/getCustExperienceGold.lahtml", this::expGold);
        backend.on("/experienceGold/invest.lahtml", this::investExpGold);
    }

    /** The paths of one kind of order: amount data, coupons, creation, prepare. */
    private void orders(Backend backend, String prefix, String idParam, String... kinds) {
        backend.on(prefix + "/amount.lahtml", call -> amount(call, idParam, kinds));
        backend.on(prefix + "/available-coupons.lahtml", call -> availableCoupons(call, kinds));
        backend.on(prefix + "/create.lahtml", call -> create(call, idParam, kinds));
        backend.on(prefix + "/prepare.lahtml", this::prepare);
    }

    // ---- the confirm screens

    private Reply amount(Call call, String idParam, String... kinds) {
        State.User user = call.requireUser();
        State.Product p = product(call, idParam, kinds);
        if (p == null) {
            return Reply.fail("E0101", "产品不存在");
        }
        boolean tail = p.remain > 0 && p.remain < p.minAmount;
        return Reply.ok(Json.obj(
                "productId", p.extra.containsKey("productId") ? p.extra.get("productId") : p.id,
                "ptdiv", ptDiv(p),
                "ptDiv", ptDiv(p),
                "amount", whole(p.total),
                "applyAmount", whole(applyAmount(p)),
                "prdRemainderDays", String.valueOf(p.term),
                "prdAnnualYield", String.valueOf(p.rate),
                "agreementName", "投资协议",
                "agreementNameTransfer", "债权转让协议",
                "isAutoSign", user.autoTenderSigned ? "1" : "0",
                "remainder", whole(p.remain),
                "memo", memo(p),
                "limit", whole(quota(p)),
                "unit", whole(p.unit),
                "startUnit", whole(p.minAmount),
                "rate", String.valueOf(p.rate),
                "days", String.valueOf(p.term),
                "tailedMarkFlg", tail ? "0" : "1",
                "tailedMarkMemo", tail ? "剩余可投金额低于起投金额，需全额投资剩余金额" : "",
                "couponCount", String.valueOf(usableCoupons(user).size()),
                "refunding", Json.money(user.frozen),
                "interval", "冻结资金将在回款到账后解冻"));
    }

    private Reply jrcAmount(Call call) {
        State.User user = call.requireUser();
        State.Product p = product(call, "productId", "jrc");
        if (p == null) {
            return Reply.fail("E0101", "产品不存在");
        }
        return Reply.ok(Json.obj(
                "remainder", (long) p.remain,
                "limit", (long) quota(p),
                "unit", (long) p.unit,
                "rate", p.rate,
                "agreementName", "投资协议",
                "memo", memo(p),
                "isAutoSign", user.autoTenderSigned ? "1" : "0",
                "refunding", Json.money(user.frozen),
                "interval", "冻结资金将在回款到账后解冻"));
    }

    /** The user's usable coupons, split by whether the amount typed reaches their minimum. */
    private Reply availableCoupons(Call call, String... kinds) {
        State.User user = call.requireUser();
        double amount = call.doubleParam("investAmount", 0);
        State.Product p = product(call, "transferId", kinds);
        if (p == null) {
            p = product(call, "productId", kinds);
        }
        int term = p == null ? 0 : p.term;
        List<Object> available = new ArrayList<Object>();
        List<Object> unavailable = new ArrayList<Object>();
        for (State.Coupon c : usableCoupons(user)) {
            boolean usable = amount > 0 && amount >= c.minInvest;
            (usable ? available : unavailable).add(Json.obj(
                    "id", c.id,
                    "type", "1".equals(c.type) ? "现金券" : "加息券",
                    "status", "未使用",
                    "enable", "1",
                    "invalidReason", null,
                    "unusableReason", usable ? "" : "投资满" + whole(c.minInvest) + "元可用",
                    "canSelectMultiple", c.multiple ? "1" : "0",
                    "denomination", plain(c.value),
                    "limit", whole(c.minInvest),
                    "upper", whole(c.upper),
                    "profit", Json.money(couponProfit(c, amount, term)),
                    "productLimitDays", String.valueOf(c.productLimitDays),
                    "source", c.name == null ? "平台赠送" : c.name,
                    "validity", c.endDate == null ? "长期有效" : "有效期至" + c.endDate,
                    "daysRemaining", null));
        }
        return Reply.ok(Json.obj("availableCoupons", available, "unavailableCoupons", unavailable));
    }

    /** Creates an unpaid order: the amount (copies of the unit, or money for transfers) and coupons. */
    private Reply create(Call call, String idParam, String... kinds) {
        State.User user = call.requireUser();
        State.Product p = product(call, idParam, kinds);
        if (p == null) {
            return Reply.fail("E0101", "产品不存在");
        }
        if (!user.certified) {
            return Reply.fail("E0080", "请先开通存管账户");
        }
        double amount = p.kind.equals("zqzr") ? call.doubleParam("amount", 0)
                : call.intParam("orderCopies", 0) * p.unit;
        Refusal refusal = amountRefusal(p, amount);
        if (refusal == null && toPay(p, amount) > user.balance - user.frozen) {
            refusal = new Refusal("E0014", "账户余额不足，请先充值");
        }
        if (refusal != null) {
            return Reply.fail(refusal.code, refusal.message);
        }
        List<State.Coupon> coupons = chosenCoupons(user, call.param("coupons"), amount);
        if (coupons == null) {
            return Reply.fail("E0118", "所选优惠券不可用，请重新选择");
        }
        State.Order order = new State.Order();
        order.orderNo = "T" + call.state.nextId();
        order.user = user;
        order.product = p;
        order.amount = amount;
        order.coupons.addAll(coupons);
        call.state.orders.add(order);
        return Reply.ok(order.orderNo);
    }

    // ---- the pay screen

    private Reply prepare(Call call) {
        State.User user = call.requireUser();
        State.Order o = order(call, user);
        if (o == null) {
            return Reply.fail("E0102", "订单不存在");
        }
        Map<String, Object> data = Json.obj(
                "amount", Json.money(o.amount),
                "actualAmount", Json.money(toPay(o.product, o.amount)),
                "balance", Json.money(user.balance),
                "avaliable", Json.money(user.balance - user.frozen),
                "profit", Json.money(profit(o.product, o.amount)),
                "start", State.today(),
                "phone", user.phone,
                "isFirstRecharge", user.recharged() ? "0" : "1",
                "bankCard", null,
                "coupons", null);
        if (user.card != null) {
            String no = user.card.cardNo;
            String single = "0", day = "0";
            for (Map<String, Object> bank : Seed.list(call.state.seed, "moneyBanks")) {
                if (bank.get("bankCode").equals(user.card.bankCode)) {
                    single = whole(((Number) bank.get("singleLimit")).doubleValue());
                    day = whole(((Number) bank.get("dayLimit")).doubleValue());
                }
            }
            data.put("bankCard", Json.obj("bankName", user.card.bankName,
                    "bankAccountNo", no.substring(Math.max(0, no.length() - 4)),
                    "firstMoney", single, "signMoney", single, "dayMoney", day));
        }
        if (!o.coupons.isEmpty()) {
            List<Object> shown = new ArrayList<Object>();
            StringBuilder ids = new StringBuilder();
            double couponProfit = 0;
            for (State.Coupon c : o.coupons) {
                boolean cash = "1".equals(c.type);
                shown.add(Json.obj("value", plain(c.value) + (cash ? "元" : "%"), "type", cash ? "现金券" : "加息券"));
                ids.append(ids.length() == 0 ? "" : ",").append(c.id);
                couponProfit += couponProfit(c, o.amount, o.product.term);
            }
            data.put("coupons", shown);
            data.put("couponId", ids.toString());
            data.put("couponProfit", Json.money(couponProfit));
        }
        return Reply.ok(data);
    }

    /** Whether the order can still be paid from the balance (balance, remaining amount, coupons). */
    private Reply balanceCheck(Call call) {
        State.User user = call.requireUser();
        State.Order o = order(call, user);
        if (o == null || !"0".equals(o.status)) {
            return Reply.fail("E0103", "订单不存在或已处理");
        }
        Refusal refusal = payRefusal(o);
        return refusal == null ? Reply.ok(null, "校验通过") : Reply.fail(refusal.code, refusal.message);
    }

    /** Sends the SMS code of a balance payment, after the image captcha of the session. */
    private Reply sendSms(Call call) {
        State.User user = call.requireUser();
        State.Order o = order(call, user);
        if (o == null || !"0".equals(o.status)) {
            return Reply.fail("E0103", "订单不存在或已处理");
        }
        if (!AccountApi.checkCaptcha(call, call.param("imgAuthCode"))) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        call.backend.sms.send(user.phone);
        return Reply.ok(null, "验证码已发送");
    }

    /** Pays the order from the balance once the SMS code matches; a refused payment fails the order. */
    private Reply smsPay(Call call) {
        State.User user = call.requireUser();
        State.Order o = order(call, user);
        if (o == null || !"0".equals(o.status)) {
            return Reply.fail("E0103", "订单不存在或已处理");
        }
        if (!call.backend.sms.check(user.phone, call.param("authCode"))) {
            return Reply.fail("E9003", "短信验证码错误");
        }
        Refusal refusal = payRefusal(o);
        if (refusal != null) {
            o.status = "2";
            o.failure = refusal.message;
            return Reply.fail("E0012", refusal.message);
        }
        pay(call.state, o);
        return Reply.ok(null, "支付成功");
    }

    /** The depository's page (escaped, as the result screen unescapes it) where the user confirms. */
    private Reply depositoryPage(Call call) {
        State.User user = call.requireUser();
        State.Order o = order(call, user);
        if (o == null || !"0".equals(o.status)) {
            return Reply.fail("E0103", "订单不存在或已处理");
        }
        Refusal refusal = payRefusal(o);
        if (refusal != null) {
            return Reply.fail(refusal.code, refusal.message);
        }
        String page = "<html><body><h3>存管账户支付</h3><p>" + o.product.name + " 支付"
                + Json.money(toPay(o.product, o.amount)) + "元</p><form method=\"post\" action=\""
                + call.backend.url() + "/depository/tender.ahtml\"><input type=\"hidden\" name=\"orderNo\" value=\""
                + o.orderNo + "\"/><input type=\"submit\" value=\"确认支付\"/></form></body></html>";
        return Reply.ok(page.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
    }

    /**
     * The depository stand-in takes the tender: paid when the gateway pays, else the order fails.
     * Either way its page goes on to the app's callback, which opens the result screen.
     */
    private Reply tender(Call call) {
        String orderNo = call.param("orderNo");
        State.Order o = null;
        for (State.Order each : call.state.orders) {
            if (each.orderNo.equals(orderNo)) {
                o = each;
            }
        }
        if (o == null) {
            return Reply.text("text/html", "<html><body>订单不存在</body></html>");
        }
        if ("0".equals(o.status)) {
            Refusal refusal = call.backend.gateway.pays() ? payRefusal(o)
                    : new Refusal("E0012", "存管银行未受理，支付失败");
            if (refusal == null) {
                pay(call.state, o);
            } else {
                o.status = "2";
                o.failure = refusal.message;
            }
        }
        String back = call.backend.url() + "/callback/tender-cancel.ahtml?orderNo=" + o.orderNo;
        return Reply.text("text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + back
                + "\"/></head><body>" + ("1".equals(o.status) ? "支付成功" : "支付失败") + "</body></html>");
    }

    private Reply result(Call call) {
        State.User user = call.requireUser();
        State.Order o = order(call, user);
        if (o == null) {
            return Reply.fail("E0102", "订单不存在");
        }
        if ("1".equals(o.status)) {
            return Reply.ok(Json.obj("status", "支付成功",
                    "message", o.product.name + " 投资" + Json.money(o.amount) + "元", "ptDiv", ptDiv(o.product)));
        }
        if ("2".equals(o.status)) {
            return Reply.ok(Json.obj("status", "支付失败", "message", o.failure, "ptDiv", ptDiv(o.product)));
        }
        return Reply.ok(Json.obj("status", "处理中", "message", o.product.name, "ptDiv", ptDiv(o.product)));
    }

    // ---- experience gold

    /** The terms of experience gold, and for a logged-in user whether they own some to use. */
    private Reply expGoldTerms(Call call) {
        State.User user = call.user();
        State.ExpGold gold = user == null ? null : user.expGold;
        Map<String, Object> terms = Seed.obj(call.state.seed, "experienceGold");
        return Reply.ok(Json.obj(
                "annualizedYield", plain(((Number) terms.get("rate")).doubleValue()) + "%",
                "investmentTerm", ((Number) terms.get("days")).intValue() + "天",
                "recommendIconApp", "",
                "custId", user == null ? null : user.id,
                "custOwnFlg", gold != null,
                "status", gold == null ? "1" : gold.status));
    }

    private Reply expGold(Call call) {
        State.ExpGold gold = call.requireUser().expGold;
        if (gold == null) {
            // MyExpAmontActivity, the caller that shows it, reads the message under "messgae".
            return Reply.json(Json.obj("code", "E0120", "messgae", "您还没有体验金", "data", null));
        }
        double profit = gold.profit();
        boolean invested = "1".equals(gold.status) || "3".equals(gold.status);
        Date start = new Date();
        try {
            if (gold.investTime != null) {
                start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gold.investTime);
            }
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        return Reply.ok(Json.obj(
                "amount", whole(gold.amount),
                "annualizedYield", plain(gold.rate) + "%",
                "investmentTerm", gold.days + "天",
                "profit", Json.money(profit),
                "investResultTimeStr", new SimpleDateFormat("yyyy-MM-dd").format(
                        new Date(start.getTime() + gold.days * 86400000L)),
                "validityTerm", gold.validUntil,
                "validityTermStr", "有效期至" + gold.validUntil,
                "status", gold.status,
                "profitStatus", invested ? "已起息" : "未起息",
                "issuedProfit", Json.money("3".equals(gold.status) ? profit : 0),
                "unissuedProfit", Json.money("1".equals(gold.status) ? profit : 0)));
    }

    private Reply investExpGold(Call call) {
        State.ExpGold gold = call.requireUser().expGold;
        if (gold == null) {
            return Reply.fail("E0120", "您还没有体验金");
        }
        if (!"0".equals(gold.status)) {
            return Reply.fail("E0121", "体验金已使用或已过期");
        }
        gold.status = "1";
        gold.investTime = State.now();
        return Reply.ok(null, "投资成功");
    }

    // ---- rules

    /** Why the amount can't be ordered (remaining amount, minimum, unit, quota), or null. */
    private static Refusal amountRefusal(State.Product p, double amount) {
        if (!"1".equals(p.status) || p.remain <= 0) {
            return new Refusal("E0113", "产品已售罄");
        }
        if (amount > p.remain) {
            return new Refusal("E0113", "剩余可投金额不足，请重新输入");
        }
        if (p.remain >= p.minAmount) {
            if (amount < p.minAmount) {
                return new Refusal("E0110", "投资金额不能低于起投金额");
            }
            if (amount % p.unit != 0) {
                return new Refusal("E0110", "投资金额须为递增金额的整数倍");
            }
        } else if (amount != p.remain) {
            return new Refusal("E0110", "剩余可投金额低于起投金额，请全额投资剩余金额");
        }
        if (amount > quota(p)) {
            return new Refusal("E0111", "投资金额超过限购金额");
        }
        return null;
    }

    /** Why an order can't be paid now (remaining amount, balance, coupons), or null. */
    private static Refusal payRefusal(State.Order o) {
        if (!"1".equals(o.product.status) || o.amount > o.product.remain) {
            return new Refusal("E0113", "剩余可投金额不足");
        }
        if (toPay(o.product, o.amount) > o.user.balance - o.user.frozen) {
            return new Refusal("E0014", "账户余额不足，请先充值");
        }
        for (State.Coupon c : o.coupons) {
            if (!"0".equals(c.status)) {
                return new Refusal("E0118", "优惠券已使用或已过期");
            }
        }
        return null;
    }

    /** The money moves: balance and remaining amount go down, coupons are used, a bill is kept. */
    private static void pay(State state, State.Order o) {
        double paid = toPay(o.product, o.amount);
        o.user.balance = cents(o.user.balance - paid);
        o.product.remain = cents(o.product.remain - o.amount);
        if (o.product.remain <= 0) {
            o.product.status = "2";
        }
        for (State.Coupon c : o.coupons) {
            c.status = "1";
        }
        State.Bill bill = new State.Bill();
        bill.type = "投资";
        bill.amount = -paid;
        bill.remark = o.product.name;
        bill.orderNo = o.orderNo;
        o.user.bills.add(bill);
        o.user.hasInvested = true;
        o.status = "1";
        sold(state, o.product, o.amount, paid);
    }

    /** A transfer bought (its product names the seller's order and transfer): the seller is paid. */
    private static void sold(State state, State.Product p, double amount, double paid) {
        for (State.Order seller : state.orders) {
            if (!seller.orderNo.equals(p.extra.get("orderNo"))) {
                continue;
            }
            for (State.Transfer t : seller.transfers) {
                if (t.id.equals(p.extra.get("transferId"))) {
                    t.transferedAmount = cents(t.transferedAmount + amount);
                    seller.user.balance = cents(seller.user.balance + paid);
                    State.Bill bill = new State.Bill();
                    bill.type = "转让";
                    bill.amount = paid;
                    bill.remark = p.name;
                    bill.orderNo = seller.orderNo;
                    seller.user.bills.add(bill);
                }
            }
        }
    }

    /** What the user pays for an amount: transfers sell at their apply price. */
    private static double toPay(State.Product p, double amount) {
        return p.kind.equals("zqzr") ? cents(amount * applyAmount(p) / p.total) : amount;
    }

    /** Expected profit: jrc shows a day's interest (365-day year), the others the term's (360). */
    private static double profit(State.Product p, double amount) {
        return p.kind.equals("jrc") ? amount * p.rate / 100 / 365 : amount * p.rate / 100 * p.term / 360;
    }

    /** A rate coupon raises the rate of the amount up to its upper bound (if it has one). */
    private static double couponProfit(State.Coupon c, double amount, int term) {
        double raised = c.upper > 0 ? Math.min(amount, c.upper) : amount;
        return "1".equals(c.type) ? c.value : raised * c.value / 100 * term / 360;
    }

    /** The most one may order: the seed's purchase limit if any, never above the remaining amount. */
    private static double quota(State.Product p) {
        Object limit = p.extra.get("limit");
        return limit instanceof Number ? Math.min(((Number) limit).doubleValue(), p.remain) : p.remain;
    }

    private static double applyAmount(State.Product p) {
        Object apply = p.extra.get("applyAmount");
        return apply instanceof Number ? ((Number) apply).doubleValue() : p.total;
    }

    /**
     * Interest basis of the agreements: hy 1, hq 2, jrc 4, ylb 5, dyr 6; a transfer keeps its
     * product's (hq). The pay result's 继续投资 opens the products tab of 2, 4, 5 and 6.
     */
    private static String ptDiv(State.Product p) {
        switch (p.kind) {
            case "hy":
                return "1";
            case "jrc":
                return "4";
            case "ylb":
                return "5";
            case "dyr":
            case "dyrTrans":
                return "6";
            default:
                return "2";
        }
    }

    private static String memo(State.Product p) {
        return "起投" + whole(p.minAmount) + "元，按" + whole(p.unit) + "元递增，年化" + plain(p.rate) + "%，期限" + p.term + "天";
    }

    private static State.Product product(Call call, String idParam, String... kinds) {
        State.Product p = call.state.products.get(call.param(idParam, ""));
        if (p != null) {
            for (String kind : kinds) {
                if (kind.equals(p.kind)) {
                    return p;
                }
            }
        }
        return null;
    }

    private static State.Order order(Call call, State.User user) {
        String orderNo = call.param("orderNo", "");
        for (State.Order o : call.state.orders) {
            if (o.orderNo.equals(orderNo) && o.user == user) {
                return o;
            }
        }
        return null;
    }

    private static List<State.Coupon> usableCoupons(State.User user) {
        List<State.Coupon> usable = new ArrayList<State.Coupon>();
        for (State.Coupon c : user.coupons) {
            if ("0".equals(RewardApi.couponStatus(c))) {
                usable.add(c);
            }
        }
        return usable;
    }

    /** The coupons named by id, each the user's, unused and reached by the amount; null if one isn't. */
    private static List<State.Coupon> chosenCoupons(State.User user, String ids, double amount) {
        List<State.Coupon> chosen = new ArrayList<State.Coupon>();
        if (ids == null || ids.isEmpty()) {
            return chosen;
        }
        for (String id : ids.split(",")) {
            State.Coupon found = null;
            for (State.Coupon c : usableCoupons(user)) {
                if (c.id.equals(id) && amount >= c.minInvest) {
                    found = c;
                }
            }
            if (found == null) {
                return null;
            }
            chosen.add(found);
        }
        return chosen;
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** A whole amount without decimals: "50000". */
    private static String whole(double amount) {
        return String.valueOf((long) amount);
    }

    /** A number without trailing zeros: 8.0 gives "8", 8.5 gives "8.5". */
    private static String plain(double value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** A refusal's code and message. */
    private static final class Refusal {
        final String code;
        final String message;

        Refusal(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
