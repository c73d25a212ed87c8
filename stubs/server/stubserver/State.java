package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the backend knows, in memory: users and sessions, products from the seed, orders, money
 * movements, coupons and messages. Every handler runs under this object's lock.
 */
public final class State {

    public final Map<String, Object> seed;
    public final Map<String, Session> sessions = new HashMap<String, Session>();
    /** Users by phone. */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Products by id, in seed order. */
    public final Map<String, Product> products = new LinkedHashMap<String, Product>();
    public final List<Order> orders = new ArrayList<Order>();
    /** Opinions sent from the feedback screen, oldest first. */
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    /** 月利宝 instructions for maturity, by order number: the amount to pay out, the amount to change. */
    final Map<String, Double> ylbRedeems = new HashMap<String, Double>();
    final Map<String, TransferApi.Change> ylbChanges = new HashMap<String, TransferApi.Change>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    State(Map<String, Object> seed) {
        this.seed = seed;
        for (Map<String, Object> p : Seed.list(seed, "products")) {
            Product product = new Product();
            product.id = (String) p.get("id");
            product.kind = (String) p.get("kind");
            product.name = (String) p.get("name");
            product.rate = ((Number) p.get("rate")).doubleValue();
            product.term = ((Number) p.get("term")).intValue();
            product.minAmount = ((Number) p.get("minAmount")).doubleValue();
            product.unit = ((Number) p.get("unit")).doubleValue();
            product.total = ((Number) p.get("total")).doubleValue();
            product.remain = ((Number) p.get("remain")).doubleValue();
            product.status = (String) p.get("status");
            product.extra.putAll(p);
            products.put(product.id, product);
        }
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Registers a user with a phone and login password; the rest starts empty. */
    public User addUser(String phone, String password) {
        User user = new User();
        user.id = String.valueOf(nextId());
        user.phone = phone;
        user.password = password;
        user.registTime = now();
        users.put(phone, user);
        return user;
    }

    /** Gives the user the experience gold of the seed (what a new user receives), valid from today. */
    public ExpGold giveExpGold(User user) {
        Map<String, Object> terms = Seed.obj(seed, "experienceGold");
        ExpGold gold = new ExpGold();
        gold.amount = ((Number) terms.get("amount")).doubleValue();
        gold.rate = ((Number) terms.get("rate")).doubleValue();
        gold.days = ((Number) terms.get("days")).intValue();
        gold.validUntil = new SimpleDateFormat("yyyy-MM-dd").format(
                new Date(System.currentTimeMillis() + ((Number) terms.get("validDays")).longValue() * 86400000L));
        user.expGold = gold;
        return gold;
    }

    Session newSession() {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""));
        sessions.put(session.id, session);
        return session;
    }

    /** Products of one kind (hq, hy, dyr, ylb, jrc, zqzr, dyrTrans), in seed order. */
    public List<Product> products(String kind) {
        List<Product> list = new ArrayList<Product>();
        for (Product product : products.values()) {
            if (product.kind.equals(kind)) {
                list.add(product);
            }
        }
        return list;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A registered user and what belongs to them. */
    public static final class User {
        public String id;
        public String phone;
        public String password;
        public String payPassword;
        public String nickname;
        public String realName;
        public String idNo;
        public String email;
        /** The recommender's phone, or null. */
        public String recommender;
        public String registTime;
        /** Depository account opened and real name certified. */
        public boolean certified;
        /** The depository e-account's phone (the bank phone it was opened with); null before. */
        public String certificationPhone;
        public BankCard card;
        public double balance;
        public double frozen;
        public int beans;
        /** The experience gold given to the user, or null when they have none. */
        public ExpGold expGold;
        public boolean autoTenderSigned;
        public boolean autoTransferSigned;
        public boolean hasInvested;
        /** The uploaded head image (PNG) and the URL it is served at, or null. */
        public byte[] headImage;
        public String headImgPath;
        /** The lucky bag of the user's level was opened (/activity/sendLuckybagGift). */
        public boolean luckyBagOpened;
        /** The new-year bag of golden beans was opened (/activity/getIntegrationInfo). */
        public boolean newYearBagOpened;
        public final List<Bill> bills = new ArrayList<Bill>();
        public final List<Coupon> coupons = new ArrayList<Coupon>();
        public final List<Message> messages = new ArrayList<Message>();
        /** What the reward area keeps: bean movements, sign-ins, addresses, exchanges, invite awards. */
        public final RewardApi.Rewards rewards = new RewardApi.Rewards();

        /** Whether a recharge of the user's has gone through. */
        boolean recharged() {
            for (Bill b : bills) {
                if ("recharge".equals(b.type)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final class BankCard {
        /** The card's id, as the card screens send it back (bankCardId, cardId). */
        public String id;
        public String bankCode;
        public String bankName;
        public String cardNo;
        public String phone;
    }

    /** One product on sale; extra holds its seed entry as the lists and details show it. */
    public static final class Product {
        public String id;
        /** hq, hy, dyr, ylb, jrc, zqzr or dyrTrans. */
        public String kind;
        public String name;
        /** Yearly rate in percent. */
        public double rate;
        /** Term in days. */
        public int term;
        public double minAmount;
        public double unit;
        public double total;
        public double remain;
        /** "1" on sale, "2" sold out, "0" not yet on sale. */
        public String status;
        public final Map<String, Object> extra = new LinkedHashMap<String, Object>();
    }

    public static final class Order {
        public String orderNo;
        public User user;
        public Product product;
        public double amount;
        /** Coupons taken off the order. */
        public final List<Coupon> coupons = new ArrayList<Coupon>();
        /** "0" created, "1" paid. */
        public String status = "0";
        public String time = now();
        /** Why the payment failed (status "2"), or null. */
        public String failure;
        /** Transfers (debt transfer / transfer-out) applied for on this order, oldest first. */
        public final List<Transfer> transfers = new ArrayList<Transfer>();
    }

    /** One application to transfer (part of) an order to other investors. */
    public static final class Transfer {
        public String id;
        /** The amount applied for. */
        public double applyAmount;
        /** The part other investors have bought so far. */
        public double transferedAmount;
        public double fee;
        public String time = now();
    }

    /** One movement of a user's money (recharge, withdrawal, investment, redemption, reward...). */
    public static final class Bill {
        public String type;
        /** Positive in, negative out. */
        public double amount;
        public String remark;
        /** The order or trade number the movement belongs to, or null. */
        public String orderNo;
        public String time = now();
    }

    public static final class Coupon {
        public String id;
        /** "1" cash coupon (red packet), "2" rate coupon. */
        public String type;
        public double value;
        public double minInvest;
        /** "0" usable, "1" used, "2" expired. */
        public String status = "0";
        public String endDate;
        public String name;
        /** The shortest product term (days) it may be used on; 0 = any. */
        public int productLimitDays;
        /** Rate coupons: the largest amount it raises the rate of; 0 = no limit. */
        public double upper;
        /** May be used together with other such coupons of its type on one order. */
        public boolean multiple;
    }

    public static final class Message {
        public String id;
        /** "1" system, "2" activity, "3" public (the type /self/messages is asked for). */
        public String type;
        public String title;
        public String content;
        /** The page the message links to, or null. */
        public String url;
        public String time = now();
        public boolean read;
    }

    /** Experience gold: an amount the user may invest once for its profit (the amount stays the platform's). */
    public static final class ExpGold {
        public double amount;
        /** Yearly rate in percent. */
        public double rate;
        public int days;
        /** "0" unused, "1" invested, "2" expired unused, "3" invested and matured. */
        public String status = "0";
        /** Last day it may be invested, yyyy-MM-dd. */
        public String validUntil;
        /** When it was invested, or null. */
        public String investTime;

        /** The profit of its days at its rate. */
        double profit() {
            return amount * rate / 100 * days / 365;
        }
    }

    /** One opinion from the feedback screen: its text, the contact typed, the pictures sent. */
    public static final class Feedback {
        public String content;
        public String person;
        /** The logged-in user's phone, or null. */
        public String phone;
        /** Each picture's bytes, as image1 then image2. */
        public final List<byte[]> images = new ArrayList<byte[]>();
        public String time = now();
    }
}
