package stubserver;

import java.util.Random;

/** The account paths: image captcha, log in and out, the user's base info. */
final class AccountApi implements Backend.Api {

    /** Wrong passwords in a row after which login asks for the image captcha. */
    static final int FAILURES_BEFORE_CAPTCHA = 3;

    private final Random random = new Random();

    @Override
    public void register(Backend backend) {
        backend.on("/captcha.ahtml", this::captcha);
        backend.on("/kapcha.ljpg", this::captcha);
        backend.on("/login.lahtml", this::login);
        backend.on("/logout.lahtml", this::logout);
        backend.on("/self/baseinfo.lahtml", call -> Reply.ok(baseInfo(call.requireUser())));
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

    private Reply login(Call call) {
        Session session = call.session();
        Integer failures = (Integer) session.values.get("loginFailures");
        if (failures != null && failures >= FAILURES_BEFORE_CAPTCHA
                && !checkCaptcha(call, call.param("captcha"))) {
            return Reply.fail("E0007", "图片验证码错误");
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

    /** What /self/baseinfo answers: the keys its readers take (UserAccountBean.Data and others). */
    static Object baseInfo(State.User user) {
        boolean hasCard = user.card != null;
        return Json.obj(
                "phone", user.phone,
                "maskedPhone", mask(user.phone, 3, 4),
                "certificationPhone", user.phone,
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
                "hasAddress", "0",
                "receiptAddressCount", "0",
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
