/*
 * Registers the money and identity paths, and keeps four maps that later calls read back:
 * recharges, pending card bindings, trade-password page tickets and the depository's SMS answers.
 * Several flows take two calls, where the first hands out a ticket or answer that the second must
 * present: bindCard then bindCardConfirm, recharge without smsCode then rechargeConfirm,
 * resetPayPassword then payPasswordPage, and depositorySms before realNameAuth, changeAccountPhone
 * or an SMS recharge. Limits and fees come from the seed's moneyRules and moneyBanks, and a
 * missing number reads as 0. Withdrawal limits count bills of type "withdraw" by their day or
 * month prefix.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The money and identity paths: the depository account and real name, banks and the bank card,
 * recharge, withdrawal and the trade password. The bank and depository behind them is
 * the backend's gateway stand-in: it opens accounts, checks cards and moves money only when a test
 * has set it paying. Every SMS code goes through the backend's SMS outbox.
 */
final class MoneyApi implements Backend.Api {

    /** Recharges by outTradeNo. */
    private final Map<String, Recharge> recharges = new HashMap<String, Recharge>();
    /** Card bindings waiting for their SMS code, by ticket. */
    private final Map<String, Binding> bindings = new HashMap<String, Binding>();
    /** The depository's trade-password pages handed out, by ticket. */
    private final Map<String, State.User> passwordPages = new HashMap<String, State.User>();
    /** What the depository answered to the last SMS apply of a phone: {lastSrvAuthCode, smsSeq}. */
    private final Map<String, String[]> depositoryCodes = new HashMap<String, String[]>();

    @Override
    public void register(Backend backend) {
        backend.on("/get-support-banks.lahtml", this::supportBanks);
        backend.on("/getBankHitnMessage.lahtml", this::bankHint);
        backend.on("/banks.lahtml", call -> Reply.ok(bankList(call)));
        backend.on("/self/unitbankcodes.lahtml", this::branches);
        backend.on("/jx-sms-apply.lahtml", this::depositorySms);
        backend.on("/self/udp-authentication-phone.lahtml", this::changeAccountPhone);
        backend.on("/send-sms.lahtml", this::sendSms);
        backend.on("/realname-info.lahtml", this::realNameInfo);
        backend.on("/realname-auth.lahtml", this::realNameAuth);
        backend.on("/self/get-verifiedStatus.lahtml",
                call -> Reply.ok(call.requireUser().certified ? "1" : "0"));
        backend.on("/self/get-bankcard.lahtml", this::bankCard);
        backend.on("/self/synchronise-bankcard.lahtml", this::synchroniseCard);
        backend.on("/self/bind-bankcard.lahtml", this::bindCard);
        backend.on("/self/bind-bankcard-adv.lahtml", this::bindCardConfirm);
        backend.on("/self/unbind-bankcard.lahtml", this::unbindCard);
        backend.on("/self/unbind-bankcard-adv.lahtml", this::unbindCardBySms);
        backend.on("/self/recharge-info.lahtml", this::rechargeInfo);
        backend.on("/self/sdk-cp-auth.lahtml", this::cardAuth);
        backend.on("/self/recharge.lahtml", this::recharge);
        backend.on("/self/recharge-adv.lahtml", this::rechargeConfirm);
        backend.on("/self/recharge-res.lahtml", this::rechargeResult);
        backend.on("/self/withdraw-info.lahtml", this::withdrawInfo);
        backend.on("/self/withdraw.lahtml", this::withdraw);
        backend.on("/update-pay-password.lahtml", this::updatePayPassword);
        backend.on("/reset-pay-password-plus.lahtml", this::resetPayPassword);
        backend.on("/jx/set-pay-password.lahtml", this::payPasswordPage);
    }

    // ---- banks --------------------------------------------------------------------------

    private Reply supportBanks(Call call) {
        StringBuilder names = new StringBuilder();
        for (Map<String, Object> bank : Seed.list(call.state.seed, "moneyBanks")) {
            names.append(names.length() == 0 ? "" : "、").append(bank.get("bank"));
        }
        return Reply.ok("目前支持" + names + "的借记卡");
    }

    /** Checks a card number: refused when malformed or of no supported bank; data only for a bank hint. */
    private Reply bankHint(Call call) {
        String cardNo = call.param("cardNo");
        String problem = cardProblem(call, cardNo);
        if (problem != null) {
            return Reply.fail("E0201", problem);
        }
        Object hint = bankOf(call, cardNo).get("hint");
        if (hint != null) {
            return Reply.ok(hint);
        }
        return Reply.json(Json.obj("code", "SUCCESS", "message", "该卡可用"));
    }

    private static List<Object> bankList(Call call) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> bank : Seed.list(call.state.seed, "moneyBanks")) {
            list.add(Json.obj("id", number(bank, "id").intValue(), "bank", bank.get("bank"),
                    "bankCode", bank.get("bankCode"), "bankIcon", bank.get("bankIcon"),
                    "quickPayment", number(bank, "quickPayment").intValue(),
                    "maintainFlg", number(bank, "maintainFlg").intValue()));
        }
        return list;
    }

    /** The sub-branches of a bank in a city, as the branch picker lists them. */
    private Reply branches(Call call) {
        call.requireUser();
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> branch : Seed.list(call.state.seed, "moneyBranches")) {
            if (branch.get("bankCode").equals(call.param("bankCode"))
                    && branch.get("province").equals(call.param("province"))
                    && branch.get("city").equals(call.param("city"))) {
                list.add(Json.obj("unitedbankcode", branch.get("unitedbankcode"),
                        "branchbankname", branch.get("branchbankname")));
            }
        }
        return Reply.ok(list);
    }

    /** Null when the card number is well formed and of a supported bank, else why not. */
    private static String cardProblem(Call call, String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return "银行卡号格式不正确";
        }
        return bankOf(call, cardNo) == null ? "暂不支持该银行的银行卡" : null;
    }

    /** The supported bank whose card numbers start with one of its prefixes, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> bankOf(Call call, String cardNo) {
        for (Map<String, Object> bank : Seed.list(call.state.seed, "moneyBanks")) {
            for (String bin : (List<String>) bank.get("bins")) {
                if (cardNo.startsWith(bin)) {
                    return bank;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> bankOf(Call call, State.BankCard card) {
        for (Map<String, Object> bank : Seed.list(call.state.seed, "moneyBanks")) {
            if (bank.get("bankCode").equals(card.bankCode)) {
                return bank;
            }
        }
        return new HashMap<String, Object>();
    }

    private static State.BankCard newCard(Call call, String cardNo, String phone) {
        Map<String, Object> bank = bankOf(call, cardNo);
        State.BankCard card = new State.BankCard();
        card.id = String.valueOf(call.state.nextId());
        card.bankCode = (String) bank.get("bankCode");
        card.bankName = (String) bank.get("bank");
        card.cardNo = cardNo;
        card.phone = phone;
        return card;
    }

    // ---- SMS ----------------------------------------------------------------------------

    /**
     * The depository's SMS: a code to the phone; when none is given, to the e-account's, but the
     * trade password's (type 4) to the login phone that its screen shows (baseinfo's maskedPhone).
     */
    private Reply depositorySms(Call call) {
        State.User user = call.requireUser();
        String phone = call.param("phone", "4".equals(call.param("type")) ? user.phone : accountPhone(user));
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("E0206", "手机号格式不正确");
        }
        call.backend.sms.send(phone);
        String[] codes = {token(), token()};
        depositoryCodes.put(phone, codes);
        return Reply.ok(Json.obj("lastSrvAuthCode", codes[0], "smsSeq", codes[1]), "短信已发送");
    }

    private Reply sendSms(Call call) {
        call.requireUser();
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("E0206", "手机号格式不正确");
        }
        call.backend.sms.send(phone);
        return Reply.ok(null, "短信已发送");
    }

    /**
     * Whether code is the SMS last sent to phone through the depository, and the depository's
     * answer (index 0 lastSrvAuthCode, 1 smsSeq) matches the one given; a null answer is not checked.
     */
    private boolean depositoryCodeOk(Call call, String phone, int which, String answer, String code) {
        String[] codes = depositoryCodes.get(phone);
        if (codes == null || answer != null && !answer.equals(codes[which])) {
            return false;
        }
        return call.backend.sms.check(phone, code);
    }

    // ---- depository account and real name -------------------------------------------------

    private Reply realNameInfo(Call call) {
        State.User user = call.requireUser();
        return Reply.ok(Json.obj("name", user.certified ? user.realName : "",
                "no", user.certified ? user.idNo : ""));
    }

    /**
     * Opens the depository account: name and id number, and (from the account screen) the card,
     * its bank phone and the SMS code sent to it. The depository (gateway) has the last word.
     */
    private Reply realNameAuth(Call call) {
        State.User user = call.requireUser();
        if (user.certified) {
            return Reply.fail("E0202", "您已完成开户认证");
        }
        String name = call.param("fullName");
        String idNo = call.param("idNumber");
        if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return Reply.fail("E0203", "请输入真实姓名");
        }
        if (!validIdNumber(idNo)) {
            return Reply.fail("E0204", "身份证号码有误");
        }
        for (State.User other : call.state.users.values()) {
            if (other != user && idNo.equalsIgnoreCase(other.idNo)) {
                return Reply.fail("E0205", "该身份证号已开户");
            }
        }
        State.BankCard card = null;
        String cardNo = call.param("bankCardNo");
        if (cardNo != null) {
            String problem = cardProblem(call, cardNo);
            if (problem != null) {
                return Reply.fail("E0201", problem);
            }
            String phone = call.param("bankPhone", "");
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail("E0206", "银行预留手机号格式不正确");
            }
            if (!depositoryCodeOk(call, phone, 0, call.param("lastSrvAuthCode"), call.param("smsCode"))) {
                return Reply.fail("E9901", "短信验证码错误");
            }
            card = newCard(call, cardNo, phone);
        }
        if (!call.backend.gateway.pays()) {
            return Reply.fail("E0207", "存管银行未通过开户认证");
        }
        user.realName = name;
        user.idNo = idNo.toUpperCase();
        user.certified = true;
        user.certificationPhone = card != null ? card.phone : user.phone;
        if (card != null) {
            user.card = card;
        }
        return Reply.ok(null, "开户认证成功");
    }

    /** The depository e-account's phone changes to newPhoneNo, proved by the SMS code sent to it. */
    private Reply changeAccountPhone(Call call) {
        State.User user = call.requireUser();
        if (!user.certified) {
            return Reply.fail("E0213", "请先开户认证");
        }
        // The safety centre sends the login phone, the e-account screen the account's own.
        if (!accountPhone(user).equals(call.param("curPhone")) && !user.phone.equals(call.param("curPhone"))) {
            return Reply.fail("E0234", "原手机号不正确");
        }
        String phone = call.param("newPhoneNo", "");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("E0206", "手机号格式不正确");
        }
        if (!depositoryCodeOk(call, phone, 0, call.param("lastSrvAuthCode"), call.param("authCode"))) {
            return Reply.fail("E9901", "短信验证码错误");
        }
        user.certificationPhone = phone;
        return Reply.ok(null, "修改成功");
    }

    /** Where the depository sends the account's codes. */
    private static String accountPhone(State.User user) {
        return user.certificationPhone != null ? user.certificationPhone : user.phone;
    }

    /** 15 digits, or 17 digits and the check character of the national standard. */
    static boolean validIdNumber(String idNo) {
        if (idNo == null) {
            return false;
        }
        if (idNo.matches("\\d{15}")) {
            return true;
        }
        if (!idNo.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idNo.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    /** The depository e-account number, made from the user's id. */
    private static String eCardNumber(State.User user) {
        return user.certified ? "623059" + String.format("%013d", Long.parseLong(user.id)) : "";
    }

    // ---- bank card ------------------------------------------------------------------------

    private Reply bankCard(Call call) {
        State.User user = call.requireUser();
        Map<String, Object> data = Json.obj("eCardNumber", eCardNumber(user),
                "customerName", user.realName == null ? "" : user.realName);
        State.BankCard card = user.card;
        if (card != null) {
            Map<String, Object> bank = bankOf(call, card);
            data.put("card", Json.obj("id", card.id, "bankAccountNo", AccountApi.mask(card.cardNo, 4, 4),
                    "bankIcon", bank.get("bankIcon")));
            data.put("bankName", card.bankName);
            data.put("bankIcon", bank.get("bankIcon"));
            data.put("canQuickPay", number(bank, "quickPayment").intValue());
            data.put("maintainFlg", number(bank, "maintainFlg").intValue());
            data.put("signMoney", Json.money(number(bank, "singleLimit").doubleValue()));
            data.put("dayMoney", Json.money(number(bank, "dayLimit").doubleValue()));
        }
        return Reply.ok(data);
    }

    /** The card the depository holds for the user, as the card screen's sync reads it. */
    private Reply synchroniseCard(Call call) {
        State.User user = call.requireUser();
        State.BankCard card = user.card;
        return Reply.ok(Json.obj("cardId", card == null ? "0" : card.id,
                "bankAccountNo", card == null ? "" : AccountApi.mask(card.cardNo, 4, 4)), "同步成功");
    }

    /** Step one of binding: checks the card and sends the SMS code to the bank phone; data is the ticket. */
    private Reply bindCard(Call call) {
        State.User user = call.requireUser();
        if (!user.certified) {
            return Reply.fail("E0213", "请先开户认证");
        }
        if (user.card != null) {
            return Reply.fail("E0214", "已绑定银行卡，请先解绑");
        }
        String cardNo = call.param("bankAccountNo");
        String problem = cardProblem(call, cardNo);
        if (problem != null) {
            return Reply.fail("E0201", problem);
        }
        if (!bankOf(call, cardNo).get("bankCode").equals(call.param("bankCode"))) {
            return Reply.fail("E0215", "银行卡号与所选银行不符");
        }
        if (call.param("province", "").isEmpty() || call.param("city", "").isEmpty()) {
            return Reply.fail("E0216", "请选择开户省市");
        }
        String phone = call.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("E0206", "银行预留手机号格式不正确");
        }
        for (Iterator<Binding> it = bindings.values().iterator(); it.hasNext(); ) {
            if (it.next().user == user) {
                it.remove();
            }
        }
        Binding binding = new Binding();
        binding.user = user;
        binding.cardNo = cardNo;
        binding.phone = phone;
        String ticket = token();
        bindings.put(ticket, binding);
        call.backend.sms.send(phone);
        return Reply.ok(ticket, "验证码已发送");
    }

    private Reply bindCardConfirm(Call call) {
        State.User user = call.requireUser();
        Binding binding = bindings.get(call.param("ticket", ""));
        if (binding == null || binding.user != user) {
            return Reply.fail("E0217", "绑卡申请已失效，请重新获取验证码");
        }
        if (!call.backend.sms.check(binding.phone, call.param("validCode"))) {
            return Reply.fail("E9901", "短信验证码错误");
        }
        if (!call.backend.gateway.pays()) {
            return Reply.fail("E0218", "银行卡验证未通过");
        }
        bindings.remove(call.param("ticket"));
        user.card = newCard(call, binding.cardNo, binding.phone);
        return Reply.ok(null, "绑卡成功");
    }

    private Reply unbindCard(Call call) {
        State.User user = call.requireUser();
        String problem = unbindProblem(user, call.param("bankCardId"));
        if (problem != null) {
            return Reply.fail("E0211", problem);
        }
        String password = call.param("password");
        if (password != null && !password.equals(user.payPassword)) {
            return Reply.fail("E0224", "交易密码错误");
        }
        user.card = null;
        return Reply.ok(null, "解绑成功");
    }

    /** Unbinding confirmed by the SMS code sent to the card's phone. */
    private Reply unbindCardBySms(Call call) {
        State.User user = call.requireUser();
        String problem = unbindProblem(user, call.param("cardId"));
        if (problem != null) {
            return Reply.fail("E0211", problem);
        }
        if (!call.backend.sms.check(user.card.phone, call.param("validCode"))) {
            return Reply.fail("E9901", "短信验证码错误");
        }
        user.card = null;
        return Reply.ok(null, "解绑成功");
    }

    private static String unbindProblem(State.User user, String cardId) {
        if (user.card == null || !user.card.id.equals(cardId)) {
            return "未找到该银行卡";
        }
        if (user.balance > 0 || user.frozen > 0) {
            return "账户余额不为零，暂不能解绑";
        }
        return null;
    }

    // ---- recharge -------------------------------------------------------------------------

    private Reply rechargeInfo(Call call) {
        State.User user = call.requireUser();
        State.BankCard card = user.card;
        if (!user.certified || card == null) {
            return Reply.ok(null);
        }
        Map<String, Object> bank = bankOf(call, card);
        Map<String, Object> bankCard = Json.obj("phone", card.phone, "bankName", card.bankName,
                "bankAccountNo", card.cardNo.substring(card.cardNo.length() - 4), "bankIcon", bank.get("bankIcon"));
        if (bank.get("hint") != null) {
            bankCard.put("hintMsgOfBank", bank.get("hint"));
        }
        return Reply.ok(Json.obj("bankCard", bankCard));
    }

    /** What the card auth plugin is started with for a recharge of the amount (a recharge in progress). */
    private Reply cardAuth(Call call) {
        State.User user = call.requireUser();
        String problem = rechargeProblem(call, user);
        if (problem != null) {
            return Reply.fail("E0221", problem);
        }
        Recharge recharge = newRecharge(user, call.doubleParam("amount", 0));
        State.BankCard card = user.card;
        String[] fields = {recharge.outTradeNo, "PRD", "lc-app", card.cardNo, "01", user.idNo, user.realName,
                card.phone};
        return Reply.ok(Json.obj("outTradeNo", fields[0], "env", fields[1], "appSysId", fields[2],
                "cardNo", fields[3], "cerType", fields[4], "cerNo", fields[5], "cerName", fields[6],
                "cardMobile", fields[7], "sign", sha256(String.join("|", fields))));
    }

    /**
     * A recharge. With smsCode (the recharge screen) it completes at once against the depository's
     * SMS (smsSeq); without (the SMS step screen resending) it starts one: the code goes to the
     * card's phone and data is {ticket, outTradeNo} for /self/recharge-adv.
     */
    private Reply recharge(Call call) {
        State.User user = call.requireUser();
        String problem = rechargeProblem(call, user);
        if (problem != null) {
            return Reply.fail("E0221", problem);
        }
        double amount = call.doubleParam("amount", 0);
        if (call.param("smsCode") == null) {
            if (user.payPassword != null && !user.payPassword.equals(call.param("password"))) {
                return Reply.fail("E0224", "交易密码错误");
            }
            Recharge recharge = newRecharge(user, amount);
            call.backend.sms.send(user.card.phone);
            return Reply.ok(Json.obj("ticket", recharge.ticket, "outTradeNo", recharge.outTradeNo), "验证码已发送");
        }
        if (!depositoryCodeOk(call, user.card.phone, 1, call.param("smsSeq", ""), call.param("smsCode"))) {
            return Reply.fail("E9901", "短信验证码错误");
        }
        Recharge recharge = newRecharge(user, amount);
        return pay(call, recharge, "充值成功");
    }

    private Reply rechargeConfirm(Call call) {
        State.User user = call.requireUser();
        Recharge recharge = recharges.get(call.param("outTradeNo", ""));
        if (recharge == null || recharge.user != user || !recharge.ticket.equals(call.param("ticket"))
                || !"处理中".equals(recharge.status) || user.card == null) {
            return Reply.fail("E0225", "充值订单无效，请重新获取验证码");
        }
        if (!call.backend.sms.check(user.card.phone, call.param("authCode"))) {
            return Reply.fail("E9901", "短信验证码错误");
        }
        return pay(call, recharge, "资金已转入您的账户");
    }

    /** The bank debits the card (when the gateway pays) and the balance rises. */
    private static Reply pay(Call call, Recharge recharge, String message) {
        if (!call.backend.gateway.pays()) {
            recharge.status = "失败";
            return Reply.fail("E0223", "银行扣款未成功，请确认银行卡余额及支付授权");
        }
        recharge.status = "成功";
        State.User user = recharge.user;
        user.balance += recharge.amount;
        State.Bill bill = new State.Bill();
        bill.type = "recharge";
        bill.amount = recharge.amount;
        bill.remark = "充值";
        bill.orderNo = recharge.outTradeNo;
        user.bills.add(bill);
        return Reply.ok(Json.obj("outTradeNo", recharge.outTradeNo), message);
    }

    private Reply rechargeResult(Call call) {
        State.User user = call.requireUser();
        Recharge recharge = recharges.get(call.param("outTradeNo", ""));
        if (recharge == null || recharge.user != user) {
            return Reply.fail("E0226", "充值订单不存在");
        }
        return Reply.ok(Json.obj("Status", recharge.status, "amount", Json.money(recharge.amount)));
    }

    private static String rechargeProblem(Call call, State.User user) {
        if (!user.certified || user.card == null) {
            return "请先绑定银行卡";
        }
        double amount = call.doubleParam("amount", 0);
        if (amount < number(rules(call), "rechargeMin").doubleValue()) {
            return "充值金额不能低于" + Json.money(number(rules(call), "rechargeMin").doubleValue()) + "元";
        }
        if (amount > number(bankOf(call, user.card), "singleLimit").doubleValue()) {
            return "超出银行单笔充值限额";
        }
        return null;
    }

    private Recharge newRecharge(State.User user, double amount) {
        Recharge recharge = new Recharge();
        recharge.user = user;
        recharge.amount = amount;
        recharge.ticket = token();
        recharge.outTradeNo = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + token().substring(0, 6);
        recharges.put(recharge.outTradeNo, recharge);
        return recharge;
    }

    // ---- withdrawal -----------------------------------------------------------------------

    private Reply withdrawInfo(Call call) {
        State.User user = call.requireUser();
        Map<String, Object> rules = rules(call);
        State.BankCard card = user.card;
        Map<String, Object> cardData = null;
        if (user.certified && card != null) {
            Map<String, Object> bank = bankOf(call, card);
            cardData = Json.obj("bankName", card.bankName,
                    "bankAccountNo", card.cardNo.substring(card.cardNo.length() - 4), "bankIcon", bank.get("bankIcon"));
            if (bank.get("hint") != null) {
                cardData.put("hintMsgOfBank", bank.get("hint"));
            }
        }
        double limit = number(rules, "withdrawLimit").doubleValue();
        double dayLimit = number(rules, "withdrawDayLimit").doubleValue();
        return Reply.ok(Json.obj(
                "card", cardData,
                "fee", Json.obj("withdrawalFee", Json.money(number(rules, "withdrawFee").doubleValue()),
                        "isPlatformPay", String.valueOf(rules.get("platformPaysFee"))),
                "balance", Json.money(user.balance),
                "avaliable", Json.money(Math.max(0, user.balance - user.frozen)),
                "freeAmount", Json.money(freeAmount(call, user)),
                "limit", Json.money(limit),
                "dayLimit", Json.money(dayLimit),
                "remainder", Json.money(Math.max(0, dayLimit - withdrawnSince(user, State.today()))),
                "dayWithdrawCnt", String.valueOf(number(rules, "withdrawDayCount").intValue()),
                "limitTips", "单笔限额" + Json.money(limit) + "元，单日限额" + Json.money(dayLimit) + "元",
                "interval", "部分资金正在回款处理中，暂不可提现",
                "refunding", (int) user.frozen));
    }

    /**
     * A withdrawal of amount to the card, with the rules the withdraw screen shows: at most the
     * balance, the single and the daily limit, more than the fee; the fee is the flat fee below the
     * month's free amount (none when the platform pays it) and 0.2% of what exceeds it plus the flat
     * fee above. data is the result page (escaped HTML) with the expected arrival date.
     */
    private Reply withdraw(Call call) {
        State.User user = call.requireUser();
        Map<String, Object> rules = rules(call);
        if (!user.certified || user.card == null) {
            return Reply.fail("E0221", "请先绑定银行卡");
        }
        double amount = call.doubleParam("amount", 0);
        if (amount <= 0) {
            return Reply.fail("E0301", "请输入正确的提现金额");
        }
        if (amount > user.balance - user.frozen) {
            return Reply.fail("E0302", "输入金额超出账户余额");
        }
        if (amount > number(rules, "withdrawLimit").doubleValue()) {
            return Reply.fail("E0303", "输入金额超出单笔限额");
        }
        double today = withdrawnSince(user, State.today());
        if (amount > number(rules, "withdrawDayLimit").doubleValue() - today) {
            return Reply.fail("E0304", "输入金额超出日累计限额");
        }
        int count = 0;
        for (State.Bill bill : user.bills) {
            if ("withdraw".equals(bill.type) && bill.time.startsWith(State.today())) {
                count++;
            }
        }
        if (count >= number(rules, "withdrawDayCount").intValue()) {
            return Reply.fail("E0305", "今日提现次数已用完");
        }
        double free = freeAmount(call, user);
        double fee = number(rules, "withdrawFee").doubleValue();
        double deduct = 0;
        if (amount < free) {
            deduct = Boolean.TRUE.equals(rules.get("platformPaysFee")) ? 0 : fee;
        } else if (amount > free) {
            deduct = (amount - free) * 0.002 + fee;
        }
        deduct = new BigDecimal(deduct).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        if (amount - deduct < 0) {
            return Reply.fail("E0306", "提现金额小于等于手续费");
        }
        if (!call.backend.gateway.pays()) {
            return Reply.fail("E0307", "银行处理失败，请稍后再试");
        }
        user.balance -= amount;
        State.Bill bill = new State.Bill();
        bill.type = "withdraw";
        bill.amount = -amount;
        bill.remark = "提现（手续费" + Json.money(deduct) + "元）";
        user.bills.add(bill);
        String arrival = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        String page = "<html><body><p>提现申请已提交，等待银行处理</p><p>提现" + Json.money(amount) + "元，手续费"
                + Json.money(deduct) + "元，预计" + arrival + "到账，实际以银行到账为准</p></body></html>";
        return Reply.ok(page.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), "提现申请已提交");
    }

    /** What may still be withdrawn this month without the 0.2% charge. */
    private static double freeAmount(Call call, State.User user) {
        double monthly = number(rules(call), "freeWithdrawMonthly").doubleValue();
        return Math.max(0, monthly - withdrawnSince(user, State.today().substring(0, 7)));
    }

    /** The total withdrawn at times starting with the prefix (a day or a month). */
    private static double withdrawnSince(State.User user, String timePrefix) {
        double total = 0;
        for (State.Bill bill : user.bills) {
            if ("withdraw".equals(bill.type) && bill.time.startsWith(timePrefix)) {
                total -= bill.amount;
            }
        }
        return total;
    }

    // ---- trade password -------------------------------------------------------------------

    private Reply updatePayPassword(Call call) {
        State.User user = call.requireUser();
        if (user.payPassword == null) {
            return Reply.fail("E0230", "您还未设置交易密码");
        }
        if (!user.payPassword.equals(call.param("oldPassword"))) {
            return Reply.fail("E0231", "原交易密码错误");
        }
        String password = call.param("newPassword", "");
        if (password.length() < 6) {
            return Reply.fail("E0232", "交易密码至少6位");
        }
        user.payPassword = password;
        return Reply.ok(null, "修改成功");
    }

    /**
     * With newPassword: the reset by the SMS code sent to the user's phone. Without: the SMS code
     * (and the depository's lastSrvAuthCode) opens the depository's trade-password page, whose HTML
     * is data, escaped.
     */
    private Reply resetPayPassword(Call call) {
        State.User user = call.requireUser();
        String password = call.param("newPassword");
        if (password != null) {
            if (!user.phone.equals(call.param("phone"))) {
                return Reply.fail("E0233", "手机号与账户不符");
            }
            if (!call.backend.sms.check(user.phone, call.param("inputAuthCode"))) {
                return Reply.fail("E9901", "短信验证码错误");
            }
            if (password.length() < 6 || password.length() > 14) {
                return Reply.fail("E0232", "交易密码为6-14位");
            }
            user.payPassword = password;
            return Reply.ok(null, "交易密码已重置");
        }
        if (!user.certified) {
            return Reply.fail("E0213", "请先开户认证");
        }
        String answer = call.param("lastSrvAuthCode");
        boolean ok = answer == null ? call.backend.sms.check(user.phone, call.param("smsCode"))
                : depositoryCodeOk(call, user.phone, 0, answer, call.param("smsCode"));
        if (!ok) {
            return Reply.fail("E9901", "短信验证码错误");
        }
        String ticket = token();
        passwordPages.put(ticket, user);
        String page = "<html><body><form action=\"" + call.backend.url() + "/jx/set-pay-password.lahtml\" method=\"post\">"
                + "<input type=\"hidden\" name=\"ticket\" value=\"" + ticket + "\"/>"
                + "<p>交易密码</p><input type=\"password\" name=\"password\" maxlength=\"6\"/>"
                + "<p>确认交易密码</p><input type=\"password\" name=\"confirm\" maxlength=\"6\"/>"
                + "<button type=\"submit\">确定</button></form></body></html>";
        return Reply.ok(page.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;"));
    }

    /** The depository's trade-password page posting: 6 digits twice; it then goes to /callback/password. */
    private Reply payPasswordPage(Call call) {
        State.User user = passwordPages.get(call.param("ticket", ""));
        String password = call.param("password", "");
        String result;
        if (user == null) {
            result = "页面已失效，请重新操作";
        } else if (!password.matches("\\d{6}")) {
            result = "交易密码须为6位数字";
        } else if (!password.equals(call.param("confirm"))) {
            result = "两次输入的交易密码不一致";
        } else {
            passwordPages.remove(call.param("ticket"));
            user.payPassword = password;
            return Reply.text("text/html", "<html><body><p>交易密码设置成功</p><script>location.href='"
                    + call.backend.url() + "/callback/password?result=SUCCESS';</script></body></html>");
        }
        return Reply.text("text/html", "<html><body><p>" + result + "</p></body></html>");
    }

    // ---- helpers --------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static Map<String, Object> rules(Call call) {
        return (Map<String, Object>) call.state.seed.get("moneyRules");
    }

    private static Number number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? 0 : (Number) value;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A recharge: "处理中" until the bank answers, then "成功" or "失败". */
    private static final class Recharge {
        String outTradeNo;
        String ticket;
        State.User user;
        double amount;
        String status = "处理中";
    }

    private static final class Binding {
        State.User user;
        String cardNo;
        String phone;
    }
}
