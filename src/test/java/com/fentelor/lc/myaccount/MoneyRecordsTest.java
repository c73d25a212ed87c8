/*
 * Checks the bill, fund-detail (收支明细) and earnings screens against bills and orders seeded in the
 * stub backend for a logged-in user. Tests open the detail screen with a FragmentKey, or build a
 * screen through an ActivityController, follow its links to detail or history screens, and wait
 * for formatted amounts to appear or vanish. Some tests stub the fund-detail path with an empty
 * answer or clear the user's bills to drive the empty cases, then restore or refill. Lifecycle
 * steps and tab switches check that the 支出 page reloads after a return.
 */
package com.fentelor.lc.myaccount;

import static com.fentelor.lc.myaccount.Accounts.bill;
import static com.fentelor.lc.myaccount.Accounts.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_AwardDetail_Activity;
import com.fentelor.lc.activity.UserInfo_AwardDetail_Before_Activity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_Earning_Details_Acitivity;
import com.fentelor.lc.activity.UserInfo_UserBills_Activity;
import com.fentelor.lc.fragment.UserInfo_OutAwardDetail_Fragment;
import com.fentelor.lc.testing.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import stubserver.Backend;
import stubserver.Reply;
import stubserver.State;

/** Job 20: bills, fund details (收支明细) and earnings, each with its history or detail view. */
@Config(qualifiers = "w360dp-h1600dp")
public class MoneyRecordsTest extends AppTest {

    /** A screen of the account as the my-account tab opens it (FragmentKey of the row tapped). */
    private static UserInfo_Detail_Activity detail(int key) {
        // FragmentKey picks which account page the detail screen shows, one of its USERINFO_
        // constants.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_Detail_Activity.class);
        intent.putExtra("FragmentKey", key);
        return start(UserInfo_Detail_Activity.class, intent);
    }

    /**
     * Five movements of different kinds. The one made with 200 appears only in the histories; the
     * others appear in the current lists.
     */
    private static void movements(State.User user) {
        bill(backend, user, "recharge", 20000, "充值", 40);
        bill(backend, user, "投资", -10000, "汇聚1期", 30);
        bill(backend, user, "withdraw", -500, "提现", 5);
        bill(backend, user, "repay", 5004.79, "日日金回款", 2);
        bill(backend, user, "recharge", 800, "早前充值", 200);
    }

    @Test
    public void billsByKindAndHistory() {
        State.User user = loggedIn("13800000041", "abc123");
        movements(user);
        UserInfo_Detail_Activity bills = detail(UserInfo_Detail_Activity.USERINFO_MYBILLS);   // 账户明细
        waitUntil("all bills", () -> withText(content(bills), "日日金回款") != null);
        View screen = content(bills);
        // The bills show amounts with thousands separators and no sign, so the −10000 investment
        // shows as 10,000.00.
        assertNotNull(withText(screen, "20,000.00"));
        assertNotNull(withText(screen, "10,000.00"));
        assertNotNull(withText(screen, "500.00"));
        assertNull(withText(screen, "早前充值"));

        bills.findViewById(R.id.tab_recharge).performClick();
        // Each tab's wait pairs a row that must leave with one that must arrive, so it cannot pass
        // while the previous tab's rows are still shown.
        waitUntil("recharges", () -> withText(screen, "日日金回款") == null && withText(screen, "20,000.00") != null);
        bills.findViewById(R.id.tab_getcash).performClick();
        waitUntil("withdrawals", () -> withText(screen, "20,000.00") == null && withText(screen, "500.00") != null);
        bills.findViewById(R.id.tab_buy).performClick();
        waitUntil("investments", () -> withText(screen, "500.00") == null && withText(screen, "汇聚1期") != null);
        bills.findViewById(R.id.tab_expire).performClick();
        waitUntil("repaid", () -> withText(screen, "汇聚1期") == null && withText(screen, "日日金回款") != null);

        bills.findViewById(R.id.title_text_right).performClick();
        UserInfo_UserBills_Activity history = follow(bills, UserInfo_UserBills_Activity.class);
        waitUntil("older bills", () -> withText(content(history), "早前充值") != null);
        assertNotNull(withText(content(history), "800.00"));
        assertNull(withText(content(history), "日日金回款"));
    }

    @Test
    public void fundDetailsInAndOutAndHistory() {
        State.User user = loggedIn("13800000042", "abc123");
        movements(user);
        UserInfo_Detail_Activity balance = detail(UserInfo_Detail_Activity.USERINFO_AWARD_DETAIL);   // the balance figure
        UserInfo_AwardDetail_Activity details = follow(balance, UserInfo_AwardDetail_Activity.class);
        // Fund details show a sign and no thousands separator, as in −10000.00 and +20000.00.
        waitUntil("all movements", () -> withText(content(details), "-10000.00") != null);
        assertNotNull(withText(content(details), "+20000.00"));
        // Pulled down, a list shows what came in since.
        bill(backend, user, "recharge", 300, "新充值", 0);
        // The recharge is made after the load. listOf climbs from a shown row to its list for the
        // pull down.
        pull(listOf(withText(content(details), "-10000.00")), false);
        waitUntil("the new recharge", () -> withText(content(details), "+300.00") != null);

        details.findViewById(R.id.tv_tab_4).performClick();   // 收入
        waitUntil("money in", () -> withText(content(details), "+5004.79") != null);
        details.findViewById(R.id.tv_tab_1).performClick();   // 支出
        waitUntil("money out", () -> withText(content(details), "-500.00") != null);
        bill(backend, user, "withdraw", -200, "提现", 0);
        pull(listOf(withText(content(details), "-500.00")), false);
        waitUntil("the new withdrawal", () -> withText(content(details), "-200.00") != null);

        details.findViewById(R.id.title_text_right).performClick();
        UserInfo_AwardDetail_Before_Activity history = follow(details, UserInfo_AwardDetail_Before_Activity.class);
        waitUntil("older movements", () -> withText(content(history), "早前充值") != null);
        assertNull(withText(content(history), "-10000.00"));
    }

    /** Opened offline, the money out shows at the pull-down made once the network is back. */
    @Test
    public void fundDetailsOpenedOfflineShowAtAPullDown() {
        State.User user = loggedIn("13800000045", "abc123");
        movements(user);
        UserInfo_Detail_Activity balance = detail(UserInfo_Detail_Activity.USERINFO_AWARD_DETAIL);
        // The network drops after the balance page is up, so the fund-details screen and its 支出
        // tab load while offline.
        network(false);
        UserInfo_AwardDetail_Activity details = follow(balance, UserInfo_AwardDetail_Activity.class);
        details.findViewById(R.id.tv_tab_1).performClick();   // 支出
        advance(500);
        network(true);
        View out = null;
        // The pages live in the child fragment manager of the screen's first fragment. If no 支出
        // page is found, out stays null and the pull below fails.
        for (Fragment page : details.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            if (page instanceof UserInfo_OutAwardDetail_Fragment) {
                out = page.getView();
            }
        }
        // A final copy for the lambda, since out is assigned inside the loop.
        View shown = out;
        pull(shown.findViewById(R.id.award_list), false);
        waitUntil("money out", () -> withText(shown, "-500.00") != null);
    }

    /** Back on the money out from another screen, the first page shows again; a pull answered with no body ends. */
    @Test
    public void fundDetailsOutShowTheFirstPageOnReturnAndEndAnEmptyPull() {
        State.User user = loggedIn("13800000046", "abc123");
        for (int i = 1; i <= 11; i++) {
            bill(backend, user, "withdraw", -i, "提现", i);
        }
        ActivityController<UserInfo_AwardDetail_Activity> details =
                Robolectric.buildActivity(UserInfo_AwardDetail_Activity.class).setup();
        details.get().findViewById(R.id.tv_tab_1).performClick();   // 支出
        View out = outPage(details.get());
        waitUntil("money out", () -> withText(out, "-1.00") != null);
        // A full stop and restart. Once its requests are answered, the first page, with −1.00,
        // must still show.
        details.pause().stop().restart().start().resume();
        requestsAnswered();
        // On failure, the message lists the page's texts.
        assertNotNull(texts(out).toString(), withText(out, "-1.00"));

        // A 204 with an empty body answers the pull, and the finally block restores the handler.
        Backend.Handler served = backend.on("/self/fund-detail.lahtml", call -> Reply.status(204, ""));
        String loading = RuntimeEnvironment.getApplication().getString(R.string.loading);
        try {
            pull(out.findViewById(R.id.award_list), false);
            waitUntil("the empty answer", () -> !texts(out).contains(loading));
        } finally {
            backend.on("/self/fund-detail.lahtml", served);
        }
    }

    /**
     * A pull-down that finds no money out ends, so the page made anew on a tab's return lists the
     * money out made since; so does a return to the screen after a pull-down that found none.
     */
    @Test
    public void fundDetailsOutShowTheRowsMadeSinceAnEmptyPullDown() {
        State.User user = loggedIn("13800000047", "abc123");
        bill(backend, user, "withdraw", -7, "提现", 1);
        ActivityController<UserInfo_AwardDetail_Activity> details =
                Robolectric.buildActivity(UserInfo_AwardDetail_Activity.class).setup();
        details.get().findViewById(R.id.tv_tab_1).performClick();   // 支出
        View out = outPage(details.get());
        waitUntil("money out", () -> withText(out, "-7.00") != null);
        // The empty pull shows the empty text. A withdrawal is then made and the tab is switched
        // away and back, which makes the page anew.
        emptyPullDown(user, out);
        bill(backend, user, "withdraw", -9, "提现", 0);
        details.get().findViewById(R.id.tv_tab_3).performClick();
        details.get().findViewById(R.id.tv_tab_1).performClick();
        // Looked up again because the page after the switch has a new view.
        View again = outPage(details.get());
        waitUntil("the new money out", () -> withText(again, "-9.00") != null);

        emptyPullDown(user, again);
        bill(backend, user, "withdraw", -8, "提现", 0);
        // The second case: after another empty pull, the screen is left and returned to, and it
        // must show −8.00.
        details.pause().stop().restart().start().resume();
        waitUntil("the money out made since", () -> withText(again, "-8.00") != null);
    }

    private static void emptyPullDown(State.User user, View out) {
        // The bills are cleared while holding the backend.state lock, so the change does not
        // interleave with other code that holds the same lock.
        synchronized (backend.state) {
            user.bills.clear();
        }
        pull(out.findViewById(R.id.award_list), false);
        // 暂时还没收支明细 is the empty text; its showing proves the pull ended with no rows.
        waitUntil("none left", () -> withText(out, "暂时还没收支明细") != null);
    }

    /** Made again by the system, the history's money out still lists only the older withdrawals. */
    @Test
    public void fundDetailsOutOfTheHistoryStayHistoryWhenMadeAgain() {
        State.User user = loggedIn("13800000048", "abc123");
        bill(backend, user, "withdraw", -500, "提现", 5);
        // −500, made with 5, is current; −800, made with 200, is history. After the recreate, the
        // history's 支出 page must show only the latter.
        bill(backend, user, "withdraw", -800, "早前提现", 200);
        ActivityController<UserInfo_AwardDetail_Before_Activity> history =
                Robolectric.buildActivity(UserInfo_AwardDetail_Before_Activity.class).setup();
        history.get().findViewById(R.id.tv_tab_1).performClick();   // 支出
        waitUntil("older money out", () -> withText(outPage(history.get()), "-800.00") != null);
        history.recreate();
        // recreate makes a new activity, so the page is looked up again through history.get().
        View out = outPage(history.get());
        waitUntil("older money out again", () -> withText(out, "-800.00") != null);
        assertNull(withText(out, "-500.00"));
    }

    @Test
    public void earningsTotalDailyMonthlyAndPlanned() {
        State.User user = loggedIn("13800000043", "abc123");
        order(backend, user, "P001", 10000, 30);   // 汇企 8%: 29 days of 2.19
        order(backend, user, "P006", 3000, 100);   // 定易融 10%: 99 days of 0.82
        UserInfo_Detail_Activity total = detail(UserInfo_Detail_Activity.USERINFO_ALLEARN);   // 累计收益
        // The totals fit daily earnings summed before rounding: 10000 × 8% / 365 × 29 ≈ 63.56 and
        // 3000 × 10% / 365 × 99 ≈ 81.37, which add up to 144.93.
        waitUntil("earnings", () -> withText(content(total), "63.56") != null);
        assertNotNull(withText(content(total), "144.93"));
        assertNotNull(withText(content(total), "81.37"));

        // huiqi opens the day-by-day earnings for the 汇企 order.
        total.findViewById(R.id.huiqi).performClick();
        UserInfo_Earning_Details_Acitivity daily = follow(total, UserInfo_Earning_Details_Acitivity.class);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The newest day listed is yesterday. A page holds ten days, so the day ten back is not
        // shown yet.
        waitUntil("day by day", () -> withText(content(daily), yesterday.toString()) != null);
        assertNotNull(withText(content(daily), "汇企众通收益"));
        assertNotNull(withText(content(daily), "+2.19"));
        assertNull(withText(content(daily), yesterday.minusDays(10).toString()));

        // The next page, then past the last one.
        PullToRefreshListView list = (PullToRefreshListView) daily.findViewById(R.id.id_earn_details_listview);
        ListView rows = list.getRefreshableView();
        // Pages of ten days: yesterday to 9 days back, then 10 to 19, then 20 to 28, the 29th and
        // last day of earnings for the order made with 30.
        toEnd(rows);
        pull(list, true);
        waitUntil("the next ten days", () -> withText(content(daily), yesterday.minusDays(10).toString()) != null);
        toEnd(rows);
        pull(list, true);
        waitUntil("past the last day", () -> withText(content(daily), yesterday.minusDays(28).toString()) != null);
        // Past the last day, a further pull adds only the end-of-list footer, making two footers.
        // The adapter count includes footers, so it grows by exactly one.
        int shown = rows.getAdapter().getCount();
        toEnd(rows);
        pull(list, true);
        waitUntil("the end of the list", () -> rows.getFooterViewsCount() == 2);
        assertEquals(shown + 1, rows.getAdapter().getCount());

        total.findViewById(R.id.yue).performClick();
        UserInfo_Earning_Details_Acitivity monthly = follow(total, UserInfo_Earning_Details_Acitivity.class);
        // yue opens the month-by-month view, whose row names yesterday's month, such as 3月.
        waitUntil("month by month", () -> withText(content(monthly), yesterday.getMonthValue() + "月") != null);

        UserInfo_Detail_Activity planned = detail(UserInfo_Detail_Activity.USERINFO_EARNDETAIL);   // 预期收益
        waitUntil("interest to come", () -> withText(content(planned), "133.70") != null);
        assertNotNull(withText(content(planned), "218.63"));
    }

    @Test
    public void emptyRecords() {
        loggedIn("13800000044", "abc123");
        UserInfo_Detail_Activity bills = detail(UserInfo_Detail_Activity.USERINFO_MYBILLS);
        // With no bills or orders, each screen shows its own empty text.
        waitUntil("no bills", () -> withText(content(bills), "暂无账单记录") != null);
        UserInfo_AwardDetail_Activity details = follow(detail(UserInfo_Detail_Activity.USERINFO_AWARD_DETAIL),
                UserInfo_AwardDetail_Activity.class);
        waitUntil("no movements", () -> withText(content(details), "暂时还没收支明细") != null);
        UserInfo_Detail_Activity total = detail(UserInfo_Detail_Activity.USERINFO_ALLEARN);
        requestsAnswered(); // the layout shows 0.00 before the answer too
        waitUntil("no earnings", () -> withText(content(total), "0.00") != null);
        // dyr_layout opens the daily earnings, which are empty here.
        total.findViewById(R.id.dyr_layout).performClick();
        UserInfo_Earning_Details_Acitivity daily = follow(total, UserInfo_Earning_Details_Acitivity.class);
        waitUntil("no earnings yet", () -> withText(content(daily), "暂无收益记录") != null);
    }

    /** The view of the 支出 page. */
    private static View outPage(FragmentActivity details) {
        // The same lookup as in fundDetailsOpenedOfflineShowAtAPullDown, through the first
        // fragment's child fragment manager. It returns null when no 支出 page exists yet.
        for (Fragment page : details.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            if (page instanceof UserInfo_OutAwardDetail_Fragment) {
                return page.getView();
            }
        }
        return null;
    }

    /** The pull-to-refresh list that shows the view. */
    private static PullToRefreshListView listOf(View view) {
        // Climbs parents until it reaches a PullToRefreshListView. A view with none above it
        // climbs past the root and fails.
        while (!(view instanceof PullToRefreshListView)) {
            view = (View) view.getParent();
        }
        return (PullToRefreshListView) view;
    }

    /** Scrolls the list to its last row. */
    private static void toEnd(ListView list) {
        // Selects the last data row (the count less one, less the footers) and lets 100 ms of
        // layout pass. Unlike the helper in InvestRecordsTest, it does not assert that the footer
        // is on screen.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        advance(100);
    }
}
