/*
 * Checks MainActivity's my-account tab and the invested-amount pie in UserInfo_Detail_Activity.
 * Orders, a coupon, a message and experience gold are seeded on the backend user before the tab
 * opens. The tab's sums, masked until id_display_btn is pressed, are compared with what those
 * orders earn. The pie test draws the chart with native graphics into a bitmap and samples the
 * ring at each slice's middle angle through ringColour. It samples once with the pie empty, then
 * again after a pause and resume reload it with five products.
 */
package com.fentelor.lc.myaccount;

import static com.fentelor.lc.myaccount.Accounts.message;
import static com.fentelor.lc.myaccount.Accounts.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.State;

/** Job 17: the my-account tab, its sums, and the asset pie of 在投金额. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest extends AppTest {

    /**
     * radio2 switches MainActivity to the account tab.
     */
    private static MainActivity accountTab() {
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.radio2)).performClick();
        return main;
    }

    @Test
    public void overviewSumsTheOrdersAndOpensThePie() {
        State.User user = loggedIn("13800000011", "abc123");
        // The user's fields are set directly on the backend state before any screen asks for them.
        user.certified = true;
        user.beans = 88;
        user.balance = 1234.5;
        order(backend, user, "P001", 10000, 30);  // 汇企, 8%, 29 days run: 63.56
        order(backend, user, "P006", 3000, 100);  // 定易融, 10%, 99 days run: 81.37
        order(backend, user, "P010", 5000, 10);   // 日日金, 5%, its 7 days over: 4.79
        // P008 counts in the invested total but adds nothing to the earnings.
        order(backend, user, "P008", 2000, 0);    // 月利宝, interest from tomorrow
        State.Coupon coupon = new State.Coupon();
        coupon.type = "1";
        coupon.value = 20;
        user.coupons.add(coupon);
        message(backend, user, "1", "系统维护通知", 1);
        // The experience gold is what the 体验金 line reports.
        backend.state.giveExpGold(user);

        MainActivity main = accountTab();
        waitUntil("the account overview", () -> withText(content(main), "已开户") != null);
        View tab = content(main);
        // Until the user first chooses to show them, the amounts are masked.
        requestsAnswered();
        assertNotNull(withText(tab, "****"));
        // 149.73 comes from unrounded parts: 63.5616 + 81.3699 + 4.7945 = 149.726. That is one
        // cent above what the rounded figures in the order comments add to.
        assertEquals(null, withText(tab, "149.73"));
        main.findViewById(R.id.id_display_btn).performClick();
        assertNotNull(withText(tab, "149.73"));
        // 15000.00 is the principal still invested: 10000 + 3000 + 2000, without the finished 5000
        // 日日金 order.
        assertNotNull(withText(tab, "15000.00"));
        assertNotNull(withText(tab, "88个金豆"));
        assertNotNull(withText(tab, "1张优惠券可用"));
        assertNotNull(withText(tab, "1笔订单可转让"));
        assertNotNull(withText(tab, "查看投资详情"));
        assertNotNull(withText(tab, "尊享2级会员特权"));   // 20,000 invested
        assertNotNull(withText(tab, "28,888元体验金待体验"));
        // The balance arrives separately, so it is awaited rather than asserted at once.
        waitUntil("the balance", () -> withText(tab, "1234.50") != null);

        // One press hides the amounts again, and the next press shows them once more.
        main.findViewById(R.id.id_display_btn).performClick();
        assertEquals(null, withText(tab, "149.73"));
        main.findViewById(R.id.id_display_btn).performClick();

        // The invested-amount row opens the pie, which lists the same three products.
        main.findViewById(R.id.id_invest_money_layout).performClick();
        UserInfo_Detail_Activity pie = follow(main, UserInfo_Detail_Activity.class);
        waitUntil("the asset pie", () -> withText(content(pie), "15,000.00") != null);
        assertTrue(texts(content(pie)).containsAll(java.util.Arrays.asList(
                "月利宝", "2,000.00", "汇企众通", "10,000.00", "定易融", "3,000.00")));

        // item1 opens the account page, which reports 已开户 and 未绑卡 for this user.
        main.findViewById(R.id.item1).performClick();
        UserInfo_Detail_Activity account = follow(main, UserInfo_Detail_Activity.class);
        waitUntil("the account page", () -> withText(content(account), "已开户") != null);
        assertNotNull(withText(content(account), "未绑卡"));
    }

    @Test
    public void loggedOutTabOffersLoginAndRegistration() {
        // The session is dropped before the tab starts, so it opens in its logged-out layout.
        Accounts.forgetSession();
        MainActivity main = accountTab();
        waitUntil("the logged-out layout",
                () -> main.findViewById(R.id.id_not_logined_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.id_has_logined_layout).getVisibility());
        assertNotNull(withText(content(main), "暂无账单记录"));
        // item3 needs a login, so tapping it starts LoginActivity.
        main.findViewById(R.id.item3).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The pie's colour at the middle of the ring, the given degrees clockwise from three o'clock. */
    private static int ringColour(View chart, Bitmap drawn, double degrees) {
        // shift is 5 dp in pixels, densityDpi / 160 pixels per dp: 5 px at 160 dpi, 10 px at 320
        // dpi.
        float shift = 5 * chart.getResources().getDisplayMetrics().densityDpi / 160f;
        // For a 300 px square chart at 160 dpi, radius is 150 - 5 = 145, and the sample sits r =
        // 116 px from the centre.
        float radius = Math.min(chart.getWidth(), chart.getHeight()) / 2f - shift;
        double r = radius * 0.8;
        int x = (int) Math.round(chart.getWidth() / 2f + r * Math.cos(Math.toRadians(degrees)));
        // Screen y grows downward, so positive angles turn clockwise and 90° is straight below the
        // centre, six o'clock.
        int y = (int) Math.round(chart.getHeight() / 2f + r * Math.sin(Math.toRadians(degrees)));
        return drawn.getPixel(x, y);
    }

    private static Bitmap draw(View chart) {
        // ARGB_8888 keeps an alpha channel, which the check on the hole reads.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void assetPieDrawsEachKindInItsColour() {
        State.User user = loggedIn("13800000012", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_Detail_Activity.class);
        // This key shows the invested-amount pie directly, without going through the tab.
        intent.putExtra("FragmentKey", UserInfo_Detail_Activity.USERINFO_INVEST);
        intent.putExtra("hasAuth", "未开户");
        UserInfo_Detail_Activity screen = start(UserInfo_Detail_Activity.class, intent);
        requestsAnswered(); // the layout shows 0.00 before the answer too
        waitUntil("an empty pie", () -> withText(content(screen), "0.00") != null);
        // Both draws wait the same 1.1 s after the figures appear, so the empty and the filled pie
        // are captured at the same point.
        advance(1100);
        View chart = screen.findViewById(R.id.spread_pie_chart);
        Bitmap empty = draw(chart);
        // All eight samples, 45° apart, show the empty-ring colour, so no slice is drawn before
        // anything is invested.
        for (int degrees = 0; degrees < 360; degrees += 45) {
            assertEquals(Color.parseColor("#EFEFEF"), ringColour(chart, empty, degrees));
        }

        // Five orders totalling 25,000; each slice is 360 × amount / 25,000, so 2,000 gives 28.8°.
        order(backend, user, "P010", 5000, 2);    // 日日金
        order(backend, user, "P008", 2000, 3);    // 月利宝
        order(backend, user, "P004", 5000, 4);    // 汇银
        order(backend, user, "P001", 10000, 5);   // 汇企
        order(backend, user, "P006", 3000, 6);    // 定易融
        // Pausing and resuming makes the screen load its figures again after the new orders.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        waitUntil("the pie of 25,000", () -> withText(content(screen), "25,000.00") != null);
        advance(1100);
        Bitmap pie = draw(chart);
        // From six o'clock clockwise: 72° 日日金, 28.8° 月利宝, 72° 汇银, 144° 汇企, 43.2° 定易融.
        assertEquals(Color.parseColor("#ffd859"), ringColour(chart, pie, 90 + 36));
        assertEquals(Color.parseColor("#6f71cb"), ringColour(chart, pie, 90 + 72 + 14.4));
        assertEquals(Color.parseColor("#fa5528"), ringColour(chart, pie, 90 + 100.8 + 36));
        assertEquals(Color.parseColor("#40cbf8"), ringColour(chart, pie, 90 + 172.8 + 72));
        // 定易融 starts at 406.8°, past a full turn, and its middle at 428.4° is the same point as
        // 68.4°, because cos and sin need no reduction.
        assertEquals(Color.parseColor("#fa5528"), ringColour(chart, pie, 90 + 316.8 + 21.6));
        // The hole is left transparent.
        assertEquals(0, Color.alpha(pie.getPixel(chart.getWidth() / 2, chart.getHeight() / 2)));
    }
}
