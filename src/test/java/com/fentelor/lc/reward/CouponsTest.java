/*
 * Checks the coupons screen against coupons put straight into a backend user's state. coupon()
 * adds a coupon, the screen is opened either by following what UserInfo_Detail_Activity starts or
 * directly, and page() reads a pager page's texts once that page has loaded. Pages are looked up
 * by index: 0 for usable, 1 for used and 2 for expired. Tabs are switched by clicking their
 * labels. Each test logs in its own phone number, because the backend and its users last for the
 * whole class.
 */
package com.fentelor.lc.reward;

import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.MyCouponsActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.Backend;
import stubserver.Reply;
import stubserver.State;

/** Job 22: my coupons, usable, used and expired (MyCouponsActivity, UserInfo_MyCoupon_Fragment). */
public class CouponsTest extends RewardTest {

    /**
     * Adds a coupon to the user's list on the server and returns it, so a test can change its
     * status later. Status "0" is shown as usable and "1" as used.
     */
    private static State.Coupon coupon(State.User user, String type, double value, String status, int daysLeft) {
        State.Coupon c = new State.Coupon();
        // nextId gives each coupon its own id, which keeps a user's coupons apart.
        c.id = String.valueOf(backend.state.nextId());
        c.type = type;
        c.value = value;
        // These fixed limits are what the usable tab prints: 1000 in the minimum-investment line,
        // 30 in the term line and 50000 in the upper-bound line.
        c.minInvest = 1000;
        c.status = status;
        // daysLeft is negated before day(). So 10 gives day(-10), which shows as 剩余10天, and -1
        // gives day(1), the date the expired tab shows after 有效期至.
        c.endDate = day(-daysLeft);
        c.name = "注册红包";
        c.productLimitDays = 30;
        c.upper = 50000;
        user.coupons.add(c);
        return c;
    }

    private static List<String> page(MyCouponsActivity screen, int index) {
        // The pager's fragments are found by the tag android:switcher:<pager id>:<index>, so index
        // is the page position.
        Fragment page = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index);
        View view = page.getView();
        // The view is taken once and then polled. A page counts as done when it shows either a
        // coupon (every one here is named 注册红包) or the empty text.
        waitUntil("page " + index, () -> texts(view).contains("注册红包") || texts(view).contains("暂无优惠券"));
        return texts(view);
    }

    @Test
    public void couponsShowByStateOnTheirTabs() {
        State.User user = loggedIn("13900000011", "pass1234");
        // Two usable coupons of different types, one used coupon, and one coupon that still has
        // status 0 but whose end day has passed.
        coupon(user, "1", 50, "0", 10);
        coupon(user, "2", 1.5, "0", 5);
        coupon(user, "1", 20, "1", 3);
        coupon(user, "1", 30, "0", -1);

        MyCouponsActivity screen = follow(
                start(UserInfo_Detail_Activity.class, detail(UserInfo_Detail_Activity.USERINFO_COUPON)),
                MyCouponsActivity.class);
        List<String> usable = page(screen, 0);
        assertTrue(usable.toString(), usable.containsAll(List.of("50", "元", "投资金额满:1000元可使用",
                "投资定期满:30天", "剩余10天", "1.5", "%", "50000元以下可使用", "剩余5天")));
        // The used coupon's value must stay off the usable page.
        assertFalse(usable.contains("20"));

        click(content(screen), "已使用");
        List<String> used = page(screen, 1);
        assertTrue(used.toString(), used.containsAll(List.of("20", "已使用")));
        assertFalse(used.contains("50"));

        // A coupon past its end day is expired though it was never used.
        click(content(screen), "已过期");
        List<String> expired = page(screen, 2);
        assertTrue(expired.toString(), expired.containsAll(List.of("30", "有效期至" + day(1), "已过期")));
    }

    /** With no coupons at first, a pull-down shows the coupons given since, also after pull-downs that found none, failed or got no body. */
    @Test
    public void aPullDownOnNoCouponsShowsTheCouponsGivenSince() {
        State.User user = loggedIn("13900000012", "pass1234");
        MyCouponsActivity screen = follow(
                start(UserInfo_Detail_Activity.class, detail(UserInfo_Detail_Activity.USERINFO_COUPON)),
                MyCouponsActivity.class);
        assertTrue(page(screen, 0).contains("暂无优惠券"));
        View usable = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":0").getView();
        // This coupon is added after the empty page has loaded, so only the pull-down can bring it
        // in.
        State.Coupon given = coupon(user, "1", 50, "0", 10);
        pull((PullToRefreshListView) usable.findViewById(R.id.coupon_list), false);
        waitUntil("the coupon", () -> texts(usable).contains("剩余10天"));
        assertFalse(texts(usable).contains("暂无优惠券"));
        // Used since, it leaves the usable ones at the next pull-down.
        given.status = "1";
        pull((PullToRefreshListView) usable.findViewById(R.id.coupon_list), false);
        waitUntil("none left", () -> texts(usable).contains("暂无优惠券"));
        assertFalse(texts(usable).contains("剩余10天"));

        click(content(screen), "已使用");
        assertTrue(page(screen, 1).contains("暂无优惠券"));
        View used = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":1").getView();
        PullToRefreshListView list = (PullToRefreshListView) used.findViewById(R.id.coupon_list);
        // An offline pull comes first, then a pull answered 204 with no body. on() returns the
        // previous handler, and finally puts it back so later pulls reach the real coupons path.
        network(false);
        pull(list, false);
        network(true);
        Backend.Handler served = backend.on("/self/coupons-by-type.lahtml", call -> Reply.status(204, ""));
        try {
            pull(list, false);
            requestsAnswered();
        } finally {
            backend.on("/self/coupons-by-type.lahtml", served);
        }
        // With the real handler back and still no used coupon, this pull finds none. Only after
        // the used coupon is added does a pull show it.
        pull(list, false);
        requestsAnswered();
        coupon(user, "1", 20, "1", 3);
        pull(list, false);
        waitUntil("the used coupon", () -> texts(used).contains("已使用") && texts(used).contains("20"));
    }

    /** Turned, the screen is made again and each tab still lists its own coupons. */
    @Test
    public void aTurnedScreenKeepsEachTabsCoupons() {
        State.User user = loggedIn("13900000013", "pass1234");
        coupon(user, "1", 50, "0", 10);
        coupon(user, "1", 20, "1", 3);
        ActivityController<MyCouponsActivity> controller = open(MyCouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class));
        assertTrue(page(controller.get(), 0).contains("剩余10天"));
        // Recreates the screen, then idles the main looper so the new activity's pager fragments
        // are in place before page() looks them up by tag.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        MyCouponsActivity screen = controller.get();
        assertTrue(page(screen, 0).toString(), page(screen, 0).contains("剩余10天"));
        click(content(screen), "已使用");
        assertTrue(page(screen, 1).toString(), page(screen, 1).contains("20"));
    }
}
