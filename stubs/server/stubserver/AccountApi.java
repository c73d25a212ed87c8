package stubserver;

import java.util.Map;
import java.util.Random;

/**
 * The account paths: image captcha, register, log in and out, the user's base info, the login
 * password (check, change, reset by SMS).
 */
final class AccountApi implements Backend.Api {

    /** Wrong passwords in a row after which login asks for the image captcha. */
    static final int FAILURES_BEFORE_CAPTCHA = 3;

    private final Random random = new Random();

    @Override
    public void register(Backend backend) {
        backend.on("/captcha.ahtml", this::captcha);
        backend.on("/kapcha.ljpg", this::captcha);
        backend.on("/send-regist-sms.lahtml", this::sendRegistSms);
        backend.on("/regist-auth.lahtml", this::registAuth);
        backend.on("/regist.lahtml", this::regist);
        backend.on("/check-tel.lahtml", this::checkTel);
        backend.on("/login.lahtml", this::login);
        backend.on("/logout.lahtml", this::logout);
        backend.on("/self/baseinfo.lahtml", call -> Reply.ok(baseInfo(call.requireUser())));
        backend.on("/check-login-password.lahtml", this::checkLoginPassword);
        backend.on("/update-login-password.lahtml", this::updateLoginPassword);
        backend.on("/send-reset-login-password-sms.lahtml", this::sendResetSms);
        backend.on("/reset-login-password.lahtml", this::resetLoginPassword);
    }

    /** Draws a new 4-digit code, kept in the caller's session for the next check. */
    private Reply captcha(Call call) {
        Session session = call.session();
        session.captcha = String.format("%04d", random.nextInt(10000));
        return Reply.png(Png.captcha(session.captcha));
    }

    /** Whether the code matches the session's captcha (case-insensitive); a checked code is used up. */
    static boolean checkCaptcha(Call call, String code) {
        Session session = call.session();
        boolean ok = session.captcha != null && session.captcha.equalsIgnoreCase(code);
        session.captcha = null;
        return ok;
    }

    /** Register step: the image captcha passed, a new phone gets its SMS code. */
    private Reply sendRegistSms(Call call) {
        String phone = call.param("phone", "");
        if (!checkCaptcha(call, call.param("imgAuthCode"))) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        Reply refused = newPhoneRefused(call, phone);
        if (refused != null) {
            return refused;
        }
        call.backend.sms.send(phone);
        return Reply.ok(null, "短信验证码已发送");
    }

    /** The SMS code of the two-step register screen (Regist2Fragment), sent to a new phone. */
    private Reply registAuth(Call call) {
        String phone = call.param("phone", "");
        Reply refused = newPhoneRefused(call, phone);
        if (refused != null) {
            return refused;
        }
        call.backend.sms.send(phone);
        return Reply.ok(null, "短信验证码已发送");
    }

    private static Reply newPhoneRefused(Call call, String phone) {
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("E0005", "请输入正确的手机号码");
        }
        if (call.state.users.containsKey(phone)) {
            return Reply.fail("E0002", "该手机号已注册");
        }
        return null;
    }

    /** Registers the phone with the SMS code sent to it; the new user is logged in. */
    private Reply regist(Call call) {
        String phone = call.param("phone", "");
        String password = call.param("password", "");
        String recommender = call.param("recommender", "");
        Reply refused = newPhoneRefused(call, phone);
        if (refused != null) {
            return refused;
        }
        if (password.length() < 6 || password.length() > 16) {
            return Reply.fail("E0005", "密码须为6～16位");
        }
        if (!recommender.isEmpty() && !call.state.users.containsKey(recommender)) {
            return Reply.fail("E0006", "推荐人不存在");
        }
        if (!call.backend.sms.check(phone, call.param("authCode"))) {
            return Reply.fail("E0004", "短信验证码错误");
        }
        State.User user = call.state.addUser(phone, password);
        user.recommender = recommender.isEmpty() ? null : recommender;
        // A new user receives the experience gold and red packets that the register screen announces.
        call.state.giveExpGold(user);
        for (Map<String, Object> packet : Seed.list(call.state.seed, "registCoupons")) {
            user.coupons.add(RewardApi.coupon(call.state, packet, "注册红包"));
        }
        call.session().user = user;
        return Reply.ok(null, "注册成功");
    }

    /** Sends a new SMS code to a registered phone (the password reset screens' "resend"). */
    private Reply checkTel(Call call) {
        String phone = call.param("phone", "");
        if (!call.state.users.containsKey(phone)) {
            return Reply.fail("E0003", "该手机号未注册");
        }
        call.backend.sms.send(phone);
        return Reply.ok(null, "短信验证码已发送");
    }

    private Reply login(Call call) {
        Session session = call.session();
        Integer failures = (Integer) session.values.get("loginFailures");
        if (failures != null && failures >= FAILURES_BEFORE_CAPTCHA
                && !checkCaptcha(call, call.param("captcha"))) {
            return Reply.fail("E0007", "图片验证码错误", "1");
        }
        State.User user = call.state.users.get(call.param("username"));
        if (user == null || !user.password.equals(call.param("password"))) {
            int count = failures == null ? 1 : failures + 1;
            session.values.put("loginFailures", count);
            return Reply.fail("E0001", "手机号或密码错误", count >= FAILURES_BEFORE_CAPTCHA ? "1" : "0");
        }
        session.values.remove("loginFailures");
        session.user = user;
        return Reply.ok(null, "登录成功");
    }

    private Reply logout(Call call) {
        if (call.user() != null) {
            call.session().user = null;
        }
        return Reply.ok(null, "已退出");
    }

    /** The logged-in user's own login password (the gesture screens ask for it). */
    private Reply checkLoginPassword(Call call) {
        State.User user = call.requireUser();
        if (!user.password.equals(call.param("password"))) {
            return Reply.fail("E0001", "登录密码错误");
        }
        return Reply.ok(null, "验证成功");
    }

    private Reply updateLoginPassword(Call call) {
        State.User user = call.requireUser();
        String newPassword = call.param("newPassword", "");
        if (!user.password.equals(call.param("oldPassword"))) {
            return Reply.fail("E0001", "原登录密码错误");
        }
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            return Reply.fail("E0005", "新密码须为6～16位");
        }
        user.password = newPassword;
        return Reply.ok(null, "修改成功");
    }

    /** Reset step one: the image captcha passed, the registered phone gets its SMS code. */
    private Reply sendResetSms(Call call) {
        String phone = call.param("phone", "");
        if (!checkCaptcha(call, call.param("imgAuthCode"))) {
            return Reply.fail("E0007", "图片验证码错误");
        }
        if (!call.state.users.containsKey(phone)) {
            return Reply.fail("E0003", "该手机号未注册");
        }
        call.backend.sms.send(phone);
        return Reply.ok(null, "短信验证码已发送");
    }

    /** Sets a new login password for the phone that the SMS code was sent to. */
    private Reply resetLoginPassword(Call call) {
        String phone = call.param("phone", "");
        String newPassword = call.param("newPassword", "");
        State.User user = call.state.users.get(phone);
        if (user == null) {
            return Reply.fail("E0003", "该手机号未注册");
        }
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            return Reply.fail("E0005", "新密码须为6～16位");
        }
        if (!call.backend.sms.check(phone, call.param("inputAuthCode"))) {
            return Reply.fail("E0004", "短信验证码错误");
        }
        user.password = newPassword;
        return Reply.ok(null, "修改成功");
    }

    /** What /self/baseinfo answers: the keys its readers take (UserAccountBean.Data and others). */
    static Object baseInfo(State.User user) {
        boolean hasCard = user.card != null;
        return Json.obj(
                "phone", user.phone,
                "maskedPhone", mask(user.phone, 3, 4),
                "certificationPhone", user.certificationPhone == null ? user.phone : user.certificationPhone,
                "name", user.realName == null ? "" : user.realName,
                "nickName", user.nickname == null ? "" : user.nickname,
                "idNumber", user.idNo == null ? "" : mask(user.idNo, 4, 4),
                "email", user.email == null ? "" : user.email,
                "isEmailBind", user.email == null ? "0" : "1",
                "auth", user.certified ? "已开户" : "未开户",
                "isAuth", user.certified ? "1" : "0",
                "card", hasCard ? mask(user.card.cardNo, 4, 4) : "",
                "hasPassword", "1",
                "hasTradePassword", user.payPassword == null ? "0" : "1",
                "isNewUser", user.hasInvested ? "0" : "1",
                "autoSign", user.autoTenderSigned ? "已开启" : "未开启",
                "isAutoSign", user.autoTenderSigned ? "1" : "0",
                "autoTransferSign", user.autoTransferSigned ? "已开启" : "未开启",
                "isAutoTransferSign", user.autoTransferSigned ? "1" : "0",
                "headImgPath", user.headImgPath == null ? "" : user.headImgPath,
                "isWxBind", "0",
                "hasAddress", user.rewards.addresses.isEmpty() ? "0" : "1",
                "receiptAddressCount", String.valueOf(user.rewards.addresses.size()),
                "address", "",
                "refunding", "0",
                "inteval", "60",
                "riskResult", "",
                "latestLoginInfo", State.now());
    }

    /** Keeps the first and last characters, stars between: 138****0000. */
    static String mask(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder stars = new StringBuilder();
        for (int i = head; i < text.length() - tail; i++) {
            stars.append('*');
        }
        return text.substring(0, head) + stars + text.substring(text.length() - tail);
    }
}
