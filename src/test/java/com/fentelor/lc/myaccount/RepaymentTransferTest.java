/*
 * Drives the payment plan and transfer-detail screens against the stub backend and reads their
 * results back from the views. Each test logs a user in, places orders through Accounts.order,
 * starts the activity and waits for text before tapping. Two tests step between month and year
 * views. The year grid is read through a ViewFlipper whose current child is a twelve-cell
 * GridView. Server-side state (sessions, an order's transfers) is changed directly on
 * backend.state between screens to steer what the next request returns.
 */
package com.fentelor.lc.myaccount;

import static com.fentelor.lc.myaccount.Accounts.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.PaymentPlanActivity;
import com.fentelor.lc.activity.TransferDebtActivity;
import com.fentelor.lc.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

/** Job 19: the repayment plan by month and year, and the transfers of one order. */
@Config(shadows = FlipperShadow.class)
public class RepaymentTransferTest extends AppTest {

    @Test
    public void monthAndYearOfTheRepaymentPlan() {
        State.User user = loggedIn("13800000031", "abc123");
        order(backend, user, "P001", 10000, 91);   // 汇聚, 90 days from the next day: back today
        order(backend, user, "P006", 20000, 0);    // 定盈融, 365 days from tomorrow: next year
        LocalDate today = LocalDate.now();
        // Tomorrow plus 365 days is today plus 366, so this is the day P006 repays; its year and
        // month drive the next-year checks below.
        LocalDate later = today.plusDays(366);

        PaymentPlanActivity plan = start(PaymentPlanActivity.class);
        waitUntil("this month's plan", () -> withText(content(plan), "汇聚1期") != null);
        assertNotNull(withText(content(plan), today.getYear() + "年" + today.getMonthValue() + "月"));
        assertNotNull(withText(content(plan), "￥10,197.26"));   // 10000 + 10000 × 8% × 90 / 365
        assertNotNull(withText(content(plan), "已到账"));
        assertNotNull(withText(content(plan), today.toString()));

        // The right title button switches from the month page to the current year's grid.
        plan.findViewById(R.id.title_text_right).performClick();
        waitUntil("this year", () -> withText(content(plan), today.getYear() + "年") != null
                && withText(content(plan), "￥10,197.26") != null);
        // Only this month carries a dot, because P006 falls in a later year.
        assertEquals(Arrays.asList(today.getMonthValue()), monthsWithRepayments(plan));

        plan.findViewById(R.id.id_plus_btn).performClick();
        // The next-year total is 2,000 above the 20,000 ordered on P006.
        waitUntil("next year", () -> withText(content(plan), later.getYear() + "年") != null
                && withText(content(plan), "￥22,000.00") != null);
        assertEquals(Arrays.asList(later.getMonthValue()), monthsWithRepayments(plan));

        // A month of the grid opens that month's plan.
        grid(plan).getChildAt(later.getMonthValue() - 1).findViewById(R.id.id_month_layout).performClick();
        waitUntil("that month", () -> withText(content(plan), "定盈融6期") != null);
        assertNotNull(withText(content(plan), "未到账"));
        // The year's grid stays under the month's page: a second tap opens the month again.
        grid(plan).getChildAt(later.getMonthValue() - 1).findViewById(R.id.id_month_layout).performClick();
        // The short advance gives the second tap time to take effect before the check.
        advance(100);
        assertNotNull(withText(content(plan), "定盈融6期"));
    }

    /** A year step that the server refuses (the session expired there) leaves the shown year and its label. */
    @Test
    public void aRefusedYearKeepsTheShownYear() {
        State.User user = loggedIn("13800000032", "abc123");
        order(backend, user, "P001", 10000, 91);
        LocalDate today = LocalDate.now();
        PaymentPlanActivity plan = start(PaymentPlanActivity.class);
        waitUntil("this month's plan", () -> withText(content(plan), "汇聚1期") != null);
        plan.findViewById(R.id.title_text_right).performClick();
        waitUntil("this year", () -> withText(content(plan), today.getYear() + "年") != null
                && withText(content(plan), "￥10,197.26") != null);

        // Dropping the user's sessions under the state's lock, as the other code here does, makes
        // the next year request fail as an expired session.
        synchronized (backend.state) {
            backend.state.sessions.values().removeIf(session -> session.user == user);
        }
        plan.findViewById(R.id.id_plus_btn).performClick();
        // Once the refused request is answered, the label, total and dots must all still belong to
        // the current year.
        requestsAnswered();
        assertNotNull(withText(content(plan), today.getYear() + "年"));
        assertNull(withText(content(plan), (today.getYear() + 1) + "年"));
        assertNotNull(withText(content(plan), "￥10,197.26"));
        assertEquals(Arrays.asList(today.getMonthValue()), monthsWithRepayments(plan));
    }

    /**
     * The flipper's current child is the year grid now shown; the cast holds only while the
     * flipper's children are GridViews.
     */
    private static GridView grid(PaymentPlanActivity plan) {
        ViewFlipper flipper = (ViewFlipper) plan.findViewById(R.id.id_year_flipper);
        return (GridView) flipper.getCurrentView();
    }

    /** The months (1-12) of the shown year grid that carry the red dot. */
    private static List<Integer> monthsWithRepayments(PaymentPlanActivity plan) {
        // Lets the grid lay out its cells before they are counted.
        advance(100);
        GridView months = grid(plan);
        // Exactly twelve cells are required, so the index m - 1 below always exists.
        assertEquals(12, months.getChildCount());
        // Filled in ascending month order; empty when no cell shows its tag.
        List<Integer> marked = new ArrayList<Integer>();
        for (int m = 1; m <= 12; m++) {
            if (months.getChildAt(m - 1).findViewById(R.id.id_month_tag).getVisibility() == View.VISIBLE) {
                marked.add(m);
            }
        }
        return marked;
    }

    @Test
    public void transfersOfAnOrder() {
        State.User user = loggedIn("13800000032", "abc123");
        State.Order order = order(backend, user, "P006", 20000, 120);
        TransferDebtActivity none = open(order);
        // With no transfers on the order, the screen shows its empty layout.
        waitUntil("no transfers", () -> none.findViewById(R.id.novalue_layout).getVisibility() == View.VISIBLE);

        State.Transfer transfer = new State.Transfer();
        transfer.id = "T77";
        transfer.applyAmount = 5000;
        transfer.transferedAmount = 3000;
        transfer.fee = 15;
        // The transfer goes straight into the order's list on the stub, so the second open fetches
        // it.
        order.transfers.add(transfer);
        TransferDebtActivity screen = open(order);
        waitUntil("the transfer", () -> withText(content(screen), "￥5000.00") != null);
        assertNotNull(withText(content(screen), "￥3000.00"));
        assertNotNull(withText(content(screen), "￥15.00"));
        // The sold share is 3000 / 5000 = 3/5, and 15 × 3/5 = 9, so 3000 − 9 = 2,991.00.
        assertNotNull(withText(content(screen), "￥2,991.00"));   // 3000 sold, less 3/5 of the fee
    }

    /** The transfer details as the debt transfer records open them (t_id: the order number). */
    private static TransferDebtActivity open(State.Order order) {
        // Only the order number is passed; the screen loads the transfers itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferDebtActivity.class);
        intent.putExtra("t_id", order.orderNo);
        return start(TransferDebtActivity.class, intent);
    }
}
