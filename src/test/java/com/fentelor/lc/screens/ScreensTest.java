/*
 * Runs one Robolectric case per activity declared in the main manifest and checks that it starts,
 * stays open, draws something and holds every view with an id in the layout its source names. The
 * static block fills EXTRAS and LOGGED_IN before screens() runs. screens() scans the manifest,
 * builds one row of simple and full class name per activity, and checks that every EXTRAS key
 * names a listed activity. The runner builds one instance per row, and opensWithItsLayoutInflated
 * turns the stored pairs into intent extras, logs a user in when the screen needs one, starts the
 * screen and compares its window against the layout XML that layoutOf finds.
 */
package com.fentelor.lc.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;

import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.testing.AppTest;
import com.fentelor.lc.util.MyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every Activity of the manifest opens with the extras one of its callers puts (or, with no
 * caller, the extras it needs) and shows the layout it sets.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /**
     * Shared by every phone extra and by the login set up in the test, so the screens see the same
     * number everywhere.
     */
    private static final String PHONE = "13900000009";
    /**
     * Maps an activity's simple name to a flat array of alternating key and value. A screen with
     * no entry starts with no extras.
     */
    private static final Map<String, Object[]> EXTRAS = new HashMap<String, Object[]>();
    /**
     * Simple names of the screens that the test starts only after logging a user in.
     */
    private static final Set<String> LOGGED_IN = new HashSet<String>();

    /**
     * Stores the varargs as given, and a later call for the same screen replaces the earlier
     * pairs. Keys must be Strings and values Integer, Boolean or String, because those are the
     * only types the test puts. With an odd count, reading the last value runs past the array and
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void given(String screen, Object... extras) {
        EXTRAS.put(screen, extras);
    }

    static {
        // A logged-in user's screen; without one the first request is answered 401 and it leaves for the login screen.
        LOGGED_IN.add("UnlockGesturePasswordActivity");
        // Each trailing comment names the code the extras were copied from, or says "no caller"
        // when the extras were chosen to match what the screen reads. The Java type of a value
        // matters: 1 is stored as an int extra and "1" as a String, so each value must match the
        // getter the screen uses.
        given("AccountContractActivity", "where", 1, "isAuth", "未开户"); // UserInfo_UserAccount_Fragment
        given("ApplicationForTransferActivity", "order_no", "O1", "p_id", "P012"); // MyDebtLimitApplicationFragment
        given("AutoSignWebViewActivity", "contract_type", "1", "title", "自动投标"); // no caller
        given("AutoSign_MsmCode_Activity", "from", 1, "phone", PHONE); // AccountContractActivity
        given("AutonSignActivity", "phone", PHONE, "type", 0); // AccountContractActivity
        given("BoundCardActivity", "frommode", 1); // UserInfo_BoundCard_Fragment
        given("ChangeDealPswSmsActivity", "phone", PHONE); // SafeCenterActivity
        given("ChangeInvestActivity", "orderNo", "O1"); // InvestRecord_AllFragment
        given("CheckBillImgActivity", "name", "A1", "url", "/bill.png"); // InvestRecord_CheckAssets
        given("CheckHonnerImgActivity", "type", 0, "position", 0); // QualificationFragment
        given("ConfirmInvestActivity", "FragmentKey", 0, "proId", "P010", "pt", "0"); // Produce_Jinricheng_Fragment
        given("DebtTransferDetailActivity", "transfer_id", "P012", "isVisible", true); // InvestRecordOverFragment
        given("DebtTransferProInroActivity", "product_type", 2, "product_code", "P012", "product_money", "500000",
                "product_date", "2024-01-01", "product_enterprise", "某公司"); // no caller; product_money is parsed
        given("DyrApplicationForTransferActivity", "order_no", "O1"); // InvestRecordOverFragment
        given("DyrDebtListActivity", "productNo", "P014", "productId", "P014", "type", 6); // no caller
        given("DyrDebtTransferDetailActivity", "transfer_id", "P014", "productId", "P014"); // no caller
        given("DyrTransferRecord_Detail_Activity", "orderNo", "O1"); // MyDyrTransferRecord
        given("ExchangeRecordsActivity", "isFromGoldbean", true); // UserInfo_GoldenBean_Fragment
        given("ExpPayResultActivity", "invest_money", "10000", "invest_profit", "5.48", "invest_date", "2024-01-01"); // InvestExperienceActivity
        given("ExperienceMoneyActivity", "from", 0); // HomeFragment
        given("HomeActivityAreaActivity", "from", 1); // MyExpAmontActivity
        given("ImageSwitcherActivity", "img1", "/1.png", "img2", "/2.png", "fromeMode", 1); // FeedBackActivity
        given("InvestRecord_CheckAssets", "orderNo", "O1"); // InvestRecord_AllFragment
        given("Invest_MsmCode_Activity", "orderNo", "O1", "type", 1, "url", "/pay.lahtml", "phone", PHONE); // PayFragment
        given("JptVertifyCodeActivity", "title", "验证", "phone", PHONE); // no caller
        given("LoginActivity", "product", 1, "proId", "P006"); // Product_Detail_dingqi_Fragment
        given("ManageUserAddrActivity", "from_where", 1); // UserBaseInfoActivity
        given("ModifyPhoneAcitivity", "cur_phone", PHONE); // UserInfo_UserCount_Fragment
        given("MsmCode_Activity", "cid", "C1", "tid", "T1", "phone", PHONE, "type", "1"); // no caller
        given("NoticDetailActivity", "news_id", "1"); // no caller
        given("PayResultActivity", "state", 1, "type", 1, "orderNo", "O1"); // Invest_MsmCode_Activity
        given("ProductDetail_InvestRecordActivity", "productNo", "P006", "type", 3); // Product_Detail_dingqi_Fragment
        given("ProductDetail_ShowAssets_Activity", "type", 1, "is_from_detail", true); // RegularInvestFragment
        given("Product_Detail_Activity", "productId", "P006", "productName", "定盈融6期", "productType", 1,
                "isFrom", true); // InvestRecordOverFragment
        given("ProjectProveImageActivity", "productNo", "P006", "title", "项目证明"); // Product_Detail_dingqi_Fragment
        given("RechargeVertifyActivity", "ticket", "T1", "outTradeNo", "N1", "money", "100", "password", "123456",
                "phone", PHONE); // no caller
        given("Redeem_Ylb_Activity", "productName", "月利宝", "orderNo", "O1"); // Userinfo_AccountCertificationFragment
        given("Rrj_Product_Detail_Activity", "productId", "P010"); // RrjProductAdapter
        given("SafeCenterActivity", "user_phone", PHONE, "bind_phone", PHONE, "user_trade_pw", "0", "user_auth", "未开户"); // UserInfo_UserAccount_Fragment
        given("SelectBankActivity", "province", "北京", "city", "北京", "bankCode", "ICBC"); // Userinfo_AccountCertificationFragment
        given("SelectDeliveryAddrActivity", "has_addr", true); // ConfirmExchangeFragment
        given("SetEMailActivity", "adrr", "a@b.cn"); // UserBaseInfoActivity
        given("ShareWebviewActivity", "webview_title", "协议", "webview_share_title", "协议",
                "webview_share_url", "https://m.app.example/pageslc/security/registerAgreement.html?fromMode=a"); // SetEMailActivity
        given("ShopItemDetailActivity", "Goods_Id", "1", "is_real_goods", true); // RealItemAdapter
        given("SinaPay_Result_Activity", "no", "N1", "title", "充值", "date", "2024-01-01"); // AntoSignWebPageActivity
        given("SmsAuthSimplePageActivity", "title", "修改电子账户手机号", "url", "/self/udp-authentication-phone.lahtml",
                "phone", PHONE, "smsType", "3"); // SafeCenterActivity
        given("TransferDebtActivity", "t_id", "O1"); // MyDebtLimitTranseferRecord
        given("UserInfo_Detail_Activity", "FragmentKey", 1); // UserInfoFragment
        given("UserInfo_Earning_Details_Acitivity", "title", "今日成收益"); // UserInfo_AllEarn_Fragment (R.string.self_jinricheng)
        given("UserInfo_InvestRecord_Activity", "statusType", "0", "entertainment", 0, "isFrom", true); // UserInfo_Invest_Fragment
        given("UserInfo_InviteFrients_Activity", "InviteFrient_key", 0); // UserInfo_Invite_Friends_Fragment
        given("UserInfo_UserCount_Detail_Activity", "key", 1); // SafeCenterActivity (EDIT_PSW)
        given("UserPrivilegeActivity", "isFromVipPage", true); // UserLevelActivity
        given("VertifyCodeActivity", "vertify_phone", PHONE, "vertify_hint", "输入短信验证码成功后，表示同意进行债权转让",
                "order_no", "O1", "transfer_debt", "2000.0", "transfer_price", "1990.0"); // ApplicationForTransferActivity
        given("WebViewActivity", "title", "规则",
                "url", "https://m.coupon-site.example/pageslc/self/couponUseRule.html?fromMode=a"); // MyCouponsActivity
        given("Ylb_Product_Detail_Activity", "productId", "P008", "productName", "月利宝8期"); // YlbProductAdapter
        // The empty strings are put rather than left out, so each address field the screen reads
        // is present and reads "" instead of null.
        given("EditOrModifyAddrActivity", "from", 0, "addr_name", "", "addr_phone", "", "addr_postcode", "",
                "addr_details", "", "addr_province", "", "addr_city", "", "addr_area", "", "addr_status", "0",
                "from_where", 0); // ManageUserAddrActivity
        // Like every key here, this is a simple name, so the check in screens() requires a
        // manifest activity whose name ends in Initialize.
        given("Initialize", "authXml", "<CpPay></CpPay>"); // UserInfo_SetCash_Fragment
    }

    /**
     * The name pattern makes each case's display name the screen's simple name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() throws Exception {
        // The path is relative, so the tests must run with the module directory as the working
        // directory.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")),
                StandardCharsets.UTF_8);
        // Matches only when android:name is the first attribute after <activity, so an activity
        // declared with another attribute first yields no row.
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([\\w.]+)\"").matcher(manifest);
        List<Object[]> screens = new ArrayList<Object[]>();
        Set<String> names = new HashSet<String>();
        while (m.find()) {
            // Keeps the part after the last dot, so a.b.LoginActivity gives LoginActivity. A name
            // without a dot gives lastIndexOf -1 and keeps the whole name.
            String name = m.group(1).substring(m.group(1).lastIndexOf('.') + 1);
            // Simple names key EXTRAS and LOGGED_IN, so two activities sharing a simple name in
            // different packages fail here instead of sharing extras.
            assertTrue("listed twice: " + name, names.add(name));
            screens.add(new Object[] {name, m.group(1)});
        }
        // Catches a misspelled or removed screen in EXTRAS, which would otherwise start with no
        // extras without any notice.
        assertTrue("extras of no screen: " + EXTRAS.keySet(), names.containsAll(EXTRAS.keySet()));
        return screens;
    }

    private final String name;
    private final String className;

    /**
     * Called by the runner once per row of screens(), with the simple name first and the fully
     * qualified name second.
     */
    public ScreensTest(String name, String className) {
        this.name = name;
        this.className = className;
    }

    @Test
    public void opensWithItsLayoutInflated() throws Exception {
        // The login is set up before the screen starts, because its first requests already need
        // the session, and the stored phone is what the screen reads back.
        if (LOGGED_IN.contains(name)) {
            loggedIn(PHONE, "secret");
            MyConfig.putSharePre(JptApplication.ctx(), "commen", "phone", PHONE); // as the login screen keeps it
        }
        // asSubclass throws ClassCastException for a manifest entry that is not an Activity, which
        // fails only that case.
        Class<? extends Activity> screen = Class.forName(className).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A screen without an entry gets an empty array, and the loop puts nothing.
        Object[] extras = EXTRAS.getOrDefault(name, new Object[0]);
        // Walks the key and value pairs: with i at 0, 2, 4 the keys sit at those indexes and the
        // values at 1, 3, 5. The value's runtime type picks the cast, so a screen reading an int
        // or a boolean finds the boxed value and not its default. Any type other than Integer,
        // Boolean or String fails the String cast.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        Activity activity = start(screen, intent);
        requestsAnswered(); // the server's first answers arrive
        // A screen that finishes in onCreate, or on its first answers (for example over a missing
        // extra), fails here.
        assertFalse(name + " left at once", activity.isFinishing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // android.R.id.content is the frame that setContentView fills, so an empty frame means the
        // screen set no layout.
        assertTrue(name + " shows nothing", content.getChildCount() > 0);
        // Null means the class has no source under src/main/java, and the case ends once the
        // window is known to be non-empty.
        String layout = layoutOf(className);
        if (layout == null) {
            return; // a stand-in's screen of one view, set in code
        }
        // getIdentifier returns 0 for an unknown name, and getLayout(0) then throws
        // Resources.NotFoundException, which fails the case.
        int id = activity.getResources().getIdentifier(layout, "layout", activity.getPackageName());
        XmlResourceParser parser = activity.getResources().getLayout(id);
        List<String> missing = new ArrayList<String>();
        // Walks the compiled layout XML up to END_DOCUMENT. Only START_TAG events are read for
        // android:id; every other event gives 0 and is skipped.
        for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            int viewId = event == XmlResourceParser.START_TAG
                    ? parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0) : 0;
            // Looks each id up in the whole window and collects the names of absent ids instead of
            // stopping, so one failure reports them all.
            if (viewId != 0 && activity.findViewById(viewId) == null) {
                missing.add(activity.getResources().getResourceEntryName(viewId));
            }
        }
        // Comparing against an empty list puts every missing name into the failure message.
        assertEquals(name + ": views of " + layout + " not in the window", new ArrayList<String>(), missing);
    }

    /** The layout that the screen's source sets, by @ContentView or setContentView. */
    private static String layoutOf(String className) throws Exception {
        // Maps the class name to its .java path, so a.b.C becomes src/main/java/a/b/C.java, and
        // returns null when that file does not exist.
        Path source = Paths.get("src/main/java", className.replace('.', '/') + ".java");
        if (!Files.exists(source)) {
            return null;
        }
        // Takes the first ContentView(R.layout.x) or ContentView(value = R.layout.x) in the file.
        // This also matches setContentView(R.layout.x), because that call ends in ContentView(. A
        // source with neither fails the assertion below.
        Matcher m = Pattern.compile("ContentView\\((?:value\\s*=\\s*)?R\\.layout\\.(\\w+)")
                .matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
        assertTrue("no layout in " + source, m.find());
        return m.group(1);
    }
}
