/*
 * Checks the daily sign-in screen. Each test logs in its own user, seeds earlier sign-in days in
 * that user's server rewards, opens the screen through signScreen() and presses sign-in or
 * make-up. It then checks the screen's texts and the beans and gifts stored on the server. One
 * test opens the screen offline and uses its reload button. Another swaps the seeded banners for
 * one naming page 3 and follows it into the main screen's products tab.
 */
package com.fentelor.lc.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.fragment.ProduceFragment;
import com.fentelor.lc.home.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;

/** Job 26: the daily sign-in (UserInfo_Sign_Fragment). */
public class SignInTest extends RewardTest {

    /**
     * Opens the sign-in page of UserInfo_Detail_Activity and returns once the day count ends in 天,
     * which happens only after the server's answer is shown.
     */
    private static Activity signScreen() {
        Activity screen = start(UserInfo_Detail_Activity.class, detail(UserInfo_Detail_Activity.USERINFO_SIGN));
        waitUntil("the sign-in info", () -> text(screen, R.id.sign_days_value).endsWith("天"));
        return screen;
    }

    @Test
    public void signingInEarnsTheDaysBeansOnceADay() {
        State.User user = loggedIn("13900000001", "pass1234");
        Activity screen = signScreen();
        // This second screen is opened before signing in, so it keeps its sign-in button enabled.
        Activity earlier = signScreen();
        assertEquals("0天", text(screen, R.id.sign_days_value));
        View sign = screen.findViewById(R.id.sign_today);
        assertTrue(sign.isEnabled());

        sign.performClick();
        waitUntil("the sign-in", () -> text(screen, R.id.sign_days_value).equals("1天"));
        // One sign-in earns 5 beans, which are both shown on screen and stored on the user.
        assertEquals("今日成功签到，已领取5个金豆", text(screen, R.id.sign_1));
        assertEquals("5个", text(screen, R.id.golden_pean_value));
        assertFalse(sign.isEnabled());
        assertEquals(5, user.beans);

        // The screen opened before still offers it; the server takes one sign-in a day.
        earlier.findViewById(R.id.sign_today).performClick();
        // The server refuses this sign-in with a toast, and no beans are added.
        waitUntil("the refusal", () -> "今日已签到".equals(toast()));
        assertEquals(5, user.beans);
        // A screen opened afterwards has its button off from the start.
        assertFalse(signScreen().findViewById(R.id.sign_today).isEnabled());
    }

    @Test
    public void theEighthDayInARowBringsTheStreakBonus() {
        State.User user = loggedIn("13900000002", "pass1234");
        // Seeds day(1) to day(7), seven earlier days in a row, so the screen starts at 7天.
        for (int i = 1; i <= 7; i++) {
            user.rewards.signDays.add(day(i));
        }
        Activity screen = signScreen();
        assertEquals("7天", text(screen, R.id.sign_days_value));
        screen.findViewById(R.id.sign_today).performClick();
        waitUntil("the sign-in", () -> text(screen, R.id.sign_days_value).equals("8天"));
        assertEquals("亲，您已经连续签到8天", text(screen, R.id.sign_1));
        // The total is 105 beans. Take away the 5 of a plain sign-in, and the eighth day in a row
        // adds 100, which is recorded as a gift named 连续签到.
        assertEquals(105, user.beans);
        assertEquals("连续签到", user.rewards.gifts.get(0).activityName);
    }

    @Test
    public void aMissedDayCanBeMadeUpOnceToJoinTheRun() {
        State.User user = loggedIn("13900000003", "pass1234");
        // day(2) and day(3) are signed but day(1) is not, so the run is broken and the count shows
        // 0天.
        user.rewards.signDays.add(day(2));
        user.rewards.signDays.add(day(3));
        Activity screen = signScreen();
        View makeUp = screen.findViewById(R.id.sign_add);
        assertEquals("0天", text(screen, R.id.sign_days_value));
        assertTrue(makeUp.isEnabled());

        makeUp.performClick();
        // Making up the missing day joins day(1) to day(2) and day(3), which gives 3天.
        waitUntil("the make-up", () -> text(screen, R.id.sign_days_value).equals("3天"));
        assertFalse(makeUp.isEnabled());
        // The make-up earns no beans, and a fresh screen does not offer it again.
        assertEquals(0, user.beans);
        assertFalse(signScreen().findViewById(R.id.sign_add).isEnabled());
    }

    /** Opened offline, the screen offers its reload; back online, the reload shows the sign-in. */
    @Test
    public void openedOfflineTheScreenOffersAReload() {
        loggedIn("13900000005", "pass1234");
        // The network goes off before the screen opens. requestsAnswered lets the screen's request
        // end, so the no-network view is up.
        network(false);
        Activity screen = start(UserInfo_Detail_Activity.class, detail(UserInfo_Detail_Activity.USERINFO_SIGN));
        requestsAnswered();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_net_view).getVisibility());
        network(true);
        screen.findViewById(R.id.id_reload_btn).performClick();
        waitUntil("the sign-in info", () -> text(screen, R.id.sign_days_value).endsWith("天"));
        assertEquals(View.GONE, screen.findViewById(R.id.no_net_view).getVisibility());
    }

    /** A banner that names a product list (page 3) opens the main screen's product tab on that list. */
    @Test
    @SuppressWarnings("unchecked")
    public void aBannerOpensTheProductListItNames() {
        loggedIn("13900000004", "pass1234");
        // The seeded banners list is changed in place. Because the backend lives for the whole
        // class, finally restores the list.
        List<Map<String, Object>> banners = (List<Map<String, Object>>)
                ((Map<String, Object>) backend.state.seed.get("rewardSign")).get("banners");
        List<Map<String, Object>> seeded = new ArrayList<Map<String, Object>>(banners);
        // This copies the first banner, so the seeded entry itself stays unchanged.
        Map<String, Object> banner = new HashMap<String, Object>(seeded.get(0));
        banner.put("appPage", "3");
        banners.clear();
        banners.add(banner);
        try {
            Activity screen = signScreen();
            ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(R.id.id_sign_banner)).getChildAt(0);
            waitUntil("the banner", () -> pager.getChildCount() == 1);
            pager.getChildAt(0).performClick();

            MainActivity main = follow(screen, MainActivity.class);
            waitUntil("the product list", () -> {
                // getInstance is static and can still hold a products tab from an earlier
                // activity. Only a tab whose activity is the main screen just started counts, and
                // banner page 3 must land on pager item 2.
                ProduceFragment tab = ProduceFragment.getInstance();
                View products = tab == null || tab.getActivity() != main ? null : tab.mWebFinanceFragment.getView();
                return products != null && tab.isVisible()
                        && ((ViewPager) products.findViewById(R.id.vPager)).getCurrentItem() == 2;
            });
        } finally {
            banners.clear();
            banners.addAll(seeded);
        }
    }
}
