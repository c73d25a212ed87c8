/*
 * Serves the reward paths from seed data and per-user state: register reads the seed sections,
 * builds the goods map with its stock, and binds each path, plus a placeholder image path for
 * every goods item, banner and activity. Most handlers start with me, which requires a login and
 * first settles any invite awards that are due, so beans and award lists are current before they
 * are read. In this file beans change through addBeans, which also puts a bean record at the front
 * of the list; sign-in, exchanges and invite settling all use it. An exchange runs refusal first,
 * then lowers the shared stock, puts the exchange first in the list and takes the beans. Sign-in
 * state is a sorted set of day strings, from which streak and makeUpDay count back from today.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * The reward paths: coupons by state, invite friends (QR, friends, their awards, gifts), golden
 * beans and the bean shop with its exchange records, delivery addresses, the daily sign-in,
 * membership level, privileges and growth tasks, and the activity area. Beans are
 * {@link State.User#beans}; the rest of a user's rewards live in {@link State.User#rewards}; the
 * shop's goods (with their stock), banners, levels and activities come from seed.json
 * ("rewardShop", "rewardSign", "rewardInvite", "rewardVip", "rewardActivities").
 */
public final class RewardApi implements Backend.Api {

    static final int PAGE_SIZE = 10;
    static final int ACTIVITY_PAGE_SIZE = 5;
    static final int MAX_ADDRESSES = 10;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
    private final Random random = new Random();
    private Map<String, Object> shop, sign, invite, vip;
    private List<Map<String, Object>> activities;
    private Backend backend;

    /** What one user got and did in the reward area. */
    public static final class Rewards {
        /** Bean movements, newest first. */
        public final List<BeanRecord> beanRecords = new ArrayList<BeanRecord>();
        /** Days signed in (or made up), "yyyy-MM-dd". */
        public final TreeSet<String> signDays = new TreeSet<String>();
        public final List<Address> addresses = new ArrayList<Address>();
        /** Shop exchanges, newest first. */
        public final List<Exchange> exchanges = new ArrayList<Exchange>();
        /** Invite awards, newest first. */
        public final List<Award> awards = new ArrayList<Award>();
        /** Gifts handed out by activities (invite awards, the long sign-in streak), newest first. */
        public final List<Gift> gifts = new ArrayList<Gift>();
        /** Invite awards already settled, "friendId:kind". */
        final Set<String> settled = new HashSet<String>();
    }

    public static final class BeanRecord {
        public String time;
        public String detail;
        public int amount;
        /** "sign", "bigSign", "exchange", "invite" or another area's word. */
        public String kind;
    }

    public static final class Address {
        public String id;
        public String name;
        public String phone;
        public String post;
        public String province;
        public String city;
        public String area;
        public String detailAddress;
        public boolean isDefault;
    }

    public static final class Exchange {
        public String goodsId;
        public String goodName;
        /** "1" virtual, "2" real. */
        public String goodType;
        public int count;
        public int beans;
        public String time;
        /** "1" done, "0" in progress; null for real goods (shipping). */
        public String rechargeStatus;
        /** Exchange codes or tracking numbers, comma-separated. */
        public String codes;
        /** Where it goes: the phone or card number, or the delivery address. */
        public String target;
    }

    public static final class Award {
        public String customerId;
        public String name;
        public String reason;
        public String detail;
        public String time;
    }

    public static final class Gift {
        public String activityName;
        public String giftDetail;
        public String statusName;
        public String createTime;
    }

    /** One item of the shop; stock goes down as it is exchanged. */
    static final class Goods {
        String id;
        String section;
        Map<String, Object> seed;
        int price;
        int stock;
        int limit;

        String text(String key) {
            Object value = seed.get(key);
            return value == null ? "" : value.toString();
        }
    }

    /** Adds (or with a negative amount takes) beans and keeps the movement in the bean records. */
    public static void addBeans(State.User user, int amount, String detail, String kind) {
        user.beans += amount;
        BeanRecord record = new BeanRecord();
        record.time = LocalDateTime.now().format(TIME);
        record.detail = detail;
        record.amount = amount;
        record.kind = kind;
        user.rewards.beanRecords.add(0, record);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(Backend backend) {
        Map<String, Object> seed = backend.state.seed;
        shop = (Map<String, Object>) seed.get("rewardShop");
        sign = (Map<String, Object>) seed.get("rewardSign");
        invite = (Map<String, Object>) seed.get("rewardInvite");
        vip = (Map<String, Object>) seed.get("rewardVip");
        activities = Seed.list(seed, "rewardActivities");
        this.backend = backend;
        for (Map<String, Object> g : (List<Map<String, Object>>) shop.get("goods")) {
            Goods item = new Goods();
            item.id = (String) g.get("id");
            item.section = (String) g.get("section");
            item.seed = g;
            item.price = num(g.get("exchangePrice"));
            item.stock = num(g.get("stock"));
            item.limit = num(g.get("exchangeUpperLimit"));
            goods.put(item.id, item);
            image(backend, "goods-" + item.id);
        }
        for (Map<String, Object> b : banners(shop)) {
            image(backend, (String) b.get("imageName"));
        }
        for (Map<String, Object> b : banners(sign)) {
            image(backend, (String) b.get("imageName"));
        }
        for (Map<String, Object> a : activities) {
            image(backend, (String) a.get("image"));
        }

        backend.on("/self/coupons-by-type.lahtml", this::coupons);

        backend.on("/self/recommend-info.lahtml", this::recommendInfo);
        backend.on("/self/referral-user-count.lahtml", call -> Reply.ok(friends(call.state, me(call)).size()));
        backend.on("/self/referral-user.lahtml", this::friendList);
        backend.on("/self/recommend-award.lahtml", this::awards);
        backend.on("/self/gifts.lahtml", this::gifts);

        backend.on("/self/integration-count.lahtml", this::beanCount);
        backend.on("/self/integrations.lahtml", this::beanRecords);
        backend.on("/exchange/banner.lahtml", call -> Reply.ok(bannerList(shop)));
        backend.on("/exchange/exchange-init.lahtml", this::shopInit);
        backend.on("/exchange/exchange-all-prds.lahtml", this::allGoods);
        backend.on("/exchange/exchange-goods-detail.lahtml", this::goodsDetail);
        backend.on("/exchange/detail-exchange-process.lahtml", this::checkExchange);
        backend.on("/exchange/confirm-exchange-init.lahtml", this::confirmInit);
        backend.on("/exchange/exchange-process.lahtml", this::exchange);
        backend.on("/exchange/record-list.lahtml", this::exchangeRecords);

        backend.on("/self/receipt-address-all.lahtml", call -> Reply.ok(addressList(me(call))));
        backend.on("/self/receipt-address-add.lahtml", call -> saveAddress(call, null));
        backend.on("/self/receipt-address-update.lahtml", this::updateAddress);
        backend.on("/self/receipt-address-delete.lahtml", this::deleteAddress);
        backend.on("/self/receipt-address-updateDefaultStatus.lahtml", this::defaultAddress);

        backend.on("/self/sign-info.lahtml", this::signInfo);
        backend.on("/self/sign.lahtml", this::signToday);
        backend.on("/self/rep-sign.lahtml", this::makeUpSign);
        backend.on("/self/getSignBanner.lahtml", call -> Reply.ok(bannerList(sign)));

        backend.on("/vip/membershipLevel.lahtml", this::membershipLevel);
        backend.on("/vip/myprivilege.lahtml", this::privileges);
        backend.on("/vip/grouthtask.lahtml", this::growthTasks);
        backend.on("/activity/activitys.lahtml", this::activityList);
    }

    /** The logged-in user, with invite awards that fell due settled first. */
    private State.User me(Call call) {
        State.User user = call.requireUser();
        settleInviteAwards(call.state, user);
        return user;
    }

    /** Placeholder art for one image name, served at /reward/img/NAME.png. */
    private void image(Backend backend, String name) {
        backend.on("/reward/img/" + name + ".png", call -> Reply.png(Png.placeholder(name, 320, 160)));
    }

    private String imageUrl(String name) {
        return backend.url() + "/reward/img/" + name + ".png";
    }

    private static int num(Object value) {
        return value == null ? 0 : ((Number) value).intValue();
    }

    private static int page(Call call) {
        return Math.max(1, call.intParam("page", 1));
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        return Json.page(all, (page - 1) * size, size);
    }

    private static String today() {
        return LocalDate.now().format(DAY);
    }

    // ---- coupons ----

    /** type "1" usable, "2" used, "3" expired; a usable coupon past its end date counts as expired. */
    private Reply coupons(Call call) {
        State.User user = me(call);
        String type = call.param("type", "1");
        List<Object> rows = new ArrayList<Object>();
        for (State.Coupon c : user.coupons) {
            String status = couponStatus(c);
            if ((type.equals("1") && status.equals("0")) || (type.equals("2") && status.equals("1"))
                    || (type.equals("3") && status.equals("2"))) {
                rows.add(couponRow(c, status));
            }
        }
        return Reply.ok(Json.obj("coupons", page(rows, page(call), PAGE_SIZE)));
    }

    static String couponStatus(State.Coupon c) {
        if (c.status.equals("0") && c.endDate != null && c.endDate.compareTo(today()) < 0) {
            return "2";
        }
        return c.status;
    }

    private static Object couponRow(State.Coupon c, String status) {
        boolean rate = "2".equals(c.type);
        String statusText = status.equals("1") ? "已使用" : status.equals("2") ? "已过期" : "未使用";
        String remaining = statusText;
        if (status.equals("0") && c.endDate != null) {
            long days = LocalDate.now().until(LocalDate.parse(c.endDate, DAY), java.time.temporal.ChronoUnit.DAYS);
            remaining = "剩余" + days + "天";
        }
        return Json.obj(
                "type", rate ? "加息券" : "1".equals(c.type) ? "现金券" : "本金券",
                "status", statusText,
                "denomination", rate ? trim(c.value) : Json.money(c.value),
                "source", c.name == null ? "" : c.name,
                "validity", c.endDate == null ? "长期有效" : "有效期至" + c.endDate,
                "productLimitDays", String.valueOf(c.productLimitDays),
                "daysRemaining", remaining,
                "limit", Json.money(c.minInvest),
                "upper", Json.money(c.upper));
    }

    private static String trim(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    // ---- invite friends ----

    /** Users who registered with this user's phone as their recommender, newest first. */
    static List<State.User> friends(State state, State.User me) {
        List<State.User> list = new ArrayList<State.User>();
        for (State.User u : state.users.values()) {
            if (me.phone.equals(u.recommender)) {
                list.add(0, u);
            }
        }
        return list;
    }

    /**
     * An invite earns beans when the friend registers, and again on the friend's first investment.
     * The awards are settled on the recommender's next reward request.
     */
    private void settleInviteAwards(State state, State.User me) {
        for (State.User friend : friends(state, me)) {
            settle(me, friend, "regist", "好友注册", num(invite.get("registAwardBeans")), friend.registTime);
            if (friend.hasInvested) {
                settle(me, friend, "invest", "好友首次投资", num(invite.get("investAwardBeans")), State.now());
            }
        }
    }

    private void settle(State.User me, State.User friend, String kind, String reason, int beans, String time) {
        if (!me.rewards.settled.add(friend.id + ":" + kind)) {
            return;
        }
        addBeans(me, beans, "邀请奖励：" + reason, "invite");
        Award award = new Award();
        award.customerId = friend.id;
        award.name = friendName(friend);
        award.reason = reason;
        award.detail = beans + "金豆";
        award.time = time;
        me.rewards.awards.add(0, award);
        gift(me, (String) invite.get("activityName"), beans + "金豆");
    }

    private static void gift(State.User user, String activity, String detail) {
        Gift gift = new Gift();
        gift.activityName = activity;
        gift.giftDetail = detail;
        gift.statusName = "已发放";
        gift.createTime = State.now();
        user.rewards.gifts.add(0, gift);
    }

    private static String friendName(State.User friend) {
        return friend.nickname != null && !friend.nickname.isEmpty() ? friend.nickname
                : AccountApi.mask(friend.phone, 3, 4);
    }

    /** The invite code is the user's phone, which the friend enters as recommender. */
    private Reply recommendInfo(Call call) {
        State.User user = me(call);
        String qrUrl = invite.get("registUrl") + user.phone;
        String qr = Base64.getEncoder().encodeToString(Png.qr(qrUrl, 200));
        return Reply.ok(Json.obj("code", user.phone, "qr", qr,
                "doc", Json.obj("activityName", invite.get("activityName"), "content", invite.get("content"),
                        "url", invite.get("url"), "qrUrl", qrUrl)));
    }

    private Reply friendList(Call call) {
        List<Object> rows = new ArrayList<Object>();
        for (State.User friend : friends(call.state, me(call))) {
            rows.add(Json.obj("customerId", Integer.valueOf(friend.id), "nickName", friendName(friend),
                    "headImage", "", "certificationTime", friend.registTime));
        }
        return Reply.ok(page(rows, page(call), PAGE_SIZE));
    }

    /** All invite awards, or with "cid" those one friend brought. */
    private Reply awards(Call call) {
        String cid = call.param("cid");
        List<Object> rows = new ArrayList<Object>();
        for (Award a : me(call).rewards.awards) {
            if (cid == null || cid.equals(a.customerId)) {
                rows.add(Json.obj("name", a.name, "reason", a.reason, "detail", a.detail, "time", a.time));
            }
        }
        return Reply.ok(page(rows, page(call), PAGE_SIZE));
    }

    private Reply gifts(Call call) {
        List<Object> rows = new ArrayList<Object>();
        for (Gift g : me(call).rewards.gifts) {
            rows.add(Json.obj("activityName", g.activityName, "giftDetail", g.giftDetail,
                    "statusName", g.statusName, "createTime", g.createTime));
        }
        return Reply.ok(page(rows, page(call), PAGE_SIZE));
    }

    // ---- golden beans ----

    /** type "0": the beans held; "1": all beans earned; "2": all beans spent. */
    private Reply beanCount(Call call) {
        State.User user = me(call);
        String type = call.param("type", "0");
        if (type.equals("0")) {
            return Reply.ok(String.valueOf(user.beans));
        }
        int sum = 0;
        for (BeanRecord r : user.rewards.beanRecords) {
            if (type.equals("1") ? r.amount > 0 : r.amount < 0) {
                sum += Math.abs(r.amount);
            }
        }
        return Reply.ok(String.valueOf(sum));
    }

    /** Bean movements, newest first, grouped by month; type "1" only earned, "2" only spent. */
    private Reply beanRecords(Call call) {
        State.User user = me(call);
        String type = call.param("type", "0");
        List<Object> rows = new ArrayList<Object>();
        for (BeanRecord r : user.rewards.beanRecords) {
            if (type.equals("0") || (type.equals("1") ? r.amount > 0 : r.amount < 0)) {
                rows.add(Json.obj("group", r.time.substring(0, 4) + "年" + r.time.substring(5, 7) + "月",
                        "detail", r.detail, "time", r.time.substring(5, 16),
                        "amount", r.amount > 0 ? "+" + r.amount : String.valueOf(r.amount)));
            }
        }
        return Reply.ok(page(rows, page(call), PAGE_SIZE));
    }

    // ---- the bean shop ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> banners(Map<String, Object> section) {
        return (List<Map<String, Object>>) section.get("banners");
    }

    private List<Object> bannerList(Map<String, Object> section) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> b : banners(section)) {
            Map<String, Object> row = Json.obj("imageName", imageUrl((String) b.get("imageName")),
                    "bannerName", b.get("bannerName"), "logo", imageUrl((String) b.get("imageName")),
                    "memo", b.get("memo"), "shortShareUrl", b.containsKey("shortShareUrl") ? b.get("shortShareUrl") : "",
                    "productNo", "", "url", b.get("url"));
            if (b.containsKey("appPage")) {
                row.put("appPage", b.get("appPage"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** isLogin "0" means logged in here (the shop reads it so). */
    private Reply shopInit(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Reply.ok(Json.obj("isLogin", "1", "integrationCount", "0"));
        }
        settleInviteAwards(call.state, user);
        return Reply.ok(Json.obj("isLogin", "0", "integrationCount", String.valueOf(user.beans)));
    }

    private Reply allGoods(Call call) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        String[][] sections = {{"dummy", "dummyGoods"}, {"real", "realGoods"}, {"coupon", "couponGoods"}};
        for (String[] section : sections) {
            List<Object> rows = new ArrayList<Object>();
            for (Goods g : goods.values()) {
                if (g.section.equals(section[0])) {
                    rows.add(Json.obj("id", g.id, "goodName", g.text("goodName"), "imgPath", imageUrl("goods-" + g.id),
                            "exchangePrice", String.valueOf(g.price), "stock", String.valueOf(g.stock)));
                }
            }
            if (!rows.isEmpty()) {
                data.put(section[1], rows);
            }
        }
        return Reply.ok(data);
    }

    private static int exchanged(State.User user, Goods g) {
        int count = 0;
        for (Exchange e : user.rewards.exchanges) {
            if (e.goodsId.equals(g.id)) {
                count += e.count;
            }
        }
        return count;
    }

    /** isLogin "1" means logged in here (the detail page reads it so). */
    private Reply goodsDetail(Call call) {
        Goods g = goods.get(call.param("goodsId"));
        if (g == null) {
            return Reply.fail("E0401", "商品不存在");
        }
        State.User user = call.user();
        if (user != null) {
            settleInviteAwards(call.state, user);
        }
        return Reply.ok(Json.obj("isLogin", user == null ? "0" : "1",
                "availableOtayoniiCount", String.valueOf(user == null ? 0 : user.beans),
                "goodsDetail", Json.obj("goodName", g.text("goodName"), "goodType", g.text("goodType"),
                        "imgPath", imageUrl("goods-" + g.id), "memo", g.text("memo"),
                        "exchangePrice", String.valueOf(g.price), "stock", String.valueOf(g.stock),
                        "exchangedCount", String.valueOf(user == null ? 0 : exchanged(user, g)),
                        "exchangeUpperLimit", String.valueOf(g.limit))));
    }

    /** Why this user may not take count of these goods now, or null when they may. */
    private static Reply refusal(State.User user, Goods g, int count) {
        if (g == null) {
            return Reply.fail("E0401", "商品不存在");
        }
        if (count < 1) {
            return Reply.fail("E0402", "兑换数量有误");
        }
        if (g.stock < count) {
            return Reply.fail("E0404", g.stock == 0 ? "商品已兑完" : "商品库存不足");
        }
        if (g.limit > 0 && exchanged(user, g) + count > g.limit) {
            return Reply.fail("E0407", "超过单人兑换上限");
        }
        if (user.beans < g.price * count) {
            return Reply.fail("E0405", "您的金豆不足");
        }
        return null;
    }

    private Reply checkExchange(Call call) {
        State.User user = me(call);
        Reply refused = refusal(user, goods.get(call.param("goodsId")), call.intParam("count", 1));
        return refused != null ? refused : Reply.ok(null);
    }

    private Reply confirmInit(Call call) {
        me(call);
        Goods g = goods.get(call.param("goodsId"));
        if (g == null) {
            return Reply.fail("E0401", "商品不存在");
        }
        return Reply.ok(Json.obj("goodDetail", Json.obj("goodName", g.text("goodName"),
                "goodType", g.text("goodType"), "goodCategory", g.text("goodCategory"))));
    }

    /**
     * Takes the beans and the stock and keeps the exchange. Virtual goods need the number they are
     * charged to (phone, Sinopec or PetroChina card) unless they go to the account (coupons, category
     * 1); real goods need a receiver, phone and address.
     */
    private Reply exchange(Call call) {
        State.User user = me(call);
        Goods g = goods.get(call.param("goodId"));
        int count = call.intParam("exchangeCount", 1);
        Reply refused = refusal(user, g, count);
        if (refused != null) {
            return refused;
        }
        Exchange e = new Exchange();
        String category = g.text("goodCategory");
        if (g.text("goodType").equals("2")) {
            String receiver = call.param("receiveUser", "");
            String phone = call.param("receivePhoneNo", "");
            String address = call.param("address", "");
            if (receiver.isEmpty() || address.isEmpty() || !phone.matches("1\\d{10}")) {
                return Reply.fail("E0408", "请选择收货地址");
            }
            e.target = receiver + " " + phone + " " + address + "(" + call.param("postCode", "") + ")";
            e.codes = "暂无物流信息";
        } else if (!category.equals("1")) {
            String number = call.param("prepaidPhoneNo", "");
            boolean ok = category.equals("5") ? number.matches("100011\\d{13}")
                    : category.equals("6") ? number.matches("9\\d{15}") : number.matches("1\\d{10}");
            if (!ok) {
                return Reply.fail("E0409", category.equals("5") || category.equals("6") ? "卡号错误" : "请输入正确的手机号");
            }
            e.target = number;
            e.rechargeStatus = "1";
            e.codes = category.equals("4") || category.equals("7") || category.equals("8") ? codes(count) : "";
        } else {
            e.rechargeStatus = "1";
            e.codes = "";
            for (int i = 0; i < count; i++) {
                user.coupons.add(coupon(call.state, g.seed, "金豆兑换"));
            }
        }
        g.stock -= count;
        e.goodsId = g.id;
        e.goodName = g.text("goodName");
        e.goodType = g.text("goodType");
        e.count = count;
        e.beans = g.price * count;
        e.time = LocalDateTime.now().format(TIME);
        user.rewards.exchanges.add(0, e);
        addBeans(user, -e.beans, "兑换" + e.goodName, "exchange");
        return Reply.ok(null, "兑换成功");
    }

    /** One card secret per item: "卡密-" and 16 digits. */
    private String codes(int count) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < count; i++) {
            codes.append(i == 0 ? "" : ",").append("卡密-");
            for (int d = 0; d < 16; d++) {
                codes.append(random.nextInt(10));
            }
        }
        return codes.toString();
    }

    /** A coupon as a seed entry describes it (a coupon good, a register red packet), from today. */
    static State.Coupon coupon(State state, Map<String, Object> seed, String name) {
        State.Coupon c = new State.Coupon();
        c.id = String.valueOf(state.nextId());
        c.type = (String) seed.get("couponType");
        c.value = ((Number) seed.get("couponValue")).doubleValue();
        c.minInvest = ((Number) seed.get("couponMinInvest")).doubleValue();
        c.productLimitDays = num(seed.get("couponProductDays"));
        c.upper = seed.get("couponUpper") == null ? 0 : ((Number) seed.get("couponUpper")).doubleValue();
        c.multiple = Boolean.TRUE.equals(seed.get("couponMultiple"));
        c.endDate = LocalDate.now().plusDays(num(seed.get("couponDays"))).format(DAY);
        c.name = name;
        return c;
    }

    /** type "0" all, "1" virtual, "2" real. */
    private Reply exchangeRecords(Call call) {
        String type = call.param("type", "0");
        List<Object> rows = new ArrayList<Object>();
        for (Exchange e : me(call).rewards.exchanges) {
            if (type.equals("0") || type.equals(e.goodType)) {
                Map<String, Object> row = Json.obj("goodName", e.goodName, "goodCategory", e.goodType,
                        "exchangeTimeStr", e.time, "exchangeAmount", String.valueOf(e.beans),
                        "exchangeCount", String.valueOf(e.count), "exchangeOrTrackingNo", e.codes);
                if (e.rechargeStatus != null) {
                    row.put("rechargeStatus", e.rechargeStatus);
                }
                rows.add(row);
            }
        }
        return Reply.ok(page(rows, page(call), PAGE_SIZE));
    }

    // ---- delivery addresses ----

    /** The default address first, then the others as they were added. */
    private static List<Object> addressList(State.User user) {
        List<Object> rows = new ArrayList<Object>();
        for (Address a : user.rewards.addresses) {
            Map<String, Object> row = Json.obj("id", a.id, "name", a.name, "phone", a.phone,
                    "province", a.province, "city", a.city, "area", a.area, "detailAddress", a.detailAddress,
                    "post", a.post, "defaultStatus", a.isDefault ? "1" : "0");
            if (a.isDefault) {
                rows.add(0, row);
            } else {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Address address(State.User user, String id) {
        for (Address a : user.rewards.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Reply updateAddress(Call call) {
        Address a = address(me(call), call.param("id", ""));
        return a == null ? Reply.fail("E0601", "收货地址不存在") : saveAddress(call, a);
    }

    /** Adds an address (a == null) or changes one; "defaultStatus" "1" makes it the only default. */
    private Reply saveAddress(Call call, Address a) {
        State.User user = me(call);
        String name = call.param("name", "").trim();
        String phone = call.param("phone", "");
        String post = call.param("post", "");
        String province = call.param("province", "");
        String city = call.param("city", "");
        String detail = call.param("detailAddress", "").trim();
        if (name.isEmpty() || detail.isEmpty() || province.isEmpty() || city.isEmpty()) {
            return Reply.fail("E0602", "请填写完整的收货地址");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("E0603", "请输入正确的手机号");
        }
        if (!post.matches("\\d{6}")) {
            return Reply.fail("E0604", "请输入正确的邮政编码");
        }
        if (a == null) {
            if (user.rewards.addresses.size() >= MAX_ADDRESSES) {
                return Reply.fail("E0605", "最多保存10条收货地址");
            }
            a = new Address();
            a.id = String.valueOf(call.state.nextId());
            user.rewards.addresses.add(a);
        }
        a.name = name;
        a.phone = phone;
        a.post = post;
        a.province = province;
        a.city = city;
        a.area = call.param("area", "");
        a.detailAddress = detail;
        if ("1".equals(call.param("defaultStatus"))) {
            makeDefault(user, a);
        } else {
            a.isDefault = false;
        }
        return Reply.ok(null, "保存成功");
    }

    private static void makeDefault(State.User user, Address chosen) {
        for (Address a : user.rewards.addresses) {
            a.isDefault = a == chosen;
        }
    }

    private Reply deleteAddress(Call call) {
        State.User user = me(call);
        Address a = address(user, call.param("id", ""));
        if (a == null) {
            return Reply.fail("E0601", "收货地址不存在");
        }
        user.rewards.addresses.remove(a);
        return Reply.ok(null, "已删除");
    }

    private Reply defaultAddress(Call call) {
        State.User user = me(call);
        Address a = address(user, call.param("id", ""));
        if (a == null) {
            return Reply.fail("E0601", "收货地址不存在");
        }
        makeDefault(user, a);
        return Reply.ok(null);
    }

    // ---- daily sign-in ----

    /** Days in a row signed up to today, or up to yesterday when today is not signed yet. */
    static int streak(Set<String> days) {
        LocalDate day = LocalDate.now();
        if (!days.contains(day.format(DAY))) {
            day = day.minusDays(1);
        }
        int count = 0;
        while (days.contains(day.format(DAY))) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }

    /**
     * The day that may be made up: the one missed just before the current run of days (yesterday
     * when there is no run), when the day before it was signed, so that making it up joins the two
     * runs. Null when there is none.
     */
    static String makeUpDay(Set<String> days) {
        LocalDate day = LocalDate.now();
        if (!days.contains(day.format(DAY))) {
            day = day.minusDays(1);
        }
        while (days.contains(day.format(DAY))) {
            day = day.minusDays(1);
        }
        return days.contains(day.minusDays(1).format(DAY)) ? day.format(DAY) : null;
    }

    private int todaySignBeans(State.User user) {
        int sum = 0;
        String today = today();
        for (BeanRecord r : user.rewards.beanRecords) {
            if (r.time.startsWith(today) && (r.kind.equals("sign") || r.kind.equals("bigSign"))) {
                sum += r.amount;
            }
        }
        return sum;
    }

    /** signType 0 not signed today, 1 signed, 3 signed and today completed a long streak. */
    private Reply signInfo(Call call) {
        State.User user = me(call);
        TreeSet<String> days = user.rewards.signDays;
        int streak = streak(days);
        int signType = 0;
        if (days.contains(today())) {
            signType = streak % num(sign.get("bigSignDays")) == 0 ? 3 : 1;
        }
        return Reply.ok(Json.obj("integrationCount", user.beans, "signDays", String.valueOf(streak),
                "signType", signType, "todayIntegration", todaySignBeans(user), "repSignDay", makeUpDay(days)));
    }

    /** Once a day: the day's beans, and the streak bonus on every bigSignDays-th day in a row. */
    private Reply signToday(Call call) {
        State.User user = me(call);
        TreeSet<String> days = user.rewards.signDays;
        if (days.contains(today())) {
            return Reply.fail("E0501", "今日已签到");
        }
        days.add(today());
        int streak = streak(days);
        int beans = num(sign.get("beans"));
        addBeans(user, beans, "签到奖励", "sign");
        boolean big = streak % num(sign.get("bigSignDays")) == 0;
        if (big) {
            int bonus = num(sign.get("bigSignBeans"));
            addBeans(user, bonus, "连续签到" + streak + "天奖励", "bigSign");
            gift(user, "连续签到", bonus + "金豆");
        }
        return Reply.ok(Json.obj("integration", todaySignBeans(user), "integrationCount", user.beans,
                "signDays", String.valueOf(streak), "isBigSign", big ? 1 : 0), "签到成功");
    }

    /** Makes up the missed day (no beans for it); the answer is the streak it gives. */
    private Reply makeUpSign(Call call) {
        State.User user = me(call);
        String day = makeUpDay(user.rewards.signDays);
        if (day == null) {
            return Reply.fail("E0502", "没有可补签的日期");
        }
        user.rewards.signDays.add(day);
        return Reply.ok(String.valueOf(streak(user.rewards.signDays)), "补签成功");
    }

    // ---- membership ----

    /** What the user has invested, in paid orders. */
    private static double invested(State state, State.User user) {
        double sum = 0;
        for (State.Order o : state.orders) {
            if (o.user == user && "1".equals(o.status)) {
                sum += o.amount;
            }
        }
        return sum;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> levels() {
        return (List<Map<String, Object>>) vip.get("levels");
    }

    /** The highest level whose minInvest the user's investments reach. */
    private int levelIndex(State state, State.User user) {
        double invested = invested(state, user);
        int index = 0;
        for (int i = 0; i < levels().size(); i++) {
            if (invested >= num(levels().get(i).get("minInvest"))) {
                index = i;
            }
        }
        return index;
    }

    private Reply membershipLevel(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Reply.ok(Json.obj("isLogin", false));
        }
        int index = levelIndex(call.state, user);
        String level = (String) levels().get(index).get("level");
        String subtitle;
        String condition;
        if (index + 1 < levels().size()) {
            int next = num(levels().get(index + 1).get("minInvest"));
            String nextLevel = (String) levels().get(index + 1).get("level");
            subtitle = "再投资" + Json.money(next - invested(call.state, user)) + "元即可升级为V" + nextLevel;
            condition = "累计投资满<font color='#fa5528'>" + next + "</font>元升级为V" + nextLevel;
        } else {
            subtitle = "您已是最高等级，尊享全部特权";
            condition = "累计投资满<font color='#fa5528'>" + num(levels().get(index).get("minInvest"))
                    + "</font>元即为V" + level;
        }
        return Reply.ok(Json.obj("isLogin", true, "isCertification", user.certified, "currentLevel", level,
                "subtitle", subtitle, "upgradecondition", condition));
    }

    private Reply privileges(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Reply.ok(Json.obj("isLogin", "0", "isCertification", false));
        }
        Map<String, Object> level = levels().get(levelIndex(call.state, user));
        Map<String, Object> data = Json.obj("isLogin", "1", "isCertification", user.certified);
        data.put("currentLevel", level.get("level"));
        for (String key : new String[] {"investBean", "birthdaygift", "upgradegift", "personalservice",
                "rateincreasegift", "transferrOutDsp", "healthCare"}) {
            data.put(key, level.get(key));
        }
        return Reply.ok(data);
    }

    /** The five growth tasks, each done or not by what the user's account shows. */
    @SuppressWarnings("unchecked")
    private Reply growthTasks(Call call) {
        State.User user = call.user();
        Map<String, Object> tasks = (Map<String, Object>) vip.get("tasks");
        boolean[] done = {user != null, user != null && user.certified, user != null && user.recharged(), false,
                user != null && user.hasInvested};
        String[] names = {"regist", "certification", "firstRecharge", "firstBindWx", "firstAppInvest"};
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> task = new LinkedHashMap<String, Object>((Map<String, Object>) tasks.get(names[i]));
            task.put("completed", done[i]);
            data.put(names[i], task);
        }
        return Reply.ok(data);
    }

    // ---- activity area ----

    /** The activities, newest first, five a page; one whose end day has passed has status "2". */
    private Reply activityList(Call call) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> a : activities) {
            String image = imageUrl((String) a.get("image"));
            rows.add(Json.obj("status", num(a.get("endInDays")) < 0 ? "2" : "1", "title", a.get("title"),
                    "desp", a.get("desp"), "image", image, "logo", image, "url", a.get("url"),
                    "shortShareUrl", a.get("shortShareUrl")));
        }
        return Reply.ok(page(rows, page(call), ACTIVITY_PAGE_SIZE));
    }
}
