package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The start and home paths: the splash's start-page ad, the home tab's banners, notices,
 * activities, themes and recommended products, the user's account state, the maintenance status,
 * the update check and the two bag prompts of the main screen. The home data is the seed's "home"
 * entry; the images it names are placeholders served under /home/img/.
 */
final class HomeApi implements Backend.Api {

    /** The home list's row kind (ptdiv) of each product kind it shows. */
    private static final Map<String, Object> PTDIV = Json.obj("hy", "1", "hq", "2", "jrc", "4", "dyr", "6");

    @Override
    public void register(Backend backend) {
        for (Map.Entry<String, Object> image : Seed.obj(home(backend.state), "images").entrySet()) {
            List<?> size = (List<?>) image.getValue();
            byte[] png = Png.placeholder(image.getKey(), ((Number) size.get(0)).intValue(),
                    ((Number) size.get(1)).intValue());
            backend.on("/home/img/" + image.getKey() + ".png", call -> Reply.png(png));
        }
        backend.on("/home/startpage.lahtml", this::startPage);
        backend.on("/home/banners.lahtml", this::banners);
        backend.on("/home/customizeInfo.lahtml", this::customizeInfo);
        backend.on("/home/products.lahtml", this::products);
        backend.on("/maintenancestatus.lahtml", this::maintenance);
        backend.on("/appVersionInfo.lapp", this::version);
        backend.on("/activity/getCustLuckybagInfo.lahtml", this::luckyBagInfo);
        backend.on("/activity/sendLuckybagGift.lahtml", this::openLuckyBag);
        backend.on("/activity/getIntegrationFlg.lahtml", this::newYearBagFlag);
        backend.on("/activity/getIntegrationInfo.lahtml", this::openNewYearBag);
    }

    private Reply startPage(Call call) {
        Map<String, Object> page = Seed.obj(home(call.state), "startPage");
        if (page.get("image") == null) {
            return Reply.fail("E0404", "暂无启动页广告");
        }
        return Reply.ok(Json.obj("imageName", image(call, page.get("image")), "url", page.get("url"),
                "pageName", page.get("pageName")));
    }

    /** The banners of the asked type (3: the app's home), in seed order. */
    private Reply banners(Call call) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> b : Seed.list(home(call.state), "banners")) {
            if (call.param("type") == null || call.param("type").equals(b.get("type"))) {
                list.add(Json.obj("imageName", image(call, b.get("image")), "bannerName", b.get("name"),
                        "logo", image(call, b.get("image")), "memo", b.get("memo"), "url", b.get("url"),
                        "shortShareUrl", b.get("url"), "appPage", b.get("appPage"),
                        "productNo", b.get("productNo"), "productType", b.get("productType")));
            }
        }
        return Reply.ok(list);
    }

    /**
     * Notices, activities, themes and the pop-up ad; the unread and signed-today flags for a
     * logged-in user; transfers on sale.
     */
    private Reply customizeInfo(Call call) {
        Map<String, Object> home = home(call.state);
        List<Object> messages = new ArrayList<Object>();
        for (Map<String, Object> n : Seed.list(home, "notices")) {
            messages.add(Json.obj("id", n.get("id"), "title", n.get("title"), "summary", n.get("summary")));
        }
        List<Object> activities = new ArrayList<Object>();
        for (Map<String, Object> a : Seed.list(home, "activities")) {
            activities.add(Json.obj("title", a.get("title"), "desp", a.get("desp"),
                    "logo", image(call, a.get("image")), "url", a.get("url"), "shortShareUrl", a.get("url"),
                    "image", image(call, a.get("image"))));
        }
        List<Object> themes = new ArrayList<Object>();
        for (Map<String, Object> t : Seed.list(home, "themes")) {
            themes.add(Json.obj("title", t.get("title"), "image", image(call, t.get("image")),
                    "appPage", t.get("appPage"), "readFlg", "0", "url", t.get("url"),
                    "productType", t.get("productType"), "productNo", t.get("productNo")));
        }
        int transfers = 0;
        for (State.Product p : call.state.products("zqzr")) {
            if ("1".equals(p.status) && p.remain > 0) {
                transfers++;
            }
        }
        Map<String, Object> ad = Seed.obj(home, "advertise");
        return Reply.ok(InfoApi.withPushMessage(call, Json.obj("messages", messages, "activityList", activities, "themes", themes,
                "advertise", Json.obj("id", ad.get("id"), "title", ad.get("title"),
                        "image", image(call, ad.get("image")), "url", ad.get("url")),
                "hasUnreadMessage", hasUnread(call.user()) ? "1" : "0",
                "isSigned", signedToday(call.user()) ? "1" : "0",
                "transferProductCount", String.valueOf(transfers))));
    }

    /** The recommended products as the home list shows them, with what is left of each. */
    private Reply products(Call call) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> entry : Seed.list(home(call.state), "products")) {
            State.Product p = call.state.products.get((String) entry.get("id"));
            if (p == null || !PTDIV.containsKey(p.kind)) {
                continue;
            }
            boolean soldOut = "2".equals(p.status) || p.remain <= 0;
            String flag = soldOut ? ProductApi.SOLD_OUT : "0".equals(p.status) ? ProductApi.NOT_YET : ProductApi.ON_SALE;
            int progress = (int) ((p.total - p.remain) * 100 / p.total);
            list.add(Json.obj("id", p.id, "title", p.name, "type", entry.get("type"),
                    "rate", String.format("%.2f", p.rate), "subRate", "0", "days", String.valueOf(p.term),
                    "bank", field(p, entry, "bank"), "guaranteeType", field(p, entry, "guaranteeType"),
                    "tailedMarkMemo", field(p, entry, "tailedMarkMemo"), "ptdiv", PTDIV.get(p.kind),
                    "unit", String.valueOf((int) p.minAmount), "sellingFlag", flag,
                    "sellingFlagName", soldOut ? "售罄" : ProductApi.ON_SALE.equals(flag) ? "抢购中" : "待售",
                    "restAmount", Json.money(p.remain), "issueAmount", Json.money(p.total),
                    "progress", String.valueOf(progress)));
        }
        return Reply.ok(list);
    }

    /**
     * The user's account state: "auth" 已开户/未开户 and the unread flag. An opened account
     * without a trade password is refused, which the product detail reads as "set it first".
     */
    private Reply maintenance(Call call) {
        Map<String, Object> m = Seed.obj(home(call.state), "maintenance");
        return Reply.json(Json.obj("maintenance", m.get("status"), "message", m.get("message")));
    }

    /** The latest version on offer; the app compares it with its own. */
    private Reply version(Call call) {
        Map<String, Object> v = Seed.obj(home(call.state), "appVersion");
        return Reply.json(Json.obj("code", "SUCCESS", "message", "",
                "obj", Json.obj("version", String.valueOf(((Number) v.get("version")).intValue()), "url", v.get("url"))));
    }

    /** Status "0" while the bag of the user's level waits to be opened, "1" once it was. */
    private Reply luckyBagInfo(Call call) {
        State.User user = call.requireUser();
        return Reply.ok(Json.obj("status", user.luckyBagOpened ? "1" : "0",
                "custLevel", level(call.state, user).get("level")));
    }

    /** Opens the lucky bag once: a cash coupon of the level's value. */
    private Reply openLuckyBag(Call call) {
        State.User user = call.requireUser();
        if (user.luckyBagOpened) {
            return Reply.fail("E0001", "福袋已领取");
        }
        Map<String, Object> level = level(call.state, user);
        State.Coupon coupon = new State.Coupon();
        coupon.id = String.valueOf(call.state.nextId());
        coupon.type = "1";
        coupon.value = ((Number) level.get("coupon")).doubleValue();
        coupon.name = level.get("level") + "福袋红包";
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 30);
        coupon.endDate = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        user.coupons.add(coupon);
        user.luckyBagOpened = true;
        return Reply.ok(Json.obj("amount", Json.money(coupon.value), "level", level.get("level")));
    }

    /** "1" while the new-year bag waits to be opened, "0" once it was. */
    private Reply newYearBagFlag(Call call) {
        return Reply.ok(call.requireUser().newYearBagOpened ? "0" : "1");
    }

    /** Opens the new-year bag: its golden beans the first time (status "1"), then status "0". */
    private Reply openNewYearBag(Call call) {
        State.User user = call.requireUser();
        Map<String, Object> bag = Seed.obj(home(call.state), "newYearBag");
        int amount = ((Number) bag.get("amount")).intValue();
        String status = user.newYearBagOpened ? "0" : "1";
        if (!user.newYearBagOpened) {
            user.beans += amount;
            user.newYearBagOpened = true;
        }
        return Reply.ok(Json.obj("amount", String.valueOf(amount), "unit", bag.get("unit"), "status", status));
    }

    /** The highest level whose invested amount the user's paid orders reach. */
    private static Map<String, Object> level(State state, State.User user) {
        double invested = 0;
        for (State.Order order : state.orders) {
            if (order.user == user && "1".equals(order.status)) {
                invested += order.amount;
            }
        }
        Map<String, Object> level = null;
        for (Map<String, Object> l : Seed.list(home(state), "luckyBag")) {
            if (level == null || invested >= ((Number) l.get("invested")).doubleValue()) {
                level = l;
            }
        }
        return level;
    }

    static boolean signedToday(State.User user) {
        return user != null && user.rewards.signDays.contains(State.today());
    }

    static boolean hasUnread(State.User user) {
        if (user != null) {
            for (State.Message m : user.messages) {
                if (!m.read) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A product's own seed field, else the home entry's. */
    private static Object field(State.Product p, Map<String, Object> entry, String key) {
        Object value = p.extra.get(key);
        return value != null ? value : entry.get(key) != null ? entry.get(key) : "";
    }

    /** The full URL of a seed image, as the app loads it. */
    static String image(Call call, Object name) {
        return name == null ? "" : call.backend.url() + "/home/img/" + name + ".png";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> home(State state) {
        return (Map<String, Object>) state.seed.get("home");
    }
}
