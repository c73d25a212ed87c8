package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The product paths: the list of each kind (page by page, sold-out products last), each kind's
 * detail, a product's invest records, the assets behind the products, the proof images, the
 * recommend-reward lines and the asset info the buy buttons ask for. Everything is read from the
 * products of the seed and from the orders placed since (State.orders, Product.remain).
 */
final class ProductApi implements Backend.Api {

    /** Rows in one page of a list. */
    static final int PAGE_SIZE = 10;

    /** sellingFlag values the app tells apart. */
    static final String ON_SALE = "1", NOT_YET = "2", SOLD_OUT = "8";

    private static final long DAY = 24L * 3600 * 1000;

    @Override
    public void register(Backend backend) {
        // A product that opens later ("status" "0" with "opensIn" seconds) opens that long after
        // the backend came up.
        for (State.Product p : backend.state.products.values()) {
            if (p.extra.get("opensIn") != null) {
                p.extra.put("opensAt", System.currentTimeMillis()
                        + (long) (((Number) p.extra.get("opensIn")).doubleValue() * 1000));
            }
        }
        for (String kind : new String[] {"hq", "hy", "dyr", "ylb", "jrc", "dyrTrans"}) {
            backend.on("/product/" + kind + ".lahtml", call -> list(call, kind));
        }
        backend.on("/zqzr/products.lahtml", this::debtList);
        backend.on("/zqzr/transfering-prdcount.lahtml", this::transferCount);

        backend.on("/product/detail.lahtml", call -> detail(call, call.param("productId")));
        backend.on("/product/ylb-detail.lahtml", call -> detail(call, call.param("productId")));
        backend.on("/product/jrcDetail.lahtml", call -> detail(call, call.param("id")));
        backend.on("/product/dyrTrans-detail.lahtml", call -> detail(call, call.param("productId")));
        backend.on("/zqzr/detail.lahtml", this::debtDetail);

        backend.on("/product/orders.lahtml", call -> orders(call, call.param("productNo"), false));
        backend.on("/product/ylb-orders.lahtml", call -> orders(call, call.param("productNo"), false));
        backend.on("/product/jrc-orders.lahtml", call -> orders(call, call.param("productNo"), false));
        backend.on("/product/dyrTrans-orders.lahtml", call -> orders(call, call.param("productId"), false));
        backend.on("/zqzr/orders.lahtml", call -> orders(call, call.param("transferId"), false));
        backend.on("/dyr/queryCreditor.lahtml", call -> orders(call, call.param("productId"), true));

        backend.on("/product/assets.lahtml", call -> assets(call, false));
        backend.on("/product/current-asset.lahtml", call -> assets(call, true));
        backend.on("/product/project-certify.lahtml", this::certify);
        backend.on("/product/certify-image.lahtml", call -> Reply.png(Png.placeholder(
                call.param("productNo", "") + "/" + call.param("n", "0"), 320, 240)));
        backend.on("/getRecommendReward.lahtml", this::recommendReward);
        backend.on("/self/assetsinfo.lahtml", call -> assetsInfo(call, false));
        backend.on("/self/assetsinfoExt.lahtml", call -> assetsInfo(call, true));
    }

    /** One page of a kind's products: on sale and coming first, sold-out ones after them. */
    private Reply list(Call call, String kind) {
        List<Object> items = new ArrayList<Object>();
        for (State.Product p : Json.page(sorted(call.state.products(kind)),
                (call.intParam("page", 1) - 1) * PAGE_SIZE, PAGE_SIZE)) {
            items.add(view(call, p));
        }
        return Reply.ok(items);
    }

    /** The debt-transfer list (DebtBean); past its end the code is not SUCCESS, as its reader wants. */
    private Reply debtList(Call call) {
        int page = call.intParam("page", 1);
        List<Object> items = new ArrayList<Object>();
        for (State.Product p : Json.page(sorted(call.state.products("zqzr")),
                (page - 1) * PAGE_SIZE, PAGE_SIZE)) {
            items.add(Json.obj(
                    "id", p.id,
                    "productName", p.name,
                    "percent", String.format("%.2f", sold(p) / p.total),
                    "status", flag(p).equals(SOLD_OUT) ? "3" : "1",
                    "remainderAmount", Json.money(p.remain),
                    "curAnnualYield", Json.money(p.rate),
                    "remainderDays", String.valueOf(p.term)));
        }
        if (items.isEmpty() && page > 1) {
            return Reply.fail("E0100", "没有更多数据");
        }
        return Reply.ok(items);
    }

    /** Transfers still on sale, for the badge on the products tab. */
    private Reply transferCount(Call call) {
        int count = 0;
        for (State.Product p : call.state.products.values()) {
            if ((p.kind.equals("zqzr") || p.kind.equals("dyrTrans")) && flag(p).equals(ON_SALE)) {
                count++;
            }
        }
        return Reply.ok(Json.obj("allCnt", count));
    }

    /** A product's detail (DingqiProductInfoBean, TblDcProductModel, JinProductInfoBean). */
    private Reply detail(Call call, String id) {
        State.Product p = call.state.products.get(id);
        if (p == null) {
            return Reply.fail("E0404", "产品不存在");
        }
        State.User user = call.user();
        Map<String, Object> data = view(call, p);
        boolean newPlayer = "3".equals(data.get("type"));
        data.put("isLogined", user == null ? 0 : 1);
        data.put("isAuth", user != null && user.certified ? 1 : 0);
        data.put("isHasTradePwd", user != null && user.payPassword != null ? "1" : "0");
        data.put("noTradePwdTipMsg", user != null && user.payPassword == null
                ? "您还未设置交易密码，设置后即可投资" : "");
        data.put("invalidReason", newPlayer && user != null && user.hasInvested
                ? "新手专享产品仅限首次投资的用户购买" : "");
        // Only these kinds have an introduction page of their own; the others open their origin.
        data.put("hasIntroduce", p.kind.equals("hq") || p.kind.equals("hy") ? 1 : 0);
        if (p.kind.equals("dyrTrans")) {
            for (Map.Entry<String, Object> e : transfer(call, p).entrySet()) {
                data.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        data.put("showProblemFlg", "0");
        data.put("desc", "");
        return Reply.ok(data);
    }

    /** A debt transfer's detail (DebtDetailBean). */
    private Reply debtDetail(Call call) {
        State.Product p = call.state.products.get(call.param("transferId"));
        if (p == null || !p.kind.equals("zqzr")) {
            return Reply.fail("E0404", "转让产品不存在");
        }
        Map<String, Object> data = transfer(call, p);
        data.put("id", p.id);
        data.put("orderCount", String.valueOf(paidOrders(call.state, p).size()));
        return Reply.ok(data);
    }

    /** What a transfer's detail adds (DebtDetailBean): the transfer and the product it came from. */
    private static Map<String, Object> transfer(Call call, State.Product p) {
        State.Product origin = call.state.products.get(text(p, "originProductId", ""));
        long start = startsAt(p);
        return Json.obj(
                "productName", p.name,
                "prdId", origin == null ? "" : origin.id,
                "prdNo", origin == null ? "" : origin.id,
                "ptDiv", origin != null && origin.kind.equals("hy") ? "1" : "2",
                "curAnnualYield", Json.money(p.rate),
                "remainderDays", String.valueOf(p.term),
                "prdRemainderDays", String.valueOf(p.term),
                "prdAnnualYield", Json.money(origin == null ? p.rate : origin.rate),
                "amount", Json.money(p.total),
                "applyAmount", Json.money(number(p, "applyAmount", p.total)),
                "remainderAmount", Json.money(p.remain),
                "memo", new String[] {money0(p.minAmount) + "元起投", money0(p.unit) + "元递增"},
                "creatTimeStr", minute(start),
                "endTimeStr", minute(start + 7 * DAY),
                "billsMaturityDate", day(start + (7 + p.term) * DAY),
                "status", flag(p).equals(SOLD_OUT) ? "3" : "1",
                "percent", String.format("%.2f", sold(p) / p.total),
                "dateProgress", dateProgress(start, start + 7 * DAY, start + (7 + p.term) * DAY),
                "issuer", text(p, "issuer", ""),
                "issueAmount", money0(p.total),
                "billsDenomination", money0(p.total),
                "bankAcceptances", text(p, "bank", ""));
    }

    /** Paid orders of a product (or, for a creditor list, of the product it was split from). */
    private Reply orders(Call call, String id, boolean ofOrigin) {
        State.Product p = call.state.products.get(id);
        if (p != null && ofOrigin) {
            p = call.state.products.get(text(p, "originProductId", ""));
        }
        if (p == null) {
            return Reply.fail("E0404", "产品不存在");
        }
        List<State.Order> paid = paidOrders(call.state, p);
        List<State.Order> newestFirst = new ArrayList<State.Order>();
        for (int i = paid.size() - 1; i >= 0; i--) {
            newestFirst.add(paid.get(i));
        }
        List<Object> items = new ArrayList<Object>();
        for (State.Order o : Json.page(newestFirst, (call.intParam("page", 1) - 1) * PAGE_SIZE, PAGE_SIZE)) {
            Map<String, Object> row = Json.obj(
                    "phone", AccountApi.mask(o.user.phone, 3, 4),
                    "amount", Json.money(o.amount),
                    "time", o.time,
                    "status", "");
            if (ofOrigin) {
                // A creditor's part already passed on to others.
                row.put("redeemAmount", Json.money(o.amount - TransferApi.holding(o)));
            }
            items.add(row);
        }
        return Reply.ok(items);
    }

    /** The assets behind a kind (type 1 jrc, 2 ylb), from the seed; "current" ones only on request. */
    private Reply assets(Call call, boolean currentOnly) {
        String type = call.param("type", "");
        List<Object> items = new ArrayList<Object>();
        List<Map<String, Object>> seeded = Seed.list(call.state.seed, "productAssets");
        for (Map<String, Object> a : seeded == null ? new ArrayList<Map<String, Object>>() : seeded) {
            if (type.equals(a.get("type")) && (!currentOnly || Boolean.TRUE.equals(a.get("current")))) {
                items.add(Json.obj(
                        "assetsNo", a.get("assetsNo"),
                        "dspIssuer", a.get("issuer"),
                        "formattedIssueAmount",
                        String.format("%,.2f元", ((Number) a.get("issueAmount")).doubleValue())));
            }
        }
        return Reply.ok(items);
    }

    /** A product's proof images: one image a line of the seed's "certifyRemarks". */
    private Reply certify(Call call) {
        String productNo = call.param("productNo", "");
        if (call.state.products.get(productNo) == null) {
            return Reply.fail("E0404", "产品不存在");
        }
        List<Object> items = new ArrayList<Object>();
        @SuppressWarnings("unchecked")
        List<Object> remarks = (List<Object>) call.state.seed.get("certifyRemarks");
        for (int i = 0; remarks != null && i < remarks.size(); i++) {
            items.add(Json.obj(
                    "path", call.backend.url() + "/product/certify-image.lahtml?productNo=" + productNo
                            + "&n=" + i,
                    "remark", remarks.get(i)));
        }
        return Reply.ok(items);
    }

    /** One line for each user who came by a recommendation. */
    private Reply recommendReward(Call call) {
        List<Object> lines = new ArrayList<Object>();
        for (State.User u : call.state.users.values()) {
            if (u.recommender != null && !u.recommender.isEmpty()) {
                lines.add("恭喜" + AccountApi.mask(u.recommender, 3, 4) + "成功推荐了一位好友");
            }
        }
        return Reply.ok(lines);
    }

    /**
     * What the buy buttons and the home tab read: whether the depository account is open, whether
     * messages are unread and the user signed in today. The home tab takes any refusal of
     * assetsinfo as logged out, so every logged-in user gets SUCCESS there; only the new-player
     * form's assetsinfoExt (asked by no other screen) refuses a user without a trade password,
     * with the hint the buy buttons show for any refusal.
     */
    private Reply assetsInfo(Call call, boolean newPlayer) {
        State.User user = call.requireUser();
        if (newPlayer && user.payPassword == null) {
            // No "data" key: the buy buttons read a present one as an object before the code.
            return Reply.json(Json.obj("code", "E0010", "message", "请先设置交易密码"));
        }
        return Reply.ok(Json.obj(
                "auth", user.certified ? "已开户" : "未开户",
                "hasUnread", HomeApi.hasUnread(user) ? "1" : "0",
                "isSigned", HomeApi.signedToday(user) ? "1" : "0"));
    }

    /**
     * A product as the lists and details show it (ProductsBean, YLBBean, RRJBean and the detail
     * beans take the keys they know). Other areas may show products with it too.
     */
    static Map<String, Object> view(Call call, State.Product p) {
        String flag = flag(p);
        long start = startsAt(p);
        long end = start + 7 * DAY;
        long back = end + p.term * DAY;
        long expect = back + 3 * DAY;
        long countdown = flag.equals(NOT_YET) && p.extra.get("opensAt") != null
                ? Math.max(0, (startsAt(p) - System.currentTimeMillis()) / 1000) : 0;
        Map<String, Object> view = Json.obj(
                "id", p.id,
                "productNo", p.id,
                "title", p.name,
                "type", text(p, "type", "0"),
                "rate", Json.money(p.rate),
                "days", String.valueOf(p.term),
                "unit", money0(p.kind.equals("jrc") ? p.minAmount : p.unit),
                "startUnit", money0(p.minAmount),
                "ptdiv", ptdiv(p.kind),
                "bank", text(p, "bank", ""),
                "guaranteeType", text(p, "guaranteeType", ""),
                "issuer", text(p, "issuer", ""),
                "qualityGrade", text(p, "qualityGrade", ""),
                "tailedMarkMemo", text(p, "tailedMarkMemo", ""),
                "sellingFlag", flag,
                "sellingFlagName", flag.equals(ON_SALE) ? "在售" : flag.equals(NOT_YET) ? "待售" : "已售罄",
                "restAmount", money0(p.remain),
                "issueAmount", money0(p.total),
                "progress", String.valueOf(progress(p)),
                "orderCount", paidOrders(call.state, p).size(),
                "startTime", minute(start),
                "endTime", minute(end),
                "backTime", day(back),
                "expectTime", day(expect),
                "startInterestDay", day(end + DAY),
                "openDay", day(back),
                "dateProgress", dateProgress(start, end, back, expect),
                "saleCountdown", countdown,
                "hour", String.valueOf(countdown / 3600),
                "minute", String.valueOf(countdown / 60 % 60),
                "second", String.valueOf(countdown % 60),
                "memo", new String[] {money0(p.minAmount) + "元起投", money0(p.unit) + "元递增",
                        "到期还本付息"},
                "shortShareUrl", "https://m.finance.example/pageslc/product/product.html?productId=" + p.id,
                "scanItemsPath", call.backend.url() + "/product/certify-image.lahtml?productNo=" + p.id
                        + "&n=0");
        if (!p.kind.equals("jrc")) {
            // The daily product shows no extra rate; its detail hides the line when the key is absent.
            view.put("subRate", "0.00");
        }
        if (p.extra.get("originProductId") != null) {
            view.put("originProductId", text(p, "originProductId", ""));
        }
        if (p.extra.get("transferCycleDays") != null) {
            view.put("transferCycleDays", text(p, "transferCycleDays", ""));
            view.put("transferCycleDate", day(end + Math.round(number(p, "transferCycleDays", 0)) * DAY));
            view.put("transferFeeRate", text(p, "transferFeeRate", "0"));
        }
        return view;
    }

    /** "1" on sale, "2" not yet (seed status "0" until its opening time), "8" sold out. */
    static String flag(State.Product p) {
        if (p.remain <= 0 || "2".equals(p.status)) {
            return SOLD_OUT;
        }
        if ("0".equals(p.status)) {
            Object opensAt = p.extra.get("opensAt");
            if (opensAt == null || System.currentTimeMillis() < ((Number) opensAt).longValue()) {
                return NOT_YET;
            }
        }
        return ON_SALE;
    }

    /** The paid orders of a product, oldest first. */
    static List<State.Order> paidOrders(State state, State.Product p) {
        List<State.Order> paid = new ArrayList<State.Order>();
        for (State.Order o : state.orders) {
            if (o.product == p && "1".equals(o.status)) {
                paid.add(o);
            }
        }
        return paid;
    }

    /** The products in seed order, the sold-out ones moved behind the rest. */
    private static List<State.Product> sorted(List<State.Product> products) {
        List<State.Product> list = new ArrayList<State.Product>();
        for (State.Product p : products) {
            if (!flag(p).equals(SOLD_OUT)) {
                list.add(p);
            }
        }
        for (State.Product p : products) {
            if (flag(p).equals(SOLD_OUT)) {
                list.add(p);
            }
        }
        return list;
    }

    private static String ptdiv(String kind) {
        switch (kind) {
        case "hy":
            return "1";
        case "hq":
            return "2";
        case "dyr":
        case "dyrTrans":
            return "6";
        case "ylb":
            return "3";
        default:
            return "4";
        }
    }

    /** When the sale began (or begins): two days before the backend came up, or its opening time. */
    private static long startsAt(State.Product p) {
        Object opensAt = p.extra.get("opensAt");
        return opensAt != null ? ((Number) opensAt).longValue()
                : System.currentTimeMillis() - 2 * DAY;
    }

    private static double sold(State.Product p) {
        return p.total - Math.max(0, p.remain);
    }

    /** Sold share in whole percent; 100 only when nothing remains. */
    private static int progress(State.Product p) {
        int percent = (int) Math.floor(sold(p) * 100 / p.total);
        return p.remain > 0 ? Math.min(percent, 99) : 100;
    }

    /** "1" for each date already passed, "0" for those to come. */
    private static String[] dateProgress(long... dates) {
        String[] passed = new String[dates.length];
        long now = System.currentTimeMillis();
        for (int i = 0; i < dates.length; i++) {
            passed[i] = now >= dates[i] ? "1" : "0";
        }
        return passed;
    }

    private static String text(State.Product p, String key, String fallback) {
        Object value = p.extra.get(key);
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? fallback : String.valueOf(value);
    }

    private static double number(State.Product p, String key, double fallback) {
        Object value = p.extra.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    /** Whole yuan, no grouping: the app parses these with Integer.parseInt. */
    private static String money0(double amount) {
        return String.valueOf(Math.round(amount));
    }

    private static String minute(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
