/*
 * Builds every my-account figure afresh on each call from the in-memory state, with nothing cached
 * between calls. Sums, statuses and earnings all pass through the calendar helpers at the end,
 * which use simple daily interest (amount × rate / 100 / 365) and compare against LocalDate.now(),
 * so the same state can answer differently on another day. A login-phone change works only after
 * check-cur-phone has put the checked phone in the same session. Reading a page of messages marks
 * those messages read.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * The my-account paths: the overview and the asset shares, profile and security (head image,
 * nickname, login phone, email), the investment records with their coupons, matched assets,
 * repayment plan and transfers, the money records (bills, fund details, earnings) and the
 * messages. They list and sum what other paths left in the state: the user's paid orders, bills
 * and messages.
 *
 * <p>An order earns its product's yearly rate from the day after it was placed (its value date)
 * for the product's term: it is 待起息 before that day, 已起息 while it runs and 已回款 once the term is
 * over (principal and interest paid back on the maturity date). Lists come in pages of ten, newest
 * first; records older than {@link #HISTORY_DAYS} days belong to the history views (systemDiv=0).
 */
final class MyAccountApi implements Backend.Api {

    static final int PAGE_SIZE = 10;
    static final int HISTORY_DAYS = 90;
    static final String WAITING = "待起息";
    static final String RUNNING = "已起息";
    static final String ENDED = "已回款";

    /** The app's product type (the records' productType) of each product kind. */
    private static final Map<String, String> TYPES = new LinkedHashMap<String, String>();
    static {
        TYPES.put("hy", "1");
        TYPES.put("hq", "2");
        TYPES.put("zqzr", "3");
        TYPES.put("jrc", "4");
        TYPES.put("ylb", "5");
        TYPES.put("dyr", "6");
        TYPES.put("dyrTrans", "6");
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy年MM月");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    @Override
    public void register(Backend backend) {
        backend.on("/self/myinfo.lahtml", this::myInfo);
        backend.on("/self/investment.lahtml", this::investment);
        backend.on("/self/upload-headImg.lahtml", this::uploadHeadImage);
        backend.on("/self/headImg.lahtml", this::headImage);
        backend.on("/self/update-nickname.lahtml", this::updateNickname);
        backend.on("/self/send-old-phone-sms.lahtml", this::sendOldPhoneSms);
        backend.on("/self/check-cur-phone.lahtml", this::checkCurrentPhone);
        backend.on("/self/send-new-phone-sms.lahtml", this::sendNewPhoneSms);
        backend.on("/self/udp-login-phone.lahtml", this::updateLoginPhone);
        backend.on("/self/setmail.lahtml", call -> setMail(call, false));
        backend.on("/self/mailUdp.lahtml", call -> setMail(call, true));
        backend.on("/self/has-ylb.lahtml", this::hasYlb);
        backend.on("/self/investment-record.lahtml", this::investmentRecord);
        backend.on("/self/order-coupons.lahtml", this::orderCoupons);
        backend.on("/self/order-match-assets.lahtml", this::orderMatchAssets);
        backend.on("/self/asset-img.lahtml",
                call -> Reply.png(Png.placeholder(call.param("no", "asset"), 320, 440)));
        backend.on("/self/repayment-plan.lahtml", this::repaymentPlan);
        backend.on("/self/order-transferRecords.lahtml", this::orderTransferRecords);
        backend.on("/self/bill.lahtml", this::bills);
        backend.on("/self/fund-detail.lahtml", this::fundDetail);
        backend.on("/self/yesterday-earnings-detail.lahtml", this::earningsDetail);
        backend.on("/self/total-earning.lahtml", this::totalEarning);
        backend.on("/self/plan-earning.lahtml", this::planEarning);
        backend.on("/self/messages.lahtml", this::messages);
    }

    // ---- the overview ----

    private Reply myInfo(Call call) {
        State.User user = call.requireUser();
        List<State.Order> orders = paidOrders(call.state, user);
        LocalDate today = LocalDate.now();
        double investing = 0, planned = 0, earned = 0, owed = 0;
        int transferable = 0;
        for (State.Order o : orders) {
            earned += earned(o, today);
            if (!ENDED.equals(status(o, today))) {
                investing += o.amount;
                planned += interest(o) - earned(o, today);
                owed += o.amount + interest(o) - earned(o, today);
                if (canTransfer(o, today)) {
                    transferable++;
                }
            }
        }
        int coupons = 0;
        for (State.Coupon c : user.coupons) {
            if ("0".equals(c.status) && (c.endDate == null || c.endDate.compareTo(State.today()) >= 0)) {
                coupons++;
            }
        }
        int referred = 0;
        for (State.User u : call.state.users.values()) {
            if (user.phone.equals(u.recommender)) {
                referred++;
            }
        }
        boolean unread = false;
        for (State.Message m : user.messages) {
            unread |= !m.read;
        }
        String invested = Json.money(investing);
        // The 体验金 row (UserInfoFragment): the hint picks its line and button, the profit text fills
        // the line; the alert reminds of gold not yet used.
        State.ExpGold gold = user.expGold;
        boolean unused = gold != null && "0".equals(gold.status);
        String hint = gold == null ? ""
                : new String[] {"去体验", "未到期", "已过期", "已发放"}[Integer.parseInt(gold.status)];
        String profit = gold == null ? "" : unused ? String.format("%,d元", (long) gold.amount)
                : Json.money(gold.profit()) + "元";
        return Reply.ok(Json.obj(
                "auth", user.certified ? "已开户" : "未开户",
                "integration", String.valueOf(user.beans),
                "coupon", String.valueOf(coupons),
                "planEarning", Json.money(planned),
                "planNetEarning", Json.money(planned),
                "investment", invested,
                "plusEarning", "0.00",
                "totalEarning", Json.money(earned),
                "totalNetEarning", Json.money(earned),
                "totalEarningOrg", "0.00",
                "totalP2pEarning", Json.money(earned),
                "hasUnread", unread ? "1" : "0",
                "isSigned", user.rewards.signDays.contains(State.today()) ? "1" : "0",
                "todaySignGolas", "0",
                "hasMail", user.email == null ? "0" : "1",
                "mailAddress", user.email == null ? "" : user.email,
                "referCnt", String.valueOf(referred),
                "transferableCnt", String.valueOf(transferable),
                "curlevel", level(call.state, orders),
                "waitRepayment", owed > 0 ? Json.money(owed) : "0",
                "hasTradePassword", user.payPassword == null ? "0" : "1",
                "isBoundCard", user.card == null ? "0" : "1",
                "hasBillRecord", user.bills.isEmpty() ? "0" : "1",
                "hasInvestRecord", orders.isEmpty() ? "0" : "1",
                "hasP2pInvestRecord", orders.isEmpty() ? "0" : "1",
                "hasNetInvestRecord", orders.isEmpty() ? "0" : "1",
                "giftRecord", user.rewards.gifts.isEmpty() ? "0" : "1",
                "myCustId", user.id,
                "experienceAlertMsg", unused ? "您有" + profit + "体验金将于" + gold.validUntil + "到期，快去体验吧" : "",
                "experienceHintMsg", hint,
                "experienceProfitMsg", profit));
    }

    /** The member level (the seed's "rewardVip" levels) whose minimum the paid orders reach. */
    @SuppressWarnings("unchecked")
    private static String level(State state, List<State.Order> orders) {
        Map<String, Object> vip = (Map<String, Object>) state.seed.get("rewardVip");
        double invested = 0;
        for (State.Order o : orders) {
            invested += o.amount;
        }
        String level = "";
        for (Map<String, Object> l : (List<Map<String, Object>>) vip.get("levels")) {
            if (level.isEmpty() || invested >= ((Number) l.get("minInvest")).doubleValue()) {
                level = String.valueOf(l.get("level"));
            }
        }
        return level;
    }

    /** The money still invested, by kind, for the asset pie. */
    private Reply investment(Call call) {
        State.User user = call.requireUser();
        LocalDate today = LocalDate.now();
        Map<String, Double> sums = new LinkedHashMap<String, Double>();
        for (String key : new String[] {"hy", "hq", "ylb", "jrc", "dyr"}) {
            sums.put(key, 0.0);
        }
        double jrcProfit = 0, dyrTransfer = 0;
        boolean dyrRunning = false;
        for (State.Order o : paidOrders(call.state, user)) {
            if (ENDED.equals(status(o, today))) {
                continue;
            }
            String key = pieKey(o.product.kind);
            sums.put(key, sums.get(key) + o.amount);
            if ("jrc".equals(o.product.kind)) {
                jrcProfit += earned(o, today);
            }
            if ("dyr".equals(key)) {
                dyrRunning |= canTransfer(o, today);
                for (State.Transfer t : o.transfers) {
                    dyrTransfer += t.applyAmount - t.transferedAmount;
                }
            }
        }
        double sum = 0;
        for (double v : sums.values()) {
            sum += v;
        }
        return Reply.ok(Json.obj("sum", Json.money(sum), "hy", Json.money(sums.get("hy")),
                "hq", Json.money(sums.get("hq")), "ylb", Json.money(sums.get("ylb")),
                "jrc", Json.money(sums.get("jrc")), "dyr", Json.money(sums.get("dyr")),
                "jrcprofit", Json.money(jrcProfit), "dyrTransfer", Json.money(dyrTransfer),
                "ylbopen", call.state.products("ylb").isEmpty() ? "0" : "1",
                "dyropen", dyrRunning ? "1" : "0"));
    }

    /** The pie has five slices: transfer products count with 定易融. */
    private static String pieKey(String kind) {
        return kind.equals("zqzr") || kind.equals("dyrTrans") ? "dyr" : kind;
    }

    // ---- profile and security ----

    private Reply uploadHeadImage(Call call) {
        State.User user = call.requireUser();
        byte[] image = call.file("image");
        if (image == null || image.length == 0) {
            return Reply.fail("E0001", "请选择头像图片");
        }
        user.headImage = image;
        user.headImgPath = call.backend.url() + "/self/headImg.lahtml?id=" + user.id + "&v=" + call.state.nextId();
        return Reply.ok(user.headImgPath, "头像上传成功");
    }

    private Reply headImage(Call call) {
        for (State.User u : call.state.users.values()) {
            if (u.id.equals(call.param("id")) && u.headImage != null) {
                return Reply.png(u.headImage);
            }
        }
        return Reply.status(404, "Not Found");
    }

    private Reply updateNickname(Call call) {
        State.User user = call.requireUser();
        String name = call.param("nickName", "").trim();
        if (name.isEmpty()) {
            return Reply.fail("E0001", "昵称不能为空");
        }
        for (State.User u : call.state.users.values()) {
            if (u != user && name.equals(u.nickname)) {
                return Reply.fail("E0002", "该昵称已被使用");
            }
        }
        user.nickname = name;
        return Reply.ok(null, "昵称修改成功");
    }

    /** The image captcha check that leaves the code in place, for a step that another one follows. */
    private static boolean captchaMatches(Call call, String code) {
        String captcha = call.session().captcha;
        return captcha != null && captcha.equalsIgnoreCase(code);
    }

    private Reply sendOldPhoneSms(Call call) {
        State.User user = call.requireUser();
        if (!captchaMatches(call, call.param("imgAuthCode"))) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        if (!user.phone.equals(call.param("phone"))) {
            return Reply.fail("E0001", "原手机号不正确");
        }
        call.backend.sms.send(user.phone);
        return Reply.ok(null, "已发送");
    }

    private Reply checkCurrentPhone(Call call) {
        State.User user = call.requireUser();
        if (!AccountApi.checkCaptcha(call, call.param("imgAuthCode"))) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        if (!user.phone.equals(call.param("phone"))) {
            return Reply.fail("E0001", "原手机号不正确");
        }
        if (!call.backend.sms.check(user.phone, call.param("authCode"))) {
            return Reply.fail("E0003", "短信验证码错误");
        }
        call.session().values.put("checkedPhone", user.phone);
        return Reply.ok(null);
    }

    private Reply sendNewPhoneSms(Call call) {
        call.requireUser();
        String phone = call.param("phone", "");
        if (!captchaMatches(call, call.param("imgAuthCode"))) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail("E0001", "手机号格式不正确");
        }
        if (call.state.users.containsKey(phone)) {
            return Reply.fail("E0002", "该手机号已注册");
        }
        call.backend.sms.send(phone);
        return Reply.ok(null, "已发送");
    }

    /** The new login phone, after the old one was checked in this session (check-cur-phone). */
    private Reply updateLoginPhone(Call call) {
        State.User user = call.requireUser();
        String phone = call.param("newPhoneNo", "");
        if (!user.phone.equals(call.session().values.get("checkedPhone"))
                || !user.phone.equals(call.param("curPhone"))) {
            return Reply.fail("E0004", "请先验证原手机号");
        }
        if (!AccountApi.checkCaptcha(call, call.param("imgAuthCode"))) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail("E0001", "手机号格式不正确");
        }
        if (call.state.users.containsKey(phone)) {
            return Reply.fail("E0002", "该手机号已注册");
        }
        if (!call.backend.sms.check(phone, call.param("authCode"))) {
            return Reply.fail("E0003", "短信验证码错误");
        }
        call.state.users.remove(user.phone);
        user.phone = phone;
        call.state.users.put(phone, user);
        call.session().values.remove("checkedPhone");
        return Reply.ok(null, "手机号修改成功");
    }

    /** Binds (or, for mailUdp, changes) the email; data is the address the mail went to. */
    private Reply setMail(Call call, boolean change) {
        State.User user = call.requireUser();
        String address = call.param("address", "").trim();
        String code = call.param("authCode", "");
        if (code.isEmpty()) {
            return Reply.fail("E0182", "请输入图像验证码");
        }
        if (!AccountApi.checkCaptcha(call, code)) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        if (!EMAIL.matcher(address).matches()) {
            return Reply.fail("E0181", "邮箱格式错误");
        }
        if (change != (user.email != null)) {
            return Reply.fail("E0001", change ? "尚未绑定邮箱" : "已绑定邮箱");
        }
        user.email = address;
        return Reply.ok(address);
    }

    // ---- investment records ----

    private Reply hasYlb(Call call) {
        for (State.Order o : paidOrders(call.state, call.requireUser())) {
            if ("ylb".equals(o.product.kind)) {
                return Reply.ok("1");
            }
        }
        return Reply.ok("0");
    }

    /**
     * One page of the user's orders of a product type ("0" or none: all), status (statusType 0 all,
     * 1 待起息, 2 已起息, 3 已回款, 6 those that can be offered for transfer) and transfer state (transferOut 0 all, 1 not transferred out, 2
     * transferred out), sorted by one key: orderTime, billsMaturityDate or annualYield ("0"
     * descending, "1" ascending; newest first when none is given).
     */
    private Reply investmentRecord(Call call) {
        State.User user = call.requireUser();
        LocalDate today = LocalDate.now();
        String type = call.param("productType", "0");
        int statusType = call.intParam("statusType", 0);
        String transferOut = call.param("transferOut", "0");
        List<State.Order> list = new ArrayList<State.Order>();
        for (State.Order o : paidOrders(call.state, user)) {
            String status = status(o, today);
            if ((type.equals("0") || type.equals(TYPES.get(o.product.kind)))
                    && (statusType == 0 || (statusType == 6 ? canTransfer(o, today)
                            : status.equals(new String[] {"", WAITING, RUNNING, ENDED}[Math.min(statusType, 3)])))
                    && (transferOut.equals("0") || transferOut.equals(transferredOut(call.state, o) ? "2" : "1"))) {
                list.add(o);
            }
        }
        Comparator<State.Order> order;
        String direction;
        if (call.param("billsMaturityDate") != null) {
            order = Comparator.comparing(o -> maturity(o));
            direction = call.param("billsMaturityDate");
        } else if (call.param("annualYield") != null) {
            order = Comparator.comparingDouble(o -> o.product.rate);
            direction = call.param("annualYield");
        } else {
            order = Comparator.comparing(o -> placed(o));
            direction = call.param("orderTime", "0");
        }
        list.sort("1".equals(direction) ? order : order.reversed());
        List<Object> page = new ArrayList<Object>();
        for (State.Order o : Json.page(list, (call.intParam("page", 1) - 1) * PAGE_SIZE, PAGE_SIZE)) {
            page.add(record(call.state, o, today));
        }
        return Reply.ok(page);
    }

    private static Object record(State state, State.Order o, LocalDate today) {
        double paid = o.amount;
        for (State.Coupon c : o.coupons) {
            if ("1".equals(c.type)) {
                paid -= c.value;
            }
        }
        String maturity = maturity(o).format(DAY);
        return Json.obj(
                "productName", o.product.name,
                "productId", o.product.id,
                "productType", TYPES.get(o.product.kind),
                "orderNo", o.orderNo,
                "amount", Json.money(o.amount),
                "formattedAmount", Json.money(o.amount),
                "realPayAmount", Json.money(paid),
                "createTime", o.time,
                "formattedCreateTime", placed(o).format(DAY),
                "annualizedYield", String.valueOf(o.product.rate),
                "formattedAnnualizedYield", String.format("%.2f", o.product.rate),
                "startInterestDate", valueDate(o).format(DAY),
                "billsMaturityDate", maturity,
                "dueDate", maturity,
                "canOptDate", valueDate(o).format(DAY),
                "canNotOptDate", maturity(o).minusDays(1).format(DAY),
                "lastDealDate", maturity(o).minusDays(1).format(DAY),
                "orderDays", String.valueOf(o.product.term),
                "status", status(o, today),
                "earningsMoney", Json.money(interest(o)),
                "formattedEarningsMoney", Json.money(interest(o)),
                "useCoponCnt", String.valueOf(o.coupons.size()),
                "hasRedeem", transferredOut(state, o) ? "1" : "0",
                "hasChange", state.ylbChanges.containsKey(o.orderNo) ? "1" : "0",
                "canRedeem", canTransfer(o, today) ? "1" : "0",
                "transferId", 0,
                "transferCount", o.transfers.size(),
                "dyrTransferProductId", 0,
                "imgApp", "");
    }

    private Reply orderCoupons(Call call) {
        State.Order o = order(call);
        if (o == null) {
            return Reply.fail("E0001", "订单不存在");
        }
        List<Object> list = new ArrayList<Object>();
        for (State.Coupon c : o.coupons) {
            boolean cash = "1".equals(c.type);
            list.add(Json.obj("type", cash ? "现金券" : "加息券",
                    "denomination", cash ? String.valueOf(c.value) : String.format("%.1f", c.value),
                    "unit", cash ? "元" : "%"));
        }
        return Reply.ok(list);
    }

    /** The assets (seed "myAccount"/"matchAssets" by product) an order's money was matched with. */
    @SuppressWarnings("unchecked")
    private Reply orderMatchAssets(Call call) {
        State.Order o = order(call);
        if (o == null) {
            return Reply.fail("E0001", "订单不存在");
        }
        Map<String, Object> assets = (Map<String, Object>) ((Map<String, Object>) call.state.seed
                .get("myAccount")).get("matchAssets");
        List<Object> list = new ArrayList<Object>();
        Object numbers = assets.get(o.product.id);
        if (numbers != null) {
            for (Object no : (List<Object>) numbers) {
                list.add(Json.obj("assetsNo", no, "time", parse(o.time).format(MINUTE),
                        "scanItemsPath", call.backend.url() + "/self/asset-img.lahtml?no=" + no));
            }
        }
        return Reply.ok(list);
    }

    /**
     * The principal and interest paid back in a year (sumData by month, totals) or, with month, in
     * that month (the repayments, split into hy/hq "P2P" and the other "net" products).
     */
    private Reply repaymentPlan(Call call) {
        State.User user = call.requireUser();
        LocalDate today = LocalDate.now();
        int year = call.intParam("year", today.getYear());
        int month = call.intParam("month", 0);
        double money = 0, interest = 0, p2pMoney = 0, p2pInterest = 0;
        Map<String, Object> months = new LinkedHashMap<String, Object>();
        List<Object> p2p = new ArrayList<Object>();
        List<Object> net = new ArrayList<Object>();
        List<State.Order> orders = paidOrders(call.state, user);
        orders.sort(Comparator.comparing(o -> maturity(o)));
        for (State.Order o : orders) {
            LocalDate due = maturity(o);
            if (due.getYear() != year || (month != 0 && due.getMonthValue() != month)) {
                continue;
            }
            boolean isP2p = o.product.kind.equals("hy") || o.product.kind.equals("hq");
            money += o.amount;
            interest += interest(o);
            if (isP2p) {
                p2pMoney += o.amount;
                p2pInterest += interest(o);
            }
            String key = String.valueOf(due.getMonthValue());
            double[] sum = (double[]) months.get(key);
            if (sum == null) {
                months.put(key, sum = new double[2]);
            }
            sum[0] += o.amount;
            sum[1] += interest(o);
            (isP2p ? p2p : net).add(Json.obj("productName", o.product.name,
                    "fundStatus", due.isAfter(today) ? "0" : "1",
                    "money", Json.money(o.amount), "interest", Json.money(interest(o)),
                    "billsMaturityDate", due.format(DAY), "finalMaturityDate", due.format(DAY),
                    "dueDate", due.format(DAY)));
        }
        if (month != 0) {
            return Reply.ok(Json.obj("totalData", Json.obj("money", Json.money(money), "interest", Json.money(interest)),
                    "p2pRepaymentList", p2p, "netRepaymentList", net));
        }
        Map<String, Object> sumData = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : months.entrySet()) {
            double[] sum = (double[]) e.getValue();
            sumData.put(e.getKey(), Json.obj("money", Json.money(sum[0]), "interest", Json.money(sum[1])));
        }
        return Reply.ok(Json.obj("sumData", sumData, "totalData", Json.obj(
                "money", Json.money(money), "interest", Json.money(interest),
                "p2pMoney", Json.money(p2pMoney), "p2pInterest", Json.money(p2pInterest),
                "netMoney", Json.money(money - p2pMoney), "netInterest", Json.money(interest - p2pInterest))));
    }

    /**
     * The transfers applied for on one order, newest first; amount is what reached the user
     * (what has sold, less its share of the fee).
     */
    private Reply orderTransferRecords(Call call) {
        State.Order o = order(call);
        if (o == null) {
            return Reply.fail("E0001", "订单不存在");
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = o.transfers.size() - 1; i >= 0; i--) {
            State.Transfer t = o.transfers.get(i);
            list.add(Json.obj("id", t.id, "creatTimeStr", t.time,
                    "amount", Json.money(t.transferedAmount - t.fee * t.transferedAmount / t.applyAmount),
                    "transferedAmount", Json.money(t.transferedAmount), "fee", Json.money(t.fee),
                    "applyAmount", Json.money(t.applyAmount)));
        }
        return Reply.ok(list);
    }

    // ---- money records ----

    /** Bills of a type (0 all, 1 investments, 2 withdrawals, 3 recharges, 4 repaid at maturity). */
    private Reply bills(Call call) {
        int type = call.intParam("type", 0);
        List<Object> list = new ArrayList<Object>();
        for (State.Bill b : billPage(call, bill -> type == 0 || billKind(bill) == type)) {
            LocalDateTime time = parse(b.time);
            list.add(Json.obj("group", time.format(MONTH), "minusPlusFlag", b.amount < 0 ? "-" : "+",
                    "amount", Json.money(Math.abs(b.amount)), "memo", memo(b), "status", "成功",
                    "formattedInTime", time.format(MINUTE)));
        }
        return Reply.ok(list);
    }

    /** Money movements of a type (0 all, 1 in, 2 out). */
    private Reply fundDetail(Call call) {
        int type = call.intParam("type", 0);
        List<Object> list = new ArrayList<Object>();
        for (State.Bill b : billPage(call, bill -> type == 0 || (type == 1) == (bill.amount >= 0))) {
            list.add(Json.obj("memo", memo(b), "minusPlusFlag", b.amount < 0 ? "-" : "+",
                    "formattedAmount", Json.money(Math.abs(b.amount)),
                    "formattedInTime", parse(b.time).format(MINUTE)));
        }
        return Reply.ok(list);
    }

    /** One page of the user's bills that pass the filter, newest first, recent or (systemDiv=0) older. */
    private static List<State.Bill> billPage(Call call, Predicate<State.Bill> filter) {
        State.User user = call.requireUser();
        boolean history = "0".equals(call.param("systemDiv"));
        List<State.Bill> list = new ArrayList<State.Bill>();
        for (int i = user.bills.size() - 1; i >= 0; i--) {
            State.Bill b = user.bills.get(i);
            if (filter.test(b) && history == isHistory(b.time)) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparing((State.Bill b) -> parse(b.time)).reversed());
        return Json.page(list, (call.intParam("page", 1) - 1) * PAGE_SIZE, PAGE_SIZE);
    }

    /**
     * The bill list a bill's type belongs to, read from its words, English or Chinese: 1 invest
     * (投资), 2 withdraw (提现), 3 recharge (充值), 4 redeem / repay / maturity (赎回, 回款, 到期); 0 other.
     */
    static int billKind(State.Bill bill) {
        String type = bill.type == null ? "" : bill.type.toLowerCase();
        if (type.contains("withdraw") || type.contains("提现")) {
            return 2;
        }
        if (type.contains("recharge") || type.contains("充值")) {
            return 3;
        }
        if (type.contains("redeem") || type.contains("repay") || type.contains("matur")
                || type.contains("赎回") || type.contains("回款") || type.contains("到期")) {
            return 4;
        }
        if (type.contains("invest") || type.contains("投资")) {
            return 1;
        }
        return 0;
    }

    private static String memo(State.Bill bill) {
        if (bill.remark != null && !bill.remark.isEmpty()) {
            return bill.remark;
        }
        return new String[] {"其他", "投资", "提现", "充值", "到期回款"}[billKind(bill)];
    }

    /**
     * Earnings day by day (type 1 hy, 2 hq, 4 jrc, 5 ylb, 6 dyr; ten days a page, latest first) or,
     * for type 3, month by month over all products.
     */
    private Reply earningsDetail(Call call) {
        State.User user = call.requireUser();
        int type = call.intParam("type", 3);
        LocalDate today = LocalDate.now();
        List<State.Order> orders = new ArrayList<State.Order>();
        LocalDate first = today;
        for (State.Order o : paidOrders(call.state, user)) {
            if (type == 3 || String.valueOf(type).equals(TYPES.get(o.product.kind))) {
                orders.add(o);
                first = valueDate(o).isBefore(first) ? valueDate(o) : first;
            }
        }
        Map<String, double[]> days = new LinkedHashMap<String, double[]>();
        Map<String, String> groups = new LinkedHashMap<String, String>();
        for (LocalDate d = today.minusDays(1); !d.isBefore(first); d = d.minusDays(1)) {
            double profit = 0;
            for (State.Order o : orders) {
                if (!d.isBefore(valueDate(o)) && d.isBefore(maturity(o))) {
                    profit += daily(o);
                }
            }
            if (profit > 0) {
                String key = type == 3 ? d.getMonthValue() + "月" : d.format(DAY);
                String group = type == 3 ? d.getYear() + "年" : d.format(MONTH);
                double[] sum = days.get(group + key);
                if (sum == null) {
                    days.put(group + key, sum = new double[1]);
                    groups.put(group + key, group + "\n" + key);
                }
                sum[0] += profit;
            }
        }
        List<Object> daily = new ArrayList<Object>();
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            String[] groupAndDate = groups.get(e.getKey()).split("\n");
            daily.add(Json.obj("group", groupAndDate[0], "date", groupAndDate[1],
                    "profit", "+" + Json.money(e.getValue()[0])));
        }
        int page = type == 3 ? 1 : call.intParam("page", 1);
        return Reply.ok(Json.obj("daily", Json.page(daily, (page - 1) * PAGE_SIZE, type == 3 ? daily.size() : PAGE_SIZE)));
    }

    /** What the orders have earned so far, by kind. */
    private Reply totalEarning(Call call) {
        Map<String, Double> by = byKind(call, true);
        return Reply.ok(Json.obj("sum", Json.money(by.get("sum")), "netSum", Json.money(by.get("sum")),
                "bp", "0.00", "hq", Json.money(by.get("hq")), "jrc", Json.money(by.get("jrc")),
                "hy", Json.money(by.get("hy")), "ylb", Json.money(by.get("ylb")),
                "dyr", Json.money(by.get("dyr")), "ylbopen", call.state.products("ylb").isEmpty() ? "0" : "1"));
    }

    /** The interest the running orders have still to earn, by kind. */
    private Reply planEarning(Call call) {
        Map<String, Double> by = byKind(call, false);
        return Reply.ok(Json.obj("sum", Json.money(by.get("sum")), "netsum", Json.money(by.get("sum")),
                "bp", "0.00", "hq", Json.money(by.get("hq")), "jrc", Json.money(by.get("jrc")),
                "hy", Json.money(by.get("hy")), "ylb", Json.money(by.get("ylb")),
                "dyr", Json.money(by.get("dyr")), "ylbopen", call.state.products("ylb").isEmpty() ? "0" : "1"));
    }

    private static Map<String, Double> byKind(Call call, boolean earnedSoFar) {
        LocalDate today = LocalDate.now();
        Map<String, Double> by = new LinkedHashMap<String, Double>();
        for (String key : new String[] {"sum", "hy", "hq", "ylb", "jrc", "dyr"}) {
            by.put(key, 0.0);
        }
        for (State.Order o : paidOrders(call.state, call.requireUser())) {
            double value = earnedSoFar ? earned(o, today) : interest(o) - earned(o, today);
            by.put(pieKey(o.product.kind), by.get(pieKey(o.product.kind)) + value);
            by.put("sum", by.get("sum") + value);
        }
        return by;
    }

    // ---- messages ----

    /**
     * One page of messages of a type (0 all, 1 system, 2 activity, 3 public), newest first, recent
     * or (systemDiv=0) older; the messages sent are marked read.
     */
    private Reply messages(Call call) {
        State.User user = call.requireUser();
        String type = call.param("type", "0");
        boolean history = "0".equals(call.param("systemDiv"));
        List<State.Message> list = new ArrayList<State.Message>();
        for (int i = user.messages.size() - 1; i >= 0; i--) {
            State.Message m = user.messages.get(i);
            if ((type.equals("0") || type.equals(m.type)) && history == isHistory(m.time)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((State.Message m) -> parse(m.time)).reversed());
        List<Object> page = new ArrayList<Object>();
        for (State.Message m : Json.page(list, (call.intParam("page", 1) - 1) * PAGE_SIZE, PAGE_SIZE)) {
            m.read = true;
            String url = m.url == null ? "" : m.url;
            page.add(Json.obj("id", m.id, "type", m.type, "title", m.title, "content", m.content,
                    "createDate", parse(m.time).format(MINUTE), "imageName", "", "url", url,
                    "logo", "", "shortShareUrl", url));
        }
        return Reply.ok(page);
    }

    // ---- the orders' calendar and interest ----

    /** The user's paid orders, in the order they were made. */
    static List<State.Order> paidOrders(State state, State.User user) {
        List<State.Order> list = new ArrayList<State.Order>();
        for (State.Order o : state.orders) {
            if (o.user == user && "1".equals(o.status)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The caller's own order named by orderNo, or null. */
    private static State.Order order(Call call) {
        State.User user = call.requireUser();
        for (State.Order o : call.state.orders) {
            if (o.user == user && o.orderNo != null && o.orderNo.equals(call.param("orderNo"))) {
                return o;
            }
        }
        return null;
    }

    static LocalDateTime parse(String time) {
        try {
            return LocalDateTime.parse(time, TIME);
        } catch (RuntimeException e) {
            return LocalDate.parse(time.substring(0, 10), DAY).atStartOfDay();
        }
    }

    private static boolean isHistory(String time) {
        return parse(time).toLocalDate().isBefore(LocalDate.now().minusDays(HISTORY_DAYS));
    }

    static LocalDate placed(State.Order o) {
        return parse(o.time).toLocalDate();
    }

    /** Interest starts the day after the order. */
    static LocalDate valueDate(State.Order o) {
        return placed(o).plusDays(1);
    }

    static LocalDate maturity(State.Order o) {
        return valueDate(o).plusDays(o.product.term);
    }

    static String status(State.Order o, LocalDate today) {
        return today.isBefore(valueDate(o)) ? WAITING : today.isBefore(maturity(o)) ? RUNNING : ENDED;
    }

    static double daily(State.Order o) {
        return o.amount * o.product.rate / 100 / 365;
    }

    /** The interest of the whole term. */
    static double interest(State.Order o) {
        return daily(o) * o.product.term;
    }

    /** The interest of the days run before today. */
    static double earned(State.Order o, LocalDate today) {
        long days = ChronoUnit.DAYS.between(valueDate(o), today.isBefore(maturity(o)) ? today : maturity(o));
        return daily(o) * Math.max(days, 0);
    }

    /** A running 定易融 order can be offered for transfer. */
    private static boolean canTransfer(State.Order o, LocalDate today) {
        return "dyr".equals(o.product.kind) && RUNNING.equals(status(o, today));
    }

    /**
     * Whether all of an order that was applied for transfer has been taken, or (月利宝) its
     * transfer-out was applied for.
     */
    private static boolean transferredOut(State state, State.Order o) {
        if (state.ylbRedeems.containsKey(o.orderNo)) {
            return true;
        }
        for (State.Transfer t : o.transfers) {
            if (t.transferedAmount < t.applyAmount) {
                return false;
            }
        }
        return !o.transfers.isEmpty();
    }
}
