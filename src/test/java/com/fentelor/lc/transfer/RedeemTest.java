/*
 * Exercises the redemption and term-change screens for 日日金, 月利宝 and 定易融 holdings against the stub
 * backend, checking screen text and the backend's State after each step. Each test logs a user in
 * and gives them a holding with holds. It then starts a screen with the order number under the key
 * that screen reads, and waits for the backend's reply to fill the form before typing. Several
 * tests change the backend's state, the network or a route's handler partway through to reach
 * refusals, stale screens and failed pull-down refreshes. Each swapped handler is put back in a
 * finally block, using the handler that Backend.on returned.
 */
package com.fentelor.lc.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ChangeInvestActivity;
import com.fentelor.lc.activity.DyrApplicationForTransferActivity;
import com.fentelor.lc.activity.DyrTransferRecord_Activity;
import com.fentelor.lc.activity.DyrTransferRecord_Detail_Activity;
import com.fentelor.lc.activity.LargeTransferOutActivity;
import com.fentelor.lc.activity.Redeem_Activity;
import com.fentelor.lc.activity.Redeem_Ylb_Activity;
import com.fentelor.lc.activity.UserInfo_InvestRecord_Activity;
import com.fentelor.lc.fragment.InvestRecordDaiQiXiFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import stubserver.Backend;
import stubserver.Reply;
import stubserver.State;

/** Job 29: redeeming 日日金, 月利宝 and 定易融 holdings, and changing a 月利宝 order into another term. */
public class RedeemTest extends TransferSteps {

    /**
     * The key is a parameter because the screens differ: the 定易融 application screen reads
     * order_no, while the others here read orderNo.
     */
    private static Intent withOrder(Class<?> screen, String key, String orderNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(key, orderNo);
        return intent;
    }

    /** The account's 转出 button: principal goes back to the balance, the result page follows. */
    @Test
    public void jrcIsRedeemedToTheBalance() {
        State.User user = loggedIn("13500000011", "secret88");
        State.Order order = holds(user, "P010", 20000, 3);
        Redeem_Activity screen = start(Redeem_Activity.class);
        View root = content(screen);
        // The available principal is shown with grouping, two decimals and 元, so 20000 reads
        // 20,000.00元; the wait also ensures the reply has arrived.
        waitUntil("the amounts", () -> text(root, R.id.id_can_turn_out_value1).equals("20,000.00元"));
        assertEquals("转出额度：每日3次，单次限额50,000.00元", text(root, R.id.textnotice));
        type(root, R.id.editText1, "5000");
        tap(root, R.id.button1);
        // Nothing is sent until the confirm dialog is answered 是.
        answer("是");
        waitUntil("the result", () -> withText(root, "赎回申请已提交") != null);
        // Redeeming 5000 of 20000 moves 5000 to the balance, leaves 15000 on the order, and
        // records one bill of 5000.
        assertEquals(5000, user.balance, 0.001);
        assertEquals(15000, order.amount, 0.001);
        assertEquals(5000, user.bills.get(0).amount, 0.001);
    }

    /** What another redemption took meanwhile can't be taken again from a screen showing more. */
    @Test
    public void jrcAboveWhatIsLeftIsRefused() {
        State.User user = loggedIn("13500000012", "secret88");
        State.Order order = holds(user, "P010", 20000, 3);
        Redeem_Activity screen = start(Redeem_Activity.class);
        View root = content(screen);
        waitUntil("the amounts", () -> text(root, R.id.id_can_turn_out_value1).equals("20,000.00元"));
        // The amount is lowered under the monitor that Backend.serve holds while handling, so the
        // change lands between requests; the screen still shows 20,000.00元.
        synchronized (backend.state) {
            order.amount = 4000;
        }
        type(root, R.id.editText1, "5000");
        tap(root, R.id.button1);
        answer("是");
        // The backend refuses 5000 against the 4000 now left and names that limit in the toast,
        // and the balance stays at exactly 0.
        toastSays("转出本金超过可转出本金4000.00元");
        assertEquals(0, user.balance, 0);
    }

    /** The large-amount page hands its notice to the result page of Redeem_Activity. */
    @Test
    public void jrcLargeAmountIsRedeemed() {
        State.User user = loggedIn("13500000013", "secret88");
        holds(user, "P011", 100000, 2);
        LargeTransferOutActivity large = start(LargeTransferOutActivity.class);
        View root = content(large);
        waitUntil("the amounts", () -> text(root, R.id.id_can_turn_out_value1).equals("100,000.00元"));
        // A lone dot is no amount yet, in either field's check.
        type(root, R.id.editText1, ".");
        // Filling and then clearing the second field makes it run its check again while the first
        // field still holds the dot; 80000 is then typed for real.
        type(root, R.id.editText2, "1");
        type(root, R.id.editText2, "");
        type(root, R.id.editText1, "80000");
        tap(root, R.id.button1);
        answer("是");
        // The large-amount page shows no result of its own; it starts Redeem_Activity, whose text
        // is then checked.
        waitUntil("the result", () -> started(large, Redeem_Activity.class));
        View result = content(follow(large, Redeem_Activity.class));
        assertTrue(texts(result).toString(), texts(result).contains("赎回申请已提交"));
        // The 80000 taken from the 100000 holding reaches the balance.
        assertEquals(80000, user.balance, 0.001);
    }

    /** Apply, change, cancel: the form, the amount applied for, the form again, then nothing. */
    @Test
    public void ylbRedeemIsAppliedForChangedAndCancelled() {
        State.User user = loggedIn("13500000014", "secret88");
        State.Order order = holds(user, "P008", 5000, 10);
        Intent intent = withOrder(Redeem_Ylb_Activity.class, "orderNo", order.orderNo);
        intent.putExtra("productName", "");
        Redeem_Ylb_Activity screen = start(Redeem_Ylb_Activity.class, intent);
        View root = content(screen);
        waitUntil("the form", () -> text(root, R.id.id_can_turn_out_value).equals("5,000.00元"));
        assertEquals("转出申请", text(root, R.id.title_text));
        type(root, R.id.redeem_money, "6000");
        tap(root, R.id.button1);
        // 6000 is above the 5000 held, so the toast names the limit as 5000.00 and nothing is
        // applied.
        toastSays("转出金额超过可转出金额5000.00元");

        type(root, R.id.redeem_money, "2000");
        tap(root, R.id.button1);
        // Once applied, the amount appears in the display field as 2,000.00 and the apply button
        // is hidden.
        waitUntil("the amount applied for", () -> text(root, R.id.redeem_money_dsp).equals("2,000.00"));
        assertEquals(View.GONE, find(root, R.id.button1).getVisibility());
        // The order's row of the investment records offers 转出 no more.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), UserInfo_InvestRecord_Activity.class);
        list.putExtra("isAuth", "已开户");
        list.putExtra("isFrom", true);
        // Tab 2 of the records screen hosts the fragment whose static instance the wait polls
        // until the order's row reads 已转出.
        start(UserInfo_InvestRecord_Activity.class, list).findViewById(R.id.tv_tab_2).performClick();
        waitUntil("the 月利宝 row", () -> InvestRecordDaiQiXiFragment.getInstanse() != null
                && withText(InvestRecordDaiQiXiFragment.getInstanse().getView(), "已转出") != null);
        // The right title button switches the screen to editing the application, and the title
        // becomes 修改申请.
        tap(root, R.id.title_text_right);
        assertEquals("修改申请", text(root, R.id.title_text));
        type(root, R.id.redeem_money, "3000");
        tap(root, R.id.button1);
        waitUntil("the changed amount", () -> text(root, R.id.redeem_money_dsp).equals("3,000.00"));

        tap(root, R.id.redeem_cancle);
        // The yes answer is taken from the string resource rather than from a literal.
        answer(RuntimeEnvironment.getApplication().getString(R.string.yes));
        waitUntil("the screen closed", screen::isFinishing);
        // Reopening with the same intent after cancelling shows the full 5,000.00元 and the apply
        // button again, so the application no longer exists.
        View again = content(start(Redeem_Ylb_Activity.class, intent));
        waitUntil("the form again", () -> text(again, R.id.id_can_turn_out_value).equals("5,000.00元"));
        assertEquals(View.VISIBLE, find(again, R.id.button1).getVisibility());
    }

    /** A 月利宝 order's change into 180 days, edited to 90 days, then withdrawn. */
    @Test
    public void ylbChangeIsMadeEditedAndWithdrawn() {
        State.User user = loggedIn("13500000015", "secret88");
        State.Order order = holds(user, "P008", 5000, 10);
        Intent intent = withOrder(ChangeInvestActivity.class, "orderNo", order.orderNo);
        ChangeInvestActivity screen = start(ChangeInvestActivity.class, intent);
        View root = content(screen);
        // The screen names the order's product, 月利宝8期, and starts with the target set to 月利宝180天.
        waitUntil("the product", () -> text(root, R.id.change_product_name_value).equals("月利宝8期"));
        assertEquals("月利宝180天", text(root, R.id.product_name_value));
        type(root, R.id.invest_amount_value, "1000");
        // The predicted award follows the typed amount: 1000 into the 180-day term shows 42.50.
        assertEquals("42.50", text(root, R.id.predict_award_value));
        tap(root, R.id.change_invest_bt);
        toastSays("转投成功");

        // A new screen opened with the same intent shows the change already made instead of an
        // empty form.
        View again = content(start(ChangeInvestActivity.class, intent));
        waitUntil("the change made", () -> text(again, R.id.invest_amount_tv).equals("1,000.00"));
        tap(again, R.id.title_text_right);
        // Editing fills the field with the changed amount, written as 1000.00.
        assertEquals("1000.00", text(again, R.id.invest_amount_value));
        type(again, R.id.invest_amount_value, "1500");
        tap(again, R.id.changeInvestTypeItem);
        // The term picker is a popup window; ylb_2 in it switches the target to 月利宝90天, as the
        // third opening confirms.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ylb_2);
        tap(again, R.id.change_invest_bt);
        toastSays("转投成功");

        View third = content(start(ChangeInvestActivity.class, intent));
        waitUntil("the edited change", () -> text(third, R.id.invest_amount_tv).equals("1,500.00"));
        assertEquals("月利宝90天", text(third, R.id.product_name_value));
        // Withdrawing the change asks for confirmation, which is answered 是.
        tap(third, R.id.apply_cancel);
        answer("是");
        toastSays("撤销成功");
    }

    /** A 定易融 order offered on a processing day, seen in its records and their detail. */
    @Test
    public void dyrIsOfferedForTransferAndShowsInItsRecords() {
        State.User user = loggedIn("13500000016", "secret88");
        State.Order order = holds(user, "P006", 10000, 40);
        DyrApplicationForTransferActivity apply = start(DyrApplicationForTransferActivity.class,
                withOrder(DyrApplicationForTransferActivity.class, "order_no", order.orderNo));
        View form = content(apply);
        waitUntil("the holding", () -> text(form, R.id.id_has_debt_value).equals("10,000.00元"));
        // offer returns the processing day it picked, so the detail screen can later be checked
        // for that day.
        String day = offer(form, "3000");
        waitUntil("the records", () -> started(apply, DyrTransferRecord_Activity.class));

        DyrTransferRecord_Activity records = follow(apply, DyrTransferRecord_Activity.class);
        View list = content(records);
        waitUntil("the record", () -> withText(list, "定盈融6期") != null);
        // The row shows the status 转让中, the amount offered, and the order's whole amount.
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.List.of("转让中", "￥3000.00", "￥10000.00")));
        // A pull down answered with a page that does not parse ends.
        PullToRefreshListView pulled = find(list, R.id.listView1);
        String loading = RuntimeEnvironment.getApplication().getString(R.string.loading);
        // The list route is replaced with a reply that does not parse as a list, and the earlier
        // handler is kept so it can be restored.
        Backend.Handler served = backend.on("/dyr/redeem-list.lahtml", call -> Reply.text("text/html", "<html></html>"));
        try {
            pull(pulled, false);
            // The loading text is shown until requestsAnswered lets the reply through; it must be
            // gone afterwards, so a failed parse still ends the refresh.
            assertTrue("refreshing", texts(pulled).contains(loading));
            requestsAnswered();
        } finally {
            // Restoring in finally keeps later steps on the normal route even when an assertion
            // inside fails.
            backend.on("/dyr/redeem-list.lahtml", served);
        }
        assertFalse("the unparsable pull has ended", texts(pulled).contains(loading));
        tapInRow(list, "定盈融6期", R.id.check_detail);
        waitUntil("the detail", () -> started(records, DyrTransferRecord_Detail_Activity.class));
        View detail = content(follow(records, DyrTransferRecord_Detail_Activity.class));
        waitUntil("the transfer", () -> withText(detail, day) != null);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.List.of("处理中", "￥3000.00")));

        // The backend now holds one transfer of 3000 on the order, and the third entry of
        // products("dyrTrans") carries a total of 3000.
        assertEquals(3000, order.transfers.get(0).applyAmount, 0);
        assertEquals(3000, backend.state.products("dyrTrans").get(2).total, 0);

        // What is offered already can't be offered again: the screen only knows the order's amount.
        View second = content(start(DyrApplicationForTransferActivity.class,
                withOrder(DyrApplicationForTransferActivity.class, "order_no", order.orderNo)));
        // The form shows 10000 less the 3000 already offered, written as 7,000.00元.
        waitUntil("what is left", () -> text(second, R.id.id_has_debt_value).equals("7,000.00元"));
        offer(second, "8000");
        // 8000 is above the 7000 left, so it is refused and the order keeps its single transfer.
        toastSays("转让金额超过可转让金额7000.00元");
        assertEquals(1, order.transfers.size());
    }

    /** The detail of a 定易融 order's transfers opened offline: back online, a pull down shows them. */
    @Test
    public void dyrTransferDetailOpenedOfflineShowsTheTransferOnAPullDown() {
        State.User user = loggedIn("13500000017", "secret88");
        State.Order order = holds(user, "P006", 10000, 40);
        DyrApplicationForTransferActivity apply = start(DyrApplicationForTransferActivity.class,
                withOrder(DyrApplicationForTransferActivity.class, "order_no", order.orderNo));
        View form = content(apply);
        waitUntil("the holding", () -> text(form, R.id.id_has_debt_value).equals("10,000.00元"));
        String day = offer(form, "3000");
        waitUntil("the records", () -> started(apply, DyrTransferRecord_Activity.class));

        // With the network off, the detail screen's first load fails; requestsAnswered waits for
        // it to settle before the network comes back.
        network(false);
        View detail = content(start(DyrTransferRecord_Detail_Activity.class,
                withOrder(DyrTransferRecord_Detail_Activity.class, "orderNo", order.orderNo)));
        requestsAnswered();
        network(true);
        PullToRefreshListView list = find(detail, R.id.listView1);
        // After reconnecting, the pull down loads the transfer with its day, the status 处理中, and
        // the amount.
        pull(list, false);
        waitUntil("the transfer", () -> withText(detail, day) != null);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.List.of("处理中", "￥3000.00")));
        String loading = RuntimeEnvironment.getApplication().getString(R.string.loading);
        assertFalse("the pull has ended", texts(list).contains(loading));

        // A pull down without a connection, or one the server refuses, ends; the next one is sent.
        network(false);
        pull(list, false);
        requestsAnswered();
        assertFalse("the offline pull has ended", texts(list).contains(loading));
        network(true);
        // Reply.fail makes the backend answer with an error code and message instead of data.
        Backend.Handler served = backend.on("/dyr/redeem-info.lahtml", call -> Reply.fail("E0500", "系统维护中"));
        try {
            pull(list, false);
            assertTrue("refreshing", texts(list).contains(loading));
            requestsAnswered();
        } finally {
            backend.on("/dyr/redeem-info.lahtml", served);
        }
        assertFalse("the refused pull has ended", texts(list).contains(loading));
        // Setting the transferred amount to the full 3000 under the state monitor makes the next
        // pull show the transfer as 已完成.
        synchronized (backend.state) {
            order.transfers.get(0).transferedAmount = 3000;
        }
        pull(list, false);
        waitUntil("the transfer done", () -> withText(detail, "已完成") != null);

        // A pull down answered with no body, or with one that does not parse, ends; the next one is sent.
        served = backend.on("/dyr/redeem-info.lahtml", call -> Reply.status(204, ""));
        try {
            pull(list, false);
            waitUntil("the empty answer", () -> !texts(list).contains(loading));
            // The route is swapped a second time inside the try, so the finally still restores the
            // handler saved at the first swap.
            backend.on("/dyr/redeem-info.lahtml", call -> Reply.text("text/html", "<html></html>"));
            pull(list, false);
            waitUntil("the unparsable answer", () -> !texts(list).contains(loading));
        } finally {
            backend.on("/dyr/redeem-info.lahtml", served);
        }
    }

    /** Types the amount, picks the first processing day and confirms; returns the day. */
    private static String offer(View form, String amount) {
        // The processing day comes from a popup list. Picking item 0 must copy that day into
        // date_value before the transfer is confirmed with 确定.
        type(form, R.id.id_avaluable_amount, amount);
        tap(form, R.id.date_select_layout);
        ListView dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dateList);
        String day = (String) dates.getAdapter().getItem(0);
        shadowOf(dates).performItemClick(0);
        assertEquals(day, text(form, R.id.date_value));
        tap(form, R.id.id_confirm_transfer_debt_btn);
        answer("确定");
        return day;
    }
}
