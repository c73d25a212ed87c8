package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The transfer, redeem and signing paths: debt transfers of 汇聚/汇盈 orders (each one a new
 * "zqzr" product others may buy), 定易融 orders offered for transfer on a processing day (a new
 * "dyrTrans" product), 日日金 redemptions (normal and large) that pay back to the balance, 月利宝
 * redemption and change-invest instructions carried out at the order's maturity, and the auto-tender
 * / auto-transfer authorisations signed on the depository's page and cancelled by SMS code.
 *
 * <p>An order runs from the day after it was paid (its value date) for its product's term. Rules
 * (rates, units, limits, counts) come from the seed's "transfer" entry.
 */
final class TransferApi implements Backend.Api {

    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Months back of the lists' timeRange filter (0: all). */
    private static final int[] RANGE_MONTHS = {0, 1, 3, 6, 9, 12};

    /** Transfer applications by transfer id, in the order made. */
    private final Map<String, Application> applications = new LinkedHashMap<String, Application>();
    /** 日日金 profit already paid out, and the times of each redemption, by user. */
    private final Map<State.User, Double> jrcProfitPaid = new HashMap<State.User, Double>();
    private final Map<State.User, List<LocalDateTime>> jrcRedeems = new HashMap<State.User, List<LocalDateTime>>();
    private final Map<State.User, List<LocalDateTime>> jrcLargeRedeems = new HashMap<State.User, List<LocalDateTime>>();
    /** The depository's signing pages handed out: ticket to who signs what. */
    private final Map<String, Signing> signings = new HashMap<String, Signing>();

    @Override
    public void register(Backend backend) {
        backend.on("/self/transferables.lahtml", this::transferables);
        backend.on("/self/transferApply-detail.lahtml", this::transferDetail);
        backend.on("/self/transferApply-check.lahtml", this::transferCheck);
        backend.on("/self/send-transferApply-sms.lahtml", this::transferSms);
        backend.on("/self/transferApply.lahtml", this::transferApply);
        backend.on("/self/transfereds.lahtml", this::transfereds);

        backend.on("/dyr/redeemDetail.lahtml", this::dyrDetail);
        backend.on("/dyr/redeemApply.lahtml", this::dyrApply);
        backend.on("/dyr/redeem-list.lahtml", this::dyrList);
        backend.on("/dyr/redeem-info.lahtml", this::dyrInfo);

        backend.on("/jrc-redeem/check.lahtml", call -> jrcCheck(call, false));
        backend.on("/jrc-redeem/redeem.lahtml", call -> jrcRedeem(call, false));
        backend.on("/jrc-large-redeem/check.lahtml", call -> jrcCheck(call, true));
        backend.on("/jrc-large-redeem/redeem.lahtml", call -> jrcRedeem(call, true));

        backend.on("/ylb-redeem/info.lahtml", this::ylbRedeemInfo);
        backend.on("/ylb-redeem/redeem.lahtml", this::ylbRedeem);
        backend.on("/ylb-change/info.lahtml", this::ylbChangeInfo);
        backend.on("/ylb-change/change.lahtml", this::ylbChange);

        backend.on("/self/check-investing-customer.lahtml", this::checkInvesting);
        backend.on("/self/auto-tender-sign.lahtml", call -> signPage(call, Signing.TENDER));
        backend.on("/self/auto-transfer-sign.lahtml", call -> signPage(call, Signing.TRANSFER));
        backend.on("/jx/auto-sign.lahtml", this::sign);
        backend.on("/callback/auto-tender-sign-cancel", call -> signPageLeft(call, "已取消自动投标授权签约"));
        backend.on("/callback/auto-transfer-sign-cancel", call -> signPageLeft(call, "已取消自动债权转让授权签约"));
        backend.on("/self/myAccount.html", call -> page("我的账户"));
        backend.on("/self/send-auto-tender-sign-sms.lahtml", call -> cancelSms(call, Signing.TENDER));
        backend.on("/self/send-auto-transfer-sign-sms.lahtml", call -> cancelSms(call, Signing.TRANSFER));
        backend.on("/self/cancel-auto-tender-sign.lahtml", call -> cancelSigning(call, Signing.TENDER));
        backend.on("/self/cancel-auto-transfer-sign.lahtml", call -> cancelSigning(call, Signing.TRANSFER));
    }

    // ---- debt transfer (汇聚 / 汇盈) ----

    /** The user's running 汇聚/汇盈 orders, newest first: what may be offered for transfer. */
    private Reply transferables(Call call) {
        State.User user = call.requireUser();
        LocalDate since = since(call);
        List<Object> list = new ArrayList<Object>();
        List<State.Order> orders = new ArrayList<State.Order>();
        for (State.Order o : paidOrders(call.state, user)) {
            if (isDebt(o) && running(o) && holding(o) > 0 && !placed(o).isBefore(since)) {
                orders.add(0, o);
            }
        }
        for (State.Order o : page(call, orders)) {
            list.add(Json.obj("orderNo", o.orderNo, "productName", o.product.name,
                    "statusName", active(o) != null ? "转让中" : "可转让",
                    "orderTimeStr", o.time, "annualizedYield", String.valueOf(o.product.rate),
                    "earningsMoney", Json.money(interest(o.product, holding(o))),
                    "billsMaturityDate", maturity(o).format(DAY), "money", Json.money(holding(o))));
        }
        return Reply.ok(list);
    }

    /** What the transfer screen needs of one order: its holding, earnings, days and the rules. */
    private Reply transferDetail(Call call) {
        State.User user = call.requireUser();
        State.Order o = order(call, user);
        Reply refused = transferRefused(o);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> rules = rules(call, "debt");
        double holding = holding(o);
        String low = percent(number(rules, "lowerLimitRate")), high = percent(number(rules, "upperLimitRate"));
        return Reply.ok(Json.obj(
                "phone", user.phone,
                "phoneMask", AccountApi.mask(user.phone, 3, 4),
                "lowerLimitRate", String.valueOf(number(rules, "lowerLimitRate")),
                "upperLimitRate", String.valueOf(number(rules, "upperLimitRate")),
                "rateMsg", "（转让价格对应的预期年化收益率须在" + low + "～" + high + "之间）",
                "model", Json.obj(
                        "orderNo", o.orderNo,
                        "productName", o.product.name,
                        "productNo", o.product.id,
                        "productId", o.product.id,
                        "ptDiv", o.product.kind.equals("hy") ? "1" : "2",
                        "investAmount", String.format("%.0f", holding),
                        "annualizedYield", String.valueOf(o.product.rate),
                        "billsMaturityDate", maturity(o).format(DAY),
                        "useCoupon", o.coupons.isEmpty() ? "0" : "1",
                        "buyCopies", String.format("%.0f", holding / number(rules, "unitAmount")),
                        "proEarningsMoney", Json.money(interest(o.product, holding)),
                        "earningsMoney", Json.money(interest(o.product, o.amount)),
                        "transferFeeRate", String.valueOf(number(rules, "feeRate")),
                        "unitAmount", String.format("%.0f", number(rules, "unitAmount")),
                        "orderTime", o.time,
                        "orderDays", String.valueOf(o.product.term),
                        "remainderDays", String.valueOf(remainderDays(o)),
                        "unitStartAmount", String.format("%.0f", number(rules, "unitStartAmount")))));
    }

    private Reply transferCheck(Call call) {
        State.Order o = order(call, call.requireUser());
        Reply refused = transferRefused(o);
        if (refused == null) {
            refused = applicationRefused(call, o);
        }
        return refused != null ? refused : Reply.ok(null);
    }

    /** Sends the SMS code that confirms the application, once the image captcha is right. */
    private Reply transferSms(Call call) {
        State.User user = call.requireUser();
        String captcha = call.param("imgAuthCode");
        if (!AccountApi.checkCaptcha(call, captcha)) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        State.Order o = order(call, user);
        Reply refused = transferRefused(o);
        if (refused == null) {
            refused = applicationRefused(call, o);
        }
        if (refused != null) {
            return refused;
        }
        call.session().values.put("transferApply", application(call) + "|" + captcha.toLowerCase());
        call.backend.sms.send(user.phone);
        return Reply.ok(null, "短信已发送");
    }

    /** The application itself: a transfer on the order and a "zqzr" product offering it. */
    private Reply transferApply(Call call) {
        State.User user = call.requireUser();
        State.Order o = order(call, user);
        Reply refused = transferRefused(o);
        if (refused == null) {
            refused = applicationRefused(call, o);
        }
        if (refused != null) {
            return refused;
        }
        String sent = (String) call.session().values.get("transferApply");
        if (sent == null || !sent.equals(application(call) + "|" + call.param("imgAuthCode", "").toLowerCase())) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        if (!call.backend.sms.check(user.phone, call.param("smsMsgCode"))) {
            return Reply.fail("E9901", "短信验证码错误");
        }
        call.session().values.remove("transferApply");
        Map<String, Object> rules = rules(call, "debt");
        double amount = call.doubleParam("transferAmount", 0), price = call.doubleParam("transferPrice", 0);
        int days = remainderDays(o);
        double profit = interest(o.product, amount);
        State.Transfer t = newTransfer(call.state, o, amount, price * number(rules, "feeRate"));
        State.Product p = newProduct(call.state, "zqzr", o, t, amount,
                (amount + profit - price) * 360 / (price * days) * 100, days);
        p.extra.put("applyAmount", price);
        applications.put(t.id, new Application(o, t, p, null));
        return Reply.ok(null, "转让申请成功");
    }

    /** The user's debt transfer applications, newest first. */
    private Reply transfereds(Call call) {
        State.User user = call.requireUser();
        LocalDate since = since(call);
        List<Application> mine = new ArrayList<Application>();
        for (Application a : applications.values()) {
            if (a.order.user == user && a.product.kind.equals("zqzr") && !date(a.transfer.time).isBefore(since)) {
                mine.add(0, a);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Application a : page(call, mine)) {
            State.Transfer t = a.transfer;
            list.add(Json.obj("transferId", t.id, "orderNo", a.order.orderNo,
                    "productName", a.order.product.name,
                    "statusName", t.transferedAmount < t.applyAmount ? "转让中" : "转让结束",
                    "orderTimeStr", t.time, "transferedAmount", Json.money(t.transferedAmount),
                    "remainderAmount", Json.money(t.applyAmount - t.transferedAmount)));
        }
        return Reply.ok(list);
    }

    /** Why the order can't be offered (not the user's, not running, a transfer under way), or null. */
    private static Reply transferRefused(State.Order o) {
        if (o == null || !isDebt(o)) {
            return Reply.fail("E0001", "订单不存在");
        }
        if (!running(o) || holding(o) <= 0) {
            return Reply.fail("E0172", "该订单暂不可转让");
        }
        if (active(o) != null) {
            return Reply.fail("E0173", "转让中,不可重复申请");
        }
        return null;
    }

    /** Why the amount and price asked for break the rules, or null. */
    private static Reply applicationRefused(Call call, State.Order o) {
        Map<String, Object> rules = rules(call, "debt");
        double amount = call.doubleParam("transferAmount", 0), price = call.doubleParam("transferPrice", 0);
        double unit = number(rules, "unitAmount");
        if (amount > holding(o)) {
            return Reply.fail("E0174", "转让债权超过可转让债权" + Json.money(holding(o)) + "元");
        }
        if (amount < number(rules, "unitStartAmount") || Math.abs(amount / unit - Math.rint(amount / unit)) > 1e-9) {
            return Reply.fail("E0175", "转让债权须" + money0(number(rules, "unitStartAmount")) + "元起，按"
                    + money0(unit) + "元递增");
        }
        int days = remainderDays(o);
        double value = amount + interest(o.product, amount);
        double low = value * 360 / (days * number(rules, "upperLimitRate") + 360);
        double high = value * 360 / (days * number(rules, "lowerLimitRate") + 360);
        if (price < Math.floor(low * 100) / 100 || price > Math.ceil(high * 100) / 100) {
            return Reply.fail("E0176", "转让价格须在" + Json.money(Math.ceil(low * 100) / 100) + "元～"
                    + Json.money(Math.floor(high * 100) / 100) + "元之间");
        }
        return null;
    }

    private static String application(Call call) {
        return call.param("orderNo") + "|" + call.doubleParam("transferAmount", 0) + "|"
                + call.doubleParam("transferPrice", 0);
    }

    // ---- 定易融 transfer (redeem) ----

    private Reply dyrDetail(Call call) {
        State.Order o = order(call, call.requireUser());
        if (o == null || !o.product.kind.equals("dyr")) {
            return Reply.fail("E0001", "订单不存在");
        }
        Map<String, Object> rules = rules(call, "dyr");
        double can = dyrRedeemable(o);
        return Reply.ok(Json.obj(
                "subsidyRate", String.valueOf(number(rules, "subsidyRate")),
                "ProductName", o.product.name,
                "annualizedYield", String.valueOf(o.product.rate),
                "canRedeemAmount", Json.money(can),
                "canRedeemProfit", Json.money(interest(o.product, can)),
                "descriptionMsg", "转让在所选处理日办理，手续费按持有天数计",
                "imgApp", "",
                "imgPc", "",
                "orderAmount", String.format("%.0f", o.amount),
                "orderDate", placed(o).format(DAY),
                "orderNo", o.orderNo,
                "orderProfit", Json.money(interest(o.product, o.amount)),
                "transAmountUnit", String.format("%.0f", o.product.unit),
                "transInitAmount", String.format("%.0f", o.product.minAmount),
                "transferFeeRate", String.valueOf(number(rules, "feeRate")),
                "dealDateList", dealDates(call, o)));
    }

    /** Offers part of a 定易融 order on a processing day: a transfer and a "dyrTrans" product. */
    private Reply dyrApply(Call call) {
        State.Order o = order(call, call.requireUser());
        if (o == null || !o.product.kind.equals("dyr")) {
            return Reply.fail("E0001", "订单不存在");
        }
        if (!running(o)) {
            return Reply.fail("E0172", "该订单暂不可转让");
        }
        double amount = call.doubleParam("amount", 0);
        if (amount > dyrRedeemable(o)) {
            return Reply.fail("E0174", "转让金额超过可转让金额" + Json.money(dyrRedeemable(o)) + "元");
        }
        if (amount < o.product.minAmount
                || Math.abs(amount / o.product.unit - Math.rint(amount / o.product.unit)) > 1e-9) {
            return Reply.fail("E0175", "转让金额须" + money0(o.product.minAmount) + "元起，按"
                    + money0(o.product.unit) + "元递增");
        }
        String dealDate = call.param("dealDate", "");
        if (!dealDates(call, o).contains(dealDate)) {
            return Reply.fail("E0177", "请选择预约处理日");
        }
        Map<String, Object> rules = rules(call, "dyr");
        long held = ChronoUnit.DAYS.between(placed(o), LocalDate.parse(dealDate));
        double fee = number(rules, "feeRate") / 100 * amount * held / 360;
        double profit = (o.product.rate + number(rules, "subsidyRate")) / 100 * amount * held / 360;
        State.Transfer t = newTransfer(call.state, o, amount, fee);
        State.Product p = newProduct(call.state, "dyrTrans", o, t, amount, o.product.rate,
                (int) ChronoUnit.DAYS.between(LocalDate.parse(dealDate), maturity(o)));
        p.extra.put("dealDate", dealDate);
        Application a = new Application(o, t, p, dealDate);
        a.profit = profit;
        applications.put(t.id, a);
        return Reply.ok(null, "转让申请已提交");
    }

    /** The user's 定易融 orders with transfers, the latest transfer first. */
    private Reply dyrList(Call call) {
        State.User user = call.requireUser();
        LocalDate since = since(call);
        List<State.Order> orders = new ArrayList<State.Order>();
        for (Application a : applications.values()) {
            if (a.order.user == user && a.product.kind.equals("dyrTrans") && !date(a.transfer.time).isBefore(since)) {
                orders.remove(a.order);
                orders.add(0, a.order);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (State.Order o : page(call, orders)) {
            double applied = 0, sold = 0;
            for (State.Transfer t : o.transfers) {
                applied += t.applyAmount;
                sold += t.transferedAmount;
            }
            State.Transfer last = o.transfers.get(o.transfers.size() - 1);
            list.add(Json.obj("orderNo", o.orderNo, "orderTimeStr", o.time, "productName", o.product.name,
                    "sumMoneyStr", Json.money(o.amount), "haveMoneyStr", Json.money(o.amount - sold),
                    "amountStr", Json.money(applied - sold), "redeemTimeStr", last.time, "imgApp", "",
                    "tradeStatus", active(o) != null ? "转让中" : "已转让"));
        }
        return Reply.ok(list);
    }

    /** One 定易融 order's transfers, newest first. */
    private Reply dyrInfo(Call call) {
        State.Order o = order(call, call.requireUser());
        List<Application> mine = new ArrayList<Application>();
        for (Application a : applications.values()) {
            if (a.order == o) {
                mine.add(0, a);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Application a : page(call, mine)) {
            State.Transfer t = a.transfer;
            list.add(Json.obj("id", t.id, "orderNo", o.orderNo, "amount", Json.money(t.applyAmount),
                    "redeemTimeStr", t.time, "statusName", t.transferedAmount < t.applyAmount ? "处理中" : "已完成",
                    "amountStr", Json.money(t.applyAmount), "profitStr", Json.money(a.profit),
                    "feeStr", Json.money(t.fee), "expireDate", a.dealDate));
        }
        return Reply.ok(list);
    }

    /** What of a 定易融 order is not yet offered. */
    private static double dyrRedeemable(State.Order o) {
        double applied = 0;
        for (State.Transfer t : o.transfers) {
            applied += t.applyAmount;
        }
        return o.amount - applied;
    }

    /** The processing days still to come: every so many days from the value date, before maturity. */
    private static List<String> dealDates(Call call, State.Order o) {
        Map<String, Object> rules = rules(call, "dyr");
        int every = (int) number(rules, "dealEveryDays");
        List<String> dates = new ArrayList<String>();
        LocalDate today = LocalDate.now();
        for (LocalDate d = valueDate(o).plusDays(every); d.isBefore(maturity(o))
                && dates.size() < (int) number(rules, "dealDates"); d = d.plusDays(every)) {
            if (d.isAfter(today)) {
                dates.add(d.format(DAY));
            }
        }
        return dates;
    }

    // ---- 日日金 redemption ----

    /** What may be redeemed now: principal, profit earned and not yet paid, and the limits. */
    private Reply jrcCheck(Call call, boolean large) {
        State.User user = call.requireUser();
        Map<String, Object> rules = rules(call, "jrc");
        Map<String, Object> data = Json.obj("amount", Json.money(jrcPrincipal(call.state, user)),
                "profit", Json.money(jrcProfit(call.state, user)), "expectDay", LocalDate.now().format(DAY));
        if (large) {
            data.put("largeRedeem", Json.money(number(rules, "largeRedeem")));
            data.put("redeemParam", Json.obj("id", "1",
                    "freeRedeemCntMonth", money0(number(rules, "freeRedeemCntMonth")),
                    "freeLargeRedeemCntMonth", money0(number(rules, "freeLargeRedeemCntMonth")),
                    "limitAmountDay", Json.money(number(rules, "limitAmountDay")),
                    "redeemFee", Json.money(number(rules, "redeemFee"))));
        } else {
            data.put("redeemParam", Json.obj("redeemCntDay", money0(number(rules, "redeemCntDay")),
                    "limitAmountEveryTime", Json.money(number(rules, "limitAmountEveryTime"))));
        }
        String refusal = countRefusal(user, large, rules);
        return refusal == null ? Reply.ok(data) : Reply.fail("E0180", refusal, data);
    }

    /** Pays principal and profit back to the balance, taking the principal from the newest orders. */
    private Reply jrcRedeem(Call call, boolean large) {
        State.User user = call.requireUser();
        Map<String, Object> rules = rules(call, "jrc");
        String refusal = countRefusal(user, large, rules);
        if (refusal != null) {
            return Reply.fail("E0180", refusal);
        }
        double amount = call.doubleParam("amount", 0), profit = call.doubleParam("profit", 0);
        double limit = number(rules, large ? "largeRedeem" : "limitAmountEveryTime");
        if (amount < 0 || profit < 0 || amount + profit <= 0) {
            return Reply.fail("E0181", "请输入转出金额");
        }
        if (amount + profit > limit + 1e-9) {
            return Reply.fail("E0182", "转出金额超过单次限额" + Json.money(limit) + "元");
        }
        double principal = jrcPrincipal(call.state, user), earned = jrcProfit(call.state, user);
        if (amount > principal + 1e-9) {
            return Reply.fail("E0183", "转出本金超过可转出本金" + Json.money(principal) + "元");
        }
        if (profit > earned + 1e-9) {
            return Reply.fail("E0184", "转出收益超过可转出收益" + Json.money(earned) + "元");
        }
        List<State.Order> orders = jrcOrders(call.state, user);
        double left = amount;
        for (int i = orders.size() - 1; i >= 0 && left > 1e-9; i--) {
            State.Order o = orders.get(i);
            double taken = Math.min(o.amount, left);
            o.amount -= taken;
            left -= taken;
            if (o.amount < 0.005) {
                o.amount = 0;
                o.status = "3";
            }
        }
        jrcProfitPaid.put(user, jrcProfitPaid.getOrDefault(user, 0.0) + profit);
        (large ? jrcLargeRedeems : jrcRedeems).computeIfAbsent(user, u -> new ArrayList<LocalDateTime>())
                .add(LocalDateTime.now());
        user.balance += amount + profit;
        State.Bill bill = new State.Bill();
        bill.type = "redeem";
        bill.amount = amount + profit;
        bill.remark = large ? "日日金大额转出" : "日日金转出";
        user.bills.add(bill);
        String day = LocalDate.now().format(DAY);
        return Reply.ok(large ? "大额转出申请已受理，资金将于" + day + "转入账户余额"
                : "转出资金" + Json.money(amount + profit) + "元已于" + day + "转入账户余额");
    }

    /** Why no more redemptions may be made today (this month for large ones), or null. */
    private String countRefusal(State.User user, boolean large, Map<String, Object> rules) {
        LocalDateTime now = LocalDateTime.now();
        int made = 0;
        for (LocalDateTime t : (large ? jrcLargeRedeems : jrcRedeems).getOrDefault(user,
                new ArrayList<LocalDateTime>())) {
            if (large ? t.getYear() == now.getYear() && t.getMonth() == now.getMonth()
                    : t.toLocalDate().equals(now.toLocalDate())) {
                made++;
            }
        }
        int allowed = (int) number(rules, large ? "freeLargeRedeemCntMonth" : "redeemCntDay");
        if (made < allowed) {
            return null;
        }
        return large ? "本月大额转出次数已用完（每月" + allowed + "次）" : "今日转出次数已用完（每日" + allowed + "次）";
    }

    /** The user's 日日金 orders still invested, oldest first. */
    private static List<State.Order> jrcOrders(State state, State.User user) {
        List<State.Order> list = new ArrayList<State.Order>();
        for (State.Order o : paidOrders(state, user)) {
            if (o.product.kind.equals("jrc") && LocalDate.now().isBefore(maturity(o))) {
                list.add(o);
            }
        }
        return list;
    }

    private static double jrcPrincipal(State state, State.User user) {
        double sum = 0;
        for (State.Order o : jrcOrders(state, user)) {
            sum += o.amount;
        }
        return sum;
    }

    private double jrcProfit(State state, State.User user) {
        double sum = 0;
        for (State.Order o : jrcOrders(state, user)) {
            long days = ChronoUnit.DAYS.between(valueDate(o), LocalDate.now());
            sum += o.amount * o.product.rate / 100 / 365 * Math.max(days, 0);
        }
        return Math.max(0, Math.floor((sum - jrcProfitPaid.getOrDefault(user, 0.0)) * 100) / 100);
    }

    // ---- 月利宝 redemption and change ----

    private Reply ylbRedeemInfo(Call call) {
        State.Order o = order(call, call.requireUser());
        if (o == null || !o.product.kind.equals("ylb")) {
            return Reply.fail("E0001", "订单不存在");
        }
        Change change = call.state.ylbChanges.get(o.orderNo);
        Map<String, Object> data = Json.obj("expectDay", maturity(o).format(DAY), "productName", o.product.name,
                "redeemAmount", Json.money(call.state.ylbRedeems.getOrDefault(o.orderNo, 0.0)),
                "maxRedeemAmount", Json.money(o.amount - (change == null ? 0 : change.amount)));
        return open(o) ? Reply.ok(data) : Reply.fail("E0185", "该订单已到期，不可转出", data);
    }

    /** Sets (or with amount 0 withdraws) what of the order is paid out at maturity. */
    private Reply ylbRedeem(Call call) {
        State.Order o = order(call, call.requireUser());
        if (o == null || !o.product.kind.equals("ylb")) {
            return Reply.fail("E0001", "订单不存在");
        }
        if (!open(o)) {
            return Reply.fail("E0185", "该订单已到期，不可转出");
        }
        double amount = call.doubleParam("amount", -1);
        if (amount == 0) {
            if (call.state.ylbRedeems.remove(o.orderNo) == null) {
                return Reply.fail("E0186", "该订单没有转出申请");
            }
            return Reply.ok(null, "已取消转出");
        }
        Change change = call.state.ylbChanges.get(o.orderNo);
        double max = o.amount - (change == null ? 0 : change.amount);
        if (amount < 0.01) {
            return Reply.fail("E0181", "请输入转出金额");
        }
        if (amount > max + 1e-9) {
            return Reply.fail("E0183", "转出金额超过可转出金额" + Json.money(max) + "元");
        }
        call.state.ylbRedeems.put(o.orderNo, amount);
        return Reply.ok(null, "转出成功");
    }

    private Reply ylbChangeInfo(Call call) {
        State.Order o = order(call, call.requireUser());
        if (o == null || !o.product.kind.equals("ylb")) {
            return Reply.fail("E0001", "订单不存在");
        }
        Map<String, Object> rates = rules(call, "ylbRates");
        Change change = call.state.ylbChanges.get(o.orderNo);
        double max = o.amount - call.state.ylbRedeems.getOrDefault(o.orderNo, 0.0);
        Map<String, Object> apply = Json.obj("productName", o.product.name, "productType", ylbType(o.product),
                "maxChangeAmount", Json.money(max),
                "changeAmount", change == null ? "0" : Json.money(change.amount),
                "annualizedYield", change == null ? "" : String.valueOf(number(rates, change.type)),
                "totalEarnings", change == null ? "0" : Json.money(change.amount
                        * number(rates, change.type) * ylbDays(change.type) / 36000),
                "newProductType", change == null ? "" : change.type,
                "expectDay", maturity(o).format(DAY));
        Map<String, Object> data = Json.obj("rate", Json.obj("1", String.valueOf(number(rates, "1")),
                "2", String.valueOf(number(rates, "2")), "3", String.valueOf(number(rates, "3"))), "apply", apply);
        return open(o) ? Reply.ok(data) : Reply.fail("E0185", "该订单已到期，不可转投", data);
    }

    /** Sets (or with amount 0 withdraws) what of the order goes into a new 月利宝 term at maturity. */
    private Reply ylbChange(Call call) {
        State.Order o = order(call, call.requireUser());
        if (o == null || !o.product.kind.equals("ylb")) {
            return Reply.fail("E0001", "订单不存在");
        }
        if (!open(o)) {
            return Reply.fail("E0185", "该订单已到期，不可转投");
        }
        double amount = call.doubleParam("amount", -1);
        if (amount == 0) {
            if (call.state.ylbChanges.remove(o.orderNo) == null) {
                return Reply.fail("E0186", "该订单没有转投申请");
            }
            return Reply.ok(null, "已撤销转投申请");
        }
        String type = call.param("newProductType", "");
        if (!type.matches("[123]")) {
            return Reply.fail("E0187", "请选择转投产品");
        }
        double max = o.amount - call.state.ylbRedeems.getOrDefault(o.orderNo, 0.0);
        if (amount < 0.01) {
            return Reply.fail("E0181", "请输入转投金额");
        }
        if (amount > max + 1e-9) {
            return Reply.fail("E0183", "转投金额超过可转投金额" + Json.money(max) + "元");
        }
        Change change = new Change();
        change.amount = amount;
        change.type = type;
        call.state.ylbChanges.put(o.orderNo, change);
        return Reply.ok(null, "转投成功");
    }

    /** A 月利宝 order takes instructions until its maturity. */
    private static boolean open(State.Order o) {
        return LocalDate.now().isBefore(maturity(o));
    }

    /** 月利宝 types by term: 1 is 30 days, 2 is 90, 3 is 180. */
    private static String ylbType(State.Product p) {
        return p.term <= 30 ? "1" : p.term <= 90 ? "2" : "3";
    }

    private static int ylbDays(String type) {
        return type.equals("1") ? 30 : type.equals("2") ? 90 : 180;
    }

    // ---- auto-tender / auto-transfer signing ----

    /**
     * Whether an authorisation may be cancelled: it must be signed, and nothing may depend on it
     * (type 1: no bid waiting for its value date; type 2: no transfer under way).
     */
    private Reply checkInvesting(Call call) {
        State.User user = call.requireUser();
        String what = call.param("type", "1").equals("2") ? Signing.TRANSFER : Signing.TENDER;
        Reply refused = notSigned(user, what);
        if (refused != null) {
            return refused;
        }
        for (State.Order o : paidOrders(call.state, user)) {
            if (what.equals(Signing.TENDER) && LocalDate.now().isBefore(valueDate(o))) {
                return Reply.fail("E0191", "您有投标中的资产，暂不能关闭自动投标授权");
            }
            if (what.equals(Signing.TRANSFER) && active(o) != null) {
                return Reply.fail("E0191", "您有转让中的债权，暂不能关闭自动债权转让授权");
            }
        }
        return Reply.ok(null);
    }

    /**
     * The depository's signing page (escaped HTML, as the page screen unescapes it), given after
     * the SMS code the depository sent, when one is given.
     */
    private Reply signPage(Call call, String what) {
        State.User user = call.requireUser();
        if (!user.certified) {
            return Reply.fail("E0213", "请先开户认证");
        }
        if (signed(user, what)) {
            return Reply.fail("E0192", what.equals(Signing.TENDER) ? "您已开通自动投标授权" : "您已开通自动债权转让授权");
        }
        String code = call.param("smsCode");
        if (code != null && !call.backend.sms.check(accountPhone(user), code)) {
            return Reply.fail("E9901", "短信验证码错误");
        }
        Signing signing = new Signing();
        signing.user = user;
        signing.what = what;
        String ticket = UUID.randomUUID().toString().replace("-", "");
        signings.put(ticket, signing);
        String name = what.equals(Signing.TENDER) ? "自动投标授权" : "自动债权转让授权";
        String page = "<html><body><h3>" + name + "签约</h3>"
                + "<form action=\"" + call.backend.url() + "/jx/auto-sign.lahtml\" method=\"post\">"
                + "<input type=\"hidden\" name=\"ticket\" value=\"" + ticket + "\"/>"
                + "<p>交易密码</p><input type=\"password\" name=\"password\" maxlength=\"6\"/>"
                + "<button type=\"submit\">确认签约</button></form>"
                + "<a href=\"" + call.backend.url() + "/callback/auto-" + what + "-sign-cancel?ticket=" + ticket
                + "\">取消</a></body></html>";
        return Reply.ok(page.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
    }

    /** The signing page's form: the trade password signs, then the page goes to the account page. */
    private Reply sign(Call call) {
        Signing signing = signings.get(call.param("ticket", ""));
        if (signing == null) {
            return page("页面已失效，请重新操作");
        }
        if (signing.user.payPassword == null) {
            return page("请先设置交易密码");
        }
        if (!signing.user.payPassword.equals(call.param("password"))) {
            return page("交易密码错误");
        }
        signings.remove(call.param("ticket"));
        if (signing.what.equals(Signing.TENDER)) {
            signing.user.autoTenderSigned = true;
        } else {
            signing.user.autoTransferSigned = true;
        }
        return Reply.text("text/html", "<html><body><p>签约成功</p><script>location.href='"
                + call.backend.url() + "/self/myAccount.html';</script></body></html>");
    }

    private Reply signPageLeft(Call call, String text) {
        signings.remove(call.param("ticket", ""));
        return page(text);
    }

    /** Sends the SMS code that cancels a signed authorisation, once the image captcha is right. */
    private Reply cancelSms(Call call, String what) {
        State.User user = call.requireUser();
        String captcha = call.param("imgAuthCode");
        if (!AccountApi.checkCaptcha(call, captcha)) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        Reply refused = notSigned(user, what);
        if (refused != null) {
            return refused;
        }
        call.session().values.put("cancelSign", what + "|" + captcha.toLowerCase());
        call.backend.sms.send(user.phone);
        return Reply.ok(null, "短信已发送");
    }

    private Reply cancelSigning(Call call, String what) {
        State.User user = call.requireUser();
        Reply refused = notSigned(user, what);
        if (refused != null) {
            return refused;
        }
        if (!(what + "|" + call.param("imgAuthCode", "").toLowerCase()).equals(call.session().values.get("cancelSign"))) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        if (!call.backend.sms.check(user.phone, call.param("authCode"))) {
            return Reply.fail("E9003", "短信验证码错误");
        }
        call.session().values.remove("cancelSign");
        if (what.equals(Signing.TENDER)) {
            user.autoTenderSigned = false;
        } else {
            user.autoTransferSigned = false;
        }
        return Reply.ok(null, "关闭成功");
    }

    private static Reply notSigned(State.User user, String what) {
        if (signed(user, what)) {
            return null;
        }
        return Reply.fail("E0190", what.equals(Signing.TENDER) ? "您尚未开通自动投标授权" : "您尚未开通自动债权转让授权");
    }

    private static boolean signed(State.User user, String what) {
        return what.equals(Signing.TENDER) ? user.autoTenderSigned : user.autoTransferSigned;
    }

    /** The phone of the user's depository account, where its SMS codes go. */
    private static String accountPhone(State.User user) {
        return user.certificationPhone == null ? user.phone : user.certificationPhone;
    }

    private static Reply page(String text) {
        return Reply.text("text/html", "<html><body><p>" + text + "</p></body></html>");
    }

    // ---- orders, dates and money ----

    static List<State.Order> paidOrders(State state, State.User user) {
        List<State.Order> list = new ArrayList<State.Order>();
        for (State.Order o : state.orders) {
            if (o.user == user && "1".equals(o.status)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The caller's paid order named by orderNo, or null. */
    private static State.Order order(Call call, State.User user) {
        for (State.Order o : paidOrders(call.state, user)) {
            if (o.orderNo.equals(call.param("orderNo"))) {
                return o;
            }
        }
        return null;
    }

    private static boolean isDebt(State.Order o) {
        return o.product.kind.equals("hq") || o.product.kind.equals("hy");
    }

    /** What of the order its holder still owns: less what buyers took of its transfers. */
    static double holding(State.Order o) {
        double sold = 0;
        for (State.Transfer t : o.transfers) {
            sold += t.transferedAmount;
        }
        return o.amount - sold;
    }

    /** The transfer of the order still on sale, or null. */
    private static State.Transfer active(State.Order o) {
        for (State.Transfer t : o.transfers) {
            if (t.transferedAmount < t.applyAmount) {
                return t;
            }
        }
        return null;
    }

    private static State.Transfer newTransfer(State state, State.Order o, double amount, double fee) {
        State.Transfer t = new State.Transfer();
        t.id = String.valueOf(state.nextId());
        t.applyAmount = amount;
        t.fee = fee;
        o.transfers.add(t);
        return t;
    }

    /**
     * A product (kind zqzr or dyrTrans) selling a transfer, listed with the others of its kind; its
     * extra names the order and transfer it sells (a zqzr one also its price, "applyAmount").
     */
    private static State.Product newProduct(State state, String kind, State.Order o, State.Transfer t,
            double amount, double rate, int term) {
        State.Product p = new State.Product();
        p.id = (kind.equals("zqzr") ? "Z" : "D") + t.id;
        p.kind = kind;
        p.name = o.product.name + "转让" + t.id;
        p.rate = Math.round(rate * 100) / 100.0;
        p.term = term;
        p.minAmount = o.product.unit;
        p.unit = o.product.unit;
        p.total = amount;
        p.remain = amount;
        p.status = "1";
        p.extra.putAll(Json.obj("id", p.id, "kind", kind, "name", p.name, "rate", p.rate, "term", term,
                "minAmount", p.minAmount, "unit", p.unit, "total", amount, "remain", amount, "status", "1",
                "originProductId", o.product.id, "orderNo", o.orderNo, "transferId", t.id));
        state.products.put(p.id, p);
        return p;
    }

    static LocalDate placed(State.Order o) {
        return date(o.time);
    }

    static LocalDate valueDate(State.Order o) {
        return placed(o).plusDays(1);
    }

    static LocalDate maturity(State.Order o) {
        return valueDate(o).plusDays(o.product.term);
    }

    /** Past its value date and before its maturity. */
    private static boolean running(State.Order o) {
        LocalDate today = LocalDate.now();
        return !today.isBefore(valueDate(o)) && today.isBefore(maturity(o));
    }

    private static int remainderDays(State.Order o) {
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), maturity(o));
    }

    /** The interest an amount earns over the product's whole term. */
    private static double interest(State.Product p, double amount) {
        return amount * p.rate / 100 / 365 * p.term;
    }

    private static LocalDate date(String time) {
        return LocalDateTime.parse(time, TIME).toLocalDate();
    }

    /** The first day of the lists' timeRange (0 all, 1..5: the last 1, 3, 6, 9, 12 months). */
    private static LocalDate since(Call call) {
        int range = call.intParam("timeRange", 0);
        return range <= 0 || range >= RANGE_MONTHS.length ? LocalDate.MIN
                : LocalDate.now().minusMonths(RANGE_MONTHS[range]);
    }

    private static <T> List<T> page(Call call, List<T> all) {
        return Json.page(all, (call.intParam("page", 1) - 1) * PAGE_SIZE, PAGE_SIZE);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> rules(Call call, String key) {
        return (Map<String, Object>) ((Map<String, Object>) call.state.seed.get("transfer")).get(key);
    }

    private static double number(Map<String, Object> map, String key) {
        return ((Number) map.get(key)).doubleValue();
    }

    private static String money0(double amount) {
        return String.format("%.0f", amount);
    }

    private static String percent(double fraction) {
        return String.format("%.2f%%", fraction * 100);
    }

    /** A transfer applied for: its order, the transfer, the product offering it. */
    private static final class Application {
        final State.Order order;
        final State.Transfer transfer;
        final State.Product product;
        /** 定易融: the processing day chosen and the profit earned by then. */
        final String dealDate;
        double profit;

        Application(State.Order order, State.Transfer transfer, State.Product product, String dealDate) {
            this.order = order;
            this.transfer = transfer;
            this.product = product;
            this.dealDate = dealDate;
        }
    }

    /** A 月利宝 change-invest instruction: the amount and the new product type (1, 2, 3). */
    static final class Change {
        double amount;
        String type;
    }

    /** A signing page handed out: whose, and what it signs. */
    private static final class Signing {
        static final String TENDER = "tender";
        static final String TRANSFER = "transfer";
        State.User user;
        String what;
    }
}
